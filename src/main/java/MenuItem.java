import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list row that shows the text with id textId. The row that is GameScreen.scoreRowItem shows the
 * selected score item's text instead.
 */
public class MenuItem {
    public int textId;
    public int offset;
    public int height;
    public int state;
    public boolean available = true;
    public static int textOffsetY = 0;

    public static int textWidth = 20;

    /**
     * Returns the pixel width of the row's text. For scoreRowItem it measures
     * scoreItems[selectedRow], so the result changes with selectedRow.
     */
    public int getLength() {
        if (this == GameScreen.scoreRowItem)
            return TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0);
        else return TextUtil.messageWidth(textId, 0);
    }

    public MenuItem(int textId, int start, int span) {
        this.textId = textId;
        // The width is taken once here, and later selectedRow changes do not update offset.
        offset = getLength();
        height = start + span;
    }

    public final void setOffset(int value) {
        offset = value - 3;
    }

    public static int frames = 5;

    public static Graphics textGraphics;

    /**
     * scrollX, scrollLeft and frames are static, so all rows share one marquee. A focused row that
     * fits resets them, so the next long row starts at the left.
     */
    public static int scrollX = 0;

    public static boolean scrollLeft = true;

    public int counter = 0;

    public static Image textBuffer;


    public void paint(Graphics cg, boolean focus) {
        // Earlier drawing may have narrowed the clip, so every branch starts from the full 128x128
        // screen.
        cg.setClip(0, 0, 128, 128);

        if (this == GameScreen.scoreRowItem) {
            // true when the clipped text did not fit into the row
            boolean clipped;
            if (focus) {
                GameScreen.showScrollHint = true;


                GameScreen.drawRowBox(0, 0, true, cg);


                // Text wider than textWidth scrolls as a marquee inside textBuffer rather than being
                // cut off.
                if (getLength() > textWidth) {
                    textGraphics.setColor(0xD4EAF4);
                    textGraphics.fillRect(0, 1, textBuffer.getWidth(), textBuffer.getHeight() - 1);
                    TextUtil.drawMessage(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0, scrollX, textOffsetY, textGraphics, 0);//draw text on textBuffer

                    if (!GameScreen.scoreItems[GameScreen.selectedRow].available) {
                        int pWidth = GameScreen.fillImage.getWidth();
                        int w = TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0) + 1;
                        // This is one more tile than the whole-tile count, so the tiles reach past
                        // the text. For example, w 30 and pWidth 8 give 4 tiles covering 32 px,
                        // which the clip trims to w + 1.
                        int n = w / pWidth + 1;

                        textGraphics.setClip(scrollX, textOffsetY + 1, w + 1, GameScreen.itemGap);
                        for (int i = 0; i < n; i++)
                            textGraphics.drawImage(GameScreen.fillImage, scrollX + pWidth * i, textOffsetY + 1, Graphics.LEFT | Graphics.TOP);
                        textGraphics.setClip(0, 0, 128, 128);
                    }
                    cg.drawImage(textBuffer, 2, 0, Graphics.TOP | Graphics.LEFT);
                    // The text moves one pixel per paint. Once its right edge passes textWidth -
                    // 2, the step is undone and the text holds for six paints (frames 5 down to 0,
                    // then the flip) before turning right. The same hold happens when scrollX
                    // would pass 0.
                    scrollX += scrollLeft ? -1 : 1;
                    if (scrollX + getLength() < textWidth - 2) {
                        if (scrollLeft) {
                            scrollX -= scrollLeft ? -1 : 1;
                            if (frames > 0) {
                                frames--;
                            } else {
                                scrollLeft = false;
                                frames = 5;
                            }
                        }
                    }
                    if (scrollX > 0) {
                        if (!scrollLeft) {
                            scrollX -= scrollLeft ? -1 : 1;
                            if (frames > 0) {
                                frames--;
                            } else {
                                scrollLeft = true;
                                frames = 5;
                            }
                        }
                    }
                    // The marquee path draws its own pattern above, so it returns before both
                    // pattern blocks below.
                    return;

                } else {

                    TextUtil.drawMessage(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0, 2, textOffsetY, cg, 0);

                    scrollLeft = true;
                    scrollX = 0;
                    clipped = false;
                }
            } else {
                GameScreen.drawRowBox(0, 0, focus, cg);

                // A non-zero result means the text was clipped. The pattern clip is then capped at
                // textWidth + 3 instead of the text width.
                clipped = TextUtil.drawTextClipped(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0, 2, textOffsetY, cg, textWidth - 6) != 0;
            }
            if (!GameScreen.scoreItems[GameScreen.selectedRow].available) {
                int pWidth = GameScreen.fillImage.getWidth();


                int w = TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].textId, 0);
                int n = w / pWidth + 1;

                if (clipped)
                    cg.setClip(2, textOffsetY + 1, textWidth + 3, GameScreen.itemGap);
                else cg.setClip(2, textOffsetY + 1, w + 1, GameScreen.itemGap);
                for (int i = 0; i < n; i++)
                    cg.drawImage(GameScreen.fillImage, pWidth * i, textOffsetY + 1, Graphics.LEFT | Graphics.TOP);
                cg.setClip(0, 0, 128, 128);
            }
        } else if (!GameScreen.browsingScores) {
            int w = getLength();
            if (focus) {
                GameScreen.drawRowBox(0, 0, true, cg);

                if (w > textWidth) {
                    textGraphics.setColor(0xD4EAF4);
                    textGraphics.fillRect(0, 1, textBuffer.getWidth(), textBuffer.getHeight() - 1);
                    TextUtil.drawMessage(textId, 0, scrollX, textOffsetY, textGraphics, 0);

                    cg.drawImage(textBuffer, 2, 0, Graphics.TOP | Graphics.LEFT);

                    scrollX += scrollLeft ? -1 : 1;
                    // This row's turn point is textWidth - 4, two pixels earlier than scoreRowItem's
                    // textWidth - 2.
                    if (scrollX + w < textWidth - 4) {
                        if (scrollLeft) {
                            scrollX -= scrollLeft ? -1 : 1;
                            if (frames > 0) {
                                frames--;
                            } else {
                                scrollLeft = false;
                                frames = 5;
                            }
                        }
                    }
                    if (scrollX > 0) {
                        if (!scrollLeft) {
                            scrollX -= scrollLeft ? -1 : 1;
                            if (frames > 0) {
                                frames--;
                            } else {
                                scrollLeft = true;
                                frames = 5;
                            }
                        }
                    }
                } else {
                    TextUtil.drawMessage(textId, 0, 2, textOffsetY, cg, 0);
                    scrollLeft = true;
                    scrollX = 0;
                }
            } else {
                GameScreen.drawRowBox(0, 0, focus, cg);
                TextUtil.drawTextClipped(textId, 0, 2, textOffsetY, cg, textWidth);
            }
        } else {
            int cx = 64;

            // While a hill's scores are shown, the row is centred on x 64. The pattern clip starts
            // half the width left of it, so a width of 40 gives x 44.
            TextUtil.drawMessage(textId, 0, cx, textOffsetY, cg, Graphics.HCENTER);
            if (!available) {
                int pWidth = GameScreen.fillImage.getWidth();
                int n = getLength() / pWidth + 1;

                cg.setClip(cx - (getLength() >> 1), textOffsetY, getLength() + 1, GameScreen.itemGap);
                for (int i = 0; i < n; i++)
                    cg.drawImage(GameScreen.fillImage, cx - (getLength() >> 1) + pWidth * i, textOffsetY + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Plain rows and the non-marquee scoreRowItem paths draw the pattern from x 2, over
        // getLength() + 1 px.
        if (!available && !GameScreen.browsingScores) {
            int cx = 2;
            int pWidth = GameScreen.fillImage.getWidth();
            int n = getLength() / pWidth + 1;
            cg.setClip(cx, textOffsetY, getLength() + 1, GameScreen.itemGap);
            for (int i = 0; i < n; i++)
                cg.drawImage(GameScreen.fillImage, cx + pWidth * i, textOffsetY + 1, Graphics.LEFT | Graphics.TOP);
        }

    }
}
