package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * The graphic of a reservation in a resource row: it draws the reserved
 * activity in the row of the reserving resource.
 */
public class IlvReservationGraphic extends IlvActivityGraphic {

    private final IlvReservation reservation;

    /**
     * Creates the graphic of a reservation.
     * @param reservation the reservation
     * @param renderer the renderer of the reserved activity
     */
    public IlvReservationGraphic(IlvReservation reservation, IlvActivityRenderer renderer) {
        super(reservation.getActivity(), renderer);
        this.reservation = reservation;
    }

    /**
     * Returns the reservation.
     * @return the reservation
     */
    public IlvReservation getReservation() {
        return reservation;
    }
}
