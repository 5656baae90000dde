package ilog.views.gantt.property;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceNameEvent;

/**
 * The name of a resource, as a string property. Its changes are told by
 * {@link ResourceNameEvent}s.
 */
public class IlvResourceNameProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property.
     */
    public IlvResourceNameProperty() {
    }

    /**
     * Returns the name of the resource <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return ((IlvResource) node).getName();
    }

    /**
     * Sets the name of the resource <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        ((IlvResource) node).setName((String) value);
    }

    /**
     * Returns {@link ResourceNameEvent}.
     */
    @Override
    public Class getEventClass() {
        return ResourceNameEvent.class;
    }
}
