/*
 * Type-1 attacker. Each frame it steers its one projectile toward the target's current position,
 * adds gravity, and on contact ends the shot and leaves a burning patch; patches update and drop
 * out when done. It then looks for the first enemy in range and, once the cooldown runs out and
 * the attack animation reaches its last frame, fires a new shot.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Type-1 attacker with at most one projectile in flight; each hit leaves a BurningPatch.
 */
final class ThrowingActor extends Actor {
	
	MovingPoint currentPoint;
	MovingPoint targetPoint;
	private Vector hits = new Vector();

	public ThrowingActor() {
		super(1);
	}
	
	public void draw(Graphics g) {
		super.draw(g);
		if(launched){
			sprite.draw(g, currentPoint.getX(), currentPoint.getY(),2);
		}
		for(int i=0;i<hits.size();i++){
			BurningPatch patch = (BurningPatch)hits.elementAt(i);
			patch.render(g);
			
		}
	}
	
	public void update() {
		super.update();
		if(launched){
			// The target is read again every frame, so the arc follows a moving enemy.
			targetPoint = new MovingPoint(targetEntity.getX(), targetEntity.getY());
			aimTowards(currentPoint, targetPoint);
			// Gravity of 180 is added to the vertical speed each frame, the same value aimTowards
			// assumes.
			currentPoint.setVelocity(currentPoint.getVelocityX(),currentPoint.getVelocityY()+180);
			currentPoint.move();
			sprite.advanceFrameAt(2);
			
			if(SpriteAnimation.overlaps(currentPoint.getX(), currentPoint.getY(), sprite.getWidth(2), sprite.getHeight(2), targetEntity.getX(), targetEntity.getY(), targetEntity.getSpriteWidth(), targetEntity.getSpriteHeight())){
				launched = false;
				hits.addElement(new BurningPatch(this,currentPoint.getX(), targetEntity.getY()));
			}else if(currentPoint.getY()>250){
				launched = false;
			}
		}
		
		for(int i=0;i<hits.size();i++){
			BurningPatch patch = (BurningPatch)hits.elementAt(i);
			patch.update();
			if(patch.done){
				hits.removeElementAt(i);
				// Steps back so that the element moved into slot i is not skipped.
				i--;
			}
		}
		
			
		for(int i=0;i<GameScreen.enemies.size();i++){
			Monster enemy = (Monster)GameScreen.enemies.elementAt(i);
			// Only enemies not in state 2 and at most ranges[1] = 200 to the right count; enemies
			// left of x always pass this check.
			if(enemy.getState() == 2|| (enemy.getX()-x)>ranges[actorType]){
				continue;
			}
			// The cooldown counts down only while some enemy is in range.
			if(cooldown>0){
				cooldown--;
			}else if(!launched){
				sprite.setCurrentIndex(1);
				if(sprite.getCurrentFrame()==sprite.getSequenceLength()-1){
					launched = true;
					targetEntity = enemy;
					cooldown = intervals[actorType][level];
					currentPoint = new MovingPoint(getLaunchX(), getLaunchY());
					targetPoint = new MovingPoint(enemy.getX(), enemy.getY());
					// Upward speed comes from the height gap, clamped to 4..10 and scaled by 100.
					// A target less than 400 above the start uses 4. A gap of 800 gives 8, which means a
					// velocity of -800.
					int speed = (currentPoint.getScaledY()-targetPoint.getScaledY())/100;
					if(speed<4){
						speed = 4;
					}else if(speed>10){
						speed = 10;
					}
					currentPoint.setVelocity(0, -speed*100);
				}
			}
			// Only the first qualifying enemy is handled each frame.
			break;
		}
	}
}
