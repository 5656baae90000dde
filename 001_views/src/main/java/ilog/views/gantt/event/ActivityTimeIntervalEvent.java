package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

/**
 * Tells that the time interval of an activity is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ActivityTimeIntervalEvent extends ActivityPropertyEvent {

    /**
     * Creates the event.
     * @param source The activity whose time interval changes.
     * @param oldValue The time interval before the change.
     * @param newValue The time interval after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ActivityTimeIntervalEvent(IlvActivity source, IlvTimeInterval oldValue, IlvTimeInterval newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the time interval before the change.
     */
    public IlvTimeInterval getOldTimeInterval() {
        return (IlvTimeInterval) getOldValue();
    }

    /**
     * Returns the time interval after the change.
     */
    public IlvTimeInterval getNewTimeInterval() {
        return (IlvTimeInterval) getNewValue();
    }
}
