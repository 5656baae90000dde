package ilog.views.gantt.event;

import ilog.views.gantt.IlvConstraint;

/**
 * An event about a constraint of a Gantt model.
 */
public interface ConstraintEvent {

    /**
     * Returns the constraint concerned by the event.
     */
    IlvConstraint getConstraint();
}
