package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * Event fired by a configuration when its Gantt model is replaced: first as an
 * "about to change" event that a listener may veto, then as a "changed" event.
 */
public class GanttModelChangedEvent extends EventObject {
    private final IlvGanttModel oldModel;
    private final IlvGanttModel newModel;
    private final boolean aboutToChange;
    private boolean vetoed;

    /**
     * Creates the event.
     * @param source the configuration
     * @param oldModel the model before the change, can be null
     * @param newModel the model after the change, can be null
     * @param aboutToChange true before the change, false after it
     */
    public GanttModelChangedEvent(Object source, IlvGanttModel oldModel,
                                  IlvGanttModel newModel, boolean aboutToChange) {
        super(source);
        this.oldModel = oldModel;
        this.newModel = newModel;
        this.aboutToChange = aboutToChange;
    }

    /**
     * Returns the model before the change.
     * @return the old model
     */
    public IlvGanttModel getOldGanttModel() {
        return oldModel;
    }

    /**
     * Returns the model after the change.
     * @return the new model
     */
    public IlvGanttModel getNewGanttModel() {
        return newModel;
    }


    /**
     * Returns whether the model has changed.
     * @return true after the change
     */
    public boolean isChangedEvent() {
        return !aboutToChange;
    }

    /**
     * Vetoes an "about to change" event: the model is then kept.
     */
    public void veto() {
        if (!aboutToChange) {
            throw new IllegalStateException("Only an about-to-change event can be vetoed");
        }
        vetoed = true;
    }

    /**
     * Returns whether a listener vetoed the change.
     * @return true if vetoed
     */
    public boolean isVetoed() {
        return vetoed;
    }
}
