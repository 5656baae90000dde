package ilog.views.gantt.event;

import ilog.views.gantt.IlvResource;

/**
 * Tells that the name of a resource is about to change or has changed. A listener of
 * the "about to change" event may veto the change or substitute the new
 * value through {@link #setNewValue}.
 */
public class ResourceNameEvent extends ResourcePropertyEvent {

    /**
     * Creates the event.
     * @param source The resource whose name changes.
     * @param oldValue The name before the change.
     * @param newValue The name after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public ResourceNameEvent(IlvResource source, String oldValue, String newValue, boolean aboutToChange) {
        super(source, oldValue, newValue, aboutToChange);
    }

    /**
     * Returns the name after the change.
     */
    public String getNewName() {
        return (String) getNewValue();
    }
}
