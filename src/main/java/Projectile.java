/*
 * A homing shot owned by a HomingShooter that re-aims at the owner's target on every move, in
 * fixed-point coordinates scaled by 100. It is marked done when the target is in state 2, when it
 * reaches the target's centre, when it overlaps the target (dealing the owner's damage for its
 * type and level), or when it passes below y 250.
 */
import javax.microedition.lcdui.Graphics;

class Projectile
{
 	int x, y;
	int dx, dy;
	int speed;
	boolean done;	
	int scale;
	private final HomingShooter owner;

    public Projectile(HomingShooter owner, int startX, int startY)
    {
    	this.owner = owner;
    	speed = 22;
    	done = false;;
    	scale = 100;
    	// Positions are kept times scale so fractional steps accumulate; paint and the checks
    	// divide back to pixels.
    	x = startX * scale;
    	y = startY * scale;
    }

    public void paint(Graphics g)
    {
        owner.sprite.draw(g, x/scale, y/scale, 2);
    }

    public void move()
    {
    	if(owner.targetEntity.getState() == 2)
    	{
    		done = true;
    		return;
    	}
    	int dx = owner.targetEntity.getX() - x/scale;
    	int dy = owner.targetEntity.getCenterY() - y/scale;    	
    	int dxy = (int) GraphicsUtil.integerSqrt(dx * dx + dy * dy);    	
    	// Zero distance means the shot already sits on the target, and stopping here also avoids
    	// dividing by zero.
    	if(dxy <= 0)
    	{
    		done = true;
    		return;
    	}    		
    	// Direction in hundredths: dx 30, dy 40 gives dxy 50, vx 60, vy 80, and with speed 22 a
    	// step of 1320 and 1760, that is 13.2 and 17.6 pixels.
    	int vx = dx*scale/dxy;
    	int vy = dy*scale/dxy;
    	
    	this.dx = vx*speed;
    	this.dy = vy*speed;
    			
        x += this.dx;
        y += this.dy;

        if(SpriteAnimation.overlaps(x/scale, y/scale, 
        		owner.sprite.getWidth(2), owner.sprite.getHeight(2), owner.targetEntity.getX(), owner.targetEntity.getY(), 
        		owner.targetEntity.getSpriteWidth(), owner.targetEntity.getSpriteHeight()))
        {
            done = true;
     		owner.targetEntity.takeDamage(owner.damages[owner.actorType][owner.level]);
     		owner.targetEntity.addDamageNumber(owner.damages[owner.actorType][owner.level], 0);
        }
        else if(y/scale > 250)
        {
        	 done = true;
        }
    }
}
