package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

/**
 * This event is fired when a resource node is moved inside the model. The
 * source object of this event is an {@link IlvGanttModel}.
 * 
 */
public class ResourceMovedEvent extends IlvHierarchyNodeMovedEvent implements
        ResourceEvent {

    /**
     * Creates a resource moved event.
     * 
     * @param source
     *            the event source
     * @param resource
     *            the resource that was moved
     * @param oldParent
     *            the old parent
     * @param oldIndex
     *            the old index in parent
     * @param newParent
     *            the new parent
     * @param newIndex
     *            the new index in parent
     */
    public ResourceMovedEvent(IlvGanttModel source, IlvResource resource,
            IlvResource oldParent, int oldIndex, IlvResource newParent,
            int newIndex) {
        super(source, resource, oldParent, oldIndex, newParent, newIndex);
    }

    /**
     * Returns the moved node of this event.
     * 
     * @return the moved node of this event
     */
    public IlvResource getResource() {
        return (IlvResource) getNode();
    }

    /**
     * Returns the old parent of the resource before its move
     * 
     * @return the old parent of the resource before its move
     */
    public IlvResource getOldParent() {
        return (IlvResource) getOldParentNode();
    }

    /**
     * Returns the new parent of the resource after its move
     * 
     * @return the new parent of the resource after its move
     */
    public IlvResource getNewParent() {
        return (IlvResource) getNewParentNode();
    }

}
