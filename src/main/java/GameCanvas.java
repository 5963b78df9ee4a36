/*
 * Full-screen canvas that runs the game loop and routes drawing, updates and input to a scene
 * module chosen by sceneState: 1 goes to SceneManager, 2 to GameScreen and 3 to ImageLoader's
 * loading screen. A thread running run calls updateScene and requests a repaint about every 100
 * ms, while the key and pointer callbacks record the latest input in static fields that other
 * classes can poll. show must run first, because startGame, flushFrame and the thread all use the
 * gameCanvas instance it creates.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    /**
     * 10000 while a key or touch is down, 20000 once it is up again.
     */
    public static int keyState = -1;
    public static int paintCount;
    public static boolean inputEnabled = true;
    public static int lastKeyCode;
    public static int lastKeyReleased;
    public static GameCanvas gameCanvas = null;
    /**
     * The scene number lives in a one-element array so the array itself can be handed to
     * ImageLoader.pushState, and any holder of it changes what paint, updateScene and the input
     * callbacks dispatch on. Its start value of -1 matches no case, so nothing is drawn or updated
     * until a scene is set.
     */
    public static int[] sceneState = { -1 };

    public static boolean running = true;

    public static final int getSceneState() {
        return sceneState[0];
    }

    public static final void setSceneState(int state) {
        sceneState[0] = state;
    }

    public static final void show(Display display) {
        gameCanvas = new GameCanvas();
        gameCanvas.setFullScreenMode(true);
        // The selector is the constant 0, so this shows the sound prompt with the title logo on a
        // 240 by 320 area, and passes it the canvas instead of showing the canvas here.
        switch (0) {
        case -1:
        case 0: {
            SoundPromptCanvas prompt = new SoundPromptCanvas(MainMIDlet.instance, gameCanvas);
            prompt.setLogoImage(GraphicsUtil.loadImageFromPath("/logo/title.png"));
            prompt.setSize(240, 320);
            prompt.setKeyCodes(-6, -7);
            display.setCurrent(prompt);
            break;
        }
        case 1:
            startGame();
            display.setCurrent(gameCanvas);
            break;
        case 2: {
            Thread thread = new Thread(gameCanvas);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            ImageLoader.setNextScene(1);
            ImageLoader.pushState(sceneState, 2);
            display.setCurrent(gameCanvas);
            break;
        }
        }
    }

    public static final void startGame() {
        Thread thread = new Thread(gameCanvas);
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        // Audio follows the choice made on the sound prompt, and is set before the first scene is
        // queued.
        AudioPlayer.active = SoundPromptCanvas.soundOn;
        ImageLoader.setNextScene(0);
        ImageLoader.pushState(sceneState, 1);
    }

    @Override
    protected final void paint(Graphics g) {
        paintCount++;
        g.setFont(GraphicsUtil.font);
        g.setClip(0, 0, 240, 320);
        // -1 sets every RGB bit, so each frame starts from a white 240 by 320 background before
        // the scene draws over it.
        g.setColor(-1);
        g.fillRect(0, 0, 240, 320);

        switch (sceneState[0]) {
        case 1:
            SceneManager.drawScenes(g);
            break;
        case 2:
            GameScreen.paint(g);
            break;
        case 3:
            ImageLoader.drawProgressBar(g);
            break;
        }
    }

    protected static final void updateScene() {
        switch (sceneState[0]) {
        case 1:
            SceneManager.updateScenes();
            break;
        case 2:
            GameScreen.updateFrame();
            break;
        case 3:
            ImageLoader.processNextScene();
            break;
        }
    }

    @Override
    protected final void keyPressed(int keyCode) {
        // While input is disabled, the last key and keyState are left unchanged.
        if (!inputEnabled) {
            return;
        }
        lastKeyCode = keyCode;
        keyState = 10000;

        switch (sceneState[0]) {
        case 1:
            SceneManager.keyPressed();
            break;
        case 2:
            GameScreen.keyPressed();
            break;
        case 3:
            ImageLoader.finishLoading(keyCode);
            break;
        }
    }

    @Override
    protected final void keyReleased(int keyCode) {
        if (!inputEnabled) {
            return;
        }
        lastKeyReleased = keyCode;
        keyState = 20000;

        switch (sceneState[0]) {
        case 1:
            SceneManager.keyReleased();
            break;
        case 2:
            GameScreen.keyReleased();
            break;
        }
    }

    @Override
    protected void pointerPressed(int x, int y) {
        // Pointer events are not gated by inputEnabled, and only a press reaches a scene; a
        // release just sets keyState.
        keyState = 10000;
        switch (sceneState[0]) {
        case 1:
            SceneManager.pointerPressed(x, y);
            break;
        case 2:
            GameScreen.onPointerPressed(x, y);
            break;
        }
    }

    @Override
    protected void pointerReleased(int x, int y) {
        keyState = 20000;
    }

    @Override
    protected final void showNotify() {
        AudioPlayer.resume();
    }

    @Override
    protected final void hideNotify() {
        AudioPlayer.stop();
    }

    public static final void flushFrame() {
        // repaint only queues a paint, and serviceRepaints blocks until it has run, so the frame
        // is on screen when flushFrame returns.
        gameCanvas.repaint();
        gameCanvas.serviceRepaints();
    }

    public final void run() {
        while (running) {
            long frameStart;
            // This runs before frameStart is taken, so its time is not counted in the 100 ms
            // frame.
            PurchaseMenu.tick();

            frameStart = System.currentTimeMillis();
            updateScene();
            repaint();

            // Wait out the rest of the 100 ms frame, sleeping every 16 spins
            int spinCount = 0;
            long now = System.currentTimeMillis();
            // Example: if the update and repaint took 30 ms, this waits about 70 ms more, sleeping
            // 10 ms on spins 0, 16, 32 and so on. An update of 100 ms or more skips the wait.
            while (now - frameStart < 100L) {
                now = System.currentTimeMillis();
                if ((spinCount & 15) == 0) {
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                spinCount++;
            }
            Thread.yield();
        }
    }
}
