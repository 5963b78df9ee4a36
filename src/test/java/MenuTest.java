/*
 * JUnit tests that start the game at the title menu through Phone, move its strip of five entries
 * with -4 and -3, open an entry with -5 and check the result through activeSceneId: level picker
 * 0, help 2, about 3 and exit question 4, with -1 for the title, while entry 1 switches sound in
 * place. Help, sound, the exit question and the picker are each driven further, and saved progress
 * is checked across a restart on the file store. The game runs its own frames here except where a
 * test takes them over, so most checks poll with waitFor.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Title menu entries, each reached from the strip the way a player reaches it. */
public class MenuTest {
	private Phone phone;

	@After
	public void stop() {
		if (phone != null) {
			phone.stop();
		}
	}

	/** The title menu's strip of entries. */
	private Object strip() {
		// Scene 1 is the title menu; its strip is a ScrollReel whose fields are read by name.
		Object menu = phone.call("SceneManager", "getScene", new Class[] { int.class }, 1);
		return phone.get("StageMenu", "strip", menu);
	}

	private int stripPosition() {
		return (Integer) phone.get("ScrollReel", "position", strip());
	}

	private int stripCell(int entry) {
		return ((byte[]) phone.get("ScrollReel", "values", strip()))[entry];
	}

	private boolean stripStill() {
		// direction -1 means the strip is not sliding.
		return ((Number) phone.get("ScrollReel", "direction", strip())).intValue() == -1;
	}

	private void pressAndWait(int key, String what, java.util.function.BooleanSupplier condition) {
		phone.key(key);
		phone.waitFor(what, condition);
		// the strip drops keys while it slides
		phone.waitFor("strip still", this::stripStill);
	}

	/** Moves the strip to the entry and opens it. */
	private void open(int entry) {
		// Each step waits for the position to change and the slide to end, so no key is dropped on
		// the way to the entry.
		while (stripPosition() != entry) {
			int before = stripPosition();
			pressAndWait(-4, "strip moved", () -> stripPosition() != before);
		}
		// Only the open key is sent; each caller waits for the scene it expects.
		phone.key(-5);
	}

	private int activeScene() {
		return phone.intAt("SceneManager", "activeSceneId", 0);
	}

	@Test
	public void stripScrollsBothWaysAndWraps() {
		phone = Phone.title("memory", false);
		assertEquals(0, stripPosition());
		pressAndWait(-4, "right", () -> stripPosition() == 1);
		pressAndWait(-3, "left", () -> stripPosition() == 0);
		// Left from entry 0 wraps to entry 4, the last of five.
		pressAndWait(-3, "wrap to the last entry", () -> stripPosition() == 4);
		assertEquals(-1, activeScene());

		// a reel remapped to a longer set advances into the new values, not back to the first
		Object reel = phone.create("ScrollReel", true);
		phone.invoke(reel, "setWindow", new byte[] { 0, 1, 2, 3, 4 }, 3, 3);
		phone.invoke(reel, "setCellSize", 10, 10);
		phone.invoke(reel, "setMargin", 0);
		phone.invoke(reel, "setSpeed", (byte) 10);
		phone.invoke(reel, "remap", new byte[] { 0, 1, 2, 3, 4, 5, 6 });
		phone.invoke(reel, "scroll", -4);
		phone.invoke(reel, "draw", Image.createImage(240, 320).getGraphics(), 0, 0, Image.createImage(70, 20));
		// The buffer holds 5, a value only the remapped set has.
		assertArrayEquals(new byte[] { 3, 4, 5 }, (byte[]) phone.get("ScrollReel", "buffer", reel));
	}

	@Test
	public void soundEntrySwitchesMusicAndCell() {
		phone = Phone.title("memory", true);
		phone.waitFor("title music", () -> phone.get("AudioPlayer", "player") != null);
		// Cell 4 shows music on and cell 5 music off; volume goes between 0 and 5 with it.
		assertEquals(4, stripCell(1));
		open(1);
		phone.waitFor("music off", () -> !phone.is("AudioPlayer", "active"));
		assertEquals(0, phone.intOf("AudioPlayer", "volume"));
		phone.waitFor("cell of music off", () -> stripCell(1) == 5);
		assertTrue(((Player) phone.get("AudioPlayer", "player")).getState() != Player.STARTED);
		phone.key(-5);
		phone.waitFor("music on", () -> phone.is("AudioPlayer", "active"));
		assertEquals(5, phone.intOf("AudioPlayer", "volume"));
		phone.waitFor("cell of music on", () -> stripCell(1) == 4);
		Player player = (Player) phone.get("AudioPlayer", "player");
		phone.waitFor("playing", () -> player.getState() == Player.STARTED);

		// Pausing the MIDlet must stop the player, and starting it again must restart playback.
		MIDletBridge.getMIDletAccess().pauseApp();
		phone.waitFor("paused", () -> player.getState() != Player.STARTED);
		try {
			MIDletBridge.getMIDletAccess().startApp();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		phone.waitFor("resumed", () -> ((Player) phone.get("AudioPlayer", "player")).getState() == Player.STARTED);

		// a track whose file is missing leaves no player, with sound on
		phone.call("AudioPlayer", "startTrack", new Class[] { String.class, int.class }, "missing", -1);
		assertNull(phone.get("AudioPlayer", "player"));
	}

	@Test
	public void soundEntryStartsTheTitleTrackWhenTheGameBeganSilent() {
		phone = Phone.title("memory", false);
		assertEquals(5, stripCell(1));
		open(1);
		phone.waitFor("music on", () -> phone.is("AudioPlayer", "active"));
		// Started silent, no track was playing, so turning sound on must load the title track.
		phone.waitFor("title track", () -> "title".equals(phone.get("AudioPlayer", "currentTrack")));
		phone.waitFor("cell of music on", () -> stripCell(1) == 4);
	}

	@Test
	public void helpShowsWrappedTextScrollsAndGoesBack() {
		phone = Phone.title("memory", false);
		open(2);
		phone.waitFor("help shown", () -> activeScene() == 2);
		String[] lines = (String[]) phone.get("ScrollList", "items");
		phone.waitFor("help painted", () -> phone.intOf("ScrollList", "visibleCount") > 0);
		int visible = phone.intOf("ScrollList", "visibleCount");
		assertTrue("the help text is longer than the screen", lines.length > visible);
		for (String line : lines) {
			assertFalse("CRLF read as one break: " + line, line.isEmpty() || line.indexOf('\r') >= 0);
		}
		// plain line feeds break the same way, keeping each line's last character
		assertArrayEquals(new String[] { "{1}", "{2,3}" }, (String[]) phone.call("GraphicsUtil", "wrapText",
				new Class[] { String.class, int.class, Font.class }, "{1}\n\n{2,3}", 0xFFFFFF, phone.get("GraphicsUtil", "font")));
		pressAndWait(-2, "scrolled down", () -> phone.intOf("ScrollList", "topIndex") == 1);
		Phone.pause(400);
		pressAndWait(-1, "scrolled up", () -> phone.intOf("ScrollList", "topIndex") == 0);

		// the limits: up at the top stays, down stops at the last page
		scrollList(-1);
		assertEquals(0, phone.intOf("ScrollList", "topIndex"));
		// lines.length + 2 presses always reach the last page, where topIndex stops at
		// lines.length - visible: 20 lines with 9 visible stop at 11.
		for (int i = 0; i < lines.length + 2; i++) {
			scrollList(-2);
		}
		assertEquals(lines.length - visible, phone.intOf("ScrollList", "topIndex"));

		// a list drawn without a scrollbar still scrolls smoothly while a key is held
		phone.takeOverFrames();
		// keyState and lastKeyCode are written directly so paint sees a key held, and a positive
		// scrollOffset afterwards shows a partial step up.
		phone.call("ScrollList", "configure", new Class[] { int.class, int.class, int.class, int.class, boolean.class, boolean.class },
				-1, -1, visible, 0, false, true);
		phone.set("ScrollList", "stepMode", 0);
		phone.set("ScrollList", "scrollOffset", 0);
		phone.set("GameCanvas", "keyState", 10000);
		phone.set("GameCanvas", "lastKeyCode", -1);
		phone.call("ScrollList", "paint", new Class[] { Graphics.class, int.class, int.class, int.class, int.class },
				Image.createImage(240, 320).getGraphics(), 120, 100, 1, 0);
		assertTrue("smooth step up", phone.intOf("ScrollList", "scrollOffset") > 0);
		// The game gets its frames back before the back key is sent.
		phone.resumeFrames();
		pressAndWait(-7, "back to the menu", () -> activeScene() == -1);
	}

	/** One row step, as from a key pressed apart from the one before. */
	private void scrollList(int key) {
		phone.set("ScrollList", "lastPressPhase", -1);
		phone.call("ScrollList", "handleKeyPress", new Class[] { int.class }, key);
	}

	@Test
	public void aboutShowsTextAndGoesBack() {
		phone = Phone.title("memory", false);
		open(3);
		phone.waitFor("about shown", () -> activeScene() == 3);
		String[] lines = (String[]) phone.get("ScrollList", "items");
		assertEquals("塔防游戏", lines[0]);
		// a touch on the back button in the bottom right corner
		phone.tap(215, 305);
		phone.waitFor("back to the menu", () -> activeScene() == -1);
	}

	@Test
	public void exitGoesBackOrQuitsTheMidlet() {
		phone = Phone.title("memory", false);
		open(4);
		phone.waitFor("exit question", () -> activeScene() == 4);
		assertTrue(((String[]) phone.get("ScrollList", "items"))[0].startsWith("确定要退出"));
		pressAndWait(-7, "back to the menu", () -> activeScene() == -1);
		// The strip still rests on entry 4, so -5 opens the question again.
		phone.key(-5);
		phone.waitFor("exit question again", () -> activeScene() == 4);
		Object game = MIDletBridge.getCurrentMIDlet();
		// only pressed: the MIDlet is gone before a release could reach it
		phone.hold(-6);
		phone.waitFor("MIDlet destroyed", () -> MIDletBridge.getCurrentMIDlet() != game);
		// A different MIDlet class afterwards shows the game's own MIDlet was destroyed.
		assertFalse("MainMIDlet".equals(String.valueOf(MIDletBridge.getCurrentMIDlet().getClass().getName())));
	}

	@Test
	public void pickerOpensOnlyFinishedLevelsAndGoesBack() {
		phone = Phone.title("memory", false);
		open(0);
		phone.waitFor("picker shown", () -> activeScene() == 0);
		// With no level finished only level 0 is open: right is refused and left does not wrap.
		assertEquals(0, phone.intOf("LevelSelectScreen", "finishedLevel"));
		phone.key(-4);
		// A refused key changes nothing to wait on, so a fixed pause gives it time to be handled.
		Phone.pause(300);
		assertEquals("level 2 is locked", 0, phone.intOf("LevelSelectScreen", "selectedLevel"));
		phone.key(-3);
		Phone.pause(300);
		assertEquals(0, phone.intOf("LevelSelectScreen", "selectedLevel"));
		pressAndWait(-7, "back to the menu", () -> activeScene() == -1);
	}

	@Test
	public void savedFinishedLevelOpensThreeLevelsAfterRestart() {
		// finishedLevel 2 is written to the file store, then the game is started again on that
		// store.
		phone = Phone.start("file");
		phone.call("GameScreen", "saveRecord", new Class[] { String.class, byte[].class }, "finishedLevel", new byte[] { 2 });
		phone.stop();

		phone = Phone.title("file", false);
		assertEquals(2, phone.intOf("LevelSelectScreen", "finishedLevel"));
		open(0);
		phone.waitFor("picker shown", () -> activeScene() == 0);
		for (int i = 0; i < 4; i++) {
			phone.key(-4);
			Phone.pause(200);
		}
		// finishedLevel 2 opens levels 0 to 2, so four right presses stop at 2.
		assertEquals("clamped to the last open level", 2, phone.intOf("LevelSelectScreen", "selectedLevel"));
		// The record is deleted so later runs on the file store start with no level finished.
		phone.call("RmsUtil", "deleteStore", new Class[] { String.class }, "finishedLevel");
	}
}
