package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityNameEvent;

/**
 * The name of an activity, as a string property. Its changes are told by
 * {@link ActivityNameEvent}s.
 */
public class IlvActivityNameProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property.
     */
    public IlvActivityNameProperty() {
    }

    /**
     * Returns the name of the activity <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return ((IlvActivity) node).getName();
    }

    /**
     * Sets the name of the activity <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        ((IlvActivity) node).setName((String) value);
    }

    /**
     * Returns {@link ActivityNameEvent}.
     */
    @Override
    public Class getEventClass() {
        return ActivityNameEvent.class;
    }
}
