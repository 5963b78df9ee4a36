/*
 * Runs one tower-defence level. initLevel copies the chosen level's spawn groups and resets shared
 * state. During play, updateFrame advances enemies, towers and spawning each frame, and paint
 * draws the world with a HUD or an overlay chosen by state. Input reaches keyPressed through
 * GameCanvas.lastKeyCode; the pointer handlers turn taps into the same key codes and then call
 * keyPressed, so touch and keys share one path. All state is static, so only one level runs at a
 * time, and level progress is stored through the record store helpers at the end.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class GameScreen {

    /**
     * Selects which paint, key and pointer handler runs, using one of the STATE_ constants below.
     * updateFrame only does work in STATE_PLAY, so the world pauses in the menu, tower and shop
     * screens.
     */
    public static int state = 0;

    /**
     * Camera offset in map pixels; paintWorld translates the graphics by its negation before
     * drawing world content. scrollWorld keeps cameraX between 0 and mapWidth - 240.
     */
    private static int cameraX, cameraY;
    
    /**
     * Size of the map image, set by initLevel. mapWidth bounds camera scrolling and places the
     * spawn area at the right edge of the map.
     */
    public static int mapWidth, mapHeight;

    public static final int STATE_PLAY = 0;
    public static final int STATE_MENU = 1;
    public static final int STATE_TOWERS = 2;

    public static final int STATE_SHOP = 3;

    private static SpriteAnimation uiSprite = null;//聚集地界面底层动画
    
    public static SpriteAnimation houseSprite = null;//聚集地房子

    public static byte worldState = 0;//0-正常 1-放置武器 2-有武器废弃 3-房子坍塌
    
    private static int houseX;
    
    /**
     * Vertical offset of the house sprite. It is also added to the goal area's y, so the goal
     * lines up with where the house is drawn.
     */
    private static int uiHeight = 40;

    /**
     * House life in the range 0..1000. The HUD shows houseLife / 10, so full life reads as 100;
     * reaching 0 starts the collapse in updateEnemies.
     */
    public static int houseLife = 1000;
    /**
     * Currency spent on placing and upgrading towers; resetState sets it back to 100 for each
     * level.
     */
    public static int points = 100;
    
    public static boolean isGameOver = false;
    public static boolean isLevelClear = false;

    public static final int CAMERA_PAN_SPEED = 15;
    
    //四个出兵点位置(0-x 1-y 2-x 3-y ……)
    public static final int[] spawnPoints = {170, 200, 215, 200, 170, 270, 215, 270};

    /**
     * Number of placed towers, resynced to towers.size() after each placement. It also indexes
     * spawnPoints, which holds two entries per tower.
     */
    public static byte towerCount = 0;
    
    //防御塔列表
    private static Vector towers = new Vector();

    //敌人列表
    public static Vector enemies = new Vector();

    /**
     * The spawn area starts at x = mapWidth, just past the right edge of the map, and covers its
     * lower part. goalArea is a thin strip on the house. initLevel sets both.
     */
    public static BoundsRect spawnArea;
    public static BoundsRect goalArea;
    
    //每关的刷怪组：0-数量 1-开始刷怪的帧(负数不刷) 2-刷怪间隔 3-间隔计时 4-已刷数量
    private static int[][][] levelData = {
        {{6, 20, 40, 0, 0}},
        {{8, 20, 35, 0, 0}, {4, 150, 60, 0, 0}},
        {{8, 20, 30, 0, 0}, {6, 100, 50, 0, 0}, {3, 250, 80, 0, 0}},
        {{10, 20, 30, 0, 0}, {8, 80, 45, 0, 0}, {5, 200, 60, 0, 0}, {3, 300, 90, 0, 0}},
        {{10, 20, 25, 0, 0}, {8, 60, 40, 0, 0}, {6, 150, 50, 0, 0}, {4, 250, 70, 0, 0}, {3, 350, 90, 0, 0}},
        {{12, 20, 25, 0, 0}, {10, 50, 35, 0, 0}, {8, 120, 45, 0, 0}, {6, 200, 60, 0, 0}, {4, 300, 80, 0, 0}, {2, 400, 120, 0, 0}},
        {{15, 20, 30, 0, 0}, {12, 50, 35, 0, 0}, {10, 100, 40, 0, 0}, {8, 150, 50, 0, 0}, {6, 200, 60, 0, 0}, {4, 300, 80, 0, 0}},
    };
    
    /**
     * Working copy of the selected level's rows from levelData, made in initLevel. updateEnemies
     * writes the timer and count columns and, on level 6, the interval column, so the template in
     * levelData stays untouched for replays.
     */
    private static int[][] spawnGroups = null;

    /**
     * Frames since the level started, counted only while enemies remain to spawn or are still
     * alive. The start frames in column 1 of each spawn group are compared against it.
     */
    private static int tick;

    /**
     * Sum of column 0 over the level's groups, counting only positive values. The level is clear
     * once spawnedEnemies reaches this sum and no enemy is left.
     */
    private static int totalEnemies;
    private static int spawnedEnemies;

    /**
     * Offset 0..4 that shifts the two HUD arrows by one pixel per paint, wrapping after 5 frames.
     */
    private static int blinkFrame = 0;

    /**
     * Highlighted entry of the pause menu, 0..3, wrapping in both directions. resetState does not
     * clear it, so it carries over between levels.
     */
    private static int selectedMenuEntry = 0;

    /**
     * Created lazily by openTowerReel the first time the tower screen opens, then kept; resetState
     * only rewinds its window.
     */
    private static ScrollReel towerReel = null;

    /**
     * Set by updateTowerReel once a new tower is paid for. paintTowerReel builds and places the
     * tower on its next call and clears the flag.
     */
    private static boolean placeTowerPending = false;

    /**
     * True while the level-up effect plays; paintTowerReel clears it when the effect's frame wraps
     * back to 0.
     */
    private static boolean effectVisible = false;

    /**
     * Built together with the tower reel and played after each placement or upgrade.
     */
    private static SpriteAnimation levelUpEffect;

    /**
     * Prepares the level at LevelSelectScreen.selectedLevel. resetState must run first because it
     * zeroes totalEnemies, which the loop below accumulates into. Sprites are loaded again on
     * every call. Example: mapHeight 320 gives spawnY 320 * 120 / 320 = 120 and spawnHeight 200.
     * For goalX the division happens first, so a house 143 wide gives 143 / 7 * 6 = 20 * 6 = 120.
     */
    public static final void initLevel() {
        GraphicsUtil.logDebug("Initialization Body");

        resetState();

        //初始化敌人

        for (int i = 0; i < levelData[LevelSelectScreen.selectedLevel].length; i++) {
            if (levelData[LevelSelectScreen.selectedLevel][i][0] > 0) {
                totalEnemies += levelData[LevelSelectScreen.selectedLevel][i][0];
            }
        }

        // Row-by-row deep copy. Copying only the outer array would share rows with levelData, and
        // their counters and shrunken intervals would carry into the next play of the same level.
        spawnGroups = new int[levelData[LevelSelectScreen.selectedLevel].length][];
        for (int i = 0; i < spawnGroups.length; ++i) {
            spawnGroups[i] = new int[levelData[LevelSelectScreen.selectedLevel][i].length];

            for (int j = 0; j < spawnGroups[i].length; ++j) {
                spawnGroups[i][j] = levelData[LevelSelectScreen.selectedLevel][i][j];
            }
        }

        uiSprite = new SpriteAnimation("/sprite/inside_ui.sprite", "/image/inside_ui/");
        houseSprite = new SpriteAnimation("/sprite/house.sprite", "/image/house/");
        houseSprite.updateBounds();

        //地图宽 高
        mapWidth = ImageLoader.images[5].getWidth();
        mapHeight = ImageLoader.images[5].getHeight();

        //-------------设置边界---------------

        int spawnX = mapWidth;
        int spawnY = mapHeight * 120 / 320;
        int spawnWidth = 30;
        int spawnHeight = mapHeight - spawnY;//地图大小 - 修正值


        spawnArea = new BoundsRect(spawnX, spawnY, spawnWidth, spawnHeight);

        // The goal strip is 5 pixels wide at six sevenths of the house width. It runs from 163/223
        // of the house height down to 10 pixels above the house bottom, shifted by uiHeight to
        // match where the house is drawn.
        int goalX = houseSprite.boundsWidth / 7 * 6;
        int goalTop = houseSprite.boundsHeight * 163 / 223;
        int goalWidth = 5;
        int goalHeight = houseSprite.boundsHeight - goalTop - 10;
        int goalY = goalTop + uiHeight;
        goalArea = new BoundsRect(goalX, goalY, goalWidth, goalHeight);
        
    }

    /**
     * Restores per-level values so a level can be replayed: play state, full life, 100 points,
     * zeroed counters, empty tower and enemy lists. If the tower reel already exists, its window
     * goes back to entries 0..5.
     */
    private static final void resetState() {
        state = STATE_PLAY;
        worldState = 0;
        GameScreen.cameraX = 0;
        GameScreen.cameraY = 0;

        houseLife = 1000;
        points = 100;
        isGameOver = false;

        isLevelClear = false;
        towerCount = 0;

        tick = 0;
        spawnedEnemies = 0;
        totalEnemies = 0;

        towers.removeAllElements();
        enemies.removeAllElements();

        // Clearing every Actor.spawned flag makes paintTowerReel show each reel position as not
        // yet placed.
        for (int i = 0; i < Actor.spawned.length; ++i) {
            Actor.spawned[i] = false;
        }

        if (towerReel != null) {
            towerReel.setWindow(new byte[]{0, 1, 2, 3, 4, 5}, 0, 3);
        }

        PurchaseMenu.lifeRestorePending = false;
    }

    /**
     * Only STATE_SHOP replaces the whole screen; the menu and tower screens are drawn over a
     * freshly painted world.
     */
    protected static final void paint(Graphics g) {
        switch (state) {
            case STATE_PLAY:
                paintWorld(g);
                break;
            case STATE_MENU:
                paintWorld(g);
                paintGameMenu(g);
                break;
            case STATE_TOWERS:
                paintWorld(g);
                paintTowerReel(g);
                break;
            case STATE_SHOP:
                PurchaseMenu.drawMenu(g);
                break;
        }
    }

    /**
     * Acts on GameCanvas.lastKeyCode, which the caller or the pointer handlers set beforehand.
     * keyReleased below does nothing.
     */
    protected static final void keyPressed() {
        switch (state) {
            case STATE_PLAY:
                updatePlay();
                break;
            case STATE_MENU:
                updateGameMenu();
                break;
            case STATE_TOWERS:
                updateTowerReel();
                break;
            case STATE_SHOP:
                PurchaseMenu.handleKeyInput();
                break;
        }
    }

    protected static final void keyReleased() {
    }

    //和keyPressed()实现相似效果
    protected static final void onPointerPressed(int x, int y) {
        // Each handler below converts the touch point to a key code, stores it in
        // GameCanvas.lastKeyCode and calls keyPressed. A tap that hits no area is ignored.
        switch (state) {
            case STATE_PLAY:
                handlePlayPress(x, y);
                break;
            case STATE_MENU:
                handleGameMenuPress(x, y);
                break;
            case STATE_TOWERS:
                handleTowerReelPress(x, y);
                break;
            case STATE_SHOP:
                PurchaseMenu.handlePointerPressed(x, y);
                break;
        }
    }

    /**
     * Areas are tested in order, so the bottom buttons win over the left and right halves they
     * overlap. For example, a tap at (100, 300) lies in both towersArea and leftArea and becomes
     * -5, which updatePlay uses to open the tower screen. After game over or level clear, every
     * tap becomes -7.
     */
    private static final void handlePlayPress(int x, int y) {
        int keyCode = 0;

        HitArea leftArea = new HitArea(0, 0, 120, 320);
        HitArea rightArea = new HitArea(120, 0, 120, 320);

        HitArea towersArea = new HitArea(76, 268, 89, 52);
        HitArea shopArea = new HitArea(0, 232, 76, 88);
        HitArea menuArea = new HitArea(165, 268, 75, 52);

        if (isGameOver || isLevelClear) {
            keyCode = -7;
        } else if (towersArea.contains(x, y)) {
            keyCode = -5;
        } else if (shopArea.contains(x, y)) {
            keyCode = -6;
        } else if (menuArea.contains(x, y)) {
            keyCode = -7;
        } else if (leftArea.contains(x, y)) {
            keyCode = -3;
        } else if (rightArea.contains(x, y)) {
            keyCode = -4;
        } else {
            return;
        }

        GameCanvas.lastKeyCode = keyCode;
        keyPressed();
    }

    /**
     * The soft-key areas are each a quarter of image 15's width, at the two bottom corners. A tap
     * on a list row only moves the highlight; a second tap on the already highlighted row sends
     * -6, which updateGameMenu treats as confirm. Taps outside every area are dropped.
     */
    private static final void handleGameMenuPress(int x, int y) {
        int keyCode = 0;

        int buttonWidth = ImageLoader.imageWidths[15] / 4;
        HitArea okArea = new HitArea(0, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15]);
        HitArea backArea = new HitArea(240 - buttonWidth, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15]);

        if (okArea.contains(x, y)) {
            keyCode = -6;
        } else if (backArea.contains(x, y)) {
            keyCode = -7;
        } else {
            // Same geometry as paintGameMenu: rows are 3 pixels apart and the list is centred on
            // 240x320. With a row height of 30, spacing is 33, listHeight is 129 and listY is (320
            // - 129) >> 1 = 95, so row 2 starts at y 161.
            int spacing = ImageLoader.imageHeights[24] + 3;
            int listHeight = ImageLoader.imageHeights[24] * 4 + 9;
            int listX = (240 - ImageLoader.imageWidths[24]) >> 1;
            int listY = (320 - listHeight) >> 1;

            for (int i = 0; i < 4; ++i) {
                HitArea itemArea = new HitArea(listX, listY + i * spacing, ImageLoader.imageWidths[24], ImageLoader.imageHeights[24]);

                if (itemArea.contains(x, y)) {
                    if (selectedMenuEntry == i) {
                        keyCode = -6;
                        GameCanvas.lastKeyCode = keyCode;
                        keyPressed();
                        return;
                    }
                    selectedMenuEntry = i;
                }
            }
            return;
        }

        GameCanvas.lastKeyCode = keyCode;
        keyPressed();
    }

    /**
     * The bottom corners send -6 and -7. The two boxes beside the reel send -3 and -4, which
     * updateTowerReel passes to towerReel.scroll.
     */
    private static final void handleTowerReelPress(int x, int y) {
        int keyCode = 0;

        int buttonWidth = ImageLoader.imageWidths[15] / 4;
        HitArea leftArea = new HitArea(0, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15]);
        HitArea rightArea = new HitArea(240 - buttonWidth, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15]);

        HitArea topLeftArea = new HitArea(28, 77, 68, 74);
        HitArea topRightArea = new HitArea(154, 77, 68, 74);

        if (leftArea.contains(x, y)) {
            keyCode = -6;
        } else if (rightArea.contains(x, y)) {
            keyCode = -7;
        } else if (topLeftArea.contains(x, y)) {
            keyCode = -3;
        } else if (topRightArea.contains(x, y)) {
            keyCode = -4;
        } else {
            return;
        }

        GameCanvas.lastKeyCode = keyCode;
        keyPressed();
    }

    /**
     * Called once per frame. In play, the camera pans only while GameCanvas.keyState equals 10000;
     * enemies, towers and spawning then advance.
     */
    public static final void updateFrame() {
        switch (state) {
            case STATE_PLAY:
                if (GameCanvas.keyState == 10000) {
                    scrollWorld();
                }

                updateEnemies();
                break;
        }
    }

    /**
     * Draw order matters here. The house is drawn in two layers, 0 and 1, with the towers between
     * them. Damage numbers are drawn in a second pass after all enemies, so no enemy covers them.
     * The camera translation is undone before the HUD, which stays fixed on the 240x320 screen.
     */
    private static final void paintWorld(Graphics g) {
        g.translate(-cameraX, -cameraY);

        g.drawImage(ImageLoader.images[5], 0, 0, 0);

        if (!isGameOver) {
            if (worldState != 3) {
                houseSprite.draw(g, houseX, GameScreen.uiHeight, 0);
            }

            for (int i = 0; i < towers.size(); ++i) {
                Actor tower = (Actor) towers.elementAt(i);
                tower.draw(g);
            }

            if (worldState != 3) {
                houseSprite.draw(g, houseX, GameScreen.uiHeight, 1);
            }

            // Layer 2 shows for one paint only, since worldState drops back to 0 right after. In
            // state 3 the collapse animation advances one frame per paint, and the game ends once
            // its frame index wraps to 0.
            if (worldState == 2) {
                houseSprite.draw(g, houseX, GameScreen.uiHeight, worldState);
                worldState = 0;
            } else if (worldState == 3) {
                houseSprite.setCurrentIndex(3);
                houseSprite.draw(g, houseX, GameScreen.uiHeight);
                houseSprite.advanceFrame();

                if (houseSprite.getCurrentFrame() == 0) {
                    isGameOver = true;
                }
            }
        }

        for (int i = 0; i < enemies.size(); ++i) {
            Monster enemy = (Monster) enemies.elementAt(i);
            enemy.draw(g);
        }

        for (int i = 0; i < enemies.size(); ++i) {
            Monster enemy = (Monster) enemies.elementAt(i);
            enemy.drawDamageNumbers(g);
        }

        g.translate(cameraX, cameraY);

        g.setClip(0, 0, 240, 320);

        uiSprite.draw(g, 0, 320);
        uiSprite.advanceFrame();

        // Life is clamped before display, so the HUD never shows a negative value.
        if (houseLife < 0) {
            houseLife = 0;
        }

        // Numbers are drawn from digit strips whose cell width is a tenth of the image width. Life
        // shows in tens, so 735 reads as 73.
        GraphicsUtil.drawImageNumber(g, "" + (houseLife / 10), 15, 300, ImageLoader.imageWidths[8] / 10, ImageLoader.imageHeights[8], 0, ImageLoader.images[8]);
        GraphicsUtil.drawImageNumberRight(g, "" + points, 235, 300, ImageLoader.imageWidths[9] / 10, ImageLoader.imageHeights[9], 0, ImageLoader.images[9]);
        // Both arrows come from image 16, the left one from its left half and the right one from
        // its right half. blinkFrame moves each one inward by up to 4 pixels.
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[16], 2 + blinkFrame, 8, ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16], 0, 0);
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[16], 240 - ImageLoader.imageWidths[16] / 2 - 2 - blinkFrame, 8, ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16], -ImageLoader.imageWidths[16] / 2, 0);
        blinkFrame = ++blinkFrame % 5;

        // Each overlay image is fetched and released within the same paint.
        if (isGameOver) {
            g.setClip(0, 0, 240, 320);
            paintBackground(g);
            g.drawImage(ImageLoader.getImage(23), 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            ImageLoader.releaseImage(23);
        } else if (isLevelClear) {
            g.setClip(0, 0, 240, 320);
            paintBackground(g);
            g.drawImage(ImageLoader.getImage(22), 120, 160, Graphics.VCENTER | Graphics.HCENTER);
            ImageLoader.releaseImage(22);
        }
    }

    /**
     * Draws four row backgrounds centred on screen and an icon on each row taken from a 5-cell
     * vertical strip in image 4. It then adds a marker beside the selected row and the two
     * soft-key labels.
     */
    private static final void paintGameMenu(Graphics g) {
        g.setClip(0, 0, 240, 320);
        paintBackground(g);

        int spacing = ImageLoader.imageHeights[24] + 3;
        int listHeight = ImageLoader.imageHeights[24] * 4 + 9;
        int listX = (240 - ImageLoader.imageWidths[24]) >> 1;
        int listY = (320 - listHeight) >> 1;

        for (int i = 0; i < 4; ++i) {
            g.drawImage(ImageLoader.images[24], listX, listY + i * spacing, 0);
        }

        // Subtraction binds tighter than the shift, so iconX is (240 - width) / 2 - 6; a 40-wide
        // strip gives 94. Rows 0, 2 and 3 use cells 0, 1 and 2. Row 1 uses cell 3 or 4 depending
        // on AudioPlayer.active.
        int iconHeight = ImageLoader.imageHeights[4] / 5;
        int iconX = (240 - ImageLoader.imageWidths[4] >> 1) - 6;

        for (int i = 0; i < 4; ++i) {
            switch (i) {
                case 0:
                    GraphicsUtil.drawImageClipped(g, ImageLoader.images[4], iconX, listY + (ImageLoader.imageHeights[24] - iconHeight) / 2 + i * spacing + 2, ImageLoader.imageWidths[4], iconHeight, 0, -i * iconHeight);
                    break;
                case 2:
                    GraphicsUtil.drawImageClipped(g, ImageLoader.images[4], iconX, listY + (ImageLoader.imageHeights[24] - iconHeight) / 2 + i * spacing + 2, ImageLoader.imageWidths[4], iconHeight, 0, -1 * iconHeight);
                    break;
                case 3:
                    GraphicsUtil.drawImageClipped(g, ImageLoader.images[4], iconX, listY + (ImageLoader.imageHeights[24] - iconHeight) / 2 + i * spacing + 2, ImageLoader.imageWidths[4], iconHeight, 0, -2 * iconHeight);
                    break;
                case 1:
                    int frame = AudioPlayer.active ? 3 : 4;
                    GraphicsUtil.drawImageClipped(g, ImageLoader.images[4], iconX, listY + (ImageLoader.imageHeights[24] - iconHeight) / 2 + i * spacing + 2, ImageLoader.imageWidths[4], iconHeight, 0, -frame * iconHeight);
                    break;
            }
        }

        // The marker is right-aligned to the row and pushed 4 pixels further right. Its y follows
        // selectedMenuEntry * spacing.
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[25], listX + ImageLoader.imageWidths[24] - ImageLoader.imageWidths[25] + 4, listY + (ImageLoader.imageHeights[24] - iconHeight) / 2 + selectedMenuEntry * spacing + 3, ImageLoader.imageWidths[25], ImageLoader.imageHeights[25], 0, 0);

        // Image 15 holds four labels, each a quarter of its width; this screen shows the third
        // label on the left and the fourth on the right.
        int buttonWidth = ImageLoader.imageWidths[15] / 4;
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 0, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15], -buttonWidth * 2, 0);
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 240 - buttonWidth, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15], -buttonWidth * 3, 0);
    }

    /**
     * Called every time the tower screen opens, but builds the reel only once. Reel cells are a
     * twelfth of image 18's width.
     */
    private static final void openTowerReel() {
        if (towerReel != null) {
            return;
        }

        towerReel = new ScrollReel(true);
        towerReel.setWindow(new byte[]{0, 1, 2, 3, 4, 5}, 0, 3);
        towerReel.setCellSize(ImageLoader.imageWidths[18] / 12, ImageLoader.imageHeights[18]);
        towerReel.setMargin(10);
        towerReel.setSpeed((byte) 20);

        levelUpEffect = new SpriteAnimation("/sprite/up_level_effect.sprite", "/image/up_level_effect/");
        levelUpEffect.updateBounds();
    }

    /**
     * Linear search for the placed tower whose actorType equals the reel position; returns null
     * when none matches. selected is reset to null after each miss, so a full miss does not return
     * the last tower.
     */
    private static final Actor findSelectedTower() {
        Actor selected = null;

        for (int i = 0; i < towers.size(); ++i) {
            selected = (Actor) towers.elementAt(i);

            if (selected.actorType == towerReel.getPosition()) {
                break;
            }

            selected = null;
        }

        return selected;
    }

    /**
     * Tiles image 21 over the screen. The extra row and column cover the remainder when 320 or 240
     * is not a multiple of the tile size; for example, a tile 50 tall gives 320 / 50 + 1 = 7 rows.
     */
    private static final void paintBackground(Graphics g) {
        int rows = 320 / ImageLoader.imageHeights[21] + 1;
        int columns = 240 / ImageLoader.imageWidths[21] + 1;

        for (int y = 0; y < rows; ++y) {
            for (int x = 0; x < columns; ++x) {
                g.drawImage(ImageLoader.images[21], x * ImageLoader.imageWidths[21], y * ImageLoader.imageHeights[21], 0);
            }
        }
    }

    private static final void paintTowerReel(Graphics g) {
        g.setClip(0, 0, 240, 320);
        paintBackground(g);

        g.drawImage(ImageLoader.images[7], 120, 160, Graphics.VCENTER | Graphics.HCENTER);

        byte[] currentSet = towerReel.getValues();
        byte[] adjustedSet = new byte[currentSet.length];

        // Entries whose Actor.spawned flag is set are drawn with the cell 6 further on in image
        // 18, which holds 12 cells. For example, entry 2 uses cell 8 once flag 2 is set. Values
        // already at 6 or more are not shifted again.
        for (int i = 0; i < currentSet.length; ++i) {
            if (Actor.spawned[i] && currentSet[i] < 6) {
                adjustedSet[i] = (byte) (currentSet[i] + 6);
            } else {
                adjustedSet[i] = currentSet[i];
            }
        }

        towerReel.remap(adjustedSet);
        towerReel.draw(g, (240 - towerReel.getClipWidth() >> 1) + 6, 85, ImageLoader.images[18]);

        // The centre icon uses the current reel value modulo 6, so values 6..11 pick the same icon
        // as 0..5; image 20 holds six icons.
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[20], 109, 158, ImageLoader.imageWidths[20] / 6, ImageLoader.imageHeights[20], -towerReel.getCurrentValue() % 6 * ImageLoader.imageWidths[20] / 6, 0);
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[16], 30, 115 - ImageLoader.imageHeights[16] / 2, ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16], 0, 0);
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[16], 120 + ImageLoader.imageWidths[16] / 2 + 70, 115 - ImageLoader.imageHeights[16] / 2, ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16], -ImageLoader.imageWidths[16] / 2, 0);

        int position = towerReel.getPosition();
        Actor selected;

        // Placement happens here rather than in updateTowerReel. The reel position picks one of
        // six tower classes, and the tower goes to the towerCount-th pair of spawnPoints; the
        // second tower (towerCount 1) goes to (215, 200). updateTowerReel only sets the flag while
        // towerCount is below 4, which keeps the index inside the four pairs.
        if (placeTowerPending) {
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[19], 100, 100, ImageLoader.imageWidths[19], ImageLoader.imageHeights[19], 0, 0);
            selected = null;

            switch (position) {
                case 0:
                    selected = new ArrowShooter();
                    break;
                case 1:
                    selected = new ThrowingActor();
                    break;
                case 2:
                    selected = new Seeker();
                    break;
                case 3:
                    selected = new SlowingSeeker();
                    break;
                case 4:
                    selected = new HomingShooter();
                    break;
                case 5:
                    selected = new SplashSeeker();
                    break;

            }

            selected.setPosition(spawnPoints[towerCount * 2], spawnPoints[towerCount * 2 + 1]);
            towers.addElement(selected);

            towerCount = (byte) towers.size();
            placeTowerPending = false;
            effectVisible = true;
        }

        if (effectVisible) {
            g.setClip(0, 0, 240, 320);
            levelUpEffect.draw(g, 90, 80);
            levelUpEffect.advanceFrame();

            if (levelUpEffect.getCurrentFrame() == 0) {
                effectVisible = false;
            }
        }

        // When Actor.spawned[position] is set, the left column shows the placed tower's current
        // level (1-based), damage and interval. Otherwise it shows placeholder cell 10 of image
        // 12, twice per row.
        selected = findSelectedTower();
        int itemWidth;

        if (Actor.spawned[position]) {
            itemWidth = ImageLoader.imageWidths[12] / 11;

            GraphicsUtil.drawImageNumberCentered(g, String.valueOf(selected.level + 1), 92, 196, itemWidth, ImageLoader.imageHeights[12] / 2, -ImageLoader.imageHeights[12] / 2, ImageLoader.images[12]);
            GraphicsUtil.drawImageNumberCentered(g, "" + Actor.damages[selected.actorType][selected.level], 92, 209, itemWidth, ImageLoader.imageHeights[12] / 2, -ImageLoader.imageHeights[12] / 2, ImageLoader.images[12]);
            GraphicsUtil.drawImageNumberCentered(g, "" + Actor.intervals[selected.actorType][selected.level], 92, 222, itemWidth, ImageLoader.imageHeights[12] / 2, -ImageLoader.imageHeights[12] / 2, ImageLoader.images[12]);
        } else {
            itemWidth = ImageLoader.imageWidths[12] / 11;

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 87, 196, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 94, 196, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 87, 209, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 94, 209, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 87, 222, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 94, 222, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, -ImageLoader.imageHeights[12] / 2);
        }

        // The right column previews the next level: 0 when nothing is placed, otherwise the
        // current level plus one. Levels run 0..4, so a tower at level 4 gives 5, and the column
        // then shows placeholders instead of stats and cost.
        int upgradeLevel = -1;

        if (Actor.spawned[position]) {
            upgradeLevel = selected.level + 1;
        } else {
            upgradeLevel = 0;
        }

        if (upgradeLevel <= 4) {
            itemWidth = ImageLoader.imageWidths[12] / 11;

            GraphicsUtil.drawImageNumberCentered(g, String.valueOf(upgradeLevel + 1), 183, 196, itemWidth, ImageLoader.imageHeights[12] / 2, 0, ImageLoader.images[12]);
            GraphicsUtil.drawImageNumberCentered(g, "" + Actor.damages[position][upgradeLevel], 183, 209, itemWidth, ImageLoader.imageHeights[12] / 2, 0, ImageLoader.images[12]);
            GraphicsUtil.drawImageNumberCentered(g, "" + Actor.intervals[position][upgradeLevel], 183, 222, itemWidth, ImageLoader.imageHeights[12] / 2, 0, ImageLoader.images[12]);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[10], 168, 234, ImageLoader.imageWidths[10] / 11, ImageLoader.imageHeights[10], -ImageLoader.imageWidths[10] / 11 * 10, 0);
            GraphicsUtil.drawImageNumberCentered(g, "" + Actor.costs[position][upgradeLevel], 189, 234, ImageLoader.imageWidths[10] / 11, ImageLoader.imageHeights[10], 0, ImageLoader.images[10]);
        } else {
            itemWidth = ImageLoader.imageWidths[12] / 11;

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 178, 196, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 185, 196, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 178, 209, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 185, 209, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 178, 222, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 185, 222, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);

            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 178, 234, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);
            GraphicsUtil.drawImageClipped(g, ImageLoader.images[12], 185, 234, itemWidth, ImageLoader.imageHeights[12] / 2, -itemWidth * 10, 0);
        }

        // The left soft key uses the second label cell when this position's flag is set and the
        // first cell otherwise; the right soft key uses the fourth.
        int buttonWidth = ImageLoader.imageWidths[15] / 4;
        int highlightX;

        if (Actor.spawned[position]) {
            highlightX = -buttonWidth;
        } else {
            highlightX = 0;
        }

        GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 0, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15], highlightX, 0);
        GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 240 - buttonWidth, 320 - ImageLoader.imageHeights[15], buttonWidth, ImageLoader.imageHeights[15], -buttonWidth * 3, 0);
    }

    /**
     * After game over or level clear, only -5, -7 and '5' act. When finishedLevel is 1 and
     * PurchaseMenu.hasFullVersion is false, a purchase action is queued; otherwise scene 0 is set
     * and the scene state pushed. During play, '0' adds 2 life, capped at 1000.
     */
    private static final void updatePlay() {
        if (isGameOver || isLevelClear) {
            switch (GameCanvas.lastKeyCode) {
                case -5:
                case -7:
                case '5':
                    if (LevelSelectScreen.finishedLevel == 1 && !PurchaseMenu.hasFullVersion) {
                        PurchaseMenu.setPendingAction(0);
                    } else {
                        ImageLoader.setNextScene(0);
                        ImageLoader.pushState(GameCanvas.sceneState, 1);
                    }
                    break;
            }
            return;
        }

        switch (GameCanvas.lastKeyCode) {
            case '0':
                if ((houseLife += 2) > 1000) {
                    houseLife = 1000;
                }
                break;

            case -5:
            case '5':
                state = STATE_TOWERS;
                openTowerReel();
                break;

            case -6:
                state = STATE_SHOP;
                break;

            case -7:
                state = STATE_MENU;
                break;
        }
    }

    /**
     * Moves the camera 15 pixels per call and clamps it; with a 480-wide map, cameraX stays within
     * 0..240. Runs only from updateFrame.
     */
    private static final void scrollWorld() {
        switch (GameCanvas.lastKeyCode) {
            case -3:
            case '4':
                cameraX -= CAMERA_PAN_SPEED;

                if (cameraX < 0) {
                    cameraX = 0;
                }
                break;

            case -4:
            case '6':
                cameraX += CAMERA_PAN_SPEED;

                if (cameraX > mapWidth - 240) {
                    cameraX = mapWidth - 240;
                }

                break;
        }
    }

    /**
     * -7 returns to play. The confirm keys act on the highlighted entry: 0 resumes, and 1 sets the
     * volume to 5 or 0 depending on AudioPlayer.active. Entry 2 sets scene 0 and pushes the scene
     * state; entry 3 does the same and also pushes SceneManager.activeSceneId with -1. '2'/-1 and
     * '8'/-2 move the highlight with wrap-around.
     */
    private static final void updateGameMenu() {
        switch (GameCanvas.lastKeyCode) {
            case -7:
                state = STATE_PLAY;
                break;

            case -5:
            case -6:
            case '5':
                if (selectedMenuEntry == 0) {
                    state = STATE_PLAY;
                } else if (selectedMenuEntry == 1) {
                    if (!AudioPlayer.active) {
                        AudioPlayer.setVolume(5);
                    } else {
                        AudioPlayer.setVolume(0);
                    }
                } else if (selectedMenuEntry == 2) {
                    ImageLoader.setNextScene(0);
                    ImageLoader.pushState(GameCanvas.sceneState, 1);
                } else if (selectedMenuEntry == 3) {
                    ImageLoader.setNextScene(0);
                    ImageLoader.pushState(GameCanvas.sceneState, 1);
                    ImageLoader.pushState(SceneManager.activeSceneId, -1);
                }
                break;

            case '2':
            case -1:
                selectedMenuEntry--;

                if (selectedMenuEntry < 0) {
                    selectedMenuEntry = 3;
                }
                break;

            case '8':
            case -2:
                selectedMenuEntry++;

                if (selectedMenuEntry >= 4) {
                    selectedMenuEntry = 0;
                }
                break;
        }
    }

    /**
     * The reel receives every key first, then the confirm keys buy or upgrade. level becomes the
     * cost index: 0 for a new tower, or the current level plus one for an upgrade. A tower already
     * at level 4 ends the call. Nothing happens when points would drop below zero; 100 points and
     * a cost of 60 leave 40.
     */
    private static final void updateTowerReel() {
        towerReel.scroll(GameCanvas.lastKeyCode);
        Actor selected;
        int level;

        switch (GameCanvas.lastKeyCode) {
            case -7:
                state = STATE_PLAY;
                break;
            case -5:
            case '5':
            case -6:
                selected = findSelectedTower();
                level = 0;

                if (selected != null) {
                    level = selected.level;

                    if (level >= 4) {
                        return;
                    }

                    ++level;
                }

                if ((points - Actor.costs[towerReel.getPosition()][level]) >= 0) {
                    if (selected == null) {
                        // Without PurchaseMenu.hasFourPack, a fourth tower queues purchase action
                        // 2 instead. Four towers is the limit, matching the four spawn point
                        // pairs.
                        if (!PurchaseMenu.hasFourPack && towerCount == 3) {
                            PurchaseMenu.setPendingAction(2);
                        } else {

                            if (towerCount < 4) {
                                placeTowerPending = true;
                                points -= Actor.costs[towerReel.getPosition()][level];
                            }
                        }
                    } else {
                        // The cost is read after the increment, so it uses the same index as the
                        // affordability check above.
                        selected.level++;
                        effectVisible = true;
                        points -= Actor.costs[towerReel.getPosition()][selected.level];
                    }
                }
                break;
        }
    }

    /**
     * Updates enemies and drops those whose death is over, stepping i back so the element shifted
     * into slot i is not skipped; then it updates towers. Life at or below 0 starts the collapse
     * once and skips spawning. Otherwise a cleared level is handled once, and spawning runs only
     * while the level is not yet clear.
     */
    private static final void updateEnemies() {
        Monster enemy = null;

        for (int i = 0; i < enemies.size(); ++i) {
            enemy = (Monster) enemies.elementAt(i);
            enemy.update();

            if (enemy.isDeathOver()) {
                enemies.removeElementAt(i);
                --i;
            }
        }

        for (int i = 0; i < towers.size(); ++i) {
            Actor tower = (Actor) towers.elementAt(i);
            tower.update();
        }

        // Entering state 3 clears the towers and snaps the camera to x 0. paintWorld then plays
        // the collapse and sets isGameOver when it finishes.
        if (houseLife <= 0) {
            if (worldState != 3) {
                worldState = 3;
                towers.removeAllElements();
                GameScreen.cameraX = 0;
            }

            houseLife = 0;
            return;
        }

        // Only clearing the newest unlocked level advances progress, capped at 6, which is the
        // last index of levelData. The new value is selected and saved as a one-byte record named
        // "finishedLevel".
        if (spawnedEnemies == totalEnemies && enemies.size() == 0) {
            if (!isLevelClear) {
                isLevelClear = true;

                if (LevelSelectScreen.selectedLevel == LevelSelectScreen.finishedLevel) {
                    LevelSelectScreen.finishedLevel++;

                    if (LevelSelectScreen.finishedLevel > 6) {
                        LevelSelectScreen.finishedLevel = 6;
                    }

                    LevelSelectScreen.selectedLevel = LevelSelectScreen.finishedLevel;
                    saveRecord("finishedLevel", new byte[]{LevelSelectScreen.finishedLevel});
                }
            }

            return;
        }

        ++tick;

        // A group waits until tick reaches its start frame, and a negative start means it never
        // spawns. Its timer then counts up by one per frame; when the timer reaches the interval,
        // the group spawns a monster and resets the timer to 0. For {6, 20, 40}, the timer runs
        // from tick 20, the first spawn comes at tick 60, then one every 41 ticks until 6 have
        // spawned.
        for (int i = 0; i < spawnGroups.length; ++i) {
            int delay = spawnGroups[i][1];

            if (delay < 0 || tick < delay) {
                continue;
            }

            int spawnedCount = spawnGroups[i][4];
            int timer = spawnGroups[i][3];

            if (spawnedCount < spawnGroups[i][0]) {
                if (timer >= spawnGroups[i][2]) {
                    enemies.addElement(new Monster(i));

                    spawnGroups[i][3] = 0;
                    spawnGroups[i][4]++;
                    spawnedEnemies++;
                } else {
                    spawnGroups[i][3]++;
                }
            }
        }

        //第6关每200帧缩短刷怪间隔，最小为15
        if (LevelSelectScreen.selectedLevel == 6) {
            // Each reduction lowers an interval by 1 down to a floor of 15; an interval of 30
            // reaches 15 at tick 3000.
            if (tick % 200 == 0) {

                for (int i = 0; i < spawnGroups.length; ++i) {
                    spawnGroups[i][2] = spawnGroups[i][2] - 1;

                    if (spawnGroups[i][2] < 15) {
                        spawnGroups[i][2] = 15;
                    }
                }
            }
        }
    }

    /*RMS Code*/
    public static final void saveRecord(String name, byte[] data) {
        // Keeps data as the single record of the named store, which is created if absent. The
        // first save adds the record, and later saves overwrite record ID 1, the ID RMS gives the
        // first record of a new store. Failures are printed and otherwise ignored.
        try {
            RecordStore record = RecordStore.openRecordStore(name, true);

            if (record.getNumRecords() == 0) {
                record.addRecord(data, 0, data.length);
            } else {
                record.setRecord(1, data, 0, data.length);
            }

            record.closeRecordStore();
        } catch (RecordStoreFullException ex) {
            System.out.println("---saveDataToRMS---\u8bb0\u5f55\u5df2\u6ee1");
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            System.out.println("---saveDataToRMS---\u627e\u4e0d\u5230\u6b64\u8bb0\u5f55");
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            System.out.println("");
            ex.printStackTrace();
        }
    }

    public static final DataInputStream readRecord(String name) {
        // Opening with create set to true means reading a store that was never saved creates it
        // empty, and the call returns null. The same null comes back on an RMS error. The store is
        // closed before returning, so the stream reads only from the byte array fetched
        // beforehand.
        try {
            RecordStore record = RecordStore.openRecordStore(name, true);

            if (record.getNumRecords() == 0) {
                record.closeRecordStore();
                return null;
            }

            ByteArrayInputStream bytes = new ByteArrayInputStream(record.getRecord(1));
            DataInputStream data = new DataInputStream(bytes);

            record.closeRecordStore();

            return data;
        } catch (RecordStoreNotOpenException ex) {
            System.out.println("---readDataFromRMS---\u8bb0\u5f55\u6253\u4e0d\u5f00");
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            System.out.println("---readDataFromRMS---\u8bb0\u5f55ID\u65e0\u6548");
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            System.out.println("");
            ex.printStackTrace();
        }

        return null;
    }
}
