/*
 * Shows a scrollable block of text: drawItem draws a window of lines shifted by scrollOffset and
 * records lineCount, and the flags set by handleKey let tick move the text one line per call until
 * onKeyReleased clears them. Keys 299, 304 and 305 clear the scroll state and return control to
 * parent.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollPanel extends Menu {

	public int kind;
	public String title;
	public boolean scrollingUp;
	public boolean scrollingDown;
	public int lineHeight;
	public int lineSpacing;
	public int width;
	public int contentHeight;
	public int scrollOffset;
	public int scrollLines;
	public int lineCount;

	public ScrollPanel(int i, int kind, int lineHeight, int lineSpacing, int width, int rowHeight) {
		super(i, rowHeight, lineSpacing);
		scrollOffset = 0;
		scrollLines = 0;
		this.rowHeight = rowHeight;
		areaHeight = width - 16;
		this.width = width;
		contentHeight = rowHeight;
		// The visible window is six line pitches tall, not rowHeight; for example, lineHeight 10
		// and lineSpacing 2 give 72.
		contentHeight = 6 * (lineHeight + lineSpacing);
		this.kind = kind;
		scrollingUp = false;
		scrollingDown = false;
		this.lineHeight = lineHeight;
		this.lineSpacing = lineSpacing;
		if (kind == 29) {
			// title is set only for kind 29, yet measureHeight and drawItem use it whenever this
			// panel is the about screen.
			title = FoofaMidlet.instance.getAppProperty("MIDlet-Name").toUpperCase()
					+ " "
					+ FoofaMidlet.instance.getAppProperty("MIDlet-Version");
		}
	}

	public final int measureHeight() {
		if (this == GameScreen.aboutScreen) {
			return TextUtil.wrapText(title, 2 * Math.min(
					width / 2, width - width / 2), 0, 0).length
					+ TextUtil.countLines(29, width / 2, width, 1);
		} else {
			return TextUtil.countLines(kind, width / 2, width, 1);
		}
	}

	public final void drawItem(Graphics g, int x, int y) {
		if (GameScreen.animating)
			return;
		g.translate(0, y);
		int i = contentHeight;
		if (SkiJumpScreen.inGame) {
			contentHeight = 6 * (lineHeight + lineSpacing);
			i = contentHeight;
		}
		if (this == GameScreen.aboutScreen)
			lineCount = TextUtil.drawTitledText(title, kind, width / 2, scrollOffset,
					(128 - width) / 2, 0, width, contentHeight, g, 1, lineSpacing, 0);
		else if (this != GameScreen.nameEntryScreen)
			lineCount = TextUtil.drawText(kind, width / 2, scrollOffset,
					(128 - width) / 2, 0, width, contentHeight, g, 1, lineSpacing);
		contentHeight = i;
		// Undoes all vertical translation, because the arrows below use screen coordinates.
		g.translate(0, -g.getTranslateY());
		// Down arrow when lines remain below; for example, scrollLines 2 plus 72/12 = 6 visible
		// lines gives 8, under lineCount 10.
		if (scrollLines + (contentHeight / (lineHeight + lineSpacing)) < lineCount)
			g.drawImage(GameScreen.resources.images[22], 64, 160
					- GameScreen.resources.images[22].getHeight() - 4,
					Graphics.TOP | Graphics.HCENTER);
		if (scrollLines > 0)
			g.drawImage(GameScreen.resources.images[21], 64, (160
					- GameScreen.resources.images[21].getHeight() - 4) - 1,
					Graphics.BOTTOM | Graphics.HCENTER);
	}

	public final void handleKey(int i) {
		if (i == 299 || i == 304 || i == 305) {
			scrollingUp = false;
			scrollingDown = false;
			scrollOffset = 0;
			scrollLines = 0;
			if (SkiJumpScreen.inGame) {
				SkiJumpScreen.currentScene = parent;
				SkiJumpScreen.currentScene.reset();
				GameScreen.resetScroll();
			} else {
				GameScreen.currentMenu = parent;
				GameScreen.currentMenu.reset();
			}
			return;
		}
		if (i == 300) {
			scrollingUp = true;
			scrollingDown = false;
		} else if (i == 301) {
			scrollingUp = false;
			scrollingDown = true;
		}
	}

	private void scrollDown() {
		// Uses lineCount from the last draw, so scrolling stops once the final line is in view.
		if (scrollLines + (contentHeight / (lineHeight + lineSpacing)) < lineCount) {
			// A negative offset moves the text up by one line pitch.
			scrollOffset -= lineHeight + lineSpacing;
			scrollLines++;
		}
	}

	public final void onKeyReleased(int i) {
		if (i == 300 || i == 301) {
			scrollingUp = false;
			scrollingDown = false;
		}
	}

	private void scrollUp() {
		if (scrollLines > 0) {
			scrollOffset += lineHeight + lineSpacing;
			scrollLines--;
		}
	}

	public final void tick() {
		if (scrollingUp)
			scrollUp();
		else if (scrollingDown)
			scrollDown();
		// Cycles 0 to 3 on each tick, scrolling or not.
		GameScreen.bounceOffset++;
		if (GameScreen.bounceOffset > 3)
			GameScreen.bounceOffset = 0;
	}

	/**
	 * Keeps scrollOffset and scrollLines; only the back keys in handleKey zero them.
	 */
	public final void reset() {
		scrollingUp = false;
		scrollingDown = false;
		super.reset();
	}

}
