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
		phone.stop();
	}
}
