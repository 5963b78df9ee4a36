/*
 * JUnit tests that drive the first level through a Phone harness: keys are sent, frames are
 * stepped by the test after takeOverFrames, and GameScreen, Actor, Monster and menu fields are
 * read or written by name to set up and check each case. Walking monsters, tower placing and
 * upgrading, every tower type, the in-game menu, clearing and losing a level and the spawn
 * schedule are covered. As the assertions show, -5 selects, -4 and -3 move the reel and the
 * camera, -2 moves down the in-game menu and -7 opens or leaves it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

/** A level played from the level picker; the test runs the game's frames itself. */
public class BattleTest {
	/**
	 * Stays null if starting the game threw, which stop checks before stopping it.
	 */
	private Phone phone;

	@After
	public void stop() {
		if (phone != null) {
			phone.stop();
		}
	}

	private void startFirstLevel() {
		phone = Phone.firstLevel("memory");
		phone.takeOverFrames();
	}

	private Vector<?> enemies() {
		return (Vector<?>) phone.get("GameScreen", "enemies");
	}

	private Vector<?> towers() {
		return (Vector<?>) phone.get("GameScreen", "towers");
	}

	private int state() {
		return phone.intOf("GameScreen", "state");
	}

	private int points() {
		return phone.intOf("GameScreen", "points");
	}

	/** A key pressed in the level, then one frame to show what it did. */
	private void press(int key) {
		phone.key(key);
		phone.frames(1);
	}

	private int hp(Object monster) {
		return (Integer) phone.get("Monster", "hp", monster);
	}

	@Test
	public void monstersWalkToTheHouseAndAttackIt() {
		startFirstLevel();
		assertEquals(1000, phone.intOf("GameScreen", "houseLife"));
		// Up to 200 frames for the first spawn, which must appear at x 240 or more.
		phone.framesUntil("monster", 200, () -> enemies().size() > 0);
		Object first = enemies().get(0);
		int startX = (Integer) phone.invoke(first, "getX");
		assertTrue("spawned right of the screen", startX >= 240);
		// Once house life first drops below 1000, the first monster must have moved left and be in
		// state 1.
		phone.framesUntil("attack on the house", 400, () -> phone.intOf("GameScreen", "houseLife") < 1000);
		assertTrue("walked left", (Integer) phone.invoke(first, "getX")< startX);
		assertEquals("attacking", 1, phone.invoke(first, "getState"));
		// a copy of a sprite of one image per part draws with the source's images
		Object copy = phone.create("SpriteAnimation", phone.get("Monster", "sprite", first));
		phone.invoke(copy, "draw", Image.createImage(240, 320).getGraphics(), 0, 0);

		// a held arrow key pans the map, within its bounds
		phone.hold(-4);
		phone.frames(3);
		phone.release(-4);
		assertEquals(45, phone.intOf("GameScreen", "cameraX"));
		// Holding left for more frames than right was held ends at 0, not below, which shows the
		// lower bound of the pan.
		phone.hold(-3);
		phone.frames(5);
		phone.release(-3);
		assertEquals(0, phone.intOf("GameScreen", "cameraX"));
	}

	private int reelPosition() {
		return (Integer) phone.invoke(phone.get("GameScreen", "towerReel"), "getPosition");
	}

	/** In the tower reel: moves to the type, waiting out the reel's slide. */
	private void chooseType(int type) {
		// Each -4 steps the reel one position; three extra frames let the slide finish before the
		// position is read again.
		while (reelPosition() != type) {
			press(-4);
			phone.frames(3);
		}
	}

	private int level(Object tower) {
		return (Integer) phone.get("Actor", "level", tower);
	}

	@Test
	public void towersArePlacedForPointsUpToThreeAndUpgradedToLevelFive() {
		startFirstLevel();
		// 5000 points cover the first tower (100) and all four upgrades (200 + 250 + 350 + 400),
		// leaving 3700.
		phone.set("GameScreen", "points", 5000);
		press(-5);
		assertEquals("tower reel", 2, state());
		press(-5);
		assertEquals(1, towers().size());
		assertEquals(4900, points());
		Object arrow = towers().get(0);
		int[] spots = (int[]) phone.get("GameScreen", "spawnPoints");
		// The first tower's y is spawnPoints[1]; the third tower's, checked below, is
		// spawnPoints[5], four indices on for two towers more.
		assertEquals(spots[1], phone.get("Actor", "y", arrow));

		int[] costs = { 200, 250, 350, 400 };
		int expected = 4900;
		// Each further select upgrades the arrow tower one level and charges costs[level - 1], so
		// 4900 falls to 4700, 4450, 4100 and 3700.
		for (int level = 1; level <= 4; level++) {
			press(-5);
			expected -= costs[level - 1];
			assertEquals(level, level(arrow));
			assertEquals(expected, points());
		}
		assertTrue("level-up effect", phone.is("GameScreen", "effectVisible"));
		// A fifth upgrade changes neither the level nor the points.
		press(-5);
		assertEquals("level 5 is the top", 4, level(arrow));
		assertEquals(expected, points());
		phone.framesUntil("effect played", 10, () -> !phone.is("GameScreen", "effectVisible"));

		chooseType(1);
		press(-5);
		chooseType(2);
		press(-5);
		assertEquals(3, towers().size());
		assertEquals(spots[5], phone.get("Actor", "y", towers().get(2)));
		chooseType(3);
		press(-5);
		phone.frames(1);
		assertEquals("the fourth needs the four pack", 3, towers().size());
		// The refused fourth tower leaves pendingAction 2 in PurchaseMenu; it is reset to -1 by
		// hand before the four pack is granted.
		assertEquals(2, phone.intOf("PurchaseMenu", "pendingAction"));
		phone.set("PurchaseMenu", "pendingAction", (byte) -1);

		phone.set("PurchaseMenu", "hasFourPack", true);
		press(-5);
		assertEquals(4, towers().size());
		press(-7);
		assertEquals(0, state());
	}

	@Test
	public void towersCostPointsTheyHave() {
		startFirstLevel();
		// The level opens with exactly the 100 points a type-5 tower costs, so nothing is left for
		// an upgrade or a second tower.
		assertEquals(100, points());
		press(-5);
		chooseType(5);
		press(-5);
		assertEquals(1, towers().size());
		assertEquals(0, points());
		press(-5);
		assertEquals("no points for the upgrade", 0, level(towers().get(0)));
		chooseType(0);
		press(-5);
		assertEquals("no points for a second tower", 1, towers().size());
	}

	/** In-game menu entry 2 (back to the level picker), then the first level again. */
	private void restartLevel() {
		// -7 opens the in-game menu (state 1), then -2 walks its entries until entry 2 is
		// selected.
		press(-7);
		assertEquals(1, state());
		while (phone.intOf("GameScreen", "selectedMenuEntry") != 2) {
			press(-2);
		}
		press(-5);
		// sceneState 1 with activeSceneId 0 is the level picker; sceneState 2 below is the level
		// again, with no towers left over.
		phone.framesUntil("level picker", 50, () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
		assertEquals(0, phone.intAt("SceneManager", "activeSceneId", 0));
		press(-5);
		phone.framesUntil("level", 50, () -> phone.intAt("GameCanvas", "sceneState", 0) == 2);
		assertEquals(0, towers().size());
	}

	@Test
	public void eachTowerTypeHurtsAndKillsMonsters() {
		startFirstLevel();
		// homing shots measure their distance with integerSqrt: one pixel off is a distance of 1
		assertEquals(1L, phone.call("GraphicsUtil", "integerSqrt", new Class[] { int.class }, 1));
		for (int type = 0; type < 6; type++) {
			if (type > 0) {
				restartLevel();
			}
			phone.set("GameScreen", "points", 1000);
			press(-5);
			chooseType(type);
			press(-5);
			press(-7);
			assertEquals(1, towers().size());
			assertEquals(type, phone.get("Actor", "actorType", towers().get(0)));
			int placed = points();
			// A hit is any listed monster whose hp has fallen below 25.
			phone.framesUntil("hit by tower type " + type, 1500, () -> {
				for (Object m : enemies()) {
					if (hp(m) < 25) {
						return true;
					}
				}
				return false;
			});
			// the last one plays with the double coins item
			phone.set("PurchaseMenu", "hasDoubleCoins", type == 5);
			phone.framesUntil("kill by tower type " + type, 1500, () -> points() > placed);
			// now and then two die in the same frame; the dead stay listed while they fall
			int killed = 0;
			for (Object m : enemies()) {
				killed += (Integer) phone.invoke(m, "getState") == 2 ? 1 : 0;
			}
			// Each kill pays 10, or 20 with double coins: two monsters dying in one frame after
			// placing a type-5 tower at P points give P + 40.
			assertEquals("reward of the first monster type", placed + killed * (type == 5 ? 20 : 10), points());
		}
	}

	@Test
	public void aShotIsAimedAtATargetBelowAndKeepsItsCourseLevelWithIt() {
		phone = Phone.start("memory");
		Object tower = phone.create("Actor", 2);
		Object shot = phone.create("MovingPoint", 40, 100);
		phone.invoke(tower, "aimTowards", shot, phone.create("MovingPoint", 70, 130));
		// 30 px lower at rest: 577 frames (hundredths) to fall, 3000 across them
		assertEquals(300000 / 577, phone.get("MovingPoint", "velocityX", shot));
		// A target at the same height gives no horizontal speed.
		Object level = phone.create("MovingPoint", 40, 100);
		phone.invoke(tower, "aimTowards", level, phone.create("MovingPoint", 70, 100));
		assertEquals(0, phone.get("MovingPoint", "velocityX", level));
	}

	private int monstersInRangeOf(Object tower) {
		int x = (Integer) phone.get("Actor", "x", tower);
		// Same rule as the tower's own scan: not in state 2 and at most ranges[5] right of x;
		// monsters to its left count too.
		int range = ((short[]) phone.get("Actor", "ranges"))[5];
		int count = 0;
		for (Object m : enemies()) {
			if ((Integer) phone.invoke(m, "getState") != 2 && (Integer) phone.invoke(m, "getX") - x <= range) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void splashSeekerCoolsDownOneStepAFrameWhateverTheMonstersInRange() {
		startFirstLevel();
		// harmless shots, so the monsters gather in range
		((short[][]) phone.get("Actor", "damages"))[5][0] = 0;
		phone.set("GameScreen", "points", 1000);
		press(-5);
		chooseType(5);
		press(-5);
		press(-7);
		Object tower = towers().get(0);
		// A cooldown above 2 means the next frame only decrements it instead of firing and
		// reloading the interval.
		phone.framesUntil("two monsters in range while cooling down", 1500,
				() -> monstersInRangeOf(tower) >= 2 && phone.intOf("GameScreen", "houseLife") > 0 && (Integer) phone.get("Actor", "cooldown", tower) > 2);
		int cooldown = (Integer) phone.get("Actor", "cooldown", tower);
		phone.frames(1);
		// One step although two monsters are in range, because the tower's scan stops after the
		// first one in range.
		assertEquals(cooldown - 1, phone.get("Actor", "cooldown", tower));
	}

	@Test
	public void clearingTheLevelSavesTheNextOneAndOffersTheFullVersion() {
		startFirstLevel();
		// 2000 points pay for the tower (100) and four upgrades (1200), so the level is played
		// with a top-level tower.
		phone.set("GameScreen", "points", 2000);
		press(-5);
		for (int i = 0; i < 5; i++) {
			press(-5);
		}
		press(-7);
		phone.framesUntil("level clear", 3000, () -> phone.is("GameScreen", "isLevelClear"));
		assertFalse(phone.is("GameScreen", "isGameOver"));
		// finishedLevel is kept both in LevelSelectScreen and in the record store, as the byte 1.
		assertEquals(1, phone.intOf("LevelSelectScreen", "finishedLevel"));
		assertEquals((byte) 1, phone.call("RmsUtil", "loadByte", new Class[] { String.class }, "finishedLevel"));
		phone.frames(1);
		press(-5);
		assertEquals("full version offered after level 1", 0, phone.intOf("PurchaseMenu", "pendingAction"));
	}

	@Test
	public void houseCollapsesWhenItsLifeRunsOutAndSelectGoesBack() {
		startFirstLevel();
		phone.set("PurchaseMenu", "lifeRestorePending", true);
		phone.set("GameScreen", "houseLife", 30);
		// worldState 3 is reached with houseLife exactly 0, and game over follows within 20
		// frames.
		phone.framesUntil("house hit down", 1000, () -> phone.intOf("GameScreen", "worldState") == 3);
		assertEquals(0, phone.intOf("GameScreen", "houseLife"));
		phone.framesUntil("game over", 20, () -> phone.is("GameScreen", "isGameOver"));
		press(-5);
		phone.framesUntil("back to the menus", 50, () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
	}

	@Test
	public void inGameMenuResumesSwitchesSoundAndLeaves() {
		startFirstLevel();
		// Entry 0 is resume; later -2 moves to entry 1, where each select toggles sound, and two
		// more reach entry 3, which leaves for the title menu.
		phone.set("GameScreen", "selectedMenuEntry", 0);
		press(-7);
		assertEquals(1, state());
		press(-5);
		assertEquals("resume", 0, state());

		press(-7);
		press(-2);
		press(-5);
		assertTrue("sound on", phone.is("AudioPlayer", "active"));
		press(-5);
		assertFalse("sound off", phone.is("AudioPlayer", "active"));
		press(-2);
		press(-2);
		assertEquals(3, phone.intOf("GameScreen", "selectedMenuEntry"));
		press(-5);
		phone.framesUntil("title menu", 50, () -> phone.intAt("GameCanvas", "sceneState", 0) == 1);
		assertEquals(-1, phone.intAt("SceneManager", "activeSceneId", 0));
	}

	@Test
	public void groupsSpawnTheirTypeAfterTheirStartAndInterval() {
		startFirstLevel();
		phone.set("LevelSelectScreen", "selectedLevel", (byte) 1);
		// updateFrame is called directly here, one game frame per call.
		phone.call("GameScreen", "initLevel", new Class[0]);
		// group 0: start 20, every 35 (+1) frames; group 1: start 150, every 60 frames
		for (int i = 0; i < 209; i++) {
			phone.call("GameScreen", "updateFrame", new Class[0]);
		}
		// After 209 frames only the first group has spawned, 5 monsters of type 0; frame 210 adds
		// the first monster of type 1.
		assertEquals(5, enemies().size());
		for (Object m : enemies()) {
			assertEquals(0, phone.get("Monster", "type", m));
		}
		phone.call("GameScreen", "updateFrame", new Class[0]);
		assertEquals(6, enemies().size());
		assertEquals(1, phone.get("Monster", "type", enemies().get(5)));
	}

	@Test
	public void lastLevelShortensItsIntervalsEvery200FramesDownTo15() {
		startFirstLevel();
		phone.set("LevelSelectScreen", "selectedLevel", (byte) 6);
		phone.call("GameScreen", "initLevel", new Class[0]);
		// House life of a million keeps the level running through all 400 frames.
		phone.set("GameScreen", "houseLife", 1000000);
		phone.set("PurchaseMenu", "lifeRestorePending", true);
		int[][] groups = (int[][]) phone.get("GameScreen", "spawnGroups");
		for (int i = 0; i < 199; i++) {
			phone.call("GameScreen", "updateFrame", new Class[0]);
		}
		// groups[g][2] is each group's interval: unchanged after 199 frames, one less at frame
		// 200.
		assertEquals(30, groups[0][2]);
		phone.call("GameScreen", "updateFrame", new Class[0]);
		assertEquals(29, groups[0][2]);
		assertEquals(79, groups[5][2]);
		for (int[] group : groups) {
			// At 15, another 200 frames bring a shortening step that leaves the interval at 15,
			// its floor.
			group[2] = 15;
		}
		for (int i = 0; i < 200; i++) {
			phone.call("GameScreen", "updateFrame", new Class[0]);
		}
		assertEquals(15, groups[0][2]);
	}
}
