package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the changes of the activity tree of a Gantt model.
 */
public interface ActivityHierarchyListener extends EventListener {

    /**
     * Called after activities were inserted under a parent.
     */
    void activitiesInserted(ActivitiesInsertedEvent event);

    /**
     * Called after activities were removed from a parent.
     */
    void activitiesRemoved(ActivitiesRemovedEvent event);

    /**
     * Called after an activity was moved.
     */
    void activityMoved(ActivityMovedEvent event);
}
