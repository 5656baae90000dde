package ilog.views.gantt.xml;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvResource;

/**
 * Reads a Gantt model from an XML document. The elements are read by
 * pluggable readers, such as {@link IlvResourceReader} and
 * {@link IlvReservationReader}, which are given a {@link Context}.
 */
public class IlvGanttDocumentReader {

    /**
     * What a document reader tells the element readers: the activities and
     * resources already read, by ID. Activities and resources are therefore
     * read before the reservations that refer to them.
     */
    public interface Context {

        /**
         * Returns the activity read with the ID <code>id</code>, or
         * <code>null</code> if there is none.
         */
        IlvActivity getActivity(String id);

        /**
         * Returns the resource read with the ID <code>id</code>, or
         * <code>null</code> if there is none.
         */
        IlvResource getResource(String id);
    }
}
