package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the reservation events of a Gantt model.
 */
public interface ReservationListener extends EventListener {

    /**
     * Called when a reservation changed.
     * @param event The event.
     */
    void reservationChanged(ReservationEvent event);
}
