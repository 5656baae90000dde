package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when the height of one row, or of all rows, changes.
 */
public class RowHeightChangedEvent extends RowEvent {
    private final IlvHierarchyNode row;
    private final int oldRowHeight;
    private final int newRowHeight;

    /**
     * Creates the event.
     * @param source the configuration
     * @param row the row whose height changed, null for all rows
     * @param oldRowHeight the former height
     * @param newRowHeight the new height
     */
    public RowHeightChangedEvent(IlvGanttConfiguration source, IlvHierarchyNode row,
                                 int oldRowHeight, int newRowHeight) {
        super(source);
        this.row = row;
        this.oldRowHeight = oldRowHeight;
        this.newRowHeight = newRowHeight;
    }

    /** @return the row, or null when all rows changed */
    public IlvHierarchyNode getRow() {
        return row;
    }


    /** @return the new height */
    public int getNewRowHeight() {
        return newRowHeight;
    }
}
