import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The frames of the resource pack name + number, for example "skin3". A pack is a frame count and
 * per frame its width, height and ARGB colour; each frame is that colour inside a one-pixel border
 * of half its brightness (a colour with alpha 0 gives an outline). Frames whose flag is false stay
 * null.
 */
public class ImageSet {
    /** Frames to make and frames made in the current load, for the loading bar. */
    public static int loadTotal;
    public static int loadDone;

    public Image[] images;

    public ImageSet(Object owner, String name, int number, boolean[] flags) {
        this(owner, name, number, flags, true);
    }

    // b: the placeholder packs load the same either way
    public ImageSet(Object owner, String name, int number, boolean[] flags, boolean b) {
        DataInputStream in = new DataInputStream(owner.getClass().getResourceAsStream("/" + name + number));
        try {
            images = new Image[in.readUnsignedByte()];
            loadDone = 0;
            loadTotal = 0;
            for (int i = 0; i < images.length; i++) {
                if (flags == null || flags[i]) {
                    loadTotal++;
                }
            }
            for (int i = 0; i < images.length; i++) {
                int w = in.readUnsignedByte();
                int h = in.readUnsignedByte();
                int colour = in.readInt();
                if (flags == null || flags[i]) {
                    int[] rgb = new int[w * h];
                    int border = 0xff000000 | (colour >> 1 & 0x7f7f7f);
                    for (int p = 0; p < rgb.length; p++) {
                        int x = p % w;
                        int y = p / w;
                        rgb[p] = (x == 0 || y == 0 || x == w - 1 || y == h - 1) ? border : colour;
                    }
                    images[i] = Image.createRGBImage(rgb, w, h, true);
                    loadDone++;
                }
            }
            in.close();
        } catch (IOException ex) {
        }
    }
}
