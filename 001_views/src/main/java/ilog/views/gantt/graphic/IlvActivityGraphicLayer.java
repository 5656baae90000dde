package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The manager layer of a Gantt sheet that holds the activity graphics. It
 * keeps the Gantt rows: all of them, the visible ones in display order, and
 * a map from row identifier (activity or resource) to row. The rows are
 * stacked one under the other; their tops are computed lazily when a row is
 * inserted, shown, hidden, removed or changes height.
 */
public class IlvActivityGraphicLayer extends IlvManagerLayer {

    /**
     * The logger name used by the activity graphic layer and its adapters.
     */
    public static final String LOGGER_NAME = "ilog.views.gantt.graphic";

    /**
     * Whether activity graphics may be moved from one row to another.
     */
    boolean isVerticalMovementAllowed = false;

    private final List<IlvGanttRow> rows = new ArrayList<>();

    private final List<IlvGanttRow> visibleRows = new ArrayList<>();

    private final Map<Object, IlvGanttRow> rowsByIdentifier = new HashMap<>();

    private IlvActivityLayout activityLayout = new IlvActivitySimpleLayout();

    private boolean pendingRowUpdate = false;

    private int batchDepth = 0;

    private boolean redrawPending = false;

    /**
     * Creates an empty activity graphic layer.
     */
    public IlvActivityGraphicLayer() {
    }

    /**
     * Returns the manager of the sheet this layer belongs to.
     * @return the grapher, or null if the layer is in no sheet
     */
    public IlvGanttSheet.Grapher getGrapher() {
        IlvManager manager = getManager();
        return manager instanceof IlvGanttSheet.Grapher ? (IlvGanttSheet.Grapher) manager : null;
    }

    /**
     * Returns the time converter of the sheet.
     * @return the time converter, or null if the layer is in no sheet
     */
    public IlvTimeConverter getTimeConverter() {
        IlvGanttSheet.Grapher grapher = getGrapher();
        return grapher == null ? null : grapher.getGanttSheet().getTimeConverter();
    }

    // ---------------------------------------------------------------------
    // Rows

    /**
     * Inserts a row and shows it at a visible row index. Its graphics are
     * added to the manager.
     * @param row the row
     * @param index the visible row index
     */
    public void insertGanttRow(IlvGanttRow row, int index) {
        if (row.getLayer() != null) {
            throw new IllegalArgumentException("Row already belongs to a layer");
        }
        row.setLayer(this);
        rows.add(row);
        rowsByIdentifier.put(row.getIdentifier(), row);
        row.setVisible(true);
        visibleRows.add(clampIndex(index), row);
        row.addGraphicsToManager();
        rowStructureChanged();
    }

    /**
     * Removes a row and its graphics.
     * @param row the row
     */
    public void removeGanttRow(IlvGanttRow row) {
        if (row.getLayer() != this) {
            return;
        }
        startBatch(false);
        try {
            row.deselectAllGraphics();
            row.removeGraphicsFromManager();
            rows.remove(row);
            visibleRows.remove(row);
            if (rowsByIdentifier.get(row.getIdentifier()) == row) {
                rowsByIdentifier.remove(row.getIdentifier());
            }
            row.setLayer(null);
            rowStructureChanged();
        } finally {
            endBatch();
        }
    }

    /**
     * Removes all rows.
     */
    public void removeAllGanttRows() {
        startBatch(false);
        try {
            for (IlvGanttRow row : new ArrayList<>(rows)) {
                removeGanttRow(row);
            }
        } finally {
            endBatch();
        }
    }

    /**
     * Shows a hidden row at a visible row index.
     * @param row the row
     * @param index the visible row index
     */
    public void showGanttRow(IlvGanttRow row, int index) {
        if (row.isVisible() && visibleRows.contains(row)) {
            return;
        }
        row.setVisible(true);
        visibleRows.add(clampIndex(index), row);
        rowStructureChanged();
    }

    /**
     * Hides a row. Its graphics stay in the manager but are not drawn.
     * @param row the row
     */
    public void hideGanttRow(IlvGanttRow row) {
        row.setVisible(false);
        if (visibleRows.remove(row)) {
            rowStructureChanged();
        }
    }

    /**
     * Sets the height of every row.
     * @param height the height
     */
    public void setRowHeight(int height) {
        for (IlvGanttRow row : rows) {
            row.setHeight(height);
        }
        rowStructureChanged();
    }

    /**
     * Sets the height of one row.
     * @param row the row
     * @param height the height
     */
    public void setGanttRowHeight(IlvGanttRow row, int height) {
        row.setHeight(height);
        rowStructureChanged();
    }

    /**
     * Returns an iterator over all rows, visible or not.
     * @return the iterator
     */
    public Iterator<IlvGanttRow> ganttRowsIterator() {
        return new ArrayList<>(rows).iterator();
    }

    /**
     * Returns the row of an identifier (an activity or a resource).
     * @param identifier the identifier
     * @return the row, or null
     */
    public IlvGanttRow getGanttRowByIdentifier(Object identifier) {
        return rowsByIdentifier.get(identifier);
    }

    /**
     * Returns the number of visible rows.
     * @return the number of visible rows
     */
    public int getVisibleGanttRowCount() {
        return visibleRows.size();
    }

    /**
     * Returns a visible row.
     * @param index the visible row index
     * @return the row
     */
    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return visibleRows.get(index);
    }

    /**
     * Returns the visible index of a row.
     * @param row the row
     * @return the index, or -1 if the row is not visible
     */
    public int getVisibleGanttRowIndex(IlvGanttRow row) {
        return visibleRows.indexOf(row);
    }

    /**
     * Returns the visible row whose band holds a y in manager coordinates.
     * @param y the y in manager coordinates
     * @return the row, or null
     */
    IlvGanttRow getVisibleGanttRowAtY(float y) {
        validateRows();
        int low = 0;
        int high = visibleRows.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            IlvGanttRow row = visibleRows.get(mid);
            if (y < row.getTop()) {
                high = mid - 1;
            } else if (y >= row.getBottom()) {
                low = mid + 1;
            } else {
                return row;
            }
        }
        return null;
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(index, visibleRows.size()));
    }

    // ---------------------------------------------------------------------
    // Activity graphics

    /**
     * Returns the first graphic of an activity.
     * @param activity the activity
     * @return the graphic, or null
     */
    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        IlvGanttRow own = rowsByIdentifier.get(activity);
        if (own != null) {
            IlvActivityGraphic graphic = own.getActivityGraphic(activity);
            if (graphic != null) {
                return graphic;
            }
        }
        for (IlvGanttRow row : rows) {
            IlvActivityGraphic graphic = row.getActivityGraphic(activity);
            if (graphic != null) {
                return graphic;
            }
        }
        return null;
    }

    /**
     * Returns all the graphics of an activity.
     * @param activity the activity
     * @return the graphics, possibly empty
     */
    public List<IlvActivityGraphic> getActivityGraphics(IlvActivity activity) {
        List<IlvActivityGraphic> result = new ArrayList<>();
        for (IlvGanttRow row : rows) {
            int n = row.getActivityGraphicCount();
            for (int i = 0; i < n; i++) {
                IlvActivityGraphic graphic = row.getActivityGraphic(i);
                if (graphic.getActivity() == activity) {
                    result.add(graphic);
                }
            }
        }
        return result;
    }

    /**
     * Returns all activity graphics of all rows.
     * @return the graphics
     */
    List<IlvActivityGraphic> getAllActivityGraphics() {
        List<IlvActivityGraphic> result = new ArrayList<>();
        for (IlvGanttRow row : rows) {
            Collections.addAll(result, row.getActivityGraphics());
        }
        return result;
    }

    /**
     * Returns the graphic of a reservation that is about to move from one
     * resource to another, so that it can be moved to the row of the new
     * resource.
     * @param oldResource the resource the reservation had
     * @param newResource the resource it now has
     * @param reservation the reservation
     * @return the graphic, or null if the old resource has no row or no
     * graphic for the reservation
     */
    public IlvActivityGraphic moveReservationGraphic(IlvResource oldResource,
                                                     IlvResource newResource,
                                                     IlvReservation reservation) {
        IlvGanttRow row = rowsByIdentifier.get(oldResource);
        return row == null ? null : row.getReservationGraphic(reservation);
    }

    // ---------------------------------------------------------------------
    // Layout

    /**
     * Returns the layout used by the rows that have none of their own.
     * @return the layout, never null
     */
    public IlvActivityLayout getActivityLayout() {
        return activityLayout;
    }

    /**
     * Sets the layout used by the rows that have none of their own.
     * @param layout the layout
     */
    public void setActivityLayout(IlvActivityLayout layout) {
        if (layout == null) {
            throw new IllegalArgumentException("Layout cannot be null");
        }
        if (layout == activityLayout) {
            return;
        }
        activityLayout = layout;
        startBatch(true);
        try {
            for (IlvGanttRow row : rows) {
                if (row.isLayoutInherited()) {
                    row.invalidateLayout();
                }
            }
        } finally {
            endBatch();
        }
    }

    // ---------------------------------------------------------------------
    // Row geometry

    /**
     * Returns whether the row tops must be computed again.
     * @return true if a row update is pending
     */
    public boolean hasPendingRowUpdate() {
        return pendingRowUpdate;
    }

    /**
     * Computes the row tops again if a row update is pending.
     * @param row the row about to be used
     */
    public void validateRow(IlvGanttRow row) {
        validateRows();
    }

    /**
     * Stacks the visible rows from y = 0 if a row update is pending.
     */
    void validateRows() {
        if (!pendingRowUpdate) {
            return;
        }
        pendingRowUpdate = false;
        float y = 0;
        for (IlvGanttRow row : visibleRows) {
            if (row.getTop() != y) {
                row.setTop(y);
                for (IlvActivityGraphic graphic : row.getActivityGraphics()) {
                    graphic.invalidateBoundingBox();
                }
                row.invalidate();
            }
            y += row.getHeight();
        }
    }

    /**
     * Applies an action to the graphics of the visible rows that meet a
     * rectangle; rows outside the rectangle are skipped as a whole. The views
     * draw and hit-test through this method.
     */
    @Override
    public void mapIntersects(IlvRect userRect, IlvRect viewRect, IlvApplyObject f, Object arg,
                              IlvTransformer t) {
        validateRows();
        for (IlvGanttRow row : new ArrayList<>(visibleRows)) {
            row.applyToIntersecting(userRect, viewRect, f, arg, t);
        }
    }

    /**
     * Applies an action to the graphics of the visible rows that lie inside
     * a rectangle.
     */
    @Override
    public void mapInside(IlvRect userRect, IlvRect viewRect, IlvApplyObject f, Object arg,
                          IlvTransformer t) {
        validateRows();
        for (IlvGanttRow row : new ArrayList<>(visibleRows)) {
            row.applyToInside(userRect, viewRect, f, arg, t);
        }
    }

    /**
     * Stacks the visible rows and lays out those whose layout is not valid,
     * so that the boxes of their graphics are right.
     */
    private void validateVisibleRows() {
        batchDepth++;
        try {
            validateRows();
            for (IlvGanttRow row : new ArrayList<>(visibleRows)) {
                row.validateLayout();
            }
            validateRows();
        } finally {
            batchDepth--;
        }
    }

    /**
     * Called when rows were added, removed, shown, hidden or resized.
     */
    public void rowStructureChanged() {
        pendingRowUpdate = true;
        requestRedraw();
    }

    /**
     * Called when a row must be drawn again.
     * @param row the row
     */
    public void rowInvalidated(IlvGanttRow row) {
        requestRedraw();
    }

    private void requestRedraw() {
        if (batchDepth > 0) {
            redrawPending = true;
            return;
        }
        redrawPending = false;
        IlvManager manager = getManager();
        if (manager != null) {
            manager.reDraw();
        }
    }

    // ---------------------------------------------------------------------
    // Batches and transactions

    /**
     * Starts a batch of row changes: the layer is redrawn once, when the
     * outermost batch ends.
     * @param invalidate whether the layer must be redrawn at the end
     */
    public void startBatch(boolean invalidate) {
        batchDepth++;
        if (invalidate) {
            redrawPending = true;
        }
    }

    /**
     * Ends a batch started with {@link #startBatch}.
     */
    public void endBatch() {
        if (batchDepth == 0) {
            throw new IllegalStateException("endBatch without startBatch");
        }
        batchDepth--;
        if (batchDepth == 0) {
            validateVisibleRows();
            if (redrawPending) {
                requestRedraw();
            }
        }
    }

    /**
     * Starts a transaction of row changes; same as a batch.
     * @param invalidate whether the layer must be redrawn at the end
     */
    public void beginTransaction(boolean invalidate) {
        startBatch(invalidate);
    }

    /**
     * Ends a transaction started with {@link #beginTransaction}.
     */
    public void endTransaction() {
        endBatch();
    }
}
