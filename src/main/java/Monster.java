/*
 * Enemy that walks from a random point in the spawn area to a random point in the goal area, then
 * attacks the house until killed. Position is kept as scaled integers (x times 10, y times 100),
 * and the sprite's sequence index doubles as state: 0 walking, 1 attacking, 2 dying. Each update
 * moves or attacks, advances the animation and ages the floating numbers that takeDamage and
 * callers such as ArrowShooter add.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Monster {
	private int xPos, yPos;// 角色的位置
	private int type;
	private SpriteAnimation sprite = null;

	/**
	 * Tables indexed by type 0–5; speedTable is x units, in tenths of a pixel, moved per update.
	 */
	public static final short[] maxHpTable = { 25, 50, 75, 150, 200, 400 };
	public static final byte[] rewardTable = { 10, 15, 20, 25, 30, 35 };
	public static final byte[] speedTable = { 18, 16, 18, 20, 14, 12 };
	public static final byte[] offsetTable = { 0, 0, 0, 2, 4, 6 };
	public static final byte[] attackIntervalTable = { 10, 10, 12, 20, 22, 25 };
	public static final byte[] damageTable = { 10, 10, 14, 22, 25, 30 };

	public int hp;
	private int attackCooldown;
	public int endX, endY;
	private int pathOffset;
	private int deltaX;
	private int stepCount;
	private int deltaY;
	private int stepY;
	public boolean slowed = false;
	public byte slowTimer = 15;
	/**
	 * Each entry is int[]{value, x jitter, y, age, kind}, with kind 0 for damage and 1 for reward.
	 */
	private Vector damageNumbers = new Vector();
	private static SpriteAnimation[] spriteCache = new SpriteAnimation[6];

	public Monster(int type) {
		this.type = type;
		switch (this.type) {
			case 0:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/shuang_dao_nan.sprite", "/image/shuang_dao_nan/");
				}
				break;
			case 1:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/zuan_tou_nan.sprite", "/image/zuan_tou_nan/");
				}
				break;
			case 2:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/chan_zi_nan.sprite", "/image/chan_zi_nan/");
				}
				break;
			case 3:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/dan_che_nan.sprite", "/image/dan_che_nan/");
				}
				break;
			case 4:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/ji_qiang_nan.sprite", "/image/ji_qiang_nan/");
				}
				break;
			case 5:
				if (spriteCache[this.type] == null) {
					spriteCache[this.type] = new SpriteAnimation("/sprite/diao_che.sprite", "/image/diao_che/");
				}
		}
		if (spriteCache[this.type] != null) {
			// Each monster gets its own SpriteAnimation built from the cached one, given the
			// cached frame images, so its animation index and frame advance independently.
			this.sprite = new SpriteAnimation(spriteCache[this.type]);
			this.sprite.setFrameImages(spriteCache[this.type].getFrameImages());
		}
		this.sprite.updateBounds();
		this.hp = maxHpTable[this.type];
		this.attackCooldown = attackIntervalTable[this.type];
		this.xPos = randomStartX() * 10;
		this.yPos = randomStartY() * 10 * 10;
		this.endX = randomEndX() * 10;
		this.endY = randomEndY() * 10 * 10;
		this.deltaX = this.xPos - this.endX;
		// Example: start x 200 and end x 50 give deltaX 1500; type 0 at 18 per update needs 83
		// updates, and stepY splits deltaY over the same 83 so x and y arrive together.
		this.stepCount = this.deltaX / speedTable[this.type];
		this.deltaY = this.yPos - this.endY;
		this.stepY = this.deltaY / this.stepCount;
		// Distance of the end row below the goal area's top in tens of pixels, e.g. end y 130 with
		// top 100 gives 3; larger values make the monster stop further left.
		this.pathOffset = (this.endY / 10 / 10 - GameScreen.goalArea.y) / 10;
	}

	public final void draw(Graphics g) {
		this.sprite.draw(g, getX(), getY());
	}

	public final void drawDamageNumbers(Graphics g) {
		// The clip is captured here and restored after the loop, so clipping used while drawing
		// digits does not carry over to later drawing.
		int[] clip = new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() };
		for (int i = 0; i < this.damageNumbers.size(); i++) {
			int[] di = (int[]) this.damageNumbers.elementAt(i);
			if (di[4] == 0) {
				GraphicsUtil.drawImageNumberCentered(g, String.valueOf(di[0]), di[1] + getX() + this.sprite.boundsWidth / 2, di[2], ImageLoader.imageWidths[11] / 10,
						ImageLoader.imageHeights[11], 0, ImageLoader.images[11]);
			}
			else if (di[4] == 1) {
				// Kind 1 uses an 11-cell strip: cell 10, reached by the -digitWidth*10 offset, is
				// drawn once left of the value, which is then drawn centered.
				int digitWidth = ImageLoader.imageWidths[10] / 11;
				GraphicsUtil.drawImageClipped(g, ImageLoader.images[10],
						di[1] + getX() + this.sprite.boundsWidth / 2 - digitWidth - String.valueOf(di[0]).length() * digitWidth / 2, di[2],
						digitWidth, ImageLoader.imageHeights[10], -digitWidth * 10, 0);
				GraphicsUtil.drawImageNumberCentered(g, String.valueOf(di[0]), di[1] + getX() + this.sprite.boundsWidth / 2, di[2],
						digitWidth, ImageLoader.imageHeights[10], 0, ImageLoader.images[10]);
			}
		}
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}

	public final void update() {
		int state = this.sprite.getCurrentIndex();
		if (state == 0) {
			this.xPos -= speedTable[this.type];
			this.yPos -= this.stepY;
			// While slowed, half the step is added back, so speed 18 nets 9; on the update where
			// the timer hits 0 the full step stands, giving 14 half-speed updates.
			if (this.slowed) {
				this.slowTimer--;
				if (this.slowTimer == 0) {
					this.slowTimer = 15;
					this.slowed = false;
				}
				else {
					this.xPos += speedTable[this.type] / 2;
					this.yPos += this.stepY / 2;
				}
			}
			if (this.xPos / 10 - offsetTable[this.type] <= this.endX / 10 - this.pathOffset) {
				this.sprite.setCurrentIndex(1);
			}
		}
		else if (state == 1) {
			if (this.attackCooldown > 0) {
				this.attackCooldown--;
			}
			else {
				GameScreen.houseLife -= damageTable[this.type];
				GameScreen.worldState = 2;
				this.attackCooldown = attackIntervalTable[this.type];
				// lifeRestorePending stops a restore being queued on every later hit; only a
				// successful restore in PurchaseMenu clears it, and tick runs the request at once.
				if (GameScreen.houseLife <= 100 && !PurchaseMenu.lifeRestorePending) {
					PurchaseMenu.setPendingAction(3);
					PurchaseMenu.lifeRestorePending = true;
					PurchaseMenu.tick();
				}
			}
		}
		this.sprite.advanceFrame();
		// Each number rises 2 pixels on each of its first 5 updates, then holds until age 8, when
		// it is removed.
		for (int i = 0; i < this.damageNumbers.size(); i++) {
			int[] di = (int[]) this.damageNumbers.elementAt(i);
			di[3]++;
			if (di[3] <= 5) {
				di[2] -= 2;
			}
			else if (di[3] == 8) {
				this.damageNumbers.removeElementAt(i);
			}
		}
	}

	public final void takeDamage(int damage) {
		this.hp -= damage;
		// The state check awards the reward once: later hits on a dying monster lower hp but add
		// no points.
		if (this.hp <= 0 && this.sprite.getCurrentIndex() != 2) {
			this.sprite.setCurrentIndex(2);
			this.sprite.setCurrentFrame(0);
			addDamageNumber(getReward(), 1);
			GameScreen.points += getReward();
		}
	}

	public final void addDamageNumber(int value, int i) {
		this.damageNumbers
				.addElement(new int[] { value, GraphicsUtil.randomInt(0, 4), getY() - 5 - i * 12, 0, i });
	}

	public final int getX() {
		return this.xPos / 10;
	}

	public final int getY() {
		// yPos is in hundredths of a pixel and marks the sprite's bottom, so subtracting
		// boundsHeight gives its top.
		return this.yPos / 10 / 10 - this.sprite.boundsHeight;
	}

	public final int getCenterX() {
		return getX() + this.sprite.boundsWidth / 2;
	}

	public final int getCenterY() {
		return getY() + this.sprite.boundsHeight / 2;
	}

	public final int getSpriteWidth() {
		return this.sprite.getWidth();
	}

	public final int getSpriteHeight() {
		return this.sprite.getHeight();
	}

	public final int getReward() {
		return PurchaseMenu.hasDoubleCoins ? rewardTable[this.type] * 2 : rewardTable[this.type];
	}

	public final int getState() {
		return this.sprite.getCurrentIndex();
	}

	public final boolean isDeathOver() {
		if (this.sprite.getCurrentIndex() == 2
				&& this.sprite.getCurrentFrame() == this.sprite.getSequenceLength() - 1) {
			return true;
		}
		return false;
	}

	public final int randomStartX() {
		return GraphicsUtil.randomInt(GameScreen.spawnArea.x,
				GameScreen.spawnArea.x + GameScreen.spawnArea.width);
	}

	public final int randomStartY() {
		return GraphicsUtil.randomInt(GameScreen.spawnArea.y,
				GameScreen.spawnArea.y + GameScreen.spawnArea.height);
	}

	public final int randomEndX() {
		return GraphicsUtil.randomInt(GameScreen.goalArea.x,
				GameScreen.goalArea.x + GameScreen.goalArea.width);
	}

	public final int randomEndY() {
		return GraphicsUtil.randomInt(GameScreen.goalArea.y,
				GameScreen.goalArea.y + GameScreen.goalArea.height);
	}
}
