package ilog.views.gantt;

import ilog.views.gantt.event.TimeScrollListener;

import java.util.Date;

/**
 * An object that shows a visible time interval that can be scrolled and
 * zoomed, within optional minimum and maximum visible times and above a
 * minimum visible duration. Time scroll controllers keep several such
 * objects on one interval.
 */
public interface IlvTimeScrollable {

    /**
     * The default minimum visible duration: one minute.
     */
    IlvDuration DEFAULT_MINIMUM_DURATION = IlvDuration.ONE_MINUTE;

    /**
     * Returns the earliest time that can be shown, or <code>null</code> if
     * there is no limit.
     */
    Date getMinVisibleTime();

    /**
     * Sets the earliest time that can be shown; <code>null</code> removes
     * the limit.
     * @param time The new minimum visible time.
     */
    void setMinVisibleTime(Date time);

    /**
     * Returns the latest time that can be shown, or <code>null</code> if
     * there is no limit.
     */
    Date getMaxVisibleTime();

    /**
     * Sets the latest time that can be shown; <code>null</code> removes the
     * limit.
     * @param time The new maximum visible time.
     */
    void setMaxVisibleTime(Date time);

    /**
     * Returns the smallest duration that can be shown.
     */
    IlvDuration getMinVisibleDuration();

    /**
     * Sets the smallest duration that can be shown.
     * @param duration The new minimum visible duration.
     */
    void setMinVisibleDuration(IlvDuration duration);

    /**
     * Returns the start of the visible interval.
     */
    Date getVisibleTime();

    /**
     * Sets the start of the visible interval, keeping its duration.
     * @param time The new start.
     */
    void setVisibleTime(Date time);

    /**
     * Returns the duration of the visible interval.
     */
    IlvDuration getVisibleDuration();

    /**
     * Sets the duration of the visible interval, keeping its start.
     * @param duration The new duration.
     */
    void setVisibleDuration(IlvDuration duration);

    /**
     * Returns the visible interval.
     */
    IlvTimeInterval getVisibleInterval();

    /**
     * Sets the start and the duration of the visible interval.
     * @param time The new start.
     * @param duration The new duration.
     */
    void setVisibleInterval(Date time, IlvDuration duration);

    /**
     * Adds a listener notified when the visible interval or its limits change.
     * @param listener The listener.
     */
    void addTimeScrollListener(TimeScrollListener listener);

    /**
     * Removes a time scroll listener.
     * @param listener The listener.
     */
    void removeTimeScrollListener(TimeScrollListener listener);
}
