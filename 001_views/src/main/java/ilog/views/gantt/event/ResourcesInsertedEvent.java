package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

import java.util.List;

/**
 * This event is fired when a resource (or resources) node is inserted into the
 * model. The source object of this event is an {@link IlvGanttModel}.
 * 
 */

public class ResourcesInsertedEvent
        extends IlvHierarchyNodeChildEvent<IlvResource>
        implements ResourceEvent {

    /**
     * Creates a resources inserted event.
     * 
     * @param source
     *            the event source
     * @param parent
     *            the parent node
     * @param indices
     *            the inserted resources indices in the list
     */
    public ResourcesInsertedEvent(IlvGanttModel source, IlvResource parent,
            int indices[]) {
        super(source, parent, indices);
    }

    /**
     * Creates a resources inserted event.
     * 
     * @param source
     *            the event source
     * @param parent
     *            the parent node
     * @param children
     *            the inserted resources
     */
    public ResourcesInsertedEvent(IlvGanttModel source, IlvResource parent,
            List<? extends IlvResource> children) {
        super(source, parent, children);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvResource getResource() {
        return getParent();
    }

}
