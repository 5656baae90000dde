package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * Tells that the Gantt model of a configuration is about to change or has
 * changed. A listener of the "about to change" event may veto the change or
 * substitute the new model.
 */
public class GanttModelChangedEvent extends IlvPropertyEvent {

    /**
     * Creates the event.
     * @param source The object whose Gantt model changes.
     * @param oldModel The model before the change.
     * @param newModel The model after the change.
     * @param aboutToChange <code>true</code> before the change,
     * <code>false</code> after it.
     */
    public GanttModelChangedEvent(Object source, IlvGanttModel oldModel, IlvGanttModel newModel,
                                  boolean aboutToChange) {
        super(source, oldModel, newModel, aboutToChange);
    }

    /**
     * Returns the Gantt model before the change.
     */
    public IlvGanttModel getOldGanttModel() {
        return (IlvGanttModel) getOldValue();
    }

    /**
     * Returns the Gantt model after the change.
     */
    public IlvGanttModel getNewGanttModel() {
        return (IlvGanttModel) getNewValue();
    }
}
