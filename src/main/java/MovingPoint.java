/**
 * Point stored at 100 times its pixel position, so a velocity can move it by a fraction of a
 * pixel; move adds velocity to the scaled value, and getX/getY divide back, e.g. raw 250 gives 2.
 */
class MovingPoint {
	private int rawX;
	private int rawY;
	private int velocityX;
	private int velocityY;
	private int boundX = 200;
	private int boundY = 200;

	public MovingPoint(int x, int y) {
		this.rawX = x * 100;
		this.rawY = y * 100;
	}

	public int getX() {
		return this.rawX / 100;
	}

	public int getY() {
		return this.rawY / 100;
	}

	public int getScaledX() {
		return this.rawX;
	}

	public int getScaledY() {
		return this.rawY;
	}

	public int getVelocityX() {
		return this.velocityX;
	}

	public int getVelocityY() {
		return this.velocityY;
	}

	public void setVelocity(int vx, int vy) {
		this.velocityX = vx;
		this.velocityY = vy;
	}

	public void move() {
		this.rawX += this.velocityX;
		this.rawY += this.velocityY;
	}
}
