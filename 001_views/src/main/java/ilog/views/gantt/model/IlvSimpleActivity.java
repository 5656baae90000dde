package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.time.IlvCalendarUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.WeakHashMap;

/**
 * IlvSimpleActivity is an out of the box implementation of {@link IlvActivity} that
 * provides support for any {@link IlvGanttModel}.
 * This class can be used as a convenience for your own
 * implementation of {@link IlvActivity}. <p>
 * It can optionally recalculate its time interval when some of its child activities
 * are moved, resized or inserted to or removed from the model.
 * @see IlvActivity
 */
public class IlvSimpleActivity extends IlvAbstractActivity
{
	private static final IlvUnaryPredicate<ActivityEvent> childTimeIntervalFilter =
		new IlvUnaryPredicate<ActivityEvent>()
	{
		public boolean evaluate(ActivityEvent e) {
			return (e instanceof ActivityTimeIntervalEvent);
		}
	};

	private String id;
	private String name;
	private IlvTimeInterval timeInterval;
	private boolean autoCalcTimeIntervalFromChildren;
	private static final WeakHashMap<IlvGanttModel, Object> modelsWithHierarchyListener =
		new WeakHashMap<IlvGanttModel, Object>();


	/**
	 * Creates a new IlvSimpleActivity.
	 * @param id          The ID for the activity.
	 * @param name        The name for the activity.
	 * @param timeInterval The time interval for the activity.
	 */
	public IlvSimpleActivity(String id, String name,
		IlvTimeInterval timeInterval)
	{
		if (timeInterval == null)
			throw new IllegalArgumentException("Interval cannot be null");

		autoCalcTimeIntervalFromChildren = true;
		this.id = id;
		this.name = name;
		this.timeInterval = timeInterval;
	}

	/**
	 * Creates a new IlvSimpleActivity.
	 * @param id          The ID for the activity.
	 * @param name        The name for the activity.
	 * @param start       The start date of the time interval for the activity.
	 * @param end         The end date of the time interval for the activity.
	 */
	public IlvSimpleActivity(String id, String name, Date start,
		Date end)
	{
		this(id, name, new IlvTimeInterval(start, end));
	}

	/**
	 * Creates a new IlvSimpleActivity.
	 * @param id          The ID for the activity.
	 * @param name        The name for the activity.
	 * @param start       The start date of the time interval for the activity.
	 * @param duration    The duration of the time interval for the activity.
	 */
	public IlvSimpleActivity(String id, String name, Date start,
		IlvDuration duration)
	{
		this(id, name, start, IlvTimeUtil.add(start, duration));
	}

	/**
	 * Gets the ID of the activity.<p>
	 * @return The ID of the activity.
	 */
	public String getID() {
		return id;
	}

	/**
	 * Sets the ID of the activity.<p>
	 * @param id The ID of the activity.
	 */
	public void setID(String id) {
		if (this.id == null ? id == null : this.id.equals(id))
			return;

		ActivityIDEvent aide = fireIDAboutToChange(id);
		if (aide.isVetoed())
			return;

		String oldID = this.id;
		this.id = aide.getNewID();

		fireIDChanged(oldID);
	}

	/**
	 * Gets the name of the activity.<p>
	 * @return The name of the activity.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the activity.<p>
	 * @param name The name of the activity.
	 */
	public void setName(String name) {
		if (this.name == null ? name == null : this.name.equals(name))
			return;

		ActivityNameEvent ane = fireNameAboutToChange(name);
		if (ane.isVetoed())
			return;

		String oldName = this.name;
		this.name = ane.getNewName();

		fireNameChanged(oldName);
	}

	/**
	 * Gets the IlvTimeInterval that bounds the activity on a Time scale.<p>
	 * @return The activity's IlvTimeInterval on a Time scale.
	 */
	public IlvTimeInterval getTimeInterval() {
		return timeInterval;
	}

	/**
	 * Sets the IlvTimeInterval that bounds the activity on a Time scale.<p>
	 * @param timeInterval The new IlvTimeInterval for the activity.
	 */
	public void setTimeInterval(IlvTimeInterval timeInterval) {
		if (timeInterval == null)
			throw new IllegalArgumentException("Interval cannot be null");

		if (autoCalcTimeIntervalFromChildren) {
			IlvGanttModel model = getGanttModel();
			if (model != null && model.getChildActivityCount(this) > 0)
				return;
		}

		if (this.timeInterval.equals(timeInterval))
			return;

		ActivityTimeIntervalEvent atie =
			fireTimeIntervalAboutToChange(timeInterval);
		if (atie.isVetoed())
			return;

		IlvTimeInterval oldTimeInterval = this.timeInterval;
		this.timeInterval = (IlvTimeInterval)atie.getNewTimeInterval().clone();

		fireTimeIntervalChanged(oldTimeInterval);
	}

	/**
	 * Updates the time interval for this activity.
	 * Unlike the setTimeInterval method, this method performs no existence check
	 * for the new interval.
	 * <br>
	 * If the new interval is different from this activity's current time interval,
	 * this method fires an ActivityTimeIntervalEvent that you can listen to using
	 * ActivityListener.
	 */
	protected void updateTimeInterval(IlvTimeInterval newTimeInterval) {
		if (!this.timeInterval.equals(newTimeInterval)) {
			fireTimeIntervalAboutToChange((IlvTimeInterval)newTimeInterval.clone());

			IlvTimeInterval oldTimeInterval = this.timeInterval;
			this.timeInterval = newTimeInterval;

			fireTimeIntervalChanged(oldTimeInterval);
		}
	}

	/**
	 * Indicates whether the time interval of this activity is updated from
	 * child activities.<p>
	 * If this property is <code>true</code>, the time interval of this activity
	 * is automatically recalculated to span all its child activities
	 * whenever one of its child activities is moved, resized, inserted or removed.
	 * In this case, it is not possible to change the time interval directly
	 * using the {@link #setTimeInterval setTimeInterval} method.
	 * @return The state of this property.
	 */
	public boolean getAutoCalcTimeIntervalFromChildren() {
		return autoCalcTimeIntervalFromChildren;
	}

	/**
	 * Sets whether the time interval of this activity is updated from
	 * child activities.<p>
	 * If this property is set to <code>true</code>, the time interval of this activity
	 * is automatically recalculated to span all its child activities
	 * whenever one of its child activities is moved, resized, inserted or removed.
	 * In this case, it is not possible to change the time interval directly
	 * using the {@link #setTimeInterval setTimeInterval} method.
	 * By default, this property is set to <code>true</code>.
	 * @param recalc <code>true</code> to automatically recalculate
	 * the time interval; <code>false</code> otherwise
	 */
	public void setAutoCalcTimeIntervalFromChildren(boolean recalc) {
		if (autoCalcTimeIntervalFromChildren == recalc)
			return;

		autoCalcTimeIntervalFromChildren = recalc;

		if (autoCalcTimeIntervalFromChildren)
			recalculateTimeIntervalFromChildren();
	}

	private void recalculateTimeIntervalFromChildren() {
		IlvTimeInterval newInterval = computeTimeIntervalFromChildren();
		if (newInterval == null)
			return;

		updateTimeInterval(newInterval);
	}

	/**
	 * Returns the time interval to assign to this activity
	 * based on the time intervals of child activities.
	 * This method is only relevant when the
	 * <code>autoCalcTimeIntervalFromChildren</code> property is set to
	 * <code>true</code>.
	 * @return A new time interval for this activity based on
	 * the time intervals of child activities, or <code>null</code> if
	 * this activity has no child.
	 */
	protected IlvTimeInterval computeTimeIntervalFromChildren() {
		IlvGanttModel model = getGanttModel();
		if (model == null || !IlvGanttModelUtil.hasChildren(model, this))
			return null;

		Date minFrom = IlvTimeUtil.MAX_VALUE;
		Date maxTo = IlvTimeUtil.MIN_VALUE;

		for (Iterator it = model.childActivityIterator(this);
			 it.hasNext();) {
			IlvTimeInterval ti = ((IlvActivity)it.next()).getTimeInterval();
			minFrom = IlvCalendarUtil.min(minFrom, ti.getStart());
			maxTo = IlvCalendarUtil.max(maxTo, ti.getEnd());
		}

		return new IlvTimeInterval(minFrom, maxTo);
	}

	/**
	 * Returns a predicate enabling this activity to filter the events that
	 * will be notified to {@link #processChildEvent processChildEvent}.
	 * <br>
	 * If the <code>autoCalcTimeIntervalFromChildren</code> property is set
	 * to <code>true</code>, this method returns a predicate that evaluates to
	 * <code>true</code> only for {@link ActivityTimeIntervalEvent} instances
	 * (time interval changed, about to change)
	 *
	 * @return An ActivityEvent filter.
	 */
	public IlvUnaryPredicate<ActivityEvent> getChildEventFilter() {
		return autoCalcTimeIntervalFromChildren
			? childTimeIntervalFilter
			: IlvCollections.<ActivityEvent>falseUnaryPredicate();
	}

	/**
	 * Gives this activity an opportunity to process one of its child events.
	 * <br>
	 * If the <code>autoCalcTimeIntervalFromChildren</code> property is set to
	 * <code>true</code>, then when an ActivityTimeIntervalEvent notification
	 * is received, this method updates this activity's time interval.
	 * @param e An ActivityEvent coming from a child.
	 */
	public void processChildEvent(ActivityEvent e) {
		if (!autoCalcTimeIntervalFromChildren)
			return;

		if (e instanceof ActivityTimeIntervalEvent &&
			((ActivityTimeIntervalEvent)e).isChangedEvent())
			recalculateTimeIntervalFromChildren();
	}

	public void setGanttModelImpl(IlvGanttModel model) {
		super.setGanttModelImpl(model);

		if (model == null)
			return;

		// Registers one hierarchy listener per model.
		synchronized (modelsWithHierarchyListener) {
			if (modelsWithHierarchyListener.get(model) == null) {
				model.addActivityHierarchyListener(new ChildEventHandler());
				modelsWithHierarchyListener.put(model, "");
			}
		}
	}

	/**
	 * The hierarchy listener is not serialized with the model: an activity read
	 * back registers it again on the model read with it.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		s.defaultReadObject();
		setGanttModelImpl(getGanttModel());
	}

	private static class ChildEventHandler implements ActivityHierarchyListener {
		private void updateParentTimeInterval(IlvActivity parent) {
			if (!(parent instanceof IlvSimpleActivity))
				return;

			IlvSimpleActivity simpleActivity = (IlvSimpleActivity)parent;
			if (simpleActivity.getAutoCalcTimeIntervalFromChildren())
				simpleActivity.recalculateTimeIntervalFromChildren();
		}

		public void activitiesInserted(ActivitiesInsertedEvent event) {
			updateParentTimeInterval(event.getActivity());
		}

		public void activitiesRemoved(ActivitiesRemovedEvent event) {
			updateParentTimeInterval(event.getActivity());
		}

		public void activityMoved(ActivityMovedEvent event) {
			updateParentTimeInterval(event.getOldParent());
			updateParentTimeInterval(event.getNewParent());
		}
	}
}
