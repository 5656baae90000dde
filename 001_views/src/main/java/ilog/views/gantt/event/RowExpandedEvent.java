package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when rows are expanded: it carries the expanded nodes and the
 * rows that became visible, starting at a given row index.
 */
public class RowExpandedEvent extends RowEvent {
    private final IlvHierarchyNode[] expandedNodes;
    private final IlvHierarchyNode[] visibleNodes;
    private final int firstVisibleRow;

    /**
     * Creates the event.
     * @param source the configuration
     * @param expandedNodes the expanded nodes
     * @param visibleNodes the nodes that became visible rows, in row order
     * @param firstVisibleRow the row index of the first of them
     */
    public RowExpandedEvent(IlvGanttConfiguration source, IlvHierarchyNode[] expandedNodes,
                            IlvHierarchyNode[] visibleNodes, int firstVisibleRow) {
        super(source);
        this.expandedNodes = expandedNodes;
        this.visibleNodes = visibleNodes;
        this.firstVisibleRow = firstVisibleRow;
    }


    /** @return the nodes that became visible rows */
    public IlvHierarchyNode[] getVisibleNodes() {
        return visibleNodes;
    }

    /** @return the row index of the first node that became visible */
    public int getFirstVisibleRow() {
        return firstVisibleRow;
    }
}
