package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

/**
 * Tells that the type of a constraint is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ConstraintTypeEvent extends ConstraintPropertyEvent {

    /**
     * Creates the event.
     * @param source The constraint whose type changes.
     * @param oldValue The type before the change.
     * @param newValue The type after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ConstraintTypeEvent(IlvConstraint source, IlvConstraintType oldValue, IlvConstraintType newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the type after the change.
     */
    public IlvConstraintType getNewType() {
        return (IlvConstraintType) getNewValue();
    }
}
