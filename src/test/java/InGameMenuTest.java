/*
 * Each test starts its own phone and plays a single hill up to the jump screen's intro panel. The
 * first walks the in-game menu opened with the right soft key through continue, options, help, the
 * main-menu row behind a question and the exit row behind the exit page; the second checks that
 * reopening the menu after leaving from a lower row selects Continue inside the visible window;
 * the third checks that a locked hill stays on the menu screen.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Jobs 9 and 7: the in-game menu before the run, and a locked hill's info page. */
public class InGameMenuTest {

	/** Waits for the intro panel and fires once: the in-game menu is offered until the run starts. */
	private static void toIntro(Phone p) throws Exception {
		// Polls up to 60 ticks until the app's current state is the jump screen and its screenMode
		// is 1.
		Object s = p.get(p.app, "jumpScreen");
		for (int i = 0; i < 60 && !(p.get(p.app, "currentState") == s && (Integer) p.get(s, "screenMode") == 1); i++) {
			p.ticks(1);
		}
		// A single fire on the intro panel must set the static showMenu flag that offers the
		// in-game menu.
		p.key(Phone.FIRE);
		assertTrue((Boolean) p.get("SkiJumpScreen", "showMenu"));
	}

	private static Object scene(Phone p) throws Exception {
		return p.get("SkiJumpScreen", "currentScene");
	}

	@Test
	public void continueOptionsHelpMainMenuAndExit() throws Exception {
		Phone p = Phone.start();
		// Fire three times from the main menu: play, single hill, start.
		p.toMenu().keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		toIntro(p);
		// The right soft key opens the in-game menu, marked by inGame and by menuScene becoming
		// the current scene.
		p.key(Phone.RIGHT_SOFT);
		assertTrue((Boolean) p.get("SkiJumpScreen", "inGame"));
		assertSame(p.get("SkiJumpScreen", "menuScene"), scene(p));
		p.key(Phone.FIRE); // continue
		assertFalse((Boolean) p.get("SkiJumpScreen", "inGame"));
		p.keys(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE); // options
		assertSame(p.get("SkiJumpScreen", "pauseScene"), scene(p));
		p.keys(Phone.RIGHT_SOFT, Phone.DOWN, Phone.FIRE); // help
		assertSame(p.get("GameScreen", "helpMenu"), scene(p));
		p.key(Phone.FIRE);
		assertSame(p.get("GameScreen", "helpScreen2"), scene(p));
		p.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT);
		assertSame(p.get("SkiJumpScreen", "menuScene"), scene(p));
		p.keys(Phone.DOWN, Phone.FIRE); // back to the main menu
		// The main-menu row first shows dialogItem; fire confirms it, and 20 ticks leave time for
		// the switch to the menu screen.
		assertSame("asks first", p.get("SkiJumpScreen", "dialogItem"), scene(p));
		p.key(Phone.FIRE).ticks(20);
		assertSame(p.get(p.app, "menuScreen"), p.get(p.app, "currentState"));
		assertTrue(p.showing("mainMenu"));

		p.keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		toIntro(p);
		// UP from Continue wraps to the last row, which is exit; its startScreen page asks before
		// the loop ends.
		p.keys(Phone.RIGHT_SOFT, Phone.UP, Phone.FIRE); // exit
		assertSame("asks first", p.get("GameScreen", "startScreen"), scene(p));
		p.key(Phone.FIRE).ticks(3);
		assertTrue(p.ended());
	}

	@Test
	public void openedAgainAfterLeavingFromALowerRowContinueIsInTheWindow() throws Exception {
		Phone p = Phone.start();
		p.toMenu().keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		toIntro(p);
		// Three DOWN presses reach the main-menu row with the window scrolled, so the reopened
		// menu has to reset its scroll.
		p.keys(Phone.RIGHT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.FIRE); // main menu, scrolled down
		p.key(Phone.FIRE).ticks(20);
		p.keys(Phone.FIRE, Phone.FIRE, Phone.FIRE);
		toIntro(p);
		p.key(Phone.RIGHT_SOFT);
		// A state of 0 on the current row is what the test takes as the row sitting in the window.
		assertEquals("Continue", 0, p.get(scene(p), "selectedIndex"));
		assertEquals("in the window, not above it", 0, p.get(p.call(scene(p), "currentItem"), "state"));
	}

	@Test
	public void aLockedHillShowsItsInfoPage() throws Exception {
		Phone p = Phone.start();
		p.toMenu().keys(Phone.FIRE, Phone.FIRE, Phone.UP); // single hill, the hill row
		// Ten presses of RIGHT step the hill row on; the assertion's message names the hill
		// reached as 10.
		for (int i = 0; i < 10; i++) {
			p.key(Phone.RIGHT);
		}
		p.keys(Phone.DOWN, Phone.FIRE);
		// Either the help page list itself or its first page counts as showing the info page.
		assertTrue("hill 10 is locked", p.showing("helpScreens") || p.get("GameScreen", "currentMenu") == ((Object[]) p.get("GameScreen", "helpScreens"))[0]);
		assertSame(p.get(p.app, "menuScreen"), p.get(p.app, "currentState"));
	}
}
