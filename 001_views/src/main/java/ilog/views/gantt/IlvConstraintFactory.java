package ilog.views.gantt;

/**
 * Creates the constraint objects that interactive editing adds to a Gantt model.
 */
public interface IlvConstraintFactory {

    /**
     * Creates a constraint of the given type between two activities.
     */
    IlvConstraint createConstraint(IlvActivity from, IlvActivity to, IlvConstraintType type);
}
