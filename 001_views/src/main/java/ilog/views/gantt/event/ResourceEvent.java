package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * An event about a resource of a Gantt model.
 */
public interface ResourceEvent {

    /**
     * Returns the resource concerned by the event.
     */
    IlvResource getResource();
}
