/*
 * Opening sets the AudioPlayer volume by its active flag, then gives scene 1's menu a strip whose
 * second cell is 4 when active, else 5.
 */
import javax.microedition.lcdui.Graphics;

class ToggleScreen extends MenuScene {
	public ToggleScreen(int layer, int sceneId) {
		super(layer, sceneId);
	}

	public void open() {
		if (!AudioPlayer.active) {
			AudioPlayer.setVolume(5);
		} else {
			AudioPlayer.setVolume(0);
		}
		((StageMenu) SceneManager.getScene(1))
				.setStripCells(new byte[] { 0,
						(byte) (AudioPlayer.active ? 4 : 5), 1, 2, 3 });

	}

	public void paint(Graphics g) {
	}

	public void onKey(int key) {
	}
}
