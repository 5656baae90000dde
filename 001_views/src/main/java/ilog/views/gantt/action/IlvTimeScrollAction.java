package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * An IlvTimeScrollAction can be used to scroll an {@link
 * IlvTimeScrollable} forwards or backwards in time. <br>
 */
public class IlvTimeScrollAction extends IlvAction implements SwingConstants {

	private static final String leftIconFileName = "left.gif"; //$NON-NLS-1$
	private static final String rightIconFileName = "right.gif"; //$NON-NLS-1$

	private IlvTimeScrollable scrollable;
	private int direction;
	private double scrollFactor = 0.25;
	private TimeScrollListener listener;

	/**
	 * Creates an action for the given {@link IlvTimeScrollable} that
	 * scrolls the time chart in the given direction (can be either SwingConstants.LEFT or
	 * SwingConstants.RIGHT).
	 * 
	 * @param scrollable The scrollable
	 * @param direction The direction of the scroll (LEFT,RIGHT)
	 * @param name The name of the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvTimeScrollAction(IlvTimeScrollable scrollable, int direction,
			String name, KeyStroke key, String shortDescription,
			String longDescription) {
		this(scrollable, direction, name, null, key, shortDescription,
				longDescription);
	}

	/**
	 * Creates an action for the given {@link IlvTimeScrollable} that
	 * scrolls the time chart in the given direction (can be either SwingConstants.LEFT or
	 * SwingConstants.RIGHT).
	 * 
	 * @param scrollable The scrollable
	 * @param direction The direction of the scroll (LEFT,RIGHT)
	 * @param name The name of the action
	 * @param icon The icon for the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvTimeScrollAction(IlvTimeScrollable scrollable, int direction,
			String name, Icon icon, KeyStroke key, String shortDescription,
			String longDescription) {
		super(name, icon, key, shortDescription, longDescription);
		if (direction != LEFT && direction != RIGHT) {
			throw new IllegalArgumentException(
					"Direction must be LEFT or RIGHT"); //$NON-NLS-1$
		}
		this.direction = direction;
		if (getIcon() == null) {
			if (direction == LEFT) {
				setIcon(getClass(), leftIconFileName);
			} else {
				setIcon(getClass(), rightIconFileName);
			}
		}
		this.scrollable = scrollable;
		this.listener = new TimeScrollListener2() {

			public void visibleDurationChanged(VisibleDurationChangedEvent evt) {
				updateEnabledState();
			}

			public void visibleTimeChanged(VisibleTimeChangedEvent evt) {
				updateEnabledState();
			}

			public void minVisibleTimeChanged(TimeChangedEvent evt) {
				updateEnabledState();
			}

			public void maxVisibleTimeChanged(TimeChangedEvent evt) {
				updateEnabledState();
			}

			public void minVisibleDurationChanged(
					VisibleDurationChangedEvent evt) {
				updateEnabledState();
			}

		};
		this.scrollable.addTimeScrollListener(this.listener);
		updateEnabledState();
	}

	/**
	 * Returns the direction of the time scroll (LEFT, RIGHT).
	 */
	public int getDirection() {
		return direction;
	}

	/**
	 * Returns the scroll factor for this action. The scroll factor is the
	 * percentage of its own {@link IlvDuration
	 * visibleDuration} used by the scrollable as the offset of this action. For
	 * example, a value of 1.0 means a scroll of 100% of the scrollable's
	 * visible duration.
	 */
	public double getScrollFactor() {
		return scrollFactor;
	}

	/**
	 * Sets the scroll factor for this action. The scroll factor is the
	 * percentage of its own {@link IlvDuration
	 * visibleDuration} used by the scrollable as the offset of this action. For
	 * example, a value of 1.0 means a scroll of 100% of the scrollable's
	 * visible duration.
	 */
	public void setScrollFactor(double scrollFactor) {
		if (scrollFactor <= 0) {
			throw new IllegalArgumentException("Scroll factor must be > 0"); //$NON-NLS-1$
		}
		this.scrollFactor = scrollFactor;
	}

	private void updateEnabledState() {
		IlvDuration visibleDuration = scrollable.getVisibleDuration();
		long visibleTime = scrollable.getVisibleTime().getTime();
		long offset = 1; // 1 ms
		long newTime = visibleTime;
		if (direction == LEFT) {
			newTime -= offset;
		} else {
			newTime += offset;
		}
		IlvTimeInterval trimmedVisibleInterval = IlvTimeScrollUtil
				.trimInterval(scrollable, new Date(newTime), visibleDuration);
		boolean enabled = trimmedVisibleInterval.getStart().getTime() != visibleTime;
		setEnabled(enabled);
	}

	/**
	 * When the action is enabled, the scrollable is scrolled forwards or
	 * backwards, with an offset of {@link #getScrollFactor}*{@link
	 * IlvDuration#getMillis} of its {@link
	 * IlvTimeScrollable#getVisibleDuration} in the action
	 * {@link #getDirection}. The min and max visible intervals of the chart
	 * are taken into account : if the scroll would display a time interval
	 * outside of these bounds, it is adjusted. When the action is disabled,
	 * nothing happens.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		IlvDuration visibleDuration = scrollable.getVisibleDuration();
		long visibleTime = scrollable.getVisibleTime().getTime();
		long offset = (long) Math.floor(visibleDuration.getMillis()
				* scrollFactor);
		long newTime = visibleTime;
		if (direction == LEFT) {
			newTime -= offset;
		} else {
			newTime += offset;
		}
		IlvTimeInterval newVisibleInterval = IlvTimeScrollUtil.trimInterval(
				scrollable, new Date(newTime), visibleDuration);
		scrollable.setVisibleTime(newVisibleInterval.getStart());
	}

	/**
	 * Use it if you want to remove an IlvTimeScrollAction from the
	 * scrollable. This takes care of removing the
	 * IlvTimeScrollAction properly.
	 */
	public void removeFromTimeScrollable() {
		scrollable.removeTimeScrollListener(listener);
	}

};
