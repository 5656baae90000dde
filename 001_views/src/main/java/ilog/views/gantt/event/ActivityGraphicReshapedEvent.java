package ilog.views.gantt.event;

import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.Date;

/**
 * An event sent while a time of an activity graphic is dragged with the
 * mouse (its start, its end, or a time property shown by a handle).
 */
public class ActivityGraphicReshapedEvent extends ActivityGraphicInteractorEvent {

    private final Date updatedTime;

    private final boolean opaqueReshape;

    /**
     * Creates a reshape event.
     * @param source the interactor
     * @param sheet the sheet of the reshaped graphic
     * @param status 0 (start), 1 (update) or 2 (end)
     * @param updatedTime the time under the dragged handle
     * @param opaqueReshape true if the activity follows the mouse while it
     * is dragged, false if only a ghost does
     */
    public ActivityGraphicReshapedEvent(Object source, IlvGanttSheet sheet, int status,
                                        Date updatedTime, boolean opaqueReshape) {
        super(source, sheet, status);
        this.updatedTime = updatedTime;
        this.opaqueReshape = opaqueReshape;
    }

    /**
     * Returns the time under the dragged handle.
     * @return the updated time
     */
    public Date getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Returns whether the activity follows the mouse while it is dragged.
     * @return true if the model is changed during the drag
     */
    public boolean isOpaqueReshape() {
        return opaqueReshape;
    }
}
