/*
 * Type-5 attacker whose shot re-aims at its target every update while gravity bends it downward,
 * and whose impact hurts every enemy near the hit point. Each update first moves a shot in flight
 * or else advances the splash of sequence 3, then scans for the first enemy in range to cool down
 * or fire at. launched and splashing are never both set, so draw shows at most one of the shot and
 * the splash.
 */
import javax.microedition.lcdui.Graphics;

final class SplashSeeker extends Actor
{

	MovingPoint position;
	MovingPoint target;
	/**
	 * Set when a shot ends, by a hit or by passing y 250, and cleared after the splash sequence's
	 * last frame.
	 */
	private boolean splashing = false;

	public SplashSeeker()
	{
		super(5);
	}

	public void draw(Graphics g)
	{
		super.draw(g);
		if (launched)
		{
			sprite.draw(g, position.getX(), position.getY(), 2);
		}
		else if (splashing)
		{
			sprite.draw(g, position.getX(), position.getY(), 3);
		}
	}

	public void update()
	{
		super.update();
		if (launched)
		{
			// The target point is rebuilt from targetEntity's current position, so the shot
			// follows a moving monster.
			target = new MovingPoint(targetEntity.getX(), targetEntity.getY());
			aimTowards(position, target);
			// pull the projectile downward every frame
			position.setVelocity(position.getVelocityX(), position.getVelocityY() + 180);
			position.move();

			if (SpriteAnimation.overlaps(position.getX(), position.getY(), sprite.getWidth(2), sprite.getHeight(2), targetEntity.getX(), targetEntity.getY(), targetEntity.getSpriteWidth(), targetEntity.getSpriteHeight()))
			{
				launched = false;
				splashing = true;

				// damage every enemy within the enlarged impact area
				for (int i = 0; i < GameScreen.enemies.size(); i++)
				{
					targetEntity = (Monster) GameScreen.enemies.elementAt(i);
					if (targetEntity.getState() != 2 //
							&& SpriteAnimation.overlaps(position.getX() - 20, position.getY() - 20, sprite.getWidth(2) + 40, sprite.getHeight(2) + 40, targetEntity.getX(), targetEntity.getY(), targetEntity.getSpriteWidth(), targetEntity.getSpriteHeight()))
					{
						targetEntity.takeDamage(damages[actorType][level]);
						targetEntity.addDamageNumber(damages[actorType][level], 0);
					}

				}
			}

			else if (position.getY() > 250)
			{
				// A shot that falls past y 250 splashes there without damaging anyone.
				launched = false;
				splashing = true;
			}

		}
		else if (splashing)
		{
			if (sprite.getFrameIndex(3) == sprite.getSequenceLength(3) - 1)
			{
				splashing = false;
			}
			sprite.advanceFrameAt(3);
		}

		Monster enemy;
		for (int i = 0; i < GameScreen.enemies.size(); i++)
		{
			enemy = (Monster) GameScreen.enemies.elementAt(i);
			if (enemy.getState() != 2)
			{
				// Only distance to the right is bounded, so an enemy level with or left of the
				// tower also counts as in range.
				if (enemy.getX() - x <= ranges[actorType])
				{

					if (cooldown > 0)
					{
						cooldown--;
					}
					else if (!launched)
					{
						sprite.setCurrentIndex(1);
						// launch only once the shooting animation reaches its last frame
						if (sprite.getCurrentFrame() == sprite.getSequenceLength() - 1)
						{
							launched = true;
							targetEntity = enemy;
							cooldown = intervals[actorType][level];
							position = new MovingPoint(getLaunchX(), getLaunchY());
							target = new MovingPoint(targetEntity.getX(), targetEntity.getY());
							// A launch point 750 scaled units below the target gives speed 7 and
							// velocity -700; any gap under 400, a negative one included, gives 4.
							int speed;
							speed = (position.getScaledY() - target.getScaledY()) / 100; // initial speed
							if (speed < 4)
							{
								speed = 4;
							}
							else if (speed > 10)
							{
								speed = 10;
							}
							position.setVelocity(0 /* x_velocity  */, -speed * 100 /* y_velocity */);
						}

					}
					break;
				}
			}
		}
	}

}
