/*
 * Moves, draws and prunes its own shots, then aims at the first listed enemy in range; the
 * cooldown counts down only while such an enemy exists, and at zero a shot fires.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class HomingShooter extends Actor {
	
	private Vector projectiles = new Vector();

	public HomingShooter() {
		super(4);
	}
	
	public void draw(Graphics g) {
		super.draw(g);
		Projectile bullet = null;
		for(int i=0;i<projectiles.size();i++){
			bullet = (Projectile)projectiles.elementAt(i);
			bullet.paint(g);
		}
	}
	
	public void update() {
		super.update();
		Projectile bullet = null;
		for(int i=0;i<projectiles.size();i++){
			bullet = (Projectile)projectiles.elementAt(i);
			bullet.move();
			if(bullet.done){
				projectiles.removeElementAt(i);
				// Steps back so the element shifted into slot i is not skipped.
				i--;
			}
		}
		Monster enemy = null;
		for(int i=0;i<GameScreen.enemies.size();i++){
			enemy = (Monster)GameScreen.enemies.elementAt(i);
			// Enemies to the left pass this test however far away.
			if(enemy.getState() == 2 || (enemy.getX()-x)>ranges[actorType]){
				continue;
			}
			if(cooldown>0){
				cooldown--;
			}else{
				sprite.setCurrentIndex(1);
				launched = true;
				targetEntity = enemy;
				cooldown = intervals[actorType][level];
				projectiles.addElement(new Projectile(this,getLaunchX(), getLaunchY()));
			}
			break;
		}
	}
	
}
