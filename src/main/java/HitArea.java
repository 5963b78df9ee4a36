/**
 * Touch zone of a screen: onPointer tests a tap against it.
 */
final class HitArea {
	private final int x;
	private final int y;
	private final int width;
	private final int height;

	public HitArea(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The left and top edges are inside, the right and bottom edges outside.
	 */
	public final boolean contains(int px, int py) {
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
