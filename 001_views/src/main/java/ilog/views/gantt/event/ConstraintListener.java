package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the constraint events of a Gantt model.
 */
public interface ConstraintListener extends EventListener {

    /**
     * Called when a constraint changed.
     * @param event The event.
     */
    void constraintChanged(ConstraintEvent event);
}
