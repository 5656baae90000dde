// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic.composite;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * A graphic object made of child objects drawn in order. Moving or resizing it transforms all its
 * children. Without children it keeps a bounding rectangle of its own.
 */
public class IlvCompositeGraphic extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private final List<IlvGraphic> children = new ArrayList<>();

	private final IlvRect frame = new IlvRect();

	/**
	 * Creates a composite without children.
	 */
	public IlvCompositeGraphic() {
	}

	/**
	 * Returns the child at an index, or null if there is none there.
	 */
	public IlvGraphic getChildren(int index) {
		return index >= 0 && index < children.size() ? children.get(index) : null;
	}

	/**
	 * Returns the number of children.
	 */
	public int getChildrenCount() {
		return children.size();
	}

	/**
	 * Adds a child, drawn above the others.
	 */
	public void addChildren(IlvGraphic child) {
		children.add(child);
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		for (IlvGraphic child : children) {
			child.callDraw(g, t);
		}
	}

	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		if (children.isEmpty()) {
			IlvRect r = new IlvRect(frame);
			if (t != null) {
				t.apply(r);
			}
			return r;
		}
		IlvRect r = null;
		for (IlvGraphic child : children) {
			IlvRect b = child.boundingBox(t);
			if (r == null) {
				r = new IlvRect(b);
			} else {
				r.add(b);
			}
		}
		return r;
	}

	@Override
	public void applyTransform(IlvTransformer t) {
		t.apply(frame);
		for (IlvGraphic child : children) {
			child.applyTransform(t);
		}
	}

	/**
	 * Takes the given rectangle as it is: the own rectangle and every child become it, so that a
	 * composite of zero width or height grows again.
	 */
	@Override
	public void moveResize(IlvRect size) {
		frame.setRect(size);
		for (IlvGraphic child : children) {
			child.moveResize(size);
		}
	}

	@Override
	public IlvGraphic copy() {
		IlvCompositeGraphic copy = new IlvCompositeGraphic();
		copy.frame.setRect(frame);
		for (IlvGraphic child : children) {
			copy.children.add(child.copy());
		}
		return copy;
	}
}
