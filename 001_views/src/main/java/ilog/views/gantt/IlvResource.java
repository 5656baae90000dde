package ilog.views.gantt;

import ilog.views.gantt.event.ResourceEvent;
import ilog.views.util.collections.IlvUnaryPredicate;

/**
 * A resource of a Gantt model: a named item with a quantity that activities
 * reserve. Resources form a tree in the model.
 */
public interface IlvResource extends IlvHierarchyNode {

    /**
     * Returns the ID of the resource.
     */
    String getID();

    /**
     * Sets the ID of the resource.
     */
    void setID(String id);

    /**
     * Returns the name of the resource.
     */
    String getName();

    /**
     * Sets the name of the resource.
     */
    void setName(String name);

    /**
     * Returns the available quantity of the resource.
     */
    float getQuantity();

    /**
     * Sets the available quantity of the resource.
     */
    void setQuantity(float quantity);

    /**
     * Called by a Gantt model when the resource is added to it (with the
     * model) or removed from it (with <code>null</code>).
     */
    void setGanttModelImpl(IlvGanttModel model);

    /**
     * Returns the predicate that selects the events of child resources
     * passed to {@link #processChildEvent}.
     */
    IlvUnaryPredicate<ResourceEvent> getChildEventFilter();

    /**
     * Processes an event of a child resource accepted by the child event
     * filter.
     */
    void processChildEvent(ResourceEvent event);
}
