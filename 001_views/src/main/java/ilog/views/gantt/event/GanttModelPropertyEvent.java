package ilog.views.gantt.event;

import java.util.EventObject;

/**
 * Tells of a change of a property of a Gantt model itself, such as
 * "adjusting" or "batching".
 */
public class GanttModelPropertyEvent extends EventObject {

    private final String propertyName;
    private final Object oldValue;
    private final Object newValue;

    /**
     * Creates the event.
     * @param source The Gantt model.
     * @param propertyName The name of the property.
     * @param oldValue The value before the change.
     * @param newValue The value after the change.
     */
    public GanttModelPropertyEvent(Object source, String propertyName,
                                   Object oldValue, Object newValue) {
        super(source);
        this.propertyName = propertyName;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the name of the changed property.
     */
    public String getPropertyName() {
        return propertyName;
    }

    /**
     * Returns the value before the change.
     */
    public Object getOldValue() {
        return oldValue;
    }

    /**
     * Returns the value after the change.
     */
    public Object getNewValue() {
        return newValue;
    }
}
