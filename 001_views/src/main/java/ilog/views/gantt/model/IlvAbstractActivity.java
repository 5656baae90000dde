package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.io.Serializable;
import java.util.Date;

/**
 * This class is an abstract implementation of {@link IlvActivity}.
 * <p>
 * It offers default implementation of some of the non basic methods of the
 * IlvActivity class.
 */
public abstract class IlvAbstractActivity
    implements IlvActivity, Serializable {

    private IlvGanttModel ganttModel = null;

    /**
     * Access to the IlvGanttModel that this activity is currently assigned to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Implementation of <code>IlvActivity.setGanttModelImpl</code>
     * 
     * Assigns this activity to the specified Gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Forwards the ActivityEvent specified to the Gantt model's
     * fireActivityEvent.
     * <p>
     * This method will do nothing if the activity is not currently assigned to
     * a Gantt model.
     */
    protected final void fireEvent(ActivityEvent evt) {
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            return;
        }
        ganttModel.fireActivityEvent(evt);
    }

    /**
     * Returns the unary predicate used by this activity to filter out events
     * when processing child events.
     * <p>
     * Child events are events that occur on child activities of this activity.
     * When a child event is received, this activity determines whether that
     * event is intended to affect this activity, in which case the activity
     * should fire its own activity event.
     * <p>
     * To determine whether a child event affects an activity, the unary
     * predicate returned by this method is tested against the incoming event.
     * <p>
     * This implementation returns a false predicate, meaning that child events
     * never affect this activity.
     * 
     * @see IlvActivity#processChildEvent
     * @see IlvActivity#getChildEventFilter
     */
    public IlvUnaryPredicate<ActivityEvent> getChildEventFilter() {
        return IlvCollections.falseUnaryPredicate();
    }

    /**
     * IlvActivity override.
     * 
     * <p>
     * This implementation does nothing.
     * 
     * @param evt
     *            The ActivityEvent in question.
     */
    public void processChildEvent(ActivityEvent evt) {
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ActivityIDEvent
     */
    protected ActivityIDEvent fireIDAboutToChange(String newValue) {
        ActivityIDEvent evt = new ActivityIDEvent(this, getID(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ActivityIDEvent
     */
    protected void fireIDChanged(String oldValue) {
        ActivityIDEvent evt = new ActivityIDEvent(this, oldValue, getID(), false);
        fireEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ActivityNameEvent
     */
    protected ActivityNameEvent fireNameAboutToChange(String newValue) {
        ActivityNameEvent evt = new ActivityNameEvent(this, getName(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ActivityNameEvent
     */
    protected void fireNameChanged(String oldValue) {
        ActivityNameEvent evt = new ActivityNameEvent(this, oldValue, getName(), false);
        fireEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ActivityTimeIntervalEvent
     */
    protected ActivityTimeIntervalEvent fireTimeIntervalAboutToChange(IlvTimeInterval newInterval) {
        ActivityTimeIntervalEvent evt = new ActivityTimeIntervalEvent(this, getTimeInterval(), newInterval,
                                                                      true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ActivityTimeIntervalEvent
     */
    protected void fireTimeIntervalChanged(IlvTimeInterval oldInterval) {
        ActivityTimeIntervalEvent evt = new ActivityTimeIntervalEvent(this, oldInterval, getTimeInterval(),
                                                                      false);
        fireEvent(evt);
    }

    /**
     * <code>getStartTime()</code> is a proxy for <code>getTimeInterval().getStart()</code>.
     */
    public Date getStartTime() {
        return getTimeInterval().getStart();
    }

    /**
     * <code>setStartTime(date)</code> is a proxy for <code>setTimeInterval(new IlvTimeInterval(date, getEndTime()))</code>.
     */
    public void setStartTime(Date start) {
        setTimeInterval(new IlvTimeInterval(start, getEndTime()));
    }

    /**
     * <code>getEndTime()</code> is a proxy for <code>getTimeInterval().getEnd()</code>.
     */
    public Date getEndTime() {
        return getTimeInterval().getEnd();
    }

    /**
     * <code>setEndTime(date)</code> is a proxy for <code>setTimeInterval(new IlvTimeInterval(getStartTime(), date))</code>.
     */
    public void setEndTime(Date end) {
        setTimeInterval(new IlvTimeInterval(getStartTime(), end));
    }

    /**
     * <code>getDuration()</code> is a proxy for <code>getTimeInterval().getDuration()</code>.
     */
    public IlvDuration getDuration() {
        return getTimeInterval().getDuration();
    }

    /**
     * <code>setDuration(duration)</code> is a proxy for <code>setTimeInterval(new IlvTimeInterval(getStartTime(), duration))</code>.
     */
    public void setDuration(IlvDuration duration) {
        setTimeInterval(new IlvTimeInterval(getStartTime(), duration));
    }

    /**
     * <code>setTimeInterval(start, end)</code> is a proxy for <code>setTimeInterval(new IlvTimeInterval(start, end))</code>.
     */
    public void setTimeInterval(Date start, Date end) {
        setTimeInterval(new IlvTimeInterval(start, end));
    }

    /**
     * Returns a string containing parameter values (i.e. the id and name of
     * the activity).
     */
    protected String paramString() {
        StringBuffer buffer = new StringBuffer(getID());
        buffer.append(",");
        buffer.append(getName());
        return buffer.toString();
    }

    /**
     * Returns a string Describing the object.
     * 
     * @return A string containing a description of the object.
     */
    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }

}
