package ilog.views.gantt.xml;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.IlvSimpleReservation;

import org.w3c.dom.Element;

/**
 * This implementation of the interface {@link IlvReservationReader} is used to
 * read reservations that only have a {@link IlvActivity} and a
 * {@link IlvResource} attached. It reads the reservation attributes
 * <code>resource</code> and <code>activity</code> whose values must be the
 * identifiers of the resource and activity of the reservation.
 */
public class IlvSimpleReservationReader implements IlvReservationReader {

    /**
     * This method is invoked by the {@link IlvGanttDocumentReader} to read a
     * DOM element describing a reservation.
     * 
     * @param node
     *                The DOM element to read.
     * @param context
     *                The context of the document reader.
     * @return The reservation that has been read from the document.
     * @throws IlvGanttReaderException
     *                 If the reservation cannot be read.
     */
    @Override
    public IlvReservation readReservation(Element node, IlvGanttDocumentReader.Context context)
            throws IlvGanttReaderException {
        String resourceId = node.getAttribute("resource");
        if (!node.hasAttribute("resource")) {
            throw new IlvGanttReaderException(node, "Attribute \"resource\" expected.");
        }
        String activityId = node.getAttribute("activity");
        if (!node.hasAttribute("activity")) {
            throw new IlvGanttReaderException(node, "Attribute \"activity\" expected.");
        }
        IlvActivity activity = context.getActivity(activityId);
        if (activity == null) {
            throw new IlvGanttReaderException(node, "Activity \""
                                              + activityId + "\" not found.");
        }
        IlvResource resource = context.getResource(resourceId);
        if (resource == null) {
            throw new IlvGanttReaderException(node, "Resource \""
                                              + resourceId + "\" not found.");
        }
        return createReservation(resource, activity);
    }

    /**
     * This method creates the reservation once the activity and the resource
     * have been read. You can overwrite this method to return a subclass of
     * {@link IlvReservation}.
     * 
     * @param resource
     *                The resource of the reservation.
     * @param activity
     *                The activity of the reservation.
     * @return The new reservation.
     */
    protected IlvReservation createReservation(IlvResource resource,
                                               IlvActivity activity) {
        return new IlvSimpleReservation(resource, activity);
    }
}
