/*
 * Starts one phone for the whole class and checks the art through reflection: an image set built
 * with a flag array loads only the flagged frames and counts them in its static totals, the six
 * jumper styles differ in their centre pixel, and SpriteLayer.frameAt loops in mode 0 and holds
 * the last step in mode 1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6's jumper styles and the art every screen draws: image sets with flags, sprite animations. */
public class ArtTest {

	static Phone p;

	@BeforeClass
	public static void start() throws Exception {
		p = Phone.start();
	}

	/**
	 * Reads the single ARGB pixel at the image centre into rgb[0]; a 1x1 region with scan length 1
	 * is enough to tell two skins apart.
	 */
	private static int colour(Image image) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, image.getWidth() / 2, image.getHeight() / 2, 1, 1);
		return rgb[0];
	}

	@Test
	public void aSetLoadsOnlyTheFlaggedFramesAndCountsThem() throws Exception {
		Class<?> type = p.type("ImageSet");
		// Of 111 frames only index 2 is flagged, so frame 2 must be loaded, frame 0 left null, and
		// both counters must read 1.
		boolean[] flags = new boolean[111];
		flags[2] = true;
		Image[] some = (Image[]) p.get(type.getConstructor(Object.class, String.class, int.class, boolean[].class,
				boolean.class).newInstance(p.app, "skin", 3, flags, false), "images");
		assertNotNull(some[2]);
		assertNull(some[0]);
		assertEquals(1, p.get("ImageSet", "loadTotal"));
		assertEquals(1, p.get("ImageSet", "loadDone"));
		// With null flags every frame of the set loads, and loadTotal must then equal the array
		// length.
		Image[] all = (Image[]) p.get(type.getConstructor(Object.class, String.class, int.class, boolean[].class)
				.newInstance(p.app, "skin", 3, null), "images");
		for (Image image : all) {
			assertNotNull(image);
		}
		assertEquals(all.length, p.get("ImageSet", "loadTotal"));
	}

	@Test
	public void theSixJumperStylesLookDifferent() throws Exception {
		Object[] sets = (Object[]) p.get("SkiJumpScreen", "skinSets");
		// Each set is compared only with the one before it, so neighbours must differ; sets
		// further apart are not compared.
		for (int i = 1; i < 6; i++) {
			assertNotEquals(colour(((Image[]) p.get(sets[i - 1], "images"))[0]),
					colour(((Image[]) p.get(sets[i], "images"))[0]));
		}
	}

	@Test
	public void anAnimationLoopsOrStopsAtItsLastFrame() throws Exception {
		Object jumper = p.get("SkiJumpScreen", "skinLayer");
		int steps = 0;
		// Counts steps until mode 1 stops changing: with 4 steps frameAt gives 0, 1, 2, 3, 3, so
		// the loop stops at steps = 3; frame 1000 then gives 3, and mode 0 at frame 4 gives 4 % 4
		// = 0.
		while (steps < 50 && !p.call(jumper, "frameAt", 66, steps + 1, 1).equals(p.call(jumper, "frameAt", 66, steps, 1))) {
			steps++;
		}
		assertNotEquals("animation 66 has several frames", 0, steps);
		assertEquals((byte) steps, p.call(jumper, "frameAt", 66, 1000, 1));
		assertEquals((byte) 0, p.call(jumper, "frameAt", 66, steps + 1, 0));
	}
}
