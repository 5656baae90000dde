// Part of the stand-in for the framework; it holds only what this project calls.
package ilog.views;

/**
 * The default selection: four handles at the corners of the object's bounds.
 */
class BoxSelection extends IlvHandlesSelection {

	private static final long serialVersionUID = 1L;

	BoxSelection(IlvGraphic object) {
		super(object);
	}

	@Override
	public int getHandleCardinal() {
		return 4;
	}

	@Override
	public IlvPoint getHandle(int i, IlvTransformer t) {
		IlvRect r = getObject().boundingBox(t);
		return new IlvPoint((i & 1) == 0 ? r.x : r.x + r.width, i < 2 ? r.y : r.y + r.height);
	}
}
