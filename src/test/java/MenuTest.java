/*
 * Shares one phone across the tests, started once and taken to the main menu. Each test first
 * calls toMain, which restarts the phone if an earlier test ended the program and then backs out
 * to the main menu with its first row selected, so the tests do not depend on one another's order.
 * They cover the options toggle and the confirmed clearing of high scores, the help and About
 * pages, selection wrapping, the back key, player setup and the exit page.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 2, 3, 4, 6 and 12: the menu tree, options, pages, players and the exit page. */
public class MenuTest {

	static Phone p;

	@BeforeClass
	public static void start() throws Exception {
		p = Phone.start().toMenu();
	}

	/**
	 * The exit test ends the loop, so any later test needs a fresh start.
	 */
	private void toMain() throws Exception {
		if (p.ended()) {
			start();
		}
		// Up to ten back presses are allowed to climb out of nested pages.
		for (int i = 0; i < 10 && !p.showing("mainMenu"); i++) {
			p.key(Phone.RIGHT_SOFT);
		}
		assertTrue(p.showing("mainMenu"));
		while ((Integer) p.get(p.get("GameScreen", "mainMenu"), "selectedIndex") != 0) {
			p.key(Phone.UP);
		}
	}

	@Test
	public void optionsToggleAndClearHighScoresAsks() throws Exception {
		toMain();
		p.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertTrue(p.showing("optionsMenu"));
		Object sound = p.get("GameScreen", "soundToggle");
		// The test expects two options, so RIGHT turns 0 into 1 and fire turns it back: toggle
		// computes (value + 1) % optionCount, giving 0, 1, 0.
		int before = (Integer) p.get(sound, "value");
		p.key(Phone.RIGHT);
		assertEquals(1 - before, p.get(sound, "value"));
		p.key(Phone.FIRE);
		assertEquals(before, p.get(sound, "value"));
		String[][][] scores = (String[][][]) p.get("GameScreen", "scoreTable");
		// A score is written straight into the shared table so the test can see whether clearing
		// reaches it.
		scores[3][0][1] = " 1234";
		p.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertTrue(p.showing("settingsScreen"));
		// Back on the confirmation page must leave the score; fire on the same options row opens
		// the page again, and a second fire clears the score to " 0" and returns to options.
		p.key(Phone.RIGHT_SOFT);
		assertEquals(" 1234", scores[3][0][1]);
		p.keys(Phone.FIRE);
		assertTrue(p.showing("settingsScreen"));
		p.key(Phone.FIRE);
		assertEquals(" 0", scores[3][0][1]);
		assertTrue(p.showing("optionsMenu"));
	}

	@Test
	public void helpPagesAndAboutScroll() throws Exception {
		toMain();
		p.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE);
		assertTrue(p.showing("helpMenu"));
		// The help rows open their pages in this order: the first row shows helpScreen2, the
		// second helpScreen1.
		String[] pages = { "helpScreen2", "helpScreen1", "helpScreen3" };
		for (int i = 0; i < 3; i++) {
			p.key(Phone.FIRE).ticks(3);
			assertTrue(pages[i], p.showing(pages[i]));
			p.key(Phone.RIGHT_SOFT).key(Phone.DOWN);
		}
		toMain();
		p.keys(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE).ticks(5);
		Object about = p.get("GameScreen", "aboutScreen");
		assertTrue(p.showing("aboutScreen"));
		assertTrue("About starts with the JAD's name", ((String) p.get(about, "title")).startsWith("SKI JUMPING 1.0"));
		// DOWN is held for four ticks, so the page must scroll while the key stays down rather
		// than only once per press.
		p.press(Phone.DOWN);
		p.ticks(4);
		p.release(Phone.DOWN);
		assertTrue("the page scrolls down", (Integer) p.get(about, "scrollLines") > 0);
		p.key(Phone.UP);
		p.key(Phone.RIGHT_SOFT);
		assertTrue(p.showing("mainMenu"));
	}

	@Test
	public void selectionWrapsAtBothEnds() throws Exception {
		toMain();
		Object main = p.get("GameScreen", "mainMenu");
		// With six rows, UP from row 0 wraps to row 5 and must scroll it into view; DOWN wraps
		// back to row 0 with scroll 0.
		p.key(Phone.UP);
		assertEquals(5, p.get(main, "selectedIndex"));
		assertNotEquals("the last row is scrolled into view", 0, p.get(main, "scroll"));
		p.key(Phone.DOWN);
		assertEquals(0, p.get(main, "selectedIndex"));
		assertEquals(0, p.get(main, "scroll"));
	}

	@Test
	public void backOnMainMenuGoesToExitRow() throws Exception {
		toMain();
		// Back on the main menu selects the exit row (index 5) and shows it in the window.
		p.key(Phone.RIGHT_SOFT).ticks(5);
		Object main = p.get("GameScreen", "mainMenu");
		assertEquals(5, p.get(main, "selectedIndex"));
		assertEquals("the exit row is visible", 0, p.get(p.call(main, "currentItem"), "state"));
	}

	@Test
	public void playersNamesStylesAndTheNoActivePlayerRule() throws Exception {
		toMain();
		p.keys(Phone.FIRE, Phone.FIRE, Phone.UP, Phone.UP, Phone.FIRE); // play, single hill, players
		assertTrue((Boolean) p.get("GameScreen", "inPlayerList"));
		boolean[] active = (boolean[]) p.get("GameScreen", "rowChecked");
		String[] names = (String[]) p.get("GameScreen", "playerNames");
		int[] styles = (int[]) p.get("GameScreen", "rowValues");
		// RIGHT clears the first player's check; leaving the list with no player active shows
		// creditsScreen and checks the first player again.
		p.key(Phone.RIGHT);
		assertFalse(active[0]);
		p.key(Phone.RIGHT_SOFT);
		assertTrue("no active player: the message page", p.showing("creditsScreen"));
		assertTrue("and the first player is active again", active[0]);
		p.key(Phone.RIGHT_SOFT);
		p.key(Phone.FIRE); // the players row again
		assertTrue((Boolean) p.get("GameScreen", "inPlayerList"));
		p.keys(Phone.DOWN, Phone.FIRE); // second player's options
		assertTrue((Boolean) p.get("GameScreen", "inPlayerOptions"));
		// The style starts at 0: RIGHT gives 1, and LEFT twice gives 0 and then wraps to 5, so the
		// styles run 0 to 5.
		p.keys(Phone.DOWN, Phone.RIGHT);
		assertEquals(1, styles[1]);
		p.key(Phone.LEFT).key(Phone.LEFT);
		assertEquals(5, styles[1]);
		p.keys(Phone.DOWN, Phone.FIRE);
		assertTrue(active[1]);
		int length = names[1].length();
		// From the last row DOWN wraps to the name row; each back press deletes one character
		// until the name is empty.
		p.keys(Phone.DOWN, Phone.FIRE); // the name row (wraps to the top)
		assertTrue((Boolean) p.get("GameScreen", "editingName"));
		for (int i = 0; i < length; i++) {
			p.key(Phone.RIGHT_SOFT); // back deletes
		}
		// Keypad multi-tap: 2 twice gives B, 3 once gives D and 9 four times gives Z; the 12 ticks
		// let each letter commit.
		p.keys('2', '2', '3').ticks(12);
		p.keys('9', '9', '9', '9').ticks(12);
		// Trim and the removed underscores allow for a cursor mark while editing; after the left
		// soft key the stored name must be exactly BDZ.
		assertEquals("BDZ", names[1].trim().replace("_", ""));
		p.key(Phone.LEFT_SOFT);
		assertFalse((Boolean) p.get("GameScreen", "editingName"));
		assertEquals("BDZ", names[1]);
	}

	@Test
	public void exitPageEndsTheProgram() throws Exception {
		toMain();
		// UP from row 0 wraps to the exit row, whose page startScreen ends the program on fire.
		p.key(Phone.UP).key(Phone.FIRE);
		assertTrue(p.showing("startScreen"));
		p.key(Phone.FIRE).ticks(3);
		assertTrue(p.ended());
	}
}
