/*
 * Holds a Gantt chart's activity tree and resource tree in hash tables, together with the
 * constraints and reservations that link them. Each tree node maps to a NodeState that holds its
 * parent and its ordered child list. Constraints are indexed by source and target activity, and
 * reservations are indexed by resource and by activity. Mutators update these tables inside
 * synchronized(this) and fire listener events after leaving it. Removing a subtree or replacing a
 * root first unlinks and collects every dependent constraint and reservation, so their removal
 * events go out before the node removal event. Constraint and reservation iterators walk array
 * copies, while child iterators read the live NodeState.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvSelectiveIterator;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.collections.internal.IlvArrayIterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * The default implementation of the Gantt chart data model interface.
 */
public class IlvDefaultGanttModel
    extends IlvAbstractGanttModel {

    /**
     * Passed to toArray so the copy comes back typed; for an empty set this zero-length array
     * itself is returned, which is harmless because nothing can be stored in it.
     */
    private static final IlvConstraint[] EMPTY_CONSTRAINTS =
        new IlvConstraint[0];

    /**
     * Same role as EMPTY_CONSTRAINTS, for the reservation snapshots.
     */
    private static final IlvReservation[] EMPTY_RESERVATIONS =
        new IlvReservation[0];

    // Mapping for activity hierarchy and associated entities
    private IlvActivity rootActivity;

    /**
     * An activity is a member exactly when it is a key here; the root maps to a state whose parent
     * is null, and every other entry names its parent.
     */
    private HashMap<IlvActivity, NodeState<IlvActivity>> activityNodes;

    // Mapping for resource hierarchy and associated entities
    private IlvResource rootResource;

    /**
     * Resource counterpart of activityNodes: membership means having a key, and only the root has
     * a null parent.
     */
    private HashMap<IlvResource, NodeState<IlvResource>> resourceNodes;

    // Mapping for constraint entities
    private HashSet<IlvConstraint> constraints;

    /**
     * Per-source-activity sets; unlinkConstraint drops a key once its set becomes empty, so a
     * missing key means the activity has no outgoing constraints.
     */
    private HashMap<IlvActivity, HashSet<IlvConstraint>> constraintsFromActivity;

    /**
     * Per-target-activity sets, kept in step with constraintsFromActivity and emptied the same
     * way.
     */
    private HashMap<IlvActivity, HashSet<IlvConstraint>> constraintsToActivity;

    // Mapping for reservation entities
    private HashSet<IlvReservation> reservations;

    /**
     * Reservations grouped by the resource they name; like the constraint indexes, a key is
     * removed when its set empties.
     */
    private HashMap<IlvResource, HashSet<IlvReservation>> reservationsByResource;

    /**
     * Reservations grouped by their activity, maintained together with reservationsByResource by
     * linkReservation and unlinkReservationFromResource.
     */
    private HashMap<IlvActivity, HashSet<IlvReservation>> reservationsByActivity;

    // internal variables
    private float loadFactor;

    /**
     * Initial size of the activity-keyed tables, and the divisor for the per-activity set sizes.
     */
    private int activityCapacity;

    /**
     * Initial size of the resource-keyed tables, and the divisor for the per-resource set sizes.
     */
    private int resourceCapacity;

    /**
     * Initial size of the global constraint set.
     */
    private int constraintCapacity;

    /**
     * Initial size of the global reservation set.
     */
    private int reservationCapacity;

    /**
     * Initial size of each per-activity constraint set, derived in the constructor.
     */
    private int constraintSetCapacity;

    /**
     * Initial size of each per-activity reservation set.
     */
    private int activityReservationSetCapacity;

    /**
     * Initial size of each per-resource reservation set.
     */
    private int resourceReservationSetCapacity;

    /**
     * Constructs a default Gantt chart model, with specified activity, resource
     * constraint and reservation capacities and load factor.
     */
    public IlvDefaultGanttModel(int activityCapacity,
                                int resourceCapacity,
                                int constraintCapacity,
                                int reservationCapacity,
                                float loadFactor) {
        // The same load factor is reused for every table and for every per-node set created later.
        this.loadFactor = loadFactor;
        this.activityCapacity = activityCapacity;
        this.resourceCapacity = resourceCapacity;
        this.constraintCapacity = constraintCapacity;
        this.reservationCapacity = reservationCapacity;
        // The expected number of items per node is the total divided by the node count, with a
        // floor of 11. With the defaults, 101/101 = 1 and 211/101 = 2, so all three set capacities
        // end up 11. A zero activity or resource capacity makes this integer division throw
        // ArithmeticException.
        this.constraintSetCapacity = Math.max(11,
                                              constraintCapacity
                                                  / activityCapacity);
        this.activityReservationSetCapacity = Math.max(11,
                                                       reservationCapacity
                                                           / activityCapacity);
        this.resourceReservationSetCapacity = Math.max(11,
                                                       reservationCapacity
                                                           / resourceCapacity);
        // The reset methods build every table from the capacities set above, so they must run
        // after those fields are assigned; the first two also leave both roots null.
        resetActivityTable();
        resetResourceTable();
        resetConstraintTables();
        resetReservationTables();
    }

    /**
     * Constructs a default Gantt chart model, with specified activity, resource,
     * constraint and reservation capacities and a default load factor.
     */
    public IlvDefaultGanttModel(int activityCapacity,
                                int resourceCapacity,
                                int constraintCapacity,
                                int reservationCapacity) {
        // 0.75f is the load factor used when none is given.
        this(activityCapacity, resourceCapacity, constraintCapacity,
             reservationCapacity, 0.75f);
    }

    /**
     * Constructs a default Gantt chart model, with default activity,
     * resource, constraint and reservation capacities and load factor.
     */
    public IlvDefaultGanttModel() {
        // Defaults of 101 activities, 101 resources, 101 constraints and 211 reservations.
        this(101, 101, 101, 211);
    }

    /**
     * Discards the whole activity tree by dropping the root and replacing the map; callers detach
     * the old activities first.
     */
    private void resetActivityTable() {
        rootActivity = null;
        activityNodes = new HashMap<IlvActivity, NodeState<IlvActivity>>(activityCapacity,
                                                                         loadFactor);
    }

    /**
     * Resource counterpart of resetActivityTable.
     */
    private void resetResourceTable() {
        rootResource = null;
        resourceNodes = new HashMap<IlvResource, NodeState<IlvResource>>(resourceCapacity,
                                                                         loadFactor);
    }

    /**
     * Replaces the three constraint tables with empty ones; callers must first clear each old
     * constraint's model link.
     */
    private void resetConstraintTables() {
        constraints = new HashSet<IlvConstraint>(constraintCapacity, loadFactor);
        constraintsFromActivity = new HashMap<IlvActivity, HashSet<IlvConstraint>>(activityCapacity,
                                                                                   loadFactor);
        constraintsToActivity = new HashMap<IlvActivity, HashSet<IlvConstraint>>(activityCapacity,
                                                                                 loadFactor);
    }

    /**
     * Replaces all three reservation tables with empty ones.
     */
    private void resetReservationTables() {
        reservations = new HashSet<IlvReservation>(reservationCapacity,
                                                   loadFactor);
        reservationsByResource = new HashMap<IlvResource, HashSet<IlvReservation>>(resourceCapacity,
                                                                                   loadFactor);
        reservationsByActivity = new HashMap<IlvActivity, HashSet<IlvReservation>>(activityCapacity,
                                                                                   loadFactor);
    }

    // --------------
    // Base operations
    // --------------

    @Override
    public boolean contains(IlvHierarchyNode node) {
        // Any node that is not an activity is looked up as a resource; a non-resource node simply
        // finds no entry and yields false.
        if (node instanceof IlvActivity) {
            return activityNodes.containsKey(node);
        } else {
            return resourceNodes.get(node) != null;
        }
    }

    // --------------
    // Hierarchy methods - Activities
    // --------------

    @Override
    public IlvActivity getRootActivity() {
        // Returns null while no root has been set.
        return rootActivity;
    }

    /**
     * Replacing the root discards the whole old tree and every constraint and reservation, since
     * all of them depend on activities. Removal events fire first: the collected constraints and
     * reservations, then the old root with index 0. Only after that are the new root installed and
     * its insertion fired. Passing null leaves the model without an activity tree.
     */
    @Override
    public void setRootActivity(IlvActivity root) {
        IlvActivity oldRoot;
        Collection detached;
        synchronized (this) {
            oldRoot = rootActivity;
            // detachRootActivity resets the activity table, so rootActivity is already null
            // afterwards; that is why oldRoot is captured first.
            detached = detachRootActivity();
        }
        // Events are fired outside the lock, using the list gathered inside it.
        for (Object object : detached) {
            if (object instanceof IlvConstraint) {
                fireConstraintRemoved((IlvConstraint) object, true);
            } else if (object instanceof IlvReservation) {
                fireReservationRemoved((IlvReservation) object, 1);
            }
        }
        if (oldRoot != null) {
            fireActivityRemoved(null, oldRoot, 0);
        }
        synchronized (this) {
            rootActivity = root;
            if (rootActivity != null) {
                // The new root gets an empty state with a null parent, which
                // getParentActivityIndex reports as -1.
                activityNodes.put(rootActivity, new NodeState<IlvActivity>());
                rootActivity.setGanttModelImpl(this);
            }
        }
        if (root != null) {
            fireActivityInserted(null, root);
        }
    }

    /**
     * The iterator keeps this activity's NodeState and reads its child list when asked, so it is
     * not a copy of the children.
     */
    @Override
    public Iterator<IlvActivity> childActivityIterator(IlvActivity activity) {
        IlvGanttModelUtil.checkValidMemberActivity(activity, this);
        return new ActivityIterator(activity);
    }

    /**
     * A null result means the activity is the root.
     */
    @Override
    public IlvActivity getParentActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.parent;
        }
    }

    /**
     * Looks up the parent's state and searches its child list linearly; the root returns -1.
     */
    @Override
    public int getParentActivityIndex(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            IlvActivity parent = nodeState.parent;
            if (parent == null) {
                return -1;
            } else {
                nodeState = activityNodes.get(parent);
                return nodeState.getChildIndex(activity);
            }
        }
    }

    /**
     * A leaf reports 0 because NodeState keeps no list for it.
     */
    @Override
    public int getChildActivityCount(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChildCount();
        }
    }

    /**
     * An index outside 0..count-1 throws IndexOutOfBoundsException from NodeState.getChild,
     * including on a leaf.
     */
    @Override
    public IlvActivity getChildActivity(IlvActivity activity, int index) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChild(index);
        }
    }

    /**
     * Returns -1 when child is not a direct child of activity.
     */
    @Override
    public int getChildActivityIndex(IlvActivity activity, IlvActivity child) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidNonNullActivity(child);
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChildIndex(child);
        }
    }

    /**
     * The parent must already be a member, or IllegalArgumentException is thrown before anything
     * changes. The new activity becomes a leaf under it, and the insertion event fires after the
     * lock is released.
     */
    @Override
    public void addActivity(IlvActivity activity, IlvActivity parent, int index) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvGanttModelUtil.checkValidNonNullActivity(parent);
        synchronized (this) {
            NodeState<IlvActivity> parentState = activityNodes.get(parent);
            if (parentState == null) {
                throw new IllegalArgumentException(parent
                                                   + " is not a member of "
                                                   + this);
            }
            // An index past the end is clamped to an append. With 3 children and index 10, min(10,
            // 3) = 3 puts the activity last; a negative index still throws
            // IndexOutOfBoundsException from the list.
            parentState.addChild(activity,
                                 Math.min(index, parentState.getChildCount()));
            NodeState<IlvActivity> activityState =
                new NodeState<IlvActivity>();
            activityState.parent = parent;
            activityNodes.put(activity, activityState);
            activity.setGanttModelImpl(this);
        }
        fireActivityInserted(parent, activity);
    }

    /**
     * Removes the index-th child of activity and its whole subtree, not activity itself. The child
     * is read first so the final event can name it. A bad index throws before any table changes.
     */
    @Override
    public void removeActivity(IlvActivity activity, int index) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvActivity child;
        Collection detached;
        synchronized (this) {
            NodeState<IlvActivity> activityState = activityNodes.get(activity);
            if (activityState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            }
            child = activityState.getChild(index);
            detached = removeActivitySubtree(activityState, index);
        }
        // Dependent constraint and reservation events precede the activity removal event, so
        // listeners see the links go before the activities they point to.
        for (Object object : detached) {
            if (object instanceof IlvConstraint) {
                 fireConstraintRemoved((IlvConstraint) object, true);
            } else if (object instanceof IlvReservation) {
                 fireReservationRemoved((IlvReservation) object, 1);
            }
        }
        fireActivityRemoved(activity, child, index);
    }

    /**
     * Finds the activity's position under its parent and removes it with its subtree, as
     * removeActivity(parent, index) would.
     */
    @Override
    public void removeActivity(IlvActivity activity) {
        IlvGanttModelUtil.checkValidNonNullActivity(activity);
        IlvActivity parent;
        int index;
        Collection detached;
        synchronized (this) {
            NodeState<IlvActivity> nodeState = activityNodes.get(activity);
            if (nodeState == null) {
                throw new IllegalArgumentException(activity
                                                   + " is not a member of "
                                                   + this);
            } else if (activity == rootActivity) {
                throw new IllegalArgumentException(activity
                                                   + " is the root activity");
            }
            parent = nodeState.parent;
            nodeState = activityNodes.get(parent);
            index = nodeState.getChildIndex(activity);
            detached = removeActivitySubtree(nodeState, index);

        }
        for (Object object : detached) {
            if (object instanceof IlvConstraint) {
                 fireConstraintRemoved((IlvConstraint) object, true);
            } else if (object instanceof IlvReservation) {
                 fireReservationRemoved((IlvReservation) object, 1);
            }
        }
        fireActivityRemoved(parent, activity, index);
    }

    /**
     * Clears the model link of every constraint, reservation and activity, and resets all their
     * tables. It returns the constraints followed by the reservations for event firing. Each
     * IllegalStateException marks tables that are inconsistent with a null root. The resource tree
     * is left in place.
     */
    private synchronized Collection detachRootActivity() {
        // Sized to hold every constraint and reservation, since all of them are returned.
        List<Object> items =
            new ArrayList<Object>(constraints.size()
                                  + reservations.size());
        // Remove constraints
        if (rootActivity == null && !constraints.isEmpty()) {
            // Should not happen
            throw new IllegalStateException("Constraints exist for null root activity");
        }
        for (IlvConstraint constraint : constraints) {
            constraint.setGanttModelImpl(null);
            items.add(constraint);
        }
        resetConstraintTables();
        // Remove reservations
        if (rootActivity == null && !reservations.isEmpty()) {
            // Should not happen
            throw new IllegalStateException("Reservations exist for null root activity");
        }
        for (IlvReservation reservation : reservations) {
            reservation.setGanttModelImpl(null);
            items.add(reservation);
        }
        // All reservations go, because each one refers to an activity that is being discarded.
        resetReservationTables();
        // Remove items
        if (rootActivity == null) {
            if (!activityNodes.isEmpty()) {
                // should not happen
                throw new IllegalStateException("Activity table not empty for null root activity");
            }
        } else {
            for (IlvActivity activity : activityNodes.keySet()) {
                activity.setGanttModelImpl(null);
            }
            // This also sets rootActivity to null.
            resetActivityTable();
        }
        return items;
    }

    /**
     * Detaches the index-th child of parentState, then walks that child's subtree in preorder.
     * Each node loses its model link and table entry, and every constraint touching it and every
     * reservation on it is unlinked. The unlinked items are returned in the order found. A
     * constraint between two activities of the subtree is collected only once, because unlinking
     * it at its first endpoint removes it from the other endpoint's set before that set is read.
     */
    private synchronized Collection removeActivitySubtree(NodeState<IlvActivity> parentState,
                                                          int index) {
        // Removing the child from its parent first means a bad index throws
        // IndexOutOfBoundsException before any other table changes.
        IlvActivity child = parentState.removeChild(index);
        // build preorder traversal list
        ArrayList<IlvActivity> nodes = new ArrayList<IlvActivity>();
        // The full node list is gathered before any entry leaves activityNodes, so removal never
        // happens while the subtree is still being walked.
        for (Iterator<IlvActivity> iter = activityPreorderIterator(child);
             iter.hasNext();) {
            nodes.add(iter.next());
        }
        // remove items
        List<Object> detached = new ArrayList<Object>();
        for (IlvActivity activity : nodes) {
            activity.setGanttModelImpl(null);
            activityNodes.remove(activity);
            // The constraint iterators are array copies, so unlinking inside the loop cannot
            // disturb them.
            for (Iterator<IlvConstraint> iter =
                     constraintIteratorFromActivity(activity);
                 iter.hasNext();) {
                IlvConstraint constraint = iter.next();
                detached.add(constraint);
                unlinkConstraint(constraint);
            }
            for (Iterator<IlvConstraint> iter =
                     constraintIteratorToActivity(activity);
                 iter.hasNext();) {
                IlvConstraint constraint = iter.next();
                detached.add(constraint);
                unlinkConstraint(constraint);
            }
            // Reservations are unlinked from both the activity and the resource indexes, not only
            // from this activity's set.
            for (Iterator<IlvReservation> iter = reservationIterator(activity);
                 iter.hasNext();) {
                IlvReservation reservation = iter.next();
                detached.add(reservation);
                unlinkReservation(reservation);
            }
        }
        return detached;
    }

    /**
     * Moves an activity to a new parent and position inside one lock. It fires a single move event
     * rather than a removal and an insertion, so the activity's subtree, constraints and
     * reservations stay attached.
     */
    @Override
    public void moveActivity(IlvActivity activity, 
    						 IlvActivity newParent, 
    						 int newIndex) {
        IlvActivity oldParent;
        int oldIndex;
        boolean moved = false;
        synchronized (this) {
            // Validation happens inside the lock, so membership cannot change between the check
            // and the table updates below.
            IlvGanttModelUtil.checkValidNonRootMemberActivity(activity, this);
            IlvGanttModelUtil.checkValidMemberActivity(newParent, this);
            NodeState<IlvActivity> activityState =
                activityNodes.get(activity);
            oldParent = activityState.parent;
            NodeState<IlvActivity> parentState = activityNodes.get(oldParent);
            oldIndex = parentState.getChildIndex(activity);
            // A move to the same parent and index changes nothing and fires no event.
            if (newParent != oldParent || newIndex != oldIndex) {
                moved = true;
                parentState.removeChild(oldIndex);
                parentState = activityNodes.get(newParent);
                // The clamp is computed after the removal, so moving within one parent counts the
                // list without the moved item. For children [a,b,c], moving a to index 2 removes
                // it, giving [b,c], then min(2, 2) = 2 yields [b,c,a].
                newIndex = Math.min(newIndex, parentState.getChildCount());
                parentState.addChild(activity, newIndex);
                activityState.parent = newParent;
            }
        }
        if (moved) {
            fireActivityMoved(activity,
                              oldParent,
                              oldIndex,
                              newParent,
                              newIndex);
        }

    }

    // --------------
    // Hierarchy methods - Resources
    // --------------

    @Override
    public IlvResource getRootResource() {
        return rootResource;
    }

    /**
     * Resource counterpart of setRootActivity. Here only reservations depend on resources, so only
     * their removal events precede the old root's removal.
     */
    @Override
    public void setRootResource(IlvResource root) {
        IlvResource oldRoot;
        Collection detached;
        synchronized (this) {
            oldRoot = rootResource;
            detached = detachRootResource();
        }
        for (Object object : detached) {
            // The cast holds because detachRootResource returns only reservations.
            fireReservationRemoved((IlvReservation) object, 2);
        }
        if (oldRoot != null) {
            fireResourceRemoved(null, oldRoot, 0);
        }
        synchronized (this) {
            rootResource = root;
            if (rootResource != null) {
                resourceNodes.put(rootResource, new NodeState<IlvResource>());
                rootResource.setGanttModelImpl(this);
            }
        }
        // This reads the field rather than the argument, but the value is the root just installed
        // under the lock.
        if (rootResource != null) {
            fireResourceInserted(null, root);
        }
    }

    /**
     * Like childActivityIterator, this reads the resource's live NodeState rather than a copy.
     */
    @Override
    public Iterator<IlvResource> childResourceIterator(IlvResource resource) {
        IlvGanttModelUtil.checkValidMemberResource(resource, this);
        return new ResourceIterator(resource);
    }

    /**
     * A null result means the resource is the root.
     */
    @Override
    public IlvResource getParentResource(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.parent;
        }
    }

    /**
     * The root returns -1; any other resource is searched for linearly in its parent's child list.
     */
    @Override
    public int getParentResourceIndex(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            IlvResource parent = nodeState.parent;
            if (parent == null) {
                return -1;
            } else {
                nodeState = resourceNodes.get(parent);
                return nodeState.getChildIndex(resource);
            }
        }
    }

    @Override
    public int getChildResourceCount(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChildCount();
        }
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside the child list, including on a leaf.
     */
    @Override
    public IlvResource getChildResource(IlvResource resource, int index) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChild(index);
        }
    }

    @Override
    public int getChildResourceIndex(IlvResource resource, IlvResource child) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidNonNullResource(child);
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            return nodeState.getChildIndex(child);
        }
    }

    /**
     * The parent must already be a member. An index past the end appends, and a negative index
     * throws from the list.
     */
    @Override
    public void addResource(IlvResource resource, IlvResource parent, int index) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvGanttModelUtil.checkValidNonNullResource(parent);
        synchronized (this) {
            NodeState<IlvResource> parentState = resourceNodes.get(parent);
            if (parentState == null) {
                throw new IllegalArgumentException(parent
                                                   + " is not a member of "
                                                   + this);
            }
            parentState.addChild(resource,
                                 Math.min(index, parentState.getChildCount()));
            NodeState<IlvResource> resourceState =
                new NodeState<IlvResource>();
            resourceState.parent = parent;
            resourceNodes.put(resource, resourceState);
            resource.setGanttModelImpl(this);
        }
        fireResourceInserted(parent, resource);
    }

    /**
     * Removes the index-th child of resource with its subtree. Reservation removal events fire
     * before the resource removal event.
     */
    @Override
    public void removeResource(IlvResource resource, int index) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvResource child;
        Collection detached;
        synchronized (this) {
            NodeState<IlvResource> resourceState =
                resourceNodes.get(resource);
            if (resourceState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            }
            child = resourceState.getChild(index);
            detached = removeResourceSubtree(resourceState, index);
        }
        for (Object object : detached) {
            fireReservationRemoved((IlvReservation) object, 2);
        }
        fireResourceRemoved(resource, child, index);
    }

    /**
     * The root is rejected because it has no parent from which to remove it.
     */
    @Override
    public void removeResource(IlvResource resource) {
        IlvGanttModelUtil.checkValidNonNullResource(resource);
        IlvResource parent;
        int index;
        Collection detached;
        synchronized (this) {
            NodeState<IlvResource> nodeState = resourceNodes.get(resource);
            if (nodeState == null) {
                throw new IllegalArgumentException(resource
                                                   + " is not a member of "
                                                   + this);
            } else if (resource == rootResource) {
                throw new IllegalArgumentException(resource
                                                   + " is the root resource");
            }
            parent = nodeState.parent;
            nodeState = resourceNodes.get(parent);
            index = nodeState.getChildIndex(resource);
            detached = removeResourceSubtree(nodeState, index);

        }
        for (Object object : detached) {
            fireReservationRemoved((IlvReservation) object, 2);
        }
        fireResourceRemoved(parent, resource, index);
    }

    /**
     * Drops every reservation, including its entry in the activity index, because
     * resetReservationTables replaces all three reservation tables. Then it unlinks and discards
     * the resource tree; the activity tree and the constraints are untouched.
     */
    private synchronized Collection<IlvReservation> detachRootResource() {
        // This keeps a reference to the current set; resetReservationTables later installs a new
        // one, so the returned collection still holds every reservation that was in the model.
        HashSet<IlvReservation> detached = reservations;
        // Remove reservations
        if (rootResource == null && !reservations.isEmpty()) {
            // Should not happen
            throw new IllegalStateException("Reservations exist for null root resource");
        }
        for (IlvReservation reservation : reservations) {
            reservation.setGanttModelImpl(null);
            detached.add(reservation);
        }
        resetReservationTables();
        // Remove items
        if (rootResource == null) {
            if (!resourceNodes.isEmpty()) {
                // should not happen
                throw new IllegalStateException("Resource table not empty for null root resource");
            }
        } else {
            for (IlvResource resource : resourceNodes.keySet()) {
                resource.setGanttModelImpl(null);
            }
            resetResourceTable();
        }
        return detached;
    }

    /**
     * Detaches the index-th child and walks its subtree in preorder, removing each resource and
     * unlinking every reservation that names it. The unlinked reservations are returned for event
     * firing.
     */
    private synchronized Collection<IlvReservation> removeResourceSubtree(NodeState<IlvResource> parentState,
                                                         int index) {
        IlvResource child = parentState.removeChild(index);
        // build preorder traversal list
        ArrayList<IlvResource> nodes = new ArrayList<IlvResource>();
        // As with activities, the subtree is listed completely before resourceNodes is modified.
        for (Iterator<IlvResource> iter =
            resourcePreorderIterator(child); iter.hasNext();) {
            nodes.add(iter.next());
        }
        // remove items
        List<IlvReservation> detached = new ArrayList<IlvReservation>();
        for (IlvResource resource : nodes) {
            resource.setGanttModelImpl(null);
            resourceNodes.remove(resource);
            for (Iterator<IlvReservation> iter = reservationIterator(resource);
                 iter.hasNext();) {
                IlvReservation reservation = iter.next();
                detached.add(reservation);
                unlinkReservation(reservation);
            }
        }
        return detached;
    }

    /**
     * Same algorithm as moveActivity, applied to the resource tree; reservations stay attached to
     * the moved resource.
     */
    @Override
    public void moveResource(IlvResource resource, 
    						 IlvResource newParent, 
    						 int newIndex) {
        IlvResource oldParent;
        int oldIndex;
        boolean moved = false;
        synchronized (this) {
            IlvGanttModelUtil.checkValidNonRootMemberResource(resource, this);
            IlvGanttModelUtil.checkValidMemberResource(newParent, this);
            NodeState<IlvResource> resourceState =
                resourceNodes.get(resource);
            oldParent = resourceState.parent;
            NodeState<IlvResource> parentState = resourceNodes.get(oldParent);
            oldIndex = parentState.getChildIndex(resource);
            if (newParent != oldParent || newIndex != oldIndex) {
                moved = true;
                parentState.removeChild(oldIndex);
                parentState = resourceNodes.get(newParent);
                // The clamp uses the child count after the old position is removed, so an index
                // one past the last slot still appends.
                newIndex = Math.min(newIndex, parentState.getChildCount());
                parentState.addChild(resource, newIndex);
                resourceState.parent = newParent;
            }
        }
        if (moved) {
            fireResourceMoved(resource,
                              oldParent,
                              oldIndex,
                              newParent,
                              newIndex);
        }
    }

    // --------------
    // Constraint methods
    // --------------

    @Override
    public boolean contains(IlvConstraint constraint) {
        // A plain lookup in the global set.
        return constraints.contains(constraint);
    }

    @Override
    public synchronized Iterator<IlvConstraint> constraintIterator() {
        // The array copy is taken under the lock, so later changes to the model do not affect an
        // iteration in progress.
        return new IlvArrayIterator(constraints.toArray(EMPTY_CONSTRAINTS));
    }

    @Override
    public synchronized
        Iterator<IlvConstraint> constraintIteratorFromActivity(IlvActivity activity) {
        HashSet<IlvConstraint> constraintSet =
            constraintsFromActivity.get(activity);
        if (constraintSet == null) {
            // A missing key means the activity is the source of no constraint.
            return IlvCollections.emptyIterator();
        } else {
            return new IlvArrayIterator(constraintSet.toArray(EMPTY_CONSTRAINTS));
        }
    }

    @Override
    public synchronized Iterator<IlvConstraint> constraintIteratorToActivity(IlvActivity activity) {
        HashSet<IlvConstraint> constraintSet =
            constraintsToActivity.get(activity);
        // A missing key means the activity is the target of no constraint.
        if (constraintSet == null) {
            return IlvCollections.emptyIterator();
        } else {
            return new IlvArrayIterator(constraintSet.toArray(EMPTY_CONSTRAINTS));
        }
    }

    /**
     * The constraint is validated under the lock, then recorded in the global set and in the from
     * and to indexes. Each index set is created on first use with constraintSetCapacity. The model
     * link is set last, and the insertion event fires after the lock is released.
     */
    @Override
    public void addConstraint(IlvConstraint constraint) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidNewConstraint(constraint, this);
            constraints.add(constraint);
            IlvActivity fromActivity = constraint.getFromActivity();
            HashSet<IlvConstraint> fromSet =
                constraintsFromActivity.get(fromActivity);
            if (fromSet == null) {
                fromSet = new HashSet<IlvConstraint>(constraintSetCapacity,
                                                     loadFactor);
                fromSet.add(constraint);
                constraintsFromActivity.put(fromActivity, fromSet);
            } else {
                fromSet.add(constraint);
            }
            IlvActivity toActivity = constraint.getToActivity();
            HashSet<IlvConstraint> toSet = constraintsToActivity.get(toActivity);
            if (toSet == null) {
                toSet = new HashSet<IlvConstraint>(constraintSetCapacity, loadFactor);
                toSet.add(constraint);
                constraintsToActivity.put(toActivity, toSet);
            } else {
                toSet.add(constraint);
            }
            constraint.setGanttModelImpl(this);
        }
        fireConstraintInserted(constraint);
    }

    @Override
    public void removeConstraint(IlvConstraint constraint) {
        synchronized (this) {
            // Validation and unlinking share the lock, so the constraint cannot be removed by
            // another thread between them.
            IlvGanttModelUtil.checkValidMemberConstraint(constraint, this);
            unlinkConstraint(constraint);
        }
        fireConstraintRemoved(constraint);
    }

    /**
     * Removes the constraint from all three tables and clears its model link. The lookups use the
     * constraint's current from and to activities, so they find its sets only if those are the
     * activities it was added with. A missing set is skipped, and a set left empty is removed with
     * its key.
     */
    private synchronized void unlinkConstraint(IlvConstraint constraint) {
        constraint.setGanttModelImpl(null);
        constraints.remove(constraint);
        IlvActivity fromActivity = constraint.getFromActivity();
        HashSet<IlvConstraint> fromSet =
            constraintsFromActivity.get(fromActivity);
        if (fromSet != null) {
            fromSet.remove(constraint);
            if (fromSet.isEmpty()) {
                constraintsFromActivity.remove(fromActivity);
            }
        }
        IlvActivity toActivity = constraint.getToActivity();
        HashSet<IlvConstraint> toSet = constraintsToActivity.get(toActivity);
        if (toSet != null) {
            toSet.remove(constraint);
            if (toSet.isEmpty()) {
                constraintsToActivity.remove(toActivity);
            }
        }
    }

    // --------------
    // Reservation methods
    // --------------

    @Override
    public boolean contains(IlvReservation reservation) {
        // A plain lookup in the global set.
        return reservations.contains(reservation);
    }

    @Override
    public synchronized Iterator<IlvReservation> reservationIterator() {
        // Returns a copy of every reservation, taken under the lock.
        return new IlvArrayIterator(reservations.toArray(EMPTY_RESERVATIONS));
    }

    @Override
    public synchronized Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
        HashSet<IlvReservation> reservationSet =
            reservationsByActivity.get(activity);
        // An activity with no reservations has no key, so an empty iterator is returned.
        if (reservationSet == null) {
            return IlvCollections.emptyIterator();
        } else {
            return new IlvArrayIterator(reservationSet.toArray(EMPTY_RESERVATIONS));
        }
    }

    @Override
    public synchronized
        Iterator<IlvReservation> reservationIterator(IlvResource resource) {
        HashSet<IlvReservation> reservationSet =
            reservationsByResource.get(resource);
        // A resource with no reservations has no key, so an empty iterator is returned.
        if (reservationSet == null) {
            return IlvCollections.emptyIterator();
        } else {
            return new IlvArrayIterator(reservationSet.toArray(EMPTY_RESERVATIONS));
        }
    }

    /**
     * Filters the copied per-resource list lazily: a reservation passes when its activity's time
     * interval overlaps the given interval.
     */
    @Override
    public synchronized Iterator<IlvReservation> reservationIterator(final IlvResource resource,
                                                          final IlvTimeInterval interval) {
        return new IlvSelectiveIterator(
                reservationIterator(resource),
                new IlvUnaryPredicate<IlvReservation>() {
                    @Override
                    public boolean evaluate(IlvReservation reservation) {
                        return reservation.getActivity()
                                .getTimeInterval()
                                    .overlaps(interval);
                    }
                });
    }

    /**
     * Validation and linking happen together under the lock; the insertion event fires afterwards.
     */
    @Override
    public void addReservation(IlvReservation reservation) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidNewReservation(reservation, this);
            linkReservation(reservation);
        }
        fireReservationInserted(reservation);
    }

    /**
     * Validates membership, unlinks from every index, and then fires the removal event without
     * holding the lock.
     */
    @Override
    public void removeReservation(IlvReservation reservation) {
        synchronized (this) {
            IlvGanttModelUtil.checkValidMemberReservation(reservation, this);
            unlinkReservation(reservation);
        }
        fireReservationRemoved(reservation);
    }

    /**
     * Adds the reservation to the global set and to the sets of the resource and the activity it
     * currently reports. Those sets are created on first use with their derived capacities. The
     * model link is set last.
     */
    private synchronized void linkReservation(IlvReservation reservation) {
        reservations.add(reservation);
        IlvResource resource = reservation.getResource();
        HashSet<IlvReservation> resourceSet =
            reservationsByResource.get(resource);
        if (resourceSet == null) {
            resourceSet =
                new HashSet<IlvReservation>(resourceReservationSetCapacity,
                                            loadFactor);
            resourceSet.add(reservation);
            reservationsByResource.put(resource, resourceSet);
        } else {
            resourceSet.add(reservation);
        }
        IlvActivity activity = reservation.getActivity();
        HashSet<IlvReservation> activitySet =
            reservationsByActivity.get(activity);
        if (activitySet == null) {
            activitySet =
                new HashSet<IlvReservation>(activityReservationSetCapacity,
                                            loadFactor);
            activitySet.add(reservation);
            reservationsByActivity.put(activity, activitySet);
        } else {
            activitySet.add(reservation);
        }
        reservation.setGanttModelImpl(this);
    }

    /**
     * Takes the resource as an argument instead of asking the reservation, so it can clear an
     * entry filed under a resource the reservation no longer reports. The activity is still read
     * from the reservation. An empty set is removed with its key.
     */
    private synchronized void unlinkReservationFromResource(IlvReservation reservation,
                                                            IlvResource resource) {
        reservation.setGanttModelImpl(null);
        reservations.remove(reservation);
        HashSet<IlvReservation> resourceSet =
            reservationsByResource.get(resource);
        if (resourceSet != null) {
            resourceSet.remove(reservation);
            if (resourceSet.isEmpty()) {
                reservationsByResource.remove(resource);
            }
        }
        IlvActivity activity = reservation.getActivity();
        HashSet<IlvReservation> activitySet =
            reservationsByActivity.get(activity);
        if (activitySet != null) {
            activitySet.remove(reservation);
            if (activitySet.isEmpty()) {
                reservationsByActivity.remove(activity);
            }
        }
    }

    /**
     * The normal case, in which the reservation still reports the resource it was filed under.
     */
    private void unlinkReservation(IlvReservation reservation) {
        unlinkReservationFromResource(reservation, reservation.getResource());
    }

    /**
     * The indexes are brought in line with the changed reservation before listeners are notified
     * through the superclass.
     */
    @Override
    public void fireReservationEvent(ReservationEvent event) {
        if (event instanceof ReservedResourceEvent) {
            ReservedResourceEvent rre = (ReservedResourceEvent) event;
            if (rre.isChangedEvent()) {
            	// The reservation's resource has changed: move it from the
                // old resource's index to the new one
                synchronized(this) {
                    IlvReservation r = rre.getReservation();
                    // The old resource comes from the event, because the reservation now reports
                    // the new one. linkReservation then files it under the new resource and
                    // restores its global and activity entries, which this unlink removed.
                    unlinkReservationFromResource(r, rre.getOldResource());
                    linkReservation(r);
                }
            }
        }
        super.fireReservationEvent(event);
    }
        
    // ----
    // Inner classes
    // -----

    class ResourceIterator extends IlvAbstractGanttModel.ResourceIterator {

        /**
         * Set once in the constructor; it stays valid when the list empties, since NodeState keeps
         * the same object and only nulls its child list.
         */
        NodeState<IlvResource> nodeState;

        /**
         * The superclass is constructed first; then this node's state is fetched from
         * resourceNodes.
         */
        public ResourceIterator(IlvResource resource) {
            super(resource);
            nodeState = resourceNodes.get(resource);
        }

        /**
         * Counts the live child list, so it sees changes made after the iterator was created.
         */
        @Override
        protected int computeChildCount() {
            return nodeState.getChildCount();
        }

        @Override
        protected IlvResource computeNextChild() {
            // nextChildIndex belongs to the superclass.
            return nodeState.getChild(nextChildIndex);
        }
    }

    class ActivityIterator extends IlvAbstractGanttModel.ActivityIterator {

        /**
         * Same role as in ResourceIterator, for an activity's children.
         */
        NodeState<IlvActivity> nodeState;

        public ActivityIterator(IlvActivity activity) {
            super(activity);
            nodeState = activityNodes.get(activity);
        }

        /**
         * Counts the live child list, as the resource iterator does.
         */
        @Override
        protected int computeChildCount() {
            return nodeState.getChildCount();
        }

        @Override
        protected IlvActivity computeNextChild() {
            // Reads the child at the superclass's current position.
            return nodeState.getChild(nextChildIndex);
        }
    }

    // ----
    // Node State class
    // ---

    static class NodeState<N extends IlvHierarchyNode>
        implements Serializable {

        // parent item
        N parent;

        // children list
        ArrayList<N> children;

        /**
         * A new state has no parent and no child list; callers set parent directly.
         */
        public NodeState() {
        }

        /**
         * A null list stands for a leaf, so 0 is returned without allocating.
         */
        public final int getChildCount() {
            if (children == null) {
                return 0;
            } else {
                return children.size();
            }
        }

        /**
         * The list is created on the first insert. ArrayList.add throws IndexOutOfBoundsException
         * for an index below 0 or above the size, which is why callers clamp the index first.
         */
        public final void addChild(N child, int index) {
            if (children == null) {
                children = new ArrayList<N>();
            }
            children.add(index, child);
        }

        /**
         * When the last child is removed the list is set back to null, so leaves never hold an
         * empty list. A leaf throws the same kind of exception an empty list would.
         */
        public final N removeChild(int index) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + index
                                                    + ", Size: 0");
            } else {
                N child = children.remove(index);
                if (children.isEmpty()) {
                    children = null;
                }
                return child;
            }
        }

        /**
         * A leaf throws IndexOutOfBoundsException, matching what an empty ArrayList would do.
         */
        public final N getChild(int index) {
            if (children == null) {
                throw new IndexOutOfBoundsException("Index: " + index
                                                    + ", Size: 0");
            } else {
                return children.get(index);
            }
        }

        /**
         * Returns -1 both for a leaf and for a node that is not a child. The search is linear and
         * compares with equals.
         */
        public final int getChildIndex(N child) {
            if (children == null) {
                return -1;
            } else {
                return children.indexOf(child);
            }
        }
    }
}
