/*
 * Implements a Gantt activity whose data lives in one of two places. While attached to a model it
 * is a row of an IlvTableGanttModel, read and written through the model's activity mapper. While
 * detached it is held by a private IlvGeneralActivity delegate. Every accessor picks its path from
 * the pair delegate/row: a null delegate with a row reads the table, a non-null delegate answers
 * directly, and neither yields null or creates the delegate on the first write. The model moves an
 * activity between these states through setRow, which pushes delegate data into a row or copies
 * row data back out. Time properties, when set, replace the stored interval with one derived from
 * other properties, and they are cached together with a lookup set.
 */
package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.model.IlvAbstractActivity;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity that is represented by a table.
 */
public class IlvTableActivity
    extends IlvAbstractActivity
    implements IlvPropertyHolderActivity, IlvUserPropertyHolder
{
    /**
     * Epoch date written in place of a null start time, end time or interval bound by
     * setStandardProperty.
     */
    private static final Date zeroDate = new Date(0);
    /**
     * Zero-length duration written in place of a null duration by setStandardProperty.
     */
    private static final IlvDuration zeroDuration = new IlvDuration(0);

    /**
     * Keys passed to the activity mapper and matched by getStandardProperty and
     * setStandardProperty.
     */
    public static final String ID_PROPERTY = "id";
    public static final String NAME_PROPERTY = "name";
    public static final String DURATION_PROPERTY = "duration";
    public static final String TIME_INTERVAL_PROPERTY = "timeInterval";
    public static final String PARENT_ID_PROPERTY = "parentID";

    /** Standard properties supported by this class. */
    private static final String[] standardProperties =
        {
            "id", "name", "startTime", "endTime", "duration",
            "timeInterval", "timeProperties"
        };

    /**
     * Holds the data while the activity is not backed by a row. It is null in table mode, and also
     * null for a detached activity that has never been written to.
     */
    private IlvGeneralActivity delegate;
    /**
     * -1 means no table row. Any other value is the row index given to the mapper, and together
     * with delegate it selects the mode.
     */
    private int row = -1;
    /**
     * Valid only while timePropertiesCached is true. Writing "timeProperties" through
     * setTableProperty clears that flag, so the next read goes back to the source.
     */
    private String[] timePropertyCache;
    /**
     * Same names as timePropertyCache, kept in a set so setProperty can test membership quickly.
     * It is null whenever the array is null.
     */
    private Set<String> timePropertySet;
    private boolean timePropertiesCached;
    /**
     * Used only in table mode. Null means the next getTimeInterval reloads from the row, and
     * onPropertyChanged resets it to null when the row's time columns change.
     */
    private IlvTimeInterval cachedTimeInterval;
    /**
     * Starts true and turns false for good the first time the mapper rejects the "timeInterval"
     * key. After that, start and end are read, written and checked for editability as two separate
     * columns.
     */
    private boolean useTimeIntervalProperty = true;

    private static final Logger logger = LoggerFactory
        .getLogger(IlvTableActivity.class);

    // used by the IlvTableGanttModel to create its activities
    IlvTableActivity(IlvTableGanttModel model, int row)
    {
        // No delegate is built, so every read goes straight to the given row from the start.
        this.setGanttModelImpl(model);
        this.row = row;
    }

    /**
     * Instantiates an activity that is not stored inside an
     * IlvTableGanttModel.
     * 
     * @param id
     *            The activity's ID.
     * @param name
     *            The activity's name.
     * @param timeInterval
     *            The activity's time interval.
     */
    public IlvTableActivity(String id, String name, IlvTimeInterval timeInterval)
    {
        // The delegate is created eagerly and row stays -1, so this activity starts in delegate
        // mode.
        delegate = new IlvGeneralActivity(id, name, timeInterval);
    }

    /**
     * Instantiates an activity that is not stored inside an
     * IlvTableGanttModel.
     * 
     * @param id
     *            The activity's ID.
     * @param name
     *            The activity's name.
     * @param startTime
     *            The activity's start time.
     * @param endTime
     *            The activity's end time.
     */
    public IlvTableActivity(String id, String name, Date startTime, Date endTime)
    {
        delegate = new IlvGeneralActivity(id, name, startTime, endTime);
    }

    /**
     * Instantiates an activity that is not stored inside an
     * IlvTableGanttModel.
     * 
     * @param id
     *            The activity's ID.
     * @param name
     *            The activity's name.
     * @param startTime
     *            The activity's start time.
     * @param duration
     *            The activity's duration.
     */
    public IlvTableActivity(String id, String name, Date startTime,
                            IlvDuration duration)
    {
        delegate = new IlvGeneralActivity(id, name, startTime, duration);
    }

    private IlvTableGanttModel getTableModel()
    {
        // The cast holds only in table mode. Callers reach this method only on paths where row is
        // not -1.
        return (IlvTableGanttModel) getGanttModel();
    }

    /**
     * Returns the activity's ID.
     */
    @Override
    public String getID()
    {
        // In table mode the stored value is passed through toString, so a numeric ID column comes
        // back as text. A mapping failure is rethrown as an unchecked MappingException that names
        // the property.
        if (delegate == null && row != -1) {
            try {
                return Objects.toString(getTableProperty(ID_PROPERTY), null);
            } catch (IlvTableModelMappingException exc) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for activities is not correctly configured",
                                                             exc.getPropertyName(), exc);
            }
        } else if (delegate == null) {
            // A detached activity with no delegate has no ID yet.
            return null;
        } else {
            return delegate.getID();
        }
    }

    /**
     * Sets the activity's ID.
     * 
     * @param id
     *            The new ID.
     */
    @Override
    public void setID(String id)
    {
        // A table-backed activity's ID cannot be changed through this setter. A detached activity
        // gets a placeholder delegate on demand before the ID is stored.
        if (delegate == null && row != -1) {
            throw new IllegalStateException("setID can't be called when the activity is added to a model.");
        } else if (delegate == null) {
            delegate = createGeneralActivity();
        }

        delegate.setID(id);
    }

    /**
     * Returns the activity's name.
     * 
     * @return The activity's name.
     */
    @Override
    public String getName()
    {
        if (delegate == null && row != -1) {
            try {
                return (String) getTableProperty(NAME_PROPERTY);
            } catch (IlvTableModelMappingException exc) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for activities is not correctly configured",
                                                             exc.getPropertyName(), exc);
            }
        } else if (delegate == null) {
            return null;
        } else {
            return delegate.getName();
        }
    }

    /**
     * Sets the name of this activity.
     * 
     * @param name
     *            The new name.
     */
    @Override
    public void setName(String name)
    {
        if (delegate == null && row != -1) {
            // In table mode a non-editable name column makes the call a silent no-op with no
            // events. Otherwise the about-to-change event may veto the change or substitute a
            // name, and the substituted name is the one written.
            if (!isRowPropertyEditable(NAME_PROPERTY)) {
                return;
            }
            ActivityNameEvent e = fireNameAboutToChange(name);
            if (e.isVetoed()) {
                return;
            }

            // The old name is read before the write, so the changed event can report it.
            String oldName = getName();
            setTableProperty(NAME_PROPERTY, e.getNewName());
            fireNameChanged(oldName);
        } else {
            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            // In delegate mode, events are left to IlvGeneralActivity.
            delegate.setName(name);
        }
    }

    /**
     * Returns the data source time properties of this activity.
     */
    @Override
    public final String[] getTimeProperties()
    {
        // The value is computed once and reused until invalidated. In table mode a
        // "timeProperties" column the mapper does not know yields null rather than an error.
        if (!timePropertiesCached) {
            if (delegate == null && row != -1) {
                timePropertyCache = (String[]) getPropertyOrNull("timeProperties");
            } else if (delegate == null) {
                timePropertyCache = null;
            } else {
                timePropertyCache = delegate.getTimeProperties();
            }

            // The set is rebuilt together with the array so the two always describe the same
            // names.
            timePropertySet = (timePropertyCache != null)
                              ? new HashSet<>(Arrays.asList(timePropertyCache))
                              : null;
            timePropertiesCached = true;
        }
        return timePropertyCache;
    }

    /**
     * Associates this activity with the specified data source time properties.
     * Setting this property overrides the default time interval returned by the
     * getTimeInterval method.
     */
    @Override
    public void setTimeProperties(String[] properties)
    {
        // Validation runs before anything else. Arrays.equals also treats two nulls as equal, so
        // clearing properties that are already clear does nothing.
        checkTimeProperties(properties);
        if (Arrays.equals(properties, getTimeProperties())) {
            return;
        }

        // The effective interval is captured before the change, so interval events fire only if
        // the derived interval actually moves.
        IlvTimeInterval before = getTimeInterval();

        if (delegate == null && row != -1) {
            // In table mode setUserProperty handles the veto, the events and the column write. Its
            // call to setTableProperty clears the cached flag, so the next getTimeProperties reads
            // the column again.
            setUserProperty("timeProperties", properties);
        } else {
            String[] oldProperties = getTimeProperties();
            // The delegate path fires its own vetoable property event, with the old array taken
            // from the cache.
            ActivityUserPropertyEvent e = firePropertyAboutToChange("timeProperties",
                                                                    oldProperties,
                                                                    properties);
            if (e.isVetoed()) {
                return;
            }

            // A listener may substitute a value. The substitute is validated again, and if it
            // equals the old array the call ends without a changed event.
            String[] newTimeProperties = (String[]) e.getNewValue();
            checkTimeProperties(newTimeProperties);
            if (Arrays.equals(newTimeProperties, oldProperties)) {
                return;
            }

            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            delegate.setTimeProperties(newTimeProperties);
            // The cache and set are refreshed from what the delegate now reports, instead of being
            // invalidated, and the flag is set so no reload happens.
            timePropertyCache = delegate.getTimeProperties();
            timePropertySet = (timePropertyCache != null)
                              ? new HashSet<>(Arrays.asList(timePropertyCache))
                              : null;
            timePropertiesCached = true;
            firePropertyChanged("timeProperties", oldProperties,
                                timePropertyCache);
        }

        // The interval is recomputed under the new properties. This about-to-change event is fired
        // only as a notification, because its veto result is not read, and it is followed by the
        // changed event carrying the old interval.
        IlvTimeInterval after = getTimeInterval();
        if (Objects.equals(before, after)) {
            return;
        }
        fireTimeIntervalAboutToChange((after != null) ? (IlvTimeInterval) after.clone() : null);
        fireTimeIntervalChanged(before);
    }

    /**
     * A null array is allowed and clears the override. An empty array, or one naming "startTime"
     * or "endTime", throws. For example, {"a"} passes, {} fails, and {"x", "endTime"} fails on
     * "endTime".
     */
    private static void checkTimeProperties(String[] properties)
    {
        if (properties != null) {
            if (properties.length == 0) {
                throw new IllegalArgumentException("empty properties array");
            }

            for (String property : properties) {
                if ("startTime".equals(property) ||
                    "endTime".equals(property)) {
                    throw new IllegalArgumentException("properties array contains \"" +
                                                       property + "\"");
                }
            }
        }
    }

    /**
     * Returns the smallest interval spanning all the Date values. For example, values at times 5,
     * 2 and 9 give start 2 and end 9. Any property whose read or cast throws is skipped, which
     * includes non-Date values and a null arriving after a first date. A null value that comes
     * first leaves start unset, so the next valid date is taken instead. If no usable date is
     * found, the result is null.
     */
    private IlvTimeInterval computeTimeInterval(String[] properties)
    {
        Date start = null, end = null;
        for (String property : properties) {
            try {
                Date date = (Date) getProperty(property);
                if (start == null) {
                    start = date;
                    end = date;
                } else {
                    if (start.compareTo(date) > 0) {
                        start = date;
                    }
                    if (end.compareTo(date) < 0) {
                        end = date;
                    }
                }
            }
            // invalid properties are skipped
            catch (RuntimeException ignore) {
                logger.debug("property {} is invalid. Ignore it.", property,
                             ignore);
            }
        }
        if (start == null) {
            return null;
        }
        return new IlvTimeInterval(start, end);
    }

    /**
     * Returns the activity's time interval. If time properties are set, this
     * is the smallest interval containing their values.
     * 
     * @return The time interval.
     */
    @Override
    public IlvTimeInterval getTimeInterval()
    {
        // Time properties take precedence over every storage mode, so a derived interval is
        // returned even in table mode.
        String[] properties = getTimeProperties();
        if (properties != null) {
            return computeTimeInterval(properties);
        }

        // In table mode the interval is loaded from the row on first use and cached after that.
        if (delegate == null && row != -1) {
            if (cachedTimeInterval == null) {
                loadTimeInterval();
            }
            return cachedTimeInterval;
        } else if (delegate == null) {
            return null;
        } else {
            return delegate.getTimeInterval();
        }
    }

    /**
     * Fires {@link ActivityTimeIntervalEvent ActivityTimeIntervalEvent(new=ti)}
     * just before setting the new time interval. Does nothing if vetoed.
     * 
     * @param ti
     *            the new time interval.
     */
    @Override
    public void setTimeInterval(IlvTimeInterval ti)
    {
        // While time properties are set the interval is derived, so this setter silently ignores
        // the call.
        if (getTimeProperties() != null)
            return; // time properties overrides anyway

        if (delegate == null && row != -1) {
            // Because time properties are null here, getTimeInterval returns the current cache,
            // which is the old value. It may trigger a load first, which settles the column layout
            // that editability is checked against.
            IlvTimeInterval old = getTimeInterval();
            if (!isTimeIntervalEditable()) {
                return;
            }

            ActivityTimeIntervalEvent e = fireTimeIntervalAboutToChange(ti);
            if (e.isVetoed()) {
                return;
            }

            // The interval taken from the event is stored, so a listener's substitute replaces ti.
            cachedTimeInterval = e.getNewTimeInterval();
            storeTimeInterval();
            fireTimeIntervalChanged(old);
        } else {
            if (delegate == null) {
                delegate = createGeneralActivity();
            }
            delegate.setTimeInterval(ti);
            // Clearing the cache means a later return to table mode reloads from the row instead
            // of reusing an old value.
            cachedTimeInterval = null;
        }
    }

    final String getParentID()
    {
        // The parent ID is read through getProperty and returned as text, or null when absent.
        Object parentID = getProperty(PARENT_ID_PROPERTY);
        return (parentID != null) ? parentID.toString() : null;
    }

    final void setParentID(String parentID)
    {
        // A non-editable parent column makes this a silent no-op. The write itself fires no
        // activity events.
        if (!isRowPropertyEditable(PARENT_ID_PROPERTY)) {
            return;
        }
        setTableProperty(PARENT_ID_PROPERTY, parentID);
    }

    /**
     * This method first tries the combined "timeInterval" column. If the mapper rejects it, the
     * method switches to separate "startTime" and "endTime" columns and remembers the switch. A
     * null start or end is replaced by the current time. If both layouts fail, it throws an
     * unchecked MappingException.
     */
    private void loadTimeInterval()
    {
        try {
            cachedTimeInterval = (IlvTimeInterval) getTableProperty(TIME_INTERVAL_PROPERTY);
        } catch (IlvTableModelMappingException e) {
            useTimeIntervalProperty = false;
            try {
                Date start = (Date) getTableProperty("startTime");
                Date end = (Date) getTableProperty("endTime");
                if (start == null) {
                    start = new Date();
                }
                if (end == null) {
                    end = new Date();
                }
                cachedTimeInterval = new IlvTimeInterval(start, end);
            } catch (IlvTableModelMappingException e1) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for activities is not correctly configured",
                                                             e1.getPropertyName(), e1);
            }
        }
    }

    /**
     * The interval is written back in the same layout it was loaded from. This requires
     * cachedTimeInterval to be non-null, as setTimeInterval ensures before calling.
     */
    private void storeTimeInterval()
    {
        if (useTimeIntervalProperty) {
            setTableProperty(TIME_INTERVAL_PROPERTY, cachedTimeInterval);
        } else {
            setTableProperty("startTime", cachedTimeInterval.getStart());
            setTableProperty("endTime", cachedTimeInterval.getEnd());
        }
    }

    private boolean isTimeIntervalEditable()
    {
        if (useTimeIntervalProperty) {
            return isRowPropertyEditable(TIME_INTERVAL_PROPERTY);
        } else {
            return isRowPropertyEditable("startTime") &&
                   isRowPropertyEditable("endTime");
        }
    }

    /**
     * Editability is decided per property and per row by the model's mapper.
     */
    private boolean isRowPropertyEditable(String property)
    {
        return getTableModel().getActivityMapperInternal().isPropertyEditable(property, row);
    }

    /**
     * This handles the three transitions when the model assigns, clears or changes a row. Calls
     * that leave the row unchanged do nothing.
     */
    void setRow(int row)
    {
        if (row != this.row) {
            if (row == -1) {
                // this activity will have to be materialized
                materialize();
                this.row = row;
            } else if (this.row == -1) {
                // The row is set first because moveToTable writes into this.row.
                this.row = row;
                moveToTable();
            } else {
                this.row = row;
                // On a move between rows, any delegate is dropped so all reads come from the new
                // row.
                if (delegate != null) {
                    delegate = null;
                }
            }
        }
    }

    int getRow()
    {
        return row;
    }

    /**
     * This copies every delegate property straight into the row through the mapper, bypassing the
     * editability checks and events of the normal setters. Properties the table cannot map or
     * convert are skipped. The delegate is dropped at the end, which makes the row the source of
     * truth.
     */
    private void moveToTable()
    {
        List<String> list = new ArrayList<>(delegate.getPropertyNames());
        // move ID to the end of list, so the id will be set last.
        list.remove(list.indexOf(ID_PROPERTY));
        // The ID is put back at the end only when non-null, so a null ID is never written to the
        // row.
        if (delegate.getProperty(ID_PROPERTY) != null) {
            list.add(ID_PROPERTY);
        }

        // Do not use the standard setters because they will check the validity
        // of properties.
        for (String i : list) {
            try {
                getTableModel().getActivityMapperInternal()
                    .setProperty(i, row, delegate.getProperty(i));
            } catch (IlvConvertException ignore) {
                // this is normal the property may not be known by the table
                logger.debug("this is normal the property {} may not be known by the table",
                             i, ignore);
            } catch (IlvTableModelMappingException ignore) {
                // this is normal the property may not be known by the table
                logger.debug("this is normal the property {} may not be known by the table",
                             i, ignore);
            }
        }
        delegate = null;
    }

    /**
     * Does nothing if a delegate already exists. Each property name the mapper supports is read
     * through getStandardProperty, so values like duration and timeInterval come from the getters.
     * The new delegate is assigned only after the loop, so reads during the copy still go to the
     * table.
     */
    void materialize()
    {
        if (delegate != null)
            return;
        IlvGeneralActivity a = createGeneralActivity();
        for (Iterator<String> i = propertyNameIterator(); i.hasNext();) {
            String s = i.next();
            a.setProperty(s, getStandardProperty(s));
        }
        delegate = a;
    }

    /**
     * Returns the property that is associated with the specified name.
     * 
     * @param propertyName
     *            The name of the property being sought.
     * @return The activity's property that is associated with the specified
     *         name or null if this activity does not have a property associated
     *         with the specified name.
     */
    @Override
    public Object getProperty(String propertyName)
    {
        // In table mode reads are routed through getStandardProperty. A detached activity with no
        // delegate has no properties and returns null.
        if (delegate == null && row != -1) {
            return getStandardProperty(propertyName);

        } else if (delegate != null) {
            return delegate.getProperty(propertyName);
        }

        return null;
    }

    /**
     * Sets the property that is associated with the specified name.
     * 
     * @param propertyName
     *            The name with which the property is associated.
     * @param propertyValue
     *            The property value to be set.
     * @return The previous property's value.
     */
    @Override
    public Object setProperty(String propertyName, Object propertyValue)
    {
        IlvTimeInterval before;
        // The time-property set must exist before the membership test below.
        if (!timePropertiesCached) {
            getTimeProperties(); // cache timePropertySet
        }
        boolean bTimeProperty = (timePropertySet != null) &&
                                timePropertySet.contains(propertyName);
        // The interval is captured only when the property feeds the derived interval, since only
        // then can the write move it.
        before = (bTimeProperty) ? getTimeInterval() : null;

        Object oldValue;
        if (delegate == null && row != -1) {
            if (!isRowPropertyEditable(propertyName)) {
                // In table mode a non-editable property is not written and fires no events. The
                // call returns the current value.
                return getProperty(propertyName); // property not editable
            } else {
                // Standard names are routed to their typed setters, and other names go through the
                // vetoable user-property path.
                oldValue = setStandardProperty(propertyName, propertyValue);
            }
        } else {
            if (delegate == null) { // lazy delegate
                // The delegate is created lazily, so a detached activity stores properties without
                // a table.
                delegate = createGeneralActivity();
            }
            oldValue = delegate.setProperty(propertyName, propertyValue);
        }

        // A write to a time property can move the derived interval. For example, with time
        // properties {"a", "b"} at times 2 and 9 the interval is [2, 9]. Setting b to 12 gives [2,
        // 12], so an about-to-change event with a clone is fired, then a changed event carrying
        // [2, 9].
        if (bTimeProperty) {
            IlvTimeInterval after = getTimeInterval();
            if (!Objects.equals(before, after)) {
                fireTimeIntervalAboutToChange((after != null) ? (IlvTimeInterval) after.clone() : null);
                fireTimeIntervalChanged(before);
            }
        }

        return oldValue;
    }

    /**
     * Returns the list of the activity's property names.
     * 
     * @return The iterator of property names.
     */
    @Override
    public Iterator<String> propertyNameIterator()
    {
        // In table mode this lists every name the mapper supports, not only those that have
        // values.
        if (delegate == null && row != -1) {
            return getTableModel().getActivityMapperInternal()
                .getSupportedPropertyNames()
                .iterator();
        } else if (delegate != null) {
            return delegate.propertyNameIterator();
        } else {
            return IlvCollections.emptyIterator();
        }
    }

    /**
     * Anything outside the fixed standard names counts as a user property, including "parentID". A
     * null name compares unequal to every entry and so also returns true.
     */
    @Override
    public boolean isUserProperty(String propertyName)
    {
        for (String p : standardProperties) {
            if (p.equals(propertyName)) {
                return false;
            }
        }
        return true;

    }

    /**
     * Standard names go through the getters, so derived values such as duration and timeInterval
     * are computed from the row. Any other name is read from its raw column, and an unmapped name
     * yields null.
     */
    private Object getStandardProperty(String propertyName)
    {
        if (ID_PROPERTY.equals(propertyName)) {
            return getID();
        } else if (NAME_PROPERTY.equals(propertyName)) {
            return getName();
        } else if ("startTime".equals(propertyName)) {
            return getStartTime();
        } else if ("endTime".equals(propertyName)) {
            return getEndTime();
        } else if (DURATION_PROPERTY.equals(propertyName)) {
            return getDuration();
        } else if (TIME_INTERVAL_PROPERTY.equals(propertyName)) {
            return getTimeInterval();
        } else if ("timeProperties".equals(propertyName)) {
            return getTimeProperties();
        }

        return getPropertyOrNull(propertyName);
    }

    /**
     * A property the mapper does not map is treated as null rather than as an error.
     */
    private Object getPropertyOrNull(String propertyName)
    {
        try {
            return getTableProperty(propertyName);
        } catch (IlvTableModelMappingException e) {
            logger.debug("normal we consider this ({}) as a null object",
                         propertyName, e);
        }
        return null;
    }

    /**
     * A conversion failure is fatal for standard properties and becomes null for user properties.
     * Mapping exceptions are left to the caller.
     */
    private Object getTableProperty(String propertyName)
        throws IlvTableModelMappingException
    {
        try {
            Object value = getTableModel()
                .getActivityMapperInternal()
                .getProperty(propertyName, row);
            return value;
        } catch (IlvConvertException e) {
            if (!isUserProperty(propertyName)) {
                String msg = "IlvTableModelAdapter for activities is not correctly configured";
                throw new IlvErrorConstants.MappingException(msg, propertyName, e);
            }
            return null;
        }
    }

    /**
     * Each standard name is dispatched to its typed setter after a type check that throws
     * IllegalArgumentException on mismatch. For time values, null is turned into epoch or zero
     * rather than stored. The method returns the previous value when given null, and returns the
     * argument otherwise.
     */
    private Object setStandardProperty(String propertyName, Object obj)
    {
        if (ID_PROPERTY.equals(propertyName)) {
            if (obj == null) {
                String oldValue = getID();
                setID(null);
                return oldValue;
            } else {
                setID(obj.toString());
                return obj;
            }
        } else if (NAME_PROPERTY.equals(propertyName)) {
            if (obj == null) {
                String oldValue = getName();
                setName(null);
                return oldValue;
            } else {
                setName(obj.toString());
                return obj;
            }
        } else if ("startTime".equals(propertyName)) {
            if (obj == null) {
                Date oldValue = getStartTime();
                // A null start is stored as the epoch date, not as null.
                setStartTime(zeroDate);
                return oldValue;
            }
            if (!(obj instanceof Date)) {
                throw new IllegalArgumentException("Set \"" +
                                                   propertyName + "\", " + obj +
                                                   " is not a Date");
            }
            setStartTime((Date) obj);
            return obj;

        } else if ("endTime".equals(propertyName)) {
            if (obj == null) {
                Date oldValue = getEndTime();
                setEndTime(zeroDate);
                return oldValue;
            }
            if (!(obj instanceof Date)) {
                throw new IllegalArgumentException("Set \"" +
                                                   propertyName + "\", " + obj +
                                                   " is not a Date");
            }
            setEndTime((Date) obj);
            return obj;

        } else if (DURATION_PROPERTY.equals(propertyName)) {
            if (obj == null) {
                IlvDuration oldValue = getDuration();
                // A null duration is stored as a zero-length duration.
                setDuration(zeroDuration);
                return oldValue;
            }
            if (!(obj instanceof IlvDuration)) {
                throw new IllegalArgumentException("Set \"" +
                                                   propertyName + "\", " + obj +
                                                   " is not an IlvDuration");
            }
            setDuration((IlvDuration) obj);
            return obj;

        } else if (TIME_INTERVAL_PROPERTY.equals(propertyName)) {
            if (obj == null) {
                IlvTimeInterval oldValue = getTimeInterval();
                // A null interval becomes an empty interval from epoch to epoch.
                setTimeInterval(new IlvTimeInterval(zeroDate, zeroDate));
                return oldValue;
            }
            if (!(obj instanceof IlvTimeInterval)) {
                throw new IllegalArgumentException("Set \"" +
                                                   propertyName + "\", " + obj +
                                                   " is not an IlvTimeInterval");
            }
            setTimeInterval((IlvTimeInterval) obj);
            return obj;

        } else if ("timeProperties".equals(propertyName)) {
            // Null passes this check so that it can clear the time properties.
            if (obj != null && !(obj instanceof String[])) {
                throw new IllegalArgumentException("New value for \"" +
                                                   propertyName +
                                                   "\" is not a an array of strings");
            }
            String[] old = getTimeProperties();
            setTimeProperties((String[]) obj);
            return (obj != null) ? obj : old;
        }

        // Names that are not standard fall through to user-property storage in the row.
        return setUserProperty(propertyName, obj);
    }

    private Object setUserProperty(String propertyName, Object propertyValue)
    {
        // A write that changes nothing is skipped without events: both values null, or the new
        // value equal to the old. For example, writing "x" over "x" returns "x" at once.
        Object old = getProperty(propertyName);
        if (propertyValue == null) {
            if (old == null) {
                return null; // no need to store the null value
            }
        } else {
            if (propertyValue.equals(old)) {
                return propertyValue; // no need to store the same value
            }
        }

        ActivityUserPropertyEvent e = firePropertyAboutToChange(propertyName,
                                                                old,
                                                                propertyValue);
        if (e.isVetoed()) {
            // A veto leaves the column untouched and returns the old value.
            return old;
        }

        // A listener may substitute the value, and the substitute is what gets stored and
        // reported.
        Object newValue = e.getNewValue();

        setTableProperty(propertyName, newValue);
        // The result is the stored value, or the old value when null was stored.
        Object result = (newValue == null) ? old : newValue;

        firePropertyChanged(propertyName, old, newValue);

        return result;
    }

    private void setTableProperty(String propertyName, Object value)
    {
        // Writing "timeProperties" invalidates the cache, so the next getTimeProperties reloads it
        // from the row.
        if ("timeProperties".equals(propertyName)) {
            timePropertiesCached = false;
        }
        // The model is flagged as modifying its table around the write, so it ignores the table event
        // of this write.
        getTableModel().setModifyingTable(true);
        try {
            // Mapping and conversion failures are logged at debug level and otherwise ignored, so
            // a column the table lacks makes the write a no-op.
            getTableModel().getActivityMapperInternal()
                .setProperty(propertyName, row, value);
        } catch (IlvConvertException exc) {
            logger.debug("this is normal the property ({}) may not be known by the table",
                         propertyName, exc);
        } catch (IlvTableModelMappingException exc) {
            logger.debug("this is normal the property ({}) may not be known by the table",
                         propertyName, exc);
        }
        getTableModel().setModifyingTable(false);
    }

    // called by the table model
    void onPropertyChanged(String propertyName, Object oldValue, Object newValue)
    {
        // Called for changes made on the table side. An ID change is rejected outright, and a name
        // change fires only the changed event.
        if (propertyName.equals(ID_PROPERTY)) {
            throw new IllegalArgumentException("should not happen");
        } else if (propertyName.equals(NAME_PROPERTY)) {
            fireNameChanged((String) oldValue);
        } else if (propertyName.equals(TIME_INTERVAL_PROPERTY) ||
                   propertyName.equals("startTime") ||
                   propertyName.equals("endTime")) {
            // A time-column change discards the cached interval so the next read reloads it. The
            // old value reported is the prior cache, which is null if the interval was never
            // loaded.
            IlvTimeInterval old = cachedTimeInterval;
            cachedTimeInterval = null;
            fireTimeIntervalChanged(old);
        } else {
            // Other columns are reported as user-property changes with the values the model
            // supplies.
            firePropertyChanged(propertyName, oldValue, newValue);
        }
    }

    protected ActivityUserPropertyEvent firePropertyAboutToChange(String propertyName,
                                                                  Object oldValue,
                                                                  Object newValue)
    {
        // Built with true as the last argument, whereas firePropertyChanged passes false. Callers
        // read isVetoed and getNewValue from the returned event after listeners have run.
        ActivityUserPropertyEvent event = new ActivityUserPropertyEvent(this,
                                                                        propertyName,
                                                                        oldValue,
                                                                        newValue,
                                                                        true);
        fireEvent(event);
        return event;
    }

    protected void firePropertyChanged(String propertyName, Object oldValue,
                                       Object newValue)
    {
        ActivityUserPropertyEvent event = new ActivityUserPropertyEvent(this,
                                                                        propertyName,
                                                                        oldValue,
                                                                        newValue,
                                                                        false);
        fireEvent(event);
    }

    private IlvGeneralActivity createGeneralActivity()
    {
        // The placeholder delegate has a null ID and name and an empty interval at the current
        // time. Callers then overwrite whichever field they were setting.
        return new IlvGeneralActivity(null, null, new IlvTimeInterval(new Date(),
                                                                      new Date()));
    }

}
