package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.event.ConstraintPropertyEvent;

/**
 * Tells that a named property of a constraint is about to change or has
 * changed. A listener of the "about to change" event may veto the change or
 * substitute the new value.
 */
public class ConstraintUserPropertyEvent extends ConstraintPropertyEvent {

    private final String propertyName;

    /**
     * Creates the event.
     * @param constraint The constraint whose property changes.
     * @param propertyName The name of the property.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ConstraintUserPropertyEvent(IlvConstraint constraint, String propertyName,
                    Object oldValue, Object newValue, boolean aboutToChange) {
        super(constraint, oldValue, newValue, aboutToChange);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
