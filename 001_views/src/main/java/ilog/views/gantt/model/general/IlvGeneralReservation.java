package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * An {@link ilog.views.gantt.IlvReservation} with extended property support.
 * Users can store any user-defined custom property of type object. The
 * <CODE>getProperty(String)</CODE> and <CODE>setProperty(String,
 * Object)</CODE> give access to property values by name.
 * The <CODE>ACTIVITY_PROPERTY</CODE> and <CODE>RESOURCE_PROPERTY</CODE>
 * properties can be used to get the activity and resource of this
 * reservation; only the resource can be set.
 *
 *
 */
public class IlvGeneralReservation
        extends IlvSimpleReservation
        implements IlvUserPropertyHolder {

    public static final String ACTIVITY_PROPERTY = "activity";

    public static final String RESOURCE_PROPERTY = "resource";

    private static final String[] builtInProperties =
            new String[] { ACTIVITY_PROPERTY, RESOURCE_PROPERTY };

    public static class Factory implements IlvReservationFactory {
        @Override
        public IlvReservation createReservation(IlvResource resource, IlvActivity activity) {
            return new IlvGeneralReservation(resource, activity);
        }
    }

    // User defined properties
    private HashMap<String, Object> userProperties;

    public IlvGeneralReservation(IlvResource resource, IlvActivity activity) {
        super(resource, activity);
    }

    @Override
    public Object getProperty(String name) {
        if (name.length() > 0) {
            switch (name.charAt(0)) {
                case 'a':
                    if (ACTIVITY_PROPERTY.equals(name)) {
                        return getActivity();
                    }
                    break;
                case 'r':
                    if (RESOURCE_PROPERTY.equals(name)) {
                        return getResource();
                    }
                    break;
            }
        }
        return (userProperties != null) ? userProperties.get(name) : null;
    }

    @Override
    public Object setProperty(String name, Object newValue) {
        if (ACTIVITY_PROPERTY.equals(name)) {
             throw new IllegalArgumentException("Set \"" + name +
                     "\" not supported");
        }
        if (RESOURCE_PROPERTY.equals(name)) {
             if (newValue == null) {
                 throw new IllegalArgumentException("Set \"" + name +
                     "\", cannot be null");
             }
             if (newValue instanceof IlvResource) {
                 setResource((IlvResource) newValue);
                 return newValue;
             } else {
                 throw new IllegalArgumentException("Set \"" + name +
                             "\", "+newValue+" is not an IlvResource");
             }
        }
        // All other properties are user defined properties
        Object oldValue = getProperty(name);
        if (newValue == null) {
            if (oldValue == null) {
                return oldValue;
            }
        } else if (newValue.equals(oldValue)) {
            return newValue;
        }
        ReservationUserPropertyEvent event =
            firePropertyAboutToChange(name, oldValue, newValue);
        if (event.isVetoed()) {
            return oldValue;
        }
        Object storedValue = event.getNewValue();
        Object result;
        if (storedValue == null) {
            if (userProperties != null) {
                userProperties.remove(name);
            }
            result = oldValue;
        } else {
            if (userProperties == null) {
                userProperties = new HashMap<String, Object>();
            }
            userProperties.put(name, storedValue);
            result = storedValue;
        }
        firePropertyChanged(name, oldValue, storedValue);
        return result;
    }

    @Override
    public Iterator<String> propertyNameIterator() {
        return getPropertyNames().iterator();
    }

    public Collection<String> getPropertyNames() {
        ArrayList<String> propertyNames =
            new ArrayList<String>(builtInProperties.length +
                    ((userProperties == null) ? 0 : userProperties.size()));
        for (String property : builtInProperties) {
            propertyNames.add(property);
        }
        if (userProperties != null) {
            propertyNames.addAll(userProperties.keySet());
        }
        return propertyNames;
    }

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
     * Fires a reservation property about to change event.
     *
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private ReservationUserPropertyEvent firePropertyAboutToChange(
            String propertyName,
            Object oldValue,
            Object newValue) {
        ReservationUserPropertyEvent event =
            new ReservationUserPropertyEvent(this, propertyName, oldValue, newValue, true);
        fireEvent(event);
        return event;
    }

    /**
     * Fires a reservation property changed event.
     *
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private void firePropertyChanged(String propertyName,
            Object oldValue,
            Object newValue) {
        fireEvent(new ReservationUserPropertyEvent(this,
                propertyName,
                oldValue,
                newValue,
                false));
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
