/*
 * Checks what survives an exit and a new start, and what happens when the program is hidden. The
 * first test changes the options, the language, a player's active flag and the chosen hill through
 * the keys. It also writes names, values and a score straight into GameScreen's arrays and unlocks
 * an item, then leaves through the menus so the program saves. A new start must show every one of
 * those values. The second test puts a record of another layout in the game's record store, so the
 * next start must fall back to defaults. The third test hides the canvas during a jump.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Jobs 11 and 10: what the program saves on exit and reads at start, and the hidden canvas. */
public class SaveTest {

	/**
	 * Reads the toggle object held in the named GameScreen field and returns its value as an int.
	 * Options can then be compared before and after the restart without knowing how each toggle
	 * encodes its state.
	 */
	private static int value(Phone p, String toggle) throws Exception {
		return (Integer) p.get(p.get("GameScreen", toggle), "value");
	}

	@Test
	public void everythingSavedOnExitIsBackAfterAStart() throws Exception {
		Phone p = Phone.start().toMenu(); // sound off
		// These keys move to the option rows and change music and vibration.
		p.keys(Phone.DOWN, Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.RIGHT, Phone.DOWN, Phone.RIGHT); // music, vibration
		p.keys(Phone.DOWN, Phone.FIRE, Phone.DOWN, Phone.FIRE, Phone.RIGHT_SOFT); // Polish; leaving saves
		// The music and vibration values are recorded, not hard-coded, so the test only needs them
		// to come back unchanged after the restart.
		int music = value(p, "musicToggle");
		int vibration = value(p, "vibrateToggle");
		p.keys(Phone.UP, Phone.UP, Phone.FIRE, Phone.FIRE, Phone.UP, Phone.UP, Phone.FIRE); // players
		p.keys(Phone.DOWN, Phone.RIGHT, Phone.RIGHT_SOFT); // the second player's active flag
		// Read after the second RIGHT_SOFT, so the flag checked later is the one the players page
		// left in place.
		boolean active = ((boolean[]) p.get("GameScreen", "rowChecked"))[1];
		p.keys(Phone.DOWN, Phone.RIGHT, Phone.RIGHT); // the hill row
		// The selected row at this point is the hill that must still be selected after the start.
		int hill = (Integer) p.get("GameScreen", "selectedRow");
		((String[]) p.get("GameScreen", "playerNames"))[2] = "QWERTY";
		((int[]) p.get("GameScreen", "rowValues"))[2] = 4;
		((String[][][]) p.get("GameScreen", "scoreTable"))[4][0] = new String[] { "ZED", " 777" };
		// A single unlock whose results are checked after the restart in two places: row 1
		// enabled, and score item 11 available.
		p.call(p.get(p.app, "jumpScreen"), "unlockItem", 1);
		// The soft keys back out to the exit choice, two FIREs confirm it, and three ticks let the
		// loop finish, so ended() can be true.
		p.keys(Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.RIGHT_SOFT, Phone.FIRE, Phone.FIRE).ticks(3);
		assertTrue(p.ended());

		// A fresh Phone holds only what the program reads back from its store.
		p = Phone.start();
		// The language list is skipped and level 1 is kept, the Polish choice made earlier.
		assertFalse((Boolean) p.get("GameScreen", "inLevelList"));
		assertEquals(1, p.get("GameScreen", "levelIndex"));
		// Sound was switched off through toMenu and is expected back as toggle value 1.
		assertEquals(1, value(p, "soundToggle"));
		assertEquals(music, value(p, "musicToggle"));
		assertEquals(vibration, value(p, "vibrateToggle"));
		assertEquals(active, ((boolean[]) p.get("GameScreen", "rowChecked"))[1]);
		assertEquals("QWERTY", ((String[]) p.get("GameScreen", "playerNames"))[2]);
		assertEquals(4, ((int[]) p.get("GameScreen", "rowValues"))[2]);
		assertArrayEquals(new String[] { "ZED", " 777" }, ((String[][][]) p.get("GameScreen", "scoreTable"))[4][0]);
		assertTrue(((boolean[]) p.get("GameScreen", "rowEnabled"))[1]);
		assertTrue((Boolean) p.get(((Object[]) p.get("GameScreen", "scoreItems"))[11], "available"));
		assertEquals(hill, p.get("GameScreen", "selectedRow"));
	}

	@Test
	public void aForeignRecordGivesTheDefaults() throws Exception {
		Phone p = Phone.start();
		// Same store name as the game, with create set to true. The record added here cannot be
		// read as the game's layout.
		RecordStore db = RecordStore.openRecordStore("SkiJumping", true);
		byte[] foreign = "another layout".getBytes();
		db.addRecord(foreign, 0, foreign.length);
		db.closeRecordStore();
		// The store keeps the foreign record, because ending the loop this way skips the exit path
		// that would write over it.
		p.set(p.app, "loopActive", false); // ends without saving
		p.ticks(3);

		p = Phone.start();
		// Each check here is a default: the language list asked again, level 0, an empty " 0"
		// score and row 1 still locked.
		assertTrue("the language list again", (Boolean) p.get("GameScreen", "inLevelList"));
		assertEquals(0, p.get("GameScreen", "levelIndex"));
		String[][][] scores = (String[][][]) p.get("GameScreen", "scoreTable");
		assertEquals(" 0", scores[4][0][1]);
		assertFalse(((boolean[]) p.get("GameScreen", "rowEnabled"))[1]);
	}

	@Test
	public void hidingTheCanvasDuringAJumpStopsSoundAndKeysAndTheJumpGoesOn() throws Exception {
		Phone p = Phone.start();
		// The language list only shows when the start found no usable save, so FIRE is pressed
		// only in that case.
		if ((Boolean) p.get("GameScreen", "inLevelList")) {
			p.key(Phone.FIRE);
		}
		p.keys(Phone.FIRE, Phone.FIRE, Phone.FIRE, Phone.FIRE).ticks(15); // sound on, play, single hill, start
		Object s = p.get(p.app, "jumpScreen");
		JumpTest.start(p, s);
		// Waits up to 100 ticks for the run to begin, so the tune and steering checks happen
		// mid-jump.
		for (int i = 0; i < 100 && !(Boolean) p.get(s, "inRun"); i++) {
			p.ticks(1);
		}
		// Index 1 is the tune that plays during a jump.
		Player jumpTune = ((Player[]) p.get("FoofaMidlet", "players"))[1];
		assertEquals(Player.STARTED, jumpTune.getState());
		// Simulates a steering key held down at the moment the canvas is hidden.
		p.set(s, "steerLeft", true);
		Display display = Display.getDisplay((MIDlet) p.get("FoofaMidlet", "instance"));
		// Making another Displayable current hides the game canvas. Eight ticks give the game time
		// to react.
		display.setCurrent(new Form("call"));
		p.ticks(8);
		// A Player moved out of STARTED by stop() goes back to PREFETCHED.
		assertEquals("sound stops", Player.PREFETCHED, jumpTune.getState());
		assertFalse("held keys are released", (Boolean) p.get(s, "steerLeft"));
		assertTrue("the in-game menu is open", (Boolean) p.get("SkiJumpScreen", "inGame"));
		// The position is taken while the menu is open. After the canvas returns and FIRE chooses
		// continue, a different posX shows the jump kept moving.
		long x = (Long) p.get(s, "posX");
		display.setCurrent((Displayable) p.app);
		p.ticks(3);
		p.key(Phone.FIRE).ticks(5); // continue
		assertFalse((Boolean) p.get("SkiJumpScreen", "inGame"));
		assertNotEquals("the run goes on", x, p.get(s, "posX"));
	}
}
