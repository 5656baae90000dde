package ilog.views.gantt.model.table;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvResourceFactory;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.model.IlvAbstractActivity;
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.gantt.model.IlvAbstractResource;
import ilog.views.gantt.model.IlvNullActivity;
import ilog.views.gantt.model.IlvNullResource;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvSelectiveIterator;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.collections.internal.IlvArrayIterator;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.data.IlvBasicTableModelMapper;
import ilog.views.util.data.IlvBasicTableModelPropertyDescriptor;
import ilog.views.util.data.IlvEnumerationTableModelPropertyDescriptor;
import ilog.views.util.data.IlvTableModel;
import ilog.views.util.data.IlvTableModelMapper;
import ilog.views.util.data.IlvTableModelMappingException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Gantt model based on {@link TableModel}s.
 * 
 * <P>
 * This class inherits listener management from {@link IlvAbstractGanttModel}.
 * 
 * <P>
 * Each time a table model event is received, the model checks if all the rows
 * are affected, in that case it refreshes itself from the data of the table
 * model.
 * 
 * <P>
 * If some of the rows are affected (but not all of them) then the
 * <code>IlvTableGanttModel</code> class does the following things depending on
 * each event:
 * <ul>
 * <li>Updating: for each row modified the corresponding activity or
 * resource is updated (the property that has been updated is updated in the
 * activity or resource as well).
 * <li>Inserting: when rows are inserted then activities or resources are
 * created for them and put into the model.
 * <li>Deleting: when rows are deleted, the corresponding activities or
 * resources are removed from the model, and the elements of the following
 * rows are refreshed.
 * </ul>
 * 
 * <P>
 * The table models are set by calling the corresponding methods of this class
 * such as {@link #setActivitiesTableModel(TableModel)} or
 * {@link #setResourcesTableModel(TableModel)}.
 * 
 * <P>
 * Just as for the table models, it is possible to set a {@link IlvTableModelMapper}
 * using the corresponding setter. For example
 * {@link #setActivityMapper(IlvTableModelMapper)} sets the activity mapper.
 * Setting a mapper removes the activities, resources, constraints or
 * reservations from the model.
 */
public class IlvTableGanttModel
        extends IlvAbstractGanttModel
        implements TableModelListener {

    private static final String cannotRemoveResourceMessage = "Cannot remove a resource";

    private static final String cannotRemoveActivityMessage = "Cannot remove an activity";

    private static final String cannotUpdateActivityMessage = "Cannot update an activity";

    private static final String cannotUpdateResourceMessage = "Cannot update a resource";

    private static final String[] activityPropertyNames = {"id", "name",
    "startTime", "endTime", "parentID"};

    private static final Class[] activityPropertyTypes = {String.class,
                                                          String.class,
                                                          Date.class,
                                                          Date.class,
                                                          String.class};

    private static final String[] resourcePropertyNames = {"id", "name",
    "quantity", "parentID"};

    private static final Class<?>[] resourcePropertyTypes = {String.class,
                                                             String.class,
                                                             float.class,
                                                             String.class};

    private static final String[] constraintPropertyNames = {"fromActivityID",
                                                             "toActivityID",
                                                             "constraintType"};

    private static final Class<?>[] constraintPropertyTypes = {
            String.class, String.class, IlvConstraintType.class };

    private static final Object[] constraintTypeValues = {
            IlvConstraintType.START_START, IlvConstraintType.START_END,
            IlvConstraintType.END_START,
            IlvConstraintType.END_END };

    private static final String[] reservationPropertyNames = {"activityID",
                                                              "resourceID"};

    private static final Class<?>[] reservationPropertyTypes = {String.class,
                                                                String.class};

    private static final IlvTableConstraint[] emptyConstraints = new IlvTableConstraint[0];

    private static final IlvTableReservation[] emptyReservations = new IlvTableReservation[0];

    private static final Runnable noOpRunnable = new Runnable() {

        public void run() {
        }
    };

    /**
     * The maximum Integer ID of the activities, used by the {@link IlvActivityFactory}.
     */
    private int maxActivityId = -1;

    /**
     * The maximum Integer ID of the resources, used by the {@link IlvResourceFactory}.
     */
    private int maxResourceId = -1;

    /**
     * Whether the model is being filled from the table models, in which case
     * no rows are written back to them.
     */
    private boolean suppressListeners = false;

    /**
     * Whether the table model is being locally modified.
     */
    private boolean modifyingTable = false;

    /**
     * Whether the last table event announced rows about to be removed.
     */
    private boolean removalAnnounced = false;

    /**
     * Whether the multiple root mode is on.
     */
    private boolean multipleRootMode;

    /**
     * The model mapper for activities.
     */
    private IlvTableModelMapper activityMapper;

    /**
     * The corresponding root activity.
     */
    private IlvAbstractActivity rootActivityState;

    /**
     * The map of ids to the states of the activities of the tree.
     */
    private HashMap<String, ActivityState> activityStates;

    /**
     * Containers for pending activities.
     */
    private LinkedList<IlvTableActivity> pendingActivities;

    /**
     * Whether the activities have been loaded.
     */
    private boolean activitiesLoaded;

    /**
     * The model mapper for resources.
     */
    private IlvTableModelMapper resourceMapper;

    /**
     * The corresponding root resource.
     */
    private IlvAbstractResource rootResource;

    /**
     * The map of ids to the states of the resources of the tree.
     */
    private HashMap<String, ResourceState> resourceStates;

    /**
     * Containers for pending resources.
     */
    private LinkedList<IlvTableResource> pendingResources;

    /**
     * Whether the resources have been loaded.
     */
    private boolean resourcesLoaded;

    /**
     * The model mapper for constraints.
     */
    private IlvTableModelMapper constraintMapper;

    /**
     * The containers for pending constraints.
     */
    private LinkedList<IlvTableConstraint> pendingConstraints;

    /**
     * A map of integers corresponding to table rows, to the known table
     * constraints.
     */
    private HashMap<Integer, IlvTableConstraint> constraintsById;

    /**
     * Contains for each activity, a HashSet containing all its outgoing
     * constraints.
     */
    private HashMap<IlvActivity, HashSet<IlvTableConstraint>> constraintsByFromActivity;

    /**
     * Contains for each activity, a HashSet containing all its incoming
     * constraints.
     */
    private HashMap<IlvActivity, HashSet<IlvTableConstraint>> constraintsByToActivity;

    /**
     * Whether the constraints have been loaded.
     */
    private boolean constraintsLoaded;

    /**
     * The model mapper for reservations.
     */
    private IlvTableModelMapper reservationMapper;

    /**
     * The containers for pending reservations.
     */
    private LinkedList<IlvTableReservation> pendingReservations;

    /**
     * A map of integers corresponding to table rows, to the known table
     * reservations.
     */
    private HashMap<Integer, IlvTableReservation> reservationsById;

    /**
     * Contains for each resource, a HashSet containing all their reservations.
     */
    private HashMap<IlvResource, HashSet<IlvTableReservation>> reservationsByResource;

    /**
     * Contains for each activity, a HashSet containing all their reservations.
     */
    private HashMap<IlvActivity, HashSet<IlvTableReservation>> reservationsByActivity;

    /**
     * Whether the reservations have been loaded.
     */
    private boolean reservationsLoaded;

    /**
     * Whether the checks should be advanced, can slow down the rendering
     * operations.
     */
    private boolean advanceCheckEnabled = false;

    private ResourceBundle resourceBundle;

    private static final Logger logger = LoggerFactory.getLogger(IlvTableGanttModel.class);

    /**
     * Constructs a <code>IlvTableGanttModel</code>.
     */
    public IlvTableGanttModel() {
        super();
        resetAll();
    }

    /**
     * Constructs a <code>IlvTableGanttModel</code> with the given table
     * models.
     * 
     * <P>
     * This method will construct the default mappers.
     * @param activitiesModel   the activities model {@link TableModel}.
     * @param resourcesModel    the resources model {@link TableModel}.
     * @param constraintsModel the constraints model {@link TableModel}.
     * @param reservationsModel    the reservations model {@link TableModel}.
     */
    public IlvTableGanttModel(TableModel activitiesModel,
            TableModel resourcesModel, TableModel constraintsModel,
            TableModel reservationsModel) {
        super();
        activityMapper = new IlvTableModelMapper(activitiesModel);
        resourceMapper = new IlvTableModelMapper(resourcesModel);
        constraintMapper = new IlvTableModelMapper(constraintsModel);
        reservationMapper = new IlvTableModelMapper(reservationsModel);
        resetAll();
    }

    /**
     * Constructs a <code>IlvTableGanttModel</code> with the given mappers.
     * @param activityMapper    the mapper for activities.
     * @param resourceMapper    the mapper for resources.
     * @param constraintMapper  the mapper for constraints.
     * @param reservationMapper     the mapper for reservations.
     * @exception IlvTableModelMappingException if the mappings are incomplete.
     */
    public IlvTableGanttModel(IlvTableModelMapper activityMapper,
                              IlvTableModelMapper resourceMapper,
                              IlvTableModelMapper constraintMapper,
                              IlvTableModelMapper reservationMapper)
            throws IlvTableModelMappingException {
        super();
        this.activityMapper = activityMapper;
        this.resourceMapper = resourceMapper;
        this.constraintMapper = constraintMapper;
        this.reservationMapper = reservationMapper;
        resetAll();
        initializeMapping();
    }

    /**
     * Configures a hierarchy chart so that it can use the model.
     * <p>
     * This method will put an activity, a resource, a constraint and a
     * reservation factory into the chart.
     * 
     * @see #configureHierarchyChart(IlvHierarchyChart, boolean)
     * @param chart the hierarchy chart.
     */
    public void configureHierarchyChart(IlvHierarchyChart chart) {
        configureHierarchyChart(chart, false);
    }

    /**
     * Configures a hierarchy chart with optional activity and resource
     * factories that do not set ids.
     * 
     * @param chart the hierarchy chart.
     * @param noIds if <code>true</code>, the ids are not set.
     */
    public void configureHierarchyChart(IlvHierarchyChart chart, boolean noIds) {
        if (resourceBundle == null) {
            resourceBundle = IlvResourceUtil.getBundle("ilog.views.gantt.model.resources.messages",
                                                       IlvLocaleUtil.getCurrentLocale(),
                                                       IlvTableGanttModel.class.getClassLoader());
        }

        chart.setActivityFactory(new ActivityFactory(noIds));
        chart.setResourceFactory(new ResourceFactory(noIds));
        chart.setConstraintFactory(new ConstraintFactory());
        chart.setReservationFactory(new ReservationFactory());
    }

    /**
     * Sets whether the main properties of the elements read from the table
     * models are read once when the elements are inserted, so that wrong data
     * is detected early.
     *  @param enableCheck Flag to enable the advanced checks.
     * @see #isAdvanceCheckEnabled()
     */
    public final void setAdvanceCheckEnabled(boolean enableCheck) {
        advanceCheckEnabled = enableCheck;
    }

    /**
     * Returns <code>true</code> if the advanced model checking is on.
     * @return <code>true</code> if the advanced model checking is on.
     * @see #setAdvanceCheckEnabled(boolean)
     */
    public final boolean isAdvanceCheckEnabled() {
        return advanceCheckEnabled;
    }

    // Marks that the table models are being changed by this model, so that
    // their events are ignored.
    final void setModifyingTable(boolean modifying) {
        modifyingTable = modifying;
    }

    /**
     * Fill in the internal fields with the mapper and the table model. It is
     * launched after a mapper or a table model change.
     */
    public final void initializeMapping() throws IlvTableModelMappingException {
        try {
            suppressListeners = true;
            try {
                loadActivities();
            } finally {
                loadResources();
            }
            try {
                loadConstraints();
            } finally {
                loadReservations();
            }
        } catch (IlvErrorConstants.MappingException mapperException) {
            LoggerFactory.getLogger("ilog.views.gantt.model.table").error(mapperException.getLocalizedMessage(),
                                                                          mapperException);

            throw new IlvTableModelMappingException(
                    mapperException.getMessage() + " on property: " +
                    mapperException.propertyName,
                    mapperException.propertyName, mapperException);
        } finally {
            suppressListeners = false;
        }

    }

    private final void resetAll() {
        resetActivities();
        resetResources();
        resetConstraints();
        resetReservations();

    }

    // The Activities
    private IlvTableActivity newTableActivity(int row) {
        return new IlvTableActivity(this, row);
    }

    private void resetActivities() {
        if (getActivitiesTableModel() != null) {
            getActivitiesTableModel().addTableModelListener(this);
        }

        rootActivityState = null;
        pendingActivities = new LinkedList<IlvTableActivity>();
        int initSize =
                getActivitiesTableModel() != null ? getActivitiesTableModel().getRowCount() : 0;
        activityStates = new HashMap<String, ActivityState>(initSize);
    }

    private void updateActivities(Runnable fireReset) {
        activitiesLoaded = false;
        if (getActivitiesTableModel() != null) {
            getActivitiesTableModel().removeTableModelListener(this);
            updateConstraints(noOpRunnable, false);
            updateReservations(noOpRunnable, false, 1);

            if (rootActivityState != null) {
                IlvAbstractActivity oldRoot = rootActivityState;
                rootActivityState = null;
                activityStates =
                        new HashMap<String, ActivityState>();
                fireActivityRemoved(null, oldRoot, 0);
            }
        }

        fireReset.run();

        resetActivities();
        resetReservations();
        resetConstraints();

    }

    private void loadActivities() throws IlvTableModelMappingException {
        if (getActivitiesTableModel() == null || activitiesLoaded) {
            return;
        }

        int rowCount = getActivitiesTableModel().getRowCount();

        if (rowCount == 0) {
            // no need to go on
            activitiesLoaded = true;
            return;
        }

        checkActivityMapper(
                getActivityMapperInternal());

        if (!multipleRootMode) {
            // find out if there are several roots that would require a fake
            // invisible one.
            short rootCount = 0;
            for (int row = 0; row < rowCount; row++) {
                Object parentID = null;
                try {
                    parentID =
                            getActivityMapperInternal().getProperty(
                            "parentID", row);
                } catch (Exception e) {
                    // The mapping may just not have it.
                    logger.debug("this is normal the property ({}) may not be known by the table", "parentID", e);
                }
                if (parentID == null || parentID.equals("")) {
                    ++rootCount;
                }

                if (rootCount > 1) {
                    insertNullRootActivity();
                    break;
                }
            }
        }

        for (int row = 0; row < rowCount; row++) {
            loadActivity(row);
        }
        // process the activities waiting for their parent.
        attachPendingActivities();

        // find the maximum activity id
        for (int row = 0; row < rowCount; row++) {
            Object id;
            try {
                id = getActivityId(row);
                int intId;
                try {
                    if (id instanceof Integer) {
                        intId = ((Integer) id).intValue();
                    } else {
                        intId = Integer.parseInt(id.toString());
                    }
                    maxActivityId = Math.max(maxActivityId, intId);
                } catch (NumberFormatException e) {
                    logger.debug("not a number", e);
                }
            } catch (IlvConvertException e) {
                logger.debug("should not happen we want a String", e);
            }
        }

        activitiesLoaded = true;
    }

    private void loadActivity(int row) {
        IlvTableActivity activity = newTableActivity(row);

        if (!insertActivity(activity, false)) {
            pendingActivities.add(activity);
        }
    }

    /**
     * This method is used in an UNSAFE way, i.e. calling this method requires
     * that the corresponding row be removed from the data table model or
     * soon-to-be removed.
     */
    private void removeActivityRow(int row, boolean rowStays) {
        try {
            Object id = getActivityMapperInternal().getProperty("id", row);
            ActivityState state = getActivityState(row);
            if (state == null) {
                // this a pending activity we do not want to bother much about
                // children.
                Iterator<IlvTableActivity> iterator = pendingActivities.iterator();
                while (iterator.hasNext()) {
                    IlvTableActivity pActivity = iterator.next();
                    if (pActivity.getID().equals(id)) {
                        detachActivity(pActivity, false);
                        iterator.remove();
                        break;
                    }
                }
            } else {

                if (id.equals(getRootActivity().getID())) {
                    Object parentID =
                            getActivityMapperInternal().getProperty("parentID",
                                                                    row);
                    if (parentID != null && !parentID.equals("")) {
                        throw new RuntimeException(
                                "Cannot Remove Root Activity");
                    }
                    return;
                }

                IlvTableActivity activity =
                        (IlvTableActivity) state.activity;
                IlvAbstractActivity parent = state.parent;
                int idx;
                Collection removedElements;
                synchronized (this) {
                    ActivityState parentState =
                            activityStates.get(parent.getID());
                    if (parentState == null) {
                        throw new IllegalArgumentException(
                                parent + " is not a member of " +
                                this);
                    }
                    idx = parentState.getChildIndex(activity);
                    // silently remove the children
                    removedElements =
                            removeActivitySubtree(parentState, idx, false);
                }

                Iterator it = removedElements.iterator();
                while (it.hasNext()) {
                    Object elem = it.next();
                    if (elem instanceof IlvConstraint) {
                        fireConstraintRemoved((IlvConstraint) elem, true);
                        // silently remove.
                    } else if (elem instanceof IlvReservation) {
                        fireReservationRemoved(((IlvReservation) elem), 1);
                    }
                }

                fireActivityRemoved(parent, activity, idx);
                if (!rowStays) {
                    pendingActivities.remove(activity);
                }
            }
        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveActivityMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveActivityMessage,
                                                                        e);
        }
    }

    /**
     * Updates the data of the activity corresponding to the given row in the
     * table model.
     * 
     * @param row the row of the old activity in the table model.
     * @param propertyNames the properties to be updated
     */
    private void updateActivityRow(int row, List<String> propertyNames) {
        try {
            boolean pendingUpdate = false;
            ActivityState state = getActivityState(row);
            IlvTableActivity activity = null;

            if (state == null) {
                pendingUpdate = true;
                // there should be a matching id among the pending activities
                Object id = getActivityId(row);

                Iterator<IlvTableActivity> iterator = pendingActivities.iterator();
                while (iterator.hasNext()) {
                    IlvTableActivity pActivity = iterator.next();
                    if (pActivity.getID().equals(id)) {
                        activity = pActivity;
                        break;
                    }
                }
                // an edited id cell: the activity is kept under its old id, so find it by its row
                for (ActivityState s : activityStates.values()) {
                    if (activity == null && s.activity instanceof IlvTableActivity &&
                        ((IlvTableActivity) s.activity).getRow() == row) {
                        activity = (IlvTableActivity) s.activity;
                    }
                }
            } else {
                activity = (IlvTableActivity) state.activity;
            }

            Iterator<String> iterator = propertyNames.iterator();
            while (iterator.hasNext()) {
                String propertyName = iterator.next();
                // we cannot know if the property has changed.
                activity.onPropertyChanged(propertyName, null, activity.getProperty(propertyName));
                if (propertyName.equals("parentID")) {
                    String parentID = activity.getParentID();
                    if (parentID == null || parentID.equals("")) {
                        if (multipleRootMode || rootActivityState instanceof IlvNullActivity) {
                            parentID = rootActivityState.getID();
                        }
                    }
                    ActivityState parentState =
                            activityStates.get(parentID);
                    if (parentState != null) {
                        if (!pendingUpdate) {
                            IlvTableActivity parent =
                                    (IlvTableActivity)parentState.activity;
                            moveActivity(activity, parent,
                                         getChildActivityCount(parent));
                            // moving does fire an event.
                        } else { // now we can create it!
                            loadActivity(row);
                            attachPendingActivities();
                            attachPendingConstraints();
                            attachPendingReservations();
                        }
                    } else {
                        if (!pendingUpdate) {
                            removeActivityRow(row, true);
                        }
                    }
                }
            }

        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateActivityMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateActivityMessage,
                                                                        e);
        }
    }

    /**
     * Refresh the activity of this model by updating its associated row in the 
     * table model.
     */
    private void refreshActivity(int row) {
        try {
            IlvTableActivity activity = null;
            ActivityState state = getActivityState(row);

            if (state == null) {
                // there should be a matching id among the pending activities
                Object id = getActivityId(row);

                Iterator iterator = pendingActivities.iterator();
                while (iterator.hasNext()) {
                    IlvTableActivity pActivity = (IlvTableActivity) iterator.next();
                    if (pActivity.getID().equals(id)) {
                        activity = pActivity;
                        break;
                    }
                }
            } else {
                activity = (IlvTableActivity) state.activity;
            }
            
            activity.materialize();
        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateActivityMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateActivityMessage,
                                                                        e);
        }
    }

    private ActivityState getActivityState(int row)
                    throws IlvConvertException, IlvTableModelMappingException {
        return activityStates.get(getActivityId(row));
    }

    final boolean insertActivity(IlvTableActivity activity, boolean fired) {

        if (!fired && isAdvanceCheckEnabled()) {
            activity.getID();
            activity.getName();
            activity.getTimeInterval();

        }

        String parentID = activity.getParentID();
        if (parentID != null && !parentID.equals("") || multipleRootMode
                || rootActivityState instanceof IlvNullActivity) {
            if (parentID == null || parentID.equals("")) {
                if (rootActivityState == null) {
                    // this is the first root.
                    insertNullRootActivity();
                }
                parentID = rootActivityState.getID();
            }
            // search for the parent activity
            ActivityState state = activityStates.get(parentID);
            if (state == null) {
                // its parent has to be inserted before it does anything
                return false;
            }
            synchronized (this) {
                state.addChild(activity, state.getChildCount());
                ActivityState newState = new ActivityState();
                newState.activity = activity;
                newState.parent = state.activity;
                activityStates.put(activity.getID(), newState);
            }
            if (!fired) {
                fireActivityInserted(state.activity, activity);
            }
            return true;
        }

        if (rootActivityState != null) {
            // we cannot accept several roots.
            throw new IllegalArgumentException(
                    "Incorrect Model: Several Root Activities");
        }
        synchronized (this) {
            rootActivityState = activity;
            ActivityState state = new ActivityState();
            state.activity = rootActivityState;
            activityStates.put(rootActivityState.getID(), state);
        }
        if (!fired) {
            fireActivityInserted(null, rootActivityState);
        }
        return true;
    }

    private void attachPendingActivities() {
        boolean insertedOne = false;
        Iterator<IlvTableActivity> iterator = pendingActivities.iterator();
        while (iterator.hasNext()) {
            IlvTableActivity pActivity = iterator.next();
            if (insertActivity(pActivity, false)) {
                iterator.remove();
                insertedOne = true;
            }
        }

        if (insertedOne) {
            attachPendingActivities();
        }
    }

    private void insertNullRootActivity() {
        synchronized (this) {
            rootActivityState = new IlvNullActivity();
            ActivityState state = new ActivityState();
            state.activity = rootActivityState;
            activityStates.put(rootActivityState.getID(),
                               state);
            rootActivityState.setGanttModelImpl(this);
        }
        fireActivityInserted(null, rootActivityState);
    }

    private Object getActivityId(int row)
            throws IlvConvertException, IlvTableModelMappingException {

        return getActivityMapperInternal().getProperty("id", row);

    }

    // The Resources
    private IlvTableResource newTableResource(int row) {
        return new IlvTableResource(this, row);
    }

    private void resetResources() {
        if (getResourcesTableModel() != null) {
            getResourcesTableModel().addTableModelListener(this);
        }

        rootResource = null;
        pendingResources = new LinkedList<IlvTableResource>();
        int initSize =
                getResourcesTableModel() != null ? getResourcesTableModel().getRowCount() : 0;
        resourceStates = new HashMap<String, ResourceState>(initSize);
    }

    private void updateResources(Runnable fireReset) {
        resourcesLoaded = false;
        if (getResourcesTableModel() != null) {
            getResourcesTableModel().removeTableModelListener(this);
            updateReservations(
                    noOpRunnable, false, 2);

            if (rootResource != null) {
                IlvAbstractResource oldRoot = rootResource;
                rootResource = null;
                resourceStates =
                        new HashMap<String, ResourceState>();
                fireResourceRemoved(null, oldRoot, 0);
            }
        }

        fireReset.run();

        resetResources();
        resetReservations();

    }

    private void loadResources() throws IlvTableModelMappingException {
        if (getResourcesTableModel() == null || resourcesLoaded) {
            return;
        }

        int rowCount = getResourcesTableModel().getRowCount();

        if (rowCount == 0) {
            // no need to go on
            resourcesLoaded = true;
            return;
        }

        checkResourceMapper(
                getResourceMapperInternal());

        if (!multipleRootMode) {
            // find out if there are several roots that would require a fake one.
            short rootCount = 0;
            for (int row = 0; row < rowCount; row++) {
                Object parentID = null;
                // this to ensure that this model is compatible with table models
                // that do not stipulate every field
                try {
                    parentID =
                            getResourceMapperInternal().getProperty("parentID",
                                                                    row);
                } catch (Exception e) {
                    // The mapping may just not have it.
                    logger.debug(e.getLocalizedMessage(), e);
                }
                if (parentID == null || parentID.equals("")) {
                    ++rootCount;
                }

                if (rootCount > 1) {
                    insertNullRootResource();
                    break;
                }
            }
        }

        for (int row = 0; row < rowCount; row++) {
            loadResource(row);
        }
        // process the resources waiting for their parent.
        attachPendingResources();

        // find the maximum resource id
        for (int row = 0; row < rowCount; row++) {
            Object id;
            try {
                id = getResourceId(row);
                int intId;
                try {
                    if (id instanceof Integer) {
                        intId = ((Integer) id).intValue();
                    } else {
                        intId = Integer.parseInt(id.toString());
                    }
                    maxResourceId = Math.max(maxResourceId, intId);
                } catch (NumberFormatException e) {
                    logger.debug("not a number", e);
                }
            } catch (IlvConvertException e) {
                logger.debug("should not happen we want a String", e);
            }
        }
        resourcesLoaded = true;
    }

    private void loadResource(int row) {
        IlvTableResource resource = newTableResource(row);
        if (!insertResource(resource, false)) {
            pendingResources.add(resource);
        }
    }

    /**
     * This method should only be used on pending resources or on a resource for
     * which removing the matching row will take place after the call to this
     * method.
     */
    private void removeResourceRow(int row, boolean rowStays) {
        try {
            Object id = getResourceId(row);
            ResourceState state = getResourceState(row);
            if (state == null) {
                // this a pending resource we do not want to bother much about
                // children.
                Iterator<IlvTableResource> iterator = pendingResources.iterator();
                while (iterator.hasNext()) {
                    IlvTableResource pResource = iterator.next();
                    if (pResource.getID().equals(id)) {
                        detachResource(pResource, false);
                        iterator.remove();
                        break;
                    }
                }
            } else {

                if (id.equals(getRootResource().getID())) {
                    Object parentID =
                            getResourceMapperInternal().getProperty("parentID",
                                                                    row);
                    if (parentID != null && !parentID.equals("")) {
                        throw new RuntimeException(
                                "Cannot Remove Root Resource");
                    }
                    return;
                }

                IlvTableResource resource =
                        (IlvTableResource) state.resource;
                IlvAbstractResource parent =
                        state.parent;

                int idx;
                Collection removedReservations;
                synchronized (this) {
                    ResourceState parentState =
                            resourceStates.get(parent.getID());
                    if (parentState == null) {
                        throw new IllegalArgumentException(parent +
                                                           " is not a member of " + this);
                    }
                    idx = parentState.getChildIndex(resource);
                    // silently remove the children
                    removedReservations =
                            removeResourceSubtree(parentState, idx, false);

                    // removeResourceSubtree has removed the resource
                }

                Iterator it = removedReservations.iterator();
                while (it.hasNext()) {
                    Object elem = it.next();
                    if (elem instanceof IlvConstraint) {
                        fireConstraintRemoved((IlvConstraint) elem, true);
                        // silently remove because at this point it has been removed
                        // from the table data (deleting the row has done this).
                    } else if (elem instanceof IlvReservation) {
                        fireReservationRemoved(((IlvReservation) elem), 1);
                    }
                }

                fireResourceRemoved(parent, resource, idx);
                if (!rowStays) {
                    pendingResources.remove(resource);
                }
            }
        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveResourceMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveResourceMessage,
                                                                        e);
        }
    }

    /**
     * Updates the data of the resource corresponding to the given row in the
     * table model.
     */
    private void updateResourceRow(int row, List<String> propertyNames) {
        try {
            boolean pendingUpdate = false;
            ResourceState state = getResourceState(row);
            IlvTableResource resource = null;
            if (state == null) {
                pendingUpdate = true;
                Object id = getResourceId(row);
                Iterator<IlvTableResource> iterator = pendingResources.iterator();
                while (iterator.hasNext()) {
                    IlvTableResource pResource = iterator.next();
                    if (pResource.getID().equals(id)) {
                        resource = pResource;
                        break;
                    }
                }
            } else {
                resource = (IlvTableResource) state.resource;
            }

            Iterator<String> iterator = propertyNames.iterator();
            while (iterator.hasNext()) {
                String propertyName = iterator.next();
                // we cannot know if the property has changed.
                resource.firePropertyChange(propertyName, resource.getProperty(propertyName),
                        resource.getProperty(propertyName));
                if (propertyName.equals("parentID")) {
                    String parentID = resource.getParentID();
                    if (parentID == null || parentID.equals("")) {
                        if (multipleRootMode || rootResource instanceof IlvNullResource) {
                            parentID = rootResource.getID();
                        }
                    }
                    ResourceState parentState =
                            resourceStates.get(parentID);
                    if (parentState != null) {
                        if (!pendingUpdate) {
                            IlvAbstractResource parent = parentState.resource;
                            moveResource(resource, parent,
                                         getChildResourceCount(parent));
                            // moving does fire an event.
                        } else { // now we can create it!
                            loadResource(row);
                            attachPendingResources();
                            attachPendingReservations();
                        }
                    } else {
                        if (!pendingUpdate) {
                            removeResourceRow(row, true);
                        }
                    }
                }
            }

        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateResourceMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateResourceMessage,
                                                                        e);
        }
    }

    /**
     * Refreshes the resource of this model by updating its associated row in the
     * table model.
     */
    private void refreshResource(int row) {
        try {
            IlvTableResource resource = null;
            ResourceState state = getResourceState(row);
            if (state == null) {
                Object id = getResourceId(row);
                Iterator iterator = pendingResources.iterator();
                while (iterator.hasNext()) {
                    IlvTableResource pResource = (IlvTableResource) iterator.next();
                    if (pResource.getID().equals(id)) {
                        resource = pResource;
                        break;
                    }
                }
            } else {
                resource = (IlvTableResource) state.resource;
            }
            resource.copyFromModel();
        } catch (IlvConvertException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateResourceMessage,
                                                                        e);
        } catch (IlvTableModelMappingException e) {
            LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotUpdateResourceMessage,
                                                                        e);
        }
    }

    private ResourceState getResourceState(int row)
                    throws IlvConvertException, IlvTableModelMappingException {
        return resourceStates.get(getResourceId(row));
    }

    final boolean insertResource(IlvTableResource resource, boolean fired) {

        if (!fired && isAdvanceCheckEnabled()) {
            resource.getID();
            resource.getName();
            resource.getQuantity();
        }

        String parentID = resource.getParentID();
        if (parentID != null && !parentID.equals("") || multipleRootMode
                || rootResource instanceof IlvNullResource) {
            if (parentID == null || parentID.equals("")) {
                if (rootResource == null) {
                    // this is the first root.
                    insertNullRootResource();
                }
                parentID = rootResource.getID();
            }
            // search for the parent resource
            ResourceState state =
                    resourceStates.get(parentID);
            if (state == null) {
                // its parent has to be inserted before it does anything
                return false;
            }
            synchronized (this) {
                state.addChild(resource, state.getChildCount());
                ResourceState newState = new ResourceState();
                newState.resource = resource;
                newState.parent = state.resource;
                resourceStates.put(resource.getID(), newState);
            }
            if (!fired) {
                fireResourceInserted(state.resource, resource);
            }
            return true;
        }

        if (rootResource != null) {
            // we cannot accept several roots.
            throw new IllegalArgumentException(
                    "Incorrect Model: Several Root Resources");
        }
        synchronized (this) {
            rootResource = resource;
            ResourceState state = new ResourceState();
            state.resource = rootResource;
            resourceStates.put(rootResource.getID(), state);
        }
        if (!fired) {
            fireResourceInserted(null, rootResource);
        }
        return true;
    }

    private void attachPendingResources() {
        boolean insertedOne = false;
        Iterator<IlvTableResource> iterator = pendingResources.iterator();
        while (iterator.hasNext()) {
            IlvTableResource pResource = iterator.next();
            if (insertResource(pResource, false)) {
                iterator.remove();
                insertedOne = true;
            }
        }

        if (insertedOne) {
            attachPendingResources();
        }
    }

    private void insertNullRootResource() {
        synchronized (this) {
            rootResource = new IlvNullResource();
            ResourceState state = new ResourceState();
            state.resource = rootResource;
            resourceStates.put(rootResource.getID(),
                               state);
            rootResource.setGanttModelImpl(this);
        }
        fireResourceInserted(null, rootResource);
    }

    private Object getResourceId(int row)
            throws IlvConvertException, IlvTableModelMappingException {
        return getResourceMapperInternal().getProperty("id", row);
    }

    // The Constraints
    private IlvTableConstraint newTableConstraint(int row) {
        return new IlvTableConstraint(this, row);
    }

    private void resetConstraints() {
        if (getConstraintsTableModel() != null) {
            getConstraintsTableModel().addTableModelListener(this);
        }

        pendingConstraints = new LinkedList<IlvTableConstraint>();
        int initSize =
                getConstraintsTableModel() != null ? getConstraintsTableModel()
                        .getRowCount() : 0;
        constraintsById = new HashMap<Integer, IlvTableConstraint>(initSize);

        if (getActivitiesTableModel() != null) {
            constraintsByFromActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableConstraint>>(
                            getActivitiesTableModel().getRowCount());
            constraintsByToActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableConstraint>>(
                            getActivitiesTableModel().getRowCount());
        } else {
            constraintsByFromActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableConstraint>>();
            constraintsByToActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableConstraint>>();
        }
    }

    private void updateConstraints(Runnable fireReset, boolean reset) {
        constraintsLoaded = false;
        if (getConstraintsTableModel() != null) {
            getConstraintsTableModel().removeTableModelListener(this);

            if (constraintsById != null) {
                Iterator it = constraintsById.values().iterator();
                while (it.hasNext()) {
                    IlvConstraint constraint = (IlvConstraint) it.next();
                    it.remove();
                    fireConstraintRemoved(constraint);
                }
            }
        }

        fireReset.run();

        if (reset) {
            resetConstraints();
        }
    }

    private void loadConstraints() throws IlvTableModelMappingException {
        if (getConstraintsTableModel() == null || constraintsLoaded) {
            return;
        }

        int rowCount = getConstraintsTableModel().getRowCount();

        if (rowCount == 0) {
            // no need to go on
            constraintsLoaded = true;
            return;
        }

        checkConstraintMapper(
                getConstraintMapperInternal());

        for (int row = 0; row < rowCount; row++) {
            loadConstraint(row);
        }

        constraintsLoaded = true;
    }

    private void loadConstraint(int row) {
        IlvTableConstraint constraint = newTableConstraint(row);
        if (!insertConstraint(constraint)) {
            pendingConstraints.add(constraint);
        }
    }

    /**
     * This method should only be used on pending constraints or on a constraint
     * for which removing the matching row will take place after the call to
     * this method.
     */
    private void removeConstraintRow(int row) {
        IlvTableConstraint constraint = getConstraintAtRow(row);
        if (constraint == null) {
            // this a pending constraint we do not want to bother much about
            Iterator<IlvTableConstraint> iterator = pendingConstraints.iterator();
            while (iterator.hasNext()) {
                IlvTableConstraint pConstraint = iterator.next();
                if (pConstraint.getRowIndex() == row) {

                    detachConstraint(pConstraint, false);

                    iterator.remove();
                    break;
                }
            }
        } else {
            synchronized (this) {
                // do not remove the row because it will happen afterward
                removeConstraintInternal(constraint, false);
            }
            fireConstraintRemoved(constraint);
            pendingConstraints.remove(constraint);
        }
    }

    /**
     * Updates the data of the constraint corresponding to the given row in the
     * table model.
     */
    private void updateConstraintRow(int row, List<String> propertyNames) {

        IlvTableConstraint constraint = getConstraintAtRow(row);
        if (constraint == null) {
            // this a pending constraint we do not want to bother much about
            Iterator<IlvTableConstraint> iterator = pendingConstraints.iterator();
            while (iterator.hasNext()) {
                constraint = iterator.next();
                if (constraint.getRowIndex() == row) {
                    detachConstraint(constraint, false);
                    iterator.remove();
                    return;
                }
            }
        }

        // a pending constraint can be there.
        Iterator<String> iterator = propertyNames.iterator();
        while (iterator.hasNext()) {
            String propertyName = iterator.next();
            if (propertyName.equals("toActivityID")) {
                throw new RuntimeException(
                        "Illegal operation constraint destination cannot be changed");
            } else if (propertyName.equals("fromActivityID")) {
                throw new RuntimeException(
                        "Illegal operation constraint origin cannot be changed");
            }
            //cannot know if a property has changed
            constraint.firePropertyChanged(propertyName, null, constraint.getProperty(propertyName));  
        }
    }

    /**
     * Refreshes the constraint of this model by updating its associated row in the 
     * table model.
     */
    private void refreshConstraint(int row) {
        IlvTableConstraint constraint = getConstraintAtRow(row);
        if (constraint == null) {
            // a pending constraint is not refreshed
            Iterator iterator = pendingConstraints.iterator();
            while (iterator.hasNext()) {
                IlvTableConstraint pConstraint = (IlvTableConstraint) iterator.next();
                if (pConstraint.getRowIndex() == row) {
                    return;
                }
            }
        }
        constraint.copyFromTable();
    }
    
    final IlvTableConstraint getConstraintAtRow(int row) {
        return constraintsById.get(new Integer(row));
    }

    private boolean insertConstraint(IlvTableConstraint constraint) {
        if (constraint.getFromActivity() == null ||
            constraint.getToActivity() == null) {
            return false;
        }

        if (isAdvanceCheckEnabled()) {
            constraint.getType();
        }

        synchronized (this) {
            indexConstraint(constraint);
        }

        fireConstraintInserted(constraint);
        return true;
    }

    private void attachPendingConstraints() {
        Iterator<IlvTableConstraint> iterator = pendingConstraints.iterator();
        while (iterator.hasNext()) {
            IlvTableConstraint pConstraint = iterator.next();
            if (insertConstraint(pConstraint)) {
                iterator.remove();
            }
        }
    }

    // The Reservations
    private IlvTableReservation newTableReservation(int row) {
        return new IlvTableReservation(this, row);
    }

    private void resetReservations() {
        if (getReservationsTableModel() != null) {
            getReservationsTableModel().addTableModelListener(this);
        }

        pendingReservations = new LinkedList<IlvTableReservation>();
        int initSize =
                getReservationsTableModel() != null ? getReservationsTableModel()
                        .getRowCount() : 0;
        reservationsById = new HashMap<Integer, IlvTableReservation>(initSize);

        if (getActivitiesTableModel() != null) {
            reservationsByActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableReservation>>(
                            getActivitiesTableModel().getRowCount());
        } else {
            reservationsByActivity =
                    new HashMap<IlvActivity, HashSet<IlvTableReservation>>();
        }
        if (getResourcesTableModel() != null) {
            reservationsByResource =
                    new HashMap<IlvResource, HashSet<IlvTableReservation>>(
                            getResourcesTableModel().getRowCount());
        } else {
            reservationsByResource =
                    new HashMap<IlvResource, HashSet<IlvTableReservation>>();
        }
    }

    private void updateReservations(Runnable runnable, boolean reset,
                                    int eventType) {
        reservationsLoaded = false;
        if (getReservationsTableModel() != null) {
            getReservationsTableModel().removeTableModelListener(this);

            if (reservationsById != null) {
                Iterator it = reservationsById.values().iterator();
                while (it.hasNext()) {
                    IlvReservation reservation = (IlvReservation) it.next();
                    it.remove();
                    fireReservationRemoved(reservation, eventType);
                }
            }
        }

        runnable.run();

        if (reset) {
            resetReservations();
        }

    }

    private void loadReservations() throws IlvTableModelMappingException {
        if (getReservationsTableModel() == null || reservationsLoaded) {
            return;
        }

        int rowCount = getReservationsTableModel().getRowCount();

        if (rowCount == 0) {
            // no need to go on
            reservationsLoaded = true;
            return;
        }

        checkReservationMapper(
                getReservationMapperInternal());

        for (int row = 0; row < rowCount; row++) {
            loadReservation(row);
        }

        reservationsLoaded = true;
    }

    private void loadReservation(int row) {
        IlvTableReservation reservation = newTableReservation(row);
        if (!insertReservation(reservation)) {
            pendingReservations.add(reservation);
        }
    }

    /**
     * This method should only be used on pending reservations or on a
     * reservation for which removing the matching row will take place after the
     * call to this method.
     */
    private void removeReservationRow(int row) {
        IlvTableReservation reservation = getReservationAtRow(row);
        if (reservation == null) {
            // this a pending reservation we do not want to bother much about
            Iterator it = pendingReservations.iterator();
            while (it.hasNext()) {
                IlvTableReservation pReservation = (IlvTableReservation) it.next();
                if (pReservation.getRowIndex() == row) {
                    detachReservation(pReservation, false);
                    it.remove();
                    break;
                }
            }
        } else {
            synchronized (this) {
                // do not remove the row because it will happen afterward
                removeReservationInternal(reservation,
                                          reservation.getResource(), false);
            }
            fireReservationRemoved(reservation);
            pendingReservations.remove(reservation);
        }
    }

    /**
     * Updates the data of the reservation corresponding to the given row in the
     * table model.
     */
    private void updateReservationRow(int row, List<String> propertyNames) {
        IlvTableReservation reservation = getReservationAtRow(row);
        if (reservation == null) {
            // this a pending reservation we do not want to bother much about
            Iterator<IlvTableReservation> it = pendingReservations.iterator();
            while (it.hasNext()) {
                reservation = it.next();
                if (reservation.getRowIndex() == row) {
                    detachReservation(reservation, false);
                    it.remove();
                    return;
                }
            }
        }

        // a pending reservation can be there.
        Iterator<String> propertiesIt = propertyNames.iterator();
        while (propertiesIt.hasNext()) {
            String propertyName = propertiesIt.next();
            if (propertyName.equals("activityID")) {
                throw new RuntimeException(
                        "Illegal operation reservation activity cannot be changed");
            }
            //cannot know if a property has changed
            reservation.firePropertyChanged(propertyName, null, reservation.getProperty(propertyName));  
        }        
    }

    /**
     * Refreshes the reservation of this model by updating its associated row in the 
     * table model.
     */
    private void refreshReservation(int row) {
        IlvTableReservation reservation = getReservationAtRow(row);
        if (reservation == null) {
            // a pending reservation is not refreshed
            Iterator iterator = pendingReservations.iterator();
            while (iterator.hasNext()) {
                IlvTableReservation pReservation = (IlvTableReservation) iterator.next();
                if (pReservation.getRowIndex() == row) {
                    return;
                }
            }
        }
        reservation.copyFromTable();
    }
    
    final IlvTableReservation getReservationAtRow(int row) {
        return reservationsById.get(new Integer(row));
    }

    private boolean insertReservation(IlvTableReservation reservation) {
        if (reservation.getActivity() == null ||
            reservation.getResource() == null) {
            return false;
        }

        synchronized (this) {
            indexReservation(reservation);
        }

        fireReservationInserted(reservation);
        return true;
    }

    private void attachPendingReservations() {
        Iterator it = pendingReservations.iterator();
        while (it.hasNext()) {
            IlvTableReservation pReservation = (IlvTableReservation) it.next();
            if (insertReservation(pReservation)) {
                it.remove();
            }
        }
    }

    // Model data and update of the model mappers
    /**
     * Sets whether this model can have more than one root activity or
     * resource. In that case a dummy root joins the roots, because the
     * IlvHierarchyChart can display only one root. The activities and
     * resources are reloaded.
     * @param multipleRoots <code>true</code> if activities or resources may have several roots.
     */
    public final void setMultipleRootModeOn(boolean multipleRoots) {
        this.multipleRootMode = multipleRoots;
        updateActivities(noOpRunnable);
        updateResources(noOpRunnable);
    }

    /**
     * Indicates whether this model is in multiple root mode or not. In
     * multiple root mode, when there are several roots to the hierarchy, this
     * model creates a common root.
     * @return <code>true</code> activities or resources are to have several roots.
     */
    public final boolean isMultipleRootModeOn(boolean multipleRoots) {
        return multipleRootMode;
    }

    /**
     * Returns the table model that holds the activities.
     * @return The table model used to store the activities data.
     */
    public final TableModel getActivitiesTableModel() {
        return activityMapper == null ? null : activityMapper.getTableModel();
    }

    /**
     * Sets the table model used to store the activities data.
     * @param value The table model that will hold the activities data.
     */
    public final void setActivitiesTableModel(final TableModel value) {
        updateActivities(new Runnable() {

            public void run() {
                if (activityMapper == null) {
                    activityMapper = new IlvTableModelMapper(value);
                } else {
                    activityMapper.setTableModel(value);
                }
            }
        });
    }

    final IlvTableModelMapper getActivityMapperInternal() {
        return activityMapper;
    }

    /**
     * Returns a copy of the mapper used to map the activities properties to the
     * columns of the activities table model.
     * @return A mapper for the activities.
     */
    public final IlvTableModelMapper getActivityMapper() {
        return (activityMapper == null) ? null : (IlvTableModelMapper) activityMapper.clone();
    }

    /**
     * Sets the mapper used to map the activities properties to the columns of
     * the activities table model.
     * <p>
     * A copy of the specified <code>value</code> mapper will be kept by this
     * class. Changes to the specified <code>value</code> mapper will not be
     * reflected in this model.
     * @param value    The mapper for the activities.
     */
    public final void setActivityMapper(final IlvTableModelMapper value) {
        updateActivities(new Runnable() {

            public void run() {
                activityMapper = (value == null) ? null : (IlvTableModelMapper) value.clone();
            }
        });
    }

    /**
     * Returns the table model that holds the resources.
     * @return   The table model used to store the resources data.
     */
    public final TableModel getResourcesTableModel() {
        return resourceMapper == null ? null : resourceMapper.getTableModel();
    }

    /**
     * Sets the table model used to store the resources data.
     * @param value The table model that will hold the resources data.
     */
    public final void setResourcesTableModel(final TableModel value) {
        updateResources(new Runnable() {

            public void run() {
                if (resourceMapper == null) {
                    resourceMapper = new IlvTableModelMapper(value);
                } else {
                    resourceMapper.setTableModel(value);
                }
            }
        });
    }

    final IlvTableModelMapper getResourceMapperInternal() {
        return resourceMapper;
    }

    /**
     * Returns a copy of the mapper used to map the resources properties to the
     * columns of the resources table model mapper.
     * @return A mapper for the resources.
     */
    public final IlvTableModelMapper getResourceMapper() {
        return (resourceMapper == null) ? null : (IlvTableModelMapper) resourceMapper.clone();
    }

    /**
     * Sets the mapper used to map the resources properties to the columns of
     * the resources table model.
     * <p>
     * A copy of the specified <code>value</code> mapper will be kept by this
     * class. Changes to the specified <code>value</code> mapper will not be
     * reflected in this model.
     * @param value    The mapper for the resources.
     */
    public final void setResourceMapper(final IlvTableModelMapper value) {
        updateResources(new Runnable() {

            public void run() {
                resourceMapper = (value == null) ? null : (IlvTableModelMapper) value.clone();
            }
        });
    }

    /**
     * Returns the table model that holds the constraints.
     * @return   The table model used to store the constraints data.
     */
    public final TableModel getConstraintsTableModel() {
        return constraintMapper == null ? null : constraintMapper.getTableModel();
    }

    /**
     * Sets the table model used to store the constraints data.
     * @param value The table model that will hold the constraints data.
     */
    public final void setConstraintsTableModel(final TableModel value) {
        updateConstraints(new Runnable() {

            public void run() {
                if (constraintMapper == null) {
                    constraintMapper = new IlvTableModelMapper(value);
                } else {
                    constraintMapper.setTableModel(value);
                }
            }
        }, true);
    }

    final IlvTableModelMapper getConstraintMapperInternal() {
        return constraintMapper;
    }

    /**
     * Returns a copy of the mapper used to map the constraints properties to the
     * columns of the constraints table model mapper.
     * @return A mapper for the constraints.
     */
    public final IlvTableModelMapper getConstraintMapper() {
        return (constraintMapper == null) ? null : (IlvTableModelMapper) constraintMapper.clone();
    }

    /**
     * Sets the mapper used to map the constraints properties to the columns of
     * the constraints table model.
     * <p>
     * A copy of the specified <code>value</code> mapper will be kept by this
     * class. Changes to the specified <code>value</code> mapper will not be
     * reflected in this model.
     * @param value    The mapper for the constraints.
     */
    public final void setConstraintMapper(final IlvTableModelMapper value) {
        updateConstraints(new Runnable() {

            public void run() {
                constraintMapper = (value == null) ? null : (IlvTableModelMapper) value.clone();
            }
        }, true);
    }

    /**
     * Returns the table model that holds the reservations.
     * @return  the table model used to store the reservations data.
     */
    public final TableModel getReservationsTableModel() {
        return reservationMapper == null ? null : reservationMapper.getTableModel();
    }

    /**
     * Sets the table model used to store the reservations data.
     * @param value The table model that will hold the reservations data.
     */
    public final void setReservationsTableModel(final TableModel value) {
        updateReservations(new Runnable() {

            public void run() {
                if (reservationMapper == null) {
                    reservationMapper = new IlvTableModelMapper(value);
                } else {
                    reservationMapper.setTableModel(value);
                }
            }
        }, true, 0);
    }

    final IlvTableModelMapper getReservationMapperInternal() {
        return reservationMapper;
    }

    /**
     * Returns a copy of the mapper used to map the reservations properties to
     * the columns of the reservations table model mapper.
     * @return A mapper for the reservations.
     */
    public final IlvTableModelMapper getReservationMapper() {
        return (reservationMapper == null) ? null : (IlvTableModelMapper) reservationMapper.clone();
    }

    /**
     * Sets the mapper used to map the reservations properties to the columns of
     * the reservations table model.
     * <p>
     * A copy of the specified <code>value</code> mapper will be kept by this
     * class. Changes to the specified <code>value</code> mapper will not be
     * reflected in this model.
     * @param value    The mapper for the reservations.
     */
    public final void setReservationMapper(final IlvTableModelMapper value) {
        updateReservations(new Runnable() {

            public void run() {
                reservationMapper = (value == null) ? null : (IlvTableModelMapper) value.clone();
            }
        }, true, 0);
    }

    // Model Interface
    /**
     * Finds the activity with the specified id.
     * @param id    The ID of the activity.
     * @return The IlvTableActivity with the specified id.
     */
    final IlvActivity findActivity(String id) {
        ActivityState state = activityStates.get(id);
        if (state != null) {
            return state.activity;
        }
        return null;
    }

    /**
     * Finds the resource with the specified id.
     * @param id    The ID of the resource.
     * @return The IlvTableResource with the specified id.
     */
    final IlvResource findResource(String id) {
        ResourceState state = resourceStates.get(id);
        if (state != null) {
            return state.resource;
        }
        return null;
    }

    /**
     * Returns whether the specified activity or resource is stored by this
     * model.
     * 
     * @param entry the entry to check
     * @return <code>true</code> if the corresponding data is stored by this
     *         model.
     * @see IlvAbstractGanttModel#contains(IlvHierarchyNode)
     */
    public boolean contains(IlvHierarchyNode entry) {
        if (entry instanceof IlvActivity) {
            return activityStates.get(((IlvActivity)entry).getID()) != null;
        } else {
            return resourceStates.get(((IlvResource)entry).getID()) != null;
        }
    }

    /**
     * Returns the root activity of the activity hierarchy.
     * @return The root activity of the model.
     */
    public IlvActivity getRootActivity() {
        return rootActivityState;
    }

    /**
     * Does nothing: the root activity comes from the table model.
     */
    public void setRootActivity(IlvActivity value) {
        ;/** nothing to do */
    }

    /**
     * Returns the parent activity of an activity in the activity hierarchy.
     * @param activity The child activity.
     * @return The parent of the specified activity in the activity hierarchy.
     */
    public IlvActivity getParentActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        return getActivityStateById(activity.getID()).parent;
    }

    final ActivityState getActivityStateById(String id) {
        synchronized (this) {
            ActivityState state = activityStates.get(id);
            if (state == null) {
                throw new IllegalArgumentException(
                        "activity with id: " + id + " is not a member of " + this);
            }
            return state;
        }
    }

    /**
     * Returns the index of the activity among the children of its parent in
     * the activity hierarchy.
     * @return The index of the specified activity in the child activities of its parent.
     */
    public int getParentActivityIndex(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized (this) {
            ActivityState state =
                    activityStates.get(activity.getID());
            if (state == null) {
                throw new IllegalArgumentException(activity +
                                                   " is not a member of " + this);
            }
            IlvActivity parentActivity = state.parent;
            if (parentActivity == null) {
                return -1;
            } else {
                return activityStates.get(parentActivity.getID()).
                    getChildIndex(activity);
            }
        }
    }

    /**
     * Returns the number of children of an activity in the activity hierarchy.
     * @return The number of children of the specified activity.
     */
    public int getChildActivityCount(IlvActivity parentActivity) {
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);
        synchronized (this) {
            ActivityState state =
                    activityStates.get(parentActivity.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentActivity +
                                                   " is not a member of " + this);
            }
            return state.getChildCount();
        }
    }

    /**
     * Returns an indexed child of the specified activity in the activity hierarchy.
     * @return The nth child of the specified activity.
     */
    public IlvActivity getChildActivity(IlvActivity parentActivity, int n) {
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);
        synchronized (this) {
            ActivityState state =
                    activityStates.get(parentActivity.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentActivity +
                                                   " is not a member of " + this);
            }
            return state.getChild(n);
        }
    }

    /**
     * Returns the index of the specified activity among the parent activity's
     * child activities in the activity hierarchy.
     * @return The index of the specified child activity in the child activities of its parent.
     */
    public int getChildActivityIndex(IlvActivity parentActivity,
                                     IlvActivity childActivity) {
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);
        IlvGanttModelUtil.checkValidNonNullActivity(childActivity);
        synchronized (this) {
            ActivityState state =
                    activityStates.get(parentActivity.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentActivity +
                                                   " is not a member of " + this);
            }
            return state.getChildIndex(childActivity);
        }
    }

    /**
     * Adds an activity to the model as a child of the specified activity hierarchy node.
     * @param childActivity     The activity to add.
     * @param parentActivity    The parent activity.
     * @param n The insertion point of the child activity within the list of child activities of its parent.
     */
    public void addActivity(IlvActivity childActivity, // none is null
                            IlvActivity parentActivity, int n) {
        IlvGanttModelUtil.checkValidNonNullActivity(childActivity);
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);
        checkActivity(childActivity);
        checkActivity(parentActivity);
        checkTableModel(getActivitiesTableModel());
        synchronized (this) {
            ActivityState state =
                    activityStates.get(parentActivity.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentActivity +
                                                   " is not a member of " + this);
            } else {
                state.addChild(childActivity,
                                Math.min(n, state.getChildCount()));
                ActivityState newState = new ActivityState();
                newState.activity = (IlvAbstractActivity) childActivity;
                newState.parent = (IlvAbstractActivity) parentActivity;

                childActivity.setGanttModelImpl(this);
                addActivityRow((IlvTableActivity) childActivity);
                activityStates.put(childActivity.getID(),
                                      newState);

                if (parentActivity == getRootActivity()
                        && getRootActivity() instanceof IlvNullActivity) {
                    ((IlvTableActivity) childActivity).setParentID("");
                } else {
                    ((IlvTableActivity) childActivity).setParentID(parentActivity.getID());
                }
            }
        }
        fireActivityInserted(parentActivity, childActivity);
    }

    /**
     * Removes the specified child activity from the parent activity.
     * @param parentActivity    The parent activity.
     * @param n The position of the child activity within the list of child activities of its parent.
     */
    public void removeActivity(IlvActivity parentActivity, int n) {
        IlvGanttModelUtil.checkValidNonNullActivity(parentActivity);
        checkActivity(parentActivity);
        checkTableModel(getActivitiesTableModel());
        IlvActivity childActivity;
        Collection removedElements;
        synchronized (this) {
            ActivityState state =
                    activityStates.get(parentActivity.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentActivity +
                                                   " is not a member of " + this);
            }

            childActivity = state.getChild(n);
            removedElements = removeActivitySubtree(state, n, true);
        }

        Iterator it = removedElements.iterator();
        while (it.hasNext()) {
            Object elem = it.next();
            if (elem instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint) elem, true);
                // silently remove.
            } else if (elem instanceof IlvReservation) {
                fireReservationRemoved(((IlvReservation) elem), 1);
            }
        }

        fireActivityRemoved(parentActivity, childActivity, n);
    }

    /**
     * Removes the specified activity from the hierarchy, together with all
     * its descendant nodes in the hierarchy.
     * @param activity  The activity to remove.
     */
    public void removeActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        checkActivity(activity);
        checkTableModel(getActivitiesTableModel());
        IlvActivity parentActivity;
        int idx;
        Collection removedElements;
        synchronized (this) {
            ActivityState state =
                    activityStates.get(activity.getID());
            if (state == null) {
                throw new IllegalArgumentException(activity +
                                                   " is not a member of " + this);
            }

            if (activity == rootActivityState) {
                throw new IllegalArgumentException(activity +
                                                   " is the root activity");
            }

            parentActivity = state.parent;
            ActivityState pState =
                    activityStates.get(parentActivity.getID());
            idx = pState.getChildIndex(activity);
            if (idx == -1) {
                throw new IllegalArgumentException(activity +
                                                   " is not a member of " + this);
            }

            removedElements = removeActivitySubtree(pState, idx, true);
        }
        
        Iterator it = removedElements.iterator();
        while (it.hasNext()) {
            Object elem = it.next();
            if (elem instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint) elem, true);
                // silently remove.
            } else if (elem instanceof IlvReservation) {
                fireReservationRemoved(((IlvReservation) elem), 1);
            }
        }

        fireActivityRemoved(parentActivity, activity, idx);
    }

    /**
     * Inserts a row at the end of the table model for the specified activity.
     */
    private void addActivityRow(IlvTableActivity childActivity) {
        if (suppressListeners) {
            return;
        }
        modifyingTable = true;
        if (getActivitiesTableModel() instanceof IlvTableModel) {
            ((IlvTableModel) getActivitiesTableModel()).addRow((Object[]) null);
            childActivity.setRow(getActivitiesTableModel().getRowCount() - 1);
            // elements waiting for this activity can now be attached
            attachPendingActivities();
            attachPendingConstraints();
            attachPendingReservations();
        }
        modifyingTable = false;
    }

    /**
     * Detaches the activity from the table model, or puts it back among the
     * pending activities.
     * @param removeRow <code>true</code> if we want the row to be physically removed
     * from the model. Set to <code>false</code> if the row has already been removed from
     * the table model.
     */
    private void detachActivity(IlvTableActivity childActivity,
                                boolean removeRow) {
        modifyingTable = true;
        if (removeRow) {
            int row = childActivity.getRow();
            childActivity.setRow(-1);
            ((IlvTableModel) getActivitiesTableModel()).removeRow(row);
            IlvTableActivity table_node = null;
            for (int i = row; i < getActivitiesTableModel().getRowCount(); i++) {
                try {
                    ActivityState state = getActivityState(i);
                    if (state != null) {
                        table_node = (IlvTableActivity) state.activity;
                    } else { // a row waiting for its parent: a pending activity, still at its old row
                        for (IlvTableActivity pending : pendingActivities) {
                            table_node = (pending.getRow() == i + 1) ? pending : table_node;
                        }
                    }
                } catch (IlvConvertException e) {
                    LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveActivityMessage,
                                                                                e);
                } catch (IlvTableModelMappingException e) {
                    LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveActivityMessage,
                                                                                e);
                }
                table_node.setRow(i);
            }

            childActivity.setGanttModelImpl(null);
        } else if (!pendingActivities.contains(childActivity)) {
            pendingActivities.add(childActivity);
        }
        modifyingTable = false;
    }

    /**
     * Detaches the subtree of the model hierarchy underneath a child activity
     * from its parent.
     * @return the associated elements removed from the model: a list of
     * constraints and reservations.
     */
    final synchronized Collection removeActivitySubtree(ActivityState pState,
                                                      int childIndex,
                                                      boolean removeRow) {
        IlvActivity childActivity = pState.removeChild(childIndex);
        List preOrderActivities = new ArrayList();
        Iterator it = activityPreorderIterator(childActivity);
        while (it.hasNext()) {
            preOrderActivities.add(it.next());
        }

        List removedElements = new ArrayList();
        it = preOrderActivities.iterator();
        while (it.hasNext()) {
            IlvTableActivity next = (IlvTableActivity) it.next();
            detachActivity(next, removeRow);
            Iterator associates = constraintIteratorFromActivity(next);
            while (associates.hasNext()) {
                IlvConstraint constraint =
                        (IlvConstraint) associates.next();

                removedElements.add(constraint);
                removeConstraintInternal(constraint, removeRow); // silently
            }

            associates = constraintIteratorToActivity(next);
            while (associates.hasNext()) {
                IlvConstraint constraint =
                        (IlvConstraint) associates.next();

                removedElements.add(constraint);
                removeConstraintInternal(constraint, removeRow); // silently
            }

            associates = reservationIterator(next);
            while (associates.hasNext()) {
                IlvReservation reservation =
                        (IlvReservation) associates.next();

                removedElements.add(reservation);
                removeReservationInternal(reservation,
                                          reservation.getResource(), removeRow);
                // silently
            }
            activityStates.remove(next.getID());
        }
        return removedElements;
    }

    /**
     * Moves a child activity from one parent in the activity hierarchy to another.
     * @param childActivity     The child activity to move.
     * @param parentActivity    The new parent activity.
     * @param idx The index of the newly inserted child within the list of the new parent's children.
     */
    public void moveActivity(IlvActivity childActivity,
                             IlvActivity parentActivity, int idx) {
        IlvActivity oldParent = null;
        int oldIndex = 0;
        boolean fireEvent = false;
        synchronized (this) {
            IlvGanttModelUtil.checkValidNonRootMemberActivity(childActivity,
                                                              this);
            IlvGanttModelUtil.checkValidMemberActivity(parentActivity,
                                                       this);

            ActivityState childState =
                    activityStates.get(childActivity.getID());

            oldParent = childState.parent;
            ActivityState oldParentState =
                    activityStates.get(oldParent.getID());
            oldIndex = oldParentState.getChildIndex(childActivity);
            if (parentActivity != oldParent || idx != oldIndex) { // not moving the same parent
                fireEvent = true;
                // detach from its former parent
                oldParentState.removeChild(oldIndex);
                ActivityState parentState =
                        activityStates.get(parentActivity.getID());

                // add to the new parent
                idx = Math.min(idx, parentState.getChildCount());
                parentState.addChild(childActivity, idx);
                childState.parent = (IlvAbstractActivity) parentActivity;

                if (!suppressListeners) {
                    modifyingTable = true;
                    if (parentActivity == getRootActivity()
                            && getRootActivity() instanceof IlvNullActivity) {
                        ((IlvTableActivity) childActivity).setParentID("");
                    } else {
                        ((IlvTableActivity) childActivity).setParentID(parentActivity.getID());
                    }
                    modifyingTable = false;
                }

            }

        }
        if (fireEvent) {
            fireActivityMoved(childActivity, oldParent, oldIndex,
                              parentActivity, idx);
        }

    }

    /**
     * Returns the root resource in the resource hierarchy.
     * @return The root resource.
     */
    public IlvResource getRootResource() {
        return rootResource;
    }

    /**
     * Does nothing: the root resource comes from the table model.
     */
    public void setRootResource(IlvResource value) {
        ;/** nothing to do */
    }

    /**
     * Returns the parent of a resource in the resource hierarchy.
     * @return The parent of the resource.
     */
    public IlvResource getParentResource(IlvResource childResource) {
        IlvGanttModelUtil.checkValidNonNullResource(childResource);
        return getResourceStateById(childResource.getID()).parent;
    }

    final ResourceState getResourceStateById(String id) {
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(id);
            if (state == null) {
                throw new IllegalArgumentException(
                        "resource with id: " + id + " is not a member of " + this);
            }
            return state;
        }
    }

    /**
     * Returns the index of the resource among the children of its parent in
     * the resource hierarchy.
     * @return The index of the specified resource in the child resources of its parent.
     */
    public int getParentResourceIndex(IlvResource childResource) {
        IlvGanttModelUtil.checkValidNonNullResource(childResource);
        synchronized (this) {
            ResourceState childState =
                    resourceStates.get(childResource.getID());
            if (childState == null) {
                throw new IllegalArgumentException(childResource +
                                                   " is not a member of " + this);
            }
            IlvResource parentResource = childState.parent;
            if (parentResource == null)
                return -1;

            return resourceStates.get(parentResource.getID()).
                getChildIndex(childResource);
        }
    }

    /**
     * Returns the number of children of a resource in the resource hierarchy.
     * @param parentResource    The parent resource
     * @return The number of children of the specified resource.
     */
    public int getChildResourceCount(IlvResource parentResource) {
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(parentResource.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentResource +
                                                   " is not a member of " + this);
            }
            return state.getChildCount();
        }
    }

    /**
     * Returns an indexed child of the specified resource in the resource hierarchy.
     * @param parentResource    The parent resource
     * @return The nth child of the specified resource.
     */
    public IlvResource getChildResource(IlvResource parentResource, int n) {
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(parentResource.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentResource +
                                                   " is not a member of " + this);
            }
            return state.getChild(n);
        }
    }

    /**
     * Returns the index of the specified resource among the parent resource's
     * child resources in the resource hierarchy.
     * @return The index of the specified child resource in the child resources of its parent.
     */
    public int getChildResourceIndex(IlvResource parentResource,
                                     IlvResource childResource) {
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);
        IlvGanttModelUtil.checkValidNonNullResource(childResource);
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(parentResource.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentResource +
                                                   " is not a member of " + this);
            }
            return state.getChildIndex(childResource);
        }
    }

    /**
     * Adds a resource to the model as a child of the specified resource hierarchy node.
     * @param childResource     The resource to add.
     * @param parentResource    The parent resource.
     * @param idx The insertion point of the child resource within the list of child resources of its parent.
     */
    public void addResource(IlvResource childResource, // none is null
                            IlvResource parentResource, int idx) {
        IlvGanttModelUtil.checkValidNonNullResource(childResource);
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);
        checkTableModel(getResourcesTableModel());
        checkResource(parentResource);
        checkResource(childResource);

        synchronized (this) {
            ResourceState pState =
                    resourceStates.get(parentResource.getID());
            if (pState == null) {
                throw new IllegalArgumentException(parentResource +
                                                   " is not a member of " + this);
            } else {
                pState.addChild(childResource,
                                Math.min(idx, pState.getChildCount()));
                ResourceState newState = new ResourceState();
                newState.parent = (IlvAbstractResource) parentResource;
                newState.resource = (IlvAbstractResource) childResource;
                childResource.setGanttModelImpl(this);
                addResourceRow((IlvTableResource) childResource);
                resourceStates.put(childResource.getID(),
                                      newState);

                if (parentResource == getRootResource()
                        && getRootResource() instanceof IlvNullResource) {
                    ((IlvTableResource) childResource).setParentID("");
                } else {
                    ((IlvTableResource) childResource).setParentID(parentResource.getID());
                }

            }
        }
        fireResourceInserted(parentResource, childResource);
    }

    /**
     * Removes the specified child resource from the parent resource.
     * @param parentResource    The parent resource.
     * @param idx The position of the child resource within the list of child resources of its parent.
     */
    public void removeResource(IlvResource parentResource, int idx) {
        IlvGanttModelUtil.checkValidNonNullResource(parentResource);
        checkResource(parentResource);
        checkTableModel(getResourcesTableModel());
        IlvResource childResource;
        Collection removedElements;
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(parentResource.getID());
            if (state == null) {
                throw new IllegalArgumentException(parentResource +
                                                   " is not a member of " + this);
            }
            childResource = state.getChild(idx);
            removedElements = removeResourceSubtree(state, idx, true);
        }

        Iterator it = removedElements.iterator();
        while (it.hasNext()) {
            Object elem = it.next();
            fireReservationRemoved(((IlvReservation) elem), 2);
        }

        fireResourceRemoved(parentResource, childResource, idx);
    }

    /**
     * Removes the specified resource from the hierarchy, together with all
     * its descendant nodes in the hierarchy.
     * @param resource  The resource to remove.
     */
    public void removeResource(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        checkResource(resource);
        checkTableModel(getResourcesTableModel());
        IlvResource parentResource;
        int idx;
        Collection removedElements;
        synchronized (this) {
            ResourceState state =
                    resourceStates.get(resource.getID());
            if (state == null) {
                throw new IllegalArgumentException(resource +
                                                   " is not a member of " + this);
            }

            if (resource == rootResource) {
                throw new IllegalArgumentException(resource +
                                                   " is the root resource");
            }

            parentResource = state.parent;
            ResourceState pState =
                    resourceStates.get(parentResource.getID());
            idx = pState.getChildIndex(resource);
            if (idx == -1) {
                throw new IllegalArgumentException(resource +
                                                   " is not a member of " + this);
            }

            removedElements = removeResourceSubtree(pState, idx, true);
        }

        Iterator it = removedElements.iterator();
        while (it.hasNext()) {
            Object elem = it.next();
            fireReservationRemoved(((IlvReservation) elem), 2);
        }

        fireResourceRemoved(parentResource, resource, idx);
    }

    /**
     * Inserts a row at the end of the table model for the specified resource.
     */
    private void addResourceRow(IlvTableResource childResource) {
        if (suppressListeners) {
            return;
        }
        modifyingTable = true;
        if (getResourcesTableModel() instanceof IlvTableModel) {
            ((IlvTableModel) getResourcesTableModel()).addRow((Object[]) null);
            childResource.setModelIndex(getResourcesTableModel().getRowCount() -
                                        1);
            // elements waiting for this resource can now be attached
            attachPendingResources();
            attachPendingReservations();
        }
        modifyingTable = false;
    }

    /**
     * Detaches the resource from the table model, or puts it back among the
     * pending resources.
     * @param removeRow <code>true</code> if we want the row to be physically removed from the model.
     * Set to <code>false</code> if the row has already been removed from the table model.
     */
    private void detachResource(IlvTableResource childResource,
                                boolean removeRow) {
        modifyingTable = true;
        if (removeRow) {
            int row = childResource.getModelIndex();
            childResource.setModelIndex(-1);
            ((IlvTableModel) getResourcesTableModel()).removeRow(row);
            IlvTableResource table_node = null;
            for (int i = row; i < getResourcesTableModel().getRowCount(); i++) {
                try {
                    ResourceState state = getResourceState(i);
                    if (state != null) {
                        table_node = (IlvTableResource) state.resource;
                    } else { // a row waiting for its parent: a pending resource, still at its old row
                        for (IlvTableResource pending : pendingResources) {
                            table_node = (pending.getModelIndex() == i + 1) ? pending : table_node;
                        }
                    }
                } catch (IlvConvertException e) {
                    LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveResourceMessage,
                                                                                e);
                } catch (IlvTableModelMappingException e) {
                    LoggerFactory.getLogger("ilog.views.gantt.model.data").warn(cannotRemoveResourceMessage,
                                                                                e);
                }
                table_node.setModelIndex(i);
            }

            childResource.setGanttModelImpl(null);
        } else if (!pendingResources.contains(childResource)) {
            pendingResources.add(childResource);
        }
        modifyingTable = false;
    }

    /**
     * Detaches the subtree of the model hierarchy underneath a child resource
     * from its parent.
     * @return The reservations removed from the model.
     */
    final synchronized Collection removeResourceSubtree(ResourceState pState,
                                                      int childIndex,
                                                      boolean removeRow) {
        IlvResource childResource =
                pState.removeChild(childIndex);
        ArrayList preOrderResources = new ArrayList();
        Iterator it = resourcePreorderIterator(childResource);
        while (it.hasNext()) {
            preOrderResources.add(it.next());
        }

        List removedElements = new ArrayList();
        it = preOrderResources.iterator();
        while (it.hasNext()) {
            IlvTableResource next = (IlvTableResource) it.next();
            detachResource(next, removeRow);

            Iterator associates = reservationIterator(next);
            while (associates.hasNext()) {
                IlvReservation reservation =
                    (IlvReservation) associates.next();

                removedElements.add(reservation);
                removeReservationInternal(reservation, reservation.getResource(),
                                          removeRow); // silently
            }
            resourceStates.remove(next.getID());
        }
        return removedElements;
    }

    /**
     * Moves a child resource from one parent in the resource hierarchy to another.
     * @param childResource     The child resource to move.
     * @param parentResource    The new parent resource.
     * @param idx The index of the newly inserted child within the list of the new parent's children.
     */
    public void moveResource(IlvResource childResource,
                             IlvResource parentResource, int idx) {
        IlvResource oldParent = null;
        int oldIndex = 0;
        boolean fireEvent = false;
        synchronized (this) {
            IlvGanttModelUtil.checkValidNonRootMemberResource(childResource,
                                                              this);
            IlvGanttModelUtil.checkValidMemberResource(parentResource,
                                                       this);

            ResourceState childState =
                    resourceStates.get(childResource.getID());
            // re-associate to the new parent
            oldParent = childState.parent;
            ResourceState oldParentState =
                    resourceStates.get(oldParent.getID());
            oldIndex = oldParentState.getChildIndex(childResource);
            if (parentResource != oldParent || idx != oldIndex) { // not moving the same parent
                fireEvent = true;
                // detach from its former parent
                oldParentState.removeChild(oldIndex);
                ResourceState parentState =
                        resourceStates.get(parentResource.getID());
                idx = Math.min(idx, parentState.getChildCount());
                parentState.addChild(childResource, idx);
                childState.parent = (IlvAbstractResource) parentResource;

                if (!suppressListeners) {
                    modifyingTable = true;
                    if (parentResource == getRootResource()
                            && getRootResource() instanceof IlvNullResource) {
                        ((IlvTableResource) childResource).setParentID("");
                    } else {
                        ((IlvTableResource) childResource).setParentID(parentResource.getID());
                    }
                    modifyingTable = false;
                }

            }

        }
        if (fireEvent) {
            fireResourceMoved(childResource, oldParent, oldIndex, parentResource, idx);
        }

    }

    /**
     * Returns <code>true</code> to indicate that the model contains the
     * specified constraint.
     * @param constraint The constraint to check.
     * @return <code>true</code> if the model contains the constraint.
     */
    public boolean contains(IlvConstraint constraint) {
        checkConstraint(constraint);
        return constraintsById.containsKey(new Integer(((IlvTableConstraint) constraint).getRowIndex()));
    }

    /**
     * Returns an iterator for all constraints in the model.
     * <p>
     * <em>To avoid concurrent modifications the constraints are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @return An iterator for all constraints.
     **/
    public synchronized Iterator constraintIterator() {
        return new IlvArrayIterator(constraintsById.values().
                                    toArray(emptyConstraints));
    }

    /**
     * Returns an iterator for the constraints that originate from an activity.
     * <p>
     * <em>To avoid concurrent modifications the constraints are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @param activity  The originating activity.
     * @return An iterator for the constraints that originate from an activity.
     **/
    public synchronized Iterator constraintIteratorFromActivity(IlvActivity activity) {
        HashSet constraints =
                constraintsByFromActivity.get(activity);
        if (constraints == null) {
            return IlvCollections.emptyIterator();
        }
        return new IlvArrayIterator(constraints.toArray(emptyConstraints));
    }

    /**
     * Returns an iterator for the constraints that end at an activity.
     * <p>
     * <em>To avoid concurrent modifications the constraints are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @param activity  The ending activity.
     * @return An iterator for the constraints that end at an activity.
     **/
    public Iterator constraintIteratorToActivity(IlvActivity activity) {
        HashSet constraints =
                constraintsByToActivity.get(activity);
        if (constraints == null) {
            return IlvCollections.emptyIterator();
        }
        return new IlvArrayIterator(constraints.toArray(emptyConstraints));
    }

    /**
     * Adds a new constraint to this model. Adds a row in the table model.
     * @param constraint    The constraint to add.
     **/
    public void addConstraint(IlvConstraint constraint) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidNewConstraint(constraint, this);
            checkTableModel(getConstraintsTableModel());
            checkConstraint(constraint);

            constraint.setGanttModelImpl(this);
            indexConstraint((IlvTableConstraint) constraint);
        }
        fireConstraintInserted(constraint);
    }

    private void indexConstraint(IlvTableConstraint constraint) {
        addConstraintRow(constraint);
        constraintsById.put(new Integer(constraint.getRowIndex()),
                            constraint);

        IlvActivity fromActivity =
                constraint.getFromActivity();

        HashSet fromSet =
                constraintsByFromActivity.get(fromActivity);

        if (fromSet == null) {
            fromSet = new HashSet(
                                        getConstraintsTableModel().getRowCount() /
                                        getActivitiesTableModel().getRowCount());
            fromSet.add(constraint);
            constraintsByFromActivity.put(fromActivity,
                                             fromSet);
        } else {
            fromSet.add(constraint);
        }

        IlvActivity toActivity =
                constraint.getToActivity();

        HashSet toSet =
                constraintsByToActivity.get(toActivity);

        if (toSet == null) {
            toSet = new HashSet(
                                        getConstraintsTableModel().getRowCount() /
                                        getActivitiesTableModel().getRowCount());

            toSet.add(constraint);
            constraintsByToActivity.put(toActivity,
                                           toSet);
        } else {
            toSet.add(constraint);
        }
    }

    /**
     * Removes a constraint from this model, by removing the
     * corresponding row from the table model.
     * @param constraint    The constraint to remove.
     **/
    public void removeConstraint(IlvConstraint constraint) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidMemberConstraint(constraint, this);
            checkTableModel(getConstraintsTableModel());
            checkConstraint(constraint);

            removeConstraintInternal(constraint, true); // here remove row.
        }
        fireConstraintRemoved(constraint);
    }

    /**
     * Inserts a row in the constraints table model matching the
     * specified constraint.
     */
    private void addConstraintRow(IlvTableConstraint constraint) {
        if (suppressListeners) {
            return;
        }
        modifyingTable = true;
        if (getConstraintsTableModel() instanceof IlvTableModel) {
            constraint.setProperty(constraintPropertyNames[0],
                                   constraint.getFromActivity().getID());
            constraint.setProperty(constraintPropertyNames[1],
                                   constraint.getToActivity().getID());

            ((IlvTableModel) getConstraintsTableModel()).addRow((Object[]) null);
            constraint.setRowIndex(getConstraintsTableModel().getRowCount() -
                                      1);
        }
        modifyingTable = false;

    }

    /**
     * Detaches the constraint from the table model, or puts it back among the
     * pending constraints.
     * @param removeRow <code>true</code> if we want the row to be physically removed from the model.
     * Set to <code>false</code> if the row has already been removed from the table model.
     */
    private void detachConstraint(IlvTableConstraint constraint,
                                  boolean removeRow) {
        modifyingTable = true;
        if (removeRow) {
            int row = constraint.getRowIndex();
            constraint.setRowIndex(-1);
            ((IlvTableModel) getConstraintsTableModel()).removeRow(row);

            IlvTableConstraint table_node;
            // from those indexed starting from that one reindex them
            for (int i = row; i < getConstraintsTableModel().getRowCount(); i++) {
                table_node = getConstraintAtRow(i + 1);
                boolean waiting = false;
                if (table_node == null) {
                    waiting = true;
                    Iterator it = pendingConstraints.iterator();
                    while (it.hasNext()) {
                        table_node = (IlvTableConstraint) it.next();
                        if (table_node.getRowIndex() == i + 1)
                            break;
                    }
                }
                table_node.setRowIndex(i);
                if (!waiting) {
                    constraintsById.put(new Integer(i),
                                        constraintsById.remove(new Integer(i + 1)));
                }
            }

            constraint.setGanttModelImpl(null);
        } else if (!pendingConstraints.contains(constraint)) {
            pendingConstraints.add(constraint);
        }
        modifyingTable = false;
    }

    /**
     * Removes all signs of this constraint from this model; the row is
     * removed from the table model only if <code>removeRow</code> is set.
     */
    private synchronized void removeConstraintInternal(IlvConstraint constraint,
                                                       boolean removeRow) {
        IlvActivity fromActivity =
                constraint.getFromActivity();
        IlvActivity toActivity =
                constraint.getToActivity();

        constraintsById.remove(new Integer(((IlvTableConstraint) constraint).
                                              getRowIndex()));
        detachConstraint((IlvTableConstraint) constraint, removeRow);

        HashSet fromSet =
                constraintsByFromActivity.get(fromActivity);

        if (fromSet != null) {
            fromSet.remove(constraint);
            if (fromSet.isEmpty()) {
                constraintsByFromActivity.remove(fromActivity);
            }
        }

        HashSet toSet =
                constraintsByToActivity.get(toActivity);

        if (toSet != null) {
            toSet.remove(constraint);
            if (toSet.isEmpty()) {
                constraintsByToActivity.remove(toActivity);
            }
        }
    }

    /**
     * Returns <code>true</code> if <code>this</code> contains the specified
     * reservation.
     * @param reservation   The reservation to check.
     * @return <code>true</code> if the model contains the reservation.
     */
    public boolean contains(IlvReservation reservation) {
        checkReservation(reservation);
        return reservationsById.containsKey(new Integer(((IlvTableReservation) reservation).
                                                        getRowIndex()));
    }

    /**
     * Returns an iterator for all the reservation in the model.
     * <p>
     * <em>To avoid concurrent modifications the reservations are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @return  An iterator for all reservations.
     **/
    public synchronized Iterator reservationIterator() {
        return new IlvArrayIterator(
            reservationsById.values().toArray(emptyReservations));
    }

    /**
     * Returns an iterator for the reservations on an activity.
     * <p>
     * <em>To avoid concurrent modifications the reservations are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @param activity  The activity.
     * @return An iterator for the reservations on an activity.
     **/
    public synchronized Iterator reservationIterator(IlvActivity activity) {
        HashSet reservations =
                reservationsByActivity.get(activity);

        if (reservations == null) {
            return IlvCollections.emptyIterator();
        }
        return new IlvArrayIterator(reservations.toArray(emptyReservations));
    }

    /**
     * Returns an iterator for the reservations on a resource.
     * <p><em>To avoid concurrent modifications the reservations are copied into an array
     * that will reflect the table model at the moment the iterator is created.</em>
     * @param resource  The resource.
     * @return An iterator for the reservations on a resource.
     **/
    public synchronized Iterator reservationIterator(IlvResource resource) {
        HashSet reservations =
                reservationsByResource.get(resource);
        if (reservations == null) {
            return IlvCollections.emptyIterator();
        }
        return new IlvArrayIterator(reservations.toArray(emptyReservations));
    }

    /**
     * Returns a specialized iterator for the reservations on a resource whose
     * activity overlaps a time interval.
     * @param resource  The resource.
     * @param interval  The time interval.
     * @return An iterator for the reservations on a resource.
     **/
    public synchronized Iterator reservationIterator(IlvResource resource,
                                                     final IlvTimeInterval interval) {
        return new IlvSelectiveIterator(
                reservationIterator(resource),
                new IlvUnaryPredicate() {

                    public boolean evaluate(Object object) {
                        IlvReservation t = (IlvReservation) object;
                        return t.getActivity().getTimeInterval().overlaps(interval);
                    }
                });
    }

    /**
     * Adds a new reservation to the model. Adds a row to the table model.
     * @param reservation   The reservation to add.
     **/
    public void addReservation(IlvReservation reservation) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidNewReservation(reservation, this);
            checkTableModel(getReservationsTableModel());
            checkReservation(reservation);

            reservation.setGanttModelImpl(this);
            indexReservation((IlvTableReservation) reservation);

        }
        fireReservationInserted(reservation);
    }

    /**
     * Removes a reservation from the model and its row from the table model.
     * @param reservation   The reservation to remove.
     **/
    public void removeReservation(IlvReservation reservation) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidMemberReservation(reservation, this);
            checkTableModel(getReservationsTableModel());
            removeReservationWithRow(reservation);
        }
        fireReservationRemoved(reservation);
    }

    /**
     * Inserts a row in the reservations table model matching the
     * specified reservation.
     */
    private void addReservationRow(IlvTableReservation reservation) {
        if (suppressListeners) {
            return;
        }
        modifyingTable = true;
        if (getReservationsTableModel() instanceof IlvTableModel) {
            reservation.setProperty(reservationPropertyNames[0],
                                    reservation.getActivity().getID());
            reservation.setProperty(reservationPropertyNames[1],
                                    reservation.getResource().getID());

            ((IlvTableModel) getReservationsTableModel()).addRow((Object[]) null);
            reservation.setRowIndex(getReservationsTableModel().getRowCount() -
                                       1);
        }
        modifyingTable = false;
    }

    /**
     * Detaches the reservation from the table model. <code>removeRow</code>
     * tells if a row actually has to be removed or if it has already been;
     * in the latter case the reservation is put back among the pending ones.
     */
    private void detachReservation(IlvTableReservation reservation,
                                   boolean removeRow) {
        modifyingTable = true;
        if (removeRow) {
            int row = reservation.getRowIndex();
            reservation.setRowIndex(-1);
            ((IlvTableModel) getReservationsTableModel()).removeRow(row);
            IlvTableReservation table_node;

            // from those indexed starting from that one reindex them
            for (int i = row; i < getReservationsTableModel().getRowCount();
                    i++) {
                table_node = getReservationAtRow(i + 1);
                boolean waiting = false;
                if (table_node == null) {
                    waiting = true;
                    Iterator it = pendingReservations.iterator();
                    while (it.hasNext()) {
                        table_node = (IlvTableReservation) it.next();
                        if (table_node.getRowIndex() == i + 1)
                            break;
                    }
                }
                table_node.setRowIndex(i);
                if (!waiting) {
                    reservationsById.put(new Integer(i),
                                         reservationsById.remove(new Integer(i + 1)));
                }
            }

            reservation.setGanttModelImpl(null);
        } else if (!pendingReservations.contains(reservation)) {
            pendingReservations.add(reservation);
        }
        modifyingTable = false;
    }

    /**
     * Indexes the reservation and eventually adds a row to the table
     * model.
     */
    private synchronized void indexReservation(IlvTableReservation reservation) {
        addReservationRow(reservation);
        reservationsById.put(new Integer(reservation.getRowIndex()),
                             reservation);

        IlvResource resource =
                reservation.getResource();
        HashSet fromSet =
                reservationsByResource.get(resource);

        if (fromSet == null) {
            fromSet = new HashSet(
                                        getReservationsTableModel().getRowCount() /
                                        getResourcesTableModel().getRowCount());
            fromSet.add(reservation);
            reservationsByResource.put(resource,
                                          fromSet);
        } else {
            fromSet.add(reservation);
        }

        IlvActivity activity =
                reservation.getActivity();
        HashSet toSet =
                reservationsByActivity.get(activity);

        if (toSet == null) {
            toSet = new HashSet(
                                        getReservationsTableModel().getRowCount() /
                                        getActivitiesTableModel().getRowCount());

            toSet.add(reservation);
            reservationsByActivity.put(activity,
                                          toSet);
        } else {
            toSet.add(reservation);
        }
        reservation.setGanttModelImpl(this);
    }

    /**
     * Removes all signs of the specified reservation from the model; the row
     * is removed from the table model only if <code>removeRow</code> is set.
     */
    private synchronized void removeReservationInternal(
            IlvReservation reservation, IlvResource resource, boolean removeRow) {
        IlvActivity activity =
                reservation.getActivity();

        reservationsById.remove(new Integer(((IlvTableReservation) reservation).
                                            getRowIndex()));

        detachReservation((IlvTableReservation) reservation, removeRow);

        HashSet fromSet =
                reservationsByResource.get(resource);

        if (fromSet != null) {
            fromSet.remove(reservation);
            if (fromSet.isEmpty()) {
                reservationsByResource.remove(resource);
            }
        }

        HashSet toSet =
                reservationsByActivity.get(activity);

        if (toSet != null) {
            toSet.remove(reservation);
            if (toSet.isEmpty()) {
                reservationsByActivity.remove(activity);
            }
        }
    }    
    
    /**
     * Removes reservation and its corresponding row.
     */
    private void removeReservationWithRow(IlvReservation reservation) {
        removeReservationInternal(reservation, reservation.getResource(), true);
    }

    /**
     * Updates internal data to keep the model consistent on reservation
     * events.
     */
    @Override
    public void fireReservationEvent(ReservationEvent e) {
        if (e instanceof ReservedResourceEvent) {
            ReservedResourceEvent revent =
                    (ReservedResourceEvent) e;
            if (revent.isChangedEvent()) {
                synchronized (this) {
                    IlvTableReservation tableReservation =
                            (IlvTableReservation) revent.getReservation();
                    // we need to keep the same row.
                    int row = tableReservation.getRowIndex();
                    // a change made in the table does not tell the old resource: take the one
                    // the reservation is listed under
                    IlvResource oldResource = revent.getOldResource();
                    for (Map.Entry<IlvResource, HashSet<IlvTableReservation>> entry : reservationsByResource.entrySet()) {
                        oldResource = (oldResource == null && entry.getValue().contains(tableReservation))
                            ? entry.getKey() : oldResource;
                    }
                    removeReservationInternal(tableReservation,
                                              oldResource, false);
                    tableReservation.setGanttModelImpl(this);
                    pendingReservations.remove(tableReservation);
                    tableReservation.setRowIndex(row);
                    boolean enabled = suppressListeners;
                    suppressListeners = true;
                    indexReservation(tableReservation);
                    suppressListeners = enabled;
                }
            }
        }

        super.fireReservationEvent(e);
    }

    private final String toIdString(int id, boolean noId) {
        return noId ? null : Integer.toString(id);
    }

    // Table Model Listening
    /**
     * Catches table changes to update its own structure.
     * @param e The event received from the table.
     */
    public void tableChanged(TableModelEvent e) {
        if (modifyingTable) {
            return;
        }

        suppressListeners = true;
        try { // the flag is reset even when a change is refused by an exception
            updateFromTable(e);
        } finally {
            suppressListeners = false;
        }
    }

    private void updateFromTable(TableModelEvent e) {
        // A plain TableModel removes rows without first sending the "rows about to be removed"
        // event (type 2) that lets the items of the rows be found: reload the whole table then.
        if (e.getType() == TableModelEvent.DELETE && !removalAnnounced) {
            e = new TableModelEvent((TableModel) e.getSource());
        }
        removalAnnounced = e.getType() == 2;

        final int row = e.getFirstRow();
        final int endRow = e.getLastRow();

        if (row != -1 && endRow != Integer.MAX_VALUE) {
            if (e.getSource() == getActivitiesTableModel() &&
                activitiesLoaded) {
                switch (e.getType()) {
                case TableModelEvent.UPDATE: {
                    List<String> propertyNames =
                            activityMapper.getPropertyName(e.getColumn());

                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        updateActivityRow(rowIndex, propertyNames);
                    }
                    break;
                }
                case 2:
                    // rows about to be removed
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        removeActivityRow(rowIndex, false);
                    }
                    for (int rowIndex = endRow + 1; rowIndex < getActivitiesTableModel().getRowCount();
                            rowIndex++) {
                        refreshActivity(rowIndex);
                    }
                    break;
                case TableModelEvent.INSERT:
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        loadActivity(rowIndex);
                    }
                    attachPendingActivities();
                    attachPendingConstraints();
                    attachPendingReservations();
                    break;

                case TableModelEvent.DELETE:
                    // shift the row indices of the following activities
                    int length = endRow - row + 1;
                    IlvTableActivity pActivity = null;

                    for (int i = endRow + 1; i <
                            getActivitiesTableModel().getRowCount() + length;
                            i++) {


                        try {
                            ActivityState state =
                                    getActivityState(i - length);
                            if (state == null) { // take it from the pending lists
                                Object id = getActivityId(i - length);
                                Iterator iterator = pendingActivities.iterator();
                                while (iterator.hasNext()) {
                                    pActivity = (IlvTableActivity) iterator.next();
                                    if (pActivity.getID().equals(id)) {
                                        break;
                                    }
                                }
                            } else {
                                pActivity = (IlvTableActivity) state.activity;
                            }
                        } catch (IlvConvertException convertException) {
                            LoggerFactory.getLogger(
                                                       "ilog.views.gantt.model.data").
                                    warn(cannotUpdateActivityMessage, convertException);
                        } catch (IlvTableModelMappingException mappingException) {
                            LoggerFactory.getLogger(
                                                       "ilog.views.gantt.model.data").
                                    warn(cannotUpdateActivityMessage, mappingException);
                        }
                        pActivity.setRow(i - length);
                    }
                    break;
                }
            } else if (e.getSource() == getResourcesTableModel() &&
                       resourcesLoaded) {
                switch (e.getType()) {
                case TableModelEvent.UPDATE: {
                    List<String> propertyNames =
                            resourceMapper.getPropertyName(e.getColumn());

                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        updateResourceRow(rowIndex, propertyNames);
                    }
                    break;
                }
                case 2:
                    // rows about to be removed
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        removeResourceRow(rowIndex, false);
                    }
                    for (int rowIndex = endRow + 1; rowIndex <getResourcesTableModel().getRowCount();
                            rowIndex++) {
                        refreshResource(rowIndex);
                    }
                    break;
                case TableModelEvent.INSERT:
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        loadResource(rowIndex);
                    }
                    attachPendingResources();
                    attachPendingReservations();
                    break;
                case TableModelEvent.DELETE:
                    // shift the row indices of the following resources
                    int length = endRow - row + 1;
                    IlvTableResource pResource = null;

                    for (int i = endRow + 1; i <
                            getResourcesTableModel().getRowCount() + length; i++) {

                        try {
                            ResourceState state =
                                    getResourceState(i - length);
                            if (state == null) { // take it from the pending lists
                                Object id = getResourceId(i - length);
                                Iterator iterator = pendingResources.iterator();
                                while (iterator.hasNext()) {
                                    pResource = (IlvTableResource) iterator.next();
                                    if (pResource.getID().equals(id)) {
                                        break;
                                    }
                                }
                            } else {
                                pResource = (IlvTableResource) state.resource;
                            }
                        } catch (IlvConvertException convertException) {
                            LoggerFactory.getLogger(
                                                       "ilog.views.gantt.model.data").
                                    warn(cannotUpdateResourceMessage, convertException);
                        } catch (IlvTableModelMappingException mappingException) {
                            LoggerFactory.getLogger(
                                                       "ilog.views.gantt.model.data").
                                    warn(cannotUpdateResourceMessage, mappingException);
                        }
                        pResource.setModelIndex(i - length);

                    }
                    break;
                }
            } else if (e.getSource() == getConstraintsTableModel() &&
                       constraintsLoaded) {
                switch (e.getType()) {
                case TableModelEvent.UPDATE: {
                    List<String> propertyNames =
                            constraintMapper.getPropertyName(e.getColumn());

                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        updateConstraintRow(rowIndex, propertyNames);
                    }
                    break;
                }
                case 2:
                    // rows about to be removed
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        removeConstraintRow(rowIndex);
                    }
                    for (int rowIndex = endRow + 1; rowIndex <getConstraintsTableModel().getRowCount();
                            rowIndex++) {
                        refreshConstraint(rowIndex);
                    }
                    break;
                case TableModelEvent.INSERT:
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        loadConstraint(rowIndex);
                    }
                    break;

                case TableModelEvent.DELETE:
                    // shift the row indices of the following constraints
                    int length = endRow - row + 1;
                    IlvTableConstraint pConstraint;

                    for (int i = endRow + 1; i <
                            getConstraintsTableModel().getRowCount() + length;
                            i++) {
                        pConstraint = getConstraintAtRow(i);
                        boolean waiting = false;
                        if (pConstraint == null) {
                            waiting = true;
                            Iterator it = pendingConstraints.iterator();
                            while (it.hasNext()) {
                                pConstraint =
                                        (IlvTableConstraint) it.next();
                                if (pConstraint.getRowIndex() == i)
                                    break;
                            }
                        }
                        pConstraint.setRowIndex(i - length);
                        if (!waiting) {
                            constraintsById.put(new Integer(i - length),
                                                constraintsById.remove(new Integer(i)));
                        }
                    }
                    break;
                }
            } else if (e.getSource() == getReservationsTableModel() &&
                       reservationsLoaded) {
                switch (e.getType()) {
                case TableModelEvent.UPDATE: {
                    List<String> propertyNames =
                            reservationMapper.getPropertyName(e.getColumn());
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        updateReservationRow(rowIndex, propertyNames);
                    }
                    break;
                }
                case 2:
                    // rows about to be removed
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        removeReservationRow(rowIndex);
                    }
                    for (int rowIndex = endRow + 1; rowIndex <getReservationsTableModel().getRowCount();
                            rowIndex++) {
                        refreshReservation(rowIndex);
                    }
                    break;
                case TableModelEvent.INSERT:
                    for (int rowIndex = row; rowIndex <= endRow; rowIndex++) {
                        loadReservation(rowIndex);
                    }
                    break;

                case TableModelEvent.DELETE:
                    // shift the row indices of the following reservations
                    int length = endRow - row + 1;
                    IlvTableReservation pReservation;

                    for (int i = endRow + 1; i <
                            getReservationsTableModel().getRowCount() + length;
                            i++) {
                        pReservation = getReservationAtRow(i);
                        boolean waiting = false;
                        if (pReservation == null) {
                            waiting = true;
                            Iterator it =
                                    pendingReservations.iterator();
                            while (it.hasNext()) {
                                pReservation =
                                        (IlvTableReservation) it.next();
                                if (pReservation.getRowIndex() == i)
                                    break;
                            }
                        }
                        pReservation.setRowIndex(i - length);
                        if (!waiting) {
                            reservationsById.put(new Integer(i - length),
                                                 reservationsById.remove(new Integer(i)));
                        }
                    }
                    break;
                }
            }
        } else { // type 3, or an insert or UPDATE of every row
            // refreshes all content
            if (e.getSource() == getActivitiesTableModel()) {
                updateActivities(noOpRunnable);
            } else if (e.getSource() == getResourcesTableModel()) {
                updateResources(noOpRunnable);
            } else if (e.getSource() == getReservationsTableModel()) {
                updateReservations(noOpRunnable, true, 0);
            } else if (e.getSource() == getConstraintsTableModel()) {
                updateConstraints(noOpRunnable, true);
            }
            try {
                initializeMapping();
            } catch (IlvTableModelMappingException mappingException) {
                throw new RuntimeException(mappingException.getMessage(),
                                           mappingException);
            }
        }
    }

    // Static Mapper Creation
    /**
     * Creates an activity mapper with a set of indices.
     * <p>
     * A mapper is necessary to describe where the activity information is
     * located in the table.
     * 
     * @param tableModel    The {@link TableModel} to be mapped.
     * @param idIndex    The index of the column that contains the identifier (of
     *      type {@link java.lang.String}) of the activity.
     * @param nameIndex    The index of the column that contains the name of
     *      the activity.
     * @param startIndex    The index of the column that contains the start time
     *      of the activity.
     * @param endIndex    The index of the column that contains the end time
     *      of the activity.
     * @param fatherIndex    The index of the column that contains the
     *      identifier of the parent of this activity.
     * @return A mapper for the specified column identifiers.
     */
    public static IlvTableModelMapper createActivityMapper(TableModel tableModel,
                                                             int idIndex,
                                                             int nameIndex,
                                                             int startIndex,
                                                             int endIndex,
                                                             int fatherIndex) {
        return new IlvBasicTableModelMapper(
                tableModel,
                activityPropertyNames,
                new int[] {idIndex, nameIndex, startIndex, endIndex, fatherIndex},
                activityPropertyTypes);
    }

    /**
     * Creates a resource mapper with a set of indices.
     * @param tableModel The table model to be mapped.
     * @param idIndex    The index of the column that contains the identifier of
     *      the resource.
     * @param nameIndex    The index of the column that contains the name of the resource.
     * @param quantityIndex    The index of the column that contains the quantity of
     *      the resource.
     * @param fatherIndex    The index of the column that contains the identifier of the
     *      parent of this resource.
     * @return A mapper for the specified column identifiers.
     */
    public static IlvTableModelMapper createResourceMapper(TableModel tableModel,
                                                             int idIndex,
                                                             int nameIndex,
                                                             int quantityIndex,
                                                             int fatherIndex) {
        return new IlvBasicTableModelMapper(
                                              tableModel,
                                              resourcePropertyNames,
                                              new int[] {idIndex, nameIndex, quantityIndex, fatherIndex},
                                              resourcePropertyTypes);
                              
    }

    /**
     * Creates a constraint mapper with a set of indices.
     * @param tableModel The table model to be mapped.
     * @param originIndex    The index of the column that contains the identifier of the
     *      activity where the constraint originates.
     * @param terminusIndex    The index of the column that contains the identifier of the
     *      activity where the constraint ends. 
     * @param typeIndex    The index of the column that contains the type of the constraint.
     * @param typeValues This indicates the list of possible values for the constraint
     * type in the table, one for each of the values defined by
     * {@link IlvConstraintType}.
     * @return A mapper for the specified column identifiers.
     */
    public static IlvTableModelMapper createConstraintMapper(TableModel tableModel,
                                                               int originIndex,
                                                               int terminusIndex,
                                                               int typeIndex,
                                                               Object[] typeValues) {
        IlvTableModelMapper mapper =
                new IlvTableModelMapper(tableModel);

        mapper.addPropertyDescriptor(constraintPropertyNames[0],
                                     new IlvBasicTableModelPropertyDescriptor(originIndex),
                                     constraintPropertyTypes[0]);
        mapper.addPropertyDescriptor(constraintPropertyNames[1],
                                     new IlvBasicTableModelPropertyDescriptor(terminusIndex),
                                     constraintPropertyTypes[1]);
        mapper.addPropertyDescriptor(constraintPropertyNames[2],
                                     new IlvEnumerationTableModelPropertyDescriptor(
                                             typeIndex,
                                             constraintTypeValues, 
                                             typeValues),
                                     constraintPropertyTypes[2]);
        return mapper;
    }

    /**
     * Creates a reservation mapper with a set of indices.
     * @param tableModel The table model to be mapped.
     * @param activityIndex    The index of the column that contains the identifier of the
     *      activity
     * @param resourceIndex    The index of the column that contains the identifier of the
     *      resource.
     * @return A mapper for the specified column identifiers.
     */
    public static IlvTableModelMapper createReservationMapper(TableModel tableModel,
                                                                int activityIndex,
                                                                int resourceIndex) {
        return new IlvBasicTableModelMapper(
                                              tableModel,
                                              reservationPropertyNames,
                                              new int[] {activityIndex, resourceIndex},
                                              reservationPropertyTypes);
    }

    /**
     * Creates an activity mapper with a set of property names.
     *
     * See {@link #createActivityMapper(javax.swing.table.TableModel, int, int, int, int, int)}.
     */
    public static IlvTableModelMapper createActivityMapper(TableModel tableModel,
                                                             String idPropertyName,
                                                             String namePropertyName,
                                                             String startPropertyName,
                                                             String endPropertyName,
                                                             String fatherPropertyName) {
        return new IlvBasicTableModelMapper(
                tableModel,
                activityPropertyNames,
                new String[] {idPropertyName,
                              namePropertyName,
                              startPropertyName,
                              endPropertyName,
                              fatherPropertyName},
                activityPropertyTypes);
    }

    /**
     * Creates a resource mapper with a set of property names.
     *
     * See {@link #createResourceMapper(javax.swing.table.TableModel, int, int, int, int)}.
     */
    public static IlvTableModelMapper createResourceMapper(TableModel tableModel,
                                                             String idPropertyName,
                                                             String namePropertyName,
                                                             String quantityPropertyName,
                                                             String fatherPropertyName) {
        return new IlvBasicTableModelMapper(
                                              tableModel,
                                              resourcePropertyNames,
                                              new String[] {idPropertyName, namePropertyName, quantityPropertyName, fatherPropertyName},
                                              resourcePropertyTypes);
    }

    /**
     * Creates a constraint mapper with a set of property names.
     *
     * See {@link #createConstraintMapper(javax.swing.table.TableModel, int, int, int, Object[])}.
     */
    public static IlvTableModelMapper createConstraintMapper(TableModel tableModel,
                                                               String originPropertyName,
                                                               String terminusPropertyName,
                                                               String typePropertyName,
                                                               Object[] typeValues) {
        IlvTableModelMapper mapper =
                new IlvTableModelMapper(tableModel);

        mapper.addPropertyDescriptor(constraintPropertyNames[0],
                                     new IlvBasicTableModelPropertyDescriptor(originPropertyName),
                                     constraintPropertyTypes[0]);
        mapper.addPropertyDescriptor(constraintPropertyNames[1],
                                     new IlvBasicTableModelPropertyDescriptor(terminusPropertyName),
                                     constraintPropertyTypes[1]);
        mapper.addPropertyDescriptor(constraintPropertyNames[2],
                                     new IlvEnumerationTableModelPropertyDescriptor(
                                             typePropertyName, 
                                             constraintTypeValues,
                                             typeValues),
                                     constraintPropertyTypes[2]);
        return mapper;
    }

    /**
     * Creates a reservation mapper with a set of property names.
     *
     * See {@link #createReservationMapper(javax.swing.table.TableModel, int, int)}.
     */
    public static IlvTableModelMapper createReservationMapper(TableModel tableModel,
                                                                String activityPropertyName,
                                                                String resourcePropertyName) {
        return new IlvBasicTableModelMapper(
                tableModel,
                reservationPropertyNames,
                new String[] {activityPropertyName, resourcePropertyName},
                reservationPropertyTypes);
    }

    /**
     * Creates an activity mapper with a set of property names and indices.
     * See {@link #createActivityMapper(javax.swing.table.TableModel, int, int, int, int, int)}
     * and {@link #createActivityMapper(javax.swing.table.TableModel, String, String, String, String, String)}.
     * @see IlvTableModelMapper
     * @see TableModel
     * @param tableModel The {@link TableModel} to be mapped.
     * @param values The corresponding columns of the table model with the
     *     properties to be mapped.
     * @return A mapper for the specified column identifiers
     */
    public static IlvTableModelMapper createActivityMapper(TableModel tableModel,
                                                             Map values) {
        IlvTableModelMapper mapper = new IlvTableModelMapper(tableModel);
        if (values != null) {
            Set keySet = values.entrySet();
            Iterator it =
                    keySet.iterator();
            while (it.hasNext()) {
                Map.Entry next = (Map.Entry) it.next();
                if (next.getValue() instanceof String) {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            (String) next.getValue()),
                            findPropertyType(next.getKey(),
                                                 activityPropertyNames,
                                                 activityPropertyTypes));
                } else {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            ((Integer) next.getValue()).intValue()),
                            findPropertyType(next.getKey(),
                                                 activityPropertyNames,
                                                 activityPropertyTypes));
                }
            }
        }
        return mapper;
    }

    /**
     * Creates a resource mapper with a set of property names and indices.
     * See {@link #createResourceMapper(javax.swing.table.TableModel, int, int, int, int)}
     * and {@link #createResourceMapper(javax.swing.table.TableModel, String, String, String, String)}.
     * @see IlvTableModelMapper
     * @see TableModel
     * @param tableModel The {@link TableModel} to be mapped.
     * @param values The corresponding columns of the table model with the
     *     properties to be mapped.
     * @return A mapper for the specified column identifiers
     */
    public static IlvTableModelMapper createResourceMapper(TableModel tableModel,
                                                             Map values) {
        IlvTableModelMapper mapper = new IlvTableModelMapper(tableModel);
        if (values != null) {
            Set keySet = values.entrySet();
            Iterator it =
                    keySet.iterator();
            while (it.hasNext()) {
                Map.Entry next = (Map.Entry) it.next();
                if (next.getValue() instanceof String) {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            (String) next.getValue()),
                            findPropertyType(next.getKey(),
                                                 resourcePropertyNames,
                                                 resourcePropertyTypes));
                } else {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            ((Integer) next.getValue()).intValue()),
                            findPropertyType(next.getKey(),
                                                 resourcePropertyNames,
                                                 resourcePropertyTypes));
                }
            }
        }
        return mapper;
    }

    /**
     * Creates a constraint mapper with a set of property names and indices.
     * See
     * {@link #createConstraintMapper(javax.swing.table.TableModel, int, int, int, Object[])}
     * and
     * {@link #createConstraintMapper(javax.swing.table.TableModel, String, String, String, Object[])}.
     * The property of the constraint type is called 'constraintType'.
     * @see IlvTableModelMapper
     * @see TableModel
     * @param tableModel The {@link TableModel} to be mapped.
     * @param values The corresponding columns of the table model with the
     *     properties to be mapped.
     * @param typeValues This indicates the list of possible values for the constraint
     * type in the table, one for each of the values defined by
     * {@link IlvConstraintType}.
     * @return A mapper for the specified column identifiers
     */
    public static IlvTableModelMapper createConstraintMapper(TableModel tableModel,
                                                               Map values,
                                                               Object[] typeValues) {
        IlvTableModelMapper mapper = new IlvTableModelMapper(tableModel);
        if (values != null) {
            Set keySet = values.entrySet();
            Iterator it =
                    keySet.iterator();
            while (it.hasNext()) {
                Map.Entry next = (Map.Entry) it.next();
                if (next.getKey().equals(constraintPropertyNames[2])) {
                    if (next.getValue() instanceof String) {
                        mapper.addPropertyDescriptor((String) next.getKey(),
                                                     new IlvEnumerationTableModelPropertyDescriptor(
                                (String) next.getValue(),
                                constraintTypeValues, typeValues),
                                constraintPropertyTypes[2]);
                    } else {
                        mapper.addPropertyDescriptor((String) next.getKey(),
                                                     new IlvEnumerationTableModelPropertyDescriptor(
                                ((Integer) next.getValue()).intValue(),
                                constraintTypeValues, typeValues),
                                constraintPropertyTypes[2]);
                    }
                } else {
                    if (next.getValue() instanceof String) {
                        mapper.addPropertyDescriptor((String) next.getKey(),
                                                     new IlvBasicTableModelPropertyDescriptor(
                                (String) next.getValue()),
                                findPropertyType(next.getKey(),
                                                     constraintPropertyNames,
                                                     constraintPropertyTypes));
                    } else {
                        mapper.addPropertyDescriptor((String) next.getKey(),
                                                     new IlvBasicTableModelPropertyDescriptor(
                                ((Integer) next.getValue()).intValue()),
                                findPropertyType(next.getKey(),
                                                     constraintPropertyNames,
                                                     constraintPropertyTypes));
                    }
                }
            }
        }
        return mapper;
    }

    /**
     * Creates a reservation mapper with a set of property names and indices.
     * See
     * {@link #createReservationMapper(javax.swing.table.TableModel, int, int)}
     * and
     * {@link #createReservationMapper(javax.swing.table.TableModel, String, String)}
     * @see IlvTableModelMapper
     * @see TableModel
     * @param tableModel The {@link TableModel} to be mapped.
     * @param values The corresponding columns of the table model with the
     *     properties to be mapped.
     * @return A mapper for the specified column identifiers
     */
    public static IlvTableModelMapper createReservationMapper(TableModel tableModel,
                                                                Map values) {
        IlvTableModelMapper mapper = new IlvTableModelMapper(tableModel);
        if (values != null) {
            Set keySet = values.entrySet();
            Iterator it =
                    keySet.iterator();
            while (it.hasNext()) {
                Map.Entry next = (Map.Entry) it.next();
                if (next.getValue() instanceof String) {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            (String) next.getValue()),
                            findPropertyType(next.getKey(),
                                                 reservationPropertyNames,
                                                 reservationPropertyTypes));
                } else {
                    mapper.addPropertyDescriptor((String) next.getKey(),
                                                 new IlvBasicTableModelPropertyDescriptor(
                            ((Integer) next.getValue()).intValue()),
                            findPropertyType(next.getKey(),
                                                 reservationPropertyNames,
                                                 reservationPropertyTypes));
                }
            }
        }
        return mapper;
    }

    private static Class<?> findPropertyType(Object property, String[] properties,
                                          Class<?>[] types) {
        for (int i = 0; i < properties.length; i++) {
            if (property.equals(properties[i])) {
                return types[i];
            }
        }
        return null;
    }

    private static void checkTableModel(TableModel gtm) {
        if (!(gtm instanceof IlvTableModel)) {
            throw new IllegalArgumentException(
                    "Wrong model type, IlvTableModel required");
        }
    }

    private static void checkActivity(IlvActivity a) {
        if (!(a instanceof IlvTableActivity) &&
            !(a instanceof IlvNullActivity)) {
            throw new IllegalArgumentException(
                    "Wrong IlvActivity implementation for the IlvTableGanttModel");
        }
    }

    private static void checkResource(IlvResource r) {
        if (!(r instanceof IlvTableResource) &&
            !(r instanceof IlvNullResource)) {
            throw new IllegalArgumentException(
                    "Wrong IlvResource implementation for the IlvTableGanttModel");
        }
    }

    private static void checkConstraint(IlvConstraint c) {
        if (!(c instanceof IlvTableConstraint)) {
            throw new IllegalArgumentException(
                    "Wrong IlvConstraint implementation for the IlvTableGanttModel");
        }
    }

    private static void checkReservation(IlvReservation r) {
        if (!(r instanceof IlvTableReservation)) {
            throw new IllegalArgumentException(
                    "Wrong IlvReservation implementation for the IlvTableGanttModel");
        }
    }

    private static void checkActivityMapper(IlvTableModelMapper mapper)
            throws IlvTableModelMappingException {
        if (!(mapper.isPropertySupported(activityPropertyNames[4]) &&
              mapper.isPropertySupported(activityPropertyNames[1]) &&
              mapper.isPropertySupported(activityPropertyNames[0]))) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for activities is not correctly configured");
        }
        if (!(mapper.isPropertySupported(activityPropertyNames[2]) &&
              mapper.isPropertySupported("duration")) &&
            !(mapper.isPropertySupported(activityPropertyNames[2]) &&
             mapper.isPropertySupported(activityPropertyNames[3])) && 
            !(mapper.isPropertySupported("timeInterval")) &&
            !(mapper.isPropertySupported("timeProperties"))) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for activities is not correctly configured");
        }
        if (!(mapper.check())) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for activities is not correctly configured");
        }
    }

    private static void checkResourceMapper(IlvTableModelMapper mapper)
            throws IlvTableModelMappingException {
        if (!(mapper.isPropertySupported(resourcePropertyNames[3]) &&
              mapper.isPropertySupported(resourcePropertyNames[1]) &&
              mapper.isPropertySupported(resourcePropertyNames[0]) && mapper.isPropertySupported(resourcePropertyNames[2]))) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for resources is not correctly configured");
        }
        if (!(mapper.check())) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for resources is not correctly configured");
        }
    }

    private static void checkConstraintMapper(IlvTableModelMapper mapper)
            throws IlvTableModelMappingException {
        if (!(mapper.isPropertySupported(constraintPropertyNames[0]) &&
              mapper.isPropertySupported(constraintPropertyNames[1]) &&
              mapper.isPropertySupported(constraintPropertyNames[2]))) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for constraints is not correctly configured");
        }
        if (!(mapper.check())) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for constraints is not correctly configured");
        }
    }

    private static void checkReservationMapper(IlvTableModelMapper mapper)
            throws IlvTableModelMappingException {
        if (!(mapper.isPropertySupported(reservationPropertyNames[0]) &&
              mapper.isPropertySupported(reservationPropertyNames[1]))) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for reservations is not correctly configured");
        }
        if (!(mapper.check())) {
            throw new IlvTableModelMappingException(
                    "IlvTableModelAdapter for reservations is not correctly configured");
        }
    }

    //
    // the classes that hold the hierarchical structure read from the data
    // tables: the parent and the children of each activity or resource.
    //

    static class ActivityState implements Serializable {

        IlvAbstractActivity parent;

        IlvAbstractActivity activity;
        ArrayList<IlvActivity> children;

        public ActivityState() {}

        public final int getChildCount() {
            if (children == null) {
                return 0;
            }
            return children.size();
        }


        public final void addChild(IlvActivity child, int idx) {
            if (children == null) {
                children = new ArrayList<IlvActivity>();
            }

            children.add(idx, child);
        }

        public final IlvActivity removeChild(int idx) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + idx +
                                                    ", Size: 0");
            }

            IlvActivity remove = children.remove(idx);
            if (children.isEmpty()) {
                children = null;
            }
            return remove;
        }

        public final IlvActivity getChild(int idx) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + idx +
                                                    ", Size: 0");
            }

            return children.get(idx);

        }

        public final int getChildIndex(IlvActivity activity) {
            if (children == null) {
                return -1;
            }

            return children.indexOf(activity);
        }
    }

    static class ResourceState implements Serializable {

        IlvAbstractResource parent;
        IlvAbstractResource resource;
        ArrayList<IlvResource> children;

        public ResourceState() {}

        public final int getChildCount() {
            if (children == null) {
                return 0;
            }
            return children.size();
        }


        public final void addChild(IlvResource child, int idx) {
            if (children == null) {
                children = new ArrayList<IlvResource>();
            }

            children.add(idx, child);
        }

        public final IlvResource removeChild(int idx) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + idx +
                                                    ", Size: 0");
            }

            IlvResource remove = children.remove(idx);
            if (children.isEmpty()) {
                children = null;
            }
            return remove;
        }

        public final IlvResource getChild(int idx) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + idx +
                                                    ", Size: 0");
            }

            return children.get(idx);
        }

        public final int getChildIndex(IlvResource resource) {
            if (children == null) {
                return -1;
            }

            return children.indexOf(resource);
        }
    }

    private class ActivityFactory
            implements IlvActivityFactory {

        private boolean noIds;

        public ActivityFactory(boolean noIds) {
            this.noIds = noIds;
        }

        public IlvActivity createActivity(final IlvTimeInterval timeInterval) {
            return new IlvTableActivity(
                    toIdString(++maxActivityId, noIds),
                    resourceBundle.getString(
                            "IlvActivityFactory.NewActivity.name"),
                    timeInterval);
        }

    }

    private class ResourceFactory
            implements IlvResourceFactory {

        private boolean noIds;

        public ResourceFactory(boolean noIds) {
            this.noIds = noIds;
        }

        public IlvResource createResource() {
            return new IlvTableResource(
                    toIdString(++maxResourceId, noIds),
                    resourceBundle.getString(
                            "IlvResourceFactory.NewResource.name"));
        }

    }

    private static class ConstraintFactory
            implements IlvConstraintFactory {

        public IlvConstraint createConstraint(IlvActivity from,
                                              IlvActivity to,
                                              IlvConstraintType type) {
            return new IlvTableConstraint(from, to, type);
        }
    }

    private static class ReservationFactory
            implements IlvReservationFactory {

        public IlvReservation createReservation(IlvResource resource,
                                                IlvActivity activity) {
            return new IlvTableReservation(resource, activity);
        }
    }

}
