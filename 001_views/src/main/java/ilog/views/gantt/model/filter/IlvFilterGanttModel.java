/*
 * Presents another Gantt model through the same model interface by forwarding every query and edit
 * to a wrapped model and re-firing that model's events with this wrapper as the model listeners
 * registered on. The constructor builds one listener per event kind through protected factory
 * methods, and setFilteredModel attaches those listeners to the wrapped model and detaches them
 * when it is replaced. The wrapper keeps no tree, constraint or reservation data of its own, so
 * every answer comes from the wrapped model. When no model is wrapped, queries return null, false
 * or empty iterators and root, adjusting and batching setters do nothing.
 */
package ilog.views.gantt.model.filter;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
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
import ilog.views.gantt.model.IlvAbstractGanttModel;
import ilog.views.util.collections.IlvCollections;

import java.io.Serializable;
import java.util.Iterator;

public class IlvFilterGanttModel extends IlvAbstractGanttModel {

	/**
	 * The only source of data; null means no model is wrapped, which every query method below
	 * checks for or requires.
	 */
	private IlvGanttModel filteredModel;

	/**
	 * The listener objects are created once and reused for every wrapped model, so the same
	 * instances can be passed to the remove calls when the model is swapped.
	 */
	private GanttModelPropertyListener propertyListener;
	private ActivityListener activityListener;
	private ActivityHierarchyListener activityHierarchyListener;
	private ResourceListener resourceListener;
	private ResourceHierarchyListener resourceHierarchyListener;
	private ConstraintListener constraintListener;
	private ReservationListener reservationListener;
	
	public IlvFilterGanttModel() {
		initEventHandlers();
	}

	/**
	 * Runs from the constructor, so a subclass that overrides a factory method sees its own fields
	 * still uninitialised at that point.
	 */
	private void initEventHandlers() {
		propertyListener = createGanttModelPropertyEventHandler();
		activityListener = createActivityEventHandler();
		activityHierarchyListener = createActivityHierarchyEventHandler();
		resourceListener = createResourceEventHandler();
		resourceHierarchyListener = createResourceHierarchyEventHandler();
		constraintListener = createConstraintEventHandler();
		reservationListener = createReservationEventHandler();
	}

	public IlvFilterGanttModel(IlvGanttModel filteredModel) {
		this();
		setFilteredModel(filteredModel);
	}

	/**
	 * Swapping models first tells this wrapper's listeners that any batching or adjusting mode of
	 * the old model has ended, then moves the listeners, then reports the new model's modes as
	 * started. Setting the same model again does nothing, and setting null only detaches. Example:
	 * old model batching, new model adjusting only; listeners see batching true→false, then
	 * adjusting false→true.
	 */
	public void setFilteredModel(IlvGanttModel filteredModel) {
		if (this.filteredModel != filteredModel) {
			if (this.filteredModel != null) {
				// The synthetic end events are fired while the old model is still attached, so
				// nothing from the old model can interleave after the switch.
				if(this.filteredModel.isBatching()) {
					this.fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
							"batching",
							Boolean.TRUE,
							Boolean.FALSE));
				}
				if(this.filteredModel.isAdjusting()) {
					this.fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
							"adjusting",
							Boolean.TRUE,
							Boolean.FALSE));
				}
				this.filteredModel
				.removeGanttModelPropertyListener(propertyListener);
				this.filteredModel.removeActivityListener(activityListener);
				this.filteredModel
						.removeActivityHierarchyListener(activityHierarchyListener);
				this.filteredModel.removeResourceListener(resourceListener);
				this.filteredModel
						.removeResourceHierarchyListener(resourceHierarchyListener);
				this.filteredModel.removeConstraintListener(constraintListener);
				this.filteredModel
						.removeReservationListener(reservationListener);
			}
			// The field changes only after every listener is removed from the old model, so later
			// events from it no longer reach this wrapper.
			this.filteredModel = filteredModel;
			if (this.filteredModel != null) {
				this.filteredModel.addGanttModelPropertyListener(propertyListener);
				this.filteredModel.addActivityListener(activityListener);
				this.filteredModel
						.addActivityHierarchyListener(activityHierarchyListener);
				this.filteredModel.addResourceListener(resourceListener);
				this.filteredModel
						.addResourceHierarchyListener(resourceHierarchyListener);
				this.filteredModel.addConstraintListener(constraintListener);
				this.filteredModel
						.addReservationListener(reservationListener);
				// Start events are fired in the reverse order of the end events (adjusting, then
				// batching), which keeps the two modes nested the same way on both sides of a
				// swap.
				if(this.filteredModel.isAdjusting()) {
					this.fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
							"adjusting",
							Boolean.FALSE,
							Boolean.TRUE));
				}
				if(this.filteredModel.isBatching()) {
					this.fireGanttModelPropertyEvent(new GanttModelPropertyEvent(this,
							"batching",
							Boolean.FALSE,
							Boolean.TRUE));
				}
			}
		}
	}

	public IlvGanttModel getFilteredModel() {
		return filteredModel;
	}

	/**
	 * The wrapper keeps no adjusting flag of its own; the change is made on the wrapped model and
	 * reaches this wrapper's listeners through the property listener.
	 */
	public void setAdjusting(boolean adjusting) {
		if(filteredModel != null)
		filteredModel.setAdjusting(adjusting);
	}

	/**
	 * Reads the wrapped model's state, so it is false whenever no model is wrapped.
	 */
	public boolean isAdjusting() {
		return filteredModel != null && filteredModel.isAdjusting();
	}
	
	/**
	 * Like setAdjusting, batching lives only on the wrapped model and is silently ignored when
	 * none is set.
	 */
	public void setBatching(boolean batching) {
		if(filteredModel != null)
		filteredModel.setBatching(batching);
	}
	
	public boolean isBatching() {
		return filteredModel != null && filteredModel.isBatching();
	}

	protected GanttModelPropertyListener createGanttModelPropertyEventHandler() {
		return new GanttModelPropertyEventHandler();
	}

	protected class GanttModelPropertyEventHandler implements
			GanttModelPropertyListener, Serializable {

		public GanttModelPropertyEventHandler() {
		}

		/**
		 * Listeners that compare an event's source with the model they registered on would
		 * otherwise see the wrapped model and not this one.
		 */
		public void propertyChanged(GanttModelPropertyEvent e) {
			// recreate an event with source = IlvFilterGanttModel.this
			GanttModelPropertyEvent e2 = new GanttModelPropertyEvent(IlvFilterGanttModel.this,
					e.getPropertyName(),
					e.getOldValue(),
					e.getNewValue());
			fireGanttModelPropertyEvent(e2);
		}

	}

	/**
	 * Unlike property events, activity events are passed on as the same object, so their source is
	 * the one set by the wrapped model.
	 */
	public void fireActivityEvent(ActivityEvent e) {
		for (Iterator i = getActivityListeners(); i.hasNext();) {
			ActivityListener listener = (ActivityListener) i.next();
			listener.activityChanged(e);
		}
	}

	/**
	 * Passes the wrapped model's resource event object through unchanged to each resource listener
	 * of this wrapper.
	 */
	public void fireResourceEvent(ResourceEvent e) {
		for (Iterator i = getResourceListeners(); i.hasNext();) {
			ResourceListener listener = (ResourceListener) i.next();
			listener.resourceChanged(e);
		}
	}

	/**
	 * The create methods are the extension point for how wrapped events are relayed; each is
	 * called once, from the constructor.
	 */
	protected ActivityListener createActivityEventHandler() {
		return new ActivityEventHandler();
	}

	protected ActivityHierarchyListener createActivityHierarchyEventHandler() {
		return new ActivityHierarchyEventHandler();
	}

	protected ResourceListener createResourceEventHandler() {
		return new ResourceEventHandler();
	}

	protected ResourceHierarchyListener createResourceHierarchyEventHandler() {
		return new ResourceHierarchyEventHandler();
	}

	protected ConstraintListener createConstraintEventHandler() {
		return new ConstraintEventHandler();
	}

	protected ReservationListener createReservationEventHandler() {
		return new ReservationEventHandler();
	}

	/**
	 * Relays activity change events through fireActivityEvent without building a new event.
	 */
	protected class ActivityEventHandler implements ActivityListener,
			Serializable {

		public ActivityEventHandler() {
		}

		public void activityChanged(ActivityEvent e) {
			fireActivityEvent(e);
		}
	}

	/**
	 * Hierarchy events are rebuilt through the inherited fire methods from the same activity,
	 * children, indices and parents, so the new events come from this wrapper.
	 */
	protected class ActivityHierarchyEventHandler implements
			ActivityHierarchyListener, Serializable {

		public ActivityHierarchyEventHandler() {
		}

		public void activitiesInserted(ActivitiesInsertedEvent e) {
			fireActivitiesInserted(e.getActivity(), e.getChildren());
		}

		public void activitiesRemoved(ActivitiesRemovedEvent e) {
			fireActivitiesRemoved(e.getActivity(), e.getChildren(), e
					.getChildIndices());
		}

		public void activityMoved(ActivityMovedEvent e) {
			fireActivityMoved(e.getActivity(), e.getOldParent(), e.getOldIndex(),
					e.getNewParent(), e.getNewIndex());
		}
	}

	/**
	 * Relays resource change events through fireResourceEvent without building a new event.
	 */
	protected class ResourceEventHandler implements ResourceListener,
			Serializable {

		public ResourceEventHandler() {
		}

		public void resourceChanged(ResourceEvent e) {
			fireResourceEvent(e);
		}
	}

	/**
	 * Rebuilds resource insert, remove and move events from their fields through the inherited
	 * fire methods.
	 */
	protected class ResourceHierarchyEventHandler implements
			ResourceHierarchyListener, Serializable {

		public ResourceHierarchyEventHandler() {
		}

		public void resourcesInserted(ResourcesInsertedEvent e) {
			fireResourcesInserted(e.getResource(), e.getChildren());
		}

		public void resourcesRemoved(ResourcesRemovedEvent e) {
			fireResourcesRemoved(e.getResource(), e.getChildren(), e
					.getChildIndices());
		}

		public void resourceMoved(ResourceMovedEvent e) {
			fireResourceMoved(e.getResource(), e.getOldParent(), e.getOldIndex(),
					e.getNewParent(), e.getNewIndex());
		}
	}

	protected class ConstraintEventHandler implements ConstraintListener,
			Serializable {

		public ConstraintEventHandler() {
		}

		/**
		 * The event's subclass decides which fire method is used: insertions and removals get
		 * their dedicated methods, removals keep their removing-activity flag, and any other
		 * constraint event is passed on unchanged.
		 */
		public void constraintChanged(ConstraintEvent e) {
			if (e instanceof ConstraintInsertedEvent) {
				fireConstraintInserted(e.getConstraint());
			} else if (e instanceof ConstraintRemovedEvent) {
				ConstraintRemovedEvent re = (ConstraintRemovedEvent) e;
				fireConstraintRemoved(re.getConstraint(), re
						.isRemovingActivity());
			} else {
				fireConstraintEvent(e);
			}

		}
	}

	protected class ReservationEventHandler implements ReservationListener,
			Serializable {

		public ReservationEventHandler() {
		}

		/**
		 * Dispatches by event subclass like the constraint handler; anything that is neither an
		 * insertion nor a removal is passed on unchanged.
		 */
		public void reservationChanged(ReservationEvent e) {
			if (e instanceof ReservationInsertedEvent) {
				fireReservationInserted(e.getReservation());
			} else if (e instanceof ReservationRemovedEvent) {
				ReservationRemovedEvent re = (ReservationRemovedEvent) e;
				// removal cause: 1 = activity removed, 2 = resource removed, 0 = other
				if (re.isRemovingActivity()) {
					fireReservationRemoved(re.getReservation(), 1);
				} else if (re.isRemovingResource()) {
					fireReservationRemoved(re.getReservation(), 2);
				} else {
					fireReservationRemoved(re.getReservation(), 0);
				}
			} else {
				fireReservationEvent(e);
			}
		}
	}

	/**
	 * False when no model is wrapped, so membership checks that rely on contains fail for every
	 * node in that state.
	 */
	public boolean contains(IlvHierarchyNode node) {
		return (filteredModel != null) && filteredModel.contains(node);
	}


	/**
	 * {@inheritDoc}
	 * This method queries the filtered gantt model.
	 * @return <code>null</code> if the filtered model is <code>null</code>
	 */
	public IlvActivity getRootActivity() {
		return (filteredModel == null) ? null : filteredModel
				.getRootActivity();
	}

	/**
	 * {@inheritDoc}
	 * This method only sets the root activity of the filtered model.
	 */
	public void setRootActivity(IlvActivity root) {
		// Does nothing when no model is wrapped; the new root then appears only through
		// getRootActivity of the wrapped model.
		if(filteredModel != null)
		filteredModel.setRootActivity(root);
	}

	/**
	 * Each tree query below first checks the activity against this wrapper, whose contains
	 * delegates to the wrapped model, then forwards the call unchanged.
	 */
	public IlvActivity getParentActivity(IlvActivity activity) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		// Precondition: a wrapped model must be set before any member activity can be queried.
		assert (filteredModel != null);
		return filteredModel.getParentActivity(activity);
	}

	public int getParentActivityIndex(IlvActivity activity) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		return filteredModel.getParentActivityIndex(activity);
	}

	public int getChildActivityCount(IlvActivity activity) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		return filteredModel.getChildActivityCount(activity);
	}

	public IlvActivity getChildActivity(IlvActivity activity, int index) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		return filteredModel.getChildActivity(activity, index);
	}

	/**
	 * The parent must belong to the model, while the child only has to be a non-null activity.
	 */
	public int getChildActivityIndex(IlvActivity activity, IlvActivity child) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		IlvGanttModelUtil.checkValidNonNullActivity(child);
		assert (filteredModel != null);
		return filteredModel.getChildActivityIndex(activity, child);
	}

	/**
	 * {@inheritDoc}
	 * This method only adds the activity to the filtered model.
	 */
	public void addActivity(IlvActivity child, IlvActivity activity, int index) {
		// The new child is checked only for being non-null; its parent must already belong to the
		// model.
		IlvGanttModelUtil.checkValidNonNullActivity(child);
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		filteredModel.addActivity(child, activity, index);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the activity from the filtered model.
	 */
	public void removeActivity(IlvActivity activity, int index) {
		// The index identifies which child of the given activity the wrapped model removes; the
		// activity itself must belong to the model.
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		filteredModel.removeActivity(activity, index);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the activity from the filtered model.
	 */
	public void removeActivity(IlvActivity activity) {
		IlvGanttModelUtil.checkValidMemberActivity(activity, this);
		assert (filteredModel != null);
		filteredModel.removeActivity(activity);
	}

	/**
	 * {@inheritDoc}
	 * This method only moves the activity in the filtered model.
	 */
	public void moveActivity(IlvActivity activity, IlvActivity parent, int index) {
		// The moved activity must belong to the model and may not be the root; the target parent
		// must also belong to the model.
		IlvGanttModelUtil.checkValidNonRootMemberActivity(activity, this);		
		IlvGanttModelUtil.checkValidMemberActivity(parent, this);
		assert (filteredModel != null);
		filteredModel.moveActivity(activity, parent, index);
	}

	/**
	 * {@inheritDoc}
	 * This method queries the filtered model.
	 * @return <code>null</code> if the filtered model is <code>null</code>
	 */
	public IlvResource getRootResource() {
		return (filteredModel == null) ? null : filteredModel
				.getRootResource();
	}

	/**
	 * {@inheritDoc}
	 * This method only sets the root resource of the filtered model.
	 */
	public void setRootResource(IlvResource root) {
		// Ignored when no model is wrapped, like setRootActivity.
		if(filteredModel != null)
		filteredModel.setRootResource(root);
	}

	/**
	 * The resource queries follow the activity pattern: check membership against this wrapper,
	 * then forward to the wrapped model.
	 */
	public IlvResource getParentResource(IlvResource resource) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		return filteredModel.getParentResource(resource);
	}

	public int getParentResourceIndex(IlvResource resource) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		return filteredModel.getParentResourceIndex(resource);
	}

	public int getChildResourceCount(IlvResource resource) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		return filteredModel.getChildResourceCount(resource);
	}

	public IlvResource getChildResource(IlvResource resource, int index) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		return filteredModel.getChildResource(resource, index);
	}

	/**
	 * Only the parent must belong to the model; the child is checked just for being non-null.
	 */
	public int getChildResourceIndex(IlvResource resource, IlvResource child) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		IlvGanttModelUtil.checkValidNonNullResource(child);
		assert (filteredModel != null);
		return filteredModel.getChildResourceIndex(resource, child);
	}

	/**
	 * {@inheritDoc}
	 * This method only adds the resource to the filteredModel
	 */
	public void addResource(IlvResource child,
							IlvResource resource,
							int index) {
		// The inserted child need only be non-null, while the parent resource must belong to the
		// model.
		IlvGanttModelUtil.checkValidNonNullResource(child);
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		filteredModel.addResource(child, resource, index);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the resource from the filteredModel
	 */
	public void removeResource(IlvResource resource, int index) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		filteredModel.removeResource(resource, index);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the resource from the filteredModel.
	 */
	public void removeResource(IlvResource resource) {
		IlvGanttModelUtil.checkValidMemberResource(resource, this);
		assert (filteredModel != null);
		filteredModel.removeResource(resource);
	}

	/**
	 * {@inheritDoc}
	 * This method only moves the resource in the filteredModel.
	 */
	public void moveResource(IlvResource resource,
							 IlvResource parent,
							 int index) {
		// Moving the root resource is rejected by the first check; the target parent must belong
		// to the model.
		IlvGanttModelUtil.checkValidNonRootMemberResource(resource, this);		
		IlvGanttModelUtil.checkValidMemberResource(parent, this);		
		assert (filteredModel != null);
		filteredModel.moveResource(resource, parent, index);
	}

	public boolean contains(IlvConstraint constraint) {
		return (filteredModel != null)
				&& filteredModel.contains(constraint);
	}

	/**
	 * Returns an empty iterator rather than null when no model is wrapped, so callers can loop
	 * without a null check.
	 */
	public Iterator<IlvConstraint> constraintIterator() {
		if (filteredModel != null) {
			return filteredModel.constraintIterator();
		}
		return IlvCollections.emptyIterator();
	}

	/**
	 * contains returns true only when a model is wrapped and holds the activity, so an empty
	 * iterator covers both a missing model and a foreign activity and the assert below always
	 * holds.
	 */
	public Iterator<IlvConstraint> constraintIteratorFromActivity(IlvActivity activity) {
		if (!contains(activity)) {
			return IlvCollections.emptyIterator();
		}

		assert (filteredModel != null);
		return filteredModel.constraintIteratorFromActivity(activity);
	}

	/**
	 * Same guard as the from-activity iterator, for constraints that end at the activity.
	 */
	public Iterator<IlvConstraint> constraintIteratorToActivity(IlvActivity activity) {
		if (!contains(activity)) {
			return IlvCollections.emptyIterator();
		}

		assert (filteredModel != null);
		return filteredModel.constraintIteratorToActivity(activity);
	}

	/**
	 * {@inheritDoc}
	 * This method only adds the constraint to the filteredModel.
	 */
	public void addConstraint(IlvConstraint constraint) {
		// The constraint is checked as a new constraint against this wrapper before the wrapped
		// model stores it.
		IlvGanttModelUtil.checkValidNewConstraint(constraint, this);
		assert (filteredModel != null);
		filteredModel.addConstraint(constraint);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the constraint from the filteredModel.
	 */
	public void removeConstraint(IlvConstraint constraint) {
		// The constraint must already belong to the model; removal events return through the
		// constraint handler.
		IlvGanttModelUtil.checkValidMemberConstraint(constraint, this);
		assert (filteredModel != null);
		filteredModel.removeConstraint(constraint);
	}

	public boolean contains(IlvReservation reservation) {
		return (filteredModel != null)
						&& filteredModel.contains(reservation);
	}

	/**
	 * Empty iterator when no model is wrapped, matching constraintIterator.
	 */
	public Iterator<IlvReservation> reservationIterator() {
		if (filteredModel != null) {
			return filteredModel.reservationIterator();
		}
		return IlvCollections.emptyIterator();
	}

	/**
	 * The contains guard turns both a missing model and an activity the model lacks into an empty
	 * iterator.
	 */
	public Iterator<IlvReservation> reservationIterator(IlvActivity activity) {
		if (!contains(activity)) {
			return IlvCollections.emptyIterator();
		}
		assert (filteredModel != null);
		return filteredModel.reservationIterator(activity);
	}

	/**
	 * Resource membership decides here, with the same empty-iterator fallback as for activities.
	 */
	public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
		if (!contains(resource)) {
			return IlvCollections.emptyIterator();
		}
		assert (filteredModel != null);
		return filteredModel.reservationIterator(resource);
	}

	/**
	 * The interval is passed on unchecked; only the resource is tested for membership before
	 * forwarding.
	 */
	public Iterator<IlvReservation> reservationIterator(IlvResource resource, IlvTimeInterval interval) {
		if (!contains(resource)) {
			return IlvCollections.emptyIterator();
		}
		assert (filteredModel != null);
		return filteredModel.reservationIterator(resource, interval);
	}

	/**
	 * {@inheritDoc}
	 * This method only adds the reservation to the filteredModel.
	 */
	public void addReservation(IlvReservation reservation) {
		// The reservation is checked as a new reservation against this wrapper before the wrapped
		// model stores it; the insertion event comes back through the reservation handler.
		IlvGanttModelUtil.checkValidNewReservation(reservation, this);
		assert (filteredModel != null);
		filteredModel.addReservation(reservation);
	}

	/**
	 * {@inheritDoc}
	 * This method only removes the reservation from the filteredModel.
	 */
	public void removeReservation(IlvReservation reservation) {
		// The reservation must already belong to the model; the resulting removal event is
		// re-fired with code 0, since it is neither an activity nor a resource removal.
		IlvGanttModelUtil.checkValidMemberReservation(reservation, this);
		assert (filteredModel != null);
		filteredModel.removeReservation(reservation);
	}

}
