import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class StartTest {
	@Test
	public void soundPromptLeadsToTitleMenuWithMusic() {
		Phone phone = Phone.title("memory", true);
		assertTrue(phone.is("SoundPromptCanvas", "soundOn"));
		assertTrue(phone.is("AudioPlayer", "active"));
		// the track is started on the game thread right after the loading bar filled
		phone.waitFor("title track", () -> phone.get("AudioPlayer", "player") != null);
		assertEquals("title", phone.get("AudioPlayer", "currentTrack"));
		phone.waitFor("music playing", () -> ((Player) phone.get("AudioPlayer", "player")).getState() == Player.STARTED);
		assertEquals(-1, phone.intAt("SceneManager", "activeSceneId", 0));
		assertEquals("GameCanvas", phone.current());

		// two values queued for one load: when it ends, the title menu is back
		int[] first = { 0 };
		int[] second = { 0 };
		phone.call("ImageLoader", "pushState", new Class[] { int[].class, int.class }, first, 7);
		phone.call("ImageLoader", "pushState", new Class[] { int[].class, int.class }, second, 8);
		phone.set("ImageLoader", "loadProgress", 240);
		phone.waitFor("load ended", () -> second[0] == 8);
		assertEquals(7, first[0]);
		phone.waitFor("title menu again", () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
		phone.stop();
	}
}
