import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import scoreserver.ScoreServer;

/** Job 5: a hill's best score is sent to the score server; success and failure pages lead back to the tables. */
public class ScoreSendingTest {

	private void send(Phone p) throws Exception {
		p.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE); // hill 2's table
		assertTrue((Boolean) p.get("GameScreen", "browsingScores"));
		p.call(p.app, "paint", Image.createImage(128, 160).getGraphics()); // its empty rows paint
		p.key(Phone.FIRE);
		assertTrue(p.showing("resultScreen"));
		p.key(Phone.FIRE);
		for (int i = 0; i < 30 && p.showing("nameEntryScreen"); i++) {
			p.ticks(1);
		}
	}

	@Test
	public void bestScoreIsSentAndAFailedConnectionSaysSo() throws Exception {
		int port = ScoreServer.start(0);
		Phone p = Phone.start("Score-Server: http://localhost:" + port + "/");
		p.keys(Phone.FIRE, Phone.FIRE, Phone.DOWN, Phone.FIRE); // English, sound, high scores
		String[][][] scores = (String[][][]) p.get("GameScreen", "scoreTable");
		scores[2][0][0] = "ADAM";
		scores[2][0][1] = " 1234";
		send(p);
		assertTrue(p.showing("submitOkScreen"));
		assertEquals(Arrays.asList("ADAM/123.4"), ScoreServer.scores(2));
		p.key(Phone.FIRE);
		assertTrue("back to the tables", p.showing("scoresMenu"));

		ScoreServer.stop();
		p.keys(Phone.UP, Phone.UP);
		send(p);
		assertTrue(p.showing("submitFailScreen"));
		p.key(Phone.RIGHT_SOFT);
		assertTrue(p.showing("scoresMenu"));
	}
}
