/*
 * Shows a page of wrapped text in a window four lines high and scrolls it one line per tick while
 * up or down is held. handleKey only sets the held flags, tick moves scrollOffset and scrollIndex
 * within the limit from the lineCount of the last paint, and paint draws arrow images when more
 * lines lie above or below. Fire or a soft key clears the scroll and returns to the parent menu.
 * Item type 29 builds titleText from the MIDlet name and version, and the item that is
 * GameScreen.difficultySlider draws that title through drawWrappedString.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class MenuItem extends MenuGroup {

    public int itemType;


    public int itemWidth;

    public boolean movingUp;
    public boolean movingDown;

    public int lineHeight;
    public int lineGap;

    public int visibleHeight;

    public MenuItem(int itemHint, int itemType, int textHeight, int textGap, int itemWidth, int itemYHint) {
        super(itemHint, itemYHint, textGap);//length, height, gap
        height = itemYHint;

        innerWidth = itemWidth - 16;

        this.itemWidth = itemWidth;

        visibleHeight = itemYHint;
        // Four lines of textHeight plus textGap; for example 10 + 2 gives 48 px.
        visibleHeight = 4 * (textHeight + textGap);


        this.itemType = itemType;

        movingUp = false;
        movingDown = false;

        this.lineHeight = textHeight;
        this.lineGap = textGap;

        if (itemType == 29) {
            titleText = ((MIDlet) FoofaMidlet.instance).getAppProperty("MIDlet-Name").toUpperCase() + " " + ((MIDlet) FoofaMidlet.instance).getAppProperty("MIDlet-Version");
        }
    }

    public String titleText;

    /**
     * For difficultySlider, w is the smaller half of the width, so a width of 41 gives 20 and
     * wraps the title at 40 px. The title's line count is added to the text height.
     */
    public final int measureHeight() {

        if (this == GameScreen.difficultySlider) {
            int w = Math.min(itemWidth / 2, itemWidth - itemWidth / 2);
            return Renderer.wrapText(titleText, 2 * w, 0, 0).length
                    + Renderer.getTextHeight(29, itemWidth / 2, itemWidth, 1);
        } else {
            return Renderer.getTextHeight(itemType, itemWidth / 2, itemWidth, 1);
        }
    }

    public int scrollOffset = 0;
    public int scrollIndex = 0;
    public int lineCount;

    public final void paint(Graphics cg, int contentWidth, int contentHeight) {
        // Nothing is drawn while GameScreen.scrolling is set.
        if (GameScreen.scrolling) {
            return;
        }

        cg.translate(0, contentHeight);

        int vh = this.visibleHeight;

        ///cut off
        if (SkiJumpScreen.inGame) {
            visibleHeight = 4 * (lineHeight + lineGap);
            vh = this.visibleHeight;
        }
        if (this == GameScreen.difficultySlider) {
            // The x of (128 - itemWidth) / 2 centres the text; a width of 100 gives 14. The
            // returned lineCount sets the scroll limit.
            lineCount = Renderer.drawWrappedString(titleText, itemType, itemWidth / 2, scrollOffset, (128 - itemWidth) / 2, 0, itemWidth, visibleHeight, cg, 1, lineGap, 0);
        } else {
            lineCount = Renderer.drawWrappedText(itemType, itemWidth / 2, scrollOffset,
                    (128 - itemWidth) / 2, 0,
                    itemWidth, visibleHeight, cg, 1, lineGap);
        }

        visibleHeight = vh;

        // Subtracting the current translation brings y back to 0, whatever the translation was
        // before.
        cg.translate(0, -cg.getTranslateY());

        // The down arrow shows while lines remain below. With 48 / 12 = 4 visible lines,
        // scrollIndex 2 and 7 lines, 6 < 7 shows it.
        if (scrollIndex + visibleHeight / (lineHeight + lineGap) < lineCount) {
            int y = 128 - GameScreen.images.frames[8].getHeight() - 4;
            cg.drawImage(GameScreen.images.frames[8], 64, y, Graphics.TOP | Graphics.HCENTER);
        }
        if (scrollIndex > 0) {
            int y = 128 - GameScreen.images.frames[7].getHeight() - 4 - 1;
            cg.drawImage(GameScreen.images.frames[7], 64, y, Graphics.BOTTOM | Graphics.HCENTER);
        }
    }

    public final void handleKey(int keyCode) {
        // fire and soft keys close the item
        if (keyCode == 299 || keyCode == 304 || keyCode == 305) {
            movingUp = false;
            movingDown = false;
            scrollOffset = 0;
            scrollIndex = 0;

            // Inside the game, the parent is restored through SkiJumpScreen and the scroll
            // positions are reset too.
            if (SkiJumpScreen.inGame) {
                SkiJumpScreen.currentScreen = parent;
                SkiJumpScreen.currentScreen.reset();
                GameScreen.resetScrollPositions();
            } else {
                GameScreen.currentMenu = parent;
                GameScreen.currentMenu.reset();
            }
        } else if (keyCode == 300) {
            movingUp = true;
            movingDown = false;
        } else if (keyCode == 301) {
            movingUp = false;
            movingDown = true;
        }
    }

    /**
     * Moves the text up one line, using the same bound as the down arrow.
     */
    private void scrollDown() {
        if (scrollIndex + visibleHeight / (lineHeight + lineGap) < lineCount) {
            scrollOffset -= lineHeight + lineGap;
            scrollIndex++;
        }
    }

    public final void handleRelease(int keyCode) {
        if (keyCode == 300 || keyCode == 301) {
            movingUp = false;
            movingDown = false;
        }
    }

    private void scrollUp() {
        if (scrollIndex > 0) {
            scrollOffset += lineHeight + lineGap;
            scrollIndex--;
        }
    }

    public final void tick() {
        if (movingUp) {
            scrollUp();
        } else if (movingDown) {
            scrollDown();
        }

        // menuShift cycles through 0 to 3, one step per tick.
        GameScreen.menuShift++;
        if (GameScreen.menuShift > 3) {
            GameScreen.menuShift = 0;
        }
    }

    public final void reset() {
        movingUp = false;
        movingDown = false;
        super.reset();
    }
}
