package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ReservationPropertyEvent;

/**
 * Tells that a named property of a reservation is about to change or has
 * changed. A listener of the "about to change" event may veto the change or
 * substitute the new value.
 */
public class ReservationUserPropertyEvent extends ReservationPropertyEvent {

    private final String propertyName;

    /**
     * Creates the event.
     * @param reservation The reservation whose property changes.
     * @param propertyName The name of the property.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ReservationUserPropertyEvent(IlvReservation reservation, String propertyName,
                    Object oldValue, Object newValue, boolean aboutToChange) {
        super(reservation, oldValue, newValue, aboutToChange);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
