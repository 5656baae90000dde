package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

/**
 * An {@link ilog.views.gantt.IlvResource} with extended property support. Users
 * can store any user-defined custom property of type object. The default
 * properties are:
 * <DL>
 * <DD><CODE>id</CODE> String</DD>
 * <DD><CODE>name</CODE> String</DD>
 * <DD><CODE>quantity</CODE> Number</DD>
 * </DL>
 * <CODE>getProperty(String)</CODE> and <CODE>setProperty(String,
 * Object)</CODE>
 * give access to property values by name.
 * The <CODE>getPropertyNames</CODE> method returns the list of predefined
 * property names plus all user properties.
 * 
 */
public class IlvGeneralResource
        extends IlvSimpleResource
        implements IlvUserPropertyHolder {

    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String QUANTITY_PROPERTY = "quantity";

    private static final String[] builtInProperties = new String[] {
        ID_PROPERTY, NAME_PROPERTY, QUANTITY_PROPERTY
    };

    public static class Factory implements IlvResourceFactory {
        private ResourceBundle bundle =
                IlvResourceUtil.getBundle(
                        "ilog.views.gantt.model.resources.messages",
                        IlvLocaleUtil.getCurrentLocale(),
                        Factory.class.getClassLoader());

        @Override
        public IlvResource createResource() {
            return new IlvGeneralResource(bundle
                    .getString("IlvResourceFactory.NewResource.id"), bundle
                    .getString("IlvResourceFactory.NewResource.name"));
        }
    }

    // User defined properties
    private HashMap<String,Object> userProperties;

    public IlvGeneralResource(String id, String name, float quantity) {
        super(id, name, quantity);
    }

    public IlvGeneralResource(String id, String name) {
        super(id, name);
    }

    /**
     * The predefined pseudo-properties are:
     * <DL>
     * <DT><CODE>id</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvResource#getID()}</DD>
     * <DT><CODE>name</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvResource#getName()}</DD>
     * <DT><CODE>quantity</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvResource#getQuantity()}</DD>
     * </DL>
     * Other properties may be set using the
     * {@link #setProperty(String, Object) setProperty} method.
     */
    @Override
    public Object getProperty(String name) {
        if (name.length() > 0) {
            switch (name.charAt(0)) {
                case 'i':
                    if (ID_PROPERTY.equals(name)) {
                        return getID();
                    }
                    break;
                case 'n':
                    if (NAME_PROPERTY.equals(name)) {
                        return getName();
                    }
                    break;
                case 'q':
                    if (QUANTITY_PROPERTY.equals(name)) {
                        return getQuantity();
                    }
            }
        }
        return (userProperties != null) ? userProperties.get(name) : null;
    }

    /**
     * Sets the specified property value.
     * 
     * @return the previous value of the property, or <code>null</code> if no
     * such property existed.
     * 
     * @throws IllegalArgumentException if one of the new values is invalid.
     */
    @Override
    public Object setProperty(String name, Object value) {
        // The generic implementation first deals with the predefined
        // properties, calling the corresponding property setters.
        if (ID_PROPERTY.equals(name)) {
            if (value == null) {
                String oldId = getID();
                setID(null);
                return oldId;
            }
            String newId = value.toString();
            setID(newId);
            return value;
        }
        if (NAME_PROPERTY.equals(name)) {
            if (value == null) {
                String oldName = getName();
                setName(null);
                return oldName;
            }
            String newName = value.toString();
            setName(newName);
            return value;
        }
        if (QUANTITY_PROPERTY.equals(name)) {
            if (value == null) {
                float oldQuantity = getQuantity();
                setQuantity(0);
                return oldQuantity;
            }
            if (value instanceof Number) {
                setQuantity(((Number) value).floatValue());
                return value;
            }
            throw new IllegalArgumentException("Set \"" + name + "\", "
                            + value + " is not a Number");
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
        ResourceUserPropertyEvent event =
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
                userProperties = new HashMap<String, Object>();
            }
            userProperties.put(name, newValue);
            result = newValue;
        }
        firePropertyChanged(name, oldValue, newValue);
        return result;
    }

    /**
     * Returns an iterator over this resource property names.
     */
    @Override
    public Iterator<String> propertyNameIterator() {
        return getPropertyNames().iterator();
    }

    /**
     * Returns a collection with all built in property names and the names of
     * the user properties.
     */
    public Collection<String> getPropertyNames() {
        ArrayList<String> propertyNames =
            new ArrayList<String>(
                    builtInProperties.length +
                        ((userProperties == null) ? 0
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
     * Returns true if the specified property is a user defined property, that
     * is, it is none of the built in properties.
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
     * Fires a resource property about to change event.
     * 
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private ResourceUserPropertyEvent firePropertyAboutToChange(
            String propertyName,
            Object oldValue,
            Object newValue) {
        ResourceUserPropertyEvent event =
            new ResourceUserPropertyEvent(this,
                    propertyName,
                    oldValue,
                    newValue,
                    true);
        fireEvent(event);
        return event;
    }

    /**
     * Fires a resource property changed event.
     * 
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    private void firePropertyChanged(String propertyName, 
                                     Object oldValue,
                                     Object newValue) {
        fireEvent(new ResourceUserPropertyEvent(this, 
                                                propertyName, 
                                                oldValue, 
                                                newValue, 
                                                false));
    }

    @Override
    protected String paramString() {
        Collection<String> properties = getPropertyNames();
        properties.remove(ID_PROPERTY);
        properties.remove(NAME_PROPERTY);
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
