/*
 * Scene whose paint only draws image 1 at the top-left corner.
 */
import javax.microedition.lcdui.Graphics;

class IntroScreen extends Scene {
	public IntroScreen(int layer) {
		super(layer);
	}

	public void paint(Graphics g) {
		g.drawImage(ImageLoader.images[1], 0, 0, 0);
	}
}
