import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Animations drawn from an ImageSet. The table resource holds per animation its steps, each a frame
 * of the set and that frame's top-left corner relative to the point it is painted at.
 */
public class SpriteLayer {
    public ImageSet imageSet;
    // per animation: frame, dx, dy for each step
    private byte[][] anims;

    public SpriteLayer(Object owner, String table, String set, boolean[] flags, boolean b, int width, int height) {
        this(owner, table, set, flags, b, width, height, false, 0);
    }

    // b, width, height and b2 are the callers' view settings; the placeholder layers need none of them
    public SpriteLayer(Object owner, String table, String set, boolean[] flags, boolean b, int width, int height,
            boolean b2, int number) {
        DataInputStream in = new DataInputStream(owner.getClass().getResourceAsStream("/" + table));
        try {
            anims = new byte[in.readUnsignedByte()][];
            for (int i = 0; i < anims.length; i++) {
                anims[i] = new byte[in.readUnsignedByte() * 3];
                in.readFully(anims[i]);
            }
            in.close();
        } catch (IOException ex) {
        }
        imageSet = new ImageSet(owner, set, number, flags);
    }

    public int count() {
        return anims.length;
    }

    /** Step of anim for the count frame: mode 0 loops, mode 1 stays on the last step. */
    public byte frameAt(int anim, int frame, int mode) {
        int steps = anims[anim].length / 3;
        if (mode == 0) {
            return (byte) (frame % steps);
        }
        return (byte) (frame < steps ? frame : steps - 1);
    }

    // mode: the callers pass 0 for sprites and 2 for scenery; the table's offsets place both
    public void paint(int anim, int frame, int x, int y, int mode, Graphics g) {
        byte[] a = anims[anim];
        int i = frame % (a.length / 3) * 3;
        g.drawImage(imageSet.images[a[i]], x + a[i + 1], y + a[i + 2], Graphics.TOP | Graphics.LEFT);
    }

    public int widthOf(int anim, int frame) {
        return imageSet.images[anims[anim][frame * 3]].getWidth();
    }

    public int heightOf(int anim, int frame) {
        return imageSet.images[anims[anim][frame * 3]].getHeight();
    }
}
