package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the changes of the rows displayed by a configuration: rows
 * inserted, removed, moved, expanded or collapsed, and row heights.
 */
public interface VerticalExpansionListener extends EventListener {

    /**
     * Called after rows were inserted.
     */
    void rowsInserted(RowsInsertedEvent event);

    /**
     * Called after rows were removed.
     */
    void rowsRemoved(RowsRemovedEvent event);

    /**
     * Called after a row was moved.
     */
    void rowMoved(RowMovedEvent event);

    /**
     * Called after a row was expanded: the rows of its children are shown.
     */
    void rowExpanded(RowExpandedEvent event);

    /**
     * Called after a row was collapsed: the rows of its descendants are hidden.
     */
    void rowCollapsed(RowCollapsedEvent event);

    /**
     * Called after the height of a row, or of all rows, changed.
     */
    void rowHeightChanged(RowHeightChangedEvent event);
}
