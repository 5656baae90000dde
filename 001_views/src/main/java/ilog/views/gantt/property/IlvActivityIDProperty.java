package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityIDEvent;

/**
 * The ID of an activity, as a string property. Its changes are told by
 * {@link ActivityIDEvent}s.
 */
public class IlvActivityIDProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property.
     */
    public IlvActivityIDProperty() {
    }

    /**
     * Returns the ID of the activity <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return ((IlvActivity) node).getID();
    }

    /**
     * Sets the ID of the activity <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        ((IlvActivity) node).setID((String) value);
    }

    /**
     * Returns {@link ActivityIDEvent}.
     */
    @Override
    public Class getEventClass() {
        return ActivityIDEvent.class;
    }
}
