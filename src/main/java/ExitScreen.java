/*
 * Shows an exit confirmation screen whose body text is read from the bundled UTF-8 resource
 * /text/exit.txt. The text is wrapped to 220 pixels and drawn through the shared ScrollList, with
 * soft-key buttons in the bottom corners. open must run before paint, because it fills
 * ScrollList.items and makes this scene active. The left soft key or its on-screen button quits
 * the application, and the right one returns to returnSceneId.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 退出
 *
 */
class ExitScreen extends MenuScene {

	public int baseColor = 4338481;
	public int outlineColor = 1776411;
	public int textColor = 16777215;

	public ExitScreen(int layer, int sceneId) {
		super(layer, sceneId);
	}

	public void paint(Graphics g) {
		g.drawImage(ImageLoader.images[6],0, 0, 0);

		// The title image holds four equal cells side by side; offset -3 cell widths shows the
		// fourth cell, centered horizontally around y 40.
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[3],
				(240 - ImageLoader.imageWidths[3] / 4) >> 1,
				40 - ImageLoader.imageHeights[3] / 2,
				ImageLoader.imageWidths[3] / 4, ImageLoader.imageHeights[3],
				-(ImageLoader.imageWidths[3] / 4) * 3, 0);

		g.setClip(0, 0, 240, 320);

		// The row count is 280 divided by the row height, so the visible row count follows the
		// font height.
		ScrollList.configure(textColor, outlineColor, 280 / ScrollList.rowHeight, 235, true, true);

		ScrollList.paint(g, 120, 160, 1, 1);

		final int btnCellWidth = ImageLoader.imageWidths[15] / 4;
		// The button strip has four cells: the third is drawn bottom-left and the fourth
		// bottom-right, at the same rectangles onPointer tests.
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 0, 320
				- ImageLoader.imageHeights[15], btnCellWidth,
				ImageLoader.imageHeights[15], -btnCellWidth * 2, 0);
		
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 240
				- btnCellWidth, 320 - ImageLoader.imageHeights[15],
				btnCellWidth, ImageLoader.imageHeights[15], -btnCellWidth * 3,
				0);
	}

	public void onKey(int keyCode) {
		switch (keyCode) {
		case -6: // left soft key
			MainMIDlet.quitApp();
			break;

		case -7: // right soft key
			SceneManager.setActiveSceneId(returnSceneId);
			break;
		}
	}

	/**
	 * Taps become the soft-key codes so the actions live only in onKey; a tap outside both buttons
	 * does nothing.
	 */
	protected void onPointer(int x, int y) {
		int key = 0;

		final int btnCellWidth = ImageLoader.imageWidths[15] / 4;
		HitArea leftButton = new HitArea(0, 320 - ImageLoader.imageHeights[15],
				btnCellWidth, ImageLoader.imageHeights[15]);
		HitArea rightButton = new HitArea(240 - btnCellWidth, 320
				- ImageLoader.imageHeights[15], btnCellWidth,
				ImageLoader.imageHeights[15]);

		if (leftButton.contains(x, y)) {
			key = -6;
		} else if (rightButton.contains(x, y)) {
			key = -7;
		} else {
			return;
		}
		onKey(key);
	}

	public void open() {
		super.open();

		// ScrollList is static and shared with other screens, so it is reset before this screen's
		// lines replace its items.
		ScrollList.reset();

		final String strJarText = GraphicsUtil.readResourceTextCharset("/text/exit.txt", "UTF-8");

		ScrollList.items = GraphicsUtil.wrapText(strJarText, 220,
				GraphicsUtil.font);

		SceneManager.setActiveSceneId(sceneId);
	}
}
