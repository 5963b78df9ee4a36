/*
 * An actor of type 3 that lobs a shot at the first living monster within range. The shot re-aims
 * on every update with a constant added to its vertical velocity, and on hitting its target (which
 * takes the level's damage) or passing below y 250 it switches to the animation in sequence 3.
 * While that animation plays, every living monster overlapping it is marked slowed. Cooldown
 * counts down only on updates that find a monster in range.
 */
import javax.microedition.lcdui.Graphics;

final class SlowingSeeker extends Actor
{
	MovingPoint position;
	MovingPoint target;
	private boolean firing = false;
	
	public SlowingSeeker()
	{
		super(3);
	}
	
	public void draw(Graphics g)
	{
		super.draw(g);
		if(launched)
			sprite.draw(g, position.getX(), position.getY(), 2);
		else if(firing)
			sprite.draw(g, position.getX(), position.getY(), 3);
	}
	
	public void update()
	{
		super.update();		

		if(launched)
		{				
			target = new MovingPoint(targetEntity.getX(), targetEntity.getY());	
		    aimTowards(position, target);
			// After aiming, the vertical velocity grows by 180 on each update.
			position.setVelocity(position.getVelocityX(), position.getVelocityY()+4*45);
		    position.move();
		    if(SpriteAnimation.overlaps(position.getX(), position.getY(), 
		    		sprite.getWidth(2), sprite.getHeight(2), targetEntity.getX(), targetEntity.getY(), 
		    		targetEntity.getSpriteWidth(), targetEntity.getSpriteHeight()))
		    {
	     		launched = false;
	     		targetEntity.takeDamage(damages[actorType][level]);
	     		targetEntity.addDamageNumber(damages[actorType][level], 0);
	     		firing = true;
		    }
		    else if(position.getY() > 250)
		    {
		    	launched = false;
		    	firing = true;
		    }
		}
		if(firing)
		{
			// Firing ends once the last frame of sequence 3 has been reached.
			if(sprite.getFrameIndex(3) == sprite.getSequenceLength(3)-1)
			{
				firing = false;;
			}
			sprite.advanceFrameAt(3);
			for(int i=0; i < GameScreen.enemies.size(); i++)
			{
				Monster monster = (Monster)GameScreen.enemies.elementAt(i);
				if(monster.getState() == 2)
					continue;
				if(SpriteAnimation.overlaps(position.getX(), position.getY(), 
			    		sprite.getWidth(3), sprite.getHeight(3), monster.getX(), monster.getY(), 
			    		monster.getSpriteWidth(), monster.getSpriteHeight()))
			    {
			    	monster.slowed = true;
			    }
			}
		}
		
		for(int i=0; i < GameScreen.enemies.size(); i++)
		{
			Monster monster = (Monster)GameScreen.enemies.elementAt(i);
			if(monster.getState() == 2)
				continue;

			// Only the distance to the right is checked; monsters left of x always pass.
			if(monster.getX() - x > ranges[actorType])
				continue;

			if(cooldown > 0)
			{
				cooldown--;
			}
			else 
			{
				if(!launched)
				{
					sprite.setCurrentIndex(1);	
					// The shot leaves only when the attack animation at index 1 reaches its last
					// frame.
					if(sprite.getCurrentFrame() == sprite.getSequenceLength()-1)
					{
						launched = true;
						targetEntity = monster;
						cooldown = intervals[actorType][level];
						position = new MovingPoint(getLaunchX(), getLaunchY());
						target = new MovingPoint(targetEntity.getX(), targetEntity.getY());
					    // The starting upward speed comes from the scaled vertical gap divided by
					    // 100, clamped to 4..10: a gap of 1500 gives 15, clamped to 10, so
					    // velocity -1000.
					    int vel = (position.getScaledY() - target.getScaledY()) / 100;
					    if(vel < 4)
					    	vel = 4;
					     else if(vel > 10)
					    	vel = 10;
					    position.setVelocity(0, -vel*100);
					}
				}
			}
			// only the first monster in range is handled per update
			break;
		}
	}
}
