// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.Serializable;

/**
 * Handles the mouse and key events of a manager view. A view hands its events to the interactor
 * on top of its interactor stack, for the event kinds the interactor enabled.
 */
public class IlvManagerViewInteractor implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient IlvManagerView view;

	private long eventMask;

	/**
	 * Creates an interactor.
	 */
	public IlvManagerViewInteractor() {
	}

	/**
	 * Called when the interactor becomes the current one of a view.
	 */
	protected void attach(IlvManagerView view) {
		this.view = view;
	}

	/**
	 * Called when the interactor stops being the current one of its view.
	 */
	protected void detach() {
		view = null;
	}

	/**
	 * Returns the view the interactor is attached to, or null.
	 */
	public IlvManagerView getManagerView() {
		return view;
	}

	/**
	 * Returns the manager of the view, or null.
	 */
	public IlvManager getManager() {
		return view == null ? null : view.getManager();
	}

	/**
	 * Returns the transformer of the view, or null.
	 */
	public IlvTransformer getTransformer() {
		return view == null ? null : view.getTransformer();
	}

	/**
	 * Enables the event kinds given as a mask of <code>AWTEvent</code> masks.
	 */
	protected void enableEvents(long mask) {
		eventMask |= mask;
	}

	/**
	 * Disables the event kinds given as a mask of <code>AWTEvent</code> masks.
	 */
	protected void disableEvents(long mask) {
		eventMask &= ~mask;
	}

	/**
	 * Hands an event to the method for its kind, if that kind is enabled.
	 */
	protected void processEvent(AWTEvent e) {
		if (e instanceof MouseEvent) {
			int id = e.getID();
			if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED) {
				if ((eventMask & AWTEvent.MOUSE_MOTION_EVENT_MASK) != 0) {
					processMouseMotionEvent((MouseEvent) e);
				}
			} else if (id != MouseEvent.MOUSE_WHEEL && (eventMask & AWTEvent.MOUSE_EVENT_MASK) != 0) {
				processMouseEvent((MouseEvent) e);
			}
		} else if (e instanceof KeyEvent) {
			if ((eventMask & AWTEvent.KEY_EVENT_MASK) != 0) {
				processKeyEvent((KeyEvent) e);
			}
		}
	}

	/**
	 * Handles pressed, released, clicked, entered and exited mouse events. Does nothing here.
	 */
	protected void processMouseEvent(MouseEvent e) {
	}

	/**
	 * Handles moved and dragged mouse events. Does nothing here.
	 */
	protected void processMouseMotionEvent(MouseEvent e) {
	}

	/**
	 * Handles key events. Does nothing here.
	 */
	protected void processKeyEvent(KeyEvent e) {
	}

	/**
	 * Draws the ghost of the interactor in XOR mode on the view, so that drawing it a second
	 * time erases it.
	 */
	protected void drawGhost() {
		if (view == null) {
			return;
		}
		Graphics g = view.getGraphics();
		if (g == null) {
			return;
		}
		try {
			g.setColor(view.getForeground());
			g.setXORMode(view.getBackground());
			drawGhost(g);
		} finally {
			g.dispose();
		}
	}

	/**
	 * Draws the ghost; called by {@link #drawGhost()}. Does nothing here.
	 */
	protected void drawGhost(Graphics g) {
	}

	/**
	 * Scrolls the view so that a point, in view coordinates, becomes visible.
	 */
	public void ensureVisible(IlvPoint p) {
		if (view != null) {
			view.ensureVisible(p);
		}
	}
}
