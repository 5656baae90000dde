// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;

import com.ibm.icu.util.ULocale;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;

/**
 * A Swing component that shows the graphic objects of a manager through a transformer from
 * manager to view coordinates. It paints the visible layers in order, each with its opacity, then
 * the selections. Mouse and key events go to the interactor on top of its interactor stack, then
 * to the accelerators of the manager and the component's listeners. Tooltips and popup menus come
 * from the object under the mouse.
 */
public class IlvManagerView extends JComponent {

	private static final long serialVersionUID = 1L;

	private IlvManager manager;

	private IlvTransformer transformer = new IlvTransformer();

	private final List<IlvManagerViewInteractor> interactors = new ArrayList<>();

	private boolean optimizedTranslation = true;

	/**
	 * Computes the area, in manager coordinates, that {@link #fitTransformerToArea} shows.
	 */
	public interface FitAreaCalculator {

		/**
		 * Returns the area to show, in manager coordinates.
		 */
		IlvRect getAreaToFit(IlvManagerView view);
	}

	/**
	 * Creates a view of a new empty manager.
	 */
	public IlvManagerView() {
		this(new IlvManager());
	}

	/**
	 * Creates a view of a manager, with a white background.
	 */
	public IlvManagerView(IlvManager manager) {
		setManager(manager);
		setBackground(Color.white);
		setOpaque(true);
		setFocusable(true);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/**
	 * Returns the manager shown.
	 */
	public IlvManager getManager() {
		return manager;
	}

	/**
	 * Shows another manager.
	 */
	public void setManager(IlvManager manager) {
		if (this.manager != null) {
			this.manager.removeView(this);
		}
		this.manager = manager;
		if (manager != null) {
			manager.addView(this);
		}
		repaint();
	}

	// Transformer

	/**
	 * Returns a copy of the transformer from manager to view coordinates.
	 */
	public IlvTransformer getTransformer() {
		return new IlvTransformer(transformer);
	}

	/**
	 * Sets the transformer, repaints, and tells the transformer listeners.
	 */
	public void setTransformer(IlvTransformer t) {
		IlvTransformer newValue = t == null ? new IlvTransformer() : new IlvTransformer(t);
		if (!newValue.equals(transformer)) {
			changeTransformer(newValue, true);
		}
	}

	/**
	 * Moves the view contents by (dx, dy) pixels.
	 * @param redraw whether to repaint
	 */
	public void translate(float dx, float dy, boolean redraw) {
		if (dx == 0 && dy == 0) {
			return;
		}
		IlvTransformer newValue = new IlvTransformer(transformer);
		newValue.compose(new IlvTransformer(1, 0, 0, 1, dx, dy));
		changeTransformer(newValue, redraw);
	}

	/**
	 * Takes a transformer no one else holds, repaints if asked, and tells the transformer
	 * listeners.
	 */
	private void changeTransformer(IlvTransformer newValue, boolean redraw) {
		IlvTransformer oldValue = transformer;
		transformer = newValue;
		if (redraw) {
			repaint();
		}
		fireTransformerChanged(oldValue, newValue);
	}

	/**
	 * Adds a transformer listener.
	 */
	public void addTransformerListener(TransformerListener l) {
		listenerList.add(TransformerListener.class, l);
	}

	/**
	 * Removes a transformer listener.
	 */
	public void removeTransformerListener(TransformerListener l) {
		listenerList.remove(TransformerListener.class, l);
	}

	private void fireTransformerChanged(IlvTransformer oldValue, IlvTransformer newValue) {
		TransformerListener[] ls = listenerList.getListeners(TransformerListener.class);
		if (ls.length == 0) {
			return;
		}
		TransformerChangedEvent e = new TransformerChangedEvent(this, oldValue, newValue);
		for (TransformerListener l : ls) {
			l.transformerChanged(e);
		}
	}

	/**
	 * Changes the transformer so that an area fills the view, less the insets, keeping the
	 * proportions and centring it. The area is given by <code>calculator</code>, or is the bounds of
	 * all objects if it is null; since some objects keep their size in the view, the bounds are
	 * fitted again up to <code>iterations</code> times.
	 * @param redraw whether to repaint
	 */
	public void fitTransformerToArea(Insets insets, FitAreaCalculator calculator, int iterations, boolean redraw) {
		Insets in = insets == null ? new Insets(0, 0, 0, 0) : insets;
		IlvRect target = new IlvRect(in.left, in.top, getWidth() - in.left - in.right,
				getHeight() - in.top - in.bottom);
		if (target.width <= 0 || target.height <= 0) {
			return;
		}
		IlvTransformer t = new IlvTransformer(transformer);
		int n = calculator != null ? 1 : Math.max(1, iterations);
		for (int i = 0; i < n; i++) {
			IlvRect area;
			if (calculator != null) {
				area = calculator.getAreaToFit(this);
				if (area == null) {
					return;
				}
				area = new IlvRect(area);
				t.apply(area);
			} else {
				area = manager.computeBBox(t);
			}
			if (area.width == 0 && area.height == 0) {
				break;
			}
			double s = Math.min(area.width == 0 ? Double.MAX_VALUE : target.width / area.width,
					area.height == 0 ? Double.MAX_VALUE : target.height / area.height);
			double cx = area.x + area.width / 2.0, cy = area.y + area.height / 2.0;
			double tx = target.x + target.width / 2.0, ty = target.y + target.height / 2.0;
			t.compose(new IlvTransformer(s, 0, 0, s, tx - s * cx, ty - s * cy));
		}
		if (!t.equals(transformer)) {
			changeTransformer(t, redraw);
		}
	}

	/**
	 * Translates the view the least needed so that a point, in view coordinates, is in it.
	 */
	public void ensureVisible(IlvPoint p) {
		float dx = 0, dy = 0;
		if (p.x < 0) {
			dx = -p.x;
		} else if (p.x > getWidth()) {
			dx = getWidth() - p.x;
		}
		if (p.y < 0) {
			dy = -p.y;
		} else if (p.y > getHeight()) {
			dy = getHeight() - p.y;
		}
		translate(dx, dy, true);
	}

	/**
	 * Returns the translation-optimization flag. It is only stored here: translations always
	 * repaint the whole view.
	 */
	public boolean isOptimizedTranslation() {
		return optimizedTranslation;
	}

	/**
	 * Sets the translation-optimization flag.
	 */
	public void setOptimizedTranslation(boolean optimizedTranslation) {
		this.optimizedTranslation = optimizedTranslation;
	}

	// Locale

	/**
	 * Returns the locale of the view: the one given by {@link #setULocale}, else that of the
	 * component.
	 */
	public ULocale getULocale() {
		Object l = getClientProperty("ulocale");
		return l instanceof ULocale ? (ULocale) l : ULocale.forLocale(getLocale());
	}

	/**
	 * Sets the locale of the view.
	 */
	public void setULocale(ULocale locale) {
		putClientProperty("ulocale", locale);
		if (locale != null) {
			setLocale(locale.toLocale());
		}
		repaint();
	}

	// Interactors

	/**
	 * Returns the current interactor, on top of the stack, or null.
	 */
	public IlvManagerViewInteractor getInteractor() {
		return interactors.isEmpty() ? null : interactors.get(interactors.size() - 1);
	}

	/**
	 * Replaces the current interactor. Null removes it, and the one below becomes current.
	 */
	public void setInteractor(IlvManagerViewInteractor interactor) {
		IlvManagerViewInteractor current = getInteractor();
		if (current == interactor) {
			return;
		}
		if (current != null) {
			interactors.remove(interactors.size() - 1);
			current.detach();
		}
		if (interactor != null) {
			interactors.add(interactor);
			interactor.attach(this);
		} else if (getInteractor() != null) {
			getInteractor().attach(this);
		}
	}

	/**
	 * Pushes an interactor on the stack; the current one is detached until this one is popped.
	 */
	public void pushInteractor(IlvManagerViewInteractor interactor) {
		IlvManagerViewInteractor current = getInteractor();
		if (current != null) {
			current.detach();
		}
		interactors.add(interactor);
		interactor.attach(this);
	}

	/**
	 * Pops the current interactor; the one below, if any, is attached again.
	 */
	public void popInteractor() {
		IlvManagerViewInteractor current = getInteractor();
		if (current == null) {
			return;
		}
		interactors.remove(interactors.size() - 1);
		current.detach();
		IlvManagerViewInteractor below = getInteractor();
		if (below != null) {
			below.attach(this);
		}
	}

	// Events

	@Override
	protected void processMouseEvent(MouseEvent e) {
		if (e.getID() == MouseEvent.MOUSE_PRESSED && isFocusable()) {
			requestFocusInWindow();
		}
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null) {
			interactor.processEvent(e);
		}
		if (!e.isConsumed() && e.isPopupTrigger()) {
			showPopupMenu(e);
		}
		super.processMouseEvent(e);
	}

	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null) {
			interactor.processEvent(e);
		}
		super.processMouseMotionEvent(e);
	}

	@Override
	protected void processKeyEvent(KeyEvent e) {
		IlvManagerViewInteractor interactor = getInteractor();
		if (interactor != null) {
			interactor.processEvent(e);
		}
		if (!e.isConsumed() && e.getID() == KeyEvent.KEY_PRESSED && manager != null
				&& manager.processAccelerators(e, this)) {
			e.consume();
		}
		super.processKeyEvent(e);
	}

	private void showPopupMenu(MouseEvent e) {
		if (manager == null) {
			return;
		}
		IlvPoint p = new IlvPoint(e.getX(), e.getY());
		IlvGraphic obj = manager.getObject(p, this);
		if (obj == null) {
			return;
		}
		JPopupMenu menu = obj.getPopupMenu(p, getTransformer(), this, null);
		if (menu != null) {
			menu.show(this, e.getX(), e.getY());
			e.consume();
		}
	}

	/**
	 * Returns the tooltip of the object under the mouse, or null.
	 */
	@Override
	public String getToolTipText(MouseEvent e) {
		if (manager == null) {
			return null;
		}
		IlvPoint p = new IlvPoint(e.getX(), e.getY());
		IlvGraphic obj = manager.getObject(p, this);
		return obj == null ? null : obj.getToolTipText(p, getTransformer());
	}

	// Painting

	void repaintRect(IlvRect r) {
		int x = (int) Math.floor(r.x) - 2, y = (int) Math.floor(r.y) - 2;
		repaint(x, y, (int) Math.ceil(r.x + r.width) + 3 - x, (int) Math.ceil(r.y + r.height) + 3 - y);
	}

	/**
	 * Paints the background, then the visible objects of the visible layers, then the selections.
	 */
	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		try {
			paintBackground(g);
			if (manager != null) {
				paintManager(g);
			}
		} finally {
			g.dispose();
		}
	}

	/**
	 * Paints what lies under the objects: here the background color, when the view is opaque.
	 * The graphics clip is the area to paint.
	 */
	protected void paintBackground(Graphics g) {
		if (isOpaque()) {
			Rectangle clip = g.getClipBounds();
			if (clip == null) {
				clip = new Rectangle(0, 0, getWidth(), getHeight());
			}
			g.setColor(getBackground());
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
		}
	}

	private void paintManager(final Graphics2D g) {
		Rectangle clip = g.getClipBounds();
		if (clip == null) {
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		}
		final IlvTransformer t = getTransformer();
		IlvRect viewRect = new IlvRect(clip.x, clip.y, clip.width, clip.height);
		IlvRect userRect = new IlvRect(viewRect);
		t.inverse(userRect);
		Composite composite = g.getComposite();
		IlvApplyObject drawer = (obj, arg) -> obj.callDraw(g, t);
		for (int i = 0; i < manager.getLayersCount(); i++) {
			IlvManagerLayer layer = manager.getManagerLayer(i);
			if (!layer.isVisible() || layer.getAlpha() <= 0) {
				continue;
			}
			g.setComposite(layer.getAlpha() < 1
					? AlphaComposite.getInstance(AlphaComposite.SRC_OVER, layer.getAlpha())
					: composite);
			layer.mapIntersects(userRect, viewRect, drawer, null, t);
		}
		g.setComposite(composite);
		for (IlvSelection s : manager.getSelections()) {
			IlvGraphic obj = s.getObject();
			IlvManagerLayer layer = manager.getManagerLayer(obj);
			if (obj.isVisible() && layer != null && layer.isVisible()) {
				s.draw(g, t);
			}
		}
	}
}
