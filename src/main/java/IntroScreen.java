import javax.microedition.lcdui.Graphics;

class IntroScreen extends Screen0 {
	public IntroScreen(int state) {
		super(state);
	}

	public void paint(Graphics g) {
		g.drawImage(ImageLoader.images[1], 0, 0, 0);
	}
}
