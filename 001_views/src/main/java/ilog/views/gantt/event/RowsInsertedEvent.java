package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when children are inserted under a row. It carries the
 * inserted children and, among them, those that became visible rows with
 * their row indices.
 */
public class RowsInsertedEvent extends RowEvent {
    private final IlvHierarchyNode parent;
    private final IlvHierarchyNode[] children;
    private final int[] childIndices;
    private final IlvHierarchyNode[] visibleNodes;
    private final int[] visibleRows;

    /**
     * Creates the event.
     * @param source the configuration
     * @param parent the parent node, null when the whole tree was inserted
     * @param children the inserted children
     * @param childIndices their indices in the parent
     * @param visibleNodes the inserted nodes now shown as rows
     * @param visibleRows the row indices of <code>visibleNodes</code>
     */
    public RowsInsertedEvent(IlvGanttConfiguration source, IlvHierarchyNode parent,
                             IlvHierarchyNode[] children, int[] childIndices,
                             IlvHierarchyNode[] visibleNodes, int[] visibleRows) {
        super(source);
        this.parent = parent;
        this.children = children;
        this.childIndices = childIndices;
        this.visibleNodes = visibleNodes;
        this.visibleRows = visibleRows;
    }

    /**
     * Returns the parent node.
     * @return the parent, or null
     */
    public IlvHierarchyNode getParent() {
        return parent;
    }

    /**
     * Returns the inserted children.
     * @return the children
     */
    public IlvHierarchyNode[] getChildren() {
        return children;
    }

    /**
     * Returns the indices of the children in their parent.
     * @return the child indices
     */
    public int[] getChildIndices() {
        return childIndices;
    }

    /**
     * Returns the inserted nodes that are visible rows.
     * @return the visible nodes
     */
    public IlvHierarchyNode[] getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * Returns the row indices of the visible inserted nodes.
     * @return the row indices
     */
    public int[] getVisibleRows() {
        return visibleRows;
    }

    /**
     * Returns the number of inserted rows that are visible.
     * @return the number of visible inserted rows
     */
    public int getVisibleNodeCount() {
        return visibleRows == null ? 0 : visibleRows.length;
    }

    /**
     * Returns the number of inserted rows that are visible.
     * @return the number of visible inserted rows
     */
    public int getVisibleRowCount() {
        return getVisibleNodeCount();
    }
}
