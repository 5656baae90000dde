// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

/**
 * An action applied to a graphic object, for example by
 * {@link IlvGraphicBag#applyToObject}.
 */
public interface IlvApplyObject {

	/**
	 * Applies the action to the graphic object.
	 * @param obj the graphic object
	 * @param arg the argument given by the caller
	 */
	void apply(IlvGraphic obj, Object arg);
}
