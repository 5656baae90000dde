package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when a row is collapsed: it carries the collapsed node and the
 * rows that were hidden, starting at a given row index.
 */
public class RowCollapsedEvent extends RowEvent {
    private final IlvHierarchyNode collapsedNode;
    private final IlvHierarchyNode[] hiddenNodes;
    private final int firstHiddenRow;

    /**
     * Creates the event.
     * @param source the configuration
     * @param collapsedNode the collapsed node
     * @param hiddenNodes the rows that were hidden
     * @param firstHiddenRow the former row index of the first hidden row
     */
    public RowCollapsedEvent(IlvGanttConfiguration source, IlvHierarchyNode collapsedNode,
                             IlvHierarchyNode[] hiddenNodes, int firstHiddenRow) {
        super(source);
        this.collapsedNode = collapsedNode;
        this.hiddenNodes = hiddenNodes;
        this.firstHiddenRow = firstHiddenRow;
    }

    /** @return the collapsed node */
    public IlvHierarchyNode getCollapsedNode() {
        return collapsedNode;
    }

    /** @return the rows that were hidden */
    public IlvHierarchyNode[] getHiddenNodes() {
        return hiddenNodes;
    }

}
