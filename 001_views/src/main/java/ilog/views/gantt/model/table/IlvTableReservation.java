/*
 * Represents a Gantt reservation that is backed either by one row of a table model or, while it
 * has no row, by a private IlvGeneralReservation. Each accessor checks the backing first: with
 * generalReservation null and rowIndex not -1 it uses the model's reservation mapper, otherwise
 * the general reservation, and with neither it returns null. setRowIndex, driven by the model,
 * moves buffered properties into the table on insertion and copies them back on removal. The
 * activity and resource are stored in the table as ID strings and resolved through the model.
 * Table writes are preceded by vetoable events and followed by changed events.
 */
package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.model.IlvAbstractReservation;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.gantt.model.general.ReservationUserPropertyEvent;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.Collection;
import java.util.Iterator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to map a row from an IlvTableModel to an
 * IlvReservation.
 * @see IlvTableGanttModel
 */
public class IlvTableReservation extends IlvAbstractReservation implements
        IlvUserPropertyHolder {

    /**
     * A constant used to map a table column to the "activity" property of a
     * reservation.
     */
    public static final String ACTIVITY_PROPERTY = "activity";

    /**
     * A constant used to map a table column to the "resource" property of a
     * reservation.
     */
    public static final String RESOURCE_PROPERTY = "resource";

    /**
     * A constant used to map a table column to the activity property of a
     * reservation. The column must contain a String that corresponds to the
     * unique ID of the activity.
     */
    public static final String ACTIVITY_ID_PROPERTY = "activityID";

    /**
     * A constant used to map a table column to the resource property of a
     * reservation. The column must contain a String that corresponds to the
     * unique ID of the resource.
     */
    public static final String RESOURCE_ID_PROPERTY = "resourceID";

    /**
     * Names that isUserProperty reports as non-user; the ID column names count as user properties.
     */
    private static final String[] reservedPropertyNames = {ACTIVITY_PROPERTY,
            RESOURCE_PROPERTY};

    /**
     * Row in the reservation table, or -1 while detached.
     */
    private int rowIndex = -1;
    /**
     * Buffer for resource, activity and properties while detached; null whenever a table row backs
     * the object.
     */
    private IlvGeneralReservation generalReservation;

    private static final Logger logger = LoggerFactory.getLogger(IlvTableReservation.class);

    /**
     * Used by the model for an existing row, so all accessors read the table from the start.
     */
    IlvTableReservation(IlvTableGanttModel tgm, int rowIndex) {
        setGanttModelImpl(tgm);
        this.rowIndex = rowIndex;
    }

    /**
     * Creates a proxy that maps a reservation to a row.
     * The row index of the resulting reservation is initially set to -1.
     */
    public IlvTableReservation(IlvResource resource, IlvActivity activity) {
        // Detached state: values stay in the general reservation until the model assigns a row.
        generalReservation = new IlvGeneralReservation(resource, activity);
    }

    private IlvTableGanttModel getTableGanttModel() {
        return (IlvTableGanttModel) getGanttModel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvActivity getActivity() {
        // In table mode the activityID column holds an ID string, which the model resolves to an
        // activity; a mapping failure is rethrown as an IlvErrorConstants.MappingException.
        if (generalReservation == null && rowIndex != -1) {
            try {
                return getTableGanttModel().findActivity(
                                   (String) getTableProperty(ACTIVITY_ID_PROPERTY));
            } catch (IlvTableModelMappingException ex) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for reservations is not correctly configured",
                                                             ex.getPropertyName(), ex);
            }
        }
        // Detached: the buffered activity, or null when neither backing exists.
        return (generalReservation == null) ? null : generalReservation.getActivity();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IlvResource getResource() {
        // Same ID lookup through the resourceID column.
        if (generalReservation == null && rowIndex != -1) {
            try {
                return getTableGanttModel().findResource((String)
                                                          getTableProperty(RESOURCE_ID_PROPERTY));
            } catch (IlvTableModelMappingException ex) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for reservations is not correctly configured",
                                                             ex.getPropertyName(), ex);
            }
        }
        return (generalReservation == null) ? null : generalReservation.getResource();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResource(IlvResource resource) {
        // Identity comparison: passing the current resource instance returns before validation or
        // events.
        IlvResource oldResource = getResource();
        if (resource == oldResource) {
            return;
        }
        // Without a model the resource only has to be non-null; with a model it must be a member
        // of that model.
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            IlvGanttModelUtil.checkValidNonNullResource(resource);
        } else {
            IlvGanttModelUtil.checkValidMemberResource(resource, ganttModel);
        }
        // In table mode a non-editable resourceID column makes the call a silent no-op, and a veto
        // cancels it.
        if (generalReservation == null && rowIndex != -1) {
            if (!isRowPropertyEditable(RESOURCE_ID_PROPERTY)) {
                return;
            }
            ReservedResourceEvent ae = fireReservedResourceAboutToChange(resource);
            if (ae.isVetoed()) {
                return;
            }
            // Writes the ID of the resource the event ends with, so a listener's substitute
            // resource is the one stored.
            writeTableProperty(RESOURCE_ID_PROPERTY, ae.getNewResource().getID());
            fireReservedResourceChanged(oldResource);
        } else {
            // An empty detached object gets a buffer; getActivity returns null in that state, so
            // the buffer starts with no activity.
            if (generalReservation == null) {
                generalReservation = new IlvGeneralReservation(null, this.getActivity());
            }
            generalReservation.setResource(resource);
        }
    }

    /**
     * The reservation mapper decides editability for each row.
     */
    private boolean isRowPropertyEditable(String propertyName) {
        return getTableGanttModel().getReservationMapperInternal().isPropertyEditable(propertyName, rowIndex);
    }

    /**
     * Model callback for insert, move or removal: -1 to 3 pushes buffered values into row 3, 3 to
     * 8 only renumbers, and 8 to -1 copies row 8 into a new buffer.
     */
    void setRowIndex(int index) {
        if (index != rowIndex) {
            if (index != -1) // the object is inserted
            {
                if (rowIndex == -1) {
                    // change from -1 to anything else
                    rowIndex = index;
                    transferPropertiesToTable();
                } else {
                    // change from anything else to anything else.
                    rowIndex = index;
                    // A moved reservation keeps its data in the table, so any buffer is dropped.
                    if (generalReservation != null) {
                        generalReservation = null;
                    }
                }
            } else // the object is removed
            // change from anything to -1
            {
                // Must precede the reset to -1, because reading the row requires a valid rowIndex.
                copyFromTable();
                rowIndex = index;
            }
        }
    }

    int getRowIndex() {
        return rowIndex;
    }

    /**
     * Requires generalReservation to be set; names the table cannot store are logged and skipped,
     * so they are not kept once the buffer is cleared.
     */
    private void transferPropertiesToTable() {
        String name;
        Iterator<String> it = generalReservation.propertyNameIterator();
        while (it.hasNext()) {
            name = it.next();
            try {
                getTableGanttModel().getReservationMapperInternal().setProperty(
                        name,
                        rowIndex,
                        generalReservation.getProperty(name));
            } catch (IlvConvertException ice) {
                logger.debug("this is normal the property ({}) may not be known by the table", name, ice);
            } catch (IlvTableModelMappingException mme) {
                logger.debug("this is normal the property ({}) may not be known by the table", name, mme);
            }
        }
        generalReservation = null;
    }

    /**
     * Returns at once if a buffer already exists.
     */
    void copyFromTable() {
        if (generalReservation != null) {
            return;
        }
        String name;
        // Resource and activity are resolved from their ID columns before rowIndex is cleared.
        IlvGeneralReservation p = new IlvGeneralReservation(this.getResource(), this.getActivity());
        Iterator<String> it = propertyNameIterator();
        while (it.hasNext()) {
            name = it.next();
            // Both were passed to the constructor, so they are not copied again as properties.
            if (!name.equals(ACTIVITY_PROPERTY) && !name.equals(RESOURCE_PROPERTY)) {
                p.setProperty(name, readTableProperty(name));
            }
        }
        generalReservation = p;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getProperty(String name) {
        // Table mode reads the row, detached mode the buffer, and with neither every property is
        // null.
        if (generalReservation == null && rowIndex != -1) {
            return readTableProperty(name);
        }
        return (generalReservation == null) ? null : generalReservation.getProperty(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object setProperty(String name, Object value) {
        if (generalReservation == null && rowIndex != -1) {
            // A property that is not editable is not written; its current value is returned.
            if (!isRowPropertyEditable(name)) {
                return getProperty(name);
            }
            return applyProperty(name, value);
        }
        // The first write on an empty detached object creates a buffer with no resource and no
        // activity.
        if (generalReservation == null) {
            generalReservation = new IlvGeneralReservation(null, null);
        }
        return generalReservation.setProperty(name, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Iterator<String> propertyNameIterator() {
        if (generalReservation == null && rowIndex != -1) {
            // The mapper's supported names plus the activity and resource names, which
            // readTableProperty resolves from ID columns.
            Collection<String> names =
                            getTableGanttModel().getReservationMapperInternal().getSupportedPropertyNames();
            names.add(ACTIVITY_PROPERTY);
            names.add(RESOURCE_PROPERTY);
            return names.iterator();
        }
        return (generalReservation == null) ? IlvCollections.emptyIterator() : generalReservation.propertyNameIterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isUserProperty(String propertyName) {
        // Any name other than the two reserved ones, null included, is a user property.
        for (int i = 0; i < reservedPropertyNames.length; i++) {
            if (reservedPropertyNames[i].equals(propertyName)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reserved names go through the typed getters so IDs are resolved to objects; any other name
     * comes from its mapped column, and a mapping failure yields null.
     */
    private Object readTableProperty(String name) {
        if (ACTIVITY_PROPERTY.equals(name)) {
            return getActivity();
        }
        if (RESOURCE_PROPERTY.equals(name)) {
            return getResource();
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
     * null; mapping exceptions propagate.
     */
    private Object getTableProperty(String name)
        throws IlvTableModelMappingException {
        try {
            return getTableGanttModel().getReservationMapperInternal().getProperty(name, rowIndex);
        } catch (IlvConvertException ice) {
            if (!isUserProperty(name)) {
                throw new IlvErrorConstants.MappingException("IlvTableModelAdapter for reservations is not correctly configured", name, ice);
            }
            return null;
        }
    }

    /**
     * Called only in table mode after the editability check; it returns the value now in effect,
     * and the old value if a listener vetoes or clears the change.
     */
    private Object applyProperty(String name, Object newValue) {
        if (ACTIVITY_PROPERTY.equals(name)) {
            throw new IllegalArgumentException("Set \"" + name
                                               + "\" not supported");
        } else if (RESOURCE_PROPERTY.equals(name)) {
            // A reservation always needs a resource, so null is rejected outright instead of being
            // treated as a removal.
            if (newValue == null) {
                throw new IllegalArgumentException("Set \"" + name
                                                   + "\", cannot be null");
            } else if (newValue instanceof IlvResource) {
                setResource((IlvResource) newValue);
                return newValue;
            } else {
                throw new IllegalArgumentException("Set \"" + name + "\", "
                                                   + newValue
                                                   + " is not an IlvResource");
            }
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
        // Listeners may veto or replace the new value before anything is written.
        ReservationUserPropertyEvent p = fireUserPropertyAboutToChange(name,
                                                                       oldValue,
                                                                       newValue);
        if (p.isVetoed()) {
            return oldValue;
        }
        Object eventNewValue = p.getNewValue();
        // The value from the event, not the argument, is written and reported.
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

    /**
     * The model is flagged as updating the table around the mapper write and unflagged afterwards;
     * a property the table does not know is logged and ignored.
     */
    private void writeTableProperty(String name, Object value) {
        getTableGanttModel().setModifyingTable(true);
        try {
            getTableGanttModel().getReservationMapperInternal().setProperty(name, rowIndex, value);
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
        // Called by the model for changes made in the table: a resource change fires only the
        // reserved-resource event, while any other column fires a user property event.
        if (propertyName.equals(RESOURCE_PROPERTY)) {
            fireReservedResourceChanged((IlvResource) oldProperty);
        } else {
            fireUserPropertyChanged(propertyName, oldProperty, newProperty);
            // A resourceID column change also counts as a resource change, so it fires both
            // events.
            if (propertyName.equals(RESOURCE_ID_PROPERTY)) {
                fireReservedResourceChanged(getTableGanttModel().findResource((String) oldProperty));
            }
        }
    }

    private ReservationUserPropertyEvent fireUserPropertyAboutToChange(String name, Object oldValue,
                                                                       Object newValue) {
        ReservationUserPropertyEvent p;
        // The true flag marks a vetoable event that the caller checks after dispatch.
        p = new ReservationUserPropertyEvent(this, name, oldValue,
                                             newValue, true);

        fireEvent(p);
        return p;
    }

    private void fireUserPropertyChanged(String name, Object oldValue, Object newValue) {
        ReservationUserPropertyEvent p;
        // Same event with the flag false, announcing a finished change.
        p = new ReservationUserPropertyEvent(this, name, oldValue,
                                             newValue, false);
        fireEvent(p);
    }
}
