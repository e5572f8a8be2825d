import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** The wrapping rules that every page rests on, run on the game's own TextUtil and MIDP font. */
public class TextUtilTest {

	static Phone p;

	@BeforeClass
	public static void start() throws Exception {
		p = Phone.start();
	}

	private String[] wrap(String text, int width) throws Exception {
		return (String[]) p.call("TextUtil", "wrapText", text, width, 0, 0);
	}

	@Test
	public void wordsWrapAtTheWidthAndLineBreaksAreKept() throws Exception {
		String[] lines = wrap("one two three four five six seven", 60);
		assertTrue(lines.length > 1);
		for (String line : lines) {
			assertTrue(line, (Integer) p.call("TextUtil", "textWidth", line, 0, -1) <= 60);
		}
		assertArrayEquals(new String[] { "one", "two" }, wrap("one\ntwo", 110));
	}

	@Test
	public void aWordLongerThanTheWidthIsBroken() throws Exception {
		String[] lines = wrap("abcdefghijklmnopqrstuvwxyz", 40);
		assertTrue(lines.length > 1);
		assertEquals("abcdefghijklmnopqrstuvwxyz", String.join("", lines));
	}

	@Test
	public void anEmptyTextHasNoLines() throws Exception {
		assertEquals(0, wrap("", 110).length);
	}
}
