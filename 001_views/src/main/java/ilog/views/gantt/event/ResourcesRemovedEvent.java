package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;

import java.util.List;

/**
 * This event is fired when resources node are to be removed from the model. The
 * source object of this event is an {@link IlvGanttModel}.
 * 
 */

public class ResourcesRemovedEvent
        extends IlvHierarchyNodeChildEvent<IlvResource>
        implements ResourceEvent {

    /**
     * Creates a resources removed event.
     * 
     * @param source
     *            the event source
     * @param parent
     *            the parent of the removed resources
     * @param children
     *            the removed resources
     * @param indices
     *            the array of indices of the removed resources before removal
     */
    public ResourcesRemovedEvent(IlvGanttModel source, IlvResource parent,
            List<? extends IlvResource> children, int[] indices) {
        super(source, parent, children, indices);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvResource getResource() {
        return getParent();
    }

}
