package ilog.views.gantt;

/**
 * Creates the reservation objects that interactive editing adds to a Gantt model.
 */
public interface IlvReservationFactory {

    /**
     * Creates a reservation of a resource by an activity.
     */
    IlvReservation createReservation(IlvResource resource, IlvActivity activity);
}
