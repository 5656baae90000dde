package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;

import java.text.DateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

/**
 * The end time of an activity, as text formatted and parsed with a date
 * format. Its changes are told by {@link ActivityTimeIntervalEvent}s that
 * move the end time.
 */
public class IlvActivityFormattedEndTimeProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property.
     * @param format The format that shows and reads the end time.
     */
    public IlvActivityFormattedEndTimeProperty(DateFormat format) {
        setFormat(format);
    }

    /**
     * Returns the end time of the activity <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        IlvActivityPropertyDebug.checkActivity(node);
        return ((IlvActivity) node).getEndTime();
    }

    /**
     * Sets the end time of the activity <code>node</code>.
     */
    @Override
    protected void setValueImpl(Object node, Object value) {
        IlvActivityPropertyDebug.checkActivity(node);
        ((IlvActivity) node).setEndTime((Date) value);
    }

    /**
     * Returns {@link ActivityTimeIntervalEvent}.
     */
    @Override
    public Class getEventClass() {
        return ActivityTimeIntervalEvent.class;
    }

    /**
     * Tells whether <code>change</code> is a time interval change that moves
     * the end time.
     */
    @Override
    public boolean isPropertyChangedEvent(EventObject change) {
        return IlvActivityEndTimeProperty.getInstance().isPropertyChangedEvent(change);
    }

    /**
     * Returns the activity whose end time <code>changes</code> moves, if any.
     */
    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes) {
        return IlvActivityEndTimeProperty.getInstance().changedRowsIterator(changes);
    }
}
