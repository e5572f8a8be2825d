import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A list row that shows the text with id length. The row that is GameScreen.scoreRowItem shows the
 * selected letter item's text instead.
 */
public class MenuItem {
    public int length;
    public int offset;
    public int height;
    public int state;
    public boolean first = true;
    public static int drawY = 0;

    public static int threshold = 20;

    /**
     * Returns the pixel width of the row's text. For nameItem it measures
     * letterItems[letterIndex], so the result changes with letterIndex.
     */
    public int getLength() {
        if (this == GameScreen.scoreRowItem)
            return TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].length, 0);
        else return TextUtil.messageWidth(length, 0);
    }

    public MenuItem(int length, int start, int span) {
        this.length = length;
        // The width is taken once here, and later letterIndex changes do not update offset.
        offset = getLength();
        height = start + span;
    }

    public final void setOffset(int value) {
        offset = value - 3;
    }

    public static int frames = 5;

    public static Graphics screen;

    /**
     * scrollX, scrollLeft and frames are static, so all rows share one marquee. A focused row that
     * fits resets them, so the next long row starts at the left.
     */
    public static int scrollX = 0;

    public static boolean scrollLeft = true;

    public int counter = 0;

    public static Image marker;


    public void paint(Graphics cg, boolean focus) {
        // Earlier drawing may have narrowed the clip, so every branch starts from the full 128x128
        // screen.
        cg.setClip(0, 0, 128, 128);

        if (this == GameScreen.scoreRowItem) {
            // true when the clipped text did not fit into the row
            boolean m;
            if (focus) {
                GameScreen.showScrollHint = true;


                GameScreen.drawRowBox(0, 0, true, cg);


                // Text wider than threshold scrolls as a marquee inside marker rather than being
                // cut off.
                if (getLength() > threshold) {
                    screen.setColor(0xD4EAF4);
                    screen.fillRect(0, 1, marker.getWidth(), marker.getHeight() - 1);
                    TextUtil.drawMessage(GameScreen.scoreItems[GameScreen.selectedRow].length, 0, scrollX, drawY, screen, 0);//draw text on marker

                    if (!GameScreen.scoreItems[GameScreen.selectedRow].first) {
                        int pWidth = GameScreen.fillImage.getWidth();
                        int w = TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].length, 0) + 1;
                        // This is one more tile than the whole-tile count, so the tiles reach past
                        // the text. For example, w 30 and pWidth 8 give 4 tiles covering 32 px,
                        // which the clip trims to w + 1.
                        int n = w / pWidth + 1;

                        screen.setClip(scrollX, drawY + 1, w + 1, GameScreen.itemGap);
                        for (int i = 0; i < n; i++)
                            screen.drawImage(GameScreen.fillImage, scrollX + pWidth * i, drawY + 1, Graphics.LEFT | Graphics.TOP);
                        screen.setClip(0, 0, 128, 128);
                    }
                    cg.drawImage(marker, 2, 0, Graphics.TOP | Graphics.LEFT);
                    // The text moves one pixel per paint. Once its right edge passes threshold -
                    // 2, the step is undone and the text holds for six paints (frames 5 down to 0,
                    // then the flip) before turning right. The same hold happens when scrollX
                    // would pass 0.
                    scrollX += scrollLeft ? -1 : 1;
                    if (scrollX + getLength() < threshold - 2) {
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

                    TextUtil.drawMessage(GameScreen.scoreItems[GameScreen.selectedRow].length, 0, 2, drawY, cg, 0);

                    scrollLeft = true;
                    scrollX = 0;
                    m = false;
                }
            } else {
                GameScreen.drawRowBox(0, 0, focus, cg);

                // A non-zero result means the text was clipped. The pattern clip is then capped at
                // threshold + 3 instead of the text width.
                m = (0 == TextUtil.drawTextClipped(GameScreen.scoreItems[GameScreen.selectedRow].length, 0, 2, drawY, cg, threshold - 6)) ? (false) : (true);
            }
            if (!GameScreen.scoreItems[GameScreen.selectedRow].first) {
                int pWidth = GameScreen.fillImage.getWidth();


                int w = TextUtil.messageWidth(GameScreen.scoreItems[GameScreen.selectedRow].length, 0);
                int n = w / pWidth + 1;

                if (m)
                    cg.setClip(2, drawY + 1, threshold + 3, GameScreen.itemGap);
                else cg.setClip(2, drawY + 1, w + 1, GameScreen.itemGap);
                for (int i = 0; i < n; i++)
                    cg.drawImage(GameScreen.fillImage, pWidth * i, drawY + 1, Graphics.LEFT | Graphics.TOP);
                cg.setClip(0, 0, 128, 128);
            }
        } else if (!GameScreen.browsingScores) {
            int w = getLength();
            if (focus) {
                GameScreen.drawRowBox(0, 0, true, cg);

                if (w > threshold) {
                    screen.setColor(0xD4EAF4);
                    screen.fillRect(0, 1, marker.getWidth(), marker.getHeight() - 1);
                    TextUtil.drawMessage(length, 0, scrollX, drawY, screen, 0);

                    cg.drawImage(marker, 2, 0, Graphics.TOP | Graphics.LEFT);

                    scrollX += scrollLeft ? -1 : 1;
                    // This row's turn point is threshold - 4, two pixels earlier than nameItem's
                    // threshold - 2.
                    if (scrollX + w < threshold - 4) {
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
                    TextUtil.drawMessage(length, 0, 2, drawY, cg, 0);
                    scrollLeft = true;
                    scrollX = 0;
                }
            } else {
                GameScreen.drawRowBox(0, 0, focus, cg);
                TextUtil.drawTextClipped(length, 0, 2, drawY, cg, threshold);
            }
        } else {
            int mf = 1;
            int cx = 64;

            // While letters are being edited, the row is centred on x 64. The pattern clip starts
            // half the width left of it, so a width of 40 gives x 44.
            TextUtil.drawMessage(length, 0, cx, drawY, cg, mf);
            if (!first) {
                int pWidth = GameScreen.fillImage.getWidth();
                int n = getLength() / pWidth + 1;

                cg.setClip(cx - (getLength() >> 1), drawY, getLength() + 1, GameScreen.itemGap);
                for (int i = 0; i < n; i++)
                    cg.drawImage(GameScreen.fillImage, cx - (getLength() >> 1) + pWidth * i, drawY + 1, Graphics.LEFT | Graphics.TOP);
            }
        }
        // Plain rows and the non-marquee nameItem paths draw the pattern from x 2, over
        // getLength() + 1 px.
        if (!first && !GameScreen.browsingScores) {
            int cx = 2;
            int pWidth = GameScreen.fillImage.getWidth();
            int n = getLength() / pWidth + 1;
            cg.setClip(cx, drawY, getLength() + 1, GameScreen.itemGap);
            for (int i = 0; i < n; i++)
                cg.drawImage(GameScreen.fillImage, cx + pWidth * i, drawY + 1, Graphics.LEFT | Graphics.TOP);
        }

    }
}
