// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.geom.Point2D;

/**
 * A point with float coordinates.
 */
public class IlvPoint extends Point2D.Float {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a point at (0, 0).
	 */
	public IlvPoint() {
	}

	/**
	 * Creates a point at the given coordinates.
	 */
	public IlvPoint(float x, float y) {
		super(x, y);
	}

	/**
	 * Creates a copy of the given point.
	 */
	public IlvPoint(IlvPoint p) {
		super(p.x, p.y);
	}

	/**
	 * Moves this point to the given coordinates.
	 */
	public void move(float x, float y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Returns the largest integer not above the y coordinate.
	 */
	public int yFloor() {
		return (int) Math.floor(y);
	}
}
