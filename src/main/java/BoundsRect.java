/**
 * A rectangle whose fields are written directly: sprite bounds and the spawn and goal areas.
 */
final class BoundsRect {
	public int x;
	public int y;
	public int width;
	public int height;

	public BoundsRect(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
