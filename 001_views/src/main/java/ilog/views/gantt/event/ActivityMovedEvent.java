package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

/**
 * This event is fired when an activity node is moved inside the model. The
 * source object of this event is an {@link IlvGanttModel}.
 * 
 */
public class ActivityMovedEvent extends IlvHierarchyNodeMovedEvent implements
        ActivityEvent {

    /**
     * Creates an activity moved event.
     * 
     * @param source
     *            the event source
     * @param node
     *            the moved node
     * @param oldParent
     *            the old parent
     * @param oldIndex
     *            the old index in parent
     * @param newParent
     *            the new parent
     * @param newIndex
     *            the new index in parent
     */
    public ActivityMovedEvent(IlvGanttModel source, IlvActivity node,
            IlvActivity oldParent, int oldIndex, IlvActivity newParent,
            int newIndex) {
        super(source, node, oldParent, oldIndex, newParent, newIndex);
    }

    /**
     * Returns the moved node of this event.
     * 
     * @return the moved node of this event
     */
    public IlvActivity getActivity() {
        return (IlvActivity) getNode();
    }

    /**
     * Returns the old parent of the activity before its move
     * 
     * @return the old parent of the activity before its move
     */
    public IlvActivity getOldParent() {
        return (IlvActivity) getOldParentNode();
    }

    /**
     * Returns the new parent of the activity after its move
     * 
     * @return the new parent of the activity after its move
     */
    public IlvActivity getNewParent() {
        return (IlvActivity) getNewParentNode();
    }

}
