package ilog.views.gantt.property;

import java.util.Iterator;

/**
 * An object that holds free properties, each known by its name, next to its
 * built-in ones.
 */
public interface IlvUserPropertyHolder {

    /**
     * Returns the value of the property <code>name</code>, or <code>null</code>
     * if the property is not set.
     * @param name The name of the property.
     */
    Object getProperty(String name);

    /**
     * Sets the value of the property <code>name</code>.
     * @param name The name of the property.
     * @param value The new value.
     * @return The value in effect after the call. It differs from
     * <code>value</code> when a listener vetoed the change or substituted
     * another value.
     */
    Object setProperty(String name, Object value);

    /**
     * Returns an iterator over the names of the properties set on this object.
     */
    Iterator<String> propertyNameIterator();

    /**
     * Tells whether <code>name</code> is a free property rather than a
     * built-in one.
     * @param name The name of the property.
     */
    boolean isUserProperty(String name);
}
