package ilog.views.gantt;

/**
 * The reservation of a resource by an activity.
 */
public interface IlvReservation {

    /**
     * Returns the reserved resource.
     */
    IlvResource getResource();

    /**
     * Sets the reserved resource.
     */
    void setResource(IlvResource resource);

    /**
     * Returns the activity that reserves the resource.
     */
    IlvActivity getActivity();

    /**
     * Called by a Gantt model when the reservation is added to it (with the
     * model) or removed from it (with <code>null</code>).
     */
    void setGanttModelImpl(IlvGanttModel model);
}
