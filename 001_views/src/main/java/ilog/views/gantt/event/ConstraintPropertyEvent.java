package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * This event is fired when a property of a constraint is changed. The source
 * object of this event is an {@link IlvConstraint}.
 */

public class ConstraintPropertyEvent
        extends IlvPropertyEvent
        implements ConstraintEvent {

    /**
     * Creates a constraint property event.
     * 
     * @param source
     *            the constraint whose property has changed
     * @param oldValue
     *            the old value of the property
     * @param newValue
     *            the new value of the property
     * @param adjusting
     *            whether this event is adjusting or not
     */
    public ConstraintPropertyEvent(IlvConstraint source, Object oldValue,
            Object newValue, boolean adjusting) {
        super(source, oldValue, newValue, adjusting);
    }

    /**
     * Returns the constraint that was changed.
     * 
     * @return the constraint that was changed
     */
    public IlvConstraint getConstraint() {
        return (IlvConstraint) getSource();
    }

}
