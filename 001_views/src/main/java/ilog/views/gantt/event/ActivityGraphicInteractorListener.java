package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listens to the edits of activity graphics made with the mouse on a Gantt
 * sheet.
 */
public interface ActivityGraphicInteractorListener extends EventListener {

    /**
     * Called at the start, at each change and at the end of an edit.
     * @param event the event
     */
    void activityGraphicUpdated(ActivityGraphicInteractorEvent event);
}
