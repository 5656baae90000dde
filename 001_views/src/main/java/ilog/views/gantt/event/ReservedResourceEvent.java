package ilog.views.gantt.event;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

/**
 * Tells that the reserved resource of a reservation is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ReservedResourceEvent extends ReservationPropertyEvent {

    /**
     * Creates the event.
     * @param source The reservation whose reserved resource changes.
     * @param oldValue The reserved resource before the change.
     * @param newValue The reserved resource after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ReservedResourceEvent(IlvReservation source, IlvResource oldValue, IlvResource newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the reserved resource before the change.
     */
    public IlvResource getOldResource() {
        return (IlvResource) getOldValue();
    }

    /**
     * Returns the reserved resource after the change.
     */
    public IlvResource getNewResource() {
        return (IlvResource) getNewValue();
    }
}
