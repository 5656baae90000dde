/*
 * Provides the listener bookkeeping and event dispatch shared by Gantt data models, and leaves the
 * storage of activities, resources, constraints and reservations to subclasses through abstract
 * accessors and mutators. A subclass changes its data and then calls the protected fire methods.
 * Most of these build an event only when at least one listener is registered, then hand it to each
 * listener in turn. Generic node queries choose between the activity and resource methods based on
 * the node's type, and the child and preorder iterators are built only from the abstract
 * child-count and child-at-index methods. Nested adjusting and batching calls are counted, and a
 * property event is fired only when the outermost level is entered or left. Serialization writes
 * the seven listener collections as key/value pairs ended by null, and rebuilds them on read.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelPropertyEvent;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPreorderIterator;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerSet;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The abstract base class for Gantt data-model implementations. It implements
 * all listener notification mechanisms and defines some abstract methods which
 * must be implemented by concrete classes to provide access and modification of
 * the underlying data.
 */
public abstract class IlvAbstractGanttModel
		implements IlvGanttModel, Serializable {
	/*
	 * Keys identifying the listener collections in the serialized stream
	 * (readObject, writeObject).
	 */

	private static final String propertyListenerKey = "propertyL";
	/**
	 * These keys are compile-time string literals, so the JVM interns them. registerEventListener
	 * compares incoming keys to them with ==, which works only because readObject interns each key
	 * it reads. Changing a key's text means streams that were written with the old text no longer
	 * match, and those listeners are dropped on read.
	 */
	private static final String activityTreeListenerKey = "activityTreeL";
	private static final String activityListenerKey = "activityL";
	private static final String resourceTreeListenerKey = "resourceTreeL";
	private static final String resourceListenerKey = "resourceL";
	private static final String constraintListenerKey = "constraintL";
	private static final String reservationListenerKey = "reservationL";

	/**
	 * Nesting depth of setAdjusting(true) calls that have not yet been matched by
	 * setAdjusting(false). Zero means not adjusting. It is transient, so a deserialized model
	 * starts at zero.
	 */
	private transient int adjustingDepth = 0;
	/**
	 * Nesting depth of setBatching calls, kept the same way as adjustingDepth. It is transient, so
	 * a deserialized model starts at zero.
	 */
	private transient int batchingDepth = 0;
	/**
	 * The listener collections are transient because the default mechanism does not serialize
	 * them. writeEventListeners writes them as keyed entries instead, and readObject rebuilds them
	 * through registerEventListener.
	 */
	private transient IlvEventListenerCollection<GanttModelPropertyListener> propertyListeners;
	private transient IlvEventListenerCollection<ActivityHierarchyListener> activityHierarchyListeners;
	private transient IlvEventListenerCollection<ActivityListener> activityListeners;
	private transient IlvEventListenerCollection<ResourceHierarchyListener> resourceHierarchyListeners;
	private transient IlvEventListenerCollection<ResourceListener> resourceListeners;
	private transient IlvEventListenerCollection<ConstraintListener> constraintListeners;
	private transient IlvEventListenerCollection<ReservationListener> reservationListeners;

	/**
	 * Creates an empty model.
	 * <p>
	 * The root activity and root resource are <code>null</code>.
	 */
	public IlvAbstractGanttModel() {
		// All seven collections must exist before any add, remove or fire method runs. Every such
		// method dereferences its collection without a null check.
		initListeners();
	}

	/*
	 * Initialize the listener collections.
	 */
	private void initListeners() {
		// Deserialization does not run this constructor, so readObject calls this method again.
		// Otherwise the transient collections would stay null after a read.
		propertyListeners = new IlvEventListenerSet<GanttModelPropertyListener>();
		activityHierarchyListeners = new IlvEventListenerSet<ActivityHierarchyListener>();
		activityListeners = new IlvEventListenerSet<ActivityListener>();
		resourceHierarchyListeners = new IlvEventListenerSet<ResourceHierarchyListener>();
		resourceListeners = new IlvEventListenerSet<ResourceListener>();
		constraintListeners = new IlvEventListenerSet<ConstraintListener>();
		reservationListeners = new IlvEventListenerSet<ReservationListener>();
	}

	/**
	 * Clears the activity and resource hierarchies by setting the root
	 * activity and the root resource to <code>null</code>.
	 * 
	 * @see IlvGanttModel
	 * @see #addGanttModelPropertyListener
	 */
	public void clear() {

		// Delete the root activity, this will clear the activity hierarchy
		// because all nodes must have a common root.
		setRootActivity(null);

		// Then, delete root resource.
		setRootResource(null);
	}

	// --------------------------------------------------------------------------
	// Implements Batching and Generic Property Listener
	// --------------------------------------------------------------------------

	/**
	 * Sets the Gantt model in an adjustment state or in a non adjustment state.
	 * An adjustment state is a state that can be set by an operation producing
	 * {@link ilog.views.gantt.event.ActivityEvent} or
	 * {@link ilog.views.gantt.event.ResourceEvent} that could change in a
	 * short-time period. Calls may be nested; a {@link GanttModelPropertyEvent}
	 * with property name <code>"adjusting"</code> is fired when entering the
	 * outermost adjustment state and when leaving it.
	 * 
	 * @param adjusting
	 *            the adjusting state (true for adjusting false for not
	 *            adjusting)
	 */
	public void setAdjusting(boolean adjusting) {
		// Worked example: the calls true, true, false, false move the depth 0→1→2→1→0. Only the
		// first call fires (false→true) and only the last call fires (true→false). The inner pair
		// is silent.
		if (adjusting) {
			this.adjustingDepth++;
			// The depth is incremented before firing, so a listener that calls isAdjusting()
			// during the event already sees true.
			if (this.adjustingDepth == 1) {
				fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
						"adjusting",
						Boolean.FALSE, Boolean.TRUE));
			}
		} else {
			// A false call with no matching true throws here, before any change. The depth
			// therefore never drops below zero, and no event fires for the unmatched call.
			if (this.adjustingDepth <= 0) {
				throw new IllegalStateException("Unmatched setAdjusting(false)");
			}
			// The depth is decremented before firing, so a listener reacting to the true→false
			// event sees isAdjusting() return false.
			this.adjustingDepth--;
			if (this.adjustingDepth == 0) {
				fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
						"adjusting",
						Boolean.TRUE, Boolean.FALSE));
			}
		}
	}

	/**
	 * Returns the adjusting state of the model (true when adjusting, false when
	 * not).
	 * 
	 * @return the model adjusting state.
	 */
	public boolean isAdjusting() {
		// The result is true for any positive depth, so a nested caller sees true until the
		// outermost setAdjusting(false).
		return this.adjustingDepth > 0;
	}

	/**
	 * Sets the Gantt model in a batching state or in a non batching state.
	 * Calls may be nested; a {@link GanttModelPropertyEvent} with property
	 * name <code>"batching"</code> is fired when entering the outermost
	 * batching state and when leaving it.
	 * 
	 * @param batching
	 *            the batching state (true for batching false for not batching)
	 */
	public void setBatching(boolean batching) {
		// Same counting scheme as setAdjusting. For example, true, true, false, false fires
		// "batching" events only on the first and last calls.
		if (batching) {
			this.batchingDepth++;
			if (this.batchingDepth == 1) {
				fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
						"batching",
						Boolean.FALSE, Boolean.TRUE));
			}
		} else {
			// An unmatched setBatching(false) throws IllegalStateException and leaves the depth at
			// zero.
			if (this.batchingDepth <= 0) {
				throw new IllegalStateException(
						"Unmatched setBatching(false)");
			}
			// The decrement comes before the event, so isBatching() already reports false inside
			// the closing notification.
			this.batchingDepth--;
			if (this.batchingDepth == 0) {
				fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
						"batching",
						Boolean.TRUE, Boolean.FALSE));
			}
		}
	}

	/**
	 * Returns the batching state of the model (true when batching, false when
	 * not).
	 * 
	 * @return the model batching state.
	 */
	public boolean isBatching() {
		// The result stays true until every nested setBatching(true) has been closed.
		return this.batchingDepth > 0;
	}

	/**
	 * Adds a {@link GanttModelPropertyListener} to this model. The listener
	 * will receive {@link GanttModelPropertyEvent} when a property of the model
	 * changes.
	 * 
	 * @param listener
	 *            a GanttModel listener to receive Model property events
	 */
	public void addGanttModelPropertyListener(
			GanttModelPropertyListener listener) {
		// The model keeps no other record of listeners. Registration and removal are delegated
		// entirely to the collection created in initListeners.
		this.propertyListeners.addListener(listener);
	}

	/**
	 * Removes a GanttModel {@link GanttModelPropertyListener}. The listener
	 * will not receive {@link GanttModelPropertyEvent} when a property of the
	 * model changes.
	 * 
	 * @param listener
	 *            a GanttModel listener to receive Model property events
	 */
	public void removeGanttModelPropertyListener(
			GanttModelPropertyListener listener) {
		this.propertyListeners.removeListener(listener);
	}

	/**
	 * Fires an {@link GanttModelPropertyEvent} to all registered listeners.
	 * 
	 * @param e
	 *            a model property-change event
	 */
	protected void fireGanttModelPropertyEvent(GanttModelPropertyEvent e) {
		// Listeners are called one after another on the calling thread. If a listener throws, the
		// exception propagates to the caller of the setter, and the remaining listeners are not
		// notified.
		for (Iterator i = this.propertyListeners.getListeners(); i.hasNext();) {
			GanttModelPropertyListener listener = (GanttModelPropertyListener) i
					.next();
			listener.propertyChanged(e);
		}
	}

	// --------------------------------------------------------------------------
	// Reflexivity on IlvHierarchyNode.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public IlvHierarchyNode getParent(IlvHierarchyNode node) {
		// Dispatches on the node's runtime type. Anything that is not an activity, including null,
		// takes the resource branch and is cast to IlvResource. A node of some other type
		// therefore fails with ClassCastException, and null reaches getParentResource(null).
		if (node instanceof IlvActivity) {
			return getParentActivity((IlvActivity) node);
		} else {
			return getParentResource((IlvResource) node);
		}
	}

	// Inherit javadoc from IlvGanttModel.
	public int getParentIndex(IlvHierarchyNode node) {
		// The same type dispatch as getParent. For the root node this returns whatever the
		// concrete getParent*Index returns, which checkConsistency requires to be -1.
		if (node instanceof IlvActivity) {
			return getParentActivityIndex((IlvActivity) node);
		} else {
			return getParentResourceIndex((IlvResource) node);
		}
	}

	// Inherit javadoc from IlvGanttModel.
	public int getChildCount(IlvHierarchyNode node) {
		// Forwards to the activity or resource child count. For a leaf node this is 0, which the
		// child iterators rely on to stop immediately.
		if (node instanceof IlvActivity) {
			return getChildActivityCount((IlvActivity) node);
		} else {
			return getChildResourceCount((IlvResource) node);
		}
	}

	// Inherit javadoc from IlvGanttModel.
	public IlvHierarchyNode getChild(IlvHierarchyNode node, int index) {
		// The index range follows the concrete getChildActivity/getChildResource, which are
		// documented to accept 0 through count-1.
		if (node instanceof IlvActivity) {
			return getChildActivity((IlvActivity) node, index);
		} else {
			return getChildResource((IlvResource) node, index);
		}
	}

	// Inherit javadoc from IlvGanttModel.
	public int getChildIndex(IlvHierarchyNode node, IlvHierarchyNode childNode) {
		// The parent and child must be of the same kind. An activity parent with a resource child,
		// or with a null child, fails here with IllegalArgumentException instead of being passed
		// to the typed method.
		if (node instanceof IlvActivity) {
			if (childNode instanceof IlvActivity)
				return getChildActivityIndex((IlvActivity) node,
						(IlvActivity) childNode);
			else
				throw new IllegalArgumentException(childNode
						+ " is not an activity");
		} else {
			// Mirrors the activity branch: a non-resource or null child under a resource parent is
			// rejected with IllegalArgumentException.
			if (childNode instanceof IlvResource)
				return getChildResourceIndex((IlvResource) node,
						(IlvResource) childNode);
			else
				throw new IllegalArgumentException(childNode
						+ " is not a resource");
		}
	}

	// Inherit javadoc from IlvGanttModel.
	public void addActivity(IlvActivity parentActivity, IlvActivity activity) {
		// Integer.MAX_VALUE is always at least the child count, so by the addActivity(parent,
		// activity, index) contract the activity is appended as the last child. A null parent
		// makes it the root, as that contract describes.
		addActivity(parentActivity, activity, Integer.MAX_VALUE);
	}

	/**
	 * Returns an iterator over the child activities of the given parent
	 * activity.
	 * <p>
	 * The iterator traverses the children in the order reported by
	 * {@link #getChildActivity}.
	 * 
	 * @param parentActivity
	 *            parent activity
	 * @return an iterator over the children of <code>parentActivity</code>
	 */
	public Iterator<IlvActivity> childActivityIterator(
			IlvActivity parentActivity) {
		// The parent is passed to the model's membership check before any iterator is built. Each
		// level of a preorder walk also goes through this method, so every visited node is
		// checked.
		IlvGanttModelUtil.checkValidMemberActivity(parentActivity, this);
		return new ActivityIterator(parentActivity);
	}

	/**
	 * Returns an iterator over the hierarchy rooted at the given activity using
	 * preorder transversal. Preorder traversal visits the parent activity, then
	 * visits the first child activity. A parent activity is visited as soon as
	 * all of its ancestors have been visited, and all children of a parent have
	 * been visited before any more distant ancestor.
	 * <p>
	 * The iterator transverses the activities in the order reported by
	 * {@link #getChildActivity}.
	 * 
	 * @param activity
	 *            parent activity
	 * @return a preorder iterator over the activity hierarchy rooted at
	 *         <code>activity</code>.
	 */
	public Iterator<IlvActivity> activityPreorderIterator(
			IlvActivity activity) {
		// The explicit root is checked in the same way as in childActivityIterator. A null or
		// foreign activity goes to the check instead of starting an iteration.
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		return new ActivityPreorderIterator(activity);
	}

	/**
	 * Returns an iterator over the hierarchy rooted at the root activity using
	 * preorder transversal. Preorder traversal visits the parent activity, then
	 * visits the first child activity. A parent activity is visited as soon as
	 * all of its ancestors have been visited, and all children of a parent have
	 * been visited before any more distant ancestor.
	 * <p>
	 * The iterator transverses the tree in the order reported by
	 * {@link #getChildActivity}, starting from the root activity, which can be
	 * null.
	 * 
	 * @return a preorder iterator over the root activity hierarchy, if it is
	 *         null, the iterator is empty.
	 */
	public Iterator<IlvActivity> activityPreorderIterator() {
		// The null check runs before building the iterator, so a model with no root yields an
		// empty iterator instead of passing null to the membership check.
		IlvActivity root = getRootActivity();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return new ActivityPreorderIterator(root);
	}

	// --------------------------------------------------------------------------
	// Activity hierarchy changes event sending methods.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addActivityHierarchyListener(
			ActivityHierarchyListener listener) {
		// Hierarchy listeners receive the structural events fired by fireActivitiesInserted,
		// fireActivitiesRemoved and fireActivityMoved.
		activityHierarchyListeners.addListener(listener);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeActivityHierarchyListener(
			ActivityHierarchyListener listener) {
		activityHierarchyListeners.removeListener(listener);
	}

	/**
	 * Returns the listener objects for all registered activity hierarchy
	 * listeners.
	 * 
	 * @return Iterator a list of current listeners
	 */
	protected Iterator<ActivityHierarchyListener> getActivityHierarchyListeners() {
		// Returns the live iteration from the collection. Subclasses can use it to notify
		// listeners of events that the protected fire methods do not cover.
		return activityHierarchyListeners.getListeners();
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that activities
	 * have been inserted below a parent activity. A new {@link ActivitiesInsertedEvent}
	 * event is sent to all listeners.
	 * <p>
	 * This method must be called by sublasses of this class after an activity
	 * has been inserted below a parent activity. The
	 * {@link ActivitiesInsertedEvent} will contain an array with the indices
	 * of all inserted activities.
	 * <p>
	 * Note that adding a new root activity must not be notified through this
	 * method, so <code>parentActivity</code> is never null.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param indices
	 *            the index location of the child activities that were inserted
	 * @see ActivitiesInsertedEvent
	 */
	protected void fireActivitiesInserted(IlvActivity parentActivity,
			int[] indices) {
		// parentActivity cannot be null. If you think different, this means
		// that your code is buggy
		if (parentActivity == null) {
			// The check runs before the listeners are inspected, so the root-insertion misuse is
			// reported even when no listener is registered.
			throw new IllegalArgumentException(
					"Parent cannot be null, do not use "
							+ "this method to notify the root activity has been added");
		}
		// The iterator is fetched first, and the event object is allocated only if at least one
		// listener exists. With no listeners, the call costs only this lookup.
		Iterator listeners = activityHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ActivitiesInsertedEvent e = new ActivitiesInsertedEvent(this,
					parentActivity, indices);
			while (listeners.hasNext()) {
				((ActivityHierarchyListener) listeners.next())
						.activitiesInserted(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that activities
	 * have been inserted below a parent activity. A new {@link ActivitiesInsertedEvent}
	 * event is sent to all listeners.
	 * <p>
	 * This method must be called by sublasses of this class after an activity
	 * has been inserted below a parent activity. The
	 * {@link ActivitiesInsertedEvent} will contain a list of all inserted
	 * activities.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param childActivityList
	 *            the child activities that were inserted
	 * @see ActivitiesInsertedEvent
	 */
	protected void fireActivitiesInserted(IlvActivity parentActivity,
			List<IlvActivity> childActivityList) {
		
		// This overload takes the inserted activities themselves, not their indices. The same
		// event object is shared by all listeners.
		Iterator listeners = activityHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ActivitiesInsertedEvent e = new ActivitiesInsertedEvent(this,
					parentActivity, childActivityList);
			while (listeners.hasNext()) {
				((ActivityHierarchyListener) listeners.next())
						.activitiesInserted(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that one
	 * activity has been inserted into parent activity.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param childActivity
	 *            the child activity that was inserted
	 * @see ActivitiesInsertedEvent
	 */
	protected void fireActivityInserted(IlvActivity parentActivity,
			IlvActivity childActivity) {
		// Wraps the single child in an immutable one-element list and reuses the list overload, so
		// single and bulk insertions reach listeners through the same activitiesInserted callback.
		fireActivitiesInserted(parentActivity, Collections
				.singletonList(childActivity));
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that
	 * activities have been removed from the hierarchy.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param removedActivityList
	 *            the activities that were removed, in increasing index order
	 * @param fromIndices
	 *            the order position in <code>parentActivity</code> where
	 *            the children in <code>activities</code> were removed
	 * @see ActivitiesRemovedEvent
	 */
	protected void fireActivitiesRemoved(IlvActivity parentActivity,
			List<IlvActivity> removedActivityList, int[] fromIndices) {
		// Listeners receive the removed activities and their former indices in one event. Per the
		// documented contract, the list is in increasing index order, and fromIndices is expected
		// to line up with it element by element.
		Iterator listeners = activityHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ActivitiesRemovedEvent e = new ActivitiesRemovedEvent(this,
					parentActivity, removedActivityList, fromIndices);
			while (listeners.hasNext()) {
				((ActivityHierarchyListener) listeners.next())
						.activitiesRemoved(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that
	 * activities have been removed from the hierarchy.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param removedActivityList
	 *            the activities that were removed
	 * @param toIndices
	 *            the order position in <code>parentActivity</code> where
	 *            the children in <code>activities</code> were removed
	 * @see ActivitiesRemovedEvent
	 */
	protected void fireActivitiesRemoved(IlvActivity parentActivity,
			List<IlvActivity> removedActivityList, List<Integer> toIndices) {
		// Converts the boxed index list into an array of the same length before delegating. A null
		// element in toIndices throws NullPointerException when it is unboxed. Example: [0, 2]
		// becomes {0, 2}.
		int[] indices = new int[toIndices.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = toIndices.get(i).intValue();
		}
		fireActivitiesRemoved(parentActivity, removedActivityList, indices);
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that one
	 * activity has been removed from the hierarchy.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param removedActivity
	 *            the activity that was removed
	 * @param fromIndex
	 *            the order position in <code>parentActivity</code> from
	 *            where the activity was removed
	 * @see ActivitiesRemovedEvent
	 */
	protected void fireActivityRemoved(IlvActivity parentActivity,
			IlvActivity removedActivity, int fromIndex) {
		// The list is immutable and has exactly one element, so the event always reports a single
		// removal.
		List removedActivities = Collections.singletonList(removedActivity);

		// If the parent activity is null, i.e., the root activity was removed,
		// its position should be zero.
		if (parentActivity == null) {
			// Removing the root has no meaningful position in a parent. The caller's index, which
			// could be the -1 that getParentActivityIndex reports for a root, is replaced by 0 so
			// listeners always receive a non-negative position.
			fromIndex = 0;
		}
		int[] fromIndices = { fromIndex };
		fireActivitiesRemoved(parentActivity, removedActivities, fromIndices);
	}

	/**
	 * Notifies all installed {@link ActivityHierarchyListener}s that an
	 * activity has been moved from <code>fromParent</code> at position
	 * <code>fromIndex</code> to <code>toParent</code> at position
	 * <code>toIndex</code>.
	 * 
	 * @param fromParent
	 *            the original parent activity
	 * @param child
	 *            the activity that was moved
	 * @param fromIndex
	 *            the original position in <code>fromParent</code>
	 * @param toParent
	 *            the new parent activity
	 * @param toIndex
	 *            the new position in <code>toParent</code>
	 * @see ActivityMovedEvent
	 */
	protected void fireActivityMoved(IlvActivity fromParent,
			IlvActivity child, int fromIndex, IlvActivity toParent,
			int toIndex) {
		// One event carries both endpoints of the move, so listeners see a single change instead
		// of a removal followed by an insertion.
		Iterator listeners = activityHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ActivityMovedEvent e = new ActivityMovedEvent(this, fromParent,
					child, fromIndex, toParent, toIndex);
			while (listeners.hasNext()) {
				((ActivityHierarchyListener) listeners.next())
						.activityMoved(e);
			}
		}
	}

	// --------------------------------------------------------------------------
	// Activity changes event sending methods.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addActivityListener(ActivityListener listener) {
		// Activity listeners receive property changes of individual activities through
		// fireActivityEvent, not structural changes.
		activityListeners.addListener(listener);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeActivityListener(ActivityListener listener) {
		activityListeners.removeListener(listener);
	}

	/**
	 * Returns the listener objects for all registered activity listeners.
	 * 
	 * @return Iterator a list of current listeners
	 */
	protected Iterator<ActivityListener> getActivityListeners() {
		// Returns the collection's current iteration of activity listeners for subclasses that
		// dispatch events themselves.
		return activityListeners.getListeners();
	}

	/**
	 * Notifies all installed {@link ActivityListener}s that a property has
	 * changed in an activity. The {@link ActivityEvent} contained by the
	 * given parameter must contain the changed activity, the property name and
	 * the old and new property value.
	 * 
	 * @param e
	 *            the activity change event
	 */
	public void fireActivityEvent(ActivityEvent e) {
		// The parent is looked up through the model. The root has no parent, so events on the root
		// skip the filter step and go straight to the listeners.
		IlvActivity activity = e.getActivity();
		IlvActivity parentActivity = getParentActivity(activity);
		if (parentActivity != null) {
			// The parent's child-event filter decides whether the parent itself reacts. A null
			// filter means the parent never sees its children's events. The parent's
			// processChildEvent runs before any listener is told about the change.
			IlvUnaryPredicate predicate = parentActivity.getChildEventFilter();
			if (predicate != null && predicate.evaluate(e)) {
				parentActivity.processChildEvent(e);
			}
		}
		// activity listeners
		Iterator listeners = activityListeners.getListeners();
		while (listeners.hasNext()) {
			((ActivityListener) listeners.next()).activityChanged(e);
		}
	}

	// --------------------------------------------------------------------------
	// Resource hierarchy changes event sending methods.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addResource(IlvResource parentResource,
			IlvResource resource) {
		// Integer.MAX_VALUE is never below the child count, so the resource is appended as the
		// last child of parentResource, or becomes the root when the parent is null.
		addResource(parentResource, resource, Integer.MAX_VALUE);
	}

	/**
	 * Returns an iterator over the child resources of the given parent
	 * resource.
	 * <p>
	 * The iterator traverses the children in the order reported by
	 * {@link #getChildResource}.
	 * 
	 * @param parentResource
	 *            parent resource
	 * @return an iterator over the children of <code>parentResource</code>
	 */
	public Iterator<IlvResource> childResourceIterator(
			IlvResource parentResource) {
		// The membership check runs on the parent before iteration, as it does for activities.
		IlvGanttModelUtil.checkValidMemberResource(parentResource, this);
		return new ResourceIterator(parentResource);
	}

	/**
	 * Returns an iterator over the hierarchy rooted at the given resource using
	 * preorder transversal. Preorder traversal visits the parent resource, then
	 * visits the first child resource. A parent resource is visited as soon as
	 * all of its ancestors have been visited, and all children of a parent have
	 * been visited before any more distant ancestor.
	 * <p>
	 * The iterator transverses the resources in the order reported by
	 * {@link #getChildResource}.
	 * 
	 * @param resource
	 *            parent resource
	 * @return a preorder iterator over the resource hierarchy rooted at
	 *         <code>resource</code>.
	 */
	public Iterator<IlvResource> resourcePreorderIterator(
			IlvResource resource) {
		// The given root is validated once here. Deeper levels are validated as the preorder
		// iterator asks childResourceIterator for each node's children.
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		return new ResourcePreorderIterator(resource);
	}

	/**
	 * Returns an iterator over the hierarchy rooted at the root resource using
	 * preorder transversal. Preorder traversal visits the parent resource, then
	 * visits the first child resource. A parent resource is visited as soon as
	 * all of its ancestors have been visited, and all children of a parent have
	 * been visited before any more distant ancestor.
	 * <p>
	 * The iterator transverses the tree in the order reported by
	 * {@link #getChildResource}, starting from the root resource, which can be
	 * null.
	 * 
	 * @return a preorder iterator over the root resource hierarchy, if it is
	 *         null, the iterator is empty.
	 */
	public Iterator<IlvResource> resourcePreorderIterator() {
		// An empty iterator is returned for a model without a root resource, so callers can loop
		// without a null test.
		IlvResource root = getRootResource();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return new ResourcePreorderIterator(root);
	}

	// Inherit javadoc from IlvGanttModel.
	public void addResourceHierarchyListener(
			ResourceHierarchyListener listener) {
		// Resource hierarchy listeners receive the insert, remove and move events fired below.
		resourceHierarchyListeners.addListener(listener);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeResourceHierarchyListener(
			ResourceHierarchyListener listener) {
		resourceHierarchyListeners.removeListener(listener);
	}

	/**
	 * Returns the listener objects for all registered resource hierarchy
	 * listeners.
	 * 
	 * @return Iterator a list of current listeners
	 */
	protected Iterator<ResourceHierarchyListener> getResourceHierarchyListeners() {
		// Returns the collection's current iteration of resource hierarchy listeners for use by
		// subclasses.
		return resourceHierarchyListeners.getListeners();
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that
	 * resources have been inserted below a parent resource. A new
	 * {@link ResourcesInsertedEvent} event is sent to all listeners.
	 * <p>
	 * This method must be called by sublasses of this class after a resource
	 * has been inserted below a parent resource. The
	 * {@link ResourcesInsertedEvent} will contain an array with the indices
	 * of all inserted resources.
	 * <p>
	 * Note that adding a new root resource must not be notified through this
	 * method, so <code>parentResource</code> is never null.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param indices
	 *            the index location of the child resources that were inserted
	 * @see ResourcesInsertedEvent
	 */
	protected void fireResourcesInserted(IlvResource parentResource,
			int[] indices) {
		// parentResource cannot be null. If you think different, this means
		// that your code is buggy
		if (parentResource == null) {
			// A root resource must not be announced through this method. A null parent is rejected
			// before any listener is consulted.
			throw new IllegalArgumentException(
					"Parent cannot be null, do not use "
							+ "this method to notify the root resource has been added");
		}
		// The event is created lazily, only when there is at least one listener to receive it.
		Iterator listeners = resourceHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ResourcesInsertedEvent e = new ResourcesInsertedEvent(this,
					parentResource, indices);
			while (listeners.hasNext()) {
				((ResourceHierarchyListener) listeners.next())
						.resourcesInserted(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that
	 * resources have been inserted below a parent resource. A new
	 * {@link ResourcesInsertedEvent} event is sent to all listeners.
	 * <p>
	 * This method must be called by sublasses of this class after resources
	 * have been inserted below a parent resource. The
	 * {@link ResourcesInsertedEvent} will contain a list of all inserted
	 * resources.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param childResourceList
	 *            the child resources that were inserted
	 * @see ResourcesInsertedEvent
	 */
	protected void fireResourcesInserted(IlvResource parentResource,
			List<IlvResource> childResourceList) {
		
		// The list overload carries the inserted resources themselves. One event instance is
		// delivered to every listener.
		Iterator listeners = resourceHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ResourcesInsertedEvent e = new ResourcesInsertedEvent(this,
					parentResource, childResourceList);
			while (listeners.hasNext()) {
				((ResourceHierarchyListener) listeners.next())
						.resourcesInserted(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that one
	 * resource has been inserted into parent resource.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param childResource
	 *            the child resource that was inserted
	 * @see ResourcesInsertedEvent
	 */
	protected void fireResourceInserted(IlvResource parentResource,
			IlvResource childResource) {
		// Reuses the list overload with an immutable singleton list, so single insertions look
		// like a bulk insertion of one.
		fireResourcesInserted(parentResource, Collections
				.singletonList(childResource));
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that resources
	 * have been removed from the hierarchy.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param childResourceList
	 *            the resources that were removed, in increasing index order
	 * @param fromIndices
	 *            the order position in <code>parentResource</code> where
	 *            the children in <code>resources</code> were removed
	 * @see ResourcesRemovedEvent
	 */
	protected void fireResourcesRemoved(IlvResource parentResource,
			List<IlvResource> childResourceList, int[] fromIndices) {
		// Listeners get the parent, the removed resources and their former positions together in
		// one event.
		Iterator listeners = resourceHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ResourcesRemovedEvent e = new ResourcesRemovedEvent(this,
					parentResource, childResourceList, fromIndices);
			while (listeners.hasNext()) {
				((ResourceHierarchyListener) listeners.next())
						.resourcesRemoved(e);
			}
		}
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that resources
	 * have been removed from the hierarchy.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param childResourceList
	 *            the resources that were removed
	 * @param toIndices
	 *            the order position in <code>parentResource</code> where
	 *            the children in <code>resources</code> were removed
	 * @see ResourcesRemovedEvent
	 */
	protected void fireResourcesRemoved(IlvResource parentResource,
			List<IlvResource> childResourceList, List<Integer> toIndices) {
		// Unboxes the positions into an array of equal size. A null entry throws
		// NullPointerException during unboxing.
		int[] indices = new int[toIndices.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = toIndices.get(i).intValue();
		}
		fireResourcesRemoved(parentResource, childResourceList, indices);
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that one
	 * resource has been removed from the hierarchy.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param removedResource
	 *            the resource that was removed
	 * @param fromIndex
	 *            the order position in <code>parentResource</code> from
	 *            where the resource was removed
	 * @see ResourcesRemovedEvent
	 */
	protected void fireResourceRemoved(IlvResource parentResource,
			IlvResource removedResource, int fromIndex) {
		// The removed resource is wrapped in a one-element immutable list for the shared
		// bulk-removal path.
		List removedResources = Collections.singletonList(removedResource);

		// If the parent resource is null, i.e., the root resource was removed,
		// its position should be zero.
		if (parentResource == null) {
			// When the root resource is removed there is no parent, so the position is forced to 0
			// regardless of what the caller passed.
			fromIndex = 0;
		}
		int[] fromIndices = { fromIndex };
		fireResourcesRemoved(parentResource, removedResources, fromIndices);
	}

	/**
	 * Notifies all installed {@link ResourceHierarchyListener}s that an
	 * resource has been moved from <code>fromParent</code> at position
	 * <code>fromIndex</code> to <code>toParent</code> at position
	 * <code>toIndex</code>.
	 * 
	 * @param fromParent
	 *            the original parent resource
	 * @param child
	 *            the resource that was moved
	 * @param fromIndex
	 *            the original position in <code>fromParent</code>
	 * @param toParent
	 *            the new parent resource
	 * @param toIndex
	 *            the new position in <code>toParent</code>
	 * @see ResourceMovedEvent
	 */
	protected void fireResourceMoved(IlvResource fromParent,
			IlvResource child, int fromIndex, IlvResource toParent,
			int toIndex) {
		// A move is reported as one event with both the old and the new parent and position, and
		// is allocated only when listeners exist.
		Iterator listeners = resourceHierarchyListeners.getListeners();
		if (listeners.hasNext()) {
			ResourceMovedEvent e = new ResourceMovedEvent(this, fromParent,
					child, fromIndex, toParent, toIndex);
			while (listeners.hasNext()) {
				((ResourceHierarchyListener) listeners.next()).resourceMoved(e);
			}
		}
	}

	// --------------------------------------------------------------------------
	// Resource changes event sending methods.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addResourceListener(ResourceListener listener) {
		// Resource listeners receive property changes of individual resources through
		// fireResourceEvent.
		resourceListeners.addListener(listener);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeResourceListener(ResourceListener listener) {
		resourceListeners.removeListener(listener);
	}

	/**
	 * Returns the listener objects for all registered resource listeners.
	 * 
	 * @return Iterator a list of current listeners
	 */
	protected Iterator<ResourceListener> getResourceListeners() {
		// Returns the collection's current iteration of resource listeners for subclasses.
		return resourceListeners.getListeners();
	}

	/**
	 * Notifies all installed {@link ResourceListener}s that a property has
	 * changed in an resource. The {@link ResourceEvent} contained by the
	 * given parameter must contain the changed resource, the property name and
	 * the old and new property value.
	 * 
	 * @param e
	 *            the resource change event
	 */
	public void fireResourceEvent(ResourceEvent e) {
		// Unlike the protected hierarchy fire methods, this one is public, and the caller supplies
		// the event. The resource's parent is found through the model.
		IlvResource resource = e.getResource();
		IlvResource parentResource = getParentResource(resource);
		if (parentResource != null) {
			// A parent with a null filter, or whose filter rejects the event, does not receive it.
			// Otherwise the parent's processChildEvent runs before the listeners below are
			// notified.
			IlvUnaryPredicate predicate = parentResource
					.getChildEventFilter();
			if (predicate != null && predicate.evaluate(e)) {
				parentResource.processChildEvent(e);
			}
		}
		// resource listeners
		Iterator listeners = resourceListeners.getListeners();
		while (listeners.hasNext()) {
			((ResourceListener) listeners.next()).resourceChanged(e);
		}
	}

	// --------------------------------------------------------------------------
	// Constraints changed.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addConstraintListener(ConstraintListener listener) {
		// Constraint listeners receive insertions, removals and other constraint changes through
		// fireConstraintEvent.
		constraintListeners.addListener(listener);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeConstraintListener(
			ConstraintListener listener) {
		constraintListeners.removeListener(listener);
	}

	/**
	 * Notifies all installed {@link ConstraintListener}s of a
	 * {@link ConstraintEvent} event.
	 * 
	 * @param e
	 *            the ConstraintEvent
	 */
	public void fireConstraintEvent(ConstraintEvent e) {
		// Unlike the hierarchy fire methods, the caller has already built the event, so it exists
		// even when no listener is registered.
		for (Iterator iter = constraintListeners.getListeners(); iter
				.hasNext();) {
			((ConstraintListener) iter.next()).constraintChanged(e);
		}
	}

	/**
	 * Notifies all installed {@link ConstraintListener}s that a constraint
	 * has been inserted in the model.
	 * 
	 * @param constraint
	 *            the inserted constraint
	 */
	protected void fireConstraintInserted(IlvConstraint constraint) {
		// Insertion is reported as a ConstraintInsertedEvent through the generic constraintChanged
		// callback. Listeners tell insertion from other changes by the event class.
		ConstraintEvent e = new ConstraintInsertedEvent(this, constraint);
		fireConstraintEvent(e);
	}

	/**
	 * Notifies all installed {@link ConstraintListener}s that a constraint
	 * has been removed from a model.
	 * 
	 * @param constraint
	 *            the removed constraint
	 * @param removingActivity
	 *            true if the constraint is removed because an activity is
	 *            removed
	 */
	protected void fireConstraintRemoved(IlvConstraint constraint,
			boolean removingActivity) {
		// The removingActivity flag lets listeners tell a removal caused by deleting one of the
		// constraint's activities from a direct removal of the constraint.
		ConstraintEvent e = new ConstraintRemovedEvent(this, constraint,
				removingActivity);
		fireConstraintEvent(e);
	}

	/**
	 * Notifies all installed {@link ConstraintListener}s that a constraint
	 * has been removed from a model.
	 * 
	 * @param constraint
	 *            the removed constraint
	 */
	protected void fireConstraintRemoved(IlvConstraint constraint) {
		// A removal without a stated cause is reported with removingActivity set to false.
		fireConstraintRemoved(constraint, false);
	}

	// --------------------------------------------------------------------------
	// Reservations changed.
	// --------------------------------------------------------------------------

	// Inherit javadoc from IlvGanttModel.
	public void addReservationListener(
			ReservationListener l) {
		// Reservation listeners receive every reservation change through fireReservationEvent.
		reservationListeners.addListener(l);
	}

	// Inherit javadoc from IlvGanttModel.
	public void removeReservationListener(
			ReservationListener l) {
		reservationListeners.removeListener(l);
	}

	/**
	 * Notifies all installed {@link ReservationListener}s of a
	 * {@link ReservationEvent} event.
	 * 
	 * @param e
	 *            the ReservationEvent to be notified
	 */
	public void fireReservationEvent(ReservationEvent e) {
		// Dispatches the caller's event to each reservation listener in turn. An exception from a
		// listener stops the remaining ones.
		for (Iterator iter = reservationListeners.getListeners(); iter
				.hasNext();) {
			((ReservationListener) iter.next()).reservationChanged(e);
		}
	}

	/**
	 * Notifies all installed {@link ReservationListener}s that a
	 * reservation has been inserted in the model.
	 * 
	 * @param reservation
	 *            the inserted reservation
	 */
	protected void fireReservationInserted(IlvReservation reservation) {
		// Insertion is reported as a ReservationInsertedEvent through reservationChanged.
		ReservationEvent e = new ReservationInsertedEvent(this, reservation);
		fireReservationEvent(e);
	}

	/**
	 * Notifies all installed {@link ReservationListener}s that a reservation
	 * has been removed from the model.
	 * 
	 * @param reservation
	 *            the removed reservation
	 * @param reason
	 *            the reason for the removal
	 */
	protected void fireReservationRemoved(IlvReservation reservation,
			int reason) {
		// The reason code is passed unchanged into the removal event. This class does not
		// interpret it.
		ReservationEvent e = new ReservationRemovedEvent(this, reservation,
				reason);
		fireReservationEvent(e);
	}

	/**
	 * Notifies all installed {@link ReservationListener}s that a
	 * reservation has been removed from the model.
	 * 
	 * @param reservation
	 *            the removed reservation
	 */
	protected void fireReservationRemoved(IlvReservation reservation) {
		// This overload always passes 0 as the reason.
		fireReservationRemoved(reservation, 0);
	}

	/**
	 * All instance fields of this class are transient, so defaultWriteObject writes none of them.
	 * The listeners follow as keyed entries, and the final null is the sentinel that stops the
	 * read loop in readObject. Without it, reading would run past this object's data.
	 */
	private void writeObject(ObjectOutputStream s) throws IOException {
		// Write the non-transient fields of the class.
		s.defaultWriteObject();

		// Write the listeners.
		writeEventListeners(s);

		// Add end marker for optional data stream.
		s.writeObject(null);
	}

	/**
	 * Write all serializable listeners of the data model instance. Listeners
	 * are identified by a string key.
	 * 
	 * @param s
	 *            an output stream for writing the data model objects
	 * @exception IOException
	 *                Includes any I/O exceptions that may occur
	 */
	protected void writeEventListeners(ObjectOutputStream s)
			throws IOException {
		// Each collection receives its own key, which readObject later matches in
		// registerEventListener. An overriding subclass may write additional key/value pairs here,
		// provided its registerEventListener accepts those keys.
		this.propertyListeners.save(s, propertyListenerKey);
		this.activityHierarchyListeners
				.save(s, activityTreeListenerKey);
		this.activityListeners.save(s, activityListenerKey);
		this.resourceHierarchyListeners
				.save(s, resourceTreeListenerKey);
		this.resourceListeners.save(s, resourceListenerKey);
		this.constraintListeners.save(s, constraintListenerKey);
		this.reservationListeners.save(s, reservationListenerKey);
	}

	/**
	 * Deserialization does not run the constructor, so the transient collections are null at this
	 * point until initListeners creates them.
	 */
	private void readObject(ObjectInputStream s) throws IOException,
			ClassNotFoundException {
		// Read the non-transient fields of the class.
		s.defaultReadObject();

		// initialize transient fields.
		this.adjustingDepth = 0;
		// The collections must exist before registerEventListener adds the listeners read from the
		// stream.
		initListeners();

		// Read the optional data about serializable listeners.
		Object keyOrNull;
		// The stream is read in key/value pairs until the null written by writeObject. A key that
		// is not a String throws ClassCastException.
		while (null != (keyOrNull = s.readObject())) {
			// Interning makes the key identical to the matching literal constant, so the ==
			// comparisons in registerEventListener succeed.
			String key = ((String) keyOrNull).intern();

			// The value is always read, even for an unknown key, so the stream stays aligned on
			// key/value pairs.
			Object value = s.readObject();

			// The boolean result is ignored. A value under an unrecognized key is discarded and no
			// error is raised.
			registerEventListener(key, value);
		}
	}

	/**
	 * Try to register the listener given a key. Returns true if it could
	 * recognize it.
	 * 
	 * @param key
	 *            the object key
	 * @param value
	 *            the object to register
	 * @return true if the object was registered, false otherwise
	 */
	protected boolean registerEventListener(String key, Object value) {
		// The key must be interned, because it is compared by identity. A value of the wrong
		// listener type throws ClassCastException. A subclass overriding this method can handle
		// its own keys and fall back to this implementation for the keys defined here.
		if (key == propertyListenerKey) {
			addGanttModelPropertyListener((GanttModelPropertyListener) value);
			return true;
		}
		if (key == activityTreeListenerKey) {
			addActivityHierarchyListener((ActivityHierarchyListener) value);
			return true;
		}
		if (key == activityListenerKey) {
			addActivityListener((ActivityListener) value);
			return true;
		}
		if (key == resourceTreeListenerKey) {
			addResourceHierarchyListener((ResourceHierarchyListener) value);
			return true;
		}
		if (key == resourceListenerKey) {
			addResourceListener((ResourceListener) value);
			return true;
		}
		if (key == constraintListenerKey) {
			addConstraintListener((ConstraintListener) value);
			return true;
		}
		if (key == reservationListenerKey) {
			addReservationListener((ReservationListener) value);
			return true;
		}
		// Returning false tells an overriding subclass that none of the seven base keys matched.
		return false;
	}

	// --------------------------------------------------------------------------
	// Consistency check.
	// --------------------------------------------------------------------------

	// Conventions used by this method.
	// - Parent's before child's in hierarchy
	// - Earlier children's before later child's in the parent

	// Checks the integrity of a Gantt Model.
	void checkConsistency() {
		// Both roots are read once at the start and compared by identity throughout. Any failed
		// rule throws IllegalStateException naming the offending element, so the first
		// inconsistency found stops the check.
		IlvActivity root = getRootActivity();
		IlvResource rootR = getRootResource();
		if (root == null) {
			// A model without a root activity has no activities, so any remaining constraint or
			// reservation would refer to activities that are not in the model.
			if (constraintIterator().hasNext()) {
				throw new IllegalStateException(
						"No root activity, but constraints exist");
			}
			if (reservationIterator().hasNext()) {
				throw new IllegalStateException(
						"No root activity, but reservations exist");
			}
		}
		if (rootR == null) {
			// Reservations join an activity to a resource, so none may exist once the resource
			// tree is empty.
			if (reservationIterator().hasNext()) {
				throw new IllegalStateException(
						"No root resource, but reservations exist");
			}
		}
		// rowIndex counts preorder rows from 1. It is used to require that the root is visited
		// first and only once: row 1 must be the root, and no later row may be.
		int rowIndex = 0;
		Iterator iter1;
		if (root != null) {
			iter1 = activityPreorderIterator(root);
			while (iter1.hasNext()) {
				++rowIndex;
				IlvActivity rowActivity = (IlvActivity) iter1.next();
				// Example: with root R and children A and B, rows are 1=R, 2=A, 3=B. Row 1 must be
				// R, and R appearing again at a later row is rejected.
				if ((rowIndex == 1) != (rowActivity == root)) {
					throw new IllegalStateException("Activity #" + rowIndex
							+ ", but " + rowActivity
							+ " is " + (rowActivity == root ? "" : "not ")
							+ "the root");
				}
				// Every node reached by walking the tree must also be reported as a member by
				// contains().
				if (!contains(rowActivity)) {
					throw new IllegalStateException(rowActivity
							+ " in preorder iteration, but contains() returns false");
				}
				IlvActivity parentActivity = getParentActivity(rowActivity);
				// Only the root may have a null parent. Any other node with a null parent, or a
				// root with a parent, breaks the tree.
				if ((parentActivity == null) != (rowActivity == root)) {
					throw new IllegalStateException(rowActivity
							+ " is " + (rowActivity == root ? "" : "not ")
							+ "the root, but parent = " + parentActivity);
				}
				// Goes through the generic getParentIndex, so the type dispatch is exercised as
				// well as the concrete index method.
				int activityIndex = getParentIndex(rowActivity);
				if (parentActivity == null) {
					// By the abstract contract, a root's index is -1.
					if (activityIndex != -1) {
						throw new IllegalStateException(rowActivity
								+ " is the root, but parentIndex=" + activityIndex);
					}
				} else {
					// The parent-side lookup must find the child and agree with the child-side
					// index. In the example, B under R must give 1 from both getParentIndex(B) and
					// getChildActivityIndex(R, B).
					int activityIndex2 = getChildActivityIndex(parentActivity, rowActivity);
					if (activityIndex2 < 0) {
						throw new IllegalStateException("getChildActivityIndex("
								+ parentActivity + ", " + rowActivity
								+ ") returned " + activityIndex2);
					}
					if (activityIndex != activityIndex2) {
						throw new IllegalStateException(rowActivity
								+ " parentIndex=" + activityIndex
								+ ", but childIndex=" + activityIndex2);
					}
					// A parent reached from one of its children must report at least one child.
					int count = getChildActivityCount(parentActivity);
					if (count < 1) {
						throw new IllegalStateException("Parent "
								+ parentActivity + " has child count=" + count);
					}
					// The index must also work in the forward direction: getChildActivity(R, 1)
					// must return the same object B, compared by identity.
					IlvActivity activity = getChildActivity(parentActivity, activityIndex2);
					if (activity != rowActivity) {
						throw new IllegalStateException("Child #" + activityIndex2
								+ " of " + parentActivity + " should be "
								+ rowActivity + ", but is " + activity);
					}
				}
			}
		}
		// The counter is reset so the resource walk applies the same first-row-is-root rule to
		// rootR.
		rowIndex = 0;
		if (rootR != null) {
			iter1 = resourcePreorderIterator(rootR);
			while (iter1.hasNext()) {
				++rowIndex;
				IlvResource rowResource = (IlvResource) iter1.next();
				if ((rowIndex == 1) != (rowResource == rootR)) {
					throw new IllegalStateException("Resource #" + rowIndex
							+ ", but " + rowResource + " is "
							+ (rowResource == rootR ? "" : "not ")
							+ "the root");
				}
				// Every resource visited in preorder must satisfy contains(); otherwise the tree
				// and the membership set disagree.
				if (!contains(rowResource)) {
					throw new IllegalStateException(rowResource
							+ " in preorder iteration, but contains() returns false");
				}

				IlvResource parentResource = getParentResource(rowResource);
				// As for activities, a null parent must coincide exactly with being rootR.
				if ((parentResource == null) != (rowResource == rootR)) {
					throw new IllegalStateException(rowResource
							+ " is " + (rowResource == rootR ? "" : "not ")
							+ "the root, but parent = " + parentResource);
				}
				// The root resource must report -1 as its parent index.
				int resourceIndex = getParentIndex(rowResource);
				if (parentResource == null) {
					if (resourceIndex != -1) {
						throw new IllegalStateException(rowResource
								+ " is the root, but parentIndex=" + resourceIndex);
					}
				} else {
					// The child's position seen from the parent must be non-negative and equal to
					// the child-side index.
					int resourceIndex2 = getChildResourceIndex(parentResource, rowResource);
					if (resourceIndex2 < 0) {
						throw new IllegalStateException(
								"getChildResourceIndex(" + parentResource + ", "
										+ rowResource + ") returned " + resourceIndex2);
					}
					if (resourceIndex != resourceIndex2) {
						throw new IllegalStateException(rowResource
								+ " parentIndex=" + resourceIndex
								+ ", but childIndex=" + resourceIndex2);
					}
					// A resource that has a child must report a positive child count.
					int count = getChildResourceCount(parentResource);
					if (count < 1) {
						throw new IllegalStateException("Parent "
								+ parentResource + " has child count=" + count);
					}
					// Reading the child back at the agreed index must return the very same
					// resource object.
					IlvResource resource = getChildResource(parentResource, resourceIndex2);
					if (resource != rowResource) {
						throw new IllegalStateException("Child #"
								+ resourceIndex2 + " of " + parentResource
								+ " should be " + rowResource + ", but is "
								+ resource);
					}
				}
			}
		}
		// Each constraint reported by the iterator must be a member, and both of its end
		// activities must be in the model.
		iter1 = constraintIterator();
		while (iter1.hasNext()) {
			IlvConstraint constraint = (IlvConstraint) iter1.next();
			if (!contains(constraint)) {
				throw new IllegalStateException(constraint
						+ " in iteration, but contains() returns false");
			}
			if (!contains(constraint.getFromActivity())) {
				throw new IllegalStateException(constraint
						+ " from activity "
						+ constraint.getFromActivity() + " not in data model");
			}
			if (!contains(constraint.getToActivity())) {
				throw new IllegalStateException(constraint
						+ " to activity " + constraint.getToActivity()
						+ " not in data model");
			}
		}

		// Each reservation must be a member, and must refer to an activity and a resource that are
		// both in the model.
		iter1 = reservationIterator();
		while (iter1.hasNext()) {
			IlvReservation reservation = (IlvReservation) iter1.next();
			if (!contains(reservation)) {
				throw new IllegalStateException(reservation
						+ " in iteration, but contains() returns false");
			}
			if (!contains(reservation.getActivity())) {
				throw new IllegalStateException(reservation + " activity "
						+ reservation.getActivity() + " not in data model");
			}
			if (!contains(reservation.getResource())) {
				throw new IllegalStateException(reservation + " resource "
						+ reservation.getResource() + " not in data model");
			}
		}
	}

	/**
	 * Sets the root activity for this model.
	 * <p>
	 * The activity must not belong to another model, otherwise an
	 * {@link IllegalArgumentException} is thrown. A
	 * {@link ActivitiesInsertedEvent} is sent to all registered
	 * {@link ActivityHierarchyListener}s. A
	 * {@link GanttModelPropertyEvent} with property name
	 * equals to "rootActivity" and the old root activity as the old value and
	 * the new root activity as the new value is sent to all registered
	 * {@link GanttModelPropertyListener}s.
	 * <p>
	 * If the new root activity is null, all activities are deleted and the
	 * constraints graph is cleared. A {@link ActivitiesRemovedEvent} is sent
	 * to registered {@link ActivityHierarchyListener}s. A
	 * {@link ConstraintRemovedEvent} is sent to registered
	 * {@link ConstraintListener}s. In addition, a
	 * {@link GanttModelPropertyEvent} with property name equals to
	 * "rootActivity" and the old root activity as the old value and null as the
	 * new value is sent to all registered {@link GanttModelPropertyListener}s.
	 * 
	 * @param activity
	 *            the activity to become the new root activity. Use
	 *            <code>null</code> to clear the hierarchy.
	 * @exception IllegalArgumentException
	 *                if <code>activity</code> belongs to another model.
	 */
	public abstract void setRootActivity(IlvActivity activity);

	/**
	 * Sets the root resource for this model.
	 * <p>
	 * The resource must not belong to another model, otherwise an
	 * {@link IllegalArgumentException} is thrown. A
	 * {@link ResourcesInsertedEvent} is sent to all registered
	 * {@link ResourceHierarchyListener}s. A
	 * {@link GanttModelPropertyEvent} with property name
	 * equals to "rootResource" and the old root resource as the old value and
	 * the new root resource as the new value is sent to all registered
	 * {@link GanttModelPropertyListener}s.
	 * <p>
	 * If the new root resource is null, all resources are deleted and
	 * the reservations are also deleted. A {@link ResourcesRemovedEvent} is
	 * sent to registered {@link ResourceHierarchyListener}s. A
	 * {@link ReservationRemovedEvent} is sent to registered
	 * {@link ReservationListener}s. In addition, a
	 * {@link GanttModelPropertyEvent} with property name equals to
	 * "rootResource" and the old root resource as the old value and null as the
	 * new value is sent to all registered {@link GanttModelPropertyListener}s.
	 * 
	 * @param resource
	 *            the resource to become the new root resource. Use
	 *            <code>null</code> to clear the hierarchy.
	 * @exception IllegalArgumentException
	 *                if <code>resource</code> belongs to another model.
	 */
	public abstract void setRootResource(IlvResource resource);

	/**
	 * Returns the parent of an activity.
	 * 
	 * @param activity
	 *            an activity held in this model
	 * @return the activity's parent, or <code>null</code> if <code>activity</code>
	 *         is the root
	 */
	public abstract IlvActivity getParentActivity(IlvActivity activity);

	/**
	 * Returns the parent of a resource.
	 * 
	 * @param resource
	 *            a resource held in this model
	 * @return the resource's parent, or <code>null</code> if
	 *         <code>resource</code> is the root
	 */
	public abstract IlvResource getParentResource(IlvResource resource);

	/**
	 * Returns the position of an activity in its parent.
	 * 
	 * @param activity
	 *            a child activity of this model
	 * @return the position of the <code>activity</code> in its parent. If
	 *         the <code>activity</code> is the root, -1 is returned.
	 */
	public abstract int getParentActivityIndex(
			IlvActivity activity);

	/**
	 * Returns the position of a resource in its parent.
	 * 
	 * @param resource
	 *            a child resource of this model
	 * @return the position of the <code>resource</code> in its parent. If
	 *         the <code>resource</code> is the root, -1 is returned.
	 */
	public abstract int getParentResourceIndex(
			IlvResource resource);

	/**
	 * Returns the number of direct children of the specified activity.
	 * 
	 * @param parentActivity
	 *            the activity whose children should be counted
	 * @return the number of direct children
	 */
	public abstract int getChildActivityCount(
			IlvActivity parentActivity);

	/**
	 * Returns the number of direct children of the specified resource.
	 * 
	 * @param parentResource
	 *            the resource whose children should be counted
	 * @return the number of direct children
	 */
	public abstract int getChildResourceCount(
			IlvResource parentResource);

	/**
	 * Returns the direct child of an activity at a specified index.
	 * 
	 * @param parentActivity
	 *            the parent activity
	 * @param index
	 *            the ordinal position in which the child is stored
	 * @return the child activity at the given index. The index must be between
	 *         0 and
	 *         <code>{@link #getChildActivityCount getChildActivityCount}(parent)-1</code>
	 *         , inclusive.
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if no element is found at <code>index</code> in
	 *                <code>parentActivity</code>.
	 */
	public abstract IlvActivity getChildActivity(
			IlvActivity parentActivity, int index);

	/**
	 * Returns the direct child of a resource at a specified index.
	 * 
	 * @param parentResource
	 *            the parent resource
	 * @param index
	 *            the ordinal position in which the child is stored
	 * @return the child resource at the given index. The index must be between
	 *         0 and
	 *         <code>{@link #getChildResourceCount getChildResourceCount}(parent)-1</code>
	 *         , inclusive.
	 * 
	 * @exception IndexOutOfBoundsException
	 *                if no element is found at <code>index</code> in
	 *                <code>parentResource</code>.
	 */
	public abstract IlvResource getChildResource(
			IlvResource parentResource, int index);

	/**
	 * Returns the index of an child activity in its parent.
	 * 
	 * @param parentActivity
	 *            the candidate for parent activity
	 * @param activity
	 *            the candidate for child activity
	 * @return the index position or -1 if <code>activity</code> is not a
	 *         child of <code>parentActivity</code>.
	 */
	public abstract int getChildActivityIndex(
			IlvActivity parentActivity, IlvActivity activity);

	/**
	 * Returns the index of an child resource in its parent.
	 * 
	 * @param parentResource
	 *            the candidate for parent resource
	 * @param resource
	 *            the candidate for child resource
	 * @return the index position or -1 if <code>resource</code> is not a
	 *         child of <code>parentResource</code>.
	 */
	public abstract int getChildResourceIndex(
			IlvResource parentResource, IlvResource resource);

	/**
	 * Adds an activity to this model.
	 * <p>
	 * The activity must not belong to another model, otherwise an
	 * {@link IllegalArgumentException} is thrown. A
	 * {@link ActivitiesInsertedEvent} is sent to all registered
	 * {@link ActivityHierarchyListener}s.
	 * <p>
	 * If the parent activity is null, <code>activity</code> is added as the
	 * root activity and fires a
	 * {@link GanttModelPropertyEvent}.
	 * 
	 * @param parentActivity
	 *            the activity that should be the parent of activity. May be
	 *            <code>null</code>, in which case <code>activity</code> is
	 *            made the root activity.
	 * @param activity
	 *            the activity to insert
	 * @param index
	 *            the position within the parent when <code>activity</code>
	 *            should be inserted. If index is greater than or equal to the
	 *            number of children of <code>parentActivity</code>,
	 *            <code>activity</code> is inserted as the last child
	 * 
	 * @exception IllegalArgumentException
	 *                if <code>activity</code> belongs to another model.
	 */
	public abstract void addActivity(IlvActivity parentActivity,
			IlvActivity activity, int index);

	/**
	 * Returns the root activity of the model.
	 * 
	 * @return the root activity of this model.
	 */
	public abstract IlvActivity getRootActivity();

	/**
	 * Adds a resource to this model.
	 * <p>
	 * The resource must not belong to another model, otherwise an
	 * {@link IllegalArgumentException} is thrown. A
	 * {@link ResourcesInsertedEvent} is sent to all registered
	 * {@link ResourceHierarchyListener}s.
	 * <p>
	 * If the parent resource is null, <code>resource</code> is added as the
	 * root resource and fires a {@link GanttModelPropertyEvent}.
	 * 
	 * @param parentResource
	 *            the resource that should be the parent of resource. May be
	 *            <code>null</code>, in which case <code>resource</code> is
	 *            made the root resource.
	 * @param resource
	 *            the resource to insert
	 * @param index
	 *            the position within the parent when <code>resource</code>
	 *            should be inserted. If index is greater than or equal to the
	 *            number of children of <code>parentResource</code>,
	 *            <code>resource</code> is inserted as the last child
	 * 
	 * @exception IllegalArgumentException
	 *                if <code>resource</code> belongs to another model.
	 */
	public abstract void addResource(IlvResource parentResource,
			IlvResource resource, int index);

	/**
	 * Returns the root resource of the model.
	 * 
	 * @return the root resource of this model.
	 */
	public abstract IlvResource getRootResource();

	/**
	 * Returns an iterator over the activity constraints.
	 * 
	 * @return an iterator to iterate over all the constraints in the model, the
	 *         the iterator is empty if there is no constraints in the model.
	 */
	public abstract Iterator constraintIterator();

	/**
	 * Returns an iterator over the reservations.
	 * 
	 * @return an iterator to iterate over all the reservations in the model.
	 */
	public abstract Iterator reservationIterator();

	/**
	 * Returns whether or not a node is held in this model.
	 * 
	 * @param node
	 *            a node to test for membership
	 * @return <code>true</code> if the node is a member of the model,
	 *         <code>false</code> otherwise (including the case where
	 *         <code>node</code> is <code>null</code>.)
	 */
	public abstract boolean contains(IlvHierarchyNode node);

	/**
	 * Returns whether or not a constraint is held in this model.
	 * 
	 * @param constraint
	 *            the constraint to test for membership
	 * @return true if the constraint is a member of the model, false otherwise
	 *         (including the case when <code>constraint</code> is
	 *         <code>null</code>.)
	 */
	public abstract boolean contains(IlvConstraint constraint);

	/**
	 * Returns whether or not a reservation is held in this model.
	 * 
	 * @param reservation
	 *            the reservation to test for membership
	 * @return true if the reservation is a member of the model, false otherwise
	 *         (including the case when <code>reservation</code> is
	 *         <code>null</code>.)
	 */
	public abstract boolean contains(IlvReservation reservation);

	/**
	 * An iterator for resource children.
	 */
	class ResourceIterator implements Iterator<IlvResource> {
		
		/**
		 * The child count is not read here. The sentinel -1 defers it to the first hasNext() call.
		 */
		public ResourceIterator(IlvResource parent) {
			this.parentResource = parent;
			nextChildIndex = 0;
			cachedChildCount = -1;
		}

		/**
		 * This and computeNextChild are protected so a subclass can change how children are
		 * counted or fetched while keeping the iteration logic.
		 */
		protected int computeChildCount() {
			return getChildResourceCount(this.parentResource);
		}

		/**
		 * Fetches by position, so the parent's children must not change during iteration. An
		 * insertion or removal shifts positions, and children could be skipped, repeated or
		 * fetched past the end.
		 */
		protected IlvResource computeNextChild() {
			return getChildResource(this.parentResource, this.nextChildIndex);
		}

		/**
		 * The count is computed once and then reused. A leaf gives 0, and hasNext() is false from
		 * the start.
		 */
		public boolean hasNext() {
			if (cachedChildCount < 0) {
				cachedChildCount = computeChildCount();
			}
			return nextChildIndex < cachedChildCount;
		}

		/**
		 * Does not consult hasNext(). Calling next() past the end passes an index equal to the
		 * count to getChildResource, which is documented to throw IndexOutOfBoundsException.
		 */
		public IlvResource next() {
			IlvResource result = computeNextChild();
			++nextChildIndex;
			return result;
		}

		/**
		 * The model can only be changed through its own mutators, which fire events. Removal
		 * through the iterator is therefore refused.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}

		IlvResource parentResource;
		/**
		 * -1 means not yet computed. Any value of 0 or more is the child count seen at the first
		 * hasNext() call.
		 */
		int cachedChildCount;
		/**
		 * The position the next call to next() will fetch. It advances by one per call, starting
		 * at 0.
		 */
		int nextChildIndex;
	};

	/**
	 * Preorder transversal iterator for resources.
	 */
	final class ResourcePreorderIterator extends IlvPreorderIterator<IlvResource> {
		
		/**
		 * The preorder base class starts from the given root and asks getChildren for each node's
		 * children.
		 */
		public ResourcePreorderIterator(IlvResource root) {
			super(root);
		}

		/**
		 * Each node's children come from childResourceIterator, so every expanded node passes the
		 * membership check and its children are visited in index order.
		 */
		public Iterator<IlvResource> getChildren(IlvResource node) {
			return childResourceIterator(node);
		}
	};

	/**
	 * An iterator for activity children.
	 */
	class ActivityIterator implements Iterator<IlvActivity> {
		
		/**
		 * Construction does no model calls. The child count is read lazily on the first hasNext().
		 */
		public ActivityIterator(IlvActivity parent) {
			this.parentActivity = parent;
			nextChildIndex = 0;
			cachedChildCount = -1;
		}

		/**
		 * Overridable hook for the count used to bound iteration. It is called at most once per
		 * iterator.
		 */
		protected int computeChildCount() {
			return getChildActivityCount(this.parentActivity);
		}

		/**
		 * Fetches by the current position. The parent's children must stay unchanged while
		 * iterating, or positions shift under the iterator.
		 */
		protected IlvActivity computeNextChild() {
			return getChildActivity(this.parentActivity, this.nextChildIndex);
		}

		/**
		 * Caches the child count on the first call, so later hasNext() calls do not query the
		 * model again.
		 */
		public boolean hasNext() {
			if (cachedChildCount < 0) {
				cachedChildCount = computeChildCount();
			}
			return nextChildIndex < cachedChildCount;
		}

		/**
		 * Works even without a prior hasNext(), because it fetches directly by index. Past the
		 * end, it relies on getChildActivity to reject the index.
		 */
		public IlvActivity next() {
			IlvActivity result = computeNextChild();
			++nextChildIndex;
			return result;
		}

		/**
		 * Structural changes must go through the model's mutators, so iterator removal is
		 * unsupported.
		 */
		public void remove() {
			throw new UnsupportedOperationException();
		}

		IlvActivity parentActivity;
		/**
		 * The sentinel -1 separates an uncomputed count from a real count of 0.
		 */
		int cachedChildCount;
		/**
		 * Index of the child that the next call to next() will return.
		 */
		int nextChildIndex;
	};

	/**
	 * Preorder transversal iterator for activities.
	 */
	final class ActivityPreorderIterator extends IlvPreorderIterator<IlvActivity> {
		
		/**
		 * Walks the subtree rooted at the given activity. The root itself is the first element
		 * returned.
		 */
		public ActivityPreorderIterator(IlvActivity root) {
			super(root);
		}

		/**
		 * Children are supplied by childActivityIterator, which checks each expanded node for
		 * membership and yields its children in index order.
		 */
		public Iterator<IlvActivity> getChildren(IlvActivity node) {
			return childActivityIterator(node);
		}
	};

};
