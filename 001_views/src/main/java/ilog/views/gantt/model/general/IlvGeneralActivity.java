package ilog.views.gantt.model.general;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * An {@link ilog.views.gantt.IlvActivity} with extended capabilities:
 * <OL>
 * <LI>Custom properties of type object that may be queried
 * <LI>A time interval that can be computed from a set of time properties. In
 * that case, the <CODE>timeInterval</CODE> property holds the min and max of the
 * time properties.
 * </OL>
 * 
 * <CODE>getProperty(String)</CODE> and <CODE>setProperty(String, Object)</CODE>
 *  can be used to access predefined properties:
 * <UL>
 * <LI><CODE>id</CODE> String
 * <LI><CODE>name</CODE> String
 * <LI><CODE>startTime</CODE> Date
 * <LI><CODE>endTime</CODE> Date
 * <LI><CODE>duration</CODE> {@link ilog.views.gantt.IlvDuration}
 * <LI><CODE>timeInterval</CODE> {@link ilog.views.gantt.IlvTimeInterval}
 * <LI><CODE>timeProperties</CODE> String[]
 * </UL>
 * The <CODE>getPropertyNames</CODE> method returns the list of predefined
 * property names plus all user properties.
 * <p>
 * When the activity is created, the result of the
 * <CODE>getTimeProperties</CODE> is <CODE>null</CODE> and the time interval
 * held by this activity can be changed using the <CODE>setTimeInterval</CODE>
 * method. Alternatively, the activity time interval can be computed as the
 * <CODE>min</CODE> date and the <CODE>max</CODE> date of the date properties
 * listed in the <CODE>timeProperties</CODE> array held by the activity. When
 * the <CODE>setTimeProperties</CODE> method is called with a non null
 * argument, the activity time interval is updated to be the interval of
 * minimum and maximum time of these properties, and
 * <CODE>setTimeInterval</CODE> has no effect.
 * When the time properties are set back to null, the activity gets back the
 * time interval it had before the time properties were defined.
 */
public class IlvGeneralActivity extends IlvSimpleActivity
        implements IlvPropertyHolderActivity {

    private static final Date epochDate = new Date(0);
    private static final IlvDuration zeroDuration = new IlvDuration(0);

    // Property names
    public static final String ID_PROPERTY = "id";

    public static final String NAME_PROPERTY = "name";

    public static final String DURATION_PROPERTY = "duration";

    public static final String TIME_INTERVAL_PROPERTY = "timeInterval";
    
    private static final String[] builtInProperties = new String[]
        {
            ID_PROPERTY, NAME_PROPERTY, "startTime", "endTime",
            DURATION_PROPERTY, TIME_INTERVAL_PROPERTY, "timeProperties"
        };

    public static class Factory implements IlvActivityFactory {
        private ResourceBundle bundle =
                IlvResourceUtil.getBundle(
                        "ilog.views.gantt.model.resources.messages",
                        IlvLocaleUtil.getCurrentLocale(),
                        Factory.class.getClassLoader());

        @Override
        public IlvActivity createActivity(IlvTimeInterval timeInterval) {
            return new IlvGeneralActivity(bundle
                    .getString("IlvActivityFactory.NewActivity.id"),
                    bundle.getString("IlvActivityFactory.NewActivity.name"),
                    timeInterval);
        }
    }

    // Time properties
    private String[] timeProperties;
    private Set<String> timePropertySet;
    // We save the time interval while time properties are defined.
    private IlvTimeInterval savedTimeInterval;
    // User defined properties
    private Map<String, Object> userProperties;

    public IlvGeneralActivity(String id, String name,
            IlvTimeInterval timeInterval) {
        super(id, name, timeInterval);
    }

    public IlvGeneralActivity(String id, String name, Date startTime,
            Date endTime) {
        super(id, name, startTime, endTime);
    }

    public IlvGeneralActivity(String id, String name, Date startTime,
            IlvDuration duration) {
        super(id, name, startTime, duration);
    }
    
    /**
     * Returns the array that defines the properties from which the
     * activity time interval is computed. May be <CODE>null</CODE>.
     */
    @Override
    public final String[] getTimeProperties() {
        return timeProperties;
    }

    /**
     * Sets the array that defines the properties from which the activity
     * time interval is computed. The property values must be of type
     * {@link java.util.Date}, with none of the property names being equal to
     * <CODE>startTime</CODE> or <CODE>endTime</CODE>. If the
     * <CODE>ActivityUserPropertyEvent</CODE> that is fired before changing
     * this property is vetoed, no change is performed.
     * A <CODE>ActivityUserPropertyEvent</CODE> event is fired with the 
     * <CODE>timeProperties</CODE> at the end of this method, if
     * the property has changed.
     * 
     * @throws IllegalArgumentException if the array is empty or contains
     * <CODE>startTime</CODE> or <CODE>endTime</CODE>.
     */
    @Override
    public void setTimeProperties(String[] properties) {
        validateTimeProperties(properties);
        if (Arrays.equals(properties, timeProperties)) {
            return;
        }
        Object oldValue = timeProperties;
        ActivityUserPropertyEvent event =
            firePropertyAboutToChange("timeProperties",
                    oldValue,
                    (properties != null) ? properties.clone() : null);
        if (event.isVetoed()) {
            return;
        }
        properties = (String[]) event.getNewValue();
        validateTimeProperties(properties);
        if (Arrays.equals(properties, timeProperties)) {
            return;
        }
        if (oldValue == null) {
            savedTimeInterval =
                getTimeInterval();
        }
        IlvTimeInterval newInterval =
            (properties != null) ? computeTimeInterval(properties)
                                 : savedTimeInterval;
        timeProperties = properties;
        timePropertySet =
            (properties != null) ? new HashSet<String>(Arrays.asList(properties))
                                 : null;
        if (properties == null) {
            savedTimeInterval = null;
        }
        if (newInterval != null) // no time property holds a date yet
            updateTimeInterval(newInterval);
        firePropertyChanged("timeProperties",
                oldValue,
            properties);
    }

    // Private method that throws an IllegalArgumentException if the property
    // names do not satisfy the constraints
    private static void validateTimeProperties(String[] properties) {
        if (properties != null) {
            if (properties.length == 0) {
                throw new IllegalArgumentException("empty properties array");
            }
            for (String name : properties) {
                if ("startTime".equals(name)
                        || "endTime".equals(name)) {
                    throw new IllegalArgumentException(
                                    "properties array contains \""
                                            + name + "\"");
                }
            }
        }
    }

    private IlvTimeInterval computeTimeInterval(String[] properties) {
        Date minTime = null;
        Date maxTime = null;
        for (String name : properties) {
            try {
                Date date = (Date) getProperty(name);
                if (minTime == null) {
                    minTime = maxTime = date;
                } else {
                    if (minTime.compareTo(date) > 0) {
                        minTime = date;
                    }
                    if (maxTime.compareTo(date) < 0) {
                        maxTime = date;
                    }
                }
            } catch (RuntimeException error) {
                LoggerFactory.getLogger(this.getClass()).debug("property {} is invalid. Ignore it.", name, error);
            }
        }
        return (minTime == null) ? null
                                 : new IlvTimeInterval(minTime, maxTime);
    }
    
    /**
     * Changes the time interval only when no time properties are defined.
     */
    @Override
    public void setTimeInterval(IlvTimeInterval timeInterval) {
        if (getTimeProperties() == null) {
            super.setTimeInterval(timeInterval);
        }
    }

    /**
     * Returns the value of the specified property. The predefined
     * pseudo-properties are:
     * <DL>
     * <DT><CODE>id</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getID() activity's id}</DD>
     * <DT><CODE>name</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getName() activity's name}</DD>
     * <DT><CODE>startTime</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getStartTime() activity's startTime}</DD>
     * <DT><CODE>endTime</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getEndTime() activity's endTime}</DD>
     * <DT><CODE>duration</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getDuration() activity's duration}</DD>
     * <DT><CODE>timeInterval</CODE></DT>
     * <DD>{@link ilog.views.gantt.IlvActivity#getTimeInterval() activity's time interval}</DD>
     * <DT><CODE>timeProperties</CODE></DT>
     * <DD>{@link #getTimeProperties() the activity's time properties}</DD>
     * </DL>
     * Other properties may be set using the {@link #setProperty(String, Object) setProperty} method.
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
                case 's':
                    if ("startTime".equals(name)) {
                        return getStartTime();
                    }
                    break;
                case 'e':
                    if ("endTime".equals(name)) {
                        return getEndTime();
                    }
                    break;
                case 'd':
                    if (DURATION_PROPERTY.equals(name)) {
                        return getDuration();
                    }
                    break;
                case 't':
                    if (name.length() < 14) {
                        if (TIME_INTERVAL_PROPERTY.equals(name)) {
                            return getTimeInterval();
                        }
                    } else if ("timeProperties".equals(name)) {
                        return getTimeProperties();
                    }
                    break;
            }
        }
        return (userProperties != null) ? userProperties.get(name) : null;
    }

  /**
   * Sets the specified property value. Throws an <CODE>IllegalArgumentException</CODE>
   * when the value of a predefined property has the wrong type. Setting the
   * <CODE>timeInterval</CODE> property has no effect if the time bounds of the activity
   * are computed from the values of several properties ({@link #getTimeProperties()} != null).
   * An <CODE>ActivityUserPropertyEvent</CODE> event is fired every time the
   * timeProperties property or a user property is changed.
   */
    @Override
    public Object setProperty(String name, Object value) {
        // The generic implementation first deals with the predefined
        // properties, calling the corresponding property setters.
        if (ID_PROPERTY.equals(name)) {
		    if (value == null) {
                String id = getID();
                setID(null);
			    return id;
            }
            String id = value.toString();
			setID(id);
            return value;
        } else if (NAME_PROPERTY.equals(name)) {
            if (value == null) {
                String oldName = getName();
                setName(null);
                return oldName;
            }
            String newName = value.toString();
            setName(newName);
            return value;
        } else if ("startTime".equals(name)) {
            if (value == null) {
                Date oldValue = getStartTime();
                setStartTime(epochDate);
                return oldValue;
            }
            if (!(value instanceof Date)) {
                throw new IllegalArgumentException("Set \"" + name
                                + "\", "+value+" is not a Date");
            }
            setStartTime((Date) value);
            return value;
        } else if ("endTime".equals(name)) {
            if (value == null) {
                Date oldValue = getEndTime();
                setEndTime(epochDate);
                return oldValue;
            }
            if (!(value instanceof Date)) {
                throw new IllegalArgumentException(
                        "Set \"" + name + "\", "+value+" is not a Date");
            }
            setEndTime((Date) value);
            return value;
        } else if (DURATION_PROPERTY.equals(name)) {
            if (value == null) {
                IlvDuration oldValue = getDuration();
                setDuration(zeroDuration);
                return oldValue;
            }
            if (!(value instanceof IlvDuration)) {
                throw new IllegalArgumentException("Set \"" + name
                                + "\", "+value+" is not an IlvDuration");
            }
            setDuration((IlvDuration) value);
            return value;
        } else if (TIME_INTERVAL_PROPERTY.equals(name)) {
            if (value == null) {
                IlvTimeInterval oldValue = getTimeInterval();
                setTimeInterval(new IlvTimeInterval(epochDate, epochDate));
                return oldValue;
            }
            if (!(value instanceof IlvTimeInterval)) {
                throw new IllegalArgumentException("Set \"" + name
                                + "\", "+value+" is not an IlvTimeInterval");
            }
            setTimeInterval((IlvTimeInterval) value);
            return value;
        } else if ("timeProperties".equals(name)) {
            if (value != null && ! (value instanceof String[])) {
                throw new IllegalArgumentException("New value for \""+name
                     +"\" is not a an array of strings");
            }
            Object oldValue = getTimeProperties();
            setTimeProperties((String[]) value);
            return (value != null) ? value : oldValue;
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
        ActivityUserPropertyEvent event =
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
        if (timePropertySet != null && timePropertySet.contains(name)) {
            IlvTimeInterval newInterval = computeTimeInterval(timeProperties);
            if (newInterval != null) // no time property holds a date yet
                updateTimeInterval(newInterval);
        }
        firePropertyChanged(name, oldValue, newValue);
        return result;
    }

    /**
     * Returns an iterator over this activity property names.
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
        List<String> propertyNames =
            new ArrayList<String>(
                    builtInProperties.length
                            + ((userProperties == null) ? 0
                                                       : userProperties.size()));
        propertyNames.addAll(Arrays.asList(builtInProperties));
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
     * Fires an activity property about to change event.
     * 
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     * @return the fired property event.
     */
    protected ActivityUserPropertyEvent firePropertyAboutToChange(String propertyName,
                                                 Object oldValue,
                                                 Object newValue) {
        ActivityUserPropertyEvent event =
            new ActivityUserPropertyEvent(this, propertyName, oldValue, newValue,
                    true);
        fireEvent(event);
        return event;
    }

    /**
     * Fires an activity property changed event.
     * 
     * @param propertyName name of the property.
     * @param oldValue the previous value of the property.
     * @param newValue the new value of the property.
     */
    protected void firePropertyChanged(String propertyName,
                                       Object oldValue,
                                       Object newValue) {
        fireEvent(new ActivityUserPropertyEvent(this, propertyName, oldValue,
                newValue, false));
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
