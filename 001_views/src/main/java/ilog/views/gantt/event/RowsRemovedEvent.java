package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that rows were removed from a parent row, after the children were
 * removed from the Gantt model. A <code>null</code> parent means that all
 * rows were removed.
 */
public class RowsRemovedEvent extends EventObject {

    private final IlvHierarchyNode parent;
    private final IlvHierarchyNode[] children;
    private final int[] childIndices;
    private final int[] childRows;
    private final int[] rowCounts;

    /**
     * Creates the event.
     * @param source The configuration that displayed the rows.
     * @param parent The parent of the removed rows.
     * @param children The removed children.
     * @param childIndices The indices the children had in their parent.
     * @param childRows The row index each child had, -1 if it was not displayed.
     * @param rowCounts The number of displayed rows (the child and its
     * displayed descendants) removed with each child.
     */
    public RowsRemovedEvent(IlvGanttConfiguration source, IlvHierarchyNode parent,
                            IlvHierarchyNode[] children, int[] childIndices,
                            int[] childRows, int[] rowCounts) {
        super(source);
        this.parent = parent;
        this.children = children;
        this.childIndices = childIndices;
        this.childRows = childRows;
        this.rowCounts = rowCounts;
    }

    /**
     * Returns the Gantt model of the configuration.
     */
    public IlvGanttModel getGanttModel() {
        return ((IlvGanttConfiguration) getSource()).getGanttModel();
    }

    /**
     * Returns the parent of the removed rows, or <code>null</code> if all rows
     * were removed.
     */
    public IlvHierarchyNode getParent() {
        return parent;
    }

    /**
     * Returns the removed children.
     */
    public IlvHierarchyNode[] getChildren() {
        return children;
    }

    /**
     * Returns the indices the removed children had in their parent.
     */
    public int[] getChildIndices() {
        return childIndices;
    }

    /**
     * Returns the row index each removed child had, -1 if it was not displayed.
     */
    public int[] getChildRows() {
        return childRows;
    }

    /**
     * Returns the number of displayed rows removed with each child.
     */
    public int[] getRemovedRowCounts() {
        return rowCounts;
    }
}
