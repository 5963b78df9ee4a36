/*
 * Shows the help text as a scrolling list: open resets the shared ScrollList and fills it with
 * /text/help.txt wrapped to 220 pixels, paint draws it under a title and a back button, and taps
 * become the same key codes that onKey passes on to the list.
 */
import javax.microedition.lcdui.Graphics;

class HelpScreen extends MenuScene {
    public int bgColor = 4338481;
    public int outlineColor = 1776411;
    public int textColor = 16777215;

    public HelpScreen(int layer, int sceneId) {
        super(layer, sceneId);
    }

    public void paint(Graphics g) {
        g.drawImage(ImageLoader.images[6], 0, 0, 0);
        // The shift binds after the subtraction, so a strip 400 wide gives a 100-wide slice at x
        // (240 - 100) >> 1 = 70, and the -width/4 offset shows its second quarter.
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[3], 240 - ImageLoader.imageWidths[3] / 4 >> 1, 40 - ImageLoader.imageHeights[3] / 2, ImageLoader.imageWidths[3] / 4, ImageLoader.imageHeights[3], -ImageLoader.imageWidths[3] / 4, 0);
        g.setClip(0, 0, 240, 320);
        ScrollList.configure(textColor, outlineColor, 195 / ScrollList.rowHeight, 235, true, true);
        ScrollList.paint(g, 120, 100, 1, 0);
        int backWidth = ImageLoader.imageWidths[15] / 4;
        // An offset of three quarter widths shows the strip's last quarter in the bottom-right
        // corner.
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 240 - backWidth, 320 - ImageLoader.imageHeights[15], backWidth, ImageLoader.imageHeights[15], -backWidth * 3, 0);
    }

    public void onKey(int key) {
        switch (key) {
            case -7 -> SceneManager.setActiveSceneId(returnSceneId);
        }
        ScrollList.handleKeyPress(key);
    }

    protected void onPointer(int x, int y) {
        int backWidth = ImageLoader.imageWidths[15] / 4;
        HitArea back = new HitArea(240 - backWidth, 320 - ImageLoader.imageHeights[15], backWidth, ImageLoader.imageHeights[15]);
        HitArea up = new HitArea(0, 90, 240, 160);
        HitArea down = new HitArea(0, 250, 240, 160);
        int key;
        if (back.contains(x, y)) {
            key = -7;
        } else if (up.contains(x, y)) {
            key = -1;
        } else if (down.contains(x, y)) {
            key = -2;
        } else {
            return;
        }

        this.onKey(key);
    }

    public void open() {
        super.open();
        ScrollList.reset();
        String[] lines = GraphicsUtil.wrapText(GraphicsUtil.readResourceTextCharset("/text/help.txt", "UTF-8"), 220, GraphicsUtil.font);
        ScrollList.items = lines;
        SceneManager.setActiveSceneId(sceneId);
    }
}
