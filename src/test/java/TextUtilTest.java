/*
 * Tests TextUtil's wrapping and drawing inside a started program, so real font widths decide where
 * lines break. Lines must fit the width and explicit newlines start new lines. A word wider than
 * the width is split into pieces that join back into the word, and empty text gives no lines.
 * drawWrapped with a 120 px window must match, pixel for pixel, drawLines given the same wrapped
 * lines in a full 128 px window.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The wrapping rules that every page rests on, run on the game's own TextUtil and MIDP font. */
public class TextUtilTest {

	/**
	 * One Phone is started once in start() and shared by every test, because the tests only call
	 * static TextUtil methods.
	 */
	static Phone p;

	@BeforeClass
	public static void start() throws Exception {
		p = Phone.start();
	}

	/**
	 * Passes 0, 0 as the last two arguments, the same way for every wrap in these tests.
	 */
	private String[] wrap(String text, int width) throws Exception {
		return (String[]) p.call("TextUtil", "wrapText", text, width, 0, 0);
	}

	@Test
	public void wordsWrapAtTheWidthAndLineBreaksAreKept() throws Exception {
		String[] lines = wrap("one two three four five six seven", 60);
		assertTrue(lines.length > 1);
		for (String line : lines) {
			// Each line is measured with the same TextUtil width routine, so the check uses the
			// font the wrapping used.
			assertTrue(line, (Integer) p.call("TextUtil", "textWidth", line, 0, -1) <= 60);
		}
		assertArrayEquals(new String[] { "one", "two" }, wrap("one\ntwo", 110));
	}

	@Test
	public void aWordLongerThanTheWidthIsBroken() throws Exception {
		String[] lines = wrap("abcdefghijklmnopqrstuvwxyz", 40);
		assertTrue(lines.length > 1);
		// Joining the pieces with no separator proves no letter was dropped, repeated or padded at
		// the breaks.
		assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", lines));
	}

	@Test
	public void anEmptyTextHasNoLines() throws Exception {
		assertEquals(0, wrap("", 110).length);
	}

	@Test
	public void aCentredLineWrappedToTheWidthShowsWhole() throws Exception {
		String text = "abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz"; // broken into lines of nearly 120 px
		Image wrapped = Image.createImage(128, 40), whole = Image.createImage(128, 40);
		p.call("TextUtil", "drawWrapped", text, 64, 0, 0, 0, 120, 40, wrapped.getGraphics(), Graphics.HCENTER, 2, 0, -1);
		p.call("TextUtil", "drawLines", wrap(text, 120), 0, 64, 0, 0, 0, 128, 40, whole.getGraphics(), Graphics.HCENTER, 2,
				-1); // the same lines in a window as wide as the image
		int[] a = new int[128 * 40], b = new int[128 * 40];
		wrapped.getRGB(a, 0, 128, 0, 0, 128, 40);
		whole.getRGB(b, 0, 128, 0, 0, 128, 40);
		// The two drawings must have identical pixels. Centring inside the narrower window must
		// not cut off or shift any line.
		assertArrayEquals(b, a);
	}
}
