/*
 * Keeps a flat list of the rows currently shown for a Gantt hierarchy, plus a RowState record per
 * loaded node (cached parent, lazily loaded children, row index, expanded flag), and updates both
 * in place as the model reports insertions, removals, moves, expansions and collapses. The insert,
 * remove, move, expand and collapse handlers change this state inside a synchronized block,
 * collect the affected nodes and row numbers, and fire the matching event through the
 * configuration's vertical display controller after the block. refresh rebuilds everything from
 * the configuration's root row, so nothing is listed until
 * setExpansionMasterGanttConfigurationImpl supplies a configuration. The inner preorder iterators
 * either walk only expanded states, which gives the visible rows in display order, or walk every
 * loaded state, which is what detaching a subtree needs.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPreorderIterator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class implements the IlvVerticalExpansionMaster interface.
 * It maintains the row tree expansion state.
 */
class IlvRowExpansionMaster
    implements IlvVerticalExpansionMaster
{
    /** Don't expand the parent node when a new child is inserted. */
    public static final int PRESERVE_NEW_PARENT = 1 << 0;
    /** Always expand the parent node when a new child is inserted. */
    public static final int EXPAND_NEW_PARENT = 1 << 1;
    /**
     * Has the same value as EXPAND_NEW_PARENT.
     */
    public static final int COLLAPSE_NEW_PARENT = 1 << 1;

    /** Keep the expansion state of a moved subtree. */
    public static final int PRESERVE_MOVE = 1 << 4;
    /** Collapse node that's being moved. */
    public static final int COLLAPSE_MOVE = 1 << 4 | 1 << 0;


    /**
     * Source of the model, the root row and the display controller; while it is null the structure
     * stays empty and every fire method returns without sending anything.
     */
    private IlvGanttConfiguration configuration;

    /**
     * Copied from the configuration in refresh; every child and parent query goes through it.
     */
    private IlvGanttModel ganttModel;

    /**
     * Holds states only for nodes that have been loaded: the root, plus children of nodes whose
     * child list was built by loadChildren, insertRow or addHiddenChild. A node absent from the
     * map counts as hidden and collapsed for the static helpers below.
     */
    private HashMap<IlvHierarchyNode, RowState> rowStates;

    /**
     * When false the root is not in visibleRows and has index -1, but it stays expanded so its
     * children occupy the top rows.
     */
    private boolean rootRowVisible = true;

    /**
     * insertChild compares this only with EXPAND_NEW_PARENT, and detachSubtree only with
     * PRESERVE_NEW_PARENT.
     */
    private int newParentExpandMode;

    /**
     * Only the value PRESERVE_MOVE makes rowMoved restore a moved subtree; any other value reports
     * the moved node alone.
     */
    private int moveExpandMode;

    // Linear index of rows
    private ArrayList<IlvHierarchyNode> visibleRows;

    /**
     * Defaults to expanding a parent that gets its first child and to keeping the expansion of
     * moved subtrees.
     */
    public IlvRowExpansionMaster() {
        this(EXPAND_NEW_PARENT, PRESERVE_MOVE);
    }

    public IlvRowExpansionMaster(final int newParentExpandMode,
                                 final int moveExpandMode) {
        this.setNewParentExpandMode(newParentExpandMode);
        this.setMoveExpandMode(moveExpandMode);

        // No configuration is set yet, so this only allocates the empty list and map.
        this.refresh();
    }

    // ------------------------------------------------------------
    // Visible Row Tree
    // ------------------------------------------------------------

    private synchronized void refresh() {
        // The list and map are replaced only when missing or non-empty, so an existing empty
        // instance is reused.
        if (this.visibleRows == null || !this.visibleRows.isEmpty())
            this.visibleRows = new ArrayList<IlvHierarchyNode>();
        if (this.rowStates == null || !this.rowStates.isEmpty())
            this.rowStates = new HashMap<IlvHierarchyNode, RowState>();
        // Without a configuration the model reference is dropped as well and no rows are built.
        if (this.configuration == null) {
            this.ganttModel = null;
            return;
        } else
            this.ganttModel = this.configuration.getGanttModel();

        IlvHierarchyNode rootRow = this.getRootRow();
        if (rootRow == null)
            return;
        RowState rootState;
        // A shown root sits at row 0 with index 0; a hidden root gets index -1 and its children
        // start at row 0.
        if (this.isRootRowVisible()) {
            this.visibleRows.add(rootRow);
            rootState = new RowState(rootRow, 0);
        } else {
            rootState = new RowState(rootRow);
        }
        this.rowStates.put(rootRow, rootState);
        // A childless root is just marked expanded, so the first child inserted later goes
        // straight under it in insertChild; otherwise expandNode loads and lists its children.
        if (!IlvGanttModelUtil.hasChildren(this.ganttModel, rootRow))
            rootState.expanded = true;
        else
            this.expandNode(rootRow);
    }

    /**
     * Very simple - Number of entries in visibleRows ArrayList
     */
    private int visibleRowCount() {
        return this.visibleRows.size();
    }

    /**
     * Any index outside 0 to count-1 yields null instead of an exception.
     */
    private IlvHierarchyNode rowAt(final int row) {
        if (row < 0 || row >= this.visibleRowCount())
            return null;
        return this.visibleRows.get(row);
    }

    private RowState getRowState(final IlvHierarchyNode node) {
        return this.rowStates.get(node);
    }

    /**
     * Visible means a non-negative row index; a missing state gives -1 and so counts as not
     * visible.
     */
    private static boolean hasIndex(final RowState rowState) {
        return getIndex(rowState) >= 0;
    }

    private static int getIndex(final RowState rowState) {
        return rowState == null ? -1 : rowState.index;
    }

    /**
     * A missing state counts as collapsed.
     */
    private static boolean isStateExpanded(final RowState rowState) {
        return rowState != null && rowState.expanded;
    }

    private boolean isNodeExpanded(final IlvHierarchyNode node) {
        return isStateExpanded(this.getRowState(node));
    }

    /**
     * Appends a row into the data structures maintained by
     * this class.
     *
     * @param parentState The state of the parent
     * @param child The new row to append
     * @param childIndex Index of child in parent
     * @param row Row index
     */
    private void insertRow(final RowState parentState,
                           final IlvHierarchyNode child,
                           final int childIndex,
                           final int row) {
        // The caller has already computed row; the node goes there and the parent's child list
        // gets it at childIndex.
        this.visibleRows.add(row, child);

        RowState childState = new RowState(child, row);
        this.rowStates.put(child, childState);
        childState.parent = parentState.node;

        if (parentState.children == null)
            parentState.children = new ArrayList<IlvHierarchyNode>();
        parentState.children.add(childIndex, child);

        // Propagate indexes
        int count = this.visibleRows.size();
        // Every row after the insertion point moved down by one, so their stored indexes are
        // renumbered to keep index equal to list position. Inserting at row 3 in a list of 10
        // renumbers rows 4 to 10.
        for (int i = row + 1; i < count; i++) {
            RowState state = this.getRowState(this.visibleRows.get(i));
            state.index = i;
        }
    }

    private void addHiddenChild(final RowState parentState,
                                final IlvHierarchyNode child,
                                final int childIndex) {
        // If the parent's children were never loaded nothing is recorded; loadChildren will later
        // build the whole list, this child included, from the model.
        if (parentState.children == null)
            return;

        RowState childState = new RowState(child);
        this.rowStates.put(child, childState);
        childState.parent = parentState.node;

        parentState.children.add(childIndex, child);
    }

    private void removeRows(final int rowCount,
                            final int row) {
        // Removing repeatedly at the same position deletes rowCount consecutive rows, because each
        // removal shifts the next row into that slot; the removed rows must therefore be
        // contiguous.
        for (int i = 1; i <= rowCount; i++)
            this.visibleRows.remove(row);

        // Indexes need to be set again
        int count = this.visibleRows.size();
        // Rows from the removal point on moved up, so their indexes are rewritten from their new
        // positions.
        for (int i = row; i < count; i++) {
            RowState state = this.getRowState(this.visibleRows.get(i));
            state.index = i;
        }
    }

    private void expandNode(final IlvHierarchyNode node) {
        RowState rowState = this.getRowState(node);
        // The node needs a state, must be collapsed, and must be either visible or the top node
        // with no parent.
        assert rowState != null && !rowState.expanded && (rowState.index >= 0 || rowState.parent == null);

        rowState.expanded = true;

        // Children start just below the node; a hidden top node has index -1 and no parent, so its
        // children start at row 0. A node at row 4 puts its first child at row 5.
        int firstRow = rowState.parent != null || rowState.index >= 0 ? rowState.index + 1 : 0;
        int lastRow = firstRow;

        // Set all children's index
        int childCount = this.ganttModel.getChildCount(node);
        ArrayList<IlvHierarchyNode> rows = new ArrayList<IlvHierarchyNode>(Math.max(10, childCount));
        // The iterator descends only through expanded states and loads child lists on demand, so
        // descendants that were left expanded reappear with their whole visible subtree, numbered
        // consecutively from firstRow.
        for (Iterator<IlvHierarchyNode> it = new VisibleChildrenIterator(node); it
                .hasNext();) {
            IlvHierarchyNode child = it.next();
            rows.add(child);
            this.getRowState(child).index = lastRow;
            lastRow++;
        }

        // Insert all children rows
        this.visibleRows.addAll(firstRow, rows);

        // Re-compute row index
        int count = this.visibleRows.size();
        for (int i = firstRow + rows.size(); i < count; i++) {
            RowState childState = this.getRowState(this.visibleRows.get(i));
            childState.index = i;
        }
    }

    /**
     * @return List of removed nodes.
     */
    private List<IlvHierarchyNode> collapseNode(final IlvHierarchyNode node) {
        // Callers reach this only for a visible, expanded node, so its index is valid and its
        // first child is at index + 1.
        RowState rowState = this.getRowState(node);
        int firstRow = rowState.index + 1;

        // Set all children's index to -1
        int childCount = this.ganttModel.getChildCount(node);
        ArrayList<IlvHierarchyNode> expanded = new ArrayList<IlvHierarchyNode>(Math.max(10, childCount));
        Iterator<IlvHierarchyNode> it = new VisibleChildrenIterator(node);
        // Every visible descendant, in row order, is collected and marked hidden; expanded is
        // cleared only at the end because the iterator descends only through expanded states.
        while (it.hasNext()) {
            IlvHierarchyNode child = it.next();
            expanded.add(child);
            this.getRowState(child).index = -1;
        }

        // Children of this node are no longer needed
        rowState.pruneChildren();

        // Delete all children rows
        int count = expanded.size();
        // The collected rows form one block right below the node, so removing that many times at
        // firstRow deletes exactly them.
        for (int i = 0; i < count; i++)
            this.visibleRows.remove(firstRow);

        // Re-compute row index
        count = this.visibleRows.size();
        for (int i = firstRow; i < count; i++) {
            RowState everyRowState = this.getRowState(this.visibleRows.get(i));
            everyRowState.index = i;
        }

        rowState.expanded = false;

        // The removed nodes become the row list of the collapse event.
        return expanded;
    }

    /**
     * Recursive function to calculate last visible row index given a node.
     */
    private int getLastVisibleIndex(final IlvHierarchyNode node) {
        // Follows the model's last child down through expanded nodes to the deepest visible
        // descendant and returns its row. If a sibling at row 5 is expanded with two leaf children
        // at rows 6 and 7, the result is 7 and a new next sibling goes to row 8.
        if (this.isNodeExpanded(node) && IlvGanttModelUtil.hasChildren(this.ganttModel, node))
            return this.getLastVisibleIndex(IlvGanttModelUtil.getLastChild(this.ganttModel, node));
        else
            return this.getRowIndex(node);
    }

    // ------------------------------------------------------------
    // IlvVerticalExpansionMaster implementation
    // ------------------------------------------------------------

    public int getNewParentExpandMode() {
        return this.newParentExpandMode;
    }

    public void setNewParentExpandMode(final int newParentExpandMode) {
        this.newParentExpandMode = newParentExpandMode;
    }

    public int getMoveExpandMode() {
        return this.moveExpandMode;
    }

    public void setMoveExpandMode(final int moveExpandMode) {
        this.moveExpandMode = moveExpandMode;
    }

    /**
     * Replacing the configuration rebuilds all state from scratch, so any expansion recorded
     * before is lost.
     */
    @Override
    public synchronized void setExpansionMasterGanttConfigurationImpl(
            final IlvGanttConfiguration configuration) {
        this.configuration = configuration;
        this.refresh(); // Refresh visible row tree
    }

    public IlvHierarchyNode getRootRow() {
        if (this.configuration == null)
            return null;
        return this.configuration.getRootRow();
    }

    /**
     * Returns the row that's highest in the visible rows.
     * Call to getFirstVisibleRow
     */
    @Override
    public synchronized IlvHierarchyNode getRootVisibleRow() {
        return this.getFirstVisibleRow();
    }

    /**
     * Get the row that is highest in the visible rows.
     */
    @Override
    public IlvHierarchyNode getFirstVisibleRow() {
        return this.getRow(0);
    }

    @Override
    public boolean isRootRowVisible() {
        return this.rootRowVisible;
    }

    @Override
    public void setRootRowVisible(final boolean visible) {
        // An unchanged value returns early, so no visibility event is fired.
        if (visible == this.rootRowVisible)
            return;

        IlvHierarchyNode root = this.getRootRow();
        if (root != null) {
            // The shown root goes to row 0; its index is set by the renumbering loop below.
            if (visible)
                this.visibleRows.add(0, root);
            else {
                // Make sure the children of the root stay shown
                this.rowExpanded(root);
                // Remove
                this.getRowState(root).index = -1;
                this.visibleRows.remove(0);
            }

            // Adding or removing row 0 shifts every other row by one, so the whole list is
            // renumbered.
            int count = this.visibleRows.size();
            for (int i = 0; i < count; i++)
                this.getRowState(this.visibleRows.get(i)).index = i;
        }

        this.rootRowVisible = visible;
        fireRootRowVisibilityChanged(this.rootRowVisible);
    }

    @Override
    public synchronized int getRowCount() {
        return this.visibleRowCount();
    }

    @Override
    public synchronized IlvHierarchyNode getRow(final int row) {
        return this.rowAt(row);
    }

    @Override
    public synchronized int getRowIndex(final IlvHierarchyNode node) {
        // Hidden and unknown nodes give -1.
        return getIndex(this.getRowState(node));
    }

    @Override
    public synchronized boolean isExpanded(final IlvHierarchyNode node) {
        // All three must hold: the model has children, the stored flag is set, and the node is
        // shown or is the root. A hidden node whose flag was kept from an earlier expansion
        // therefore reports false.
        return IlvGanttModelUtil.hasChildren(this.ganttModel, node) && this.isNodeExpanded(node) &&
               (this.isVisible(node) || node == this.getRootRow());
    }

    @Override
    public synchronized boolean isVisible(final IlvHierarchyNode node) {
        return hasIndex(this.getRowState(node));
    }

    @Override
    public void ganttModelChanged(GanttModelChangedEvent event) {
        // Only an event for which isChangedEvent is true triggers a full rebuild; the event is
        // forwarded to listeners in both cases.
        if (event.isChangedEvent())
            refresh();
        this.fireGanttModelChanged(event);
    }

    /**
     * Returns the child's new row, or -1 when it stays hidden. firstChild tells whether this
     * insertion gives the parent its first child.
     */
    private int insertChild(final IlvHierarchyNode parent,
                            final IlvHierarchyNode child,
                            final int childIndex,
                            final boolean firstChild) {
        RowState parentState = this.getRowState(parent);
        int row = -1;
        boolean parentVisible = hasIndex(parentState);
        boolean parentExpanded = isStateExpanded(parentState);
        // The child is shown only under a parent that is visible or is the root, and that is
        // already expanded or is receiving its first child while the mode is EXPAND_NEW_PARENT;
        // that case also marks the parent expanded.
        if ((parentVisible || parent == this.getRootRow()) &&
            (parentExpanded || firstChild && this.newParentExpandMode == EXPAND_NEW_PARENT)) {
            parentState.expanded = true;
            int parentIndex = getIndex(parentState);
            // The first child goes right below the parent (row 0 under a hidden root, index -1);
            // any other goes after the whole visible subtree of the model's previous sibling.
            if (childIndex == 0)
                row = parentIndex + 1;
            else
                row = this.getLastVisibleIndex(this.ganttModel.getChild(parent, childIndex - 1)) + 1;
            this.insertRow(parentState, child, childIndex, row);
        } else {
            // Always create the child but invisible
            if (parentState != null)
                this.addHiddenChild(parentState, child, childIndex);
        }

        return row;
    }

    /**
     * Initialize and cache information about the nodes.
     */
    @Override
    public void rowsInserted(IlvHierarchyNode parent,
                             final IlvHierarchyNode[] children,
                             final int[] indices) {
        int[] persistentRows;

        synchronized (this) {
            // A null parent is treated as a change to the whole tree: state is rebuilt and only
            // row 0 is reported, when the root is shown.
            if (parent == null) {
                // Model could have changed significantly
                this.refresh();

                // Report root row insertion if rootTree is visible
                if (this.isRootRowVisible()) {
                    persistentRows = new int[]{0};
                } else {
                    persistentRows = new int[0];
                }
            } else {
                // fromZero is true when the inserted children are all the parent's children,
                // meaning it had none before; only the first of them may then expand the parent,
                // and the others find it already expanded.
                boolean fromZero = children.length == this.ganttModel.getChildCount(parent);

                int count = children.length;
                persistentRows = new int[count];
                for (int i = 0; i < count; i++)
                    // If inserting are out of view just return -1 (false)
                    persistentRows[i] = this.insertChild(parent, children[i], indices[i], i == 0 && fromZero);

                // If the row one is not visible, clear it
                if (persistentRows.length > 0 && persistentRows[0] < 0) {
                    persistentRows = new int[0];
                }
            }
        }
        this.fireRowsInserted(parent, children, indices, persistentRows);
    }

    /**
     * Detach a subtree from data model structure.
     *
     * @param root The root of the subtree
     * @param rowStates the list of removed row states
     * @param rows the list of removed nodes
     */
    private RowState detachSubtree(final IlvHierarchyNode root,
                                   final List<RowState> rowStates,
                                   final List<IlvHierarchyNode> rows) {
        // Both output lists are cleared first, so callers may pass reused lists.
        rowStates.clear();
        rows.clear();

        // Dispose all row states
        for (Iterator<IlvHierarchyNode> it = new RowStateIterator(root); it.hasNext();) {
            IlvHierarchyNode node = it.next();
            RowState state = this.rowStates.remove(node);
            rowStates.add(state);
            if (state.index >= 0)
                rows.add(state.node);
        }

        RowState rowState = null;
        RowState parentRowState = null;
        if (rowStates.size() > 0) {
            rowState = rowStates.get(0);
            // The subtree root is unlinked from its parent's cached child list.
            if (rowState.parent != null) {
                parentRowState = this.getRowState(rowState.parent);
                parentRowState.children.remove(root);
            }
        }

        if (rows.size() > 0) {
            assert rowState != null;
            // The removed states keep their old indexes, so the block is removed starting at
            // root's former row.
            this.removeRows(rows.size(), rowState.index);
        }

        // Unless the mode is PRESERVE_NEW_PARENT, a parent left with no loaded children is
        // collapsed; pruning then drops hidden child states and walks upward.
        if (parentRowState != null) {
            // If it is suppose to be preserved, just do nothing
            if (this.newParentExpandMode != PRESERVE_NEW_PARENT) {
                // If it doesn't have other children - COLLAPSE
                if (parentRowState.children == null ||
                    parentRowState.children.size() == 0)
                    parentRowState.expanded = false;
            }

            parentRowState.pruneAncestors();
        }

        // Returns the detached root's state with its old row index, or null when the root had no
        // state.
        return rowState;
    }

    @Override
    public void rowsRemoved(final IlvHierarchyNode parent,
                            IlvHierarchyNode[] children,
                            int[] indices) {
        int[] persistentRows;
        int[] persistentDecrements;
        synchronized (this) {
            if (parent == null) {
                // Everything goes: the reported start row is 0 or -1 depending on root visibility,
                // and the decrement is the row count taken before refresh empties the list.
                persistentRows = new int[]{this.isRootRowVisible() ? 0 : -1};
                persistentDecrements = new int[]{this.visibleRowCount()};
                this.refresh(); // Everything is removed
            } else {
                int count = children.length;

                persistentRows = new int[count];
                persistentDecrements = new int[count];

                // Iterate from right to left
                for (int i = count - 1; i >= 0; i--) {
                    IlvHierarchyNode node = children[i];
                    ArrayList<IlvHierarchyNode> removedRows = new ArrayList<IlvHierarchyNode>();
                    RowState state = detachSubtree(node, new ArrayList<RowState>(), removedRows);

                    // A hidden child reports row -1 and a decrement of 0.
                    persistentRows[i] = getIndex(state);
                    persistentDecrements[i] = removedRows.size();
                }
            }
        }

        this.fireRowsRemoved(parent, children, indices, persistentRows, persistentDecrements);
    }

    @Override
    public void rowMoved(final IlvHierarchyNode node,
                         final IlvHierarchyNode oldParent,
                         final int oldChildIndex,
                         final IlvHierarchyNode newParent,
                         final int newChildIndex) {
        // A missing model or a node the model does not contain is rejected with an exception
        // before any state changes.
        if (this.ganttModel == null || !this.ganttModel.contains(node))
            throw new IllegalArgumentException("Not a member of data model: " + node);

        IlvRowRange oldRange;
        IlvHierarchyNode[] movedNodes;
        IlvRowRange newRange;
        IlvHierarchyNode[] allMovedNodes;
        synchronized (this) {
            // First detach
            ArrayList<RowState> detachedStates = new ArrayList<RowState>();
            ArrayList<IlvHierarchyNode> detachedRows = new ArrayList<IlvHierarchyNode>();
            // The subtree is detached first, yielding its visible rows in display order and its
            // old start row.
            RowState rowState = this.detachSubtree(node, detachedStates, detachedRows);

            movedNodes = new IlvHierarchyNode[detachedRows.size()];
            detachedRows.toArray(movedNodes);

            int oldStartRow = getIndex(rowState);
            // A four-row subtree that started at row 7 gives the old range 7 to 10.
            if (oldStartRow < 0)
                // Node would be hidden by default, return empty row range (-1, -1)
                oldRange = new IlvRowRange();
            else
                oldRange = new IlvRowRange(oldStartRow, oldStartRow + movedNodes.length - 1);

            // The moved node is reinserted with a fresh collapsed state; it counts as a first
            // child when the new parent now has exactly one child, namely this node.
            int row = this.insertChild(newParent, // new parent
                                            node,
                                            newChildIndex,
                                            this.ganttModel.getChildCount(newParent) == 1);
            if (row < 0) {
                // If the result is invisible, empty array
                allMovedNodes = new IlvHierarchyNode[0];
                newRange = new IlvRowRange();
            } else if (this.moveExpandMode == PRESERVE_MOVE && oldStartRow >= 0) {
                // Restore the expansion of the moved subtree
                allMovedNodes = movedNodes;
                newRange = new IlvRowRange(row, row + movedNodes.length - 1);
                HashSet<IlvHierarchyNode> parents = new HashSet<IlvHierarchyNode>();
                // Each previously visible descendant's model parent is expanded once, in preorder,
                // so each parent is already visible when expanded; the set stops a second
                // expandNode call on an already expanded node.
                for (int i = 1; i < allMovedNodes.length; i++) {
                    IlvHierarchyNode parent = this.ganttModel.getParent(allMovedNodes[i]);
                    if (parent != null && !parents.contains(parent)) {
                        this.expandNode(parent);
                        parents.add(parent);
                    }
                }
            } else {
                // Otherwise only the collapsed moved node is reported, as a single-row range.
                allMovedNodes = new IlvHierarchyNode[]{node};
                newRange = new IlvRowRange(row, row);
            }

        }

        this.fireRowMoved(node,
                          oldParent,
                          oldChildIndex,
                          movedNodes,
                          oldRange,
                          newParent,
                          newChildIndex,
                          allMovedNodes,
                          newRange);
    }

    @Override
    public void rowExpanded(final IlvHierarchyNode node) {
        // A missing model or a node the model does not contain is rejected with an exception.
        if (this.ganttModel == null || !this.ganttModel.contains(node))
            throw new IllegalArgumentException("Not a member of data model: " + node);

        int row;
        List<IlvHierarchyNode> expandedRows;
        LinkedList<IlvHierarchyNode> allExpandedRows;
        synchronized (this) {
            // A childless node, or one already expanded and shown (or the root), leaves everything
            // unchanged and fires nothing.
            if (!IlvGanttModelUtil.hasChildren(this.ganttModel, node))
                return;

            boolean visible = this.isVisible(node);
            boolean expanded = this.isNodeExpanded(node);
            if (expanded && (visible || node == this.getRootRow()))
                return;

            allExpandedRows = new LinkedList<IlvHierarchyNode>();
            // For a hidden node, collapsed ancestors are collected up to the first visible one,
            // with addFirst keeping the outermost first, and expanded top-down so each is visible
            // when expandNode needs it. With visible collapsed A, its collapsed child B and target
            // C under B, the list is A then B: expanding A shows B, expanding B shows C.
            if (!visible) {
                IlvHierarchyNode parent = node;
                do {
                    parent = this.ganttModel.getParent(parent);
                    if (parent != null && !this.isNodeExpanded(parent))
                        allExpandedRows.addFirst(parent);
                } while (parent != null && !this.isVisible(parent));

                for (IlvHierarchyNode expandedRow : allExpandedRows)
                    this.expandNode(expandedRow);
            }

            if (!expanded) {
                allExpandedRows.add(node);
                this.expandNode(node);
            }

            // The event lists every visible descendant of the outermost expanded node and the row
            // of the first one.
            expandedRows = new ArrayList<IlvHierarchyNode>();
            IlvHierarchyNode firstExpanded = allExpandedRows.getFirst();
            for (Iterator<IlvHierarchyNode> it = new VisibleChildrenIterator(firstExpanded); it.hasNext();) {
                expandedRows.add(it.next());
            }

            row = this.getRowIndex(expandedRows.get(0));
        }

        fireRowExpanded(allExpandedRows, expandedRows, row);
    }

    @Override
    public void rowCollapsed(final IlvHierarchyNode node) {
        if (this.ganttModel == null || !this.ganttModel.contains(node))
            throw new IllegalArgumentException("Not a member of data model: " + node);

        // A hidden root cannot collapse, because its children are the top rows.
        if (!this.isRootRowVisible() && node == this.getRootRow())
            return;

        List<IlvHierarchyNode> rows;
        synchronized (this) {
            boolean visible = this.isVisible(node);
            boolean expanded = this.isNodeExpanded(node);
            // Only a node that is both shown and expanded collapses; a childless one yields an
            // empty list, and fireRowCollapsed then sends nothing.
            if (!visible || !expanded)
                return;

            rows = this.collapseNode(node);
        }

        this.fireRowCollapsed(node, rows);
    }


    // ------------------------------------------------------------
    // Internal utilities
    // ------------------------------------------------------------

    class VisibleRowIterator extends IlvPreorderIterator<IlvHierarchyNode>
    {
        VisibleRowIterator(IlvHierarchyNode root) {
            super(root);
        }

        /**
         * Descends only into expanded states and loads their children on demand, so preorder order
         * equals display order; every node reached must have a state, which loadChildren creates.
         */
        @Override
        protected Iterator<IlvHierarchyNode> getChildren(IlvHierarchyNode node) {
            RowState state = IlvRowExpansionMaster.this.getRowState(node);
            if (state.expanded) {
                state.loadChildren();
                if (state.children != null)
                    return state.children.iterator();
            }
            return IlvCollections.emptyIterator();
        }
    }

    class VisibleChildrenIterator extends VisibleRowIterator
    {
        /**
         * The starting node itself is skipped, so only its descendants are returned.
         */
        VisibleChildrenIterator(IlvHierarchyNode parent) {
            super(parent);

            // Skip parent
            if (this.hasNext())
                this.next();
        }
    }

    class RowStateIterator extends IlvPreorderIterator<IlvHierarchyNode>
    {
        RowStateIterator(IlvHierarchyNode root) {
            // A root without state is replaced by null, and getChildren below assumes every node
            // it reaches has a state.
            super(IlvRowExpansionMaster.this.getRowState(root) != null ? root : null);
        }

        @Override
        protected Iterator<IlvHierarchyNode> getChildren(IlvHierarchyNode node) {
            RowState state = IlvRowExpansionMaster.this.getRowState(node);
            // Loaded children are walked whether or not the node is expanded, so hidden states are
            // reached too.
            if (state.children != null)
                return state.children.iterator();
            return IlvCollections.emptyIterator();
        }
    }

    /**
     * One record per loaded node; index is -1 while hidden and equals the node's position in
     * visibleRows while shown.
     */
    class RowState
    {
        /**
         * A row can be either visible or hidden,
         * if it's visible its node should be within visibleRows array list.
         */
        private IlvHierarchyNode node;

        /**
         * parent can be accessed by ganttModel
         * Keep the (local) copy for fast access
         */
        private IlvHierarchyNode parent;

        /**
         * Each row is lazily populated - maintain state for optimization.
         */
        private ArrayList<IlvHierarchyNode> children;

        /**
         * Row index.
         */
        private int index;

        /**
         * Expansion state.
         */
        private boolean expanded;

        RowState(final IlvHierarchyNode node,
                 final int index) {
            this.node = node;
            // The parent is read from the model here; insertRow, addHiddenChild and loadChildren
            // then set it to the owning node themselves.
            this.parent = IlvRowExpansionMaster.this.ganttModel.getParent(node);
            this.children = null;
            this.index = index;
            this.expanded = false;
        }

        RowState(final IlvHierarchyNode node) {
            this(node, -1);
        }

        /**
         * Builds the child list once from the model, adding a fresh hidden state for each child;
         * put replaces any state already stored for that node.
         */
        void loadChildren() {
            if (this.children != null)
                return; // Already loaded

            int count = IlvRowExpansionMaster.this.ganttModel.getChildCount(this.node);
            // A node with no children keeps children null, so later calls ask the model again.
            if (count == 0)
                return;

            this.children = new ArrayList<IlvHierarchyNode>(count);
            for (int i = 0; i < count; i++) {
                IlvHierarchyNode childNode = IlvRowExpansionMaster.this.ganttModel.getChild(this.node, i);
                this.children.add(childNode);

                RowState childState = new RowState(childNode);
                IlvRowExpansionMaster.this.rowStates.put(childNode, childState);

                // Set parent
                childState.parent = this.node;
            }
        }

        /**
         * True only when nothing is loaded, the row is not shown and it is not expanded; such a
         * state carries no information and loadChildren can rebuild it.
         */
        boolean isHidden() {
            /*
             * isExpanded has to do with this test too
             * since its children are not loaded right now
             */
            return this.children == null && this.index < 0 && !this.expanded;
        }

        /**
         * The child list and its states are dropped only when every child is hidden in the
         * isHidden sense; children a and b with b expanded are both kept.
         */
        void pruneChildren() {
            if (this.children == null)
                return;

            int cc = this.children.size();

            // Check if all children are invisible
            boolean visible = true;
            // The flag visible stays true only while each child checked so far is hidden, and the
            // loop stops at the first one that is not.
            for (int i = 0; visible && i < cc; i++) {
                IlvHierarchyNode childNode = this.children.get(i);
                visible = IlvRowExpansionMaster.this.getRowState(childNode).isHidden();
            }

            if (visible) {
                // Remove all children's row states and children
                for (int i = 0; i < cc; i++) {
                    IlvHierarchyNode childNode = this.children.get(i);
                    IlvRowExpansionMaster.this.rowStates.remove(childNode);
                }
                this.children = null;
            }
        }

        /**
         * Remove all ancestors which are hidden
         */
        void pruneAncestors() {
            // After pruning, a state that is itself hidden asks its parent to prune, so a chain of
            // empty states is released upward.
            this.pruneChildren();

            if (this.parent != null && this.isHidden())
                IlvRowExpansionMaster.this.getRowState(this.parent).pruneAncestors();
        }

    }

    // ------------------------------------------------------------
    // Communication to IlvGanttConfiguration
    // ------------------------------------------------------------

    private void fireGanttModelChanged(GanttModelChangedEvent event) {
        // Without a configuration there is no controller, so no event is sent.
        if (this.configuration == null)
            return;
        this.configuration.getVerticalDisplayController().fireGanttModelChanged(event);
    }

    private void fireRowsInserted(final IlvHierarchyNode parent,
                                  final IlvHierarchyNode[] children,
                                  final int[] childIndexes,
                                  final int[] rows) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();
        IlvHierarchyNode[] persistentChildren;
        // An empty row array means no inserted child is shown, so the event's shown-children array
        // is empty too.
        if (rows.length == 0)
            persistentChildren = new IlvHierarchyNode[0];
        else
            persistentChildren = children;
        ctrl.fireNodesInserted(new RowsInsertedEvent(this.configuration,
                                                     parent,
                                                     children,
                                                     childIndexes,
                                                     persistentChildren,
                                                     rows));
    }

    private void fireRowsRemoved(final IlvHierarchyNode parent,
                                 final IlvHierarchyNode[] children,
                                 final int[] childIndexes,
                                 final int[] rows,
                                 final int[] decrements) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();
        ctrl.fireNodesRemoved(new RowsRemovedEvent(this.configuration,
                                                   parent,
                                                   children,
                                                   childIndexes,
                                                   rows,
                                                   decrements));
    }

    private void fireRowMoved(final IlvHierarchyNode node,
                              final IlvHierarchyNode oldParent,
                              final int oldChildIndex,
                              final IlvHierarchyNode[] oldNodes,
                              final IlvRowRange oldRows,
                              final IlvHierarchyNode newParent,
                              final int newChildIndex,
                              final IlvHierarchyNode[] newNodes,
                              final IlvRowRange newRows) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();
        ctrl.fireNodeMoved(new RowMovedEvent(this.configuration,
                                             node,
                                             oldParent,
                                             oldChildIndex,
                                             oldNodes,
                                             oldRows,
                                             newParent,
                                             newChildIndex,
                                             newNodes,
                                             newRows));
    }

    private void fireRowExpanded(final List<IlvHierarchyNode> expandedRows,
                                 final List<IlvHierarchyNode> visibleRows,
                                 final int row) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();
        IlvHierarchyNode[] nexpanded = new IlvHierarchyNode[expandedRows.size()];
        expandedRows.toArray(nexpanded);

        int count = visibleRows.size();
        // When no rows ended up shown, no expand event is sent even though state may have changed.
        if (count <= 0)
            return;

        IlvHierarchyNode[] nvisible = new IlvHierarchyNode[count];
        visibleRows.toArray(nvisible);

        ctrl.fireNodeExpanded(new RowExpandedEvent(this.configuration,
                                                   nexpanded,
                                                   nvisible,
                                                   row));
    }

    private void fireRowCollapsed(final IlvHierarchyNode root,
                                  final List<IlvHierarchyNode> rows) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();

        int count = rows.size();
        if (count <= 0)
            return;

        IlvHierarchyNode[] nrows = new IlvHierarchyNode[count];
        rows.toArray(nrows);

        // The removed rows started just below the collapsed node.
        int row = this.getRowIndex(root) + 1;
        ctrl.fireNodeCollapsed(new RowCollapsedEvent(this.configuration,
                                                     root,
                                                     nrows,
                                                     row));
    }

    private void fireRootRowVisibilityChanged(final boolean visible) {
        if (this.configuration == null)
            return;
        IlvVerticalDisplayController ctrl = this.configuration.getVerticalDisplayController();
        ctrl.fireRootRowVisibilityChanged(new RootRowVisibilityChangedEvent(this.configuration, visible));
    }

}
