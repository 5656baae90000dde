package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;

import java.util.Iterator;

/**
 * The data model of Gantt and schedule charts: a tree of activities, a tree
 * of resources, constraints between activities and reservations of resources
 * by activities.
 * <p>
 * The model notifies its listeners of every change. Hierarchy listeners hear
 * of insertions, removals and moves of tree nodes; activity and resource
 * listeners hear of property changes of the nodes; constraint and
 * reservation listeners hear of property changes, insertions and removals of
 * constraints and reservations.
 */
public interface IlvGanttModel {

    // ---------------------------------------------------------------------
    // Adjusting and batching
    // ---------------------------------------------------------------------

    /**
     * Enters (<code>true</code>) or leaves (<code>false</code>) a series of
     * changes made during an interaction. The calls nest; an "adjusting"
     * {@link ilog.views.gantt.event.GanttModelPropertyEvent} is fired only
     * when the outermost level is entered or left.
     * @throws IllegalStateException on a <code>false</code> call with no
     * matching <code>true</code> call.
     */
    void setAdjusting(boolean adjusting);

    /**
     * Tells whether the model is inside a {@link #setAdjusting} bracket.
     */
    boolean isAdjusting();

    /**
     * Enters (<code>true</code>) or leaves (<code>false</code>) a batch of
     * changes. The calls nest like {@link #setAdjusting}, and fire a
     * "batching" property event at the outermost level.
     */
    void setBatching(boolean batching);

    /**
     * Tells whether the model is inside a {@link #setBatching} bracket.
     */
    boolean isBatching();

    /**
     * Adds a listener of the model's own properties.
     */
    void addGanttModelPropertyListener(GanttModelPropertyListener listener);

    /**
     * Removes a listener of the model's own properties.
     */
    void removeGanttModelPropertyListener(GanttModelPropertyListener listener);

    // ---------------------------------------------------------------------
    // Generic hierarchy access
    // ---------------------------------------------------------------------

    /**
     * Returns the parent of an activity or resource, or <code>null</code>
     * for a root.
     */
    IlvHierarchyNode getParent(IlvHierarchyNode node);

    /**
     * Returns the index of a node among the children of its parent, or -1
     * for a root.
     */
    int getParentIndex(IlvHierarchyNode node);

    /**
     * Returns the number of children of a node.
     */
    int getChildCount(IlvHierarchyNode node);

    /**
     * Returns the child of a node at an index.
     */
    IlvHierarchyNode getChild(IlvHierarchyNode node, int index);

    /**
     * Returns the index of a child among the children of a node, or -1 if
     * it is not one of them.
     */
    int getChildIndex(IlvHierarchyNode node, IlvHierarchyNode child);

    /**
     * Tells whether an activity or resource belongs to the model.
     */
    boolean contains(IlvHierarchyNode node);

    // ---------------------------------------------------------------------
    // Activities
    // ---------------------------------------------------------------------

    /**
     * Returns the root activity, or <code>null</code> if there is none.
     */
    IlvActivity getRootActivity();

    /**
     * Replaces the whole activity tree (and the constraints and
     * reservations of the old activities) by a single root activity, or
     * empties it with <code>null</code>.
     */
    void setRootActivity(IlvActivity activity);

    /**
     * Returns the parent of an activity, or <code>null</code> for the root.
     */
    IlvActivity getParentActivity(IlvActivity activity);

    /**
     * Returns the index of an activity among the children of its parent, or
     * -1 for the root.
     */
    int getParentActivityIndex(IlvActivity activity);

    /**
     * Returns the number of children of an activity.
     */
    int getChildActivityCount(IlvActivity activity);

    /**
     * Returns the child of an activity at an index.
     */
    IlvActivity getChildActivity(IlvActivity activity, int index);

    /**
     * Returns the index of a child among the children of an activity, or -1.
     */
    int getChildActivityIndex(IlvActivity activity, IlvActivity child);

    /**
     * Returns an iterator over the children of an activity.
     */
    Iterator<IlvActivity> childActivityIterator(IlvActivity activity);

    /**
     * Returns an iterator over an activity and its descendants, parents
     * before their children.
     */
    Iterator<IlvActivity> activityPreorderIterator(IlvActivity activity);

    /**
     * Adds an activity as a child of a parent activity at an index. An
     * index beyond the last child appends.
     * @param activity The new activity.
     * @param parent The parent activity, which must belong to the model.
     * @param index The index among the children of the parent.
     */
    void addActivity(IlvActivity activity, IlvActivity parent, int index);

    /**
     * Adds an activity as the last child of a parent activity.
     */
    void addActivity(IlvActivity activity, IlvActivity parent);

    /**
     * Removes the child at an index of an activity, with its subtree and
     * the constraints and reservations of the removed activities.
     */
    void removeActivity(IlvActivity parent, int index);

    /**
     * Removes an activity, with its subtree and the constraints and
     * reservations of the removed activities.
     */
    void removeActivity(IlvActivity activity);

    /**
     * Moves an activity under a new parent at an index.
     */
    void moveActivity(IlvActivity activity, IlvActivity newParent, int index);

    /**
     * Adds a listener of the activity tree.
     */
    void addActivityHierarchyListener(ActivityHierarchyListener listener);

    /**
     * Removes a listener of the activity tree.
     */
    void removeActivityHierarchyListener(ActivityHierarchyListener listener);

    /**
     * Adds a listener of activity property changes.
     */
    void addActivityListener(ActivityListener listener);

    /**
     * Removes a listener of activity property changes.
     */
    void removeActivityListener(ActivityListener listener);

    /**
     * Notifies the activity listeners of an activity event. Called by the
     * activities of the model.
     */
    void fireActivityEvent(ActivityEvent event);

    // ---------------------------------------------------------------------
    // Resources
    // ---------------------------------------------------------------------

    /**
     * Returns the root resource, or <code>null</code> if there is none.
     */
    IlvResource getRootResource();

    /**
     * Replaces the whole resource tree (and the reservations of the old
     * resources) by a single root resource, or empties it with
     * <code>null</code>.
     */
    void setRootResource(IlvResource resource);

    /**
     * Returns the parent of a resource, or <code>null</code> for the root.
     */
    IlvResource getParentResource(IlvResource resource);

    /**
     * Returns the index of a resource among the children of its parent, or
     * -1 for the root.
     */
    int getParentResourceIndex(IlvResource resource);

    /**
     * Returns the number of children of a resource.
     */
    int getChildResourceCount(IlvResource resource);

    /**
     * Returns the child of a resource at an index.
     */
    IlvResource getChildResource(IlvResource resource, int index);

    /**
     * Returns the index of a child among the children of a resource, or -1.
     */
    int getChildResourceIndex(IlvResource resource, IlvResource child);

    /**
     * Returns an iterator over the children of a resource.
     */
    Iterator<IlvResource> childResourceIterator(IlvResource resource);

    /**
     * Returns an iterator over a resource and its descendants, parents
     * before their children.
     */
    Iterator<IlvResource> resourcePreorderIterator(IlvResource resource);

    /**
     * Adds a resource as a child of a parent resource at an index.
     */
    void addResource(IlvResource resource, IlvResource parent, int index);

    /**
     * Adds a resource as the last child of a parent resource.
     */
    void addResource(IlvResource resource, IlvResource parent);

    /**
     * Removes the child at an index of a resource, with its subtree and the
     * reservations of the removed resources.
     */
    void removeResource(IlvResource parent, int index);

    /**
     * Removes a resource, with its subtree and the reservations of the
     * removed resources.
     */
    void removeResource(IlvResource resource);

    /**
     * Moves a resource under a new parent at an index.
     */
    void moveResource(IlvResource resource, IlvResource newParent, int index);

    /**
     * Adds a listener of the resource tree.
     */
    void addResourceHierarchyListener(ResourceHierarchyListener listener);

    /**
     * Removes a listener of the resource tree.
     */
    void removeResourceHierarchyListener(ResourceHierarchyListener listener);

    /**
     * Adds a listener of resource property changes.
     */
    void addResourceListener(ResourceListener listener);

    /**
     * Removes a listener of resource property changes.
     */
    void removeResourceListener(ResourceListener listener);

    /**
     * Notifies the resource listeners of a resource event.
     */
    void fireResourceEvent(ResourceEvent event);

    // ---------------------------------------------------------------------
    // Constraints
    // ---------------------------------------------------------------------

    /**
     * Tells whether a constraint belongs to the model.
     */
    boolean contains(IlvConstraint constraint);

    /**
     * Returns an iterator over all constraints.
     */
    Iterator<IlvConstraint> constraintIterator();

    /**
     * Returns an iterator over the constraints whose from-activity is an
     * activity.
     */
    Iterator<IlvConstraint> constraintIteratorFromActivity(IlvActivity activity);

    /**
     * Returns an iterator over the constraints whose to-activity is an
     * activity.
     */
    Iterator<IlvConstraint> constraintIteratorToActivity(IlvActivity activity);

    /**
     * Adds a constraint between two activities of the model.
     */
    void addConstraint(IlvConstraint constraint);

    /**
     * Removes a constraint.
     */
    void removeConstraint(IlvConstraint constraint);

    /**
     * Adds a listener of constraint changes, insertions and removals.
     */
    void addConstraintListener(ConstraintListener listener);

    /**
     * Removes a constraint listener.
     */
    void removeConstraintListener(ConstraintListener listener);

    /**
     * Notifies the constraint listeners of a constraint event.
     */
    void fireConstraintEvent(ConstraintEvent event);

    // ---------------------------------------------------------------------
    // Reservations
    // ---------------------------------------------------------------------

    /**
     * Tells whether a reservation belongs to the model.
     */
    boolean contains(IlvReservation reservation);

    /**
     * Returns an iterator over all reservations.
     */
    Iterator<IlvReservation> reservationIterator();

    /**
     * Returns an iterator over the reservations of an activity.
     */
    Iterator<IlvReservation> reservationIterator(IlvActivity activity);

    /**
     * Returns an iterator over the reservations of a resource.
     */
    Iterator<IlvReservation> reservationIterator(IlvResource resource);

    /**
     * Returns an iterator over the reservations of a resource whose
     * activity overlaps a time interval.
     */
    Iterator<IlvReservation> reservationIterator(IlvResource resource,
                                                 IlvTimeInterval interval);

    /**
     * Adds a reservation of a resource of the model by an activity of the
     * model.
     */
    void addReservation(IlvReservation reservation);

    /**
     * Removes a reservation.
     */
    void removeReservation(IlvReservation reservation);

    /**
     * Adds a listener of reservation changes, insertions and removals.
     */
    void addReservationListener(ReservationListener listener);

    /**
     * Removes a reservation listener.
     */
    void removeReservationListener(ReservationListener listener);

    /**
     * Notifies the reservation listeners of a reservation event.
     */
    void fireReservationEvent(ReservationEvent event);
}
