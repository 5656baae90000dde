package ilog.views.gantt.property;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.util.IlvLocaleUtil;

import java.text.NumberFormat;
import java.text.ParseException;

/**
 * The quantity of a resource, as a string property. The quantity is shown
 * and read with a number format of the current locale. Its changes are told
 * by {@link ResourceQuantityEvent}s.
 */
public class IlvResourceQuantityProperty extends IlvAbstractStringProperty {

    /**
     * Creates the property, with a number format of the current locale.
     */
    public IlvResourceQuantityProperty() {
        setFormat(NumberFormat.getNumberInstance(IlvLocaleUtil.getCurrentLocale()));
    }

    /**
     * Returns the quantity of the resource <code>node</code>.
     */
    @Override
    protected Object getValueImpl(Object node) {
        return ((IlvResource) node).getQuantity();
    }

    /**
     * Sets the quantity of the resource <code>node</code>.
     * @param value A number, or the text of a number when no format is set.
     * @throws ParseException if <code>value</code> is text that is not a number.
     */
    @Override
    protected void setValueImpl(Object node, Object value) throws ParseException {
        float quantity;
        if (value instanceof Number) {
            quantity = ((Number) value).floatValue();
        } else {
            try {
                quantity = Float.parseFloat(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                throw new ParseException("Not a quantity: " + value, 0);
            }
        }
        ((IlvResource) node).setQuantity(quantity);
    }

    /**
     * Returns {@link ResourceQuantityEvent}.
     */
    @Override
    public Class getEventClass() {
        return ResourceQuantityEvent.class;
    }
}
