package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * Tells that the ID of a resource is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ResourceIDEvent extends ResourcePropertyEvent {

    /**
     * Creates the event.
     * @param source The resource whose ID changes.
     * @param oldValue The ID before the change.
     * @param newValue The ID after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ResourceIDEvent(IlvResource source, String oldValue, String newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the ID after the change.
     */
    public String getNewID() {
        return (String) getNewValue();
    }
}
