package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the activity events of a Gantt model.
 */
public interface ActivityListener extends EventListener {

    /**
     * Called when an activity changed.
     * @param event The event.
     */
    void activityChanged(ActivityEvent event);
}
