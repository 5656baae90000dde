package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listener told when the Gantt model of a configuration is about to change
 * and when it has changed.
 */
public interface GanttModelListener extends EventListener {

    /**
     * Called before and after the Gantt model changes.
     * @param event the event
     */
    void ganttModelChanged(GanttModelChangedEvent event);
}
