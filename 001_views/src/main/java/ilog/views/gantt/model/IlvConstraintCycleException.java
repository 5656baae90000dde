package ilog.views.gantt.model;

/**
 * Thrown by {@link IlvCriticalPathCalculator#computeSchedule} when the
 * constraints of the Gantt model form a cycle, so that no schedule can be
 * computed. The message names the activities of the cycle.
 */
public class IlvConstraintCycleException extends Exception {

    /**
     * Creates a constraint cycle exception.
     * 
     * @param message
     *            The message that describes the cycle.
     */
    public IlvConstraintCycleException(String message) {
        super(message);
    }
}
