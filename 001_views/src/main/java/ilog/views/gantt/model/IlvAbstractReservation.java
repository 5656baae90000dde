package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;

import java.io.Serializable;

/**
 * This class is the base implementation of the {@link IlvReservation} class.
 */
public abstract class IlvAbstractReservation
    implements IlvReservation, Serializable {

    private IlvGanttModel ganttModel = null;

    /**
     * Accessor for the IlvGanttModel that this reservation is currently
     * assigned to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Assigns this reservation to the specified model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Forwards the ReservationEvent specified to the Gantt model's
     * fireReservationEvent.
     * <p>
     * This method will do nothing if the reservation is not currently assigned
     * to a Gantt model.
     */
    protected final void fireEvent(ReservationEvent evt) {
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            return;
        }
        ganttModel.fireReservationEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ReservedResourceEvent
     */
    protected ReservedResourceEvent fireReservedResourceAboutToChange(IlvResource newValue) {
        ReservedResourceEvent evt = new ReservedResourceEvent(this, getResource(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ReservedResourceEvent
     */
    protected void fireReservedResourceChanged(IlvResource oldValue) {
        ReservedResourceEvent evt = new ReservedResourceEvent(this, oldValue, getResource(), false);
        fireEvent(evt);
    }

    /**
     * Returns a string containing parameter values (i.e. where the fields are
     * the resource and the activity).
     */
    protected String paramString() {
        StringBuffer buffer = new StringBuffer(getResource().toString());
        buffer.append(",");
        buffer.append(getActivity());
        return buffer.toString();
    }

    /**
     * Returns a string describing this object.
     * 
     * @return A string containing a description of the object.
     */
    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }

}
