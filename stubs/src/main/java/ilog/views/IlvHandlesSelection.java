// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.Color;
import java.awt.Graphics;

/**
 * A selection drawn as small square handles. Subclasses give the number of handles and where
 * each one is in view coordinates.
 */
public abstract class IlvHandlesSelection extends IlvSelection {

	private static final long serialVersionUID = 1L;

	/** Handles drawn as outlined squares. */
	public static final int SQUARE_SHAPE = 0;

	/** Handles drawn as filled squares. */
	public static final int FILLED_SQUARE_SHAPE = 1;

	/** Half the side of a handle, in pixels; also the distance at which a handle is hit. */
	private static final int HALF = 3;

	private int handlesShape = SQUARE_SHAPE;

	private Color handlesColor = Color.black;

	/**
	 * Creates the selection of a graphic object.
	 */
	protected IlvHandlesSelection(IlvGraphic object) {
		super(object);
	}

	/**
	 * Returns the number of handles.
	 */
	public abstract int getHandleCardinal();

	/**
	 * Returns the position of a handle in view coordinates.
	 * @param i the handle index
	 * @param t the transformer of the view
	 */
	public abstract IlvPoint getHandle(int i, IlvTransformer t);

	/**
	 * Returns the index of the handle at a point, or -1.
	 * @param p the point in view coordinates
	 * @param t the transformer of the view
	 */
	public int getHandle(IlvPoint p, IlvTransformer t) {
		for (int i = getHandleCardinal() - 1; i >= 0; i--) {
			IlvPoint h = getHandle(i, t);
			if (Math.abs(h.x - p.x) <= HALF && Math.abs(h.y - p.y) <= HALF) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the direction in which dragging the handle at a point reshapes the object: 0 if no
	 * handle is there, otherwise the handle index plus one.
	 */
	protected int direction(IlvPoint p, IlvTransformer t) {
		return getHandle(p, t) + 1;
	}

	/**
	 * Returns the shape of the handles.
	 */
	public int getHandlesShape() {
		return handlesShape;
	}

	/**
	 * Sets the shape of the handles: {@link #SQUARE_SHAPE} or {@link #FILLED_SQUARE_SHAPE}.
	 */
	public void setHandlesShape(int shape) {
		handlesShape = shape;
	}

	/**
	 * Sets the color of the handles.
	 */
	@Override
	public void setForeground(Color color) {
		handlesColor = color;
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		Color old = g.getColor();
		g.setColor(handlesColor);
		for (int i = 0; i < getHandleCardinal(); i++) {
			IlvPoint h = getHandle(i, t);
			int x = Math.round(h.x) - HALF, y = Math.round(h.y) - HALF;
			if (handlesShape == FILLED_SQUARE_SHAPE) {
				g.fillRect(x, y, 2 * HALF + 1, 2 * HALF + 1);
			} else {
				g.drawRect(x, y, 2 * HALF, 2 * HALF);
			}
		}
		g.setColor(old);
	}

	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		IlvRect r = null;
		for (int i = 0; i < getHandleCardinal(); i++) {
			IlvPoint h = getHandle(i, t);
			IlvRect hr = new IlvRect(h.x - HALF, h.y - HALF, 2 * HALF + 1, 2 * HALF + 1);
			if (r == null) {
				r = hr;
			} else {
				r.add(hr);
			}
		}
		return r == null ? new IlvRect() : r;
	}

	@Override
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		return getHandle(tp, t) >= 0;
	}
}
