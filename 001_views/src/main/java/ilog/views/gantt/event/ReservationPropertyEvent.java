package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * This event is fired when a property on a reservation is changed. The source
 * object of this event is an {@link IlvReservation}.
 */

public class ReservationPropertyEvent
        extends IlvPropertyEvent
        implements ReservationEvent {

    /**
     * Creates a reservation property event.
     * 
     * @param source
     *            the reservation whose property has changed
     * @param oldValue
     *            the old value of the property
     * @param newValue
     *            the new value of the property
     * @param adjusting
     *            whether this event is adjusting or not
     */
    public ReservationPropertyEvent(IlvReservation source, Object oldValue,
            Object newValue, boolean adjusting) {
        super(source, oldValue, newValue, adjusting);
    }

    /**
     * Returns the reservation that was changed.
     * 
     * @return the reservation that was changed
     */
    public IlvReservation getReservation() {
        return (IlvReservation) getSource();
    }

}
