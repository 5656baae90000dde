package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;

import java.text.DateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

/**
 * A time property of activities as text formatted and parsed with a date
 * format: the value is read and written, and its changes are told, by the
 * time property it shows.
 */
abstract class IlvActivityFormattedTimeProperty extends IlvAbstractStringProperty {

    private final IlvTimeProperty timeProperty;

    /**
     * Creates the property.
     * @param timeProperty The time property shown as text.
     * @param format The format that shows and reads the time.
     */
    IlvActivityFormattedTimeProperty(IlvTimeProperty timeProperty, DateFormat format) {
        this.timeProperty = timeProperty;
        setFormat(format);
    }

    /**
     * Returns the time of the activity <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return timeProperty.getValue(node);
    }

    /**
     * Sets the time of the activity <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        IlvActivityPropertyDebug.checkActivity(node);
        timeProperty.setValue(node, (Date) value);
    }

    /**
     * Returns the event class of the time property.
     */
    @Override
    public Class getEventClass() {
        return timeProperty.getEventClass();
    }

    /**
     * Tells whether <code>change</code> is a change of the time property.
     */
    @Override
    public boolean isPropertyChangedEvent(EventObject change) {
        return timeProperty.isPropertyChangedEvent(change);
    }

    /**
     * Returns the activity whose time <code>changes</code> moves, if any.
     */
    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes) {
        return timeProperty.changedRowsIterator(changes);
    }
}
