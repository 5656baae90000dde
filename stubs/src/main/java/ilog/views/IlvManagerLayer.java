// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import ilog.views.internal.IlvIteratorGraphicEnumeration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A layer of a manager: an ordered set of graphic objects drawn together, with a transparency.
 * Layers are drawn in index order; within a layer objects are drawn in the order they were added.
 */
public class IlvManagerLayer implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient IlvManager manager;

	private int index = -1;

	private float alpha = 1f;

	private boolean visible = true;

	private final Set<IlvGraphic> objects = new LinkedHashSet<>();

	/**
	 * Creates a layer; add it with {@link IlvManager#addLayer}.
	 */
	public IlvManagerLayer() {
	}

	/**
	 * Returns the manager holding the layer, or null.
	 */
	public IlvManager getManager() {
		return manager;
	}

	/**
	 * Returns the position of the layer in its manager, or -1.
	 */
	public int getIndex() {
		return index;
	}

	void setManager(IlvManager manager, int index) {
		this.manager = manager;
		this.index = index;
	}

	/**
	 * Returns the opacity of the layer, from 0 (invisible) to 1 (opaque).
	 */
	public float getAlpha() {
		return alpha;
	}

	/**
	 * Sets the opacity of the layer and redraws it.
	 */
	public void setAlpha(float alpha) {
		this.alpha = Math.max(0f, Math.min(1f, alpha));
		if (manager != null) {
			manager.reDraw();
		}
	}

	/**
	 * Returns true if the layer is drawn.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Shows or hides the layer.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if (manager != null) {
			manager.reDraw();
		}
	}

	/**
	 * Returns the number of objects in the layer.
	 */
	public int getCardinal() {
		return objects.size();
	}

	/**
	 * Returns the objects of the layer, in drawing order.
	 */
	public IlvGraphicEnumeration getObjects() {
		return new IlvIteratorGraphicEnumeration(new ArrayList<>(objects).iterator());
	}

	void add(IlvGraphic obj) {
		objects.add(obj);
	}

	void remove(IlvGraphic obj) {
		objects.remove(obj);
	}

	/**
	 * Applies an action, in drawing order, to each object of the layer that meets a rectangle.
	 * The views draw and hit-test through this method.
	 * @param userRect the rectangle in manager coordinates
	 * @param viewRect the same rectangle in view coordinates
	 * @param f the action
	 * @param arg the argument of the action
	 * @param t the transformer from manager to view coordinates
	 */
	public void mapIntersects(IlvRect userRect, IlvRect viewRect, IlvApplyObject f, Object arg,
			IlvTransformer t) {
		for (IlvGraphic g : new ArrayList<>(objects)) {
			if (g.intersects(userRect, viewRect, t)) {
				f.apply(g, arg);
			}
		}
	}

	/**
	 * Applies an action, in drawing order, to each object of the layer lying inside a rectangle.
	 * @param userRect the rectangle in manager coordinates
	 * @param viewRect the same rectangle in view coordinates
	 * @param f the action
	 * @param arg the argument of the action
	 * @param t the transformer from manager to view coordinates
	 */
	public void mapInside(IlvRect userRect, IlvRect viewRect, IlvApplyObject f, Object arg,
			IlvTransformer t) {
		for (IlvGraphic g : new ArrayList<>(objects)) {
			if (g.inside(userRect, viewRect, t)) {
				f.apply(g, arg);
			}
		}
	}
}
