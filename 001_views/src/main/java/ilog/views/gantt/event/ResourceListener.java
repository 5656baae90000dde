package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the resource events of a Gantt model.
 */
public interface ResourceListener extends EventListener {

    /**
     * Called when a resource changed.
     * @param event The event.
     */
    void resourceChanged(ResourceEvent event);
}
