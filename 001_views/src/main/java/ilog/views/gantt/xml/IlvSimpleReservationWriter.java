package ilog.views.gantt.xml;

import ilog.views.gantt.IlvReservation;

import org.w3c.dom.Element;

/**
 * This implementation of the interface {@link IlvReservationWriter} is able to
 * write reservations whose only attributes are the resource and the activity
 * that they link. You only need to specify your own implementation of
 * {@link IlvReservationWriter} if your reservations have other attributes to
 * save.
 */
public class IlvSimpleReservationWriter implements IlvReservationWriter {

    /**
     * This method is invoked by {@link IlvGanttDocumentWriter} to write a
     * reservation.
     * 
     * @param node
     *                The DOM element in which the reservation must be saved.
     * @param reservation
     *                The reservation to save.
     * @param context
     *                The context of the document writer.
     */
    @Override
    public void writeReservation(Element node, IlvReservation reservation,
                                 IlvGanttDocumentWriter.Context context) {
        node.setAttribute("resource", reservation
                          .getResource().getID());
        node.setAttribute("activity", reservation
                          .getActivity().getID());
    }
}
