package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that rows were inserted under a parent row, after the children were
 * inserted in the Gantt model. A <code>null</code> parent means that the
 * whole row tree was rebuilt.
 */
public class RowsInsertedEvent extends EventObject {

    private final IlvHierarchyNode parent;
    private final IlvHierarchyNode[] children;
    private final int[] childIndices;
    private final IlvHierarchyNode[] visibleNodes;
    private final int[] visibleRows;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param parent The parent of the inserted rows.
     * @param children The inserted children.
     * @param childIndices The indices of the children in their parent.
     * @param visibleNodes The inserted children that are displayed as rows.
     * @param visibleRows The row indices of the displayed children.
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
     * Returns the Gantt model of the configuration.
     */
    public IlvGanttModel getGanttModel() {
        return ((IlvGanttConfiguration) getSource()).getGanttModel();
    }

    /**
     * Returns the parent of the inserted rows, or <code>null</code> if the
     * whole row tree was rebuilt.
     */
    public IlvHierarchyNode getParent() {
        return parent;
    }

    /**
     * Returns the inserted children.
     */
    public IlvHierarchyNode[] getChildren() {
        return children;
    }

    /**
     * Returns the indices of the inserted children in their parent.
     */
    public int[] getChildIndices() {
        return childIndices;
    }

    /**
     * Returns the inserted children that are displayed as rows.
     */
    public IlvHierarchyNode[] getVisibleNodes() {
        return visibleNodes;
    }

    /**
     * Returns the row indices of the displayed inserted children.
     */
    public int[] getVisibleRows() {
        return visibleRows;
    }

    /**
     * Returns the number of displayed inserted children.
     */
    public int getVisibleNodeCount() {
        return visibleRows.length;
    }

    /**
     * Returns the number of rows that were inserted in the display.
     */
    public int getVisibleRowCount() {
        return visibleRows.length;
    }
}
