package ilog.views.gantt.xml;

import ilog.views.gantt.IlvReservation;

import org.w3c.dom.Element;

/**
 * Reads a reservation from an element of a Gantt document.
 */
public interface IlvReservationReader {

    /**
     * Returns the reservation described by <code>node</code>.
     * @param node The element to read.
     * @param context The context of the document reader, which gives the
     * activities and resources already read.
     * @throws IlvGanttReaderException if the element does not describe a
     * reservation of known items.
     */
    IlvReservation readReservation(Element node, IlvGanttDocumentReader.Context context)
            throws IlvGanttReaderException;
}
