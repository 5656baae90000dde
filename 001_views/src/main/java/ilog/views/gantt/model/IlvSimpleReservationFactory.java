package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;

/**
 * This class is an implementation of IlvReservationFactory that
 * creates IlvSimpleReservation instances.
 */
public class IlvSimpleReservationFactory implements IlvReservationFactory
{
	public IlvReservation createReservation(IlvResource resource,
											 IlvActivity activity) {
		return new IlvSimpleReservation(resource, activity);
	}
}
