/*
 * Walks through a first start. After loading, the menu screen is current and 18 frames have been
 * counted. The language list then ignores RIGHT_SOFT and only closes on FIRE. FIRE on the intro
 * that follows reaches the main menu, with the sound toggle at 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 1: loading, the forced language choice on a first start, the sound question, the main menu. */
public class StartupTest {

	@Test
	public void firstStartAsksLanguageThenSoundThenShowsMainMenu() throws Exception {
		Phone p = Phone.start();
		// The object must be the very same instance, not just an equal one, which shows loading
		// ended on menuScreen.
		assertSame("the menu screen is current after the loading steps", p.get(p.app, "menuScreen"), p.get(p.app, "currentState"));
		assertEquals(18, p.call("GameApp", "getFrameCount"));
		assertTrue((Boolean) p.get("GameScreen", "inLevelList"));
		p.key(Phone.RIGHT_SOFT);
		assertTrue("the language list cannot be left without a choice", (Boolean) p.get("GameScreen", "inLevelList"));
		p.key(Phone.FIRE);
		assertFalse((Boolean) p.get("GameScreen", "inLevelList"));
		assertTrue(p.showing("introScreen"));
		p.key(Phone.FIRE);
		assertTrue(p.showing("mainMenu"));
		assertEquals(0, p.get(p.get("GameScreen", "soundToggle"), "value"));
	}
}
