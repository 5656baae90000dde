package ilog.views.gantt.model;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.CriticalPathListener;
import ilog.views.gantt.event.GanttModelPropertyEvent;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.util.event.IlvPropertyEvent;

import java.util.Date;
import java.util.logging.Logger;

/**
 * Simple scheduler for a Gantt model, which modifies the start and end times of
 * activities in order to satisfy the scheduling constraints.
 * <p>
 * This class provides both simple API that can be used to perform guided
 * scheduling of the model and implement its own rescheduling policies, or
 * listeners that can be attached to the model to provide automatic
 * rescheduling.
 * <p>
 * A simple example of how to use this class to automatically schedule the Gantt
 * model, so that the times of the activities satisfy the constraints defined
 * between them:
 * 
 * <pre>
 * IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
 * scheduler.setAutoScheduling(true);
 * </pre>
 */
public class IlvGanttModelScheduler {

    /**
     * The default property that is used by the scheduler to store the earliest
     * possible start time for an activity.
     */
    public static final String DEFAULT_EARLIEST_START_PROPERTY = "earliestStart";

    /**
     * The default property that is used by the scheduler to store the earliest
     * possible finish time for an activity.
     */
    public static final String DEFAULT_EARLIEST_FINISH_PROPERTY = "earliestFinish";

    /**
     * The default property that is used by the scheduler to store the latest
     * possible start time for an activity.
     */
    public static final String DEFAULT_LATEST_START_PROPERTY = "latestStart";

    /**
     * The default property that is used by the scheduler to store the latest
     * possible finish time for an activity.
     */
    public static final String DEFAULT_LATEST_FINISH_PROPERTY = "latestFinish";

    /**
     * The default property that is used by the scheduler to store the total
     * slack for an activity.
     */
    public static final String DEFAULT_TOTAL_SLACK_PROPERTY = "totalSlack";

    /**
     * The default property that is used by the scheduler to store the activity
     * criticality.
     */
    public static final String DEFAULT_CRITICAL_PROPERTY = "critical";

    private IlvCriticalPathCalculator calculator;
    private boolean autoScheduling = false;
    private int schedulingDepth = 0;
    private GanttModelHandler modelHandler;
    private ErrorHandler errorHandler;

    /**
     * Default constructor.
     */
    public IlvGanttModelScheduler() {
        this(null);
    }

    /**
     * Constructs a Gantt model Scheduler on the provided model.
     * 
     * @param model
     *            The Gantt Model.
     */
    public IlvGanttModelScheduler(IlvGanttModel model) {
        calculator = new IlvCriticalPathCalculator();
        errorHandler = new LoggingErrorHandler();
        setGanttModel(model);
    }

    /**
     * Returns the Gantt Model.
     * 
     * @return The Gantt Model.
     */
    public IlvGanttModel getGanttModel() {
        return calculator.getGanttModel();
    }

    /**
     * Sets the Gantt model on which the scheduler operates.
     * 
     * @param model
     *            The GanttModel.
     */
    public void setGanttModel(IlvGanttModel model) {
        IlvGanttModel previous = getGanttModel();
        if (previous != null) {
            detachListeners(previous);
        }
        calculator.setGanttModel(model);
        if (model != null && autoScheduling) {
            attachListeners(model);
            schedule();
        }
    }

    /**
     * Returns the date of start of project.
     * 
     * @return The Date.
     */
    public Date getProjectStart() {
        return calculator.getProjectStart();
    }

    /**
     * Sets the date of start of project.
     * <p>
     * If auto scheduling is on and the date differs from the previous one, the
     * model is rescheduled.
     * 
     * @see #getProjectStart
     * @param date
     *            The date.
     */
    public void setProjectStart(Date date) {
        Date previous = getProjectStart();
        calculator.setProjectStart(date);
        if (autoScheduling && (previous == null || !previous.equals(date))) {
            schedule();
        }
    }

    /**
     * Returns The criticality threshold of a critical activity. An activity
     * whose slack is less or equal than the threshold is considered critical.
     * 
     * @see #setCriticalThreshold
     * @return The critical threshold.
     */
    public IlvDuration getCriticalThreshold() {
        return calculator.getCriticalThreshold();
    }

    /**
     * Sets the criticality threshold. An activity is critical if its slack is
     * less or equal than the threshold duration defined.
     * 
     * @see #getCriticalThreshold
     * @param duration
     *            The threshold duration.
     */
    public void setCriticalThreshold(IlvDuration duration) {
        calculator.setCriticalThreshold(duration);
    }

    /**
     * Returns the earliest start date activity property that the schedule will
     * set.
     * 
     * @see #setEarliestStartProperty
     * @return The property.
     */
    public String getEarliestStartProperty() {
        return calculator.getEarliestStartProperty();
    }

    /**
     * Sets the earliest start date activity property that the schedule will
     * set.
     * 
     * @see #getEarliestStartProperty
     * @param property
     *            The property.
     */
    public void setEarliestStartProperty(String property) {
        calculator.setEarliestStartProperty(property);
    }

    /**
     * Returns the earliest finish date activity property that the schedule will
     * set.
     * 
     * @see #setEarliestFinishProperty
     * @return The property.
     */
    public String getEarliestFinishProperty() {
        return calculator.getEarliestFinishProperty();
    }

    /**
     * Sets the earliest finish date activity property that the schedule will
     * set.
     * 
     * @see #getEarliestFinishProperty
     * @param property
     *            The property.
     */
    public void setEarliestFinishProperty(String property) {
        calculator.setEarliestFinishProperty(property);
    }

    /**
     * Returns the latest start date activity property that the schedule will
     * set.
     * 
     * @see #setLatestStartProperty
     * @return The property.
     */
    public String getLatestStartProperty() {
        return calculator.getLatestStartProperty();
    }

    /**
     * Sets the latest start date activity property that the schedule will set.
     * 
     * @see #getLatestStartProperty
     * @param property
     *            The property.
     */
    public void setLatestStartProperty(String property) {
        calculator.setLatestStartProperty(property);
    }

    /**
     * Returns the latest finish date activity property that the schedule will
     * set.
     * 
     * @see #setLatestFinishProperty
     * @return The property.
     */
    public String getLatestFinishProperty() {
        return calculator.getLatestFinishProperty();
    }

    /**
     * Sets the latest finish date activity property that the schedule will set.
     * 
     * @see #getLatestFinishProperty
     * @param property
     *            The property.
     */
    public void setLatestFinishProperty(String property) {
        calculator.setLatestFinishProperty(property);
    }

    /**
     * Returns the total slack duration activity property that the schedule will
     * set.
     * 
     * @see #setTotalSlackProperty
     * @return The property.
     */
    public String getTotalSlackProperty() {
        return calculator.getTotalSlackProperty();
    }

    /**
     * Sets the total slack duration activity property that the schedule will
     * set.
     * 
     * @see #getTotalSlackProperty
     * @param property
     *            The property.
     */
    public void setTotalSlackProperty(String property) {
        calculator.setTotalSlackProperty(property);
    }

    /**
     * Returns the critical path activity property that the schedule will set.
     * 
     * @see #setCriticalProperty
     * @return The property.
     */
    public String getCriticalProperty() {
        return calculator.getCriticalProperty();
    }

    /**
     * Sets the critical path activity property that the schedule will set.
     * 
     * @see #getCriticalProperty
     * @param property
     *            The property.
     */
    public void setCriticalProperty(String property) {
        calculator.setCriticalProperty(property);
    }

    /**
     * Returns true if a scheduling session is started, else false.
     * 
     * @see #beginSchedulingSession
     * @return True or False.
     */
    public boolean isScheduling() {
        return schedulingDepth > 0;
    }

    /**
     * Starts a new scheduling session.
     * <p>
     * As long as a scheduling session has been started, the scheduler will not
     * do any rescheduling. When the outermost scheduling session is terminated
     * by endSchedulingSession, the scheduler will do a complete rescheduling.
     * <p>
     * This method should be used in a try...finally block like follows:
     * 
     * <pre>
     *   scheduler.beginSchedulingSession();
     *   try {
     *     ... modify model
     *   } finally {
     *     scheduler.endSchedulingSession();
     *   }
     * </pre>
     * 
     * @see #endSchedulingSession
     * @see #isScheduling
     */
    public void beginSchedulingSession() {
        schedulingDepth++;
    }

    /**
     * Ends the current scheduling session.
     * 
     * @exception IllegalStateException
     *                if there is no scheduling session in progress.
     * @see #beginSchedulingSession
     * @see #isScheduling
     */
    public void endSchedulingSession() {
        if (schedulingDepth <= 0) {
            throw new IllegalStateException("Unmatched endSchedulingSession");
        }
        if (schedulingDepth == 1) {
            // schedule only when we stop the last session
            try {
                calculator.computeSchedule();
            } catch (IlvConstraintCycleException e) {
                if (errorHandler != null) {
                    errorHandler.error(e, getGanttModel());
                }
            }
        }
        schedulingDepth--;
        assert schedulingDepth >= 0;
    }

    /**
     * Immediately computes the schedule for the Gantt model.
     * 
     * @see #isAutoScheduling
     * @see #setAutoScheduling
     */
    public void schedule() {
        beginSchedulingSession();
        endSchedulingSession();
    }

    /**
     * Returns true if the scheduler automatically recomputes the schedule when
     * the model is modified, else false.
     * 
     * @see #setAutoScheduling
     * @see #schedule
     * @return True or False.
     */
    public boolean isAutoScheduling() {
        return autoScheduling;
    }

    /**
     * Sets the auto scheduling capability of the scheduler.
     * <p>
     * If set to true, the model is immediately scheduled and will be
     * recomputed on all modifications performed on the model.
     * 
     * @see #isAutoScheduling
     * @see #schedule
     * @param autoScheduling
     *            True or False.
     */
    public void setAutoScheduling(boolean autoScheduling) {
        if (this.autoScheduling == autoScheduling) {
            return;
        }
        this.autoScheduling = autoScheduling;
        IlvGanttModel model = getGanttModel();
        if (model == null) {
            return;
        }
        if (this.autoScheduling) {
            attachListeners(model);
            schedule();
        } else {
            detachListeners(model);
        }
    }

    private void attachListeners(IlvGanttModel model) {
        if (modelHandler == null) {
            modelHandler = new GanttModelHandler();
        }
        model.addGanttModelPropertyListener(modelHandler);
        model.addActivityListener(modelHandler);
        model.addActivityHierarchyListener(modelHandler);
        model.addConstraintListener(modelHandler);
    }

    private void detachListeners(IlvGanttModel model) {
        if (modelHandler != null) {
            model.removeGanttModelPropertyListener(modelHandler);
            model.removeActivityListener(modelHandler);
            model.removeActivityHierarchyListener(modelHandler);
            model.removeConstraintListener(modelHandler);
        }
    }

    /**
     * Returns the current error handler.
     * 
     * @return The ErrorHandler.
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Sets the error handler.
     * 
     * @param handler
     *            The ErrorHandler.
     */
    public void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /**
     * Adds a critical path listener.
     * 
     * @param l
     *            The CriticalPathListener.
     */
    public void addCriticalPathListener(CriticalPathListener l) {
        calculator.addCriticalPathListener(l);
    }

    /**
     * Removes a critical path listener.
     * 
     * @param l
     *            The CriticalPathListener.
     */
    public void removeCriticalPathListener(CriticalPathListener l) {
        calculator.removeCriticalPathListener(l);
    }

    /**
     * Interface for an error handler, a class that handles errors that occur
     * during scheduling.
     */
    public static interface ErrorHandler {

        /**
         * Called when a constraint cycle is detected during scheduling. The
         * error parameter represents the error that occurred, the model
         * parameter is the Gantt model.
         * 
         * @param error
         *            The IlvConstraintCycleException.
         * @param model
         *            The IlvGanttModel.
         */
        public void error(IlvConstraintCycleException error,
                          IlvGanttModel model);
    };

    /**
     * Basic implementation of the ErrorHandler interface, which uses the Java
     * Logging API to report errors via a logger named after the scheduler
     * class.
     */
    public static class LoggingErrorHandler
        implements ErrorHandler {

        private static final String loggerName =
            IlvGanttModelScheduler.class.getName();

        /**
         * Reports the error as a warning to the logger.
         * 
         * @param error
         *            The IlvConstraintCycleException.
         * @param model
         *            The IlvGanttModel.
         */
        public void error(IlvConstraintCycleException error,
                          IlvGanttModel model) {
            Logger.getLogger(loggerName)
                  .warning(error.getMessage());
        }
    }

    private class GanttModelHandler
        implements ActivityListener,
            ActivityHierarchyListener,
            ConstraintListener,
            GanttModelPropertyListener {

        private boolean pendingSchedule = true;

        public GanttModelHandler() {
        }

        public void propertyChanged(GanttModelPropertyEvent event) {
            if ("adjusting".equals(event.getPropertyName())) {
                if (Boolean.TRUE.equals(event.getNewValue())) {
                    // the model begins to be adjusted, postpone scheduling
                    // until it is marked as not adjusting
                    pendingSchedule = false;
                } else if (Boolean.FALSE.equals(event.getNewValue())) {
                    // re-schedule only if there was some modification
                    // in the model while it was adjusting
                    if (pendingSchedule) {
                        schedule();
                    }
                }
            }
        }

        public void activityChanged(ActivityEvent event) {
            if (event instanceof ActivityNameEvent ||
                event instanceof ActivityIDEvent) {
                // ignore
            } else if (event instanceof IlvPropertyEvent &&
                ((IlvPropertyEvent)event).isAboutToChangeEvent()) {
                // ignore
            } else if (IlvGanttModelScheduler.this.getGanttModel().isAdjusting()) {
                pendingSchedule = true;
            } else {
                IlvGanttModelScheduler.this.schedule();
            }
        }

        public void activitiesInserted(ActivitiesInsertedEvent event) {
            if (IlvGanttModelScheduler.this.getGanttModel().isAdjusting()) {
                pendingSchedule = true;
                return;
            }
            IlvGanttModelScheduler.this.schedule();
        }

        public void activitiesRemoved(ActivitiesRemovedEvent event) {
            if (IlvGanttModelScheduler.this.getGanttModel().isAdjusting()) {
                pendingSchedule = true;
                return;
            }
            IlvGanttModelScheduler.this.schedule();
        }

        public void activityMoved(ActivityMovedEvent event) {
            if (IlvGanttModelScheduler.this.getGanttModel().isAdjusting()) {
                pendingSchedule = true;
                return;
            }
            IlvGanttModelScheduler.this.schedule();
        }

        public void constraintChanged(ConstraintEvent event) {
            if (event instanceof IlvPropertyEvent &&
                ((IlvPropertyEvent)event).isAboutToChangeEvent()) {
                // ignore
            } else if (IlvGanttModelScheduler.this.getGanttModel().isAdjusting()) {
                pendingSchedule = true;
            } else {
                IlvGanttModelScheduler.this.schedule();
            }
        }
    }
}
