package ilog.views.gantt;

import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.IlvHierarchyNodeChildEvent;
import ilog.views.gantt.event.IlvHierarchyNodeMovedEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.gantt.event.VerticalExpansionListener2;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerSet;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The vertical model behind a configuration: which rows are displayed (held by
 * its expansion master), their heights and positions, and the vertical
 * scrolling of the components that display them.
 * <p>
 * It turns the hierarchy events of the Gantt model into calls on the
 * expansion master, and passes the row events of the master to the vertical
 * expandables and the expansion listeners. After each change, the maximum
 * vertical position is the total height of the rows, or the extent if that is
 * larger.
 */
public class IlvVerticalDisplayController {

    private final int rowType;
    private IlvGanttConfiguration configuration;
    private IlvVerticalExpansionMaster master;
    private final IlvVerticalScrollController scrollController = new IlvVerticalScrollController();
    private final List<IlvVerticalExpandable> expandables = new ArrayList<IlvVerticalExpandable>();
    private final IlvEventListenerCollection<VerticalExpansionListener> expansionListeners =
        new IlvEventListenerSet<VerticalExpansionListener>();
    private final ModelHandler modelHandler = new ModelHandler();

    private int rowHeight = IlvGanttConfiguration.DEFAULT_ROW_HEIGHT;
    private final Map<IlvHierarchyNode, Integer> rowHeights = new HashMap<IlvHierarchyNode, Integer>();
    // rowTops[i] is the y of row i, rowTops[count] the total height; null when out of date
    private int[] rowTops;

    /**
     * Creates a controller.
     * @param rowType {@link IlvGanttConfiguration#ACTIVITY_ROWS} or
     * {@link IlvGanttConfiguration#RESOURCE_ROWS}.
     */
    public IlvVerticalDisplayController(int rowType) {
        this.rowType = rowType;
    }

    /**
     * Attaches the controller to its configuration: it listens to the changes
     * of the Gantt model and of the activity or resource tree, depending on
     * the row type. The configuration must not hold other Gantt model
     * listeners yet, so that the rows are updated before they are read.
     */
    void setGanttConfigurationImpl(IlvGanttConfiguration configuration) {
        if (this.configuration != null) {
            this.configuration.removeGanttModelListener(modelHandler);
            this.configuration.removeListener(modelHandler);
        }
        this.configuration = configuration;
        if (configuration != null) {
            configuration.addGanttModelListener(modelHandler);
            if (rowType == IlvGanttConfiguration.ACTIVITY_ROWS)
                configuration.addActivityHierarchyListener(modelHandler);
            else
                configuration.addResourceHierarchyListener(modelHandler);
        }
    }

    /**
     * Sets the expansion master that holds the displayed rows.
     */
    void setVerticalExpansionMaster(IlvVerticalExpansionMaster master) {
        if (this.master != null)
            this.master.setExpansionMasterGanttConfigurationImpl(null);
        this.master = master;
        rowTops = null;
        if (master != null)
            master.setExpansionMasterGanttConfigurationImpl(configuration);
    }

    // ------------------------------------------------------------
    // Rows
    // ------------------------------------------------------------

    /**
     * Returns the row type.
     */
    public int getRowType() {
        return rowType;
    }

    /**
     * Returns the root activity or the root resource of the Gantt model,
     * depending on the row type, or <code>null</code> without a model.
     */
    public IlvHierarchyNode getRootDataNode() {
        IlvGanttModel model = getGanttModel();
        if (model == null)
            return null;
        return rowType == IlvGanttConfiguration.ACTIVITY_ROWS ? model.getRootActivity() : model.getRootResource();
    }

    private IlvGanttModel getGanttModel() {
        return configuration == null ? null : configuration.getGanttModel();
    }

    /**
     * Tells whether a row is expanded.
     */
    public boolean isExpanded(IlvHierarchyNode node) {
        return master.isExpanded(node);
    }

    /**
     * Expands a row, and its collapsed ancestors.
     */
    public void expandNode(IlvHierarchyNode node) {
        master.rowExpanded(node);
    }

    /**
     * Collapses a row.
     */
    public void collapseNode(IlvHierarchyNode node) {
        master.rowCollapsed(node);
    }

    /**
     * Returns the first displayed row.
     */
    public IlvHierarchyNode getFirstNode() {
        return master.getFirstVisibleRow();
    }

    /**
     * Tells whether the root row is displayed.
     */
    public boolean isRootNodeVisible() {
        return master.isRootRowVisible();
    }

    /**
     * Shows or hides the root row.
     */
    public void setRootNodeVisible(boolean visible) {
        master.setRootRowVisible(visible);
    }

    /**
     * Returns the index of a displayed row, -1 if it is not displayed.
     */
    public int getRowForNode(IlvHierarchyNode node) {
        return master.getRowIndex(node);
    }

    /**
     * Returns the displayed row at an index, or <code>null</code>.
     */
    public IlvHierarchyNode getNodeForRow(int row) {
        return master.getRow(row);
    }

    /**
     * Returns the number of displayed rows.
     */
    public int getRowCount() {
        return master.getRowCount();
    }

    /**
     * Tells whether a row is displayed.
     */
    public boolean isVisible(IlvHierarchyNode node) {
        return master.isVisible(node);
    }

    /**
     * Returns the displayed rows of the subtree of a row, in display order:
     * the row itself if it is displayed, then its displayed descendants.
     */
    public Iterator<IlvHierarchyNode> visibleNodesIterator(final IlvHierarchyNode root) {
        if (root == null || master.getRowCount() == 0)
            return IlvCollections.emptyIterator();
        int first = master.getRowIndex(root);
        if (first < 0) {
            // a hidden root row: its subtree is displayed from the first row
            if (root != getRootDataNode() || master.isRootRowVisible())
                return IlvCollections.emptyIterator();
            first = 0;
        }
        final int start = first;
        return new Iterator<IlvHierarchyNode>() {
            private int row = start;

            public boolean hasNext() {
                IlvHierarchyNode node = master.getRow(row);
                return node != null && (node == root || IlvGanttModelUtil.isDescendant(getGanttModel(), root, node));
            }

            public IlvHierarchyNode next() {
                if (!hasNext())
                    throw new NoSuchElementException();
                return master.getRow(row++);
            }

            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * Returns all displayed rows, in display order.
     */
    public Iterator<IlvHierarchyNode> visibleNodesIterator() {
        return visibleNodesIterator(getRootDataNode());
    }

    /**
     * Expands the ancestors of a row so that it is displayed.
     */
    public void makeVisible(IlvHierarchyNode node) {
        IlvGanttModel model = getGanttModel();
        IlvHierarchyNode parent = model == null ? null : model.getParent(node);
        if (parent != null && !master.isVisible(node))
            master.rowExpanded(parent);
    }

    /**
     * Makes a row displayed and scrolls so that it is in the visible range.
     */
    public void makeDisplayed(IlvHierarchyNode node) {
        makeVisible(node);
        Rectangle bounds = getNodeBounds(node);
        if (bounds == null)
            return;
        int position = getPosition();
        int extent = getExtent();
        if (bounds.y < position)
            setPosition(bounds.y);
        else if (bounds.y + bounds.height > position + extent)
            setPosition(Math.max(0, Math.min(bounds.y + bounds.height - extent, getMaxPosition() - extent)));
    }

    // ------------------------------------------------------------
    // Row heights and geometry
    // ------------------------------------------------------------

    /**
     * Asks the vertical expandables to compute their row heights again.
     */
    public void validateRowHeights() {
        for (IlvVerticalExpandable expandable : new ArrayList<IlvVerticalExpandable>(expandables))
            expandable.validateRowHeights();
    }

    /**
     * Tells whether all rows have the default height.
     */
    public boolean isFixedRowHeight() {
        return rowHeights.isEmpty();
    }

    /**
     * Returns the default row height.
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * Returns the height of a row.
     */
    public int getRowHeight(IlvHierarchyNode node) {
        Integer height = rowHeights.get(node);
        return height == null ? rowHeight : height.intValue();
    }

    /**
     * Sets the default row height; the rows given their own height keep it.
     */
    public void setRowHeight(int height) {
        if (height == rowHeight)
            return;
        rowHeight = height;
        fireRowHeightChanged(new RowHeightChangedEvent(configuration, null, height));
    }

    /**
     * Sets the height of a row.
     */
    public void setRowHeight(IlvHierarchyNode node, int height) {
        if (height == getRowHeight(node))
            return;
        rowHeights.put(node, Integer.valueOf(height));
        fireRowHeightChanged(new RowHeightChangedEvent(configuration, node, height));
    }

    private int[] getRowTops() {
        if (rowTops == null) {
            int count = master == null ? 0 : master.getRowCount();
            int[] tops = new int[count + 1];
            for (int i = 0; i < count; i++)
                tops[i + 1] = tops[i] + getRowHeight(master.getRow(i));
            rowTops = tops;
        }
        return rowTops;
    }

    private int getTotalHeight() {
        int[] tops = getRowTops();
        return tops[tops.length - 1];
    }

    /**
     * Returns the bounds of a displayed row (x and width are 0), or
     * <code>null</code> if the index is not that of a displayed row.
     */
    public Rectangle getRowBounds(int row) {
        int[] tops = getRowTops();
        if (row < 0 || row >= tops.length - 1)
            return null;
        return new Rectangle(0, tops[row], 0, tops[row + 1] - tops[row]);
    }

    /**
     * Returns the bounds of a displayed row, or <code>null</code>.
     */
    public Rectangle getNodeBounds(IlvHierarchyNode node) {
        return getRowBounds(getRowForNode(node));
    }

    /**
     * Returns the index of the row at a y position, -1 if there is none.
     */
    public int getRowAtPosition(int y) {
        int[] tops = getRowTops();
        int count = tops.length - 1;
        if (y < 0 || y >= tops[count])
            return -1;
        int low = 0;
        int high = count - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (tops[mid] <= y)
                low = mid;
            else
                high = mid - 1;
        }
        return low;
    }

    /**
     * Returns the row at a y position, or <code>null</code>.
     */
    public IlvHierarchyNode getNodeAtPosition(int y) {
        int row = getRowAtPosition(y);
        return row < 0 ? null : getNodeForRow(row);
    }

    /**
     * Returns the index of the row at a y position measured from the top of
     * the visible range, -1 if there is none.
     */
    public int getDisplayedRowAtPosition(int y) {
        return getRowAtPosition(y + getPosition());
    }

    /**
     * Returns the row at a y position measured from the top of the visible
     * range, or <code>null</code>.
     */
    public IlvHierarchyNode getDisplayedNodeAtPosition(int y) {
        int row = getDisplayedRowAtPosition(y);
        return row < 0 ? null : getNodeForRow(row);
    }

    /**
     * Computes the vertical position that scrolls by one row.
     * @param direction -1 to bring the top of the previous row (or of the
     * partly hidden first row) to the top, +1 to bring the next row to the top.
     * @return the position, between 0 and the maximum position minus the
     * extent.
     */
    public int computeScrollPosition(int direction) {
        int[] tops = getRowTops();
        int position = getPosition();
        int row = getRowAtPosition(position);
        int newPosition = position;
        if (row >= 0) {
            if (direction < 0)
                newPosition = (tops[row] == position && row > 0) ? tops[row - 1] : tops[row];
            else
                newPosition = tops[row + 1];
        }
        return Math.max(0, Math.min(newPosition, getMaxPosition() - getExtent()));
    }

    // ------------------------------------------------------------
    // Scrolling
    // ------------------------------------------------------------

    /**
     * Returns the maximum vertical position.
     */
    public int getMaxPosition() {
        return scrollController.getMaxVerticalPosition();
    }

    /**
     * Sets the maximum vertical position.
     */
    public void setMaxPosition(int max) {
        scrollController.setMaxVerticalPosition(max);
    }

    /**
     * Returns the vertical position.
     */
    public int getPosition() {
        return scrollController.getVerticalPosition();
    }

    /**
     * Sets the vertical position.
     */
    public void setPosition(int position) {
        scrollController.setVerticalPosition(position);
    }

    /**
     * Returns the vertical extent.
     */
    public int getExtent() {
        return scrollController.getVerticalExtent();
    }

    /**
     * Sets the vertical extent.
     */
    public void setExtent(int extent) {
        scrollController.setVerticalExtent(extent);
    }

    /**
     * Adds a vertical scrollable that scrolls with the rows.
     */
    public void addScrollable(IlvVerticalScrollable scrollable) {
        scrollController.addVerticalScrollable(scrollable);
        updateMaxPosition();
    }

    /**
     * Removes a vertical scrollable.
     */
    public void removeScrollable(IlvVerticalScrollable scrollable) {
        scrollController.removeVerticalScrollable(scrollable);
    }

    /**
     * Adds a vertical scroll listener.
     */
    public void addScrollListener(VerticalScrollListener listener) {
        scrollController.addVerticalScrollListener(listener);
    }

    /**
     * Removes a vertical scroll listener.
     */
    public void removeScrollListener(VerticalScrollListener listener) {
        scrollController.removeVerticalScrollListener(listener);
    }

    private void updateMaxPosition() {
        if (configuration == null)
            return;
        int extent = getExtent();
        int max = Math.max(getTotalHeight(), extent);
        if (getPosition() > max - extent)
            setPosition(max - extent);
        if (max != getMaxPosition())
            setMaxPosition(max);
    }

    // ------------------------------------------------------------
    // Expandables and listeners
    // ------------------------------------------------------------

    /**
     * Adds a component that displays the rows.
     */
    public void addExpandable(IlvVerticalExpandable expandable) {
        if (expandable == null || expandables.contains(expandable))
            return;
        expandables.add(expandable);
        expandable.setExpandableGanttConfigurationImpl(configuration);
    }

    /**
     * Removes a component that displays the rows.
     */
    public void removeExpandable(IlvVerticalExpandable expandable) {
        if (expandables.remove(expandable))
            expandable.setExpandableGanttConfigurationImpl(null);
    }

    /**
     * Adds a listener of the row events.
     */
    public void addExpansionListener(VerticalExpansionListener listener) {
        expansionListeners.addListener(listener);
    }

    /**
     * Removes a listener of the row events.
     */
    public void removeExpansionListener(VerticalExpansionListener listener) {
        expansionListeners.removeListener(listener);
    }

    private List<IlvVerticalExpandable> getExpandables() {
        return new ArrayList<IlvVerticalExpandable>(expandables);
    }

    private void rowsChanged() {
        rowTops = null;
        updateMaxPosition();
    }

    /**
     * Passes a Gantt model change, after the master has taken it, to the
     * expandables.
     */
    void fireGanttModelChanged(GanttModelChangedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.ganttModelChanged(event);
    }

    /**
     * Passes the insertion of rows to the expandables and listeners.
     */
    void fireNodesInserted(RowsInsertedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowsInserted(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowsInserted(event);
    }

    /**
     * Passes the removal of rows to the expandables and listeners.
     */
    void fireNodesRemoved(RowsRemovedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowsRemoved(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowsRemoved(event);
    }

    /**
     * Passes the move of a row to the expandables and listeners.
     */
    void fireNodeMoved(RowMovedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowMoved(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowMoved(event);
    }

    /**
     * Passes the expansion of rows to the expandables and listeners.
     */
    void fireNodeExpanded(RowExpandedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowExpanded(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowExpanded(event);
    }

    /**
     * Passes the collapse of a row to the expandables and listeners.
     */
    void fireNodeCollapsed(RowCollapsedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowCollapsed(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowCollapsed(event);
    }

    private void fireRowHeightChanged(RowHeightChangedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rowHeightChanged(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();)
            it.next().rowHeightChanged(event);
    }

    /**
     * Passes the change of the root row visibility to the expandables and the
     * listeners that take it.
     */
    void fireRootRowVisibilityChanged(RootRowVisibilityChangedEvent event) {
        rowsChanged();
        for (IlvVerticalExpandable expandable : getExpandables())
            expandable.rootRowVisibilityChanged(event);
        for (Iterator<VerticalExpansionListener> it = expansionListeners.getListeners(); it.hasNext();) {
            VerticalExpansionListener listener = it.next();
            if (listener instanceof VerticalExpansionListener2)
                ((VerticalExpansionListener2) listener).rootRowVisibilityChanged(event);
        }
    }

    /**
     * Turns the Gantt model events into calls on the expansion master.
     */
    private class ModelHandler implements GanttModelListener, ActivityHierarchyListener, ResourceHierarchyListener {

        public void ganttModelChanged(GanttModelChangedEvent event) {
            if (event.isChangedEvent())
                rowHeights.clear();
            master.ganttModelChanged(event);
        }

        private void inserted(IlvHierarchyNodeChildEvent<?> event) {
            master.rowsInserted(event.getParent(), event.getChildNodes(), event.getChildIndices());
        }

        private void removed(IlvHierarchyNodeChildEvent<?> event) {
            IlvHierarchyNode[] children = event.getChildNodes();
            for (IlvHierarchyNode child : children)
                rowHeights.remove(child);
            master.rowsRemoved(event.getParent(), children, event.getChildIndices());
        }

        private void moved(IlvHierarchyNodeMovedEvent event) {
            master.rowMoved(event.getNode(), event.getOldParentNode(), event.getOldIndex(),
                            event.getNewParentNode(), event.getNewIndex());
        }

        public void activitiesInserted(ActivitiesInsertedEvent event) {
            inserted(event);
        }

        public void activitiesRemoved(ActivitiesRemovedEvent event) {
            removed(event);
        }

        public void activityMoved(ActivityMovedEvent event) {
            moved(event);
        }

        public void resourcesInserted(ResourcesInsertedEvent event) {
            inserted(event);
        }

        public void resourcesRemoved(ResourcesRemovedEvent event) {
            removed(event);
        }

        public void resourceMoved(ResourceMovedEvent event) {
            moved(event);
        }
    }
}
