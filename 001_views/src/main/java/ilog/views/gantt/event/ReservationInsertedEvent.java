package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

/**
 * This event is fired when a reservation is inserted into the model. The source
 * object of this event is an {@link IlvGanttModel}.
 * 
 */

public class ReservationInsertedEvent
        extends EventObject
        implements ReservationEvent {

    private IlvReservation reservation;

    /**
     * Creates a reservation inserted event.
     * 
     * @param source
     *            the event source
     * @param reservation
     *            the inserted reservation
     */
    public ReservationInsertedEvent(IlvGanttModel source,
            IlvReservation reservation) {
        super(source);
        this.reservation = reservation;
    }

    /**
     * Returns the gantt model that fired this event.
     * 
     * @return the gantt model that fired this event
     */
    public IlvGanttModel getGanttModel() {
        return (IlvGanttModel) getSource();
    }

    /**
     * Returns the inserted reservation.
     * 
     * @return the inserted reservation
     */
    public IlvReservation getReservation() {
        return reservation;
    }

}
