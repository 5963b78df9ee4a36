import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game in MicroEmulator, headless, inside its own MIDlet class loader (as the start
 * command does), sends keys to the display and reads the game's static state back.
 */
final class Phone {
	final ClassLoader loader;

	private Phone(ClassLoader loader) {
		this.loader = loader;
	}

	/** Starts MainMIDlet with the given record store kind ("memory" or "file"). */
	static Phone start(String rms) {
		MIDlet before = MIDletBridge.getCurrentMIDlet();
		Headless.main(new String[] { "--resizableDevice", "240", "320", "--rms", rms, "--appclasspath",
				System.getProperty("game.classes", "target/classes"), "MainMIDlet" });
		waitUntil("MainMIDlet started", () -> {
			MIDlet m = MIDletBridge.getCurrentMIDlet();
			return m != null && m != before && m.getClass().getName().equals("MainMIDlet");
		});
		return new Phone(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader());
	}

	/** Starts the game and answers the sound prompt, then waits for the title menu. */
	static Phone title(String rms, boolean soundOn) {
		Phone phone = start(rms);
		phone.waitFor("sound prompt shown", () -> phone.current().equals("SoundPromptCanvas"));
		phone.waitFor("sound prompt ready", () -> (Boolean) phone.get("SoundPromptCanvas", "readyToInteract", phone.display()));
		phone.key(soundOn ? -6 : -7);
		phone.waitFor("title menu", () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
		// the first paint of the menu sets up SceneManager on the game's own thread
		int painted = phone.intOf("GameCanvas", "paintCount");
		phone.waitFor("title menu painted", () -> phone.intOf("GameCanvas", "paintCount") > painted + 1);
		return phone;
	}

	/** Title menu, level picker, select: the first level is on screen. */
	static Phone firstLevel(String rms) {
		Phone phone = title(rms, false);
		phone.key(-5);
		phone.waitFor("level picker", () -> phone.intAt("SceneManager", "activeSceneId", 0) == 0);
		phone.key(-5);
		// the loading bar ends the load on screen before the game takes keys again
		phone.waitFor("level on screen", () -> phone.intAt("GameCanvas", "sceneState", 0) == 2
				&& phone.is("GameCanvas", "inputEnabled"));
		return phone;
	}

	Object display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	String current() {
		Object d = display();
		return d == null ? "" : d.getClass().getName();
	}

	void key(int code) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		boolean game = current().equals("GameCanvas") && is("GameCanvas", "inputEnabled");
		if (game) {
			set("GameCanvas", "lastKeyReleased", Integer.MIN_VALUE);
		}
		display.keyPressed(code);
		display.keyReleased(code);
		if (game) {
			// the display hands keys on from its own thread
			waitFor("key " + code + " handled", () -> intOf("GameCanvas", "lastKeyReleased") == code);
		}
	}

	void keys(int... codes) {
		for (int code : codes) {
			key(code);
		}
	}

	/** A key held down: the game pans the map while one is held. */
	void hold(int code) {
		set("GameCanvas", "lastKeyCode", Integer.MIN_VALUE);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(code);
		waitFor("key " + code + " down", () -> intOf("GameCanvas", "lastKeyCode") == code);
	}

	void release(int code) {
		set("GameCanvas", "lastKeyReleased", Integer.MIN_VALUE);
		MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(code);
		waitFor("key " + code + " up", () -> intOf("GameCanvas", "lastKeyReleased") == code);
	}

	/**
	 * Stops the game's own frame loop; frames then runs the frames on the calling thread, the
	 * same update and paint the loop runs, without its 100 ms wait.
	 */
	void takeOverFrames() {
		stop();
		// the loop ends after the frame it is in, which can take a while on a loaded machine; a
		// loop held by a payment screen runs no frames
		waitFor("frame loop ended", () -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> {
			boolean loop = false;
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals("Launcher")) {
					return false;
				}
				loop |= frame.getClassName().equals("GameCanvas") && frame.getMethodName().equals("run");
			}
			return loop;
		}));
	}

	/** Hands the frames back to a frame loop of the game's own, as startGame runs it. */
	void resumeFrames() {
		set("GameCanvas", "running", true);
		new Thread((Runnable) get("GameCanvas", "gameCanvas")).start();
	}

	void frames(int n) {
		for (int i = 0; i < n; i++) {
			call("GameCanvas", "updateScene", new Class[0]);
			call("GameCanvas", "flushFrame", new Class[0]);
		}
	}

	/** Runs frames until the condition holds, at most max of them. */
	void framesUntil(String what, int max, BooleanSupplier condition) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			frames(1);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("no " + what + " within " + max + " frames");
		}
	}

	void tap(int x, int y) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.pointerPressed(x, y);
		display.pointerReleased(x, y);
	}

	Class<?> type(String name) {
		try {
			return Class.forName(name, true, loader);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private Field field(String cls, String name) throws NoSuchFieldException {
		for (Class<?> c = type(cls); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the super class
			}
		}
		throw new NoSuchFieldException(cls + "." + name);
	}

	/** A static field, or an instance field of target. */
	Object get(String cls, String name, Object target) {
		try {
			return field(cls, name).get(target);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Object get(String cls, String name) {
		return get(cls, name, null);
	}

	int intOf(String cls, String name) {
		return ((Number) get(cls, name)).intValue();
	}

	boolean is(String cls, String name) {
		return (Boolean) get(cls, name);
	}

	int intAt(String cls, String name, int index) {
		return ((Number) Array.get(get(cls, name), index)).intValue();
	}

	void set(String cls, String name, Object value) {
		try {
			field(cls, name).set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	Object call(String cls, String name, Class<?>[] types, Object... args) {
		try {
			Method m = type(cls).getDeclaredMethod(name, types);
			m.setAccessible(true);
			return m.invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A public method of target, the one of that name that takes as many arguments as given. */
	Object invoke(Object target, String name, Object... args) {
		try {
			for (Method m : target.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(target, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A new object of the game's class, built by its constructor that takes as many arguments as given. */
	Object create(String cls, Object... args) {
		try {
			for (Constructor<?> c : type(cls).getConstructors()) {
				if (c.getParameterCount() == args.length) {
					c.setAccessible(true);
					return c.newInstance(args);
				}
			}
			throw new NoSuchMethodException(cls);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void waitFor(String what, BooleanSupplier condition) {
		waitUntil(what, condition);
	}

	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException e) {
				// the state is not there yet
			}
			pause(20);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Stops this game's frame loop, so the next start runs alone. */
	void stop() {
		set("GameCanvas", "running", false);
	}
}
