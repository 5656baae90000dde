package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the changes of the resource tree of a Gantt model.
 */
public interface ResourceHierarchyListener extends EventListener {

    /**
     * Called after resources were inserted under a parent.
     */
    void resourcesInserted(ResourcesInsertedEvent event);

    /**
     * Called after resources were removed from a parent.
     */
    void resourcesRemoved(ResourcesRemovedEvent event);

    /**
     * Called after a resource was moved.
     */
    void resourceMoved(ResourceMovedEvent event);
}
