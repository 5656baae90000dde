package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.util.collections.IlvUnaryPredicate;

import java.util.Date;

/**
 * An activity of a Gantt model: a named task that spans a time interval.
 * Activities form a tree in the model.
 */
public interface IlvActivity extends IlvHierarchyNode {

    /**
     * Returns the ID of the activity.
     */
    String getID();

    /**
     * Sets the ID of the activity.
     */
    void setID(String id);

    /**
     * Returns the name of the activity.
     */
    String getName();

    /**
     * Sets the name of the activity.
     */
    void setName(String name);

    /**
     * Returns the time interval of the activity.
     */
    IlvTimeInterval getTimeInterval();

    /**
     * Sets the time interval of the activity.
     */
    void setTimeInterval(IlvTimeInterval interval);

    /**
     * Returns the start time of the activity.
     */
    Date getStartTime();

    /**
     * Sets the start time of the activity, keeping its end time.
     */
    void setStartTime(Date start);

    /**
     * Returns the end time of the activity.
     */
    Date getEndTime();

    /**
     * Sets the end time of the activity, keeping its start time.
     */
    void setEndTime(Date end);

    /**
     * Returns the duration of the activity.
     */
    IlvDuration getDuration();

    /**
     * Sets the duration of the activity, keeping its start time.
     */
    void setDuration(IlvDuration duration);

    /**
     * Called by a Gantt model when the activity is added to it (with the
     * model) or removed from it (with <code>null</code>). Not meant to be
     * called by applications.
     */
    void setGanttModelImpl(IlvGanttModel model);

    /**
     * Returns the predicate that selects the events of child activities
     * passed to {@link #processChildEvent}.
     */
    IlvUnaryPredicate<ActivityEvent> getChildEventFilter();

    /**
     * Processes an event of a child activity accepted by the child event
     * filter. The model calls this before notifying its activity listeners.
     */
    void processChildEvent(ActivityEvent event);
}
