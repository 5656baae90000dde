// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

/**
 * An enumeration of graphic objects.
 */
public interface IlvGraphicEnumeration {

	/**
	 * Returns true if more graphic objects remain.
	 */
	boolean hasMoreElements();

	/**
	 * Returns the next graphic object.
	 */
	IlvGraphic nextElement();
}
