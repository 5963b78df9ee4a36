/*
 * Lets the player pick one of seven levels, starting at the highest unlocked index loaded from the
 * "finishedLevel" record. Keys and taps move selectedLevel, which is clamped to the unlocked
 * range. A confirm key either requests a purchase through PurchaseMenu or asks ImageLoader to
 * switch to scene 1. Both level fields are static, so other classes see them and the selection
 * persists between visits. open builds levelSprite, which paint and update dereference, so open
 * must come before either of them.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

class LevelSelectScreen extends MenuScene {
	SpriteAnimation levelSprite = null;

	/**
	 * Highest unlocked level index; any slot i with i <= finishedLevel is drawn as available.
	 */
	public static byte finishedLevel = 0;
	/**
	 * Static, so reopening the screen keeps the last choice.
	 */
	public static byte selectedLevel   = 0;
	 
	public LevelSelectScreen(int layer, int sceneId) {
		super(layer, sceneId);

		// When the stream is null, finishedLevel stays 0 and only the first slot is unlocked.
		DataInputStream dis = GameScreen.readRecord("finishedLevel");
		if (dis != null) {
			try {
				finishedLevel = dis.readByte();
			} catch (IOException x) {
				x.printStackTrace();
			}
		}
	}

	/**
	 * 选择界面中的地点
	 */
	public void paint(Graphics g) {
		g.drawImage(ImageLoader.images[6], 0, 0, 0);

		GraphicsUtil.drawImageClipped(g, ImageLoader.images[3],
				(240 - ImageLoader.imageWidths[3] / 4) >> 1,
				40 - ImageLoader.imageHeights[3] / 2,
				ImageLoader.imageWidths[3] / 4, ImageLoader.imageHeights[3], 0,
				0);

		g.setClip(0, 0, 240, 320);
		// The sprite is centered using its bounds, then shifted 7 px right and placed 20 px above
		// the bottom edge.
		levelSprite.draw(g, (240 - levelSprite.boundsWidth >> 1) + 7, 320
				- levelSprite.boundsHeight - 20);

		// select level
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[16],
				(240 - ImageLoader.imageWidths[16] >> 1) - 50,
				110 - ImageLoader.imageHeights[16] / 2,
				ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16],
				0, 0);
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[16],
				(240 - ImageLoader.imageWidths[16] >> 1)
						+ ImageLoader.imageWidths[16] / 2 + 50,
				110 - ImageLoader.imageHeights[16] / 2,
				ImageLoader.imageWidths[16] / 2, ImageLoader.imageHeights[16],
				-ImageLoader.imageWidths[16] / 2, 0);

		//select
		if (selectedLevel < 6) {
			// Levels 0 to 5 each pick one of six cells in image 13; for example, level 2 uses
			// offset -2 × width/6. Level 6 uses the separate image 17.
			GraphicsUtil.drawImageClipped(g, ImageLoader.images[13],
					(240 - ImageLoader.imageWidths[13] / 6) >> 1,
					110 - ImageLoader.imageHeights[13] / 2,
					ImageLoader.imageWidths[13] / 6,
					ImageLoader.imageHeights[13], -ImageLoader.imageWidths[13]
							/ 6 * selectedLevel, 0);
		} else {
			GraphicsUtil.drawImageClipped(g, ImageLoader.images[17],
					(240 - ImageLoader.imageWidths[17]) >> 1,
					110 - ImageLoader.imageHeights[17] / 2,
					ImageLoader.imageWidths[17], ImageLoader.imageHeights[17],
					0, 0);
		}

		// Image 14 has four cells, and the seven slots are centered as a row: with a 30 px cell,
		// x0 = (240 - 210) >> 1 = 15, so slot 3 starts at 105. The fourth cell is drawn under the
		// selected slot, then each slot gets cell one (unlocked) or cell three (locked), then cell
		// two goes on top of the selected slot.
		final int levelCellWidth = ImageLoader.imageWidths[14] / 4;
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[14],
				(240 - levelCellWidth * 7 >> 1) + levelCellWidth * selectedLevel, 145,
				levelCellWidth, ImageLoader.imageHeights[14],
				-levelCellWidth * 3, 0);
		
		for (int i = 0; i < 7; i++) { 
			if (i <= finishedLevel) {
				GraphicsUtil.drawImageClipped(g, ImageLoader.images[14],
						(240 - levelCellWidth * 7 >> 1) + levelCellWidth * i, 145,
						levelCellWidth, ImageLoader.imageHeights[14], 0, 0);
			} else {
				GraphicsUtil.drawImageClipped(g, ImageLoader.images[14],
						(240 - levelCellWidth * 7 >> 1) + levelCellWidth * i, 145,
						levelCellWidth, ImageLoader.imageHeights[14],
						-levelCellWidth * 2, 0);
			}
		}
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[14],
				(240 - levelCellWidth * 7 >> 1) + levelCellWidth * selectedLevel, 145,
				levelCellWidth, ImageLoader.imageHeights[14],
				-levelCellWidth, 0);

		final int btnCellWidth = ImageLoader.imageWidths[15] / 4;
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 0, 320
				- ImageLoader.imageHeights[15], btnCellWidth,
				ImageLoader.imageHeights[15], -btnCellWidth * 2, 0);
		GraphicsUtil.drawImageClipped(g, ImageLoader.images[15], 240
				- btnCellWidth, 320 - ImageLoader.imageHeights[15],
				btnCellWidth, ImageLoader.imageHeights[15], -btnCellWidth * 3,
				0);
	}

	/**
	 * 推进精灵动画
	 */
	public void update() {
		levelSprite.advanceFrame();
	}

	/**
	 * 处理按键事件
	 * @param keyCode 按键键值
	 */
	public void onKey(int keyCode) {
		switch (keyCode) {
		case -6:              // left soft key
		case -5:              // joystick press (center)
		case Canvas.KEY_NUM5:
			//选择第2个地点、尚未通过该关并且主界面没有设置为全版  就进行购买
			if (selectedLevel == 1
					&& LevelSelectScreen.finishedLevel <= 1
					&& !PurchaseMenu.hasFullVersion) {
				// The purchase branch applies only to level index 1, while the player has not
				// finished beyond it and has no full version.
				PurchaseMenu.setPendingAction(0);
			} else {
				// Otherwise the next scene is set before the state push, so the push refers to
				// scene 1.
				ImageLoader.setNextScene(1);
				ImageLoader.pushState(GameCanvas.sceneState, 2);
			}
			break;

		case -4:              // joystick right
		case Canvas.KEY_NUM6:
			// The finishedLevel clamp is tested first, so the 6 cap applies only when the new
			// value is still within finishedLevel. For example, with finishedLevel 3, pressing
			// right on level 3 gives 4, which is clamped back to 3.
			selectedLevel++;
			if (selectedLevel > LevelSelectScreen.finishedLevel) {
				selectedLevel = LevelSelectScreen.finishedLevel;
			} else if (selectedLevel > 6) {
				selectedLevel = 6;
			}
			break;

		case -3:              // joystick left
		case Canvas.KEY_NUM4:
			// selectedLevel is a signed byte, so decrementing past 0 gives -1, which the check
			// brings back to 0.
			selectedLevel--;
			if (selectedLevel < 0) {
				selectedLevel = 0;
			}
			break;

		case -7:              // right soft key
			SceneManager.setActiveSceneId(returnSceneId);
			break;
		}
	}

	protected void onPointer(int x, int y) {
		int key = 0;

		final int btnCellWidth = ImageLoader.imageWidths[15] / 4;
		HitArea leftButton = new HitArea(0, 320 - ImageLoader.imageHeights[15],
				btnCellWidth, ImageLoader.imageHeights[15]);
		HitArea rightButton = new HitArea(240 - btnCellWidth, 320
				- ImageLoader.imageHeights[15], btnCellWidth,
				ImageLoader.imageHeights[15]);
		// These fixed rectangles around the two arrows turn taps into the joystick left and right
		// codes.
		HitArea prevArea = new HitArea(41, 74, 48, 69);
		HitArea nextArea = new HitArea(154, 74, 48, 69);

		if (leftButton.contains(x, y)) {
			key = -6;
		} else if (rightButton.contains(x, y)) {
			key = -7;
		} else if (prevArea.contains(x, y)) {
			key = -3;
		} else if (nextArea.contains(x, y)) {
			key = -4;
		} else {
			return;
		}
		onKey(key);
	}

	public void open() {
		super.open();
		// The sprite is rebuilt on every open, and updateBounds fills the bounds that paint uses
		// for positioning.
		levelSprite = new SpriteAnimation("/sprite/choice_level.sprite", "/image/choice_level/");
		levelSprite.updateBounds();

		SceneManager.setActiveSceneId(sceneId);
	}
}
