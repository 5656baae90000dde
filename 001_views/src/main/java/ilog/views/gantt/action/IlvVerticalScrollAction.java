package ilog.views.gantt.action;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvVerticalScrollable;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * An IlvVerticalScrollAction scrolls an {@link
 * IlvVerticalScrollable} up or down in the vertical scroll direction of the
 * chart. <br>
 */
public class IlvVerticalScrollAction extends IlvAction implements SwingConstants {

	/**
	 * An identifier used to scroll the chart in pixels.
	 */
	public static final int PIXEL_SCROLL = 0;

	/**
	 * An identifier used to scroll the chart in rows (applies only to chart of
	 * type {@link ilog.views.gantt.IlvHierarchyChart})
	 */
	public static final int ROW_SCROLL = 1;

	private static final String upIconFileName = "up.gif"; //$NON-NLS-1$
	private static final String downIconFileName = "down.gif"; //$NON-NLS-1$

	private IlvVerticalScrollable scrollable;
	private int direction;
	private double scrollFactor = 0.2;
	private int scrollMode;
	private VerticalScrollListener listener;

	/**
	 * Creates an action for the given {@link IlvVerticalScrollable}
	 * that scrolls the time chart in the given direction (can be either SwingConstants.TOP or
	 * SwingConstants.BOTTOM).
	 * 
	 * @param scrollable The scrollable
	 * @param direction The direction of the scroll (TOP,BOTTOM)
	 * @param name The name of the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvVerticalScrollAction(IlvVerticalScrollable scrollable,
			int direction, String name, KeyStroke key,
			String shortDescription, String longDescription) {
		this(scrollable, direction, name, null, key, shortDescription,
				longDescription);
	}

	/**
	 * Creates an action for the given {@link IlvVerticalScrollable}
	 * that scrolls the time chart in the given direction (can be either SwingConstants.TOP or
	 * SwingConstants.BOTTOM).
	 * 
	 * @param scrollable The scrollable
	 * @param direction The direction of the scroll (TOP,BOTTOM)
	 * @param name The name of the action
	 * @param icon The icon for the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvVerticalScrollAction(IlvVerticalScrollable scrollable,
			int direction, String name, Icon icon, KeyStroke key,
			String shortDescription, String longDescription) {
		super(name, icon, key, shortDescription, longDescription);
		if (direction != TOP && direction != BOTTOM) {
			throw new IllegalArgumentException(
					"Direction must be TOP or BOTTOM"); //$NON-NLS-1$
		}
		this.direction = direction;
		if (getIcon() == null) {
			if (direction == TOP) {
				setIcon(getClass(), upIconFileName);
			} else {
				setIcon(getClass(), downIconFileName);
			}
		}
		this.scrollable = scrollable;
		setScrollMode(scrollable instanceof IlvHierarchyChart ? ROW_SCROLL
				: PIXEL_SCROLL);
		this.listener = new VerticalScrollListener() {

			public void verticalPositionChanged(VerticalScrollEvent evt) {
				updateEnabledState();
			}

			public void verticalExtentChanged(VerticalScrollEvent evt) {
				updateEnabledState();
			}

			public void maxVerticalPositionChanged(VerticalScrollEvent evt) {
				updateEnabledState();
			}

		};
		this.scrollable.addVerticalScrollListener(this.listener);
		updateEnabledState();
	}

	/**
	 * Returns the direction of the scroll (TOP, BOTTOM).
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Returns the scroll mode of this action. Can be {@link
	 * #PIXEL_SCROLL} or {@link #ROW_SCROLL}.
	 */
	public int getScrollMode() {
		return scrollMode;
	}

	/**
	 * Sets the scroll mode of this action {@link #PIXEL_SCROLL}
	 * or {@link #ROW_SCROLL}.
	 * 
	 * @throws IllegalArgumentException If mode is not {@link
	 *             #PIXEL_SCROLL} or {@link #ROW_SCROLL} or if the
	 *             chart is not an {@link ilog.views.gantt.IlvHierarchyChart}
	 *             and the mode is ROW_SCROLL.
	 */
	public void setScrollMode(int mode) {
		if (mode != PIXEL_SCROLL && mode != ROW_SCROLL) {
			throw new IllegalArgumentException(
					"mode must be PIXEL_SCROLL or ROW_SCROLL"); //$NON-NLS-1$
		}
		if (mode == ROW_SCROLL && !(scrollable instanceof IlvHierarchyChart)) {
			throw new IllegalArgumentException(
					"ROW_SCROLL mode only supported for IlvHierarchyCharts"); //$NON-NLS-1$
		}
		this.scrollMode = mode;
	}

	/**
	 * Returns the scroll factor for this action. The scroll factor is the
	 * percentage of its own {@link IlvVerticalScrollable#getVerticalExtent}
	 * used by the scrollable as the offset of this action. For example, a value
	 * of 1.0 means a scroll of 100% of the scrollable's
	 * {@link IlvVerticalScrollable#getVerticalExtent}. This factor is
	 * used if the scroll mode is {@link #PIXEL_SCROLL}.
	 */
	public double getScrollFactor() {
		return scrollFactor;
	}

	/**
	 * Sets the scroll factor for this action. The scroll factor is the
	 * percentage of its own {@link IlvVerticalScrollable#getVerticalExtent}
	 * used by the scrollable as the offset of this action. For example, a value
	 * of 1.0 means a scroll of 100% of the scrollable's
	 * {@link IlvVerticalScrollable#getVerticalExtent}. This factor is
	 * used if the scroll mode is {@link #PIXEL_SCROLL}.
	 */
	public void setScrollFactor(double scrollFactor) {
		if (scrollFactor <= 0) {
			throw new IllegalArgumentException("Scroll factor must be > 0"); //$NON-NLS-1$
		}
		this.scrollFactor = scrollFactor;
	}

	private void updateEnabledState() {
		int vpos = scrollable.getVerticalPosition();
		boolean enabled = false;
		if (direction == TOP) {
			enabled = (vpos > 0);
		} else {
			enabled = (vpos + scrollable.getVerticalExtent() < scrollable
					.getMaxVerticalPosition());
		}
		setEnabled(enabled);
	}

	/**
	 * When the action is enabled, the scrollable is scrolled forwards or
	 * backwards, with an offset of {@link #getScrollFactor}*{@link
	 * IlvVerticalScrollable#getVerticalExtent} of its
	 * {@link IlvVerticalScrollable#getVerticalExtent} in the action
	 * {@link #getDirection}. The max visible position of the chart is
	 * taken into account : if the scroll would display a position outside of
	 * these bounds, it is adjusted. When the action is disabled, nothing
	 * happens.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		int newVPos = -1;
		if (getScrollMode() == ROW_SCROLL) {
			newVPos = ((IlvHierarchyChart) scrollable)
					.computeVerticalScrollPosition(direction == TOP ? -1 : +1);
		} else {
			int vpos = scrollable.getVerticalPosition();
			int vextent = scrollable.getVerticalExtent();
			int offset = (int) (vextent * getScrollFactor());
			if (direction == TOP) {
				newVPos = Math.max(0, vpos - offset);
			} else {
				newVPos = Math.min(vpos + offset,
						scrollable.getMaxVerticalPosition() - vextent);
			}

		}
		scrollable.setVerticalPosition(newVPos);

	}

	/**
	 * Use it if you want to remove an IlvVerticalScrollAction from the
	 * scrollable. This takes care of removing the
	 * IlvVerticalScrollAction properly.
	 */
	public void removeFromVerticalScrollable() {
		scrollable.removeVerticalScrollListener(listener);
	}

};
