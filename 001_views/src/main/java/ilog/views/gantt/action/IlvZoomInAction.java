package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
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

/**
 * An IlvZoomInAction zooms in on an {@link IlvTimeScrollable}'s UI by
 * changing its {@link IlvDuration visibleDuration} to a
 * {@link IlvDuration} smaller than the current visible duration.
 * <br>
 */
public class IlvZoomInAction extends IlvAction {
	private static final String iconFileName = "zoomin.gif"; //$NON-NLS-1$

	private IlvTimeScrollable scrollable;
	private double zoomFactor = Math.sqrt(2);
	private IlvDuration minDuration = null;
	private TimeScrollListener listener;

	/**
	 * Creates an action for the given {@link IlvTimeScrollable} that
	 * zooms in on the this scrollable.
	 * 
	 * @param scrollable The scrollable
	 * @param name The name of the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvZoomInAction(IlvTimeScrollable scrollable, String name,
			KeyStroke key, String shortDescription, String longDescription) {
		this(scrollable, name, null, key, shortDescription, longDescription);
	}

	/**
	 * Creates an action for the given {@link IlvTimeScrollable} that
	 * zooms in on this scrollable.
	 * 
	 * @param scrollable The scrollable
	 * @param name The name of the action
	 * @param icon The icon for the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvZoomInAction(IlvTimeScrollable scrollable, String name,
			Icon icon, KeyStroke key, String shortDescription,
			String longDescription) {
		super(name, icon, key, shortDescription, longDescription);
		if (getIcon() == null) {
			setIcon(getClass(), iconFileName);
		}
		this.scrollable = scrollable;
		this.listener = new TimeScrollListener2() {
			public void visibleTimeChanged(VisibleTimeChangedEvent evt) {
			}

			public void minVisibleTimeChanged(TimeChangedEvent evt) {
			}

			public void maxVisibleTimeChanged(TimeChangedEvent evt) {
			}

			public void minVisibleDurationChanged(
					VisibleDurationChangedEvent evt) {
				updateEnabledState();
			}

			public void visibleDurationChanged(VisibleDurationChangedEvent evt) {
				updateEnabledState();
			}

		};
		this.scrollable.addTimeScrollListener(this.listener);
		updateEnabledState();
	}

	/**
	 * Returns the zoom factor for this action (default is square root of 2,
	 * increase in power of 2). This factor represents the division ratio of the
	 * scrollable's visible duration when zooming in.
	 * <p>
	 * A ratio of 1 means that zooming in will not change the visible duration
	 * of the scrollable.
	 * <p>
	 * A ratio of 2 means that zooming in will reduce by half the visible
	 * duration of the scrollable.
	 * <p>
	 * A ratio of 0.5 means that zooming in will double the visible duration of
	 * the scrollable.
	 * 
	 * @return The current zoom factor
	 */
	public double getZoomFactor() {
		return zoomFactor;
	}

	/**
	 * Sets the zoom factor for this action. This factor represents the division
	 * ratio of the scrollable's visible duration when zooming in.
	 * <p>
	 * A ratio of 1 means that zooming in will not change the visible duration
	 * of the scrollable.
	 * <p>
	 * A ratio of 2 means that zooming in will reduce by half the visible
	 * duration of the scrollable.
	 * <p>
	 * A ratio of 0.5 means that zooming in will double the visible duration of
	 * the scrollable.
	 * 
	 * @param zoomFactor The new zoom factor
	 */
	public void setZoomFactor(double zoomFactor) {
		this.zoomFactor = zoomFactor;
	}

	/**
	 * Returns the minimum duration of the time scrollable. If this value was
	 * set by {@link #setMinDuration} and is not smaller than the scrollable's
	 * minimum visible duration, this method will return the value set.
	 * Otherwise, the method will return the scrollable's minimum visible
	 * duration.
	 */
	public IlvDuration getMinDuration() {
		if (minDuration == null
				|| minDuration.compareTo(scrollable.getMinVisibleDuration()) < 0) {
			return scrollable.getMinVisibleDuration();
		}
		return minDuration;
	}

	/**
	 * Sets the min duration of the time scrollable.
	 */
	public void setMinDuration(IlvDuration d) {
		this.minDuration = d;
		updateEnabledState();
	}

	private void updateEnabledState() {
		IlvDuration visibleInterval = scrollable.getVisibleDuration();
		setEnabled(visibleInterval.compareTo(getMinDuration()) > 0);
	}

	public void actionPerformed(ActionEvent e) {
		perform();
	}

	/**
	 * When the action is enabled, the scrollable's visible duration is
	 * divided by the zoom factor {@link #getZoomFactor}. The new duration is
	 * not allowed to go below {@link #getMinDuration}. When the action is
	 * disabled, nothing happens.
	 */
	public void perform() {
		if (!isEnabled()) {
			return;
		}
		long elapsed = scrollable.getVisibleDuration().getMillis();
		long newDuration = (long) Math.floor(elapsed / zoomFactor);
		newDuration = Math.max(newDuration, getMinDuration().getMillis());
		long offset = (elapsed - newDuration) / 2;
		long newTime = scrollable.getVisibleTime().getTime() + offset;
		scrollable.setVisibleInterval(new Date(newTime),
				new IlvDuration(newDuration));
	}

	/**
	 * Use it if you want to remove an IlvZoomInAction from the
	 * scrollable. This takes care of removing the IlvZoomInAction
	 * properly.
	 */
	public void removeFromTimeScrollable() {
		scrollable.removeTimeScrollListener(listener);
	}

};
