// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

/**
 * The object a manager draws over a selected graphic object. It is made by
 * {@link IlvGraphic#makeSelection()} and drawn by the views after all layers.
 */
public abstract class IlvSelection extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private final IlvGraphic object;

	/**
	 * Creates the selection of a graphic object.
	 */
	protected IlvSelection(IlvGraphic object) {
		this.object = object;
	}

	/**
	 * Returns the selected object.
	 */
	public IlvGraphic getObject() {
		return object;
	}

	/**
	 * Returns the class name of the interactor that edits the selected object, or null.
	 */
	public String getDefaultInteractor() {
		return null;
	}

	/**
	 * Drops what the selection remembers of its object. The manager calls it whenever the
	 * object changes or is redrawn.
	 */
	public void invalidateCache() {
	}

	/**
	 * Selections are not copied; returns null.
	 */
	@Override
	public IlvGraphic copy() {
		return null;
	}

	/**
	 * A selection follows its object; does nothing.
	 */
	@Override
	public void applyTransform(IlvTransformer t) {
	}
}
