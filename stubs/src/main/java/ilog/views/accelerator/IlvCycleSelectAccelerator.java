// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.accelerator;

import ilog.views.IlvAccelerator;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * An accelerator that moves the selection to the next (or previous) object of the manager, in
 * the order of a comparator, wrapping around at the ends.
 */
public class IlvCycleSelectAccelerator extends IlvAccelerator {

	private static final long serialVersionUID = 1L;

	private final boolean ascending;

	private Comparator<IlvGraphic> comparator;

	/**
	 * Creates the accelerator.
	 * @param keyStroke the key stroke
	 * @param ascending true to go to the next object, false to the previous one
	 */
	public IlvCycleSelectAccelerator(KeyStroke keyStroke, boolean ascending) {
		super(keyStroke);
		this.ascending = ascending;
	}

	/**
	 * Returns the comparator ordering the objects, or null for the drawing order.
	 */
	public Comparator<IlvGraphic> getComparator() {
		return comparator;
	}

	/**
	 * Sets the comparator ordering the objects; null uses the drawing order.
	 */
	public void setComparator(Comparator<IlvGraphic> comparator) {
		this.comparator = comparator;
	}

	/**
	 * Selects the object after the last selected one (before the first one when descending)
	 * among the visible, selectable objects of the visible layers, and deselects the others. With
	 * nothing selected, the first (last) object is selected.
	 * @return true if an object was selected
	 */
	@Override
	protected boolean handleEvent(IlvManagerView view) {
		IlvManager manager = view.getManager();
		List<IlvGraphic> candidates = new ArrayList<>();
		for (int i = 0; i < manager.getLayersCount(); i++) {
			IlvManagerLayer layer = manager.getManagerLayer(i);
			if (!layer.isVisible()) {
				continue;
			}
			IlvGraphicEnumeration e = layer.getObjects();
			while (e.hasMoreElements()) {
				IlvGraphic g = e.nextElement();
				if (g.isVisible() && g.isSelectable()) {
					candidates.add(g);
				}
			}
		}
		if (candidates.isEmpty()) {
			return false;
		}
		if (comparator != null) {
			candidates.sort(comparator);
		}
		int n = candidates.size();
		int current = -1;
		for (int i = 0; i < n; i++) {
			if (manager.isSelected(candidates.get(i))) {
				current = i;
				if (!ascending) {
					break;
				}
			}
		}
		int next;
		if (current < 0) {
			next = ascending ? 0 : n - 1;
		} else {
			next = ascending ? (current + 1) % n : (current - 1 + n) % n;
		}
		IlvGraphic target = candidates.get(next);
		IlvGraphicEnumeration selected = manager.getSelectedObjects();
		while (selected.hasMoreElements()) {
			IlvGraphic g = selected.nextElement();
			if (g != target) {
				manager.setSelected(g, false, true);
			}
		}
		manager.setSelected(target, true, true);
		return true;
	}
}
