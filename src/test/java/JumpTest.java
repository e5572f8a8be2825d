import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7: a single-hill jump played with the keys, from the menu to the results. */
public class JumpTest {

	/**
	 * Plays the run that is on screen: fire at the table edge (unless the take-off is missed), the
	 * arrows to keep the pitch on its target, fire again shortly before landing.
	 */
	static void jump(Phone p, boolean takeOff) throws Exception {
		Object s = p.get(p.app, "jumpScreen");
		for (int i = 0; i < 200 && !((Boolean) p.get(s, "inRun") && (Integer) p.get(s, "runState") == 2); i++) {
			Thread.sleep(20);
		}
		int hill = (Integer) p.get(s, "hillPoint");
		int held = 0;
		int maxAbove = 0;
		int prevAbove = 0;
		boolean pressed = false;
		boolean landing = false;
		long last = 0;
		for (int i = 0; i < 20000 && (Boolean) p.get(s, "inRun") && (Integer) p.get(s, "runState") == 2; i++) {
			long pos = (Long) p.get(s, "posX") * 31 + (Long) p.get(s, "posY");
			if (pos == last) {
				Thread.sleep(2);
				continue;
			}
			last = pos;
			boolean inAir = (Boolean) p.get(s, "inAir");
			int x = (Integer) p.get(s, "skierPosition");
			if (!inAir && (Integer) p.get(s, "jumpState") < 0) {
				long step = (Long) p.get(s, "stepX");
				if (takeOff && !pressed && ((Long) p.get(s, "posX") + step + step / 40) / 1000000L > hill) {
					p.tap(Phone.FIRE);
					pressed = true;
				}
			} else if (inAir && (Integer) p.get(s, "jumpState") == 0) {
				int above = ((int[]) p.get(s, "groundHeights"))[x] - (Integer) p.get(s, "skierHeight");
				if (x > hill) {
					maxAbove = Math.max(maxAbove, above);
				}
				int err = (Integer) p.get("SkiJumpScreen", "targetPitch") - (Integer) p.get(s, "pitchAngle");
				if (!landing && x > hill && (Integer) p.get(s, "poseStage") >= 6 && above < prevAbove
						&& above < Math.min(30, maxAbove * 6 / 10)) {
					if (held != 0) {
						p.untap(held);
						held = 0;
					}
					p.tap(Phone.FIRE);
					landing = true;
				} else {
					int want = err > 1 ? Phone.RIGHT : err < -1 ? Phone.LEFT : 0;
					boolean big = Math.abs(err) > 8;
					if (held != 0 && (want != held || !big)) {
						p.untap(held);
						held = 0;
					} else if (held == 0 && want != 0) {
						if (big) {
							p.hold(want);
							held = want;
						} else {
							p.tap(want);
						}
					}
				}
				prevAbove = above;
			}
		}
		if (held != 0) {
			p.untap(held);
		}
		p.ticks(3);
	}

	/** From the intro panel to the run: fire, then fire again once the panel is ready. */
	static void start(Phone p, Object s) throws Exception {
		p.key(Phone.FIRE);
		for (int i = 0; i < 100 && (Integer) p.get(s, "screenMode") == 3 && (Integer) p.get(s, "hudState") == 0; i++) {
			p.ticks(1);
		}
		p.key(Phone.FIRE);
	}

	/** Fire through the pages after a jump until the next jump's intro panel. */
	static void toNextJump(Phone p, Object s) throws Exception {
		for (int i = 0; i < 12 && (Integer) p.get(s, "screenMode") != 1; i++) {
			p.key(Phone.FIRE).ticks(3);
		}
	}

	@Test
	public void aJumpLandsNearTheKPointAndAMissedTakeOffLandsShort() throws Exception {
		Phone p = Phone.start();
		p.toMenu().keys(Phone.FIRE, Phone.FIRE, Phone.FIRE).ticks(15); // play, single hill, start
		Object s = p.get(p.app, "jumpScreen");
		assertSame(s, p.get(p.app, "currentState"));
		start(p, s);
		jump(p, true);
		int distance = (Integer) p.get(s, "jumpDistance");
		assertTrue("near K90: " + distance, distance > 750 && distance < 1100);
		int[] notes = (int[]) p.get(s, "scores");
		int sum = 0;
		int min = 1000;
		int max = 0;
		for (int n : notes) {
			sum += n;
			min = Math.min(min, n);
			max = Math.max(max, n);
		}
		assertEquals("the highest and the lowest note are dropped", sum - min - max, p.get("SkiJumpScreen", "totalScore"));
		String[][][] table = (String[][][]) p.get("GameScreen", "scoreTable");
		assertEquals("the record enters the table", " " + distance, table[0][0][1]);
		assertEquals(" 0", table[0][1][1]);
		assertTrue((Boolean) p.get(s, "newRecord"));

		toNextJump(p, s);
		start(p, s);
		jump(p, false);
		assertEquals("no take-off: a fall at the table", 0, p.get(s, "jumpDistance"));
		assertEquals(" " + distance, table[0][0][1]);
	}
}
