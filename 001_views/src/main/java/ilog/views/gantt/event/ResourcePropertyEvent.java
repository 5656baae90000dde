package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * This event is fired when a property on an resource is changed. The source
 * object of this event is an {@link IlvResource}.
 */

public class ResourcePropertyEvent
        extends IlvPropertyEvent
        implements ResourceEvent {

    /**
     * Creates a resource property event.
     * 
     * @param source
     *            the resource whose property has changed
     * @param oldValue
     *            the old value of the property
     * @param newValue
     *            the new value of the property
     * @param adjusting
     *            whether this event is adjusting or not
     */
    public ResourcePropertyEvent(IlvResource source, Object oldValue,
            Object newValue, boolean adjusting) {
        super(source, oldValue, newValue, adjusting);
    }

    /**
     * Returns the resource that was changed.
     * 
     * @return the resource that was changed
     */
    public IlvResource getResource() {
        return (IlvResource) getSource();
    }

}
