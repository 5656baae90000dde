package ilog.views.gantt.property;

import java.util.Iterator;

/**
 * An object that holds named properties: its built-in properties and free
 * user properties.
 */
public interface IlvUserPropertyHolder {

    /**
     * Returns the value of a property, or <code>null</code> if it is not
     * set.
     * @param name The name of the property.
     */
    Object getProperty(String name);

    /**
     * Sets the value of a property; <code>null</code> removes a user
     * property.
     * @param name The name of the property.
     * @param value The new value.
     * @return The value in effect after the call.
     */
    Object setProperty(String name, Object value);

    /**
     * Returns an iterator over the names of the properties.
     */
    Iterator<String> propertyNameIterator();

    /**
     * Tells whether a property is a user property, that is, not a built-in
     * one.
     * @param name The name of the property.
     */
    boolean isUserProperty(String name);
}
