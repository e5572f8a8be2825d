/*
 * Starts the MIDlet with two games and one link added to the JAD lines and checks that the main
 * menu gains a seventh row, that the games page with left and right, that a game without a link
 * shows an info page, and that on exit the chosen link reaches a message the emulator shows.
 * Without those lines the menu keeps six rows and exiting launches nothing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Jobs 13 and 12: the JAD's games, their info page, and the link the phone is asked to open on exit. */
public class MoreGamesTest {

	@Test
	public void gamesArePagedAndTheChosenLinkIsRequestedAtTheEnd() throws Exception {
		// The listener collects the text of each message the emulator shows; the link request is
		// expected among them.
		final Vector<String> requests = new Vector<String>();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				requests.add(text);
			}
		});
		Phone p = Phone.start("Game-1: Snow Race", "Game-2: Ice Cup", "WAP-1: http://localhost/snowrace",
				"MoreGames: Two more winter games.");
		p.toMenu();
		Object main = p.get("GameScreen", "mainMenu");
		assertEquals("the more games row", 7, p.call(p.get(main, "items"), "size"));
		// With seven rows, UP twice from row 0 selects the more games row.
		p.keys(Phone.UP, Phone.UP, Phone.FIRE); // more games
		assertEquals(1, p.get("GameApp", "promoMode"));
		assertEquals(2, ((Object[]) p.get("GameApp", "promoImages")).length);
		// RIGHT moves to the second game, which has no WAP-2 line, so fire opens info page mode 3;
		// back returns to mode 1.
		p.key(Phone.RIGHT);
		assertEquals(1, p.get(p.app, "promoIndex"));
		p.key(Phone.FIRE); // no link: the info page
		assertEquals(3, p.get("GameApp", "promoMode"));
		p.key(Phone.RIGHT_SOFT);
		assertEquals(1, p.get("GameApp", "promoMode"));
		// LEFT returns to the first game, whose link is stored in promoLink when fire ends the
		// program.
		p.key(Phone.LEFT).key(Phone.FIRE).ticks(5);
		assertTrue(p.ended());
		assertEquals("http://localhost/snowrace", p.get("GameApp", "promoLink"));
		assertTrue(requests.toString(), requests.toString().contains("http://localhost/snowrace"));
	}

	@Test
	public void withoutGamesThereIsNoRowAndExitEndsAtOnce() throws Exception {
		Phone p = Phone.start();
		p.toMenu();
		assertEquals(6, p.call(p.get(p.get("GameScreen", "mainMenu"), "items"), "size"));
		// UP selects the exit row, fire opens the exit page, fire confirms; launchPromo must stay
		// false.
		p.keys(Phone.UP, Phone.FIRE, Phone.FIRE).ticks(3);
		assertTrue(p.ended());
		assertFalse((Boolean) p.get("GameApp", "launchPromo"));
	}
}
