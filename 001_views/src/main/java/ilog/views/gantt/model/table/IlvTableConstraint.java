/*
 * Represents a Gantt constraint that is backed either by one row of a table model or, while it has
 * no row, by a private IlvGeneralConstraint. Every getter and setter first checks which one backs
 * it. If generalConstraint is null and rowIndex is not -1, values go through the model's
 * constraint mapper. Otherwise they go to the general constraint, and when neither exists,
 * defaults are returned. The owning model switches modes through setRowIndex, which pushes
 * buffered properties into the table on insertion and pulls them back out on removal. Table writes
 * fire a vetoable about-to-change event first and a changed event after.
 */
package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ConstraintTypeEvent;
import ilog.views.gantt.model.IlvAbstractConstraint;
import ilog.views.gantt.model.general.ConstraintUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Links a constraint to one row of the model's constraint table; as an IlvUserPropertyHolder it
 * lets callers separate reserved names from user ones through isUserProperty.
 */
public class IlvTableConstraint extends IlvAbstractConstraint
    implements IlvUserPropertyHolder {

    /**
     * A constant used to map a table column to the "type" property of a
     * constraint.
     */
    public static final String TYPE_PROPERTY   = "constraintType";

    /**
     * A constant used to map a table column to the "fromActivity" property
     * of a constraint.
     */
    public static final String FROM_ACTIVITY_PROPERTY = "fromActivity";

    /**
     * A constant used to map a table column to the "toActivity" property
     * of a constraint.
     */
    public static final String TO_ACTIVITY_PROPERTY = "toActivity";

    /**
     * A constant used to map a table column to the fromActivity property of
     * a constraint. The column must contain a String that corresponds to the
     * unique ID of an activity.
     */
    public static final String FROM_ACTIVITY_ID_PROPERTY
    = "fromActivityID";

    /**
     * A constant used to map a table column to the "toActivity" property of
     * a constraint. The column must contain a String that corresponds to the
     * unique ID of an activity.
     */
    public static final String TO_ACTIVITY_ID_PROPERTY
    = "toActivityID";

    /**
     * Names that isUserProperty reports as non-user; the ID column names are not in this list, so
     * they count as user properties.
     */
    private static final String[] reservedPropertyNames = { TYPE_PROPERTY,
                               FROM_ACTIVITY_PROPERTY, TO_ACTIVITY_PROPERTY };

    /**
     * Row in the constraint table, or -1 while detached; together with generalConstraint it
     * decides where values are read and written.
     */
    private int rowIndex               = -1;
    /**
     * Holds activities, type and properties while detached; it is null whenever the object is
     * backed by a table row.
     */
    private IlvGeneralConstraint generalConstraint;

    private static final Logger logger =
        LoggerFactory.getLogger(IlvTableConstraint.class);


    /**
     * Used by the model for an existing row: no general constraint is created, so every accessor
     * reads the table at once.
     */
    IlvTableConstraint(IlvTableGanttModel tgm, int rowIndex) {
        setGanttModelImpl(tgm);
        this.rowIndex = rowIndex;
    }

    /**
     * Creates a proxy that maps a constraint to a row.
     * The row index of the resulting constraint is initially set to -1.
     */
    public IlvTableConstraint(IlvActivity fromActivity,
                               IlvActivity toActivity, IlvConstraintType type) {
        // Detached state: values stay in the general constraint until setRowIndex attaches the
        // object and copies them into the table.
        generalConstraint = new IlvGeneralConstraint(fromActivity, toActivity, type);
    }

    /**
     * The cast assumes the owning model is an IlvTableGanttModel; all mapper lookups depend on it.
     */
    private IlvTableGanttModel getTableGanttModel() {
        return (IlvTableGanttModel) getGanttModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvActivity getFromActivity() {
        // In table mode the row stores only the source activity's ID in the fromActivityID column,
        // and the model resolves it to an activity; a mapping failure is rethrown as an
        // IlvErrorConstants.MappingException.
        if (generalConstraint == null && rowIndex != -1) {
            try {
                return getTableGanttModel().findActivity((String)
                                  getTableProperty(FROM_ACTIVITY_ID_PROPERTY));
            } catch (IlvTableModelMappingException ex) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for constraints is not correctly configured",
                                                             ex.getPropertyName(), ex);
            }
        }
        // Detached: the general constraint's activity, or null when neither backing exists.
        return (generalConstraint == null) ? null : generalConstraint.getFromActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvActivity getToActivity() {
        // Same ID lookup as getFromActivity, through the toActivityID column.
        if (generalConstraint == null && rowIndex != -1) {
            try {
                return getTableGanttModel().findActivity((String)
                                 getTableProperty(TO_ACTIVITY_ID_PROPERTY));
            } catch (IlvTableModelMappingException ex) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for constraints is not correctly configured",
                                                             ex.getPropertyName(), ex);
            }
        }
        return (generalConstraint == null) ? null : generalConstraint.getToActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvConstraintType getType() {
        if (generalConstraint == null && rowIndex != -1) {
            try {
                // The mapped column value is cast directly, so the column must yield
                // IlvConstraintType objects.
                return (IlvConstraintType) getTableProperty(TYPE_PROPERTY);
            } catch (IlvTableModelMappingException ex) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for constraints is not correctly configured",
                                                             ex.getPropertyName(), ex);
            }
        }
        // With no backing at all the type defaults to START_END, which is also the type a lazily
        // created general constraint starts with.
        return (generalConstraint == null) ? IlvConstraintType.START_END : generalConstraint.getType();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setType(IlvConstraintType type) {
        // In table mode a non-editable type column makes the call a silent no-op, and a vetoed
        // about-to-change event cancels it; listeners may also replace the value, which is why
        // ae.getNewType() is written instead of type.
        if (generalConstraint == null && rowIndex != -1) {
            if (!isRowPropertyEditable(TYPE_PROPERTY)) {
                return;
            }
            IlvConstraintType oldType;
            ConstraintTypeEvent ae = fireTypeAboutToChange(type);
            if (ae.isVetoed()) {
                return;
            }
            // The old type must be read before the write overwrites the row, so that the changed
            // event carries the previous value.
            oldType = getType();
            writeTableProperty(TYPE_PROPERTY, ae.getNewType());
            fireTypeChanged(oldType);
        } else {
            // Creates a general constraint with no activities, so an empty detached object can
            // still record its type.
            if (generalConstraint == null) {
                generalConstraint = new IlvGeneralConstraint(null, null, IlvConstraintType.START_END);
            }
            generalConstraint.setType(type);
        }
    }

    /**
     * The constraint mapper decides editability for each row.
     */
    private boolean isRowPropertyEditable(String propertyName) {
        return getTableGanttModel().getConstraintMapperInternal().isPropertyEditable(propertyName, rowIndex);

    }

    /**
     * Called by the model when the constraint is inserted, moved or removed: for example, -1 to 5
     * pushes buffered values into row 5, 5 to 7 only renumbers, and 7 to -1 copies row 7 into a
     * general constraint.
     */
    void setRowIndex(int index) {
        if (index != rowIndex) {
            if (index != -1) {
                if (rowIndex == -1) {
                    // change from -1 to anything else
                    rowIndex = index;
                    transferPropertiesToTable();
                } else {
                    // change from anything else to anything else.
                    rowIndex = index;
                    // A moved constraint keeps its data in the table, so any general constraint is
                    // dropped.
                    if (generalConstraint != null) {
                        generalConstraint = null;
                    }
                }
            } else // the object is removed
            // change from anything to -1
            {
                // Must run before rowIndex becomes -1, because copyFromTable reads through the
                // table-mode branches, which test rowIndex.
                copyFromTable();
                rowIndex = index;
            }
        }
    }

    int getRowIndex() {
        return rowIndex;
    }

    /**
     * Requires generalConstraint to be set; each property is offered to the mapper, and names the
     * table has no column for are logged and skipped, so they are not kept once the buffer is
     * cleared below.
     */
    private void transferPropertiesToTable() {
        String name;
        Iterator<String> it = generalConstraint.propertyNameIterator();
        while (it.hasNext()) {
            name = it.next();
            try {
                getTableGanttModel().getConstraintMapperInternal().setProperty(name, rowIndex,
                        generalConstraint.getProperty(name));
            } catch (IlvConvertException ice) {
                logger.debug("this is normal the property ({}) may not be known by the table", name, ice);
            } catch (IlvTableModelMappingException mme) {
                logger.debug("this is normal the property ({}) may not be known by the table", name, mme);
            }
        }
        // Clearing the buffer switches every accessor to table mode.
        generalConstraint = null;
    }

    /**
     * Does nothing if a general constraint already exists, so a second call keeps the existing
     * buffer.
     */
    void copyFromTable() {
        if (generalConstraint != null) {
            return;
        }
        String name;
        // Activities are resolved from the ID columns now; START_END is only the initial type of
        // the new buffer.
        IlvGeneralConstraint p = new IlvGeneralConstraint(this.getFromActivity(),
                                                          this.getToActivity(),
                                                          IlvConstraintType.START_END);
        Iterator<String> it = propertyNameIterator();
        while (it.hasNext()) {
            name = it.next();
            // The activities were already passed to the constructor, so they are not copied again
            // as properties.
            if (!name.equals(FROM_ACTIVITY_PROPERTY) && !name.equals(TO_ACTIVITY_PROPERTY)) {
                p.setProperty(name, readTableProperty(name));
            }
        }
        generalConstraint = p;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(String name) {
        // Table mode reads the row, detached mode returns the buffered value, and with neither
        // every property is null.
        if (generalConstraint == null && rowIndex != -1) {
            return readTableProperty(name);
        }
        return (generalConstraint == null) ? null : generalConstraint.getProperty(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object setProperty(String name, Object value) {
        if (generalConstraint == null && rowIndex != -1) {
            // A property that is not editable is not written; the current value is returned
            // instead.
            if (!isRowPropertyEditable(name)) {
                return getProperty(name);
            }
            return applyProperty(name, value);
        }
        // The first write on an empty detached object creates a general constraint with no
        // activities and the START_END type.
        if (generalConstraint == null) {
            generalConstraint = new IlvGeneralConstraint(null, null, IlvConstraintType.START_END);
        }
        return generalConstraint.setProperty(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Iterator<String> propertyNameIterator() {
        if (generalConstraint == null && rowIndex != -1) {
            // The mapper's supported names plus the two activity names, which readTableProperty
            // resolves from ID columns.
            Collection<String> names =
                            getTableGanttModel().getConstraintMapperInternal().getSupportedPropertyNames();
            names.add(FROM_ACTIVITY_PROPERTY);
            names.add(TO_ACTIVITY_PROPERTY);
            return names.iterator();
        }
        // An empty detached object has no properties.
        return (generalConstraint == null) ? IlvCollections.emptyIterator() : generalConstraint.propertyNameIterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUserProperty(String propertyName) {
        // Linear scan over the three reserved names; any other name, null included, is a user
        // property.
        for (int i = 0; i < reservedPropertyNames.length; i++) {
            if (reservedPropertyNames[i].equals(propertyName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reserved names go through the typed getters, so activities are resolved from their IDs; any
     * other name is read from its mapped column, and a mapping failure for it yields null.
     */
    private Object readTableProperty(String name) {
        if (FROM_ACTIVITY_PROPERTY.equals(name)) {
            return getFromActivity();
        }
        if (TO_ACTIVITY_PROPERTY.equals(name)) {
            return getToActivity();
        }
        if (TYPE_PROPERTY.equals(name)) {
            return getType();
        }
        try {
            return getTableProperty(name);
        } catch (IlvTableModelMappingException mme) {
            logger.debug("normal we consider this ({}) as a null object", name, mme);
            return null;
        }
    }

    /**
     * Conversion failures are fatal only for reserved names, and for user properties they read as
     * null; mapping exceptions propagate to the caller.
     */
    private Object getTableProperty(String name)
        throws IlvTableModelMappingException {
        try {
            return getTableGanttModel().getConstraintMapperInternal().getProperty(name, rowIndex);
        } catch (IlvConvertException ice) {
            if (!isUserProperty(name)) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for constraints is not correctly configured", name, ice);
            }
            return null;
        }
    }

    /**
     * Called only in table mode, after the editability check; it returns the value now in effect.
     * For example, old "A" with new "A" returns "A" and fires no event, and a listener that
     * changes the new value to null makes the call return the old value.
     */
    private Object applyProperty(String name, Object newValue) {
        if (TYPE_PROPERTY.equals(name)) {
            if (newValue == null) {
                // we cannot set a null type so
                // setting a null type will set a Start To End
                // constraint type.
                IlvConstraintType ct = getType();
                setType(IlvConstraintType.START_END);
                // Returns the type that was in place before the reset.
                return ct;
            } else if (newValue instanceof IlvConstraintType) {
                setType((IlvConstraintType) newValue);
                return newValue;
            } else {
                throw new IllegalArgumentException("Set \"" + name + "\", "
                                                   + newValue
                                                   + " is not an IlvConstraintType");
            }
        }
        // note that we do not allow to set the from/to activity
        // from a constraint
        else if (FROM_ACTIVITY_PROPERTY.equals(name)) {
            // Activities come from the ID columns and cannot be reassigned through a property.
            throw new IllegalArgumentException("Set \"" + name
                                               + "\" not supported");
        } else if (TO_ACTIVITY_PROPERTY.equals(name)) {
            throw new IllegalArgumentException("Set \"" + name
                                               + "\" not supported");
        }
        // Equal values, or null over null, count as no change and fire no events.
        Object oldValue = getProperty(name);
        if (newValue == null) {
            if (oldValue == null) {
                return null; // no change - no event
            }
        } else {
            if (newValue.equals(oldValue)) {
                return newValue; // no change - no event
            }
        }
        // Listeners may veto, which leaves the old value in place, or substitute a different new
        // value.
        ConstraintUserPropertyEvent p = fireUserPropertyAboutToChange(name,
                                                                      oldValue,
                                                                      newValue);
        if (p.isVetoed()) {
            return oldValue;
        }
        Object eventNewValue = p.getNewValue();
        // The possibly substituted value is what reaches the table and the changed event.
        writeTableProperty(name, eventNewValue);
        Object nonNullNewValue = eventNewValue;
        if (nonNullNewValue == null) {
            //they're removing a property,
            //return the old value
            nonNullNewValue = oldValue;
        }
        fireUserPropertyChanged(name, oldValue, eventNewValue);
        return nonNullNewValue;
    }

    private void writeTableProperty(String name, Object value) {
        // The model is flagged as updating the table around the mapper write and unflagged
        // afterwards; a property the table does not know is logged and ignored.
        getTableGanttModel().setModifyingTable(true);
        try {
            getTableGanttModel().getConstraintMapperInternal().setProperty(name, rowIndex, value);
        } catch (IlvConvertException ice) {
            logger.debug("this is normal the property ({}) may not be known by the table", name, ice);
        } catch (IlvTableModelMappingException mme) {
            logger.debug("this is normal the property ({}) may not be known by the table", name, mme);
        }
        getTableGanttModel().setModifyingTable(false);
    }

    // Fires the change events for a property modified in the table.
    void firePropertyChanged(String propertyName, Object oldProperty,
                             Object newProperty) {
        // Called by the model for changes made in the table: a type column change becomes a type
        // event, and anything else a user property event.
        if (propertyName.equals(TYPE_PROPERTY)) {
            fireTypeChanged((IlvConstraintType) oldProperty);
        } else {
            fireUserPropertyChanged(propertyName, oldProperty, newProperty);
        }
    }

    private ConstraintUserPropertyEvent fireUserPropertyAboutToChange(String name,
                                                                      Object oldValue,
                                                                      Object newValue) {
        ConstraintUserPropertyEvent p;
        // The true flag marks a vetoable event; after dispatch the caller inspects it for a veto
        // or a replaced value.
        p = new ConstraintUserPropertyEvent(this, name, oldValue, newValue, true);
        fireEvent(p);
        return p;
    }

    private void fireUserPropertyChanged(String name, Object oldValue,
                                         Object newValue) {
        ConstraintUserPropertyEvent p;
        // Same event with the flag false, announcing a finished change.
        p = new ConstraintUserPropertyEvent(this, name, oldValue, newValue, false);
        fireEvent(p);
    }

}
