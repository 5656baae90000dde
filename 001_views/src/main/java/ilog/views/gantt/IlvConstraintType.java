package ilog.views.gantt;

/**
 * The type of a constraint: which end of the from-activity is tied to which
 * end of the to-activity.
 */
public enum IlvConstraintType {

    /** The to-activity starts after the from-activity starts. */
    START_START,

    /** The to-activity ends after the from-activity starts. */
    START_END,

    /** The to-activity starts after the from-activity ends. */
    END_START,

    /** The to-activity ends after the from-activity ends. */
    END_END
}
