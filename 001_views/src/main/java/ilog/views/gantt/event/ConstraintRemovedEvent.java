package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * This event is fired when a constraint is removed from the model. The source
 * object of this event is an {@link IlvGanttModel}.
 * 
 */
public class ConstraintRemovedEvent
        extends EventObject
        implements ConstraintEvent {

    private IlvConstraint constraint;
    private boolean removingActivity;

    /**
     * Creates a constraint removed event.
     * 
     * @param source
     *            the event source
     * @param constraint
     *            the constraint that was removed
     */
    public ConstraintRemovedEvent(IlvGanttModel source,
            IlvConstraint constraint) {
        this(source, constraint, false);
    }

    /**
     * Creates a constraint removed event.
     * 
     * @param source
     *            the event source
     * @param constraint
     *            the constraint that was removed
     * @param removingActivity
     *            whether the constraint was removed due to the removal of a
     *            connected activity.
     */
    public ConstraintRemovedEvent(IlvGanttModel source,
            IlvConstraint constraint, boolean removingActivity) {
        super(source);
        this.constraint = constraint;
        this.removingActivity = removingActivity;
    }

    /**
     * Returns the gantt chart model that fired this event.
     * 
     * @return the gantt chart model that fired this event
     */
    public IlvGanttModel getGanttModel() {
        return (IlvGanttModel) getSource();
    }

    /**
     * Returns the removed constraint.
     * 
     * @return the removed constraint
     */
    public IlvConstraint getConstraint() {
        return constraint;
    }

    /**
     * Returns whether the constraint was removed due to the removal of a
     * connected activity or not.
     * 
     * @return true if the constraint was removed due to the removal of a
     *         connected activity, false otherwise
     */
    public boolean isRemovingActivity() {
        return removingActivity;
    }

}
