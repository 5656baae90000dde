// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An area made of rectangles, in view coordinates.
 */
public class IlvRegion implements Serializable {

	private static final long serialVersionUID = 1L;

	private final List<IlvRect> rects = new ArrayList<>();

	/**
	 * Creates an empty region.
	 */
	public IlvRegion() {
	}

	/**
	 * Creates a region of one rectangle.
	 */
	public IlvRegion(IlvRect rect) {
		add(rect);
	}

	/**
	 * Adds a copy of the rectangle to the region.
	 */
	public void add(IlvRect rect) {
		rects.add(new IlvRect(rect));
	}

	/**
	 * Returns the number of rectangles.
	 */
	public int getCardinal() {
		return rects.size();
	}

	/**
	 * Returns the rectangle at the given index.
	 */
	public IlvRect getRect(int index) {
		return rects.get(index);
	}
}
