package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.util.List;

/**
 * This event is fired when an activity node is inserted into the model. The
 * source object of this event is an {@link IlvGanttModel}.
 * 
 */
public class ActivitiesInsertedEvent extends
        IlvHierarchyNodeChildEvent<IlvActivity>
        implements ActivityEvent {

    /**
     * Creates an activities inserted event.
     * 
     * @param source
     *            the event source
     * @param parent
     *            the parent node
     * @param indices
     *            the inserted activities indices in the list
     */
    public ActivitiesInsertedEvent(IlvGanttModel source, IlvActivity parent,
            int indices[]) {
        super(source, parent, indices);
    }

    /**
     * Creates an activities inserted event.
     * 
     * @param source
     *            the event source
     * @param parent
     *            the parent node
     * @param children
     *            the inserted activities
     */
    public ActivitiesInsertedEvent(IlvGanttModel source, IlvActivity parent,
            List<? extends IlvActivity> children) {
        super(source, parent, children);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvActivity getActivity() {
        return getParent();
    }

}
