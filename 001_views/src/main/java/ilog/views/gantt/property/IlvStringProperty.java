package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;

import java.text.ParseException;
import java.util.EventObject;
import java.util.Iterator;

/**
 * A property of the nodes of a Gantt model that is read and written as text,
 * for example to show it in a table column or a tree.
 */
public interface IlvStringProperty {

    /**
     * Returns the value of the property for <code>node</code>, as text.
     * @param node The node to read.
     */
    String getValue(Object node);

    /**
     * Sets the value of the property for <code>node</code> from text.
     * @param node The node to change.
     * @param value The new value, as text.
     * @throws ParseException if the text cannot be turned into a value, or
     * the property cannot be set.
     */
    void setValue(Object node, String value) throws ParseException;

    /**
     * Returns the class of the events that tell of a change of this property.
     * Views listen to these events to refresh the rows.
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
