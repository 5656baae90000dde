package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An {@link ilog.views.gantt.IlvConstraint} that stores custom properties
 * of type object.
 * <CODE>getProperty(String)</CODE> and <CODE>setProperty(String, Object)</CODE>
 *  can be used to access predefined properties:
 * <UL>
 * <LI><CODE>constraintType</CODE> {@link ilog.views.gantt.IlvConstraintType}
 * <LI><CODE>fromActivity</CODE> {@link ilog.views.gantt.IlvActivity}
 * <LI><CODE>toActivity</CODE> {@link ilog.views.gantt.IlvActivity}
 * </UL>
 * The <CODE>getPropertyNames</CODE> method returns the list of predefined
 * property names plus all user properties.
 * 
 */
public class IlvGeneralConstraint
        extends IlvSimpleConstraint
        implements IlvUserPropertyHolder {

    // Property names
    public static final String TYPE_PROPERTY = "constraintType";

    public static final String FROM_ACTIVITY_PROPERTY = "fromActivity";

    public static final String TO_ACTIVITY_PROPERTY = "toActivity";

    private static final String[] builtInProperties = new String[]
        {
            TYPE_PROPERTY, FROM_ACTIVITY_PROPERTY, TO_ACTIVITY_PROPERTY
        };

    public static class Factory implements IlvConstraintFactory {
        @Override
        public IlvConstraint createConstraint(IlvActivity fromActivity,
                IlvActivity toActivity,
                IlvConstraintType constraintType) {
            return new IlvGeneralConstraint(fromActivity,
                    toActivity,
                    constraintType);
        }
    }

    // User defined properties
    private HashMap<String,Object> userProperties;

    /**
     * Creates a constraint between two activities.
     * 
     * @param fromActivity the source activity.
     * @param toActivity   the destination activity.
     * @param type         an IlvConstraintType value.
     */
    public IlvGeneralConstraint(IlvActivity fromActivity,
            IlvActivity toActivity,
            IlvConstraintType type) {
        super(fromActivity, toActivity, type);
    }

    /**
     * The predefined pseudo-properties are:
     * <DL>
     * <DT><CODE>constraintType</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvConstraint#getType()}</DD>
     * <DT><CODE>fromActivity</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvConstraint#getFromActivity()}</DD>
     * <DT><CODE>toActivity</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvConstraint#getToActivity()}</DD>
     * </DL>
     * Other properties may be set using the {@link #setProperty(String, Object) setProperty} method.
     */
    @Override
    public Object getProperty(String name) {
        if (name.length() > 0) {
            switch (name.charAt(0)) {
                case 'c':
                    if (TYPE_PROPERTY.equals(name)) {
                        return getType();
                    }
                    break;
                case 'f':
                    if (FROM_ACTIVITY_PROPERTY.equals(name)) {
                        return getFromActivity();
                    }
                    break;
                case 't':
                    if (TO_ACTIVITY_PROPERTY.equals(name)) {
                        return getToActivity();
                    }
                    break;
            }
        }
        return (userProperties != null) ? userProperties.get(name) : null;
    }

    /**
     * Sets the specified property value.
     *
     * @return the previous value of the property, or <CODE>null</CODE>
     * if no such property existed.
     * 
     * @throws IllegalArgumentException if one of the new values is invalid.
     */
    @Override
    public Object setProperty(String name, Object value) {
        // The generic implementation first deals with the predefined
        // properties, calling the corresponding property setters.
        if (TYPE_PROPERTY.equals(name)) {
            if (value == null) {
                IlvConstraintType type = getType();
                setType(IlvConstraintType.START_END);
                return type;
            }
            if (!(value instanceof IlvConstraintType)) {
                throw new IllegalArgumentException("Set \"" + name 
                        + "\", " + value + " is not an IlvConstraintType");
            }
            setType((IlvConstraintType) value);
            return value;
        }
        if (FROM_ACTIVITY_PROPERTY.equals(name)) {
             throw new IllegalArgumentException("Set \"" + name +
                     "\" not supported");
        }
        if (TO_ACTIVITY_PROPERTY.equals(name)) {
             throw new IllegalArgumentException("Set \"" + name +
                     "\" not supported");
        }
        // All other properties are user defined properties
        Object oldValue = getProperty(name);
        if (value == null) {
            if (oldValue == null) {
                return oldValue;
            }
        } else if (value.equals(oldValue)) {
            return value;
        }
        ConstraintUserPropertyEvent event =
            firePropertyAboutToChange(name, oldValue, value);
        if (event.isVetoed()) {
            return oldValue;
        }
        Object newValue = event.getNewValue();
        Object result;
        if (newValue == null) {
            if (userProperties != null) {
                userProperties.remove(name);
            }
            result = oldValue;
        } else {
            if (userProperties == null) {
                userProperties = new HashMap<String,Object>();
            }
            userProperties.put(name, newValue);
            result = newValue;
        }
        firePropertyChanged(name, oldValue, newValue);
        return result;
    }

    /**
     * Returns an iterator over this constraint property names.
     */
    @Override
    public Iterator<String> propertyNameIterator() {
        return getPropertyNames().iterator();
    }
    
    /**
     * Returns a collection with all built in property names and the
     * names of the user properties.
     */
    public Collection<String> getPropertyNames() {
        ArrayList<String> propertyNames =
            new ArrayList<String>(
                    builtInProperties.length
                            + ((userProperties == null) ? 0
                                                       : userProperties.size()));
        for (String property : builtInProperties) {
            propertyNames.add(property);            
        }
        if (userProperties != null) {
            propertyNames.addAll(userProperties.keySet());
        }
        return propertyNames;
    }

    /**
     * Returns true if the specified property is a user defined property,
     * that is, it is none of the built in properties.
     */
    @Override
    public boolean isUserProperty(String name) {
        for (String property : builtInProperties) {
            if (property.equals(name)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Fires a constraint property about to change event.
     *
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private ConstraintUserPropertyEvent firePropertyAboutToChange(
        String propertyName,
        Object oldValue,
        Object newValue) {
        ConstraintUserPropertyEvent event =
            new ConstraintUserPropertyEvent(this, propertyName, oldValue, newValue, true);
        fireEvent(event);
        return event;
    }

    /**
     * Fires a constraint property changed event.
     *
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private void firePropertyChanged(String propertyName,
        Object oldValue,
        Object newValue) {
        fireEvent(new ConstraintUserPropertyEvent(this, propertyName, oldValue, newValue, false));
    }

    @Override
    protected String paramString() {
        Collection<String> properties = getPropertyNames();
        for (String property : builtInProperties) {
            properties.remove(property);
        }
        StringBuffer buffer = new StringBuffer(super.paramString());
        for (String property : properties) {
            buffer.append(',');
            buffer.append(property);
            buffer.append('=');
            buffer.append(getProperty(property));
        }
        return buffer.toString();
    }

    
}
