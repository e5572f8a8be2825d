import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/*
 * The ScrollableList class represents a menu screen showing a block of text that the user can
 * scroll up or down if needed. Up and down keys scroll the text; the other handled keys reset
 * the list and return to the parent menu.
 */

public final class ScrollableList extends Menu
{
	public int textId;
	public int scrollIndex = 0;    //the number of rows scrolled past
	public int scrollOffset = 0;   //offset of scroll, in pixels
	public String title;
	public int contentHeight, itemHeight, itemGap, rowCount;   //rowCount is the total number of rows of text
	public int width;
	public boolean scrollUp, scrollDown;
		
	
	public ScrollableList(int id, int textId, int itemHeight, int itemGap, int width, int height)
	{
		super(id, height, itemGap);
		
		this.width = width;
		
		viewHeight = height;
		visibleRows = width - 16;
		contentHeight = height;
		contentHeight = itemHeight*9 + itemGap*9;
		this.textId = textId;
		scrollUp = scrollDown = false;
		this.itemHeight = itemHeight;
		this.itemGap = itemGap;
		
		if(textId == 29)
		{
			title = ((MIDlet) FoofaMidlet.midlet).getAppProperty("MIDlet-Name").toUpperCase() + " " + ((MIDlet) FoofaMidlet.midlet).getAppProperty("MIDlet-Version");
		}
	}
	
	
	public final int measureHeight()
	{
		int animFrame = 1;
		
		//the detail screen also shows the wrapped title above the text
		if(this == MenuManager.detailScreenD)	
		{
			return TextRenderer.wrapLines(title, Math.min(width/2, width - width/2)*2, 0, 0).length + TextRenderer.textHeight(29, width/2, width, animFrame);
		}
		else
		{
			return TextRenderer.textHeight(textId, width/2, width, animFrame);
		}

	}
	
	
	/*
	 * Draw routine. Draws the text at the current scroll offset and shows arrows when more
	 * rows lie above or below the visible part.
	 */
	public final void paint(Graphics g, int screenWidth, int y)
	{
		if(MenuManager.newScreen) return;
		
		g.translate(0, y);

		int tempContentHeight = contentHeight;
		// Centres the text in a 208-pixel width, e.g. width 160 gives x 24.
		int x = (208 - width)/2;    //not in the Oracle sense
		int animFrame = 1;
		
		//ScrollableList is one of the things that can be called from in-game or from in the menus
		if(GameScreen.inGame)
		{
			contentHeight = itemHeight*9 + itemGap*9;
			tempContentHeight = contentHeight;
		}

		if(this == MenuManager.detailScreenD)
		{
			rowCount = TextRenderer.drawText(title, textId, width/2, scrollOffset, x, 0, width, contentHeight, g, animFrame, itemGap, 0);
		}
		else if(this == MenuManager.nameEntry)
		{
			//don't draw this menu
		}
		else
		{
			rowCount = TextRenderer.drawText(textId, width/2, scrollOffset, x, 0, width, contentHeight, g, animFrame, itemGap);
		}

		contentHeight = tempContentHeight;
		
		// Moving by minus the current translation puts the origin back at y 0, so the arrows use
		// screen coordinates whatever y was.
		g.translate(0, -g.getTranslateY());
		//draw arrows
		if(scrollIndex + contentHeight/(itemHeight + itemGap) < rowCount)
		{
			g.drawImage(MenuManager.resources.images[22], 104, 208 - MenuManager.resources.images[22].getHeight() - 4, Graphics.HCENTER | Graphics.TOP);		
		}
		if(scrollIndex > 0)
		{
			g.drawImage(MenuManager.resources.images[21], 104, 208 - MenuManager.resources.images[21].getHeight() - 4 - 1, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
	
	
	/*
	 * Up and down start scrolling, which goes on in update() until the key is released.
	 * The other handled keys reset the list and return to the parent menu.
	 */
	public final void handleKey(int keyCode)
	{
		// Scroll state is cleared before leaving, so the list reopens at the top and does not keep
		// scrolling.
		if(keyCode == 299 || keyCode == 304 || keyCode == 305)
		{
			scrollUp = scrollDown = false;
			scrollOffset = 0;
			scrollIndex = 0;
			if(GameScreen.inGame)
			{
				GameScreen.currentPanel = parentMenu;
				GameScreen.currentPanel.resetScroll();
				MenuManager.resetScroll();
			}
			else
			{
				MenuManager.currentMenu = parentMenu;
				MenuManager.currentMenu.resetScroll();
			}
		}
		else if(keyCode == 300)
		{
			scrollUp = true;
			scrollDown = false;
		}
		else if(keyCode == 301)
		{
			scrollUp = false;
			scrollDown = true;
		}
	}

	
	private void scrollDown()
	{
		// Visible rows are contentHeight/(itemHeight + itemGap), nine with the default height.
		// With itemHeight 12 and itemGap 3, that is 135/15 = 9, so 20 rows stop scrolling at
		// scrollIndex 11.
		if(scrollIndex + contentHeight/(itemHeight + itemGap) < rowCount)
		{
			// Moves one row pitch per update() while the key is held, keeping scrollOffset equal
			// to -scrollIndex*(itemHeight + itemGap).
			scrollOffset -= (itemHeight + itemGap);
			scrollIndex++;
		}
	}

	
	public final void keyReleased(int keyCode)
	{
		if(keyCode == 300 || keyCode == 301)
		{
			scrollUp = scrollDown = false;
		}
	}
	
	
	private void scrollUp()
	{
		if(scrollIndex > 0)
		{
			scrollOffset += (itemHeight + itemGap);
			scrollIndex--;
		}
	}
	
	
	public final void update()
	{
		if(scrollUp)
		{
			scrollUp();
		}
		else if(scrollDown)
		{
			scrollDown();
		}
		// bounce cycles through 0, 2, 4, 6, 8, 10, then wraps to 0.
		MenuManager.bounce += 2;
		
		if(MenuManager.bounce > 10)
		{
			MenuManager.bounce = 0;
		}
	}
	
	
	public final void resetScroll()
	{
		scrollDown = scrollUp = false;
		super.resetScroll();
	}

}
