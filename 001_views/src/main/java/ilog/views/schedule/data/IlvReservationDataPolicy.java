package ilog.views.schedule.data;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.List;

/**
 * Turns a reservation into dated values. An {@link IlvResourceDataSet} sums
 * the values of all the reservations of its resource into one step curve.
 */
public interface IlvReservationDataPolicy {

	/**
	 * Returns the values of a reservation, ordered by date: each holds from
	 * its date until the next one, and the last one from then on.
	 * <code>null</code> or an empty list adds nothing.
	 * @param model The Gantt model of the reservation.
	 * @param reservation The reservation.
	 */
	List<IlvDataValue> computeValues(IlvGanttModel model, IlvReservation reservation);
}
