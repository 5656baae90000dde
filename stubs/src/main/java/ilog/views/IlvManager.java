// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.internal.IlvIteratorGraphicEnumeration;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds graphic objects in layers, keeps their selection, and redraws them in the
 * {@link IlvManagerView}s that show it. Objects are in manager coordinates; each view maps them
 * to the screen through its own transformer.
 */
public class IlvManager implements IlvGraphicBag {

	private final List<IlvManagerLayer> layers = new ArrayList<>();

	private final Map<IlvGraphic, IlvManagerLayer> layerOf = new IdentityHashMap<>();

	private final Map<IlvGraphic, IlvSelection> selections = new LinkedHashMap<>();

	private final Map<String, IlvGraphic> objectsByName = new HashMap<>();

	private final List<ManagerSelectionListener> selectionListeners = new CopyOnWriteArrayList<>();

	private final List<IlvManagerView> views = new CopyOnWriteArrayList<>();

	private final List<IlvAccelerator> accelerators = new CopyOnWriteArrayList<>();

	private boolean selectionAdjusting;

	/**
	 * Creates an empty manager.
	 */
	public IlvManager() {
	}

	// Layers

	/**
	 * Returns the number of layers.
	 */
	public int getLayersCount() {
		return layers.size();
	}

	/**
	 * Returns the layer at an index.
	 */
	public IlvManagerLayer getManagerLayer(int index) {
		return layers.get(index);
	}

	/**
	 * Returns the layer holding an object, or null.
	 */
	public IlvManagerLayer getManagerLayer(IlvGraphic obj) {
		return layerOf.get(obj);
	}

	/**
	 * Inserts a layer.
	 * @param layer a layer not in a manager
	 * @param index the index it takes; a negative index or one past the last puts it on top
	 */
	public void addLayer(IlvManagerLayer layer, int index) {
		if (layer.getManager() != null) {
			throw new IllegalArgumentException("layer already in a manager");
		}
		if (index < 0 || index > layers.size()) {
			index = layers.size();
		}
		layers.add(index, layer);
		renumberLayers();
		reDraw();
	}

	/**
	 * Removes a layer with its objects.
	 */
	public void removeLayer(int index, boolean redraw) {
		IlvManagerLayer layer = layers.get(index);
		IlvGraphicEnumeration e = layer.getObjects();
		while (e.hasMoreElements()) {
			removeObject(e.nextElement(), false);
		}
		layers.remove(index);
		layer.setManager(null, -1);
		renumberLayers();
		if (redraw) {
			reDraw();
		}
	}

	private void renumberLayers() {
		for (int i = 0; i < layers.size(); i++) {
			layers.get(i).setManager(this, i);
		}
	}

	private IlvManagerLayer layerAt(int index) {
		index = Math.max(0, index);
		while (layers.size() <= index) {
			layers.add(new IlvManagerLayer());
			renumberLayers();
		}
		return layers.get(index);
	}

	// Objects

	/**
	 * Adds an object to layer 0.
	 */
	@Override
	public void addObject(IlvGraphic obj, boolean redraw) {
		addObject(obj, 0, redraw);
	}

	/**
	 * Adds an object to a layer, creating the layers up to that index when missing. An object
	 * already in this manager moves to the layer.
	 * @throws IllegalArgumentException if the object is in another bag
	 */
	public void addObject(IlvGraphic obj, int layer, boolean redraw) {
		if (obj == null) {
			throw new IllegalArgumentException("null IlvGraphic");
		}
		if (obj.getGraphicBag() != null && obj.getGraphicBag() != this) {
			throw new IllegalArgumentException(obj + " already contained in a bag");
		}
		IlvManagerLayer old = layerOf.get(obj);
		if (old != null) {
			if (redraw) {
				repaintObject(obj);
			}
			old.remove(obj);
		}
		IlvManagerLayer l = layerAt(layer);
		l.add(obj);
		layerOf.put(obj, l);
		obj.setGraphicBag(this);
		if (redraw) {
			repaintObject(obj);
		}
	}

	/**
	 * Removes an object; an object not in this manager is ignored. A selected object is first
	 * deselected.
	 */
	@Override
	public void removeObject(IlvGraphic obj, boolean redraw) {
		IlvManagerLayer layer = layerOf.get(obj);
		if (layer == null) {
			return;
		}
		setSelected(obj, false, redraw);
		if (redraw) {
			repaintObject(obj);
		}
		layer.remove(obj);
		layerOf.remove(obj);
		objectsByName.values().remove(obj);
		obj.setGraphicBag(null);
	}

	/**
	 * Returns true if the object is in this manager.
	 */
	boolean isManaged(IlvGraphic obj) {
		return layerOf.containsKey(obj);
	}

	/**
	 * Returns all objects, layer by layer in drawing order.
	 */
	@Override
	public IlvGraphicEnumeration getObjects() {
		List<IlvGraphic> all = new ArrayList<>();
		for (IlvManagerLayer layer : layers) {
			IlvGraphicEnumeration e = layer.getObjects();
			while (e.hasMoreElements()) {
				all.add(e.nextElement());
			}
		}
		return new IlvIteratorGraphicEnumeration(all.iterator());
	}

	/**
	 * Applies an action that may change the shape of an object: the area it covered and the area
	 * it covers afterwards are redrawn, and its selection forgets what it remembered.
	 */
	@Override
	public void applyToObject(IlvGraphic obj, IlvApplyObject f, Object arg, boolean redraw) {
		if (redraw) {
			repaintObject(obj);
		}
		f.apply(obj, arg);
		IlvSelection s = selections.get(obj);
		if (s != null) {
			s.invalidateCache();
		}
		if (redraw) {
			repaintObject(obj);
		}
	}

	@Override
	public void reshapeObject(IlvGraphic obj, final IlvRect newrect, boolean redraw) {
		applyToObject(obj, (g, arg) -> g.moveResize(newrect), null, redraw);
	}

	@Override
	public void moveObject(IlvGraphic obj, final float x, final float y, boolean redraw) {
		applyToObject(obj, (g, arg) -> g.move(x, y), null, redraw);
	}

	@Override
	public boolean setObjectName(IlvGraphic obj, String name) {
		if (!isManaged(obj) || (name != null && objectsByName.containsKey(name))) {
			return false;
		}
		objectsByName.values().remove(obj);
		if (name != null) {
			objectsByName.put(name, obj);
		}
		return true;
	}

	@Override
	public IlvGraphic getObject(String name) {
		return objectsByName.get(name);
	}

	/**
	 * Returns null: managers are not nested here.
	 */
	@Override
	public IlvGraphicBag getGraphicBag() {
		return null;
	}

	/**
	 * Returns the transformer from this manager to the top-level manager: null, as managers are
	 * not nested here and manager coordinates are already top-level.
	 */
	public IlvTransformer getTopLevelTransformer() {
		return null;
	}

	/**
	 * Returns the union of the bounds of the visible objects of the visible layers, or an empty
	 * rectangle at (0, 0) if there are none.
	 * @param t the transformer the bounds are computed with, or null
	 */
	public IlvRect computeBBox(IlvTransformer t) {
		IlvRect result = null;
		for (IlvManagerLayer layer : layers) {
			if (!layer.isVisible()) {
				continue;
			}
			IlvGraphicEnumeration e = layer.getObjects();
			while (e.hasMoreElements()) {
				IlvGraphic g = e.nextElement();
				if (g.isVisible()) {
					IlvRect r = g.boundingBox(t);
					if (result == null) {
						result = new IlvRect(r);
					} else {
						result.add(r);
					}
				}
			}
		}
		return result == null ? new IlvRect() : result;
	}

	/**
	 * Returns the topmost visible object of a visible layer that contains a point.
	 * @param p the point in view coordinates
	 * @param view the view
	 * @return the object, or null
	 */
	public IlvGraphic getObject(IlvPoint p, IlvManagerView view) {
		final IlvTransformer t = view.getTransformer();
		final IlvPoint tp = new IlvPoint(p);
		final IlvPoint up = t.inverse(new IlvPoint(p));
		IlvRect viewRect = new IlvRect(p.x - 3, p.y - 3, 6, 6);
		IlvRect userRect = new IlvRect(viewRect);
		t.inverse(userRect);
		final IlvGraphic[] found = new IlvGraphic[1];
		for (int i = layers.size() - 1; i >= 0 && found[0] == null; i--) {
			IlvManagerLayer layer = layers.get(i);
			if (!layer.isVisible()) {
				continue;
			}
			layer.mapIntersects(userRect, viewRect, (g, arg) -> {
				if (g.isVisible() && g.contains(up, tp, t)) {
					found[0] = g;
				}
			}, null, t);
		}
		return found[0];
	}

	// Flags

	/**
	 * Returns true if interactors may move the object.
	 */
	public boolean isMovable(IlvGraphic obj) {
		return obj.isMovable();
	}

	/**
	 * Sets whether interactors may move the object.
	 */
	public void setMovable(IlvGraphic obj, boolean movable) {
		obj.setMovable(movable);
	}

	/**
	 * Returns true if interactors may reshape the object.
	 */
	public boolean isEditable(IlvGraphic obj) {
		return obj.isEditable();
	}

	/**
	 * Sets whether interactors may reshape the object.
	 */
	public void setEditable(IlvGraphic obj, boolean editable) {
		obj.setEditable(editable);
	}

	// Selection

	/**
	 * Returns true if the object is selected.
	 */
	public boolean isSelected(IlvGraphic obj) {
		return obj != null && selections.containsKey(obj);
	}

	/**
	 * Returns the selection drawn over a selected object, or null.
	 */
	public IlvSelection getSelection(IlvGraphic obj) {
		return selections.get(obj);
	}

	/**
	 * Selects or deselects an object of this manager and tells the selection listeners. An object
	 * that is not selectable, or not in this manager, is not selected.
	 */
	public void setSelected(IlvGraphic obj, boolean select, boolean redraw) {
		if (obj == null || select == isSelected(obj)) {
			return;
		}
		if (select) {
			if (!isManaged(obj) || !obj.isSelectable()) {
				return;
			}
			IlvSelection s = obj.makeSelection();
			if (s == null) {
				return;
			}
			selections.put(obj, s);
			if (redraw) {
				repaintObject(obj);
			}
		} else {
			if (redraw) {
				repaintObject(obj);
			}
			selections.remove(obj);
		}
		fireSelectionChanged(obj, selectionAdjusting, false);
	}

	/**
	 * Deselects all objects.
	 */
	public void deSelectAll(boolean redraw) {
		for (IlvGraphic g : new ArrayList<>(selections.keySet())) {
			setSelected(g, false, redraw);
		}
	}

	/**
	 * Returns the selected objects, in the order they were selected.
	 */
	public IlvGraphicEnumeration getSelectedObjects() {
		return new IlvIteratorGraphicEnumeration(new ArrayList<>(selections.keySet()).iterator());
	}

	/**
	 * Returns the selections of the selected objects. The views draw them.
	 */
	List<IlvSelection> getSelections() {
		return new ArrayList<>(selections.values());
	}

	/**
	 * Starts or ends a batch of selection changes. The events of a batch say they are adjusting;
	 * ending the batch sends one more event, without object, that says it ends the batch.
	 */
	public void setSelectionAdjusting(boolean adjusting) {
		if (adjusting == selectionAdjusting) {
			return;
		}
		selectionAdjusting = adjusting;
		if (!adjusting) {
			fireSelectionChanged(null, true, true);
		}
	}

	/**
	 * Returns true during a batch of selection changes.
	 */
	public boolean isSelectionAdjusting() {
		return selectionAdjusting;
	}

	/**
	 * Adds a selection listener.
	 */
	public void addManagerSelectionListener(ManagerSelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Removes a selection listener.
	 */
	public void removeManagerSelectionListener(ManagerSelectionListener listener) {
		selectionListeners.remove(listener);
	}

	private void fireSelectionChanged(IlvGraphic obj, boolean adjusting, boolean end) {
		if (selectionListeners.isEmpty()) {
			return;
		}
		ManagerSelectionChangedEvent event = new ManagerSelectionChangedEvent(this, obj, adjusting, end);
		for (ManagerSelectionListener l : selectionListeners) {
			l.selectionChanged(event);
		}
	}

	// Accelerators

	/**
	 * Binds an accelerator in the views of this manager.
	 */
	public void addAccelerator(IlvAccelerator accelerator) {
		accelerators.add(accelerator);
	}

	/**
	 * Removes an accelerator.
	 */
	public void removeAccelerator(IlvAccelerator accelerator) {
		accelerators.remove(accelerator);
	}

	boolean processAccelerators(KeyEvent e, IlvManagerView view) {
		for (IlvAccelerator a : accelerators) {
			if (a.matches(e) && a.handleEvent(view)) {
				return true;
			}
		}
		return false;
	}

	// Views and redrawing

	void addView(IlvManagerView view) {
		views.add(view);
	}

	void removeView(IlvManagerView view) {
		views.remove(view);
	}

	/**
	 * Redraws the whole manager in all its views; the selections forget what they remembered.
	 */
	public void reDraw() {
		for (IlvSelection s : selections.values()) {
			s.invalidateCache();
		}
		for (IlvManagerView v : views) {
			v.repaint();
		}
	}

	/**
	 * Redraws an object in all views; its selection forgets what it remembered.
	 */
	@Override
	public void reDrawObj(IlvGraphic obj) {
		invalidateRegion(obj);
	}

	/**
	 * Marks the area of an object to be redrawn in all views; its selection forgets what it
	 * remembered.
	 */
	public void invalidateRegion(IlvGraphic obj) {
		IlvSelection s = selections.get(obj);
		if (s != null) {
			s.invalidateCache();
		}
		repaintObject(obj);
	}

	/**
	 * Redraws a region, given in view coordinates, in all views.
	 */
	@Override
	public void reDrawRegion(IlvRegion region) {
		for (IlvManagerView v : views) {
			for (int i = 0; i < region.getCardinal(); i++) {
				v.repaintRect(region.getRect(i));
			}
		}
	}

	/**
	 * Asks each view to repaint the area of an object and of its selection.
	 */
	void repaintObject(IlvGraphic obj) {
		if (views.isEmpty()) {
			return;
		}
		IlvSelection s = selections.get(obj);
		for (IlvManagerView v : views) {
			IlvTransformer t = v.getTransformer();
			IlvRect r = new IlvRect(obj.boundingBox(t));
			if (s != null) {
				r.add(s.boundingBox(t));
			}
			v.repaintRect(r);
		}
	}
}
