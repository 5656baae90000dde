package ilog.views.schedule.internal;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.Iterator;

/**
 * A Gantt model that finds the reservations of an activity on a resource
 * without scanning all the reservations of the resource.
 */
public interface IlvGanttModelWithFastReservationLookup extends IlvGanttModel {

	/**
	 * Returns the reservations of an activity on a resource.
	 */
	Iterator<IlvReservation> reservationIterator(IlvActivity activity, IlvResource resource);

	/**
	 * Tells whether an activity has a reservation on a resource.
	 */
	boolean hasReservation(IlvActivity activity, IlvResource resource);
}
