package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.util.List;

/**
 * This event is fired when an activity node is removed from the model. The
 * source object of this event is an {@link IlvGanttModel}.
 * 
 */
public class ActivitiesRemovedEvent extends
		IlvHierarchyNodeChildEvent<IlvActivity> implements
		ActivityEvent {

	/**
	 * Creates an activities removed event.
	 * 
	 * @param source
	 *            the event source
	 * @param parent
	 *            the parent of the removed activities
	 * @param children
	 *            the removed activities
	 * @param indices
	 *            the array of indices of the removed activities before removal
	 */
	public ActivitiesRemovedEvent(IlvGanttModel source, IlvActivity parent,
			List<? extends IlvActivity> children, int[] indices) {
		super(source, parent, children, indices);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public IlvActivity getActivity() {
		return getParent();
	}

}
