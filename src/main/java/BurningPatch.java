/*
 * Each update checks the global enemy list against the patch, deals the owner's damage for its
 * type and level with a pause between hits, counts down the patch's life and steps the frame;
 * render sets the shared owner sprite's frame just before drawing it.
 */
import javax.microedition.lcdui.Graphics;

/**
 * A burning patch, sequence 3 of the thrower's sprite, drawn at x,y, that damages overlapping
 * enemies for a limited number of updates.
 */
class BurningPatch {
    int x;
    int y;
    boolean done;
    int frame;
    int cooldown;
    int timer;
    private final ThrowingActor owner;

    public BurningPatch(ThrowingActor owner, int x, int y) {
        this.owner = owner;
        this.done = false;
        this.frame = 0;
        this.cooldown = 0;
        this.timer = 60;
        this.x = x;
        this.y = y;
    }

    public void render(Graphics g) {
        this.owner.sprite.setFrameIndex(3, this.frame);
        this.owner.sprite.draw(g, this.x, this.y, 3);
    }

    public void update() {
        Monster enemy = null;

        int i;
        for(i = 0; i < GameScreen.enemies.size(); ++i) {
            enemy = (Monster)GameScreen.enemies.elementAt(i);
            // Enemies in state 2 are skipped; the patch box is moved 30 pixels down and the enemy
            // box half its height down.
            if (enemy.getState() != 2 && SpriteAnimation.overlaps(this.x, this.y + 30, this.owner.sprite.getWidth(3), this.owner.sprite.getHeight(3), enemy.getX(), enemy.getY() + enemy.getSpriteHeight() / 2, enemy.getSpriteWidth(), enemy.getSpriteHeight())) {
                // While cooldown is positive, each overlapping enemy takes one off it and ends the
                // scan, so after a hit three more overlaps pass before the next damage.
                if (this.cooldown > 0) {
                    --this.cooldown;
                    break;
                }

                enemy.takeDamage(Actor.damages[this.owner.actorType][this.owner.level]);
                enemy.addDamageNumber(Actor.damages[this.owner.actorType][this.owner.level], 0);
                this.cooldown = 3;
            }
        }

        if (this.timer > 0) {
            --this.timer;
        } else {
            this.owner.sprite.setFrameIndex(3, 0);
            this.done = true;
        }

        ++this.frame;
        // Frames run 0 to 10 once, then loop 7 to 10.
        this.frame = this.frame >= 11 ? 7 : this.frame;
    }
}
