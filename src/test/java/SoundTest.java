import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 14: the menu tune follows the sound option; a jump stops it and starts the jump tune. */
public class SoundTest {

	@Test
	public void tunesFollowTheSoundOptionAndTheJump() throws Exception {
		Phone p = Phone.start();
		p.keys(Phone.FIRE, Phone.FIRE); // English, sound on
		assertEquals(0, p.get("FoofaMidlet", "tune"));
		p.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.RIGHT);
		assertEquals("sound off stops the tune", -1, p.get("FoofaMidlet", "tune"));
		p.key(Phone.RIGHT);
		assertEquals(0, p.get("FoofaMidlet", "tune"));
		p.keys(Phone.RIGHT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.FIRE, Phone.FIRE); // single hill, start
		assertEquals(-1, p.get("FoofaMidlet", "tune"));
		p.ticks(15);
		assertEquals("the jump tune after loading", 1, p.get("FoofaMidlet", "tune"));
	}
}
