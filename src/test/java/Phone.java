import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless 128x160 device, as a player starts it, and presses
 * its keys. MicroEmulator loads the game's classes afresh for every start, so the game's members are
 * read through reflection; the record store is kept in a folder of this JVM's own, so a second start
 * reads what the first one saved.
 */
public final class Phone {

	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	public final Object app;

	/** The phone's own home folder, where the record store is kept from one start to the next. */
	private static String home;

	private Phone(Object app) {
		this.app = app;
	}

	/** Starts the MIDlet with the built JAD plus the given lines, and waits until the loading steps are done. */
	public static Phone start(String... jadLines) throws Exception {
		File jad = File.createTempFile("game", ".jad");
		jad.deleteOnExit();
		FileWriter w = new FileWriter(jad);
		w.write(new String(Files.readAllBytes(Paths.get("target/skijumping.jad")), "UTF-8"));
		for (String line : jadLines) {
			w.write(line + "\n");
		}
		w.close();
		if (home == null) {
			home = Files.createTempDirectory("phone").toString();
			System.setProperty("user.home", home);
		}
		final String[] args = { "--rms", "file", "--appclasspath", "target/classes", "--resizableDevice", "128", "160",
				"--propertiesjad", jad.getPath(), "FoofaMidlet" };
		Object old = current();
		new Thread() {
			public void run() {
				Headless.main(args);
			}
		}.start();
		for (int i = 0; i < 200; i++) {
			Thread.sleep(100);
			Object c = current();
			if (c != null && c != old && c.getClass().getName().equals("GameApp")) {
				Phone p = new Phone(c);
				while (i++ < 200 && (Boolean) p.call("GameApp", "isSplash")) {
					Thread.sleep(100);
				}
				p.ticks(3);
				return p;
			}
		}
		throw new AssertionError("the MIDlet did not start");
	}

	private static Object current() {
		try {
			return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Answers the first pages of a start (the language list on a first start, the sound question: no). */
	public Phone toMenu() throws Exception {
		if ((Boolean) get("GameScreen", "inLevelList")) {
			key(FIRE);
		}
		return key(RIGHT_SOFT);
	}

	/** Presses and releases a key, then lets the game run. */
	public Phone key(int code) throws Exception {
		press(code);
		release(code);
		return this;
	}

	public Phone keys(int... codes) throws Exception {
		for (int c : codes) {
			key(c);
		}
		return this;
	}

	/** Presses a key once the menu's rows have slid in (keys are ignored while they move). */
	public void press(int code) throws Exception {
		for (int i = 0; i < 30 && (Boolean) get("GameScreen", "animating"); i++) {
			ticks(1);
		}
		hold(code);
		taken("keyPending");
	}

	public void release(int code) throws Exception {
		untap(code);
		taken("releasePending");
	}

	/** Presses and releases a key at once, without waiting: the loop sees both in its next tick. */
	public void tap(int code) throws Exception {
		hold(code);
		untap(code);
	}

	public void hold(int code) throws Exception {
		app.getClass().getMethod("keyPressed", int.class).invoke(app, code);
	}

	public void untap(int code) throws Exception {
		app.getClass().getMethod("keyReleased", int.class).invoke(app, code);
	}

	/** Waits until the game loop has taken the buffered key, then one tick more. */
	private void taken(String pending) throws Exception {
		for (int i = 0; i < 100 && (Boolean) get(app, pending); i++) {
			Thread.sleep(20);
		}
		ticks(1);
	}

	/** Lets the game loop run about n ticks of 90 ms. */
	public Phone ticks(int n) throws InterruptedException {
		Thread.sleep(100L * n);
		return this;
	}

	public Class<?> type(String name) throws ClassNotFoundException {
		return Class.forName(name, true, app.getClass().getClassLoader());
	}

	/** A static member of a game class ("GameScreen", "currentMenu"). */
	public Object get(String cls, String name) throws Exception {
		return field(type(cls), name).get(null);
	}

	/** A member of a game object. */
	public Object get(Object obj, String name) throws Exception {
		return field(obj.getClass(), name).get(obj);
	}

	public void set(Object obj, String name, Object value) throws Exception {
		field(obj.getClass(), name).set(obj, value);
	}

	private static Field field(Class<?> c, String name) throws NoSuchFieldException {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Calls a static method of a game class, or a method of a game object (cls is then the object). */
	public Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof String ? type((String) target) : target.getClass();
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(target instanceof String ? null : target, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** True when GameScreen's current menu is the page held by its static field of that name. */
	public boolean showing(String page) throws Exception {
		return get("GameScreen", "currentMenu") == get("GameScreen", page);
	}

	/** True once the game loop has ended (the program exits). */
	public boolean ended() throws Exception {
		return !(Boolean) get(app, "loopActive");
	}
}
