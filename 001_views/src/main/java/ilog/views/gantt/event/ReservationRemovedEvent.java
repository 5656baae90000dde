package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.EventObject;

/**
 * This event is fired when a reservation is removed from the model. The source
 * object of this event is an {@link IlvGanttModel}.
 * 
 */

public class ReservationRemovedEvent
        extends EventObject
        implements ReservationEvent {

    /**
     * A value for the removing reason indicating that the reservation was
     * removed directly or that the reason is unknown.
     */
    public static final int REMOVING_NONE = 0;
    /**
     * A value for the removing reason indicating that the reservation was
     * removed because its activity was removed.
     */
    public static final int REMOVING_ACTIVITY = 1;
    /**
     * A value for the removing reason indicating that the reservation was
     * removed because its resource was removed.
     */
    public static final int REMOVING_RESOURCE = 2;

    private IlvReservation reservation;
    private int removingReason;

    /**
     * Creates a reservation removed event.
     * 
     * @param source
     *            the event source
     * @param reservation
     *            the reservation that was removed
     */
    public ReservationRemovedEvent(IlvGanttModel source,
            IlvReservation reservation) {
        this(source, reservation, REMOVING_NONE);
    }

    /**
     * Creates a reservation removed event with a removing reason.
     * 
     * @param source
     *            the event source
     * @param reservation
     *            the reservation that was removed
     * @param removingReason
     *            the reason why the reservation was removed (removed directly,
     *            connected activity removed, etc.)
     */
    public ReservationRemovedEvent(IlvGanttModel source,
            IlvReservation reservation, int removingReason) {
        super(source);
        this.reservation = reservation;
        this.removingReason = removingReason;
    }

    /**
     * Returns the gantt chart model that fired this event.
     * 
     * @return the gantt chart model that fired this event
     */
    public IlvGanttModel getGanttModel() {
        return (IlvGanttModel) getSource();
    }

    /**
     * Returns the reservation that was removed.
     * 
     * @return the reservation that was removed
     */
    public IlvReservation getReservation() {
        return reservation;
    }

    /**
     * Returns whether the reservation was removed because its activity was
     * removed or not.
     * 
     * @return true if the reservation was removed due to the removal of its
     *         activity, false otherwise
     */
    public boolean isRemovingActivity() {
        return removingReason == REMOVING_ACTIVITY;
    }

    /**
     * Returns whether the reservation was removed because its resource was
     * removed or not.
     * 
     * @return true if the reservation was removed due to the removal of its
     *         resource, false otherwise
     */
    public boolean isRemovingResource() {
        return removingReason == REMOVING_RESOURCE;
    }

}
