/*
 * Picks the second language on a first start, checks that Polish texts replaced the English ones
 * and reached the empty score rows, exits, and starts again to see the choice kept through the
 * record store Phone keeps in its own home folder.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 1 and 3: the language list, redrawing in Polish, and the choice kept after a restart. */
public class LanguageTest {

	@Test
	public void polishIsChosenShownAndKeptAfterRestart() throws Exception {
		Phone p = Phone.start();
		String[][] texts = (String[][]) p.get("TextUtil", "texts");
		// Text 102 is kept before the choice so the reload can be seen as a change.
		String englishNobody = texts[102][0];
		p.keys(Phone.DOWN, Phone.FIRE, Phone.FIRE);
		assertTrue(p.showing("mainMenu"));
		// Read again, because loading a language replaces the static texts array.
		texts = (String[][]) p.get("TextUtil", "texts");
		assertEquals("Polski", ((String[][]) p.get("TextUtil", "languages"))[1][0]);
		assertNotEquals(englishNobody, texts[102][0]);
		String[][][] scores = (String[][][]) p.get("GameScreen", "scoreTable");
		assertEquals("empty rows take the new language's name", texts[102][0], scores[5][4][0]);
		p.keys(Phone.UP, Phone.FIRE, Phone.FIRE).ticks(3); // exit, yes
		assertTrue(p.ended());

		p = Phone.start();
		// A second start must skip the language list, keep levelIndex 1 and load the same first
		// text as the Polish table.
		assertFalse("no forced choice after the first start", (Boolean) p.get("GameScreen", "inLevelList"));
		assertEquals(1, p.get("GameScreen", "levelIndex"));
		assertEquals(texts[0][0], ((String[][]) p.get("TextUtil", "texts"))[0][0]);
	}
}
