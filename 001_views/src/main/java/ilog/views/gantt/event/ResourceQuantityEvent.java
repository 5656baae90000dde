package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * Tells that the quantity of a resource is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ResourceQuantityEvent extends ResourcePropertyEvent {

    /**
     * Creates the event.
     * @param source The resource whose quantity changes.
     * @param oldValue The quantity before the change.
     * @param newValue The quantity after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ResourceQuantityEvent(IlvResource source, float oldValue, float newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the quantity after the change.
     */
    public float getNewQuantity() {
        return (Float) getNewValue();
    }
}
