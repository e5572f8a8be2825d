import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A list of MenuItem rows with a selection. The rows slide in from the left when the menu is
 * reset; a list longer than GameScreen.visibleRows scrolls by whole rows. scroll is the pixel
 * offset of the first row (0 or negative).
 */
public class Menu {

	public Vector items = new Vector();
	public Menu parent;
	public int selectedIndex = 0;
	public int scroll = 0;
	public int rowHeight;
	public int areaHeight;

	public Menu(int width, int rowHeight, int gap) {
		this.rowHeight = rowHeight;
	}

	public final void add(MenuItem item) {
		items.addElement(item);
	}

	public final MenuItem currentItem() {
		return (MenuItem) items.elementAt(selectedIndex);
	}

	/** Selects a row; a row above the window scrolls into it (GameScreen's pendingScroll brings one from below). */
	public final void select(int index) {
		selectedIndex = index;
		if (rowTop(index) + scroll < 0) {
			scroll = -rowTop(index);
		}
		layout();
	}

	/** The y of a row's top edge when the menu is not scrolled. */
	private int rowTop(int index) {
		int top = 0;
		for (int i = 0; i < index; i++) {
			top += ((MenuItem) items.elementAt(i)).height;
		}
		return top;
	}

	/** Rows above the window get state 1, visible rows 0, rows below it -1. */
	private void layout() {
		int y = scroll;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (y < 0) {
				item.state = 1;
			} else if (y + item.height > GameScreen.visibleRows * item.height) {
				item.state = -1;
			} else {
				item.state = 0;
			}
			y += item.height;
		}
	}

	/** Shows the menu again: the page size and position follow it, and the rows slide in. */
	public void reset() {
		if (!SkiJumpScreen.inGame) {
			GameScreen.computeItemHeight();
			GameScreen.layoutMenu();
		}
		layout();
	}

	/** Up and down move the selection, wrapping at the ends; left and right change a value row. */
	public void handleKey(int keyCode) {
		if (items.size() == 0) {
			return;
		}
		if (keyCode == 300) {
			selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : items.size() - 1;
		} else if (keyCode == 301) {
			selectedIndex = selectedIndex < items.size() - 1 ? selectedIndex + 1 : 0;
		} else if ((keyCode == 302 || keyCode == 303) && currentItem() instanceof SoundItem) {
			((SoundItem) currentItem()).toggle();
			return;
		} else {
			return;
		}
		int top = rowTop(selectedIndex);
		int h = currentItem().height;
		if (top + scroll < 0) {
			scroll = -top;
		} else if (top + scroll + h > GameScreen.visibleRows * h) {
			scroll = GameScreen.visibleRows * h - top - h;
		}
		layout();
	}

	public void onKeyReleased(int keyCode) {
	}

	public void tick() {
	}

	/** Draws the visible rows from y down; while GameScreen.animating they slide in. */
	public void drawItem(Graphics g, int x, int y) {
		layout();
		int top = g.getTranslateY() + y;
		int row = 0;
		int last = -1;
		for (int i = 0; i < items.size(); i++) {
			if (((MenuItem) items.elementAt(i)).state == 0) {
				last = i;
			}
		}
		int rowY = scroll;
		for (int i = 0; i < items.size(); i++) {
			MenuItem item = (MenuItem) items.elementAt(i);
			if (item.state == 0) {
				int dx = x;
				if (GameScreen.animating && row < GameScreen.rowOffsets.length) {
					GameScreen.rowOffsets[row] += 25;
					if (GameScreen.rowOffsets[row] > 0) {
						GameScreen.rowOffsets[row] = 0;
					}
					dx += GameScreen.rowOffsets[row];
					if (i == last && GameScreen.rowOffsets[row] == 0) {
						GameScreen.animating = false;
					}
				}
				g.translate(dx - g.getTranslateX(), top + rowY - g.getTranslateY());
				item.paint(g, i == selectedIndex);
				g.setClip(0, -g.getTranslateY(), 128, 160);
				row++;
			} else if (item.state == 1) {
				GameScreen.canScrollDown = true;
			} else {
				GameScreen.canScrollUp = true;
			}
			rowY += item.height;
		}
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.setClip(0, 0, 128, 160);
	}
}
