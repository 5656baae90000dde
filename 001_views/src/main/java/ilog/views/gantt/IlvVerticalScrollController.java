package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An <code>IlvVerticalScrollController</code> allows one to synchronize several
 * <code>IlvVerticalScrollable</code>s objects by "connecting" them to the
 * controller
 */
public class IlvVerticalScrollController implements IlvVerticalScrollable {

	private static final boolean debug = false;

	private List<IlvVerticalScrollable> scrollables;
	private VerticalScrollListener scrollableListener;
	private boolean syncing = true;
	private IlvEventListenerCollection<VerticalScrollListener> listeners;
	private int position;
	private int extent;
	private int maxPosition;
	private boolean initialized;

	private final static Logger logger = LoggerFactory
			.getLogger(IlvVerticalScrollController.class);

	/**
	 * Creates a new vertical scroll controller.
	 */
	public IlvVerticalScrollController() {
		scrollables = new ArrayList<IlvVerticalScrollable>();
		scrollableListener = new ScrollableListener();
		listeners = new IlvEventListenerList();
		position = 0;
		extent = 10;
		maxPosition = 10;
		initialized = true;
	}

	/**
	 * Adds a vertical scrollable to this controller. The scrollable will be
	 * synchronized with the controller and other connected scrollables. The
	 * first scrollable added gives its values to the controller; later ones
	 * take the values of the controller.
	 * 
	 * @param scrollable The scrollable to add
	 */
	public void addVerticalScrollable(IlvVerticalScrollable scrollable) {
		if (scrollable == null || scrollables.contains(scrollable)) {
			return;
		}
		if (initialized) {
			setMaxVerticalPosition(scrollable.getMaxVerticalPosition());
			setVerticalPosition(scrollable.getVerticalPosition());
			setVerticalExtent(scrollable.getVerticalExtent());
			// Again: the default extent may have clamped the position.
			setVerticalPosition(scrollable.getVerticalPosition());
			initialized = false;
		} else {
			scrollable.setMaxVerticalPosition(getMaxVerticalPosition());
			scrollable.setVerticalPosition(getVerticalPosition());
			scrollable.setVerticalExtent(getVerticalExtent());
		}

		scrollables.add(scrollable);
		scrollable.addVerticalScrollListener(scrollableListener);
	}

	/**
	 * Removes a scrollable from this controller. The scrollable is no longer
	 * synchronized with the controller and other connected scrollables.
	 * 
	 * @param scrollable The scrollable to remove
	 */
	public void removeVerticalScrollable(IlvVerticalScrollable scrollable) {
		if (scrollable == null) {
			return;
		}
		if (scrollables.remove(scrollable)) {
			scrollable.removeVerticalScrollListener(scrollableListener);
		}
	}

	/**
	 * Returns the maximum position.
	 * 
	 * @return The maximum position
	 */
	public int getMaxVerticalPosition() {
		return maxPosition;
	}

	private void applyMaxVerticalPosition(int maxPosition,
			IlvVerticalScrollable ignoredScrollable) {
		if (maxPosition == this.maxPosition) {
			return;
		}
		if (maxPosition < 0) {
			throw new IllegalArgumentException(
					"The maximum position must be >= 0."); //$NON-NLS-1$
		}
		this.maxPosition = maxPosition;
		setSyncing(false);
		try {
			for (IlvVerticalScrollable scrollable : scrollables) {
				if (scrollable != ignoredScrollable) {
					scrollable.setMaxVerticalPosition(this.maxPosition);
				}
			}
		} finally {
			setSyncing(true);
		}

		boolean positionChanged = false;
		if (position > this.maxPosition) {
			position = this.maxPosition;
			positionChanged = true;
		}

		boolean extentChanged = false;
		int availExtent = this.maxPosition - position;
		if (extent > availExtent) {
			extent = availExtent;
			extentChanged = true;
		}

		if (extentChanged) {
			fireVerticalExtentChanged();
		}
		if (positionChanged) {
			fireVerticalPositionChanged();
		}
		fireMaxVerticalPositionChanged();
	}

	/**
	 * Sets the maximum position. This will set the maximum position of all the
	 * scrollables connected to the controller. If the current position of the
	 * controller (
	 * {@link ilog.views.gantt.IlvVerticalScrollController#getVerticalPosition()}
	 * ) is greater than the maximum position then the current position will be
	 * set to the maximum position as well. If the current extent of the
	 * controller is greater than the difference between the maximum position
	 * and the current position then the extent is adjusted to the position.
	 * 
	 * @param maxPosition The new maximum position. Must be >= 0.
	 * @throws IllegalArgumentException If the maximum position is < 0.
	 * @see ilog.views.gantt.IlvVerticalScrollController#getVerticalPosition()
	 */
	public void setMaxVerticalPosition(int maxPosition) {
		applyMaxVerticalPosition(maxPosition, null);
	}

	/**
	 * Returns the current position
	 * 
	 * @return The current position
	 */
	public int getVerticalPosition() {
		return position;
	}

	private void applyVerticalPosition(int vpos,
			IlvVerticalScrollable ignoredScrollable) {
		if (vpos < 0) {
			throw new IllegalArgumentException(
					"The position must be >= 0."); //$NON-NLS-1$
		}
		int newPos = Math.min(vpos, maxPosition - extent);
		if (newPos == position) {
			return;
		}
		position = newPos;
		setSyncing(false);
		try {
			for (IlvVerticalScrollable scrollable : scrollables) {
				if (scrollable != ignoredScrollable) {
					scrollable.setVerticalPosition(position);
				}
			}
		} finally {
			setSyncing(true);
		}
		fireVerticalPositionChanged();
	}

	/**
	 * Sets the current position. This will set the current position of all the
	 * scrollables connected to the controller.
	 * 
	 * @param vpos The new current position
	 * @throws IllegalArgumentException If the new position is < 0.
	 */
	public void setVerticalPosition(int vpos) {
		applyVerticalPosition(vpos, null);
	}

	/**
	 * Returns the current extent of the controller
	 * 
	 * @return The current extent of the controller
	 */
	public int getVerticalExtent() {
		return extent;
	}

	private void applyVerticalExtent(int ext,
			IlvVerticalScrollable ignoredScrollable) {
		if (ext < 0) {
			throw new IllegalArgumentException("The extent must be >= 0."); //$NON-NLS-1$
		}
		int newValue = ext;
		if (position + newValue > maxPosition) {
			newValue = maxPosition - position;
		}
		if (newValue == extent) {
			return;
		}
		extent = newValue;
		setSyncing(false);
		try {
			for (IlvVerticalScrollable scrollable : scrollables) {
				if (scrollable != ignoredScrollable) {
					scrollable.setVerticalExtent(extent);
				}
			}
		} finally {
			setSyncing(true);
		}
		fireVerticalExtentChanged();
	}

	/**
	 * Sets the current extent of the controller. This will set the current
	 * extent of all the scrollables connected to the controller. If the new
	 * extent of the controller is greater than the difference between the
	 * maximum position and the current position of the controller, then the
	 * extent is adjusted to the position.
	 * 
	 * @param ext The new extent. Must be >= 0.
	 * @throws IllegalArgumentException If the new extent is < 0.
	 */
	public void setVerticalExtent(int ext) {
		applyVerticalExtent(ext, null);
	}

	/**
	 * Adds a scroll listener to this controller.
	 * 
	 * @param l The scroll listener to add.
	 */
	public void addVerticalScrollListener(VerticalScrollListener l) {
		listeners.addListener(l);
	}

	/**
	 * Removes a scroll listener from this controller.
	 * 
	 * @param l The scroll listener to remove.
	 */
	public void removeVerticalScrollListener(VerticalScrollListener l) {
		listeners.removeListener(l);
	}

	protected void fireMaxVerticalPositionChanged() {
		VerticalScrollEvent evt = new VerticalScrollEvent(this, maxPosition);
		for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
			VerticalScrollListener l = (VerticalScrollListener) iter.next();
			l.maxVerticalPositionChanged(evt);
		}
	}

	protected void fireVerticalPositionChanged() {
		VerticalScrollEvent evt = new VerticalScrollEvent(this, position);
		for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
			VerticalScrollListener l = (VerticalScrollListener) iter.next();
			l.verticalPositionChanged(evt);
		}
	}

	protected void fireVerticalExtentChanged() {
		VerticalScrollEvent evt = new VerticalScrollEvent(this, extent);
		for (Iterator iter = listeners.getListeners(); iter.hasNext();) {
			VerticalScrollListener l = (VerticalScrollListener) iter.next();
			l.verticalExtentChanged(evt);
		}
	}

	private void setSyncing(boolean syncing) {
		this.syncing = syncing;
	}

	private boolean isSyncing() {
		return syncing;
	}

	class ScrollableListener implements VerticalScrollListener {

		public void verticalPositionChanged(VerticalScrollEvent evt) {
			if (!isSyncing()) {
				return;
			}
			applyVerticalPosition(evt.getValue(), evt.getVerticalScrollable());
		}

		public void verticalExtentChanged(VerticalScrollEvent evt) {
			if (!isSyncing()) {
				return;
			}
			applyVerticalExtent(evt.getValue(), evt.getVerticalScrollable());
		}

		public void maxVerticalPositionChanged(VerticalScrollEvent evt) {
			if (!isSyncing()) {
				return;
			}
			applyMaxVerticalPosition(evt.getValue(), evt.getVerticalScrollable());
		}

	}

}
