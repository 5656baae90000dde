package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the changes of the Gantt model held by a configuration.
 */
public interface GanttModelListener extends EventListener {

    /**
     * Called before and after the Gantt model changes.
     */
    void ganttModelChanged(GanttModelChangedEvent event);
}
