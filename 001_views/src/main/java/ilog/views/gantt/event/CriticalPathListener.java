package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventListener;
import java.util.List;

/**
 * The listener interface for receiving the results of a critical path
 * computation. It is notified each time a schedule of a Gantt model has been
 * computed.
 * 
 * @see ilog.views.gantt.model.IlvCriticalPathCalculator
 * @see ilog.views.gantt.model.IlvGanttModelScheduler#addCriticalPathListener
 */
public interface CriticalPathListener extends EventListener {

    /**
     * Invoked when the schedule of a Gantt model has been computed.
     * 
     * @param model
     *            The scheduled Gantt model.
     * @param criticalActivities
     *            The activities found critical, in the preorder of the model.
     */
    public void criticalPathComputed(IlvGanttModel model,
                                     List<IlvActivity> criticalActivities);
}
