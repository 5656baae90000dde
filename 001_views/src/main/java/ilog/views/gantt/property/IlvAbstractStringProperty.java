/*
 * Gives string properties a shared way to use an optional java.text.Format. Reading formats the
 * raw value from getValueImpl, and writing parses the input string before handing the result to
 * setValueImpl. Subclasses supply the raw accessors and the event class. The default change
 * detection turns a matching IlvPropertyEvent into a one-row iterator over the event source.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.util.event.IlvPropertyEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.text.internal.IlvFormatUtil;

import java.text.Format;
import java.text.ParseException;
import java.util.Collections;
import java.util.EventObject;
import java.util.Iterator;

/**
 * Abstract base class for string properties.
 * Features:
 * <li>A format is used to format the property value.
 * See {@link #setFormat setFormat}. If the format is set to null or 
 * not set at all, then an un-localized formatting is dne and the string 
 * returned is a toString() of the property's value.
 * <li>Parsing is also done using the format. If the format is null then
 * the property's set method will be called using parameter a String 
 * instead of an object.
 */
public abstract class IlvAbstractStringProperty
    implements IlvStringProperty
{
    /**
     * Shared by getValue and setValue; null means values are shown with toString and set as the
     * raw input string.
     */
    protected Format _formatter;

    /**
     * Implementation which formats the value using the specified 
     * format if not null.
     * See {@link #getFormat getFormat()} and {@link #setFormat}.
     * If no format is specified then toString is called to get 
     * the string value.
     */
    @Override
    public String getValue(Object node) {
	Object value = getValueImpl(node);
        // Without a formatter a null value becomes the empty string; with a formatter even a null
        // value is passed to format.
        if (_formatter == null) {
            if (value == null)
                return "";
            return value.toString();
        }
	return _formatter.format(value);
    }

    /**
     * Implementation which parses the input string using the specified 
     * format if not null. See {@link #getFormat getFormat()} 
     * and {@link #setFormat}.
     * If not format is specified then the given string is passed 
     * to the setter.
     */
    @Override
    public void setValue(Object node, String value)
	throws ParseException
    {
	Object newVal;
	// With a formatter, the input string is converted into an object before the setter sees it,
	// and a ParseException from parsing propagates to the caller before setValueImpl runs.
	if (_formatter != null)
	    newVal = IlvFormatUtil.parseObjectFully(_formatter, value);
        else newVal = value;
	setValueImpl(node, newVal);
    }

    /**
     * Returns the value of the property without formatting it to a string.
     */
    protected abstract Object getValueImpl(Object node);

    /**
     * Sets the value of the property.
     */
    protected abstract void setValueImpl(Object node, Object value)
	throws ParseException;

    /**
     * Gets the format being used. The format is used for getValue() 
     * and setValue().
     */
    public Format getFormat() {
        return _formatter;
    }

    /**
     * Sets the format used to format the property value and parse the 
     * input string.
     * See {@link #getFormat getFormat} and {@link #setFormat}.
     */
    public void setFormat(Format format) {
        _formatter = format;
    }

    /**
     * Contract reminder:
     * The default implementation works per the following rules:
     * <li>If the event's class isn't assignable to {@link #getEventClass getEventClass} 
     * it isn't considered as a changed property event.
     * <li>If the change event is an IlvPropertyEvent, then the result is true
     * if and only if the result of isChangedEvent is true{@link 
     * IlvPropertyEvent#isChangedEvent}. 
     * <li>Any other change event is not considered as a changed property.
     * <li>Override this method if you want either to be more precise 
     * or avoid the generation of {@link IlvPropertyEvent} events which 
     * are managed automatically and efficiently by hosting Gantt components.
     */
    @Override
    public boolean isPropertyChangedEvent(EventObject change) {
        // Only events of the event class are checked for being
	// property events.
	if (getEventClass().isAssignableFrom(change.getClass()))
	    if (change instanceof IlvPropertyEvent)
		return ((IlvPropertyEvent)change).isChangedEvent();
	// Reached when the event's class is not assignable to getEventClass() or the event is not an
	// IlvPropertyEvent.
	return false;
    }

    /**
     * Contract check list:
     * The default implementation:
     * <li>returns an empty iterator if 
     * {@link #isPropertyChangedEvent isPropertyChangedEvent(change)} 
     * returns false.
     * <li>Otherwise returns an iterator over the 
     * list with one element : the node which changed
     * (the event's source).
     * 
     * @return an iterator over the changed rows.
     */
    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes){
        // The event source is cast to IlvHierarchyNode, so a matching event must come from a
        // hierarchy node or a ClassCastException follows.
        if (isPropertyChangedEvent(changes))
            return Collections.singletonList
                ((IlvHierarchyNode)changes.getSource()).iterator();
        return IlvCollections.<IlvHierarchyNode>emptyIterator();
    }

    /**
     * The class returned here is the filter that isPropertyChangedEvent applies before it checks
     * for an IlvPropertyEvent.
     */
    @Override
    public abstract Class getEventClass();
}
