package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityPropertyEvent;

/**
 * Tells that a named property of an activity is about to change or has
 * changed. A listener of the "about to change" event may veto the change or
 * substitute the new value.
 */
public class ActivityUserPropertyEvent extends ActivityPropertyEvent {

    private final String propertyName;

    /**
     * Creates the event.
     * @param activity The activity whose property changes.
     * @param propertyName The name of the property.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ActivityUserPropertyEvent(IlvActivity activity, String propertyName,
                    Object oldValue, Object newValue, boolean aboutToChange) {
        super(activity, oldValue, newValue, aboutToChange);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
