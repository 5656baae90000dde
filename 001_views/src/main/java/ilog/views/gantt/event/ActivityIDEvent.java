package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * Tells that the ID of an activity is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ActivityIDEvent extends ActivityPropertyEvent {

    /**
     * Creates the event.
     * @param source The activity whose ID changes.
     * @param oldValue The ID before the change.
     * @param newValue The ID after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ActivityIDEvent(IlvActivity source, String oldValue, String newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the ID after the change.
     */
    public String getNewID() {
        return (String) getNewValue();
    }
}
