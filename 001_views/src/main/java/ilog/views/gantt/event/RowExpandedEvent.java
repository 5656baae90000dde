package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that rows were expanded: the rows of their children are now
 * displayed.
 */
public class RowExpandedEvent extends EventObject {

    private final IlvHierarchyNode[] expandedNodes;
    private final IlvHierarchyNode[] visibleNodes;
    private final int firstVisibleRow;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param expandedNodes The expanded rows, outermost first.
     * @param visibleNodes The rows that became displayed, in row order.
     * @param firstVisibleRow The row index of the first of them.
     */
    public RowExpandedEvent(IlvGanttConfiguration source, IlvHierarchyNode[] expandedNodes,
                            IlvHierarchyNode[] visibleNodes, int firstVisibleRow) {
        super(source);
        this.expandedNodes = expandedNodes;
        this.visibleNodes = visibleNodes;
        this.firstVisibleRow = firstVisibleRow;
    }

    /**
     * Returns the expanded rows, outermost first.
     */
    public IlvHierarchyNode[] getExpandedNodes() {
        return expandedNodes;
    }

    /**
     * Returns the rows that became displayed, in row order.
     */
    public IlvHierarchyNode[] getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * Returns the row index of the first row that became displayed.
     */
    public int getFirstVisibleRow() {
        return firstVisibleRow;
    }
}
