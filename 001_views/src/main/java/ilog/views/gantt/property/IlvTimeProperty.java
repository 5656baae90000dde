package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;

import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

/**
 * A property of the nodes of a Gantt model whose value is a date.
 */
public interface IlvTimeProperty {

    /**
     * Returns the value of the property for <code>node</code>.
     * @param node The node to read.
     */
    Date getValue(Object node);

    /**
     * Sets the value of the property for <code>node</code>.
     * @param node The node to change.
     * @param value The new value: a date, or an object that can be turned
     * into a date.
     */
    void setValue(Object node, Object value);

    /**
     * Returns the class of the events that tell of a change of this property.
     */
    Class getEventClass();

    /**
     * Tells whether <code>event</code> is a change of this property.
     * @param event The event to test.
     */
    boolean isPropertyChangedEvent(EventObject event);

    /**
     * Returns the nodes whose value of this property is changed by
     * <code>event</code>. The iterator is empty when the event is not a
     * change of this property.
     * @param event The event.
     */
    Iterator<IlvHierarchyNode> changedRowsIterator(EventObject event);
}
