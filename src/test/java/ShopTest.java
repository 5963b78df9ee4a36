import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

/** The shop and the SMS payment, with the operator stand-in unpaid unless a test pays. */
public class ShopTest {
	/**
	 * Every record store the file-backed test deletes, before and after it runs, so counts from an
	 * earlier run in the same file store don't carry over.
	 */
	private static final String[] STORES = { "RMS_0", "RMS_1", "RMS_2", "游戏正版", "金钱翻倍", "四人组合", "恢复生命" };

	private Phone phone;

	@Before
	public void unpaid() {
		// Connection's fields are static and shared by all tests, so each one starts unpaid and
		// with no message recorded.
		Connection.paid = false;
		Connection.lastSent = null;
	}

	@After
	public void stop() {
		// A test that set paid must not leave the next test billing.
		Connection.paid = false;
		// Phone is null when the game failed to start.
		if (phone != null) {
			phone.stop();
		}
	}

	private void startLevel(String rms) {
		phone = Phone.firstLevel(rms);
	}

	private int payState() {
		return phone.intOf("SmsPaymentCanvas", "state");
	}

	private void waitPayState(int state) {
		// The screen is checked first, so the state is only read once the payment canvas is
		// showing.
		phone.waitFor("payment screen " + state, () -> phone.current().equals("SmsPaymentCanvas") && payState() == state);
	}

	/**
	 * The info screen again after one paid send of two. The send thread rebuilds its text while the
	 * screen may be painting, which can leave a scroll pending for a moment: a key then scrolls
	 * instead of sending, so the next key waits for a paint after the rebuild.
	 */
	private void waitOneSent() {
		phone.waitFor("one of two sent", () -> payState() == 7 && phone.intOf("SmsPaymentCanvas", "sentCount") == 1);
		Phone.pause(300);
		phone.waitFor("info screen painted", () -> !phone.is("SmsPaymentCanvas", "canScrollDown"));
	}

	private String label(int item) {
		// The item index matches PurchaseMenu.selectedIndex: 0 for the full version, 1 for double
		// coins.
		return ((String[]) phone.get("PurchaseMenu", "itemStatusLabels"))[item];
	}

	/** Left soft key in the level, then the item chosen and bought. */
	private void buy(int item) {
		phone.key(-6);
		assertEquals("shop", 3, phone.intOf("GameScreen", "state"));
		// Down moves the selection by one and wraps after the last item, so any listed item is
		// reached.
		while (phone.intOf("PurchaseMenu", "selectedIndex") != item) {
			phone.key(-2);
		}
		phone.key(-5);
	}

	private void backToGame() {
		phone.waitFor("back in the game", () -> phone.current().equals("GameCanvas"));
		// A pendingAction of -1 means the payment has finished, not just that the canvas is back.
		phone.waitFor("payment over", () -> phone.intOf("PurchaseMenu", "pendingAction") == -1);
	}

	@Test
	public void shopListsItemsAndGoesBack() {
		startLevel("memory");
		phone.key(-6);
		assertEquals(3, phone.intOf("GameScreen", "state"));
		assertEquals("游戏正版(未激活)", label(0));
		phone.key(-2);
		phone.key(-2);
		assertEquals(2, phone.intOf("PurchaseMenu", "selectedIndex"));
		phone.key(-2);
		// Three items, at 0, 1 and 2, so a third press on Down comes back to 0.
		assertEquals("wraps to the top", 0, phone.intOf("PurchaseMenu", "selectedIndex"));
		phone.key(-7);
		assertEquals(0, phone.intOf("GameScreen", "state"));
	}

	@Test
	public void unpaidSendFailsAndLeavesWithNothingUnlocked() {
		startLevel("memory");
		buy(0);
		waitPayState(7);
		assertEquals(2, phone.intOf("SmsPaymentCanvas", "totalCount"));
		String[] info = (String[]) phone.get("SmsPaymentCanvas", "infoLines");
		assertTrue(info[0], info[0].startsWith("开通游戏正版"));
		phone.key(-6);
		waitPayState(10);
		assertEquals("sms://10667766 X47NOFILE", Connection.lastSent);
		phone.key(-7);
		waitPayState(7);
		phone.key(-7);
		backToGame();
		assertFalse(phone.is("PurchaseMenu", "hasFullVersion"));
		assertEquals("游戏正版(未激活)", label(0));
		// The unpaid send leaves the stored count for this item at zero.
		assertEquals((byte) 0, phone.call("RmsUtil", "loadByte", new Class[] { String.class }, "游戏正版"));
	}

	@Test
	public void lockedSecondLevelOffersTheFullVersionAndRefusalGoesToTheTitle() {
		phone = Phone.title("memory", false);
		// Marking the first level finished lets the picker move on to the second, which is locked.
		phone.set("LevelSelectScreen", "finishedLevel", (byte) 1);
		phone.key(-5);
		phone.waitFor("level picker", () -> phone.intAt("SceneManager", "activeSceneId", 0) == 0);
		phone.key(-4);
		phone.waitFor("second level", () -> phone.intOf("LevelSelectScreen", "selectedLevel") == 1);
		phone.key(-5);
		waitPayState(7);
		assertEquals("游戏正版", phone.get("SmsPaymentCanvas", "storeName"));
		phone.key(-7);
		backToGame();
		phone.waitFor("title loaded", () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
		// Waiting a little longer shows that refusing the offer did not start a level later on.
		Phone.pause(300);
		assertEquals("no level started", 1, phone.intAt("GameCanvas", "sceneState", 0));
	}

	/** Runs the level until a monster attacks the house, then lets the house's life fall to the offer. */
	private void monsterAtTheHouse() {
		// Taking the frames onto this thread lets the test check enemies between frames, at most
		// 600 of them.
		phone.takeOverFrames();
		phone.framesUntil("attack", 600, () -> {
			for (Object m : (Vector<?>) phone.get("GameScreen", "enemies")) {
				if ((Integer) phone.invoke(m, "getState") == 1) {
					return true;
				}
			}
			return false;
		});
		// 110 is just above the threshold of 100, so the attacks that follow trigger the offer.
		phone.set("GameScreen", "houseLife", 110);
		// The payment screen appears only while the game's own loop runs frames again.
		phone.resumeFrames();
	}

	@Test
	public void lifeRestoreIsOfferedOnceWhenHouseLifeFallsTo100() {
		startLevel("memory");
		monsterAtTheHouse();
		waitPayState(7);
		assertEquals("恢复生命", phone.get("SmsPaymentCanvas", "storeName"));
		assertTrue(phone.intOf("GameScreen", "houseLife") <= 100);
		phone.key(-7);
		backToGame();
		assertTrue(phone.is("PurchaseMenu", "lifeRestorePending"));
		int life = phone.intOf("GameScreen", "houseLife");
		phone.waitFor("more attacks", () -> phone.intOf("GameScreen", "houseLife") < life);
		// Even with the life below 100 again, the game stays on GameCanvas.
		assertEquals("not offered again", "GameCanvas", phone.current());
	}

	@Test
	public void paidLifeRestoreRefillsHouseLife() {
		startLevel("memory");
		monsterAtTheHouse();
		waitPayState(7);
		// Paid is set only once the screen is up, so both sends of two bill.
		Connection.paid = true;
		phone.key(-6);
		waitOneSent();
		phone.key(-6);
		waitPayState(9);
		phone.key(-5);
		backToGame();
		assertTrue(phone.intOf("GameScreen", "houseLife") > 900);
		assertFalse(phone.is("PurchaseMenu", "lifeRestorePending"));
		assertEquals("count reset for the next restore", (byte) 0,
				phone.call("RmsUtil", "loadByte", new Class[] { String.class }, "恢复生命"));
	}

	private void deleteStores() {
		for (String store : STORES) {
			phone.call("RmsUtil", "deleteStore", new Class[] { String.class }, store);
		}
	}

	@Test
	public void progressIsKeptPerItemAndTheFinalSendUnlocksForGood() {
		phone = Phone.start("file");
		deleteStores();
		phone.stop();
		startLevel("file");

		buy(1);
		waitPayState(7);
		Connection.paid = true;
		phone.key(-6);
		waitOneSent();
		// The second send fails, which leaves the stored count at 1 of 2.
		Connection.paid = false;
		phone.key(-6);
		waitPayState(10);
		phone.key(-7);
		waitPayState(7);
		phone.key(-7);
		backToGame();
		assertFalse(phone.is("PurchaseMenu", "hasDoubleCoins"));
		assertEquals((byte) 1, phone.call("RmsUtil", "loadByte", new Class[] { String.class }, "金钱翻倍"));

		buy(1);
		waitPayState(7);
		assertEquals("progress kept", 1, phone.intOf("SmsPaymentCanvas", "sentCount"));
		Connection.paid = true;
		// Only the one remaining send is needed, so the screen goes straight to state 9.
		phone.key(-6);
		waitPayState(9);
		phone.key(-5);
		backToGame();
		assertTrue(phone.is("PurchaseMenu", "hasDoubleCoins"));
		assertEquals("金钱翻倍(已激活)", label(1));
		phone.stop();

		// A fresh start with file storage must rebuild the unlock from the stores alone.
		phone = Phone.title("file", false);
		assertTrue("read back from RMS_1", phone.is("PurchaseMenu", "hasDoubleCoins"));
		assertEquals("金钱翻倍(已激活)", label(1));

		// all messages were sent: canProceed unlocks without a payment screen
		Connection.paid = false;
		phone.set("PurchaseMenu", "hasDoubleCoins", false);
		phone.set("PurchaseMenu", "pendingAction", (byte) 1);
		phone.waitFor("unlocked from the count", () -> phone.is("PurchaseMenu", "hasDoubleCoins"));
		assertEquals("GameCanvas", phone.current());
		// The stores are removed again so the next run starts with nothing bought.
		deleteStores();
	}
}
