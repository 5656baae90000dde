package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;

/**
 * An event about a reservation of a Gantt model.
 */
public interface ReservationEvent {

    /**
     * Returns the reservation concerned by the event.
     */
    IlvReservation getReservation();
}
