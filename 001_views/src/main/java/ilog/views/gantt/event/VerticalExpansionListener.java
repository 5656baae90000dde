package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listener of the row changes of a configuration: rows inserted, removed,
 * moved, expanded, collapsed and row heights.
 */
public interface VerticalExpansionListener extends EventListener {

    /**
     * Rows were inserted.
     * @param event the event
     */
    void rowsInserted(RowsInsertedEvent event);

    /**
     * Rows were removed.
     * @param event the event
     */
    void rowsRemoved(RowsRemovedEvent event);

    /**
     * A row and its subtree moved.
     * @param event the event
     */
    void rowMoved(RowMovedEvent event);

    /**
     * A row was expanded.
     * @param event the event
     */
    void rowExpanded(RowExpandedEvent event);

    /**
     * A row was collapsed.
     * @param event the event
     */
    void rowCollapsed(RowCollapsedEvent event);

    /**
     * The height of one row, or of all rows, changed.
     * @param event the event
     */
    void rowHeightChanged(RowHeightChangedEvent event);
}
