import javax.microedition.lcdui.Graphics;

/**
 * Every hook is empty, so a subclass overrides only the ones it needs. layer tells SceneManager
 * when the scene is shown.
 */
class Scene {
    public int layer = 0;

    public Scene(int layer) {
        this.layer = layer;
    }

    public void paint(Graphics g) {
    }

    public void update() {
    }

    public void onKey(int key) {
    }

    protected void onPointer(int x, int y) {
    }
}
