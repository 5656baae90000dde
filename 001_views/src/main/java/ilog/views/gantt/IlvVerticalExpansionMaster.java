package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;

/**
 * The object that holds which rows of a configuration are displayed, and in
 * which order: it expands and collapses rows and follows the changes of the
 * Gantt model, telling the vertical display controller of each change.
 */
public interface IlvVerticalExpansionMaster {

    /**
     * Attaches the master to a configuration, or detaches it with
     * <code>null</code>; the rows are built again.
     */
    void setExpansionMasterGanttConfigurationImpl(IlvGanttConfiguration configuration);

    /**
     * Returns the first displayed row.
     */
    IlvHierarchyNode getRootVisibleRow();

    /**
     * Returns the first displayed row.
     */
    IlvHierarchyNode getFirstVisibleRow();

    /**
     * Tells whether the root row is displayed.
     */
    boolean isRootRowVisible();

    /**
     * Shows or hides the root row.
     */
    void setRootRowVisible(boolean visible);

    /**
     * Returns the number of displayed rows.
     */
    int getRowCount();

    /**
     * Returns the displayed row at an index, or <code>null</code>.
     */
    IlvHierarchyNode getRow(int row);

    /**
     * Returns the index of a displayed row, -1 if it is not displayed.
     */
    int getRowIndex(IlvHierarchyNode node);

    /**
     * Tells whether a row is expanded.
     */
    boolean isExpanded(IlvHierarchyNode node);

    /**
     * Tells whether a row is displayed.
     */
    boolean isVisible(IlvHierarchyNode node);

    /**
     * Called before and after the Gantt model changes.
     */
    void ganttModelChanged(GanttModelChangedEvent event);

    /**
     * Called after children were inserted in the Gantt model.
     */
    void rowsInserted(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] indices);

    /**
     * Called after children were removed from the Gantt model.
     */
    void rowsRemoved(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] indices);

    /**
     * Called after a node was moved in the Gantt model.
     */
    void rowMoved(IlvHierarchyNode node, IlvHierarchyNode oldParent, int oldIndex,
                  IlvHierarchyNode newParent, int newIndex);

    /**
     * Expands a row.
     */
    void rowExpanded(IlvHierarchyNode node);

    /**
     * Collapses a row.
     */
    void rowCollapsed(IlvHierarchyNode node);
}
