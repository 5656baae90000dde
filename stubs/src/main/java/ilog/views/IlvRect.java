// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.geom.Rectangle2D;

/**
 * A rectangle with float coordinates. Its edges belong to it: a point on the border is inside,
 * and rectangles that only touch intersect.
 */
public class IlvRect extends Rectangle2D.Float {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty rectangle at (0, 0).
	 */
	public IlvRect() {
	}

	/**
	 * Creates a rectangle.
	 */
	public IlvRect(float x, float y, float width, float height) {
		super(x, y, width, height);
	}

	/**
	 * Creates a copy of the given rectangle.
	 */
	public IlvRect(IlvRect r) {
		super(r.x, r.y, r.width, r.height);
	}

	/**
	 * Sets the location and size of this rectangle.
	 */
	public void reshape(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Tests whether the point lies in this rectangle, border included.
	 */
	public boolean inside(float px, float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}

	/**
	 * Tests whether the two rectangles share at least one point, borders included.
	 */
	public boolean intersects(IlvRect r) {
		return r.x <= x + width && x <= r.x + r.width && r.y <= y + height && y <= r.y + r.height;
	}
}
