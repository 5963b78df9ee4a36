/*
 * An actor that fires one falling, homing shot at a time at the first enemy not in state 2 that
 * lies within range. update moves the current shot and applies damage on a hit, then handles
 * cooldown and firing. draw shows the shot only while it flies.
 */
import javax.microedition.lcdui.Graphics;

final class Seeker extends Actor
{

	MovingPoint position;
	MovingPoint target;

	public Seeker()
	{
		super(2);
	}

	public void draw(Graphics g)
	{
		super.draw(g);
		if (launched)
		{
			sprite.draw(g, position.getX(), position.getY(), 2);
		}
	}

	public void update()
	{
		super.update();
		if (launched)
		{
			// The target is rebuilt every frame so the shot follows a moving enemy.
			target = new MovingPoint(targetEntity.getX(), targetEntity.getY());
			aimTowards(position, target);
			// pull the projectile downward every frame
			position.setVelocity(position.getVelocityX(), position.getVelocityY() + 180);
			position.move();
			sprite.advanceFrameAt(2);

			if (SpriteAnimation.overlaps(position.getX(), position.getY(), sprite.getWidth(2), sprite.getHeight(2), targetEntity.getX(), targetEntity.getY(), targetEntity.getSpriteWidth(), targetEntity.getSpriteHeight()))
			{
				launched = false;
				targetEntity.takeDamage(damages[actorType][level]);
				targetEntity.addDamageNumber(damages[actorType][level], 0);
			}
			else if (position.getY() > 250)
			{
				launched = false;
			}

		}

		Monster enemy;
		for (int i = 0; i < GameScreen.enemies.size(); i++)
		{
			enemy = (Monster) GameScreen.enemies.elementAt(i);
			if (enemy.getState() != 2)
			{
				// An enemy to the left gives a negative difference, so it also counts as in range.
				if (enemy.getX() - x <= ranges[actorType])
				{

					// The cooldown counts down only on frames with an enemy in range, and break
					// stops the scan at the first one.
					if (cooldown > 0)
					{
						cooldown--;
					}
					else if (!launched)
					{
						launched = true;
						sprite.setCurrentIndex(1);
						targetEntity = enemy;
						cooldown = intervals[actorType][level];
						position = new MovingPoint(getLaunchX(), getLaunchY());
						target = new MovingPoint(targetEntity.getX(), targetEntity.getY());
						int speed;
						// Example: a scaled height gap of 700 gives 7. A gap of 250 gives 2, which
						// is raised to 4. The result is kept within 4 to 10 and sent upward as
						// -speed*100.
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
					break;
				}
			}
		}
	}

}
