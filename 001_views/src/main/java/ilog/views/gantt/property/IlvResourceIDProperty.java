package ilog.views.gantt.property;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceIDEvent;

/**
 * The ID of a resource, as a string property. Its changes are told by
 * {@link ResourceIDEvent}s.
 */
public class IlvResourceIDProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property.
     */
    public IlvResourceIDProperty() {
    }

    /**
     * Returns the ID of the resource <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return ((IlvResource) node).getID();
    }

    /**
     * Sets the ID of the resource <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        ((IlvResource) node).setID((String) value);
    }

    /**
     * Returns {@link ResourceIDEvent}.
     */
    @Override
    public Class getEventClass() {
        return ResourceIDEvent.class;
    }
}
