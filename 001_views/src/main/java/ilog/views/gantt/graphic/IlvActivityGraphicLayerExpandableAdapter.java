/*
 * Keeps an IlvActivityGraphicLayer in step with the visible rows of a Gantt configuration whose
 * rows are activities. Each visible hierarchy node gets an IlvGanttRow holding one activity
 * graphic, and that node is later used as the row identifier to find the row again.
 * setExpandableGanttConfigurationImpl attaches the adapter: it fills the layer from the root row's
 * visible rows, registers this object as activity listener on the model and registers an inner
 * hierarchy listener on the configuration. Row events from the configuration (insert, remove,
 * expand, collapse, move, height, root visibility) then become inserting, hiding, showing or
 * removing layer rows, mostly inside a layer transaction. Hierarchy events refresh the movability,
 * editability and renderer of activities that gain their first child or lose their last one.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvCacheManager;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This class adapts the {@link IlvActivityGraphicLayer} to the {@link ilog.views.gantt.IlvVerticalExpandable} 
 * interface and ensures that the {@link IlvActivityGraphicLayer} is always up to date with the visible 
 * rows of the {@link ilog.views.gantt.IlvGanttModel} when its collapsed state change.
 */
class IlvActivityGraphicLayerExpandableAdapter implements IlvVerticalExpandable, ActivityListener
{
    /**
     * Set once by the constructor and read for the parent-activity and milestone flags, the
     * renderer factory and the constraint adapter lookup.
     */
    private IlvGanttSheet ganttSheet;
    /**
     * Stays null until setExpandableGanttConfigurationImpl is called; isVisible,
     * visibleRowsIterator and getRootRow dereference it without a null check, so they need an
     * attached configuration.
     */
    private IlvGanttConfiguration ganttConfiguration;
    protected IlvActivityGraphicLayer activityGraphicLayer;

    /**
     * One instance per adapter, so the object that was added to a configuration is the same one
     * removed from it when the configuration is replaced.
     */
    private ActivityHierarchyListener hierarchyListener = new ActivityHierarchyAdapter();

    /**
     * Constructor.
     * 
     * @param ganttSheet The ganttSheet
     * @param activityGraphicLayer The activityGraphicLayer
     */
    public IlvActivityGraphicLayerExpandableAdapter(IlvGanttSheet ganttSheet, IlvActivityGraphicLayer activityGraphicLayer)
    {
        // Throws IllegalArgumentException when the sheet and the layer report different managers;
        // no configuration is set here, so the layer gets no rows until
        // setExpandableGanttConfigurationImpl runs.
        if(ganttSheet.getManager() != activityGraphicLayer.getManager())
            throw new IllegalArgumentException("Gantt sheet and layer must belong to same manager");

        this.ganttSheet = ganttSheet;
        this.activityGraphicLayer = activityGraphicLayer;
    }

    protected final IlvGanttConfiguration getGanttConfiguration()
    {
        return ganttConfiguration;
    }

    protected final IlvGanttModel getGanttModel()
    {
        IlvGanttConfiguration configuration = getGanttConfiguration();
        // Returns null instead of failing when no configuration is attached, which lets
        // attachModel and detachModel return early for a missing model.
        return configuration == null ? null : configuration.getGanttModel();
    }

    protected final IlvCacheManager getCacheManager()
    {
        IlvGanttConfiguration configuration = getGanttConfiguration();
        return configuration == null ? null : configuration.getCacheManager();
    }

    protected final IlvGanttSheet getGanttSheet()
    {
        return ganttSheet;
    }

    protected final IlvActivityGraphicLayer getActivityGraphicLayer()
    {
        return activityGraphicLayer;
    }

    protected final IlvManager getManager()
    {
        return getActivityGraphicLayer().getManager();
    }

    protected boolean isVisible(IlvHierarchyNode row)
    {
        return getGanttConfiguration().isRowVisible(row);
    }

    protected final Iterator visibleRowsIterator(IlvHierarchyNode row)
    {
        return getGanttConfiguration().visibleRowsIterator(row);
    }

    private IlvHierarchyNode getRootRow()
    {
        return getGanttConfiguration().getRootRow();
    }

    /**
     * Returning false makes hideRow keep hidden rows in the layer, so a later expand or move can
     * show the same IlvGanttRow again with its graphics instead of building new ones.
     */
    protected final boolean getFlushHiddenRows()
    {
        return false;
    }

    @Override
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) 
    {
        // if we were attached to a model
        if(this.ganttConfiguration != null)
        {
            // detach
            this.ganttConfiguration.removeListener(hierarchyListener);
            // The old model must be detached before the field is reassigned, because getGanttModel
            // reads the model through the current configuration; detaching also removes every row
            // from the layer.
            detachModel(getGanttModel());
        }

        this.ganttConfiguration = ganttConfiguration;

        // if we're now attached to a model
        if(this.ganttConfiguration != null)
        {
            // attach
            attachModel(getGanttModel());
            // Attaching the model inserts a row for each visible node below the root, at indices
            // 0, 1, 2 and so on, before the hierarchy listener is registered.
            this.ganttConfiguration.addActivityHierarchyListener(hierarchyListener);
        }
    }

    /**
     * Moves the displayed rows from the old gantt model to the new one.
     * @param event The event
     */
    @Override
    public void ganttModelChanged(GanttModelChangedEvent event)
    {
        // Events whose isChangedEvent is false are ignored; for the others the layer is emptied
        // for the old model and refilled from the new one.
        if(!event.isChangedEvent())
            return; // nothing to do for source change !

        detachModel(event.getOldGanttModel());
        attachModel(event.getNewGanttModel());
    }

    /**
     * Force the system to validate all rows.
     */
    @Override
    public void validateRowHeights()
    {
        // Nothing to do
    }

    /**
     * Handles inserted rows event.
     * @param event The event
     */
    @Override
    public void rowsInserted(RowsInsertedEvent event)
    {
        // The transaction groups all row insertions; endTransaction runs in finally, so it still
        // closes if an insertion throws, for example for a node that is not an IlvActivity.
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        ganttSheet.beginTransaction(true);
        try
        {
            insertRowsFromEvent(event);
        }
        finally
        {
            ganttSheet.endTransaction();
        }
    }

    private boolean insertRowsFromEvent(RowsInsertedEvent event)
    {
        boolean somethingAdded = false;
        int row = 0;
        // special case where the root is not displayed.
        if(event.getParent() == null)
        { // inserted rows are at root !
            // With no parent, the whole visible tree is inserted again from the root at
            // consecutive indices 0, 1, 2 and so on, and the result is true only if at least one
            // node was inserted.
            IlvHierarchyNode rootRow = getRootRow();
            if(rootRow == null)
                return false; // no root row
            Iterator iter = visibleRowsIterator(rootRow);
            for(; iter.hasNext(); row++)
            {
                insertRowAt((IlvHierarchyNode)iter.next(), row);
            }
            somethingAdded = row > 0;
        }
        else
        {
            // only the visible inserted rows are of interest
            int itemCount = event.getVisibleNodeCount();
            if(itemCount <= 0)
                return false; // no new rows !
            somethingAdded = true;

            // Only the visible part of the insertion matters: rows[i] is the layer index for
            // childRows[i], so visible rows {4, 5} put the two nodes at indices 4 and 5 in that
            // order.
            int[] rows = event.getVisibleRows();
            IlvHierarchyNode[] childRows = event.getVisibleNodes();
            for(int i=0; i<itemCount; i++)
            {
                // now insert the row
                insertRowAt(childRows[i], rows[i]);    // insert a row into the chart
            }
        }
        return somethingAdded;
    }

    /**
     * Handles Removed rows event.
     * @param event The event
     */
    @Override
    public void rowsRemoved(RowsRemovedEvent event)
    {
        // A null parent means every row is gone, so the layer is cleared without opening a
        // transaction.
        if(event.getParent() == null)
        {
            // remove everything.
            getActivityGraphicLayer().removeAllGanttRows();
        }
        else
        {
            IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
            ganttSheet.beginTransaction(true);
            try
            {
                // For each removed child, removeStaleRows scans every layer row and drops those
                // whose identifier the model no longer contains, hidden rows included.
                IlvHierarchyNode[] children = event.getChildren();
                for(IlvHierarchyNode child : children)
                    removeStaleRows(child);
            }
            finally
            {
                ganttSheet.endTransaction();
            }
        }
    }

    /**
     * Handles expanded row event.
     * @param event The event
     */
    @Override
    public void rowExpanded(RowExpandedEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        ganttSheet.beginTransaction(true);
        try
        {
            rowExpandedImpl(event);
        }
        finally
        {
            ganttSheet.endTransaction();
        }
    }

    /**
     * The real event implementation of {@link #rowExpanded(RowExpandedEvent)}.
     * This method is called within a transaction.
     * @param event The event
     */
    public void rowExpandedImpl(RowExpandedEvent event)
    {
        IlvHierarchyNode[] rows = event.getVisibleNodes();

        // Revealed nodes take consecutive indices from the first visible row: with first row 5 and
        // three nodes they go to 5, 6 and 7, each shown again if its row was hidden or inserted if
        // it never had one.
        int row = event.getFirstVisibleRow();

        for(IlvHierarchyNode childRow: rows)
        {
            int rowIndex = row++;
            showOrInsertRow(childRow, rowIndex);
        }
    }

    /**
     * Handles collapsed row event.
     * @param event The event
     */
    @Override
    public void rowCollapsed(RowCollapsedEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        ganttSheet.beginTransaction(true);
        try
        {
            hideCollapsedRows(event);
        }
        finally
        {
            ganttSheet.endTransaction();
        }
    }

    private void hideCollapsedRows(RowCollapsedEvent event)
    {
        // Collapsed descendants are hidden, not removed, so expanding the row again can reuse
        // their gantt rows.
        IlvHierarchyNode[] rows = event.getHiddenNodes();
        for(IlvHierarchyNode childRow : rows)
        {
            hideRow(childRow);   // hide a row from the chart
        }
    }

    /**
     * Handles move row event.
     * @param event The event
     */
    @Override
    public void rowMoved(RowMovedEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        ganttSheet.beginTransaction(true);
        try
        {
            moveRows(event);
        }
        finally
        {
            ganttSheet.endTransaction();
        }
    }

    private void moveRows(RowMovedEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();

        IlvHierarchyNode[] oldVisibleRows = event.getOldVisibleNodes();
        IlvHierarchyNode[] newVisibleRows = event.getNewVisibleNodes();

        // The set ends up holding the nodes that were visible before the move but not after it;
        // for old {A, B} and new {B, C} it holds {A}.
        HashSet<IlvHierarchyNode> toKeepRows = new HashSet<IlvHierarchyNode>(oldVisibleRows.length+1);
        for(IlvHierarchyNode visibleRow : oldVisibleRows)
            toKeepRows.add(visibleRow);
        for(IlvHierarchyNode visibleRow : newVisibleRows)
            toKeepRows.remove(visibleRow);

        // Hide all rows that were visible & now are not or need to move
        for(IlvHierarchyNode row : oldVisibleRows)
        {
            // Nodes leaving the view go through hideRow, which also calls notifyHidden; nodes that
            // stay visible are only hidden so showOrInsertRow can put them back at their new
            // index, since it throws for a row that is still visible.
            if(toKeepRows.contains(row))
            {
                hideRow(row);
            }
            else
            {
                IlvGanttRow r = ganttSheet.getGanttRowByIdentifier(row);
                if(r != null)
                    ganttSheet.hideGanttRow(r);
            }
        }

        // Show or insert all new visible rows
        int dstRow = event.getNewRowRange().getFirst();
        // New visible nodes fill consecutive indices from the start of the new row range; in the
        // example B is shown at the first index and C, which has no row yet, is inserted after it.
        for(IlvHierarchyNode row : newVisibleRows)
        {
            showOrInsertRow(row, dstRow);
            dstRow++;   // increase destination row
        }
    }

    /**
     * Handles a row height change event.
     * @param chartEvent The event
     */
    @Override
    public void rowHeightChanged(RowHeightChangedEvent chartEvent)
    {
        IlvHierarchyNode row = chartEvent.getRow();
        int height = chartEvent.getNewRowHeight();
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        // A null row means the new height applies to every row; otherwise only the matching row
        // changes, and a node with no row in the layer is ignored. No transaction is opened here.
        if(row == null)
        {
            // change all rows.
            ganttSheet.setRowHeight(height);
        }
        else
        {
            IlvGanttRow rowObject = ganttSheet.getGanttRowByIdentifier(row);
            if(rowObject != null)
                ganttSheet.setGanttRowHeight(rowObject, height);
        }
    }

    @Override
    public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent event)
    {
        IlvHierarchyNode rootRow = getRootRow();
        if(rootRow == null)
            return;

        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        ganttSheet.beginTransaction(true);
        try
        {
            if(event.getNewRootVisible())
            {
                // The root row is placed at index 0, above all other rows.
                showOrInsertRow(rootRow, 0);
            }
            else
            {
                hideRow(rootRow);
            }
        }
        finally
        {
            ganttSheet.endTransaction();
        }
    }

    protected void insertRowAt(IlvHierarchyNode row, int newRowIndex)
    {
        // Only activity nodes are accepted; any other node type throws before a row is created.
        if(!(row instanceof IlvActivity))
            throw new IllegalArgumentException("IlvActivity expected: " + row);

        IlvGanttRow newRow = new IlvGanttRow(row);
        // Row height is taken per node from the configuration before the row is inserted; the
        // activity graphic and its constraint graphics are added afterwards.
        newRow.setHeight(getGanttConfiguration().getRowHeight(row));
        getActivityGraphicLayer().insertGanttRow(newRow, newRowIndex);
        attachGraphicToRow((IlvActivity)row, newRow);
    }

    void showOrInsertRow(IlvHierarchyNode row, int rowIndex)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        assert(ganttSheet != null);

        IlvGanttRow ganttRow = ganttSheet.getGanttRowByIdentifier(row);
        if(ganttRow == null)
        {
            insertRowAt(row, rowIndex);
        }
        else
        {
            // An existing row must already be hidden; if it is still visible, an
            // IllegalStateException is thrown instead of showing it twice.
            if(ganttRow.isVisible())
                throw new IllegalStateException("Gantt row is already visible");
            ganttSheet.showGanttRow(ganttRow, rowIndex);
        }
    }

    void hideRow(IlvHierarchyNode row)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        assert(ganttSheet != null);

        // Nodes that never got a row in the layer are skipped silently.
        IlvGanttRow ganttRow = ganttSheet.getGanttRowByIdentifier(row);
        if(ganttRow == null)
            return; // row is not in sheet

        if(getFlushHiddenRows())
        {
            ganttSheet.removeGanttRow(ganttRow);
        }
        else
        {
            ganttSheet.hideGanttRow(ganttRow);
            ganttRow.notifyHidden();
        }
    }

    private void attachGraphicToRow(IlvActivity activity, IlvGanttRow ganttRow)
    {
        // add necessary graphics
        IlvActivityGraphic graphic = createActivityGraphic(activity);
        ganttRow.addActivityGraphic(graphic);

        // The manager is read from the graphic's bag after the graphic is added to the row; when
        // the bag is null, the movable and editable flags are left untouched.
        IlvManager manager = (IlvManager)graphic.getGraphicBag();

        if(manager != null)
        {
            // Activities with children count as parents: they become non-movable or non-editable
            // when the sheet disallows moving or editing parent activities.
            int activityChildCount = getGanttModel().getChildActivityCount(activity);

            if(activityChildCount > 0)
            {
                if(!getGanttSheet().isParentActivityMovable())
                    manager.setMovable(graphic, false);
                if(!getGanttSheet().isParentActivityEditable())
                    manager.setEditable(graphic, false);
            }
            // An activity whose start time equals its end time is a milestone; it becomes
            // non-editable when milestone conversion is not allowed.
            if(!getGanttSheet().isMilestoneConversionAllowed() && activity.getStartTime().equals(activity.getEndTime()))
                manager.setEditable(graphic, false);
        }

        checkConstraints(graphic);
    }

    /**
     * Add constraint graphics attached to a new activity graphic.
     */
    protected void checkConstraints(IlvActivityGraphic g)
    {
        // Without a constraint adapter on the sheet, no constraint graphics are added.
        IlvConstraintGraphicLayerExpandableAdapter vg =
            getGanttSheet().getConstraintGraphicLayerAdapter();
        if(vg == null)
            return;

        vg.addConstraintGraphics(g);
    }

    private boolean removeStaleRows(IlvHierarchyNode rootRow)
    {
        // remove all rows that are not in the gantt model anymore !

        IlvActivityGraphicLayer activityGraphicLayer = getActivityGraphicLayer();

        boolean somethingRemoved = false;

        IlvGanttModel model = getGanttModel();

        // Rows to drop are collected first and removed in a second pass, so the layer's rows are
        // not changed while ganttRowsIterator walks them.
        ArrayList<IlvGanttRow> rowsToRemove = new ArrayList<IlvGanttRow>();
        Iterator rowsIt = activityGraphicLayer.ganttRowsIterator();
        for(; rowsIt.hasNext();)
        {
            IlvGanttRow row = (IlvGanttRow)rowsIt.next();
            if(!model.contains((IlvHierarchyNode)row.getIdentifier()))
            {
                // The result is true only if at least one removed row was visible; hidden stale
                // rows are removed too but do not count.
                somethingRemoved = somethingRemoved || row.isVisible();
                rowsToRemove.add(row);
            }
        }

        // When called from rowsRemoved, this transaction nests inside the one opened there.
        activityGraphicLayer.beginTransaction(true);
        try
        {
            for(IlvGanttRow row : rowsToRemove)
                activityGraphicLayer.removeGanttRow(row);
        }
        finally
        {
            activityGraphicLayer.endTransaction();
        }

        return somethingRemoved;
    }

    private IlvActivityGraphic createActivityGraphic(IlvActivity activity)
    {
        IlvActivityRendererFactory rf = getGanttSheet().getActivityRendererFactory();

        // Each activity graphic gets its own renderer, created by the sheet's factory for that
        // activity.
        return new IlvActivityGraphic(activity, rf.createActivityRenderer(activity));
    }

    private void attachModel(IlvGanttModel model)
    {
        if(model == null)
            return;
        // The activity listener is registered before the root-row check, so activity events still
        // reach this adapter even when there is no root row.
        model.addActivityListener(this);

        IlvHierarchyNode rootRow = getRootRow();
        if(rootRow == null)
            return;

        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();

        // for row type 1, use a simple layout while the rows are inserted
        IlvActivityLayout layout = null;
        // For row type 1 the current layout is swapped for an IlvActivitySimpleLayout while rows
        // are inserted and restored in finally, even if insertion throws; no swap happens when the
        // layout's class is exactly IlvActivitySimpleLayout.
        if (getGanttConfiguration().getRowType() == 1)
        {
            layout = ganttSheet.getActivityLayout();
            if (layout.getClass() == IlvActivitySimpleLayout.class)
                layout = null;
        }

        ganttSheet.beginTransaction(true);
        try
        {
            if (layout != null)
                ganttSheet.setActivityLayout(new IlvActivitySimpleLayout());
            int row = 0;
            for(Iterator iter = visibleRowsIterator(rootRow); iter.hasNext(); row++)
            {
                insertRowAt((IlvHierarchyNode)iter.next(), row);
            }
        }
        finally
        {
            if (layout != null)
                ganttSheet.setActivityLayout(layout);
            ganttSheet.endTransaction();
        }
    }

    private void detachModel(IlvGanttModel model)
    {
        if(model == null)
            return;
        model.removeActivityListener(this);

        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        // The activity listener is removed first, then every row of the layer is removed, visible
        // or hidden.
        ganttSheet.removeAllGanttRows();
    }

    @Override
    public void activityChanged(ActivityEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        // Rows are identified by their hierarchy node, so the activity itself is the lookup key;
        // activities that never got a row are ignored.
        IlvGanttRow ganttRow = ganttSheet.getGanttRowByIdentifier(event.getActivity());
        if(ganttRow != null)
            ganttRow.handleActivityEvent(event);
    }

    // -------------------------------------------------------------------------- //

    class ActivityHierarchyAdapter implements ActivityHierarchyListener
    {
        @Override
        public void activitiesInserted(ActivitiesInsertedEvent event)
        {
            // Insertions that report no parent activity need no update. When the parent's child
            // count equals the number of inserted indices, for example 2 inserted and a count of
            // 2, it had no children before and has just become a parent.
            IlvActivity parent = event.getActivity();
            if(parent == null)
                return;

            // had children before -> nothing to do
            if(getGanttModel().getChildActivityCount(parent) != event.getChildIndices().length)
                return;

            // no children before -> update mobility & renderer
            updateParentGraphics(parent);
        }

        @Override
        public void activitiesRemoved(ActivitiesRemovedEvent event)
        {
            // Only a parent left with zero children has just turned into a plain activity and
            // needs its graphics updated.
            IlvActivity parent = event.getActivity();
            if(parent == null)
                return;

            // still has children -> nothing to do
            if(getGanttModel().getChildActivityCount(parent) != 0)
                return;

            // no more children -> update mobility & renderer
            updateParentGraphics(parent);
        }

        @Override
        public void activityMoved(ActivityMovedEvent event)
        {
            // The old parent is updated once it has no children left, and the new parent only when
            // the moved activity is its single child, meaning it has just become a parent.
            IlvActivity oldParent = event.getOldParent();
            if(oldParent != null && getGanttModel().getChildActivityCount(oldParent) == 0)
                updateParentGraphics(oldParent);

            IlvActivity newParent = event.getNewParent();
            if(newParent != null && getGanttModel().getChildActivityCount(newParent) == 1)
                updateParentGraphics(newParent);
        }

        void updateParentGraphics(IlvActivity parent)
        {
            List<IlvActivityGraphic> graphics = getActivityGraphicLayer().getActivityGraphics(parent);
            // Activities with no graphics in the layer are skipped.
            if(graphics.isEmpty())
                return;

            IlvManager mgr = getManager();
            if(mgr != null)
            {
                // A graphic is movable or editable when the sheet allows that for parents or when
                // the activity has no children; flags are written only when they differ from the
                // current ones.
                boolean isMovable = getGanttSheet().isParentActivityMovable() || getGanttModel().getChildActivityCount(parent) == 0;
                boolean isEditable = getGanttSheet().isParentActivityEditable() || getGanttModel().getChildActivityCount(parent) == 0;

                for(IlvActivityGraphic activityGraphic : graphics)
                {
                    if(mgr.isMovable(activityGraphic) != isMovable)
                        mgr.setMovable(activityGraphic, isMovable);
                    if(mgr.isEditable(activityGraphic) != isEditable)
                        mgr.setEditable(activityGraphic, isEditable);
                }
            }

            // When the sheet asks for it, one new renderer is created by the factory and set on
            // every graphic of the activity.
            if(ganttSheet.isRefreshParentActivityRenderer())
            {
                IlvActivityRenderer renderer = ganttSheet.getActivityRendererFactory().createActivityRenderer(parent);
                for(IlvActivityGraphic activityGraphic : graphics)
                    activityGraphic.setActivityRenderer(renderer);
            }
        }
    }
}
