import javax.microedition.lcdui.Graphics;

/**
 * Every hook is empty, so a subclass overrides only the ones it needs.
 */
class Screen0 {
    public int id = 0;

    public Screen0(int id) {
        this.id = id;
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
