package ilog.views.gantt.property;

import ilog.views.util.internal.IlvComparatorUtil;

import java.util.Comparator;

/**
  * A comparator of objects based on a property of these objects. 
  * <p>Sorting nodes using a hierarchical Gantt chart requires the 
  * ability to compare their properties. The comparison is based on 
  * a property defined with a <code>PropertyDescriptor</code>. An 
  * instance of this class as constructed by providing its constructor 
  * with the name of the property on which to compare objects. 
  * 
  */
public class IlvPropertyComparator implements Comparator
{
    private String propertyName;

    /**
     * Constructs a comparator for comparing objects using the specified
     * property.
     */
    public IlvPropertyComparator(String propertyName) {
        this.propertyName = propertyName;
    }

    /**
     * Not supported: always throws an <code>UnsupportedOperationException</code>.
     */
    @Override
    public boolean equals(Object obj) {
        throw new UnsupportedOperationException("Method equals() not yet implemented.");
    }

    /**
     * Compares the values of both objects for the property that is 
     * being compared.
     * @param o1 An object
     * @param o2 Another object
     * @return a negative value if the value of <code>o1</code> is less  
     * than the value of <code>o2</code>; zero if they are equal; a positive 
     * value if the value of <code>o1</code> is greater than the value 
     * of <code>o2</code>. 
     */
    @Override
    public int compare(Object o1, Object o2) {
        Object prop1 = null;
        Object prop2 = null;
        try {
            prop1 = IlvPropertyDescriptor.getProperty(o1, propertyName);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Cannot access property " + propertyName + " of " + o1, e);
        }
        try {
            prop2 = IlvPropertyDescriptor.getProperty(o2, propertyName);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Cannot access property " + propertyName + " of " + o2, e);
        }
        if (prop1 == null || prop2 == null)
            return IlvComparatorUtil.compare(prop1, prop2);
        if (prop1 instanceof Comparable == false)
            throw new IllegalArgumentException(prop1 + " is not comparable");
        if (prop2 instanceof Comparable == false)
            throw new IllegalArgumentException(prop2 + " is not comparable");
        return IlvComparatorUtil.compare(prop1, prop2);
    }
}
