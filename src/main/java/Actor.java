/*
 * Base for the defending characters. The constructor picks a sprite by type 0 to 5, and the static
 * tables, indexed by type and then by level 0 to 4, give attack interval, damage, launch offset
 * and cost. getX and getY give the top-left drawing point, and the launch point sits at a fixed
 * offset from it. aimTowards sets a projectile's horizontal speed so that it lands on a target
 * under constant gravity.
 */
import javax.microedition.lcdui.Graphics;

public class Actor {
	public SpriteAnimation sprite = null;
	public int x;
    public int y;
    
    public static final short[] ranges = {//看到多远的敌人就开始攻击
    	300,
    	200,
    	200,
    	200,
    	240,
    	200,
    };
    
    public static final short[][] intervals = {
    	{20,20,20,20,20},
    	{15,14,13,12,11},
    	{9,9,9,9,9},
    	{30,30,30,30,30},
    	{4,4,4,4,4},
    	{30,29,28,27,26},
    };
    
	public static final short[][] damages = {
    	{22,44,55,88,110},
    	{2,4,6,8,10},
    	{10,20,30,40,50},
    	{25,50,75,120,200},
    	{4,8,12,16,20},
    	{10,20,30,40,50},
    	};
    
	public static final short[][] launchOffsets = {
    	{40,11},
    	{20,5},
    	{10,10},
    	{32,-7},
    	{15,5},
    	{20,0}
    };
	
	public static final short[][] costs = {
    	{100,200,250,350,400},
    	{100,200,250,350,400},
    	{100,200,250,350,400},
    	{100,200,250,350,400},
    	{100,200,250,350,400},
    	{100,200,250,350,400}
    };
	
	public static boolean[] spawned = new boolean[6];
	
	public int actorType;
	public boolean launched = false;//攻击的时候设置成true
	public int cooldown;//攻击冷却时间
	public int level;
	public Monster targetEntity = null;
	
	public Actor(int actorType) {
		this.actorType = actorType;
		switch (this.actorType) {
		case 0:
			sprite = new SpriteAnimation("/sprite/d_lao_ye.sprite", "/image/d_lao_ye/");
			break;
		case 1:
			sprite = new SpriteAnimation("/sprite/d_lao_ba.sprite", "/image/d_lao_ba/");
			break;
		case 2:
			sprite = new SpriteAnimation("/sprite/d_lao_ma.sprite", "/image/d_lao_ma/");
			break;
		case 3:
			sprite = new SpriteAnimation("/sprite/d_zi_ku.sprite", "/image/d_zi_ku/");
			break;
		case 4:
			sprite = new SpriteAnimation("/sprite/d_xiao_xiao.sprite", "/image/d_xiao_xiao/");
			break;
		case 5:
			sprite = new SpriteAnimation("/sprite/d_xiao_mei.sprite", "/image/d_xiao_mei/");
			break;
		default:
			break;
		}
		
		// actorType must be in 0 to 5, because any other type is given no sprite.
		sprite.updateBounds();
		// level is still 0 here, so the first wait is the level-0 interval, e.g. 15 frames for
		// type 1.
		cooldown = intervals[this.actorType][level];
		spawned[this.actorType] = true;
	}
	
	public void draw (Graphics g) {
		sprite.draw(g, getX(),getY());
	}
	
	public final int  getLaunchX ()
    {
        return ((launchOffsets[actorType][0]) + getX());
    }
    
	public final int  getLaunchY ()
    {
        return ((launchOffsets[actorType][1]) + getY());
    }
	
	public final int  getX ()
    {
        return ((x));
    }
    
	public final int  getY ()
    {
        return ((y - sprite.boundsHeight));
    }
	
	public void update () {
		// Once the attack sequence (index 1) shows its last frame, the sprite goes back to
		// sequence 0, frame 0, before advancing.
		if(sprite.getCurrentIndex() == 1 && sprite.getCurrentFrame()==sprite.getSequenceLength()-1){
			sprite.setCurrentFrame(0);
			sprite.setCurrentIndex(0);
		}
		sprite.advanceFrame();
	}
	
	public final void setPosition (int x, int y)
    {
        // Stores the left edge so that the given x becomes the sprite's horizontal centre.
        this.x = x - (sprite.boundsWidth / 2);
        this.y = y;
    }
	
	public void aimTowards(MovingPoint start,MovingPoint target) {
		long v1, v2;
		
		// Solves dy = vy*t + 180*t*t/2 for t; this is the discriminant vy*vy + 2*180*dy, which is
		// negative when the target is too high for the current upward speed.
		v2 = start.getVelocityY() * start.getVelocityY() + 360 * (target.getScaledY()-start.getScaledY());
		if (v2 < 0.0) {
			return;
		}
		// With sqrt as a square root, this is about 100 times the discriminant's root, so the next
		// division gives t scaled by 100; e.g. vy = -800 and dy = 0 give 80000, and t = 160000 /
		// 180 = 888.
		v1 = GraphicsUtil.sqrt(v2*100)*10;
		v2 = 180;
		// G=180
		v1 = (-start.getVelocityY() * 100 + v1) / v2;
		// Without time left (a shot level with its target) the velocity stays too; dividing by it
		// below would throw and end the frame loop.
		if (v1 <= 0.0) {
			return;
		}
		// Horizontal speed is dx over t, and the factor of 100 cancels against t's scale; e.g. a
		// scaled dx of 1000 with t = 888 gives 112.
		v2 = (target.getScaledX() * 100 - start.getScaledX() * 100) / v1;
		start.setVelocity((int) v2, start.getVelocityY());
	}
}
