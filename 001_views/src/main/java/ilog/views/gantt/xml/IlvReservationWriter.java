package ilog.views.gantt.xml;

import ilog.views.gantt.IlvReservation;

import org.w3c.dom.Element;

/**
 * Writes a reservation into an element of a Gantt document.
 */
public interface IlvReservationWriter {

    /**
     * Writes <code>reservation</code> into <code>node</code>.
     * @param node The element created for the reservation.
     * @param reservation The reservation to write.
     * @param context The context of the document writer.
     */
    void writeReservation(Element node, IlvReservation reservation,
                          IlvGanttDocumentWriter.Context context);
}
