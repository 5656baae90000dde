// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of graphic objects.
 */
public class IlvGraphicVector {

	private final List<IlvGraphic> elements = new ArrayList<>();

	/**
	 * Creates an empty list.
	 */
	public IlvGraphicVector() {
	}

	/**
	 * Appends an object.
	 */
	public void addElement(IlvGraphic obj) {
		elements.add(obj);
	}

	/**
	 * Returns the number of objects.
	 */
	public int size() {
		return elements.size();
	}

	/**
	 * Returns the object at an index.
	 */
	public IlvGraphic elementAt(int index) {
		return elements.get(index);
	}
}
