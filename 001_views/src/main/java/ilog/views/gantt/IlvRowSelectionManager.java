/*
 * Keeps the row selection of the registered trees, tables and Gantt sheets in step and reports
 * each change to SelectionListener subscribers. A selection change in one component arrives
 * through valueChanged or selectionChanged, is copied to every other component by
 * propagateRowSelection, is recorded in the shared selectedNodes set, and is then fired as
 * SelectionEvents. The componentEventsEnabled flag is cleared while changes are being copied, so
 * the listener calls those copies trigger return at once instead of echoing back. Model, collapse
 * and root-visibility events from the configuration drop nodes that can no longer be shown from
 * the selection. setGanttConfiguration must be called before any row lookup, because getNodeAt and
 * getRowIndexOf read rows through it.
 */
package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvManager;
import ilog.views.event.ManagerSelectionChangedEvent;
import ilog.views.event.ManagerSelectionListener;
import ilog.views.gantt.event.ActivitySelectionEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.event.VerticalExpansionListener2;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.util.event.GenericEventListener;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

// --------------------------------------------------------------------------
/**
 * Manages the selection of rows between the sheets, the trees and the tables.
 */
class IlvRowSelectionManager
    implements ListSelectionListener, TreeSelectionListener,
               ManagerSelectionListener, VerticalExpansionListener2,
               GenericEventListener {

    /**
     * Used as the logger name for every log call in the class.
     */
    private static final String CLASS_NAME = IlvRowSelectionManager.class.getName();

    // -- Members
    private IlvGanttConfiguration       ganttConfiguration;
    private IlvEventListenerCollection<SelectionListener> selectionListeners = (IlvEventListenerCollection) new IlvEventListenerList();
    private List<IlvJTree>              trees = new ArrayList<IlvJTree>();
    private List<IlvJTable>             tables = new ArrayList<IlvJTable>();
    private List<IlvGanttSheet>         sheets = new ArrayList<IlvGanttSheet>();
    /**
     * Nodes currently selected. Components and listeners are synchronized against this set, and a
     * change is propagated only when a component's state differs from it.
     */
    private Set<IlvHierarchyNode>       selectedNodes = new HashSet<IlvHierarchyNode>();
    /**
     * Lets selectionChanged find the sheet that owns a manager event; events from a manager that
     * is not registered here are ignored.
     */
    private Map<IlvManager, IlvGanttSheet>  sheetsByManager = new HashMap<IlvManager, IlvGanttSheet>();
    private boolean                     tableSheetSyncEnabled = true;
    /**
     * Cleared while this class updates components itself, so the listener callbacks those updates
     * cause are dropped. It is transient, which is why readObject sets it back to true.
     */
    private transient boolean           componentEventsEnabled = true;
    private boolean                     selectionAdjusting = false;
    private IlvHierarchyNode            lastAdjustingNode; //last row changed while the table selection was adjusting
    /**
     * The selection state that goes with lastAdjustingNode, replayed as the final non-adjusting
     * event when an adjusting sequence ends with no visible difference.
     */
    private boolean                     lastAdjustingSelected;

    // -- Methods
    public IlvRowSelectionManager() {
        super();
    }

    protected void setGanttConfiguration(IlvGanttConfiguration config) {
        // Setting the same configuration again returns early, so this listener is never registered
        // twice on one configuration.
        if(config == ganttConfiguration) return;
        IlvGanttConfiguration oldConfig = ganttConfiguration;
        if(oldConfig != null) {
            oldConfig.removeListener(this);
            oldConfig.removeVerticalExpansionListener(this);
        }
        ganttConfiguration = config;
        if(config != null) {
            // Only GanttModelChangedEvent is delivered to inform; row structure changes arrive
            // through the vertical expansion listener registered next.
            config.addListener(this, GanttModelChangedEvent.class);
            config.addVerticalExpansionListener(this);
        }
    }

    private IlvJTree getFirstTree() {
        return (trees.isEmpty()? null : trees.get(0));
    }

    private IlvJTable getFirstTable() {
        return (tables.isEmpty()? null : tables.get(0));
    }

    private IlvGanttSheet getFirstSheet() {
        return (sheets.isEmpty()? null : sheets.get(0));
    }


    public boolean isTableSheetSyncEnabled() {
        return tableSheetSyncEnabled;
    }

    public void setTableSheetSyncEnabled(boolean tableSheetSyncEnabled) {
        this.tableSheetSyncEnabled = tableSheetSyncEnabled;
    }

    public void addSelectable(IlvJTree tree) {
        // Null and already-registered trees are ignored, so each tree gets this class as a
        // listener only once.
        if((tree != null) &&
           (!trees.contains(tree))) {
            trees.add(tree);
            listenToTree(tree);
        }
    }

    public void addSelectable(IlvJTable table) {
        // The listener is attached to the table's selection model, so a table's events carry that
        // model as their source.
        if((table != null) &&
           (!tables.contains(table))) {
            tables.add(table);
            listenToTable(table);
        }
    }

    public void addSelectable(IlvGanttSheet sheet) {
        if((sheet != null) &&
           (!sheets.contains(sheet))) {
            sheets.add(sheet);
            // The manager is used as the key because manager selection events name only the
            // manager, not the sheet.
            sheetsByManager.put(sheet.getManager(), sheet);
            listenToSheet(sheet);
        }
    }

    public void removeSelectable(IlvJTree tree) {
        if(tree != null && trees.remove(tree)) {
            unlistenFromTree(tree);
        }
    }

    public void removeSelectable(IlvJTable table) {
        if(table != null && tables.remove(table)) {
            unlistenFromTable(table);
        }
    }

    public void removeSelectable(IlvGanttSheet sheet) {
        if(sheet != null && sheets.remove(sheet)) {
            unlistenFromSheet(sheet);
            // The manager entry is removed after the listener is gone, so no later event can find
            // this sheet.
            sheetsByManager.remove(sheet.getManager());
        }
    }

    private void listenToTree(IlvJTree tree) {
        tree.addTreeSelectionListener(this);
    }

    private void listenToTable(IlvJTable table) {
        table.getSelectionModel().addListSelectionListener(this);
    }

    private void listenToSheet(IlvGanttSheet sheet) {
        sheet.getManager().addManagerSelectionListener(this);
    }

    private void unlistenFromTree(IlvJTree tree) {
        tree.removeTreeSelectionListener(this);
    }

    private void unlistenFromTable(IlvJTable table) {
        table.getSelectionModel().removeListSelectionListener(this);
    }

    private void unlistenFromSheet(IlvGanttSheet sheet) {
        sheet.getManager().removeManagerSelectionListener(this);
    }

    private void setComponentEventsEnabled(boolean flag) {
        componentEventsEnabled = flag;
    }

    private boolean isComponentEventsEnabled() {
        return componentEventsEnabled;
    }

    private void setNodeSelected(IlvHierarchyNode node, boolean selected) {
        if(selected) {
            selectedNodes.add(node);
        }else {
            selectedNodes.remove(node);
        }
    }

    /**
     * Copies one row's selection state to every registered component except the one named by
     * source. source is a JTree for tree changes, a ListSelectionModel for table changes, an
     * IlvManager for sheet changes, or null to update all. A negative index means the row is not
     * shown, and nothing is done.
     */
    private void propagateRowSelection(int rowIdx,
                                       boolean selected,
                                       Object source,
                                       boolean selectionAdjusting) {
        if(rowIdx < 0) {
            return;
        }
        // update trees
        for (JTree tree : trees) {
            // Skipping the originating tree avoids writing back a change it already holds.
            if (tree != source) {
                if (selected) {
                    tree.addSelectionRow(rowIdx);
                } else {
                    tree.removeSelectionRow(rowIdx);
                }
            }
        }
        // update tables
        for (JTable table : tables) {
            // Tables are compared through their selection model because valueChanged passes the
            // model as source, not the table.
            if (table.getSelectionModel() != source) {
                if (selected) {
                    table.addRowSelectionInterval(rowIdx, rowIdx);
                } else {
                    table.removeRowSelectionInterval(rowIdx, rowIdx);
                }
            }
        }
        // update gantt sheets: select the first activity on that row on each manager
        if (!selectionAdjusting) {
            // Sheets are updated only outside an adjusting gesture; selectRow updates them itself
            // while adjusting.
            for (IlvGanttSheet sheet : sheets) {
                IlvManager m = sheet.getManager();
                // The sheet is touched only when table–sheet sync is on and its manager did not
                // originate the change.
                if (isTableSheetSyncEnabled() && m != source) {
                    IlvGanttRow gRow = sheet.getVisibleGanttRowAt(rowIdx);
                    if (gRow != null) {
                        // A row stands for its first activity graphic; a row without one leaves
                        // the sheet unchanged.
                        IlvActivityGraphic g = gRow.getActivityGraphic(0);
                        // Calling setSelected only when the state differs avoids manager selection
                        // events that report no change.
                        if (g != null && m.isSelected(g) != selected) {
                            m.setSelected(g, selected, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fires one event per changed node in map order. Every event except the last is marked
     * adjusting, so listeners can wait for the last one. For example, three changes with
     * selectionAdjusting false fire with adjusting flags true, true, false.
     */
    private void propagateSelectionChanges(Map<IlvHierarchyNode, Boolean> changes, boolean selectionAdjusting) {
        if(changes.size() == 0) {
            return;
        }
        Iterator<Map.Entry<IlvHierarchyNode, Boolean>> it = changes.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<IlvHierarchyNode, Boolean> entry = it.next();
            fireSelection(entry.getKey(), entry.getValue(), selectionAdjusting || it.hasNext());
        }
    }

    // ---------------------------------------------------------------------------
    // ListSelectionListener
    // ---------------------------------------------------------------------------

    public void valueChanged(ListSelectionEvent e) {
        // Handles a table selection change for the index range the event reports. Each index whose
        // selection differs from selectedNodes is copied to the other components and collected in
        // an ordered map, and the events are fired after component events are enabled again.
        Logger.getLogger(CLASS_NAME).log(Level.FINE, "Table selection changed: {0}", e);
        if(!isComponentEventsEnabled()) {
            Logger.getLogger(CLASS_NAME).finest("  component events disabled");
            return;
        }
        if(!(e.getSource() instanceof ListSelectionModel)) {
            return;
        }
        // The range is inclusive, so first 2 and last 5 give size 3 for four rows; the map
        // capacity is then max(16, 3) = 16.
        int size = e.getLastIndex() - e.getFirstIndex();
        Map<IlvHierarchyNode, Boolean> changes = new LinkedHashMap<IlvHierarchyNode, Boolean>(Math.max(16, size));
        // Disabled before touching other components, so their selection listeners return at once
        // instead of reentering this method.
        setComponentEventsEnabled(false);
        final boolean selectionAdjusting = e.getValueIsAdjusting();
        try {
            ListSelectionModel m = (ListSelectionModel) e.getSource();
            for (int rowIdx = e.getFirstIndex(); rowIdx <= e.getLastIndex(); rowIdx++) {
                boolean sel = m.isSelectedIndex(rowIdx);
                // Indexes with no node in the configuration are skipped.
                IlvHierarchyNode node = getNodeAt(rowIdx);
                if(node != null && isRowSelected(node) != sel) { //selection has changed
                    propagateRowSelection(rowIdx, sel, m, isSelectionAdjusting());
                    setNodeSelected(node, sel);
                    changes.put(node, sel);
                    if(selectionAdjusting) {
                        // Remembered during dragging so the final non-adjusting event can still
                        // report a node.
                        lastAdjustingNode = node;
                        lastAdjustingSelected = sel;
                    }
                }
            }
            // When dragging ends, the last event often finds no difference because every change
            // was already recorded while adjusting. The last changed node is then sent again so
            // listeners still get a non-adjusting event that closes the sequence.
            if(!selectionAdjusting && changes.isEmpty() && lastAdjustingNode != null) {
                changes.put(lastAdjustingNode, lastAdjustingSelected);
            }
        }finally {
            // In finally so an exception while propagating cannot leave component events switched
            // off for good.
            setComponentEventsEnabled(true);
        }
        propagateSelectionChanges(changes, selectionAdjusting);
    }

    // ---------------------------------------------------------------------------
    // TreeSelectionListener
    // ---------------------------------------------------------------------------

    public void valueChanged(TreeSelectionEvent e) {
        // Handles a tree selection change. Every path in the event is checked against
        // selectedNodes, and changed rows that are shown are copied to the other components and
        // reported.
        Logger.getLogger(CLASS_NAME).log(Level.FINE, "Tree selection changed: {0}", e);
        if(!isComponentEventsEnabled()) {
            Logger.getLogger(CLASS_NAME).finest("  component events disabled");
            return;
        }
        if(!(e.getSource() instanceof JTree)) {
            return;
        }
        // A HashMap does not keep event order, so which changed node gets the closing
        // non-adjusting event is not fixed.
        Map<IlvHierarchyNode, Boolean> changes = new HashMap<IlvHierarchyNode, Boolean>(Math.max(16, e.getPaths().length));
        setComponentEventsEnabled(false);
        try {
            JTree tree = (JTree) e.getSource();
            for (int i = 0; i < e.getPaths().length; i++) {
                TreePath path = e.getPaths()[i];
                // The last path component is cast to IlvHierarchyNode; a tree holding other node
                // types throws ClassCastException here.
                IlvHierarchyNode node = (IlvHierarchyNode) path.getLastPathComponent();
                int rowIdx = getRowIndexOf(node);
                boolean sel = tree.isPathSelected(path);
                // A node that is not shown (negative index) or whose state did not change is
                // skipped.
                if(rowIdx >= 0 && isRowSelected(node) != sel) { //selection has changed
                    propagateRowSelection(rowIdx, sel, tree, isSelectionAdjusting());
                    setNodeSelected(node, sel);
                    changes.put(node, (sel ? Boolean.TRUE : Boolean.FALSE));
                }
            }
        }finally {
            setComponentEventsEnabled(true);
        }
        // Tree changes are always reported as one closed sequence, with only the last event
        // non-adjusting.
        propagateSelectionChanges(changes, false);
    }

    // ---------------------------------------------------------------------------
    // ManagerSelectionListener
    // ---------------------------------------------------------------------------

    public void selectionChanged(ManagerSelectionChangedEvent e) {
        // Handles a selection change on a sheet's manager. An activity graphic with sync enabled
        // moves its row's selection into the trees, tables and other sheets and is stored as a
        // selected node. Any other graphic is only reported to listeners.
        Logger.getLogger(CLASS_NAME).log(Level.FINE, "selectionChanged: {0}", e);
        if(!isComponentEventsEnabled()) {
            Logger.getLogger(CLASS_NAME).finest("  component events disabled");
            return;
        }

        Object source = null; //the activity or the graphic whose selection changed
        boolean sel = false;

        setComponentEventsEnabled(false);
        try {
            IlvGraphic graphic = e.getGraphic();
            IlvManager m = e.getManager();
            Logger.getLogger(CLASS_NAME).log(Level.FINEST, "selectionChanged, graphic: {0}", graphic);
            IlvGanttSheet sheet = sheetsByManager.get(m);
            // Returning here still runs the finally block, so events are re-enabled and nothing is
            // fired.
            if(sheet == null) {
                return;
            }
            sel = m.isSelected(graphic);

            if ((graphic instanceof IlvActivityGraphic) && isTableSheetSyncEnabled()) {
                //determine gantt row
                IlvActivityGraphic g = (IlvActivityGraphic) graphic;
                IlvActivity activity = g.getActivity();
                IlvGanttRow ganttRow = g.getGanttRow();
                //determine position
                int rowIdx = sheet.getVisibleGanttRowIndex(ganttRow);
                Logger.getLogger(CLASS_NAME).log(Level.FINEST, "selectionChanged, ganttRow: {0}  activity: {1}",
                                                 new Object[] {ganttRow, activity});
                if(rowIdx >= 0) {
                    // Only a row that is shown is copied to other components, but the activity is
                    // recorded as selected in either case.
                    propagateRowSelection(rowIdx, sel, m, isSelectionAdjusting());
                }
                // The activity itself is stored in selectedNodes, so isRowSelected also answers
                // for activities selected in a sheet.
                setNodeSelected(activity, sel);
                source = activity;
            }else {
                // When sync is off or the graphic is not an activity graphic, the selection is not
                // stored; fireGraphicSelection maps it to its model object.
                source = graphic;
            }
        }finally {
            setComponentEventsEnabled(true);
        }
        // A manager event counts as adjusting only while the gesture is under way; the event that
        // ends the adjustment is reported as non-adjusting.
        boolean adjusting = e.isAdjusting() && !e.isAdjustmentEnd();
        if(source instanceof IlvGraphic) {
            fireGraphicSelection((IlvGraphic) source, sel, adjusting);
        }else {
            fireSelection(source, sel, adjusting);
        }
    }

    // ---------------------------------------------------------------------------
    // GenericEventListener
    // ---------------------------------------------------------------------------

    public void inform(EventObject e) {
        // Any change to the Gantt model clears the whole selection, because stored nodes may no
        // longer match its rows.
        if(e instanceof GanttModelChangedEvent) {
            GanttModelChangedEvent gmce = (GanttModelChangedEvent) e;
            if(gmce.isChangedEvent()) {
                Logger.getLogger(CLASS_NAME).finer("Gantt model changed");
                // Copied to an array first because setNodeSelected removes entries from the set
                // during the loop.
                Object[] nodes = selectedNodes.toArray();
                //deselect all nodes; only the last event is not adjusting
                for (int j = 0; j < nodes.length; j++) {
                    IlvHierarchyNode node = (IlvHierarchyNode) nodes[j];
                    setNodeSelected(node, false);
                    // Only the last deselection is non-adjusting, so listeners see one closed
                    // sequence; an empty selection fires nothing.
                    fireSelection(node, false, (j < (nodes.length - 1)));
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // VerticalExpansionListener2
    // ---------------------------------------------------------------------------

    public void rowsInserted(RowsInsertedEvent e) {
        // nothing to do
    }

    public void rowsRemoved(RowsRemovedEvent e) {
        Logger.getLogger(CLASS_NAME).log(Level.FINER, "rowsRemoved: {0}", e);
        // Drops selected nodes the model no longer contains. Only selectedNodes and the listeners
        // are updated here; components are not touched.
        IlvGanttModel model = e.getGanttModel();
        Object[] nodes = selectedNodes.toArray();
        List<IlvHierarchyNode> removedNodes = new ArrayList<IlvHierarchyNode>(nodes.length);
        for (int j = 0; j < nodes.length; j++) {
            IlvHierarchyNode node = (IlvHierarchyNode) nodes[j];
            if(!model.contains(node)) {
                setNodeSelected(node, false);
                removedNodes.add(node);
            }
        }
        int size = removedNodes.size();
        for (int i = 0; i < size; i++) {
            // Events are fired after the scan so the set is already consistent when listeners run,
            // and only the last is non-adjusting.
            fireSelection(removedNodes.get(i), false, (i < (size - 1)));
        }
    }

    public void rowMoved(RowMovedEvent e) {
        // nothing to do
    }

    public void rowExpanded(RowExpandedEvent e) {
        // nothing to do
    }

    public void rowCollapsed(RowCollapsedEvent e) {
        Logger.getLogger(CLASS_NAME).log(Level.FINER, "rowCollapsed: {0}", e);
        // Every hidden node is removed from the selection, but events go only to nodes that were
        // selected before the collapse.
        IlvHierarchyNode[] hiddenNodes = e.getHiddenNodes();
        List<IlvHierarchyNode> selectedHiddenNodes = new ArrayList<IlvHierarchyNode>(hiddenNodes.length);
        for (IlvHierarchyNode node : hiddenNodes) {
            if(isRowSelected(node)) {
                selectedHiddenNodes.add(node);
            }
            setNodeSelected(node, false);
        }
        int size = selectedHiddenNodes.size();
        for (int i = 0; i < size; i++) {
            IlvHierarchyNode hiddenRootRow = selectedHiddenNodes.get(i);
            fireSelection(hiddenRootRow, false, (i < (size - 1)));
        }
    }

    public void rowHeightChanged(RowHeightChangedEvent e) {
        // nothing to do
    }

    public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent e) {
        // Only hiding the root row matters; a selected root that can no longer be shown is
        // deselected and reported.
        if(!e.getNewRootVisible()) {
            //true -> false: deselect rootRow
            IlvHierarchyNode rootRow = e.getRootRow();
            if(rootRow != null && isRowSelected(rootRow)) {
                setNodeSelected(rootRow, false);
                fireSelection(rootRow, false, isSelectionAdjusting());
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Selection
    // ---------------------------------------------------------------------------

    public boolean isRowSelected(IlvHierarchyNode node) {
        return selectedNodes.contains(node);
    }

    /**
     * Selects or deselects one row from code. An out-of-range index, a missing node, or a row
     * already in the requested state does nothing.
     */
    public void selectRow(int rowIdx, boolean selected) {
        if(rowIdx < 0) {
            return;
        }
        IlvHierarchyNode node = getNodeAt(rowIdx);
        if(node == null || selected == isRowSelected(node)) {
            return;
        }
        boolean updated = false;
        setComponentEventsEnabled(false);
        try {
            // A null source updates every tree, table and, outside adjusting, every sheet.
            propagateRowSelection(rowIdx, selected, null, isSelectionAdjusting());
            setNodeSelected(node, selected);
        }finally {
            setComponentEventsEnabled(true);
        }
        // While adjusting, propagateRowSelection leaves the sheets alone, so their first activity
        // on the row is set here. Events are enabled again by then, so the manager event reaches
        // selectionChanged, which reports the activity.
        if(selectionAdjusting) {
            for (IlvGanttSheet sheet : sheets) {
                IlvManager m = sheet.getManager();
                //sync table selection with first activity on the gantt row
                if (isTableSheetSyncEnabled()) {
                    IlvGanttRow gRow = sheet.getVisibleGanttRowAt(rowIdx);
                    if (gRow != null) {
                        IlvActivityGraphic g = gRow.getActivityGraphic(0);
                        if (g != null && m.isSelected(g) != selected) {
                            m.setSelected(g, selected, true); // triggers activity selection event
                            updated = true;
                        }
                    }
                }
            }
        }
        // The row is reported directly only when no sheet change already caused an event, so
        // listeners do not get the same change twice.
        if(!updated) {
            fireSelection(node, selected, selectionAdjusting);
        }
    }

    /**
     * A node that is not shown has a negative index and is ignored.
     */
    public void selectRow(IlvHierarchyNode node, boolean select) {
        int idx = getRowIndexOf(node);
        if(idx < 0) return;
        selectRow(idx, select);
    }

    public boolean isSelectionAdjusting() {
        return selectionAdjusting;
    }

    /**
     * The flag is passed to each sheet's manager, so manager events made during the gesture carry
     * the adjusting state that selectionChanged reads.
     */
    public void setSelectionAdjusting(boolean flag) {
        if(isSelectionAdjusting() == flag) {
            return;
        }
        selectionAdjusting = flag;
        for (IlvGanttSheet sheet : sheets) {
            sheet.getManager().setSelectionAdjusting(flag);
        }
    }

    public void deSelectAllRows() {
        Logger.getLogger(CLASS_NAME).fine("Deselecting all rows");
        // Works on a copy so the set can be changed while looping.
        IlvHierarchyNode[] nodes = new IlvHierarchyNode[selectedNodes.size()];
        selectedNodes.toArray(nodes);
        Map<IlvHierarchyNode, Boolean> changes = new HashMap<IlvHierarchyNode, Boolean>(Math.max(16, nodes.length));
        setComponentEventsEnabled(false);
        try {
            for(IlvHierarchyNode node : nodes) {
                int idx = getRowIndexOf(node);
                // Nodes without a shown row are neither copied to components nor reported; the set
                // is still replaced below, so they are dropped without an event.
                if(idx >= 0) {
                    propagateRowSelection(idx, false, null, isSelectionAdjusting());
                    setNodeSelected(node, false);
                    changes.put(node, Boolean.FALSE);
                }
            }
        }finally {
            // The set is replaced in finally so the selection ends up empty even if propagation
            // fails partway.
            selectedNodes = new HashSet<IlvHierarchyNode>();
            setComponentEventsEnabled(true);
        }
        propagateSelectionChanges(changes, false);
    }

    /**
     * Returns a new array, so callers may change it without affecting the selection.
     */
    public IlvHierarchyNode[] getSelectedRows() {
        IlvHierarchyNode[] nodes = new IlvHierarchyNode[selectedNodes.size()];
        selectedNodes.toArray(nodes);
        return nodes;
    }

    /**
     * The iterator reads the live set; changing the selection while iterating may invalidate it.
     */
    public Iterator<IlvHierarchyNode> selectedRowsIterator() {
        return selectedNodes.iterator();
    }

    public Iterator<IlvGraphic> selectedGraphicsIterator() {
        // Only the first registered sheet's manager is consulted; with no sheet the iterator is
        // empty.
        IlvGanttSheet sheet = getFirstSheet();
        if(sheet == null) {
            return IlvCollections.emptyIterator();
        }
        final IlvGraphicEnumeration en = sheet.getManager().getSelectedObjects();
        // Adapts the manager's enumeration; removal is not supported.
        Iterator<IlvGraphic> it = new Iterator<IlvGraphic>() {
            public boolean hasNext() {
                return en.hasMoreElements();
            }
            public IlvGraphic next() {
                return en.nextElement();
            }
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
        return it;
    }

    public IlvGraphic[] getSelectedGraphics() {
        List<IlvGraphic> list = new ArrayList<IlvGraphic>();
        for (Iterator<IlvGraphic> it = selectedGraphicsIterator(); it.hasNext();) {
            list.add(it.next());
        }
        IlvGraphic[] graphics = new IlvGraphic[list.size()];
        list.toArray(graphics);
        return graphics;
    }

    public boolean isGraphicSelected(IlvGraphic g) {
        IlvGanttSheet sheet = getFirstSheet();
        return (sheet != null) && sheet.getManager().isSelected(g);
    }

    /**
     * Collects the constraints behind selected constraint graphics; other selected graphics are
     * skipped.
     */
    public IlvConstraint[] getSelectedConstraints() {
        List<IlvConstraint> list = new ArrayList<IlvConstraint>();
        for(Iterator<IlvGraphic> it = selectedGraphicsIterator(); it.hasNext();) {
            IlvGraphic g = it.next();
            if(g instanceof IlvConstraintGraphic) {
                IlvConstraint c = ((IlvConstraintGraphic)g).getConstraint();
                list.add(c);
            }
        }
        IlvConstraint[] cstrs = new IlvConstraint[list.size()];
        list.toArray(cstrs);
        return cstrs;
    }

    /**
     * Collects the reservations behind selected reservation graphics; other selected graphics are
     * skipped.
     */
    public IlvReservation[] getSelectedReservations() {
        List<IlvReservation> list = new ArrayList<IlvReservation>();
        for (Iterator<IlvGraphic> it = selectedGraphicsIterator(); it.hasNext();) {
            IlvGraphic g = it.next();
            if(g instanceof IlvReservationGraphic) {
                IlvReservation r = ((IlvReservationGraphic)g).getReservation();
                list.add(r);
            }
        }
        IlvReservation[] reservations = new IlvReservation[list.size()];
        list.toArray(reservations);
        return reservations;
    }

    private IlvHierarchyNode getNodeAt(int index) {
        // Needs a configuration set through setGanttConfiguration; with none this throws
        // NullPointerException.
        return ganttConfiguration.getRow(index);
    }

    private int getRowIndexOf(IlvHierarchyNode row) {
        return ganttConfiguration.getRowIndex(row);
    }

    // ---------------------------------------------------------------------------
    // Listeners
    // ---------------------------------------------------------------------------

    /**
     * Adds a new listener to the row selection listener list.
     * @param listener a listener.
     */
    public void addSelectionListener(SelectionListener listener) {
        selectionListeners.addListener(listener);
    }

    /**
     * Removes a listener from the row selection listener list.
     * @param listener a listener.
     */
    public void removeSelectionListener(SelectionListener listener) {
        selectionListeners.removeListener(listener);
    }

    private void fireSelectionEvent(SelectionEvent event) {
        Logger.getLogger(CLASS_NAME).log(Level.FINER, "Firing selection event: {0}", event);
        // Listeners are called one after another in the order the collection returns them; an
        // exception from one stops the rest.
        for(Iterator<SelectionListener> it = selectionListeners.getListeners(); it.hasNext();) {
            SelectionListener listener = it.next();
            listener.selectionChanged(event);
        }
    }

    /**
     * Builds the event for one selected object. An activity gets an ActivitySelectionEvent, any
     * other object a plain SelectionEvent, and a null object fires nothing.
     */
    private void fireSelection(Object source, boolean selected, boolean selectionAdjusting) {
        if(source == null) {
            return;
        }
        SelectionEvent evt;
        if(source instanceof IlvActivity) {
            evt = new ActivitySelectionEvent((IlvActivity) source, selected);
        }else {
            evt = new SelectionEvent(source, selected);
        }
        evt.setAdjusting(selectionAdjusting);
        fireSelectionEvent(evt);
        // A non-adjusting event closes the current gesture, so the node kept for replay in
        // valueChanged is cleared.
        if(!selectionAdjusting) {
            lastAdjustingNode = null;
        }
    }

    private void fireGraphicSelection(IlvGraphic gr, boolean selected, boolean selectionAdjusting) {
        if(gr == null) {
            return;
        }
        // Maps a graphic to its reservation, activity or constraint; other graphic types fire no
        // event.
        if(gr instanceof IlvReservationGraphic) {
            fireSelection(((IlvReservationGraphic) gr).getReservation(), selected, selectionAdjusting);
        }else if(gr instanceof IlvActivityGraphic) {
            fireSelection(((IlvActivityGraphic) gr).getActivity(), selected, selectionAdjusting);
        }else if(gr instanceof IlvConstraintGraphic) {
            fireSelection(((IlvConstraintGraphic) gr).getConstraint(), selected, selectionAdjusting);
        }
    }

    private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        ois.defaultReadObject();
        // A transient field reads back as false after deserialization, which would make every
        // listener callback return at once; it is set to true again here.
        componentEventsEnabled = true;
    }

}
