package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourcePropertyEvent;

/**
 * Tells that a named property of a resource is about to change or has
 * changed. A listener of the "about to change" event may veto the change or
 * substitute the new value.
 */
public class ResourceUserPropertyEvent extends ResourcePropertyEvent {

    private final String propertyName;

    /**
     * Creates the event.
     * @param resource The resource whose property changes.
     * @param propertyName The name of the property.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ResourceUserPropertyEvent(IlvResource resource, String propertyName,
                    Object oldValue, Object newValue, boolean aboutToChange) {
        super(resource, oldValue, newValue, aboutToChange);
        this.propertyName = propertyName;
    }

    /**
     * Returns the name of the property.
     */
    public String getPropertyName() {
        return propertyName;
    }
}
