package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * This event is fired when a constraint is inserted into the model. The source
 * object of this event is an {@link IlvGanttModel}.
 * 
 */

public class ConstraintInsertedEvent
        extends EventObject
        implements ConstraintEvent {

    private IlvConstraint constraint;

    /**
     * Creates a constraint inserted event.
     * 
     * @param source
     *            the event source
     * @param constraint
     *            the inserted constraint
     */
    public ConstraintInsertedEvent(IlvGanttModel source,
            IlvConstraint constraint) {
        super(source);
        this.constraint = constraint;
    }

    /**
     * Returns the gantt model that fired this event.
     * 
     * @return the gantt model that fired this event
     */
    public IlvGanttModel getGanttModel() {
        return (IlvGanttModel) getSource();
    }

    /**
     * Returns the inserted constraint.
     * 
     * @return the inserted constraint.
     */
    public IlvConstraint getConstraint() {
        return constraint;
    }

}
