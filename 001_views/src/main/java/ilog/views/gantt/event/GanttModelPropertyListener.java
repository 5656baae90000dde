package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the properties of a Gantt model itself.
 */
public interface GanttModelPropertyListener extends EventListener {

    /**
     * Called when a property of the model changed.
     * @param event The event.
     */
    void propertyChanged(GanttModelPropertyEvent event);
}
