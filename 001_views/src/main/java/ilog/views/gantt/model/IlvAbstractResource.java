package ilog.views.gantt.model;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceIDEvent;
import ilog.views.gantt.event.ResourceNameEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.io.Serializable;

/**
 * This class is the base implementation of the {@link IlvResource} class.
 */
public abstract class IlvAbstractResource
    implements IlvResource, Serializable {

    private IlvGanttModel ganttModel = null;

    /**
     * Accessor for the IlvGanttModel that this resource is currently assigned
     * to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Assigns this resource to the specified IlvGanttModel.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Forwards the ResourceEvent specified to the Gantt model's
     * fireResourceEvent.
     * <p>
     * This method will do nothing if the resource is not currently assigned to
     * a Gantt model.
     */
    protected final void fireEvent(ResourceEvent evt) {
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            return;
        }
        ganttModel.fireResourceEvent(evt);
    }

    /**
     * Returns the unary predicate used by this resource to filter out events
     * when processing child events.
     * <p>
     * Child events are events that occur on child resources of this resource.
     * When a child event is received, this resource determines whether that
     * event is intended to affect this resource, in which case the resource
     * fires its own resource event.
     * <p>
     * To determine whether a child event affects a resource, the unary
     * predicate returned by this method is tested against the incoming event.
     * <p>
     * This implementation returns a false predicate, meaning that child events
     * never affect this resource.
     * 
     * @see IlvResource#processChildEvent
     * @see IlvResource#getChildEventFilter
     */
    public IlvUnaryPredicate<ResourceEvent> getChildEventFilter() {
        return IlvCollections.falseUnaryPredicate();
    }

    /**
     * IlvResource override.
     * 
     * <p>
     * This implementation does nothing.
     * 
     * @param evt
     *            The ResourceEvent in question.
     */
    public void processChildEvent(ResourceEvent evt) {
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ResourceIDEvent
     */
    protected ResourceIDEvent fireIDAboutToChange(String newValue) {
        ResourceIDEvent evt = new ResourceIDEvent(this, getID(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ResourceIDEvent
     */
    protected void fireIDChanged(String oldValue) {
        ResourceIDEvent evt = new ResourceIDEvent(this, oldValue, getID(), false);
        fireEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ResourceNameEvent
     */
    protected ResourceNameEvent fireNameAboutToChange(String newValue) {
        ResourceNameEvent evt = new ResourceNameEvent(this, getName(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ResourceNameEvent
     */
    protected void fireNameChanged(String oldValue) {
        ResourceNameEvent evt = new ResourceNameEvent(this, oldValue, getName(), false);
        fireEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ResourceQuantityEvent
     */
    protected ResourceQuantityEvent fireQuantityAboutToChange(float newValue) {
        ResourceQuantityEvent evt = new ResourceQuantityEvent(this, getQuantity(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ResourceQuantityEvent
     */
    protected void fireQuantityChanged(float oldValue) {
        ResourceQuantityEvent evt = new ResourceQuantityEvent(this, oldValue, getQuantity(), false);
        fireEvent(evt);
    }

    /**
     * Returns a string containing parameter values (i.e. where the fields are
     * the id and name of the resource).
     */
    protected String paramString() {
        StringBuffer buffer = new StringBuffer(getID());
        buffer.append(",");
        buffer.append(getName());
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
