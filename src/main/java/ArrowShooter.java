/*
 * Tower that, on each update, aims at the first enemy in the shared list that is neither dying nor
 * out of range, and hits it when the attack animation reaches frame 2; draw then shows that shot
 * as a white line once.
 */
import javax.microedition.lcdui.Graphics;

final class ArrowShooter extends Actor {
	public ArrowShooter() {
		super(0);
	}

	public void draw(Graphics g) {
		super.draw(g);
		if (launched) {
	        g.setColor(0xffffff);
	        g.drawLine(getLaunchX(), getLaunchY(), targetEntity.getCenterX(), targetEntity.getCenterY());
	        launched = false;
	        targetEntity = null;
		}
	}

	public void update() {
		super.update();
		int index = 0;
		// attack the first living enemy within range
		while (index < GameScreen.enemies.size()) {
			Monster enemy = (Monster) GameScreen.enemies.elementAt(index);
			if (enemy.getState() == 2 || enemy.getX() - x > ranges[actorType]) {
				++index;
				continue;
			}

			// The cooldown only counts down while some enemy is in range; with none in range the
			// loop ends and nothing ticks.
			if (cooldown > 0) {
				--cooldown;
			}
			else if (!launched) {
				sprite.setCurrentIndex(1);
				if (sprite.getCurrentFrame() == 2) {
					launched = true;
					targetEntity = enemy;
					enemy.takeDamage(damages[actorType][level]);
					enemy.addDamageNumber(damages[actorType][level], 0);
					cooldown = intervals[actorType][level];
				}
			}
			return;
		}
	}
}
