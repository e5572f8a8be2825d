import static org.junit.Assert.assertEquals;

import javax.microedition.media.Player;

import org.junit.Test;

/** Job 14: the menu tune follows the sound option; a jump stops it and starts the jump tune. */
public class SoundTest {

	@Test
	public void tunesFollowTheSoundOptionAndTheJump() throws Exception {
		Phone p = Phone.start();
		Player[] players = (Player[]) p.get("FoofaMidlet", "players");
		p.keys(Phone.FIRE, Phone.FIRE); // English, sound on
		assertEquals(Player.STARTED, players[0].getState());
		p.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.RIGHT);
		assertEquals("sound off stops the tune", Player.PREFETCHED, players[0].getState());
		p.key(Phone.RIGHT);
		assertEquals(Player.STARTED, players[0].getState());
		p.keys(Phone.RIGHT_SOFT, Phone.UP, Phone.UP, Phone.FIRE, Phone.FIRE, Phone.FIRE); // single hill, start
		assertEquals(Player.PREFETCHED, players[0].getState());
		p.ticks(15);
		assertEquals("the jump tune after loading", Player.STARTED, players[1].getState());
	}
}
