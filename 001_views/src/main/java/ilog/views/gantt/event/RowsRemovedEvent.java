package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when children of a row are removed. For each removed child it
 * carries the row it occupied (or -1) and the number of rows that went with it.
 */
public class RowsRemovedEvent extends RowEvent {
    private final IlvHierarchyNode parent;
    private final IlvHierarchyNode[] children;
    private final int[] childIndices;
    private final int[] childRows;
    private final int[] decrements;

    /**
     * Creates the event.
     * @param source the configuration
     * @param parent the parent node, null when the whole tree was removed
     * @param children the removed children
     * @param childIndices their former indices in the parent
     * @param childRows the rows they occupied, -1 for hidden ones
     * @param decrements the number of rows removed with each child
     */
    public RowsRemovedEvent(IlvGanttConfiguration source, IlvHierarchyNode parent,
                            IlvHierarchyNode[] children, int[] childIndices,
                            int[] childRows, int[] decrements) {
        super(source);
        this.parent = parent;
        this.children = children;
        this.childIndices = childIndices;
        this.childRows = childRows;
        this.decrements = decrements;
    }

    /**
     * Returns the parent node.
     * @return the parent, or null
     */
    public IlvHierarchyNode getParent() {
        return parent;
    }

    /**
     * Returns the removed children.
     * @return the children
     */
    public IlvHierarchyNode[] getChildren() {
        return children;
    }

    /**
     * Returns the former indices of the children in their parent.
     * @return the child indices
     */
    public int[] getChildIndices() {
        return childIndices;
    }

    /**
     * Returns the rows the removed children occupied.
     * @return the rows, -1 for a hidden child
     */
    public int[] getChildRows() {
        return childRows;
    }

    /**
     * Returns the number of rows removed with each child.
     * @return the row counts
     */
    public int[] getDecrements() {
        return decrements;
    }
}
