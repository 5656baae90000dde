package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that the height of a row, or the default height of all rows, changed.
 */
public class RowHeightChangedEvent extends EventObject {

    private final IlvHierarchyNode row;
    private final int newRowHeight;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param row The row, or <code>null</code> if the default height of all
     * rows changed.
     * @param newRowHeight The height after the change.
     */
    public RowHeightChangedEvent(IlvGanttConfiguration source, IlvHierarchyNode row,
                                 int newRowHeight) {
        super(source);
        this.row = row;
        this.newRowHeight = newRowHeight;
    }

    /**
     * Returns the row, or <code>null</code> if the default height of all rows
     * changed.
     */
    public IlvHierarchyNode getRow() {
        return row;
    }

    /**
     * Returns the height after the change.
     */
    public int getNewRowHeight() {
        return newRowHeight;
    }
}
