package ilog.views.gantt.event;

import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.EventObject;

/**
 * An event sent by an interactor while it edits an activity graphic of a
 * Gantt sheet with the mouse. The status tells the step of the edit:
 * 0 when it starts, 1 for each change while it lasts, 2 when it ends.
 */
public class ActivityGraphicInteractorEvent extends EventObject {

    private final transient IlvGanttSheet sheet;

    private final int status;

    /**
     * Creates an interactor event.
     * @param source the interactor
     * @param sheet the sheet of the edited graphic
     * @param status 0 (start), 1 (update) or 2 (end)
     */
    public ActivityGraphicInteractorEvent(Object source, IlvGanttSheet sheet, int status) {
        super(source);
        this.sheet = sheet;
        this.status = status;
    }

    /**
     * Returns the sheet of the edited graphic.
     * @return the sheet
     */
    public IlvGanttSheet getGanttSheet() {
        return sheet;
    }

    /**
     * Returns the step of the edit: 0 when it starts, 1 while it lasts,
     * 2 when it ends.
     * @return the status
     */
    public int getStatus() {
        return status;
    }
}
