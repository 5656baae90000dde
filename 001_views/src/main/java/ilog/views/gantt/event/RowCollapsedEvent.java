package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that a row was collapsed: the rows of its descendants are no longer
 * displayed.
 */
public class RowCollapsedEvent extends EventObject {

    private final IlvHierarchyNode collapsedNode;
    private final IlvHierarchyNode[] hiddenNodes;
    private final int firstHiddenRow;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param collapsedNode The collapsed row.
     * @param hiddenNodes The rows that are no longer displayed, in row order.
     * @param firstHiddenRow The row index the first of them had.
     */
    public RowCollapsedEvent(IlvGanttConfiguration source, IlvHierarchyNode collapsedNode,
                             IlvHierarchyNode[] hiddenNodes, int firstHiddenRow) {
        super(source);
        this.collapsedNode = collapsedNode;
        this.hiddenNodes = hiddenNodes;
        this.firstHiddenRow = firstHiddenRow;
    }

    /**
     * Returns the collapsed row.
     */
    public IlvHierarchyNode getCollapsedNode() {
        return collapsedNode;
    }

    /**
     * Returns the rows that are no longer displayed, in row order.
     */
    public IlvHierarchyNode[] getHiddenNodes() {
        return hiddenNodes;
    }

    /**
     * Returns the row index the first hidden row had.
     */
    public int getFirstHiddenRow() {
        return firstHiddenRow;
    }
}
