/*
 * Store screen and purchase handler sharing static flags with the game. The constructor, run when
 * the static instance is created, loads three ownership flags from record store keys RMS_0 to
 * RMS_2 and marks matching labels active. Menu input or game code records an item index with
 * setPendingAction; tick then sends it through Launcher.launch and applies the result code by
 * setting and saving a flag, or for item 3 refilling house life to 1000.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class PurchaseMenu {
	private static String[] itemNames = { "游戏正版", "金钱翻倍", "四人组合", "恢复生命" };
	/**
	 * Only three labels, so the menu lists and navigates items 0–2; item 3 is reached only through
	 * setPendingAction(3).
	 */
	private static String[] itemStatusLabels = { "游戏正版(未激活)", "金钱翻倍(未激活)", "四人组合(未激活)" };
	public static int[] stockCounts = { 2, 2, 2, 2 };
	public static String[] itemDescriptions = {
			"革命尚未成功，同志还需努力！一次性开通后面所有关卡,永久畅玩!",
			"点播金钱翻倍即可在杀掉敌人后获得双倍的金钱奖励！让您的家丁升级更快，战斗力提升加速！",
			"开通4人组合，即可召唤第四个家丁，增强战斗力！人多力量大！",
			"您的房子生命值已低于10！点播“钉子精神”能让房子生命值立即回满！" };

	public static byte pendingAction = -1;
	public static boolean hasFullVersion = false;
	public static boolean hasDoubleCoins = false;
	public static boolean hasFourPack = false;
	public static boolean lifeRestorePending = false;
	public static PurchaseMenu instance = new PurchaseMenu();
	private static int selectedIndex = 0;

	public PurchaseMenu() {
		hasFullVersion = RmsUtil.loadBoolean("RMS_0");
		hasDoubleCoins = RmsUtil.loadBoolean("RMS_1");
		hasFourPack = RmsUtil.loadBoolean("RMS_2");
		if (hasFullVersion) {
			itemStatusLabels[0] = GraphicsUtil.replaceNth(itemStatusLabels[0], "未激活", "已激活", 1);
		}
		if (hasDoubleCoins) {
			itemStatusLabels[1] = GraphicsUtil.replaceNth(itemStatusLabels[1], "未激活", "已激活", 1);
		}
		if (hasFourPack) {
			itemStatusLabels[2] = GraphicsUtil.replaceNth(itemStatusLabels[2], "未激活", "已激活", 1);
		}
		// Passes the same codes handleKeyInput treats as confirm and back.
		Launcher.setSoftKeys(-6, -7);
	}

	public static final void setPendingAction(int action) {
		pendingAction = (byte) action;
	}

	public static final void tick() {
		instance.processPendingAction();
	}

	private final void processPendingAction() {
		if (pendingAction == -1) {
			return;
		}
		// Items 0–2 already owned are dropped without launching; item 3 has no such check and
		// launches every time.
		switch (pendingAction) {
			case 0:
				if (hasFullVersion) {
					pendingAction = -1;
					return;
				}
				break;
			case 1:
				if (hasDoubleCoins) {
					pendingAction = -1;
					return;
				}
				break;
			case 2:
				if (hasFourPack) {
					pendingAction = -1;
					return;
				}
				break;
		}
		byte result = Launcher.launch(MainMIDlet.instance, GameCanvas.gameCanvas, (byte) 0,
				itemNames[pendingAction], pendingAction + 1);
		switch (pendingAction) {
			case 0:
				switch (result) {
					// Result -2 sets the flag for this session only; unlike result 9 it saves
					// nothing to the record store.
					case -2:
						System.out.println("存在付费成功的记录!");
						hasFullVersion = true;
						break;
					case -1:
						System.out.println("表示未知原因的错误");
						break;
					case 9:
						System.out.println("发送成功!");
						// Result 9 swaps the label marker, sets the flag and saves it under "RMS_"
						// plus the index, e.g. RMS_1 for item 1, the key the constructor reads.
						itemStatusLabels[pendingAction] = GraphicsUtil.replaceNth(itemStatusLabels[pendingAction],
								"未激活", "已激活", 1);
						hasFullVersion = true;
						RmsUtil.saveBoolean(new StringBuffer().append("RMS_").append(pendingAction).toString(),
								hasFullVersion);
						break;
					case 10:
						System.out.println("发送失败!");
						// Only item 0 reacts to result 10, and only during play, by queuing a
						// scene change.
						if (GameScreen.state == GameScreen.STATE_PLAY) {
							ImageLoader.setNextScene(0);
							ImageLoader.pushState(GameCanvas.sceneState, 1);
						}
						break;
				}
				break;
			case 1:
				switch (result) {
					case -2:
						System.out.println("存在付费成功的记录!");
						hasDoubleCoins = true;
						break;
					case -1:
						System.out.println("表示未知原因的错误");
						break;
					case 9:
						System.out.println("发送成功!");
						itemStatusLabels[pendingAction] = GraphicsUtil.replaceNth(itemStatusLabels[pendingAction],
								"未激活", "已激活", 1);
						hasDoubleCoins = true;
						RmsUtil.saveBoolean(new StringBuffer().append("RMS_").append(pendingAction).toString(),
								hasDoubleCoins);
						break;
					case 10:
						System.out.println("发送失败!");
						break;
				}
				break;
			case 2:
				switch (result) {
					case -2:
						System.out.println("存在付费成功的记录!");
						hasFourPack = true;
						break;
					case -1:
						System.out.println("表示未知原因的错误");
						break;
					case 9:
						System.out.println("发送成功!");
						itemStatusLabels[pendingAction] = GraphicsUtil.replaceNth(itemStatusLabels[pendingAction],
								"未激活", "已激活", 1);
						hasFourPack = true;
						RmsUtil.saveBoolean(new StringBuffer().append("RMS_").append(pendingAction).toString(),
								hasFourPack);
						break;
					case 10:
						System.out.println("发送失败!");
						break;
				}
				break;
			case 3:
				switch (result) {
					case -2:
						System.out.println("存在付费成功的记录!");
						break;
					case -1:
						System.out.println("表示未知原因的错误");
						break;
					case 9:
						System.out.println("发送成功!");
						Launcher.report(itemNames[3], (byte) 0);
						// Refills life and clears lifeRestorePending so Monster can queue another
						// restore once life falls to 100 again; any other result leaves the flag
						// set.
						GameScreen.houseLife = 1000;
						lifeRestorePending = false;
						break;
					case 10:
						System.out.println("发送失败!");
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
		// Reset after every attempt, so one setPendingAction yields at most one launch.
		pendingAction = -1;
	}

	public static final void drawMenu(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		Font font = g.getFont();
		int itemWidth = 160;
		int itemHeight = 25;
		g.setColor(10040112);
		// Layout is fixed to 240x320: rows start at y 122 and are 25 apart, and the 160-wide bar
		// sits at x (240-160)>>1 = 40, raised by (25 - font height)>>1 to center the text, e.g. 4
		// for a 16-pixel font.
		g.fillRect(240 - itemWidth >> 1, 122 + selectedIndex * 25 - (itemHeight - font.getHeight() >> 1), itemWidth,
				itemHeight);
		g.setColor(5601072);
		for (int i = 0; i < itemStatusLabels.length; i++) {
			g.drawString(itemStatusLabels[i], 240 - font.stringWidth(itemStatusLabels[i]) >> 1, 122 + i * 25, 0);
		}
		g.drawString("商城", 240 - font.stringWidth("商城") >> 1, 5, 0);
		g.drawString("确定", 2, 320 - font.getHeight(), 0);
		g.drawString("返回", 240 - font.stringWidth("返回") - 2, 320 - font.getHeight(), 0);
	}

	public static final void handleKeyInput() {
		// Codes -1/2 and -2/8 move the selection with wraparound, -6, -5 and 5 queue the selected
		// item, and -7 returns to play.
		switch (GameCanvas.lastKeyCode) {
			case -1:
			case Canvas.KEY_NUM2:
				selectedIndex--;
				if (selectedIndex < 0) {
					selectedIndex = itemStatusLabels.length - 1;
				}
				break;
			case -2:
			case Canvas.KEY_NUM8:
				selectedIndex++;
				if (selectedIndex > itemStatusLabels.length - 1) {
					selectedIndex = 0;
				}
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				setPendingAction(selectedIndex);
				break;
			case -7:
				GameScreen.state = GameScreen.STATE_PLAY;
				break;
		}
	}

	/**
	 * Rows use drawMenu's geometry; tapping one only selects it, while the bottom corner boxes map
	 * to -6 and -7 and reuse handleKeyInput.
	 */
	public static final void handlePointerPressed(int x, int y) {
		int itemWidth = 160;
		int itemHeight = 25;
		for (int i = 0; i < itemStatusLabels.length; i++) {
			if (new HitArea(240 - itemWidth >> 1,
					122 + i * 25 - (itemHeight - GraphicsUtil.getFontHeight() >> 1), itemWidth,
					itemHeight).contains(x, y)) {
				selectedIndex = i;
				return;
			}
		}
		HitArea okArea = new HitArea(0, 295, 40, 25);
		HitArea backArea = new HitArea(200, 295, 40, 25);
		if (okArea.contains(x, y)) {
			GameCanvas.lastKeyCode = -6;
		}
		else {
			if (!backArea.contains(x, y)) {
				return;
			}
			GameCanvas.lastKeyCode = -7;
		}
		handleKeyInput();
	}
}
