package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;

/**
 * Argument checks for the properties that apply to activities.
 */
class IlvActivityPropertyDebug {

    private IlvActivityPropertyDebug() {
    }

    /**
     * Checks that <code>node</code> is an activity.
     * @throws IllegalArgumentException if it is not.
     */
    static void checkActivity(Object node) {
        if (!(node instanceof IlvActivity)) {
            throw new IllegalArgumentException("Not an activity: " + node);
        }
    }
}
