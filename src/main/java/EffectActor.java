import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Type-4 attacker. It fires without waiting for the attack animation and can have several
 * projectiles in flight.
 */
final class EffectActor extends Actor {
	
	private Vector effects = new Vector();

	public EffectActor() {
		super(4);
	}
	
	public void draw(Graphics g) {
		super.draw(g);
		Projectile bullet = null;
		for(int i=0;i<effects.size();i++){
			bullet = (Projectile)effects.elementAt(i);
			bullet.paint(g);
		}
	}
	
	public void update() {
		super.update();
		Projectile bullet = null;
		for(int i=0;i<effects.size();i++){
			bullet = (Projectile)effects.elementAt(i);
			bullet.move();
			if(bullet.done){
				effects.removeElementAt(i);
				i--;
			}
		}
		Monster bullet2 = null;
		for(int i=0;i<GameScreen.enemies.size();i++){
			bullet2 = (Monster)GameScreen.enemies.elementAt(i);
			if(bullet2.getState() == 2 || (bullet2.getX()-x)>cooldowns[actorType]){
				continue;
			}
			// The cooldown only counts down while an enemy is in range.
			if(cooldown>0){
				cooldown--;
			}else{
				sprite.setCurrentIndex(1);
				launched = true;
				targetEntity = bullet2;
				cooldown = intervals[actorType][level];
				effects.addElement(new Projectile(this,getHitX(), getHitY()));
			}
			break;
		}
	}
	
}
