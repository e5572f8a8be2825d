/*
 * Drives the tournament. The first test plays hill 0 until round 2 is next and checks that only
 * the best 30 and those tied with them go on, and that most simulated jumpers scored. It then
 * leaves, continues from the menu, exits, and continues again after a restart. The second test
 * fills entryTimes with falling values and a tie at the top, then checks the points taken from
 * bonusTable. The third calls leaveGame with different winners and savedStage values and checks
 * which hill rows unlock.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 8: a tournament with simulated jumpers, the round list, and continuing an unfinished one. */
public class TournamentTest {

	/**
	 * Counts the true flags in entryCompleted. The test uses this count as the number of jumpers
	 * still in the tournament, which is 50 at the start.
	 */
	private static int goingOn(Phone p, Object s) throws Exception {
		int n = 0;
		for (boolean b : (boolean[]) p.get(s, "entryCompleted")) {
			n += b ? 1 : 0;
		}
		return n;
	}

	/** Fires through the tournament's pages and plays the jumps until round `round` of hill `hill` is next. */
	private static void playUntil(Phone p, Object s, int hill, int round) throws Exception {
		// Takes at most 60 steps. Each step either plays a jump when a run is under way, or
		// presses FIRE and waits three ticks. It stops once hill, round, nextScreenMode 1 and no
		// active run all match.
		for (int i = 0; i < 60; i++) {
			if ((Integer) p.get(s, "stageIndex") == hill && (Integer) p.get(s, "playerIndex") == round
					&& (Integer) p.get(s, "nextScreenMode") == 1 && !(Boolean) p.get(s, "inRun")) {
				return;
			}
			if ((Boolean) p.get(s, "inRun")) {
				JumpTest.jump(p, true);
			} else {
				p.key(Phone.FIRE).ticks(3);
			}
		}
		throw new AssertionError("round " + round + " of hill " + hill + " did not come");
	}

	/** From the intro panel through the in-game menu to the main menu, or to the end of the program. */
	private static void leave(Phone p, int row) throws Exception {
		// FIRE passes the intro panel and RIGHT_SOFT opens the in-game menu. Row is the number of
		// DOWN presses: the calls use 3 for the main menu and 4 for exit.
		p.key(Phone.FIRE).key(Phone.RIGHT_SOFT);
		assertTrue((Boolean) p.get("SkiJumpScreen", "inGame"));
		for (int i = 0; i < row; i++) {
			p.key(Phone.DOWN);
		}
		p.key(Phone.FIRE).key(Phone.FIRE).ticks(20);
	}

	@Test
	public void aRoundLeavesThirtyAndAnUnfinishedTournamentContinuesAfterARestart() throws Exception {
		Phone p = Phone.start().toMenu();
		p.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE); // play, tournament
		assertTrue(p.showing("pauseMenu"));
		p.keys(Phone.FIRE).ticks(15);
		Object s = p.get(p.app, "jumpScreen");
		assertSame(s, p.get(p.app, "currentState"));
		assertEquals(50, goingOn(p, s));
		playUntil(p, s, 0, 2);
		int[] sorted = (int[]) p.get(s, "sortedScores");
		int best = 30;
		// Extends the cut past 30 while scores tie with the 30th. For example, if sorted[30] and
		// sorted[31] equal sorted[29] but sorted[32] does not, best is 32. The bound of 50 keeps
		// the index inside the array.
		while (best < 50 && sorted[best] == sorted[29]) {
			best++;
		}
		assertEquals("the best 30 (and those tied with the 30th) go on", best, goingOn(p, s));
		// The copy keeps entry 0's times to compare with the program after the restart.
		int[][] times = ((int[][]) p.get(s, "entryTimes")).clone();
		int scored = 0;
		// Counts entries 1 to 49 whose first time is above 0. More than 40 of the 49 must have
		// scored.
		for (int i = 1; i < 50; i++) {
			scored += times[i][0] > 0 ? 1 : 0;
		}
		assertTrue("the other jumpers are simulated (a few may fall and score 0)", scored > 40);

		leave(p, 3); // back to the main menu
		assertTrue(p.showing("mainMenu"));
		assertTrue("a tournament is left unfinished", (Integer) p.get("GameScreen", "completedRuns") > 0);
		p.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertTrue("continue tournament?", p.showing("jumpStartScreen"));
		p.key(Phone.FIRE).ticks(15);
		assertEquals(0, p.get(s, "stageIndex"));
		assertEquals(2, p.get(s, "playerIndex"));
		assertEquals(best, goingOn(p, s));

		// Waits for nextScreenMode 1, the same state playUntil waits for, before opening the menu
		// to exit.
		for (int i = 0; i < 60 && (Integer) p.get(s, "nextScreenMode") != 1; i++) {
			p.ticks(1);
		}
		leave(p, 4); // exit: the program saves and ends
		assertTrue(p.ended());

		p = Phone.start().toMenu();
		s = p.get(p.app, "jumpScreen");
		p.keys(Phone.FIRE, Phone.DOWN, Phone.FIRE);
		assertTrue("continue tournament? after a restart", p.showing("jumpStartScreen"));
		p.key(Phone.FIRE).ticks(15);
		assertEquals(0, p.get(s, "stageIndex"));
		assertEquals(2, p.get(s, "playerIndex"));
		assertArrayEquals(times[0], ((int[][]) p.get(s, "entryTimes"))[0]);
	}

	@Test
	public void tiedJumpersShareTheirWorldCupPoints() throws Exception {
		Phone p = Phone.start();
		Object s = p.get(p.app, "jumpScreen");
		// The third column falls by 10 per entry (1000, 990, 980, …). Copying entry 0's value into
		// entry 1 makes a tie at the top. The identity order keeps sortedIndices already sorted.
		int[][] times = new int[50][3];
		int[] order = new int[50];
		for (int i = 0; i < 50; i++) {
			times[i][2] = 1000 - 10 * i;
			order[i] = i;
		}
		times[1][2] = times[0][2];
		p.set(s, "entryTimes", times);
		p.set(s, "sortedIndices", order);
		p.call(s, "accumulateScores");
		int[] points = (int[]) p.get(s, "playerScores");
		byte[] table = (byte[]) p.get("SkiJumpScreen", "bonusTable");
		// Both tied entries get table[0], and entry 2 then gets table[2], not table[1]. Entry 30
		// gets nothing.
		assertEquals(table[0], points[0]);
		assertEquals("a tie shares the points", points[0], points[1]);
		assertEquals(table[2], points[2]);
		assertEquals("past 30 no points", 0, points[30]);
	}

	@Test
	public void aWonTournamentUnlocksHillsByItsDifficulty() throws Exception {
		Phone p = Phone.start();
		Object s = p.get(p.app, "jumpScreen");
		boolean[] unlocked = (boolean[]) p.get("GameScreen", "rowEnabled");
		// Both rows are cleared first, so any unlock made by leaveGame shows up.
		unlocked[0] = unlocked[1] = false;
		boolean[] humans = new boolean[50];
		// Entry 7 is the only entry flagged in entryEnabled.
		humans[7] = true;
		int[] order = new int[50];
		// The winner, entry 3, is not flagged, so no row unlocks and completedRuns goes to 0.
		order[0] = 3; // a simulated jumper wins
		p.set(s, "entryEnabled", humans);
		p.set(s, "playerOrder", order);
		p.set(s, "nextScreenMode", 18);
		p.set(s, "savedStage", 3);
		p.call(s, "leaveGame");
		assertEquals(0, p.get("GameScreen", "completedRuns"));
		assertTrue(!unlocked[0] && !unlocked[1]);
		// Once entry 7 wins, savedStage 2 unlocks row 0 only, and a later call with savedStage 3
		// also unlocks row 1 and score item 11.
		order[0] = 7;
		p.set(s, "savedStage", 2);
		p.call(s, "leaveGame");
		assertTrue(unlocked[0] && !unlocked[1]);
		p.set(s, "savedStage", 3);
		p.call(s, "leaveGame");
		assertTrue("hard unlocks a second hill", unlocked[1]);
		assertTrue((Boolean) p.get(((Object[]) p.get("GameScreen", "scoreItems"))[11], "available"));
	}
}
