/*
 * Links one resource to one activity; only the resource can be reassigned. setResource ignores the
 * same instance, validates the new resource, then lets listeners veto it or substitute another
 * before storing it and reporting the old one.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservedResourceEvent;

/**
 * Allows you to assign a resource to an activity.
 * @see IlvSimpleReservationFactory
 */
public class IlvSimpleReservation extends IlvAbstractReservation
{
	private IlvResource resource;
	private IlvActivity activity;
	
	public IlvSimpleReservation(IlvResource resource,
								  IlvActivity activity) {
		this.resource = resource;
		this.activity = activity;
	}

	public IlvResource getResource() { return resource; }
	public IlvActivity getActivity() { return activity; }
	
	public void setResource(IlvResource resource) {
		if (this.resource == resource)
			return;
		// Outside a model only a non-null check applies; inside one, the resource must also belong
		// to that model.
		IlvGanttModel model = getGanttModel();
		if (model == null)
			IlvGanttModelUtil.checkValidNonNullResource(resource);
		else
			IlvGanttModelUtil.checkValidMemberResource(resource, model);
		ReservedResourceEvent rre =
			fireReservedResourceAboutToChange(resource);
		if (rre.isVetoed())
			return;
		IlvResource oldResource = this.resource;
		this.resource = rre.getNewResource();
		fireReservedResourceChanged(oldResource);
	}
}
