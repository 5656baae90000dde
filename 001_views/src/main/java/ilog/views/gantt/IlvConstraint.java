package ilog.views.gantt;

/**
 * A precedence constraint between two activities of a Gantt model.
 */
public interface IlvConstraint {

    /**
     * Returns the activity the constraint starts from.
     */
    IlvActivity getFromActivity();

    /**
     * Returns the activity the constraint goes to.
     */
    IlvActivity getToActivity();

    /**
     * Returns the type of the constraint.
     */
    IlvConstraintType getType();

    /**
     * Sets the type of the constraint.
     */
    void setType(IlvConstraintType type);

    /**
     * Called by a Gantt model when the constraint is added to it (with the
     * model) or removed from it (with <code>null</code>).
     */
    void setGanttModelImpl(IlvGanttModel model);
}
