package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.util.collections.IlvCollections;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
  * Class to merge multiple values properties.
  * <p>Composite properties perform the concatenation of multiple property values
  * using a StringBuffer.
  * 
  */
public class IlvCompositeStringProperty implements IlvStringProperty
{
    private List<IlvStringProperty> properties = new ArrayList<IlvStringProperty>();

    /**
     * Returns the value described by the property for the specified object.
     * @param object The object for which we extract the property value.
     * @return The concatenation of the values of the properties.
     */
    @Override
    public String getValue(Object object) {
        StringBuffer buffer = new StringBuffer();
        ListIterator it = properties.listIterator();
        {
            while (it.hasNext()) {
                buffer.append(((IlvStringProperty)it.next()).getValue(object));
            }
        }
        return buffer.toString();
    }

    /**
     * This method is not implemented when the composite property
     * contains many properties. In the case it only contains one
     * of the specified callee is invoked.
     * @param object The object where to set the property value.
     * @param value The new property value.
     * @exception java.text.ParseException For not supported operations.
     */
    @Override
    public void setValue(Object object, String value) throws ParseException {
        if (properties.size() == 1)
            properties.get(0).setValue(object, value);
        else
            throw new ParseException("Setting composite properties not supported", 0);
    }

    /**
     * Returns the class of the event carrying notifications about
     * the property values modifications.
     * @return the event class.
     */
    @Override
    public Class getEventClass() {
        if (properties.size() == 1)
            return properties.get(0).getEventClass();
        return EventObject.class;
    }

    /**
     * Tests whether an event carries a notification about a property value
     * change.
     * @param event The event to test.
     * @return true if the event is a change.
     */
    @Override
    public boolean isPropertyChangedEvent(EventObject event){
        boolean changed = false;
        ListIterator it = properties.listIterator();
        {
            while (!changed && it.hasNext()) {
                changed = ((IlvStringProperty)it.next()).isPropertyChangedEvent(event);
            }
        }
        return changed;
    }

    /**
     * Returns the list of object whose properties are affected by
     * the change carried by the specified event.
     *
     * @param event The event.
     *
     * @return The list of affected nodes.
     */
    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject event) {
        return new CompositeIterator(event);
    }

    class CompositeIterator implements Iterator<IlvHierarchyNode>
    {
        private EventObject e;

        private Set<IlvHierarchyNode> tested;
        private int idx;
        private IlvHierarchyNode next;

        private Iterator<IlvHierarchyNode> current = null;

        CompositeIterator(EventObject e) {
            this.e = e;
            tested = new HashSet<IlvHierarchyNode>();
            idx = 0;
            current = properties.size() > 0 ? properties.get(0).changedRowsIterator(e) : null;
            advance();
        }

        @Override
        public boolean hasNext() {
            return next != null;
        }

        @Override
        public IlvHierarchyNode next() {
            if (next == null) {
                throw new NoSuchElementException();
            }
            else {
                IlvHierarchyNode n = next;
                advance();
                return n;
            }
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        // skips the nodes already returned by a previous property
        private void advance() {
            do {
                fetchNext();
            } while (next != null && tested.contains(next));
            if (next != null)
                tested.add(next);
        }

        private void fetchNext() {
            next = null;
            while (current != null && !current.hasNext()) {
                current = properties.size() > ++idx ? properties.get(idx).changedRowsIterator(e) : null;
            }
            if (current != null)
                next = current.next();
        }

    }

    /**
     * Add a property to the composite. Note that the order of the
     * properties is fundamental since :
     * <ul>
     *   <li> it defines the concatenation order
     *   <li> the object that will receive the setValue call
     * </ul>
     * <p><b>Note :</b> on this procedure, as long as more than one property
     * were registered into a composite property, setValue is disabled on
     * composites.
     * @param p The property to append
     */
    public IlvCompositeStringProperty append(IlvStringProperty p) {
        properties.add(p);
        return this;
    }

    /**
     * Add a constant property to the composite.
     * <p><b>Note :</b> on this procedure, as long as more than one property
     * were registered into a composite property, setValue is disabled on
     * composites.
     * @param c The constant property.
     */
    public IlvCompositeStringProperty append(String c) {
        return append(new ConstantStringProperty(c));
    }

    private final static class ConstantStringProperty implements IlvStringProperty
    {
        private String value;

        public ConstantStringProperty(String value)
        {
            this.value = value;
        }

        /**
         * Returns the value described by the property for the specified object.
         * @param obj The object for which we extract the property value.
         * @return The constant value.
         */
        @Override
        public String getValue(Object obj) {
            return value;
        }

        /**
         * For constant properties, value cannot change ! ParseException is thrown
         * whenever a call to setValue is invoked.
         * @param obj The object where to set the property value.
         * @param value The new property value.
         */
        @Override
        public void setValue(Object obj, String value) throws ParseException {
            throw new ParseException("Cannot set value of a constant property", 0);
        }

        /**
         * For constant properties we assume that events about property
         * change cannot be received.
         * @return EventObject class.
         */
        @Override
        public Class getEventClass() {
            return EventObject.class;
        }

        /**
         * Tests whether an event carries a notification about a property value change.
         * @param e The event to test.
         */
        @Override
        public boolean isPropertyChangedEvent(EventObject e) {
            return false;
        }

        /**
         * As for the isPropertyChangedEvent method, we assume that events about property
         * change cannot be received.
         * @param event The event.
         * @return an empty iterator.
         */
        @Override
        public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject event) {
            return IlvCollections.emptyIterator();
        }
    }
}
