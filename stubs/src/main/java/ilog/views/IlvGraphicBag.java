// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

/**
 * A container of graphic objects. Every change of a contained object goes through its bag so
 * that the bag can redraw it.
 */
public interface IlvGraphicBag {

	/**
	 * Adds a graphic object.
	 * @param obj the object, which must not be in a bag yet
	 * @param redraw whether to redraw the object
	 */
	void addObject(IlvGraphic obj, boolean redraw);

	/**
	 * Removes a graphic object.
	 * @param obj the object
	 * @param redraw whether to redraw the area the object covered
	 */
	void removeObject(IlvGraphic obj, boolean redraw);

	/**
	 * Returns the contained objects.
	 */
	IlvGraphicEnumeration getObjects();

	/**
	 * Redraws a contained object.
	 */
	void reDrawObj(IlvGraphic obj);

	/**
	 * Redraws a region of the bag.
	 */
	void reDrawRegion(IlvRegion region);

	/**
	 * Moves and resizes a contained object to the given rectangle.
	 */
	void reshapeObject(IlvGraphic obj, IlvRect newrect, boolean redraw);

	/**
	 * Moves the top-left corner of a contained object to the given point.
	 */
	void moveObject(IlvGraphic obj, float x, float y, boolean redraw);

	/**
	 * Applies an action to a contained object, which may change its shape.
	 */
	void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw);

	/**
	 * Names an object.
	 * @return false if the name could not be given
	 */
	boolean setObjectName(IlvGraphic obj, String name);

	/**
	 * Returns the object of the given name, or null.
	 */
	IlvGraphic getObject(String name);

	/**
	 * Returns the bag holding this bag, or null.
	 */
	IlvGraphicBag getGraphicBag();
}
