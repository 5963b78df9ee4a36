/*
 * Runs an SMS payment flow as a state machine kept in static fields. startPayment reads settings
 * from /w.w and a message entry from /u.u, restores the stored sent count, and enters the
 * payment-info state. Keys are dispatched by state; a confirm checks the settings and raises
 * sendRequested, which the run loop picks up to call RmsUtil.sendCommand and update the counts.
 * drawListScreen and mapKeyAction share the paging fields, and exitApp stops the loop and hands a
 * result code to Launcher. The constructor must run first, because it sets instance and the screen
 * size used by all drawing.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SmsPaymentCanvas extends Canvas implements Runnable {
	public static int screenWidth;

	public static int screenHeight;

	final static short STATUS_SUCCESS = 0;

	final static short STATUS_FAILED = 1;

	final static short STATUS_CANCELLED = 2;

	/**
	 * The canvas starts in the payment-info state.
	 */
	private static byte state = 7;

	private static byte sendAttempts = 0;

	private static int currentIndex = 0;

	/**
	 * Number of messages the payment needs; it is taken from the entry selected in loadEntries.
	 */
	private static byte totalCount = 0;

	/**
	 * Messages sent so far; the value is persisted in a record store named by storeName.
	 */
	private static byte sentCount = 0;

	private static String infoTemplate = null;

	private static String[] infoLines = null;

	/**
	 * When true, the next payment-info paint expands the placeholders in infoTemplate and rewraps
	 * the text.
	 */
	private static boolean needsRefresh = true;

	private static final byte STATE_CONNECTING = 2;

	private static final byte STATE_PAYMENT_INFO = 7;

	private static final byte STATE_SENDING = 8;

	private static final byte STATE_SUCCESS = 9;

	private static final byte STATE_SEND_FAILED = 10;

	private static final byte STATE_CANCELLED = 11;

	private static final byte STATE_COMMAND_ERROR = 12;

	private static String storeName = "OnePay";

	private static byte payType = -1;

	private static String extraInfo = "";

	private static SmsPaymentCanvas instance = null;

	private static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);

	private static final Font plainFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	private static final int boldHeight = boldFont.getHeight();

	private static final int plainHeight = plainFont.getHeight();

	private static final int boldLineHeight = boldHeight + 2;

	private static final int plainLineHeight = plainHeight + 2;

	public static int leftSoftKey = -6;

	public static int rightSoftKey = -7;

	private static String gameId = "";

	private static String webId = "";

	/**
	 * Default command and port; both are replaced when /w.w is read successfully.
	 */
	private static String command = "X47";

	private static long port = 10667766;

	private static String msgPrefix = null;

	private static String msgSuffix = null;

	/**
	 * The paging fields are recomputed on each drawListScreen call, so mapKeyAction acts on the
	 * values from the last paint.
	 */
	private static int visibleLines = 0;

	private static int scrollOffset = 0;

	private static boolean canScrollDown = false;

	private static boolean canScrollUp = false;

	/**
	 * Frame counter shared by the progress bar and the blinking success prompt.
	 */
	private static int progress = 0;

	public static boolean running = false;

	/**
	 * Set on the key-handling side by checkCipherText and cleared by the run loop before it sends.
	 */
	private static boolean sendRequested = false;

	public SmsPaymentCanvas() {
		setFullScreenMode(true);
		instance = this;
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	/**
	 * Builds the port text and the command text for RmsUtil. If /w.w is missing, both ids become
	 * "NOFILE", and the command gets webId appended unless gameId is exactly "0". For example,
	 * without the file, "X47" becomes "X47NOFILE".
	 */
	private static void initSettings() {
		String str1 = readWebId();
		if (str1 != null) {
			webId = str1;
		} else {
			gameId = "NOFILE";
			webId = "NOFILE";
		}

		String str2 = "" + port;
		String str3 = command;

		System.out.println("port = " + str2 + ", dic = " + str3);
		if (gameId.equals("0")) {
			str1 = str3;
		} else {
			str1 = str3 + webId;
		}
		RmsUtil.setSettings(str2, str1);
	}

	/**
	 * Reads an int, an int and a long, concatenating them as decimal text into the returned id,
	 * then overwrites command and port. The result is null only when the resource is absent; after
	 * an IOException, whatever was built so far is returned.
	 */
	private static String readWebId() {
		String str = null;
		final Class aClass = "".getClass();
		InputStream is = aClass.getResourceAsStream("/w.w");
		DataInputStream dataInputStream = new DataInputStream(is);


		if (is != null) {
			try {
				gameId = String.valueOf(dataInputStream.readInt());
				str = gameId;
				str = str + dataInputStream.readInt();
				str = str + dataInputStream.readLong();
				command = dataInputStream.readUTF();
				port = dataInputStream.readLong();

				System.out.println("strGameID = " + gameId);
				System.out.println("strWebID = " + str);
				System.out.println("DICTATE_2 = " + command);
				System.out.println("PORT_1066 = " + port);
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			} finally {
				try {
					dataInputStream.close();
					dataInputStream = null;
					is = null;
				} catch (IOException x) {
					x.printStackTrace();
				}
			}
		}
		return str;
	}

	/**
	 * Skips one header byte and reads cnt records of a count byte and four UTF strings, keeping
	 * only the first two strings. Only the last record read survives, so cnt picks the cnt-th
	 * entry (counting from 1). With cnt 0, the earlier values stay.
	 */
	public static final void loadEntries(int cnt) {
		InputStream is = "".getClass().getResourceAsStream("/u.u");
		DataInputStream dataInputStream = new DataInputStream(is);
		if (is != null) {
			try {
				dataInputStream.skipBytes(1);

				for (int i = 0; i < cnt; i++) {
					totalCount = dataInputStream.readByte();
					msgPrefix = dataInputStream.readUTF();
					msgSuffix = dataInputStream.readUTF();
					dataInputStream.readUTF();
					dataInputStream.readUTF();
				}
			} catch (IOException localIOException) {
				localIOException.printStackTrace();
			} finally {
				try {
					dataInputStream.close();
					dataInputStream = null;
					is = null;
				} catch (IOException x) {
					x.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every state change records the state; the text states also rebuild infoLines and reset
	 * paging. For state 7, the template joins the prefix, the sent and remaining counts, and the
	 * suffix: for example, sent 1 of 3 reports 1 sent and 2 remaining.
	 */
	private static final void setState(byte newState) {
		state = newState;
		switch (newState) {
		case STATE_PAYMENT_INFO: /* 7 */
			infoTemplate = msgPrefix + "您已经发送" + sentCount + "条,还需发送"
					+ (totalCount - sentCount) + "条." + msgSuffix;
			infoLines = GraphicsUtil.wrapText(infoTemplate, screenWidth - 10, plainFont);
			resetScroll();
			break;

		case STATE_SEND_FAILED: /* 10 */
			infoLines = GraphicsUtil
					.wrapText(
							"导致发送失败的原因有可能是:手机卡过期,非移动的手机卡,或余额不足订购费用,您可以联系客服咨询.",
							screenWidth - 10, plainFont);
			resetScroll();
			break;

		case STATE_CANCELLED: /* 11 */
			infoLines = GraphicsUtil
					.wrapText(
							"由于您取消了发送短信,与目标端口失去连接,可能需要重新启动一次程序,才能恢复付费功能!",
							screenWidth - 10, plainFont);
			resetScroll();
			break;

		case STATE_COMMAND_ERROR: /* 12 */
			infoLines = GraphicsUtil.wrapText("指令及端口被恶意修改,导致无法正常付费!", screenWidth - 10,
					plainFont);
			resetScroll();
			break;

		default:
			break;
		}
	}

	public static final void startPayment(byte paramByte,
			String paramString, int paramInt) {
		// storeName must be set before loadByte uses it as the record key, and loadEntries must
		// run before setState so the template has its prefix and suffix.
		payType = paramByte;
		storeName = paramString;
		initSettings();
		loadEntries(paramInt);
		sentCount = RmsUtil.loadByte(storeName);
		setState(STATE_PAYMENT_INFO);
	}

	/**
	 * Returns true when Launcher.shuttleMatched is set, or when the stored count has reached
	 * totalCount. The nonzero test keeps 0 >= 0 from passing when nothing was sent. Otherwise it
	 * syncs sentCount and forces the info text to be rebuilt.
	 */
	public static final boolean canProceed() {
		if (Launcher.shuttleMatched) {
			return true;
		}
		byte b1 = RmsUtil.loadByte(storeName);

		if ((b1 >= totalCount) && (b1 != 0)) {
			System.out.println(b1 + "," + totalCount);

			return true;
		}
		sentCount = b1;
		needsRefresh = true;
		return false;
	}

	/**
	 * 处理指令中的简洁 EC   发送的短信的次数
	 * NSC  需要发送的短信的数目
	 * StC  已经发送的短信数目
	 * TC   当前发送的短信索引数
	 * N    还需要发送的短信数目
	 * @param origin 含占位符的文字
	 * @return 替换后的文字
	 */
	private static final String expandTemplate(String origin) {
		// A leading byte-order mark is dropped before placeholders are searched.
		if (origin.charAt(0) == '\ufeff') {
			origin = origin.substring(1, origin.length());
		}
		int indexOf;

		// Each placeholder replaces only its first occurrence. "NSC" is handled before the single
		// "N", so the N inside "NSC" is never taken as the remaining count. With totalCount 3 and
		// sentCount 1, "NSC" becomes 3 and "N" becomes 2.
		indexOf = origin.indexOf("EC");
		if (indexOf != -1) {
			origin = origin.substring(0, indexOf) + sendAttempts
			+ origin.substring(indexOf + 2, origin.length());
		}
		// *NSC* number of messages to send
		indexOf = origin.indexOf("NSC");
		if (indexOf != -1) {
			origin = origin.substring(0, indexOf) + totalCount
			+ origin.substring(indexOf + 3, origin.length());
		}

		// *StC* total sent
		indexOf = origin.indexOf("StC");
		if (indexOf != -1) {
			origin = origin.substring(0, indexOf) + sentCount
			+ origin.substring(indexOf + 3, origin.length());
		}

		// *TC*  current message index
		indexOf = origin.indexOf("TC");
		if (indexOf != -1) {
			origin = origin.substring(0, indexOf) + currentIndex
			+ origin.substring(indexOf + 2, origin.length());
		}

		// *N*   remaining count
		indexOf = origin.indexOf("N");
		if (indexOf != -1) {
			origin = origin.substring(0, indexOf) + (totalCount - sentCount)
			+ origin.substring(indexOf + 1, origin.length());
		}

			GraphicsUtil.logDebug(origin);
		return origin;
	}

	protected final void paint(Graphics paramGraphics) {
		switch (state) {
		case STATE_PAYMENT_INFO: /* 7 */
			drawPaymentInfo(paramGraphics);
			break;

		case STATE_SENDING: /* 8 */
			drawSendingScreen(paramGraphics);
			break;

		case STATE_CONNECTING: /* 2 */
			drawConnectingScreen(paramGraphics);
			break;

		case STATE_SUCCESS: /* 9 */
			drawSuccess(paramGraphics);
			break;

		case STATE_SEND_FAILED: /* 10 */
			drawSendFailed(paramGraphics);
			break;

		case STATE_CANCELLED: /* 11 */
			drawUserCancelled(paramGraphics);
			break;

		case STATE_COMMAND_ERROR: /* 12 */
			drawCommandError(paramGraphics);
		}
	}

	public static final void repaintScreen() {
		instance.repaint();
	}

	protected final void keyPressed(int paramInt) {
		switch (state) {
		case STATE_PAYMENT_INFO: /* 7 */
			handleFirstKey(paramInt);
			break;

		case STATE_SUCCESS: /* 9 */
			handleSuccessKey(paramInt);
			break;

		case STATE_SEND_FAILED: /* 10 */
			handleFailKey(paramInt);
			break;

		case STATE_CANCELLED: /* 11 */
			handleCancelKey(paramInt);
			break;

		case STATE_COMMAND_ERROR: /* 12 */
			handleErrorKey(paramInt);
		}
	}

	protected final void pointerPressed(int paramInt1, int paramInt2) {
		int keyCode = 0;
		// A 50×25 px zone in each bottom corner acts as the matching soft key. Any other tap sends
		// 48 (KEY_NUM0), which mapKeyAction ignores, so that tap only matters on the success
		// screen, where any key exits.
		if ((paramInt1 <= 50) && (paramInt2 >= screenHeight - 25)) {
			keyCode = leftSoftKey;
		} else if ((paramInt1 >= screenWidth - 50) && (paramInt2 >= screenHeight - 25)) {
			keyCode = rightSoftKey;
		} else {
			keyCode = 48;
		}
		keyPressed(keyCode);
	}

	private static final void resetScroll() {
		scrollOffset = 0;
		canScrollDown = false;
		canScrollUp = false;
		visibleLines = 0;
	}

	private static final void drawPaymentInfo(Graphics paramGraphics) {
		String str2;

		// The expanded text is cached in infoLines and is rebuilt only after canProceed requests
		// it.
		if (needsRefresh) {
			str2 = expandTemplate(infoTemplate);
			infoLines = GraphicsUtil.wrapText(str2, screenWidth - 10, plainFont);

			resetScroll();
			needsRefresh = false;
		}

		drawListScreen(paramGraphics, "支付信息", infoLines, "发送", "退出");
	}

	private static final void drawSendingScreen(Graphics paramGraphics) {
		drawWaitDialog(paramGraphics, "正在发送信息...", true);

		// Requesting another repaint from inside paint keeps the progress bar animating.
		repaintScreen();
	}

	private static final void drawConnectingScreen(Graphics paramGraphics) {
		drawWaitDialog(paramGraphics, "正在连接网络...", true);

		repaintScreen();
	}

	private static final void drawProgressBar(Graphics paramGraphics,
			int paramInt1, int paramInt2, int paramInt3, int paramInt4,
			int paramInt5, int paramInt6, int paramInt7, int paramInt8) {
		// Once the value passes the bar width it wraps to 0. It is stored back into progress, so
		// the caller's increment continues from the wrapped value.
		if (paramInt1 > paramInt4) {
			paramInt1 = 0;
		}
		progress = paramInt1;

		paramGraphics.setColor(16777200);
		paramGraphics.fillRect(paramInt2, paramInt3, paramInt4, 4);
		paramGraphics.setColor(paramInt6);
		paramGraphics.fillRect(paramInt2, paramInt3, paramInt4, 4);
		paramGraphics.setColor(paramInt7);
		paramGraphics.drawRect(paramInt2, paramInt3, paramInt4, 4);

		paramGraphics.setColor(paramInt8);
		paramGraphics.fillRect(paramInt2 + 2, paramInt3 + 2, paramInt1 - 3, 1);
	}

	private static final void drawWaitDialog(Graphics paramGraphics,
			String paramString, boolean paramBoolean) {
		// The dialog is inset by width/16 on each side. On 240×320 that gives x 15, width 210 and
		// y (320-80)/2 = 120.
		int dialogX = screenWidth >> 4;
		int dialogWidth = screenWidth - dialogX * 2;
		int dialogHeight = 80;
		int dialogY = screenHeight - dialogHeight >> 1;

		paramGraphics.setColor(10066329);
		paramGraphics.fillRect(dialogX + 3, dialogY + 3, dialogWidth,
				dialogHeight);
		paramGraphics.setColor(16777215);
		paramGraphics.fillRect(dialogX, dialogY, dialogWidth, dialogHeight);
		paramGraphics.setColor(16218881);
		paramGraphics.drawRect(dialogX, dialogY, dialogWidth, dialogHeight);

		paramGraphics.setFont(boldFont);
		paramGraphics.drawString(paramString, screenWidth >> 1, screenHeight - boldLineHeight >> 1, 17);

		if (paramBoolean) {
			drawProgressBar(paramGraphics, progress, screenWidth - (dialogWidth - 20) >> 1,
					dialogY + dialogHeight - 10, dialogWidth - 20, 5, 16777215,
					15896053, 16711680);
			progress += 1;
		}
	}

	private static final void drawSendFailed(Graphics paramGraphics) {
		drawListScreen(paramGraphics, "发送失败", infoLines, null, "返回");
	}

	private static final void drawUserCancelled(Graphics paramGraphics) {
		drawListScreen(paramGraphics, "用户取消发送", infoLines, null, "返回");
	}

	private static final void drawListScreen(Graphics g, String paramString,
			String[] paramArrayOfString, String paramString1, String paramString2) {
		// Space left after the title band and footer, divided by the line height, minus one. For
		// example, with boldLineHeight 16: 320 - (1 + 16 + 22 + 7) = 274, divided by plainHeight
		// 14 gives 19, so 18 lines.
		visibleLines = (screenHeight - (1 + boldLineHeight + (boldLineHeight + 6) + 7)) / plainHeight - 1;
		int i1 = 0, i2 = 0;

		g.setColor(15658734);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(15601937);
		g.fillRect(i1 - 2, i2, screenWidth + 4, 6 + boldLineHeight + 6);

		g.setColor(16209925);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.fillRect(i1, i2 + 5, screenWidth, 1 + boldLineHeight + 1);
		g.setColor(16777215);
		g.setFont(boldFont);
		g.drawString(paramString, screenWidth - boldFont.stringWidth(paramString) >> 1, i2 + 5
				+ 1 + 1, 0);
		int i3 = i2 + (1 + boldLineHeight + 6 + 7);

		g.setFont(plainFont);
		g.setColor(3355443);
		// Lines are drawn from scrollOffset onward, so each page starts where the last paging key
		// left it.
		for (int i4 = 0; i4 < visibleLines && i4 < paramArrayOfString.length; i4++) {
			int i5 = i4 + scrollOffset;
			if (i5 < paramArrayOfString.length) {
				g.drawString(paramArrayOfString[i5], 5, i3 + i4 * plainLineHeight, 0);
			}
		}
		g.setColor(16209925);
		g.fillRect(0, screenHeight - boldLineHeight, screenWidth, boldLineHeight);
		g.setColor(16777215);
		g.drawRect(0, screenHeight - boldLineHeight, screenWidth - 1, boldLineHeight);

		g.setColor(16777215);
		g.setFont(boldFont);

		// More pages remain when lines exist past scrollOffset + visibleLines.
		if ((paramArrayOfString.length > visibleLines)
				&& (paramArrayOfString.length > scrollOffset + visibleLines)) {
			canScrollDown = true;
		} else {
			canScrollDown = false;
		}

		if (!canScrollDown) {
			int i5 = paramArrayOfString.length % visibleLines;
			g.setColor(16711680);
			g.drawString("", 5, i3 + i5 * plainLineHeight, 0);
		}

		canScrollUp = scrollOffset > 0;
		//下面的画"下翻"  或者 左键文字
		if (!canScrollDown) {
			if (paramString1 != null) {
				GraphicsUtil.drawOutlinedText(g, paramString1, 3, screenHeight - boldHeight,
						3355443, 16777215, 0);
			}
		} else {
			GraphicsUtil.drawOutlinedText(g, "下翻", 3, screenHeight - boldHeight, 3355443, 16777215,
					0);
		}
		
		//下面的画"上翻"  或者 右键文字
		if (!canScrollUp) {
			if (paramString2 != null) {
				GraphicsUtil.drawOutlinedText(g, paramString2,
						screenWidth - 3 - boldFont.stringWidth(paramString2), screenHeight - boldHeight, 3355443,
						16777215, 0);
			}
		} else {
			GraphicsUtil.drawOutlinedText(g, "上翻", screenWidth - 3
					- boldFont.stringWidth("上翻"), screenHeight - boldHeight, 3355443, 16777215, 0);
		}
	}

	private static final void drawSuccess(Graphics g) {
		// The payment info is painted underneath, then the dialog. The prompt shows while progress
		// % 20 < 10: ten frames on, ten off.
		drawPaymentInfo(g);
		drawWaitDialog(g, "发送成功!", false);

		g.setColor(16209925);
		g.fillRect(0, screenHeight - boldLineHeight, screenWidth, boldLineHeight);
		g.setColor(16777215);

		if (progress % 20 < 10) {
			g.setFont(boldFont);
			g.drawString("按任意键返回游戏!", screenWidth >> 1, screenHeight - boldLineHeight + 1, 17);
		}
		progress += 1;
	}

	private static final void drawCommandError(Graphics g) {
		drawListScreen(g, "指令或端口错误", infoLines, null, "返回");
	}

	private static final void checkCipherText() {
		// If either settings check reports a mismatch, the error state is entered and no send is
		// flagged.
		if (RmsUtil.isPortSetting("密文不对,请更正")) {
			setState(STATE_COMMAND_ERROR);
			return;
		}

		if (RmsUtil.isCommandSetting("密文不对,请更正")) {
			setState(STATE_COMMAND_ERROR);
			return;
		}
		sendRequested = true;
	}

	private static final void handleResult() {
		// On success, the count is incremented and saved, then read back. When it reaches
		// totalCount, state 7 is set first to rebuild the template with the new counts before
		// showing success. payType 1 then deletes the record store.
		switch (RmsUtil.sendCommand()) {
		case STATUS_SUCCESS:
			sentCount += 1;
			RmsUtil.saveByte(storeName, sentCount);
			if (RmsUtil.loadByte(storeName) == totalCount) {
				setState(STATE_PAYMENT_INFO);
				setState(STATE_SUCCESS);
				if (payType == 1) {
					RmsUtil.deleteStore(storeName);
				}
			} else {
				setState(STATE_PAYMENT_INFO);
			}
			break;

		case STATUS_FAILED:
			setState(STATE_SEND_FAILED);
			break;

		case STATUS_CANCELLED:
			setState(STATE_CANCELLED);
			break;
		}
	}

	/**
	 * The loop runs until exitApp clears running. STATE_SENDING is set before the send call, so
	 * any paint during the send shows the wait dialog. Sends happen only from the payment-info
	 * state.
	 */
	public final void run() {
		while (running) {
			if (sendRequested) {
				sendRequested = false;
				switch (state) {
				case STATE_PAYMENT_INFO: /* 7 */
					setState(STATE_SENDING);

					handleResult();
					break;

				default:
					break;
				}
			}

			try {
				Thread.sleep(100L);
				serviceRepaints();
				repaint();
			} catch (InterruptedException localInterruptedException) {
				localInterruptedException.printStackTrace();
			}
		}
	}

	/**
	 * Returns 0 for confirm, 1 for back and -1 for keys consumed or ignored. Left, 5 or * pages
	 * down while possible; right or # pages up. For example, with 18 visible lines and 40 lines of
	 * text, the offset goes 0, 18, 36.
	 */
	private static final byte mapKeyAction(int paramInt) {
		if (paramInt == leftSoftKey || paramInt == Canvas.KEY_NUM5
				|| paramInt == Canvas.KEY_STAR) {
			if (canScrollDown) {
				scrollOffset += visibleLines;
				return -1;
			}
			return 0;
		} else if (paramInt == rightSoftKey || paramInt == Canvas.KEY_POUND) {
			if (canScrollUp) {
				scrollOffset -= visibleLines;
				return -1;
			}
			return 1;
		}
		return -1;
	}

	/**
	 * Confirm starts the settings check; back leaves with result code 10.
	 */
	private static final void handleFirstKey(int paramInt) {
		byte b1 = mapKeyAction(paramInt);
		if (b1 == 0) {
			checkCipherText();
		} else if (b1 == 1) {
			exitApp(10);
		}
	}

	/**
	 * Here and on the cancel and error screens, back returns to the payment-info text.
	 */
	private static final void handleFailKey(int paramInt) {
		byte b1 = mapKeyAction(paramInt);
		if (b1 == 1) {
			setState(STATE_PAYMENT_INFO);
		}
	}

	private static final void handleCancelKey(int paramInt) {
		byte b1 = mapKeyAction(paramInt);
		if (b1 == 1) {
			setState(STATE_PAYMENT_INFO);
		}
	}

	/**
	 * Any key on the success screen leaves with result code 9.
	 */
	private static final void handleSuccessKey(int paramInt) {
		exitApp(9);
	}

	private static final void handleErrorKey(int paramInt) {
		byte b1 = mapKeyAction(paramInt);
		if (b1 == 1) {
			setState(STATE_PAYMENT_INFO);
		}
	}

	private static final void exitApp(int paramInt) {
		// Clearing running ends the run loop after its current pass, before Launcher is given the
		// result and signalled.
		running = false;
		Launcher.setResult(paramInt);
		Launcher.restore();
		Launcher.signal();
	}
}
