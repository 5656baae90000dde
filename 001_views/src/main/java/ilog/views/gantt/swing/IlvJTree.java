/*
 * Shows the row hierarchy of a Gantt model as a Swing tree and keeps its expanded rows in step
 * with a Gantt configuration. Once a configuration is attached through
 * setExpandableGanttConfigurationImpl, the inner GanttTreeModel answers JTree queries by reading
 * the Gantt model. VerticalExpandableAdapter carries expansion both ways: configuration row events
 * become expandPath, collapsePath and tree model events, and user expansion heard as a
 * TreeExpansionListener goes back to the configuration. Flags in the adapter stop a change from
 * echoing back to where it came from. A pluggable render policy supplies text, editing and cell
 * components, text can get a bidi base direction, and gray separators are painted under rows.
 */
package ilog.views.gantt.swing;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.text.IlvBidiUtil;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Stack;

import javax.swing.CellEditor;
import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.plaf.TreeUI;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Receives row, height and model events from the configuration through the IlvVerticalExpandable
 * methods. The overloads taking event objects pass the event on to the VerticalExpandableAdapter,
 * while the overloads taking nodes and arrays have empty bodies.
 */
public class IlvJTree
    extends JTree
    implements IlvVerticalExpandable {
    
    /**
     * Client property read in updateUI: when it is absent or Boolean.TRUE, separators are painted,
     * and any other value hides them.
     */
    private static final String rowSeparatorsKey =
        "IlvJTree.rowSeparators"; //$NON-NLS-1$
    
    /**
     * Shared empty arrays for the second, node-level event built in fireNodeChanged, so no new
     * arrays are allocated on each call.
     */
    private static final Object[] EMPTY_OBJECTS = new Object[0];
    private static final int[] EMPTY_INTS = new int[ 0 ];

    /**
     * The one tree model instance for the life of the tree. It is handed to setModel only while a
     * configuration with a non-null root row is attached; otherwise the JTree holds a null model.
     */
    private GanttTreeModel treeModel;

    /**
     * Set and cleared only by setExpandableGanttConfigurationImpl; while it is null, getGanttModel
     * returns null and getRowHeight(node) falls back to the JTree row height.
     */
    private IlvGanttConfiguration configuration;
    /**
     * Created together with a non-null configuration and dropped when the configuration is
     * removed, so it is null exactly while no configuration is attached.
     */
    private VerticalAdapter adapter;
    private IlvJTreeRenderPolicy renderPolicy;
    /**
     * Recomputed from the client property on every updateUI and checked by paintComponent.
     */
    private boolean rowSeparatorsVisible = true;
    
    // 513 means that the default base text direction is used
    private int baseTextDirection = 513;
    // 514 means that the direction follows the component orientation
    private int defaultBaseTextDirection = 514;
    
    /**
     * Without a render policy, setRenderPolicy clears the cell renderer and editor, and
     * isPathEditable reports every path as not editable.
     */
    public IlvJTree() {
        this(null);
    }
    
    /**
     * The JTree starts with no model; treeModel is only installed once a configuration with a root
     * row arrives. JTree's constructor calls the overridden updateUI before this class's fields
     * are set, which does no harm because updateRowHeight does nothing while configuration is
     * null.
     */
    public IlvJTree(IlvJTreeRenderPolicy renderPolicy) {
        super((TreeModel) null);
        treeModel = new GanttTreeModel();
        setRenderPolicy(renderPolicy);
    }
    
    /**
     * Returns null while no configuration is attached; otherwise the configuration's current Gantt
     * model is read on each call, so nothing is cached here.
     */
    private IlvGanttModel getGanttModel() {
        if (configuration == null) {
            return null;
        }
        return configuration.getGanttModel();
    }
    
    /**
     * The row at display index 0. When the root row is hidden with setRootVisible(false), this is
     * the first displayed child, not the model root.
     */
    public IlvHierarchyNode getRootVisibleRow() {
        return getFirstVisibleRow();
    }
    
    public IlvHierarchyNode getFirstVisibleRow() {
        return getRow(0);
    }
    
    /**
     * Maps a display row index to its node through the JTree's path for that row; an index outside
     * the displayed rows gives a null path and so a null node.
     */
    public IlvHierarchyNode getRow(int index) {
        TreePath pathForRow = getPathForRow(index);
        if (pathForRow == null) {
            return null;
        }
        return (IlvHierarchyNode) pathForRow.getLastPathComponent();
    }
    
    /**
     * Builds the path from the model's ancestors, then asks the JTree for its display index, which
     * is -1 when the row is not displayed, for example under a collapsed ancestor.
     */
    public int getRowIndex(IlvHierarchyNode node) {
        return getRowForPath(getPathForRow(node));
    }


    /**
     * With a configuration, heights come per row from it; without one, the JTree's single row
     * height is returned, which may be zero or negative when rows are sized by the renderer.
     */
    public int getRowHeight(IlvHierarchyNode node) {
        if (configuration != null) {
            return configuration.getRowHeight(node);
        }
        return getRowHeight();
    }

    /**
     * Every expansion change made by the JTree passes through here, so the adapter can act just
     * before and after it; the hooks in VerticalAdapter are empty and VerticalExpandableAdapter
     * does not override them.
     */
    protected void setExpandedState(TreePath path, boolean isExpanded) {
        if (adapter != null) {
            adapter.preSetExpandedState(path, isExpanded);
        }
        super.setExpandedState(path, isExpanded);
        if (adapter != null) {
            adapter.postSetExpandedState(path, isExpanded);
        }
    }
    
    /**
     * Uses collapsePath and expandPath, so expansion listeners fire and the adapter reports the
     * toggle back to the configuration.
     */
    public void toggleExpandState(TreePath tp) {
        if (isExpanded(tp)) {
            collapsePath(tp);
        } else {
            expandPath(tp);
        }
    }

    public void toggleExpandState(int row) {
        toggleExpandState(getPathForRow(row));
    }

    /**
     * Node-based form of isExpanded: the path is rebuilt from the Gantt model's parents, so the
     * node must belong to the model of the attached configuration.
     */
    public boolean isExpanded(IlvHierarchyNode row) {
        return isExpanded(getPathForRow(row));
    }
    
    /**
     * Node-based form of isVisible, with the path built from the model ancestors as in isExpanded.
     */
    public boolean isVisible(IlvHierarchyNode row) {
        return isVisible(getPathForRow(row));
    }
    
    /*
     * JTree does not have an API to obtain a TreePath from any row, so the
     * path is built from the ancestors in the Gantt model.
     */ 

    public TreePath getPathForRow(IlvHierarchyNode row) {
        // The path runs from the model's top node down to row. For a null row getAncestorNodes
        // returns null, and TreePath rejects a null array with an IllegalArgumentException.
        return new TreePath(getAncestorNodes(row));
    }
    
    private IlvHierarchyNode[] getAncestorNodes(IlvHierarchyNode row) {
        return buildAncestorNodes(row, 0);
    }
    
    /**
     * Recursive helper: nodes counts how many rows have been seen from the starting row up to the
     * current one. The array is allocated at the top ancestor, and each level writes its row while
     * the recursion unwinds. Example with chain R > A > B: call(B,0) counts 1, call(A,1) counts 2,
     * call(R,2) counts 3 and finds no parent, so a 3-slot array gets R at 0, then A at 3-2=1, then
     * B at 3-1=2, giving [R, A, B]. Recursion depth equals the row's depth.
     */
    private IlvHierarchyNode[] buildAncestorNodes(IlvHierarchyNode row, int nodes) {
        IlvHierarchyNode[] result;
        if (row == null) {
            if (nodes == 0) {
                return null;
            } else {
                result = new IlvHierarchyNode[nodes];
            }
        } else {
            nodes++;
            IlvHierarchyNode parent = getGanttModel().getParent(row);
            if (parent == null) {
                result = new IlvHierarchyNode[nodes];
            } else {
                result = buildAncestorNodes(parent, nodes);
            }
            result[result.length - nodes] = row;            
        }
        
        return result;
    }

    /**
     * Tells whether x falls on the expand handle drawn to the left of the node. A null path, a
     * missing model or a leaf has no handle, and any x at or right of the node bounds is rejected
     * first.
     */
    protected boolean isLocationInExpandControl(TreePath tp, int mouseX,
            int mouseY) {
        TreeModel model = getModel();
        if ((tp == null) || (model == null)
            || model.isLeaf(tp.getLastPathComponent())) {
            return false;
        }
        // Find the bounds of tp.
        Rectangle bounds = getPathBounds(tp);
        if (bounds == null) {
            return false;
        }
        if (mouseX >= bounds.x) {
            return false;
        }
        BasicTreeUI basicUI = getBasicUI();
        if (basicUI != null) {
            // width of the expand control, 8 when there is no icon
            int aW = 8;
            Icon expandedIcon = basicUI.getExpandedIcon();
            if (expandedIcon != null) {
                aW = expandedIcon.getIconWidth();
            }
            // The handle is centered rightChildIndent pixels left of the node text. Example:
            // bounds.x = 40, indent 7, icon width 9 gives boxLeftX = 40 - 7 - 4 = 29, so x from 29
            // to 38 hits.
            int boxLeftX = bounds.x - basicUI.getRightChildIndent() - aW / 2;
            if ((mouseX >= boxLeftX) && (mouseX <= boxLeftX + aW)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the path whose expand handle lies under the point, taking right-to-left orientation
     * into account. getClosestPathForLocation picks the nearest row even when y lies past the last
     * row, so the x tests below are what reject misses. Negative x, no model, or a leaf row give
     * null.
     */
    TreePath getPathForExpandControl(int mouseX, int mouseY) {
        if (mouseX < 0) {
            return null;
        }
        TreeModel model = getModel();
        if (model == null) {
            return null;
        }

        // Find the path
        TreePath path = getClosestPathForLocation(mouseX, mouseY);
        if ((path == null) || model.isLeaf(path.getLastPathComponent())) {
            return null;
        }

        // Find the bounds of the path.
        Rectangle bounds = getPathBounds(path);
        if (bounds == null) {
            return null;
        }
        // In right-to-left layout the handle sits to the right of the node bounds, so the side
        // tests and the box position are mirrored.
        boolean rightToLeft = getComponentOrientation().isLeftToRight() == false;
        if (rightToLeft) {
            if (mouseX <= bounds.x + bounds.width) {
                return null;
            }
        } else {
            if (mouseX >= bounds.x) {
                return null;
            }
        }

        BasicTreeUI basicUI = getBasicUI();
        if (basicUI != null) {
            // width of the expand control, 8 when there is no icon
            int aW = 8;
            Icon expandedIcon = basicUI.getExpandedIcon();
            if (expandedIcon != null) {
                aW = expandedIcon.getIconWidth();
            }
            int boxLeftX;
            if (rightToLeft) {
                // Mirror of the left-to-right case. Example: bounds.x = 100, width 50, indent 7,
                // icon width 9 gives boxLeftX = 150 + 7 - 4 = 153, so x from 153 to 162 hits.
                boxLeftX = bounds.x + bounds.width +
                    basicUI.getRightChildIndent() - aW / 2;
            } else {
                boxLeftX = bounds.x - basicUI.getRightChildIndent() - aW / 2;
            }
            if ((mouseX >= boxLeftX) && (mouseX <= boxLeftX + aW)) {
                return path;
            }
        }
        return null;
    }
    
    /**
     * Editability is decided per node by the render policy; unlike JTree's version, the tree-wide
     * editable flag is not consulted, and with no policy nothing can be edited.
     */
    public boolean isPathEditable(TreePath path) {
        IlvJTreeRenderPolicy renderPolicy = getRenderPolicy();
        if (renderPolicy == null) {
            return false;
        }
        return renderPolicy.isEditable((IlvHierarchyNode) path.getLastPathComponent());
    }
    
    public ULocale getULocale() {
        return IlvLocaleUtil.getComponentULocale(this);
    }
    
    /**
     * Sets the locale for this component.
     */
    public void setULocale(ULocale l) {
        // Stores the ICU locale as the "ulocale" client property and updates the Java Locale
        // through super.setLocale, which bypasses the override below and so avoids looping back
        // here. An equal locale changes nothing.
        if (!getULocale().equals(l)) {
            putClientProperty("ulocale", l); //$NON-NLS-1$
            super.setLocale(l != null ? l.toLocale() : null);
        }
    }
    
    /**
     * Sets the locale for this component.
     */
    @Override
    public void setLocale(Locale locale) {
        // Routes every Java locale change through setULocale so the client property and the Locale
        // stay consistent.
        setULocale(ULocale.forLocale(locale));
    }

    @Override
    public void setComponentOrientation(ComponentOrientation o) {
        // The previous orientation is read before the super call replaces it; identity comparison
        // is enough because ComponentOrientation uses shared constant instances.
        ComponentOrientation previous = getComponentOrientation();
        super.setComponentOrientation(o);
        if (o != previous) {
            componentOrientationChanged(previous, o);
        }
    }

    /**
     * Text only needs new layout when the left-to-right flag actually flips and the text direction
     * depends on it. Only 514 is remapped by getResolvedBaseTextDirection, so the 527 test amounts
     * to the effective direction being 527. Example: base 513 with default 514 going from left to
     * right to right to left resolves 516 then 520, so baseTextDirectionChanged runs; with an
     * effective 516 nothing happens.
     */
    protected void componentOrientationChanged(ComponentOrientation previous,
                                               ComponentOrientation current) {

        boolean invalidateSizes =
            current.isLeftToRight() != previous.isLeftToRight() &&
            (getEffectiveBaseTextDirection() == 514 ||
             getResolvedBaseTextDirection() == 527);

        if (!invalidateSizes) {
            return;
        }

        baseTextDirectionChanged();
        
    }


    /**
     * The raw value last set, which may be 513; use getResolvedBaseTextDirection for the value
     * applied to text.
     */
    public final int getBaseTextDirection() {
        return this.baseTextDirection;
    }

    /**
     * Accepts only the five listed values and throws IllegalArgumentException for any other. A
     * repaint follows only when both the effective and the resolved direction change. Example,
     * left to right with default 514: going from 513 to 514 keeps the effective 514, so nothing
     * happens; going from 516 to 514 changes the effective value but resolves to 516 both times,
     * so resolvedDirectionChanged returns early.
     */
    public void setBaseTextDirection(int direction) {

        if (direction != 514 &&
            direction != 527 &&
            direction != 516 &&
            direction != 520 &&
            direction != 513) {
            throw new IllegalArgumentException();
        }
        if (direction != baseTextDirection) {
            int oldResolvedDirection = getResolvedBaseTextDirection();
            int oldDirection = getEffectiveBaseTextDirection();
            this.baseTextDirection = direction;
            int newResolvedDirection = getResolvedBaseTextDirection();
            int newDirection = getEffectiveBaseTextDirection();
            if (newDirection != oldDirection) {
                resolvedDirectionChanged(oldResolvedDirection,
                        newResolvedDirection);
            }
        }
    }

    final int getDefaultBaseTextDirection() {
        return this.defaultBaseTextDirection;
    }

    /**
     * Same checks as setBaseTextDirection except that 513 is refused: 513 stands for this default,
     * so refusing it keeps getEffectiveBaseTextDirection from ever returning 513.
     */
    void setDefaultBaseTextDirection(int direction) {
        if (direction != 514 &&
            direction != 527 &&
            direction != 516 &&
            direction != 520) {
            throw new IllegalArgumentException();
        }
        if (direction != defaultBaseTextDirection) {
            int oldResolvedDirection = getResolvedBaseTextDirection();
            int oldDirection = getEffectiveBaseTextDirection();
            this.defaultBaseTextDirection = direction;
            int newResolvedDirection = getResolvedBaseTextDirection();
            int newDirection = getEffectiveBaseTextDirection();
            if (newDirection != oldDirection) {
                resolvedDirectionChanged(oldResolvedDirection,
                        newResolvedDirection);
            }
        }
    }

    /**
     * Replaces 513 with the default direction; other values pass through unchanged.
     */
    int getEffectiveBaseTextDirection() {
        int direction = getBaseTextDirection();
        if (direction == 513) {
            direction = getDefaultBaseTextDirection();
        }
        return direction;
    }

    /**
     * Returns the effective base text direction. When it follows the
     * component orientation (514), the result is 516 or 520 depending on
     * whether the component is left to right.
     *
     * @return the resolved base text direction
     *
     * @see #getBaseTextDirection()
     */
    public int getResolvedBaseTextDirection() {
        int direction = getEffectiveBaseTextDirection();
        if (direction == 514) {
            return getComponentOrientation().isLeftToRight() ?
                    516 :
                    520;
        } else {
            return direction;
        }
    }


    /**
     * Shared by both setters; equal old and new resolved values mean the text looks the same, so
     * no repaint is requested.
     */
    void resolvedDirectionChanged(int oldDirection, int newDirection) {
        if (newDirection == oldDirection) {
            return;
        }
        baseTextDirectionChanged();
    }


    /**
     * Does whatever is needed when the resolved base text direction changes,
     * resulting from a change of the current or the default base text 
     * direction, or a change of the component orientation.
     */
    protected void baseTextDirectionChanged() {
        // Repainting is enough because convertValueToText applies the resolved direction each time
        // a row's text is produced.
        repaint();
    }


    public IlvJTreeRenderPolicy getRenderPolicy() {
        return renderPolicy;
    }
    
    /**
     * Order matters: the old policy loses the configuration before it is detached from the tree,
     * and the new one is attached with setTree before it receives the configuration. The renderer
     * and editor are then taken from the new policy, or cleared when it is null.
     */
    public void setRenderPolicy(IlvJTreeRenderPolicy renderPolicy) {
        if (this.renderPolicy != null) {
            clearConfiguration();
            this.renderPolicy.setTree(null);
        }
        this.renderPolicy = renderPolicy;
        if (this.renderPolicy != null) {
            this.renderPolicy.setTree(this);
            applyConfiguration();
            setCellRenderer(this.renderPolicy.getRenderer());
            setCellEditor(this.renderPolicy.getEditor());
        } else {
            setCellRenderer(null);
            setCellEditor(null);
        }
    }

    /**
     * Called both when a policy is set and when a configuration is attached, so whichever arrives
     * second completes the link; with either one missing it does nothing.
     */
    private void applyConfiguration() {
        if (configuration != null && renderPolicy != null) {
            renderPolicy.setGanttConfiguration(configuration);
        }
    }

    /**
     * Run before the policy or the configuration is replaced, so the policy is not left holding a
     * configuration the tree no longer uses.
     */
    private void clearConfiguration() {
        if (configuration != null && renderPolicy != null) {
            renderPolicy.setGanttConfiguration(null);
        }
    }
    

    /**
     * Reads the row separator client property and updates the row height.
     */
    @Override
    public void updateUI() {
        // The client property is read after the new UI is installed, and the configuration's
        // row-height mode is applied again so it still holds after a look-and-feel change.
        super.updateUI();

        Object rowSeparators = getClientProperty(rowSeparatorsKey);
        rowSeparatorsVisible = rowSeparators == null ||
            rowSeparators.equals(Boolean.TRUE);
        updateRowHeight();
    }

    @Override
    public String convertValueToText(Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        String text;
        // Every value shown must be a hierarchy node; anything else makes text conversion fail
        // with IllegalArgumentException.
        if (!(value instanceof IlvHierarchyNode)) {
            throw new IllegalArgumentException(value + " must be an activity or a resource"); //$NON-NLS-1$
        }
        IlvJTreeRenderPolicy renderPolicy= getRenderPolicy();
        // The policy supplies the label when there is one; otherwise JTree's default text
        // conversion is used.
        if (renderPolicy != null) {
            text = renderPolicy.getValueAsText((IlvHierarchyNode) value);
        } else {
            text = super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
        }
        // With advanced bidi support on, the text is wrapped for the resolved direction, which can
        // differ from the component orientation.
        if (IlvBidiUtil.isAdvancedBidiOn()) {
            text = IlvBidiUtil.getDirectedString(text, getResolvedBaseTextDirection(), getComponentOrientation());
        }
        return text;
    }
    
    
    /**
     * A node-changed event makes the tree measure and draw that row again, for example after its
     * height or label changed.
     */
    public void rowUpdated(IlvHierarchyNode node) {
        treeModel.fireNodeChanged(node);
    }

    /**
     * Fixed mode copies the configuration's height. Otherwise -1 is set, and a non-positive JTree
     * row height makes each row take its renderer's preferred height. Without a configuration the
     * current height is kept.
     */
    private void updateRowHeight() {
        if (configuration != null) {
            if (configuration.isFixedRowHeight()) {
                setRowHeight(configuration.getRowHeight());
            } else {
                setRowHeight(-1);
            }
        }
    }

    /**
     * Runs right after the model is installed, with configuration and adapter both set. Root
     * visibility is applied first, then every row the configuration lists as visible and expanded
     * is opened quietly, so these expansions are not reported back to the configuration. A null
     * root row leaves the tree empty.
     */
    private void expandInitialRows() {
        setRootVisible(configuration.isRootRowVisible());

        IlvHierarchyNode root = adapter.getRootNode();
        if (root == null) {
            return;
        }

        Iterator visibleRows = configuration.visibleRowsIterator(root);
        while (visibleRows.hasNext()) {
            IlvHierarchyNode next = (IlvHierarchyNode) visibleRows.next();
            if (configuration.isRowExpanded(next)) {
                TreePath pathForRow = getPathForRow(next);
                adapter.expandPathQuietly(pathForRow);
            }
        }
    }
    
    /**
     * Null for a UI that does not extend BasicTreeUI; the expand-control hit tests then report no
     * hit.
     */
    public BasicTreeUI getBasicUI() {
        TreeUI treeUI = getUI();
        if (treeUI instanceof BasicTreeUI) {
            return (BasicTreeUI) treeUI;
        }
        return null;
    }

    /**
     * Paints horizontal separators between rows.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Separators are drawn after the normal painting so they appear on top of the rows.
        super.paintComponent(g);
        if (rowSeparatorsVisible) {
            paintHorizontalRowSeparators(g);
        }
    }

    /**
     * Paints one horizontal line at the bottom of each row.
     */
    protected void paintHorizontalRowSeparators(Graphics g) {
        // Only rows meeting the clip are visited, found from the clip's top and bottom pixel. Each
        // line is drawn on the last pixel row of its row. Example: clip y = 0, height 60 and
        // 20-pixel rows give rows 0 to 2 and lines at y 19, 39 and 59. A -1 row index means the
        // tree has no rows.
        g.setColor(Color.lightGray);
        Rectangle clip = g.getClipBounds();
        int minRow = getClosestRowForLocation(0, clip.y);
        int maxRow =
            getClosestRowForLocation(0, clip.y + clip.height - 1);
        if (minRow <= -1 || maxRow <= -1) {
            return;
        }
        for (int i = minRow; i <= maxRow; i++) {
            Rectangle rowBounds = getRowBounds(i);
            if (rowBounds != null) {
                int bottom =
                    rowBounds.y + rowBounds.height - 1;
                g.drawLine(clip.x, bottom, clip.x + clip.width, bottom);
            }
        }
    }

    // ====================================================================
    // IlvVerticalExpandable implementation

    /**
     * @see IlvVerticalExpandable
     */
    public void ganttModelChanged(GanttModelChangedEvent evt) {
        // The adapter rebuilds the tree model when the configuration reports that the Gantt model
        // changed.
        adapter.ganttModelChanged(evt);
    }
    
    /**
     * @see IlvVerticalExpandable
     */
    public void rowHeightChanged(RowHeightChangedEvent evt) {
        // A null row means one height for all rows, which is applied directly. For a single row, a
        // fixed height (positive) is switched to -1, which re-measures every row; when heights are
        // already variable, only that row is refreshed through a node-changed event.
        IlvHierarchyNode row = evt.getRow();
        if (row == null) {
            setRowHeight(evt.getNewRowHeight());
        } else {
            // switch to variable row height
            if (getRowHeight() > 0) {
                setRowHeight(-1);
            } else {
                rowUpdated(row);
            }
        }
    }

    /**
     * @see IlvVerticalExpandable
     */
    public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent evt) {
        setRootVisible(evt.getNewRootVisible());
    }
    
    /**
     * @see IlvVerticalExpandable
     */
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration config) {
        // Attaches or detaches the configuration, and both directions are guarded: attaching while
        // one is attached, or detaching while none is, throws IllegalStateException. Detaching
        // unlinks the policy, stops listening for expansion and drops the model and the adapter.
        // Attaching creates the adapter first, because the model's getRoot reads it, and installs
        // the model and initial expansion only when there is a root row. The expansion listener is
        // added last, so setting up the initial rows does not call back into the configuration.
        if (config != null && this.configuration != null) {
            throw new IllegalStateException(this + " is already associated with a Gantt configuration"); //$NON-NLS-1$
        }
        if (config == null && !(adapter instanceof VerticalExpandableAdapter)) {
            throw new IllegalStateException(this + " cannot be removed because it is not currently a vertical expandable"); //$NON-NLS-1$
        }
        
        if (this.configuration != null) {
            clearConfiguration();
            removeTreeExpansionListener(adapter);
            setModel(null);
            adapter = null;
        }
        
        this.configuration = config;
        if (this.configuration != null) {
            adapter = new VerticalExpandableAdapter();
            // Optimize by not invoking expandInitialRows if
            // the model is not installed
            if (adapter.getRootNode() != null) {
                setModel(treeModel);
                expandInitialRows();
            }
            updateRowHeight();
            addTreeExpansionListener(adapter);
            applyConfiguration();
        }
    }

    /**
     * @see IlvVerticalExpandable
     */
    public void setExpansionMasterGanttConfigurationImpl(IlvGanttConfiguration config) {
        // Only the expandable role is supported; asking this tree to be the master always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException("IlvJTrees can not be used as an IlvVerticalExpansionMaster"); //$NON-NLS-1$
    }
    
    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void rowsInserted(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndices) {        
    }
    
    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void rowsRemoved(IlvHierarchyNode parent, IlvHierarchyNode[] children, int[] childIndices) {
    }

    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void rowMoved(IlvHierarchyNode node, IlvHierarchyNode newParent, int newIndex, IlvHierarchyNode oldParent, int oldIndex) {
    }

    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void rowExpanded(IlvHierarchyNode node) {
    }
    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void rowCollapsed(IlvHierarchyNode node) {
    }
    
    /**
     * Not used
     * @see IlvVerticalExpandable
     */
    public void validateRowHeights() {
        // noop
    }
    
    /**
     * @see IlvVerticalExpandable
     */
    public void rowsInserted(RowsInsertedEvent evt) {
        ((VerticalExpandableAdapter) adapter).rowsInserted(evt);
    }

    /**
     * @see IlvVerticalExpandable
     */
    public void rowsRemoved(RowsRemovedEvent evt) {
        ((VerticalExpandableAdapter) adapter).rowsRemoved(evt);
    }
    
    /**
     * @see IlvVerticalExpandable
     */
    public void rowMoved(RowMovedEvent evt) {
        ((VerticalExpandableAdapter) adapter).rowMoved(evt);
    }

    /**
     * @see IlvVerticalExpandable
     */
    public void rowExpanded(RowExpandedEvent evt) {
        ((VerticalExpandableAdapter) adapter).rowExpanded(evt);
    }

    /**
     * @see IlvVerticalExpandable
     */
    public void rowCollapsed(RowCollapsedEvent evt) {
        ((VerticalExpandableAdapter) adapter).rowCollapsed(evt);
    }

    /**
     * Base adapter between tree and configuration: it gives the root node, can expand a path
     * without the expansion being reported, and receives the pre and post hooks from
     * setExpandedState, which are empty here.
     */
    abstract class VerticalAdapter implements TreeExpansionListener {
        protected abstract IlvHierarchyNode getRootNode();
        protected abstract void expandPathQuietly(TreePath tp);
        
        protected void preSetExpandedState(TreePath path,
                                        boolean isExpanded) {            
        }
        
        protected void postSetExpandedState(TreePath path,
                                        boolean isExpanded) {            
        }

        public abstract void ganttModelChanged(GanttModelChangedEvent evt);
    }
    
    /**
     * Keeps tree and configuration in step. Each flag is set while a change that came from one
     * side is being applied to the other, so the expansion listener methods below skip reporting
     * it back.
     */
    class VerticalExpandableAdapter extends VerticalAdapter {
        
        /**
         * True only during expandPathQuietly; JTree fires expansion listeners synchronously inside
         * expandPath, so treeExpanded sees it.
         */
        private boolean expandingQuietly = false;
        /**
         * True while rowExpanded applies configuration expansions to the tree.
         */
        private boolean applyingRowExpansion = false;
        /**
         * True while rowCollapsed applies a configuration collapse to the tree.
         */
        private boolean applyingRowCollapse = false;

        @Override
        protected IlvHierarchyNode getRootNode() {
            if (configuration == null) {
                return null;
            }
            return configuration.getRootRow();
        }

        @Override
        protected void expandPathQuietly(TreePath tp) {
            expandingQuietly = true;
            expandPath(tp);
            expandingQuietly = false;            
        }

        /**
         * Only changed-type events rebuild the tree. The model is set to null first because
         * setting the same model object again fires a property change with equal old and new
         * values, which is not delivered. A null root leaves the model unset.
         */
        @Override
        public void ganttModelChanged(GanttModelChangedEvent evt) {            
            // Reset the tree model so that the tree is rebuilt
            if (!evt.isChangedEvent()) {
                return;
            }
            IlvHierarchyNode root = getRootNode();
            setModel(null);
            if (root != null) {                
                setModel(treeModel);
            }
        }
        
        /**
         * @see IlvVerticalExpandable
         */
        public void rowsInserted(RowsInsertedEvent evt) {
            // A null parent means the root row was inserted, so the model is installed. Otherwise
            // an insertion event is fired, and when the parent's child count equals the number
            // inserted, as in 2 children after inserting 2, the parent had none before and is
            // opened quietly if the event reports visible rows.
            if (evt.getParent() == null) {
                setModel(treeModel);
            } else {
                IlvHierarchyNode parent = evt.getParent();
                IlvHierarchyNode[] children = evt.getChildren();
                treeModel.fireNodesInserted(parent,
                                            children,
                                            evt.getChildIndices());
                // When the number of children equals the number
                // of inserted child, that means that parent had zero child
                // and was not expanded.
                // We force the expansion to reveal the inserted
                // children.
                if (getGanttModel().getChildCount(parent) == children.length && evt.getVisibleRowCount() > 0) {
                    expandPathQuietly(getPathForRow(parent));
                }
            }
        }
        
        /**
         * @see IlvVerticalExpandable
         */
        public void rowsRemoved(RowsRemovedEvent evt) {
            // A null parent means the root row went away, so the model is removed; otherwise the
            // removal is forwarded to the tree model.
            if (evt.getParent() == null) {
                setModel(null);
            } else {
                treeModel.fireNodesRemoved(evt.getParent(),
                                       evt.getChildren(),
                                       evt.getChildIndices());                
            }
        }

        /**
         * @see IlvVerticalExpandable
         */
        public void rowMoved(RowMovedEvent evt) {
            // The move is sent as a structure change at the common ancestor of the old and new
            // parents, which also restores the expanded descendants.
            treeModel.fireNodeMoved(evt.getNode(),
                                    evt.getOldParent(),
                                    evt.getOldIndex(),
                                    evt.getNewParent(),
                                    evt.getNewIndex());
            
            // Make sure the new parent is expanded if needed.
            IlvHierarchyNode[] newVisibleNodes = evt.getNewVisibleNodes();
            // Each parent of a newly visible node is opened once, whatever the number of its
            // visible children; the set remembers parents already handled.
            HashSet expandedRows = new HashSet();
            for (int idx = 0; idx < newVisibleNodes.length; idx++) {
                IlvHierarchyNode parent = getGanttModel().getParent(newVisibleNodes[idx]);
                if (parent != null &&
                    !expandedRows.contains(parent)) {
                    expandPathQuietly(getPathForRow(parent));
                    expandedRows.add(parent);
                }
            }
        }

        /**
         * @see IlvVerticalExpandable
         */
        public void rowExpanded(RowExpandedEvent evt) {
            // Opens the parent of each visible node the configuration reports, once per parent.
            // JTree's expandPath also opens every collapsed ancestor of the path. The flag keeps
            // treeExpanded from sending these back to the configuration.
            applyingRowExpansion = true;
            IlvGanttModel model = getGanttModel();
            IlvHierarchyNode[] nodes = evt.getVisibleNodes();
            Set eventProcessed = new HashSet(nodes.length);              
            for (int i = 0; i < nodes.length; i++) {
                IlvHierarchyNode parent = model.getParent(nodes[i]);
                if (parent == null || eventProcessed.contains(parent)) {
                    continue;
                }
                expandPath(getPathForRow(parent));
                eventProcessed.add(parent);
            }
            applyingRowExpansion = false;
        }
        
        /**
         * @see IlvVerticalExpandable
         */
        public void rowCollapsed(RowCollapsedEvent evt) {
            // Collapses the node's path in the tree, with the flag keeping treeCollapsed from
            // reporting it back.
            applyingRowCollapse = true;
            TreePath path = getPathForRow(evt.getCollapsedNode());
            collapsePath(path);
            applyingRowCollapse = false;
        }

        /**
         * @see TreeExpansionListener
         */
        @Override
        public void treeExpanded(TreeExpansionEvent event) {
            // User-driven expansion is forwarded to the configuration; quiet expansions and those
            // applied from configuration events are not.
            if (expandingQuietly) {
                return;
            }
            if (configuration != null && !applyingRowExpansion) {
                configuration.expandRow((IlvHierarchyNode) event.getPath().getLastPathComponent());
            }            
        }


        /**
         * @see TreeExpansionListener
         */
        @Override
        public void treeCollapsed(TreeExpansionEvent event) {
            // Forwards a collapse to the configuration unless rowCollapsed is applying one that
            // came from it.
            if (configuration != null && !applyingRowCollapse) {
                configuration.collapseRow((IlvHierarchyNode) event.getPath().getLastPathComponent());
            }
        }        

        
    }
    /**
     * TreeModel view over the Gantt model: the root comes from the adapter, children and indexes
     * are read live from the Gantt model, and listener events are built from paths made out of
     * model ancestors.
     */
    class GanttTreeModel implements TreeModel {
        
        /**
         * Listeners registered by the JTree and its UI; the fire and send methods return early
         * when there are none, so no event is built.
         */
        private IlvEventListenerCollection<TreeModelListener> listeners;

        GanttTreeModel() {
            listeners = new IlvEventListenerList();
        }
        
        /**
         * Null until a configuration is attached, which the JTree treats as an empty tree.
         */
        public Object getRoot() {
            if (adapter == null) {
                return null;
            }
            return adapter.getRootNode();
        }

        public Object getChild(Object parent, int index) {
            return getGanttModel().getChild((IlvHierarchyNode) parent, index);
        }

        public int getChildCount(Object parent) {
            return getGanttModel().getChildCount((IlvHierarchyNode) parent);
        }

        /**
         * A node counts as a leaf when it has no children in the Gantt model, so it shows no
         * expand handle.
         */
        public boolean isLeaf(Object node) {
            return !IlvGanttModelUtil.hasChildren(getGanttModel(),
                    (IlvHierarchyNode) node);
        }

        /**
         * Called when an edit completes; the new value is handed to the render policy for the
         * edited node.
         */
        public void valueForPathChanged(TreePath path, Object newValue) {
            // the render policy may have been removed in the meantime.
            if (renderPolicy != null) {
                IlvHierarchyNode lastPathComponent = (IlvHierarchyNode) path.getLastPathComponent();
                renderPolicy.setValue(lastPathComponent, newValue);
            }           
        }

        public int getIndexOfChild(Object parent, Object child) {
            return getGanttModel().getChildIndex((IlvHierarchyNode) parent, (IlvHierarchyNode) child);
        }

        public void addTreeModelListener(TreeModelListener l) {
            listeners.addListener(l);
        }

        public void removeTreeModelListener(TreeModelListener l) {
            listeners.removeListener(l);
        }
        
        
        /**
         * The root is reported with a root-path event with null child arrays. For any other node,
         * an event names it by index under its parent, and each listener then also receives an
         * event for the node's own path with empty child arrays. A node outside the model, or
         * without a parent, produces no event at all.
         */
        void fireNodeChanged(IlvHierarchyNode node) {
            Iterator listeners = this.listeners.getListeners();
            if (!listeners.hasNext()) {
                return;
            }
            TreeModelEvent evt = null;
            TreeModelEvent propagation = null;
            
            // is the node the root node ?
            if (node == getRoot()) {
                evt = new TreeModelEvent(this, getPathForRow(node), null, null);
            } else {
                IlvGanttModel model = getGanttModel();
                IlvHierarchyNode parent = null;
                if (model != null && model.contains(node)) {
                    parent = model.getParent(node);
                }
                if (parent != null) {
                    evt = new TreeModelEvent(this,
                                     getPathForRow(parent),
                                     new int[] {
                                         getGanttModel().getChildIndex(parent, node) },
                                     new Object[] {
                                         node });
                    propagation = new TreeModelEvent(this, getPathForRow(node), EMPTY_INTS, EMPTY_OBJECTS);
                }
            }
            if (evt == null) {
                return;
            }
            while (listeners.hasNext()) {
                TreeModelListener l = (TreeModelListener) listeners.next();
                l.treeNodesChanged(evt);
                if (propagation != null) {
                    l.treeNodesChanged(propagation);
                }
            }
        }

        void fireNodesInserted(IlvHierarchyNode parent, IlvHierarchyNode[] nodes,
                               int[] index) {
            sendInserted(parent, nodes, index);
        }

        void fireNodesRemoved(IlvHierarchyNode parent, IlvHierarchyNode[] nodes,
                 int[] index) {
            // Run after the Gantt model has removed the children. When the parent has none left, a
            // structure change is sent so the tree redraws it as a leaf; otherwise a normal
            // removal event is sent.
            if (!IlvGanttModelUtil.hasChildren(getGanttModel(), parent)) {
                sendStructureChanged(parent);
            } else {
                sendRemoved(parent, nodes, index);
            }
        }
        
        /**
         * The move is reported as one structure change at the lowest common ancestor of both
         * parents. JTree forgets the expansion of descendants on a structure change, so the
         * expanded descendant paths, built from the model's current parents, are collected first
         * and expanded again afterwards. The ancestor's own state is kept as well.
         */
        void fireNodeMoved(IlvHierarchyNode node, IlvHierarchyNode oldParent, int oldIndex, 
                IlvHierarchyNode parent, int index) {
            IlvGanttModel model = getGanttModel();
            IlvHierarchyNode ancestor = findCommonAncestor(model, oldParent,
                    parent);

            // gather expanded nodes to re-expand them after firing the event;
            // a structure change at the root expands it, so its state is kept too
            boolean ancestorExpanded = isExpanded(getPathForRow(ancestor));
            ArrayList expandedNodes = new ArrayList();
            Iterator desc = IlvGanttModelUtil.preorderIterator(model,
                    ancestor);
            // The preorder iterator yields the ancestor itself first; it is skipped because its
            // state is saved separately.
            desc.next();
            while (desc.hasNext()) {
                IlvHierarchyNode descendant = (IlvHierarchyNode) desc.next();
                TreePath tp = getPathForRow(descendant);
                if (isExpanded(tp)) {
                    expandedNodes.add(tp);
                }
            }
            
            sendStructureChanged(ancestor);
            if (!ancestorExpanded) {
                collapsePath(getPathForRow(ancestor));
            }

            for (Iterator it = expandedNodes.iterator(); it.hasNext();) {
                TreePath tp = (TreePath) it.next();
                expandPath(tp);
            }
        }



        /**
         * First climbs the deeper row until both rows are at the same depth, then climbs row1 one
         * level at a time until IlvGanttModelUtil.isDescendant(model, row1, row2) holds. Example:
         * row1 = C in R > A > B > C and row2 = E in R > A > E; C is one level deeper, so row1
         * becomes B. B is not E, so the loop climbs from B to A, where the check holds, and A is
         * returned.
         */
        private IlvHierarchyNode findCommonAncestor(IlvGanttModel model,
                IlvHierarchyNode row1, IlvHierarchyNode row2) {
            int d1 = IlvGanttModelUtil.getDepth(model, row1);
            int d2 = IlvGanttModelUtil.getDepth(model, row2);
            if (d2 < d1) {
                for (int i = d1; i > d2; i--) {
                    row1 = model.getParent(row1);
                    assert row1 != null;
                }
            } else if (d2 > d1) {
                for (int i = d2; i > d1; i--) {
                    row2 = model.getParent(row2);
                    assert row2 != null;
                }
            }
            if (row1 == row2) {
                return row1;
            } else {
                boolean find = false;
                while (!find) {
                    if (IlvGanttModelUtil.isDescendant(model, row1, row2)) {
                        find = true;
                    } else {
                        row1 = model.getParent(row1);
                        assert row1 != null;
                    }
                }
                return row1;
            }            
        }
        
        
        /**
         * Package-level entry point for sending a structure change for one node.
         */
        void sendStructureChangedFor(IlvHierarchyNode node) {
            sendStructureChanged(node);
        }
        
        /**
         * One event holding the parent path, the indexes and the inserted nodes is built and
         * shared by all listeners.
         */
        private void sendInserted(IlvHierarchyNode parent,
                IlvHierarchyNode[] nodes, int[] index) {
            Iterator listeners = this.listeners.getListeners();
            if (!listeners.hasNext()) {
                return;
            }
            TreePath path = getPathForRow(parent);

            TreeModelEvent evt = new TreeModelEvent(this, path, index, nodes);
            while (listeners.hasNext()) {
                TreeModelListener l = (TreeModelListener) listeners.next();
                l.treeNodesInserted(evt);
            }            
        }
        
        /**
         * Built like sendInserted, but delivered through treeNodesRemoved.
         */
        private void sendRemoved(IlvHierarchyNode parent,
                IlvHierarchyNode[] nodes, int[] index) {
            Iterator listeners = this.listeners.getListeners();
            if (!listeners.hasNext()) {
                return;
            }
            TreePath path = getPathForRow(parent);

            TreeModelEvent evt = new TreeModelEvent(this, path, index, nodes);
            while (listeners.hasNext()) {
                TreeModelListener l = (TreeModelListener) listeners.next();
                l.treeNodesRemoved(evt);
            }                        
        }
        
        /**
         * An event holding only the node's path tells listeners that everything below that node
         * must be read again.
         */
        void sendStructureChanged(IlvHierarchyNode node) {
            Iterator listeners = this.listeners.getListeners();
            if (!listeners.hasNext()) {
                return;
            }
            TreeModelEvent evt = new TreeModelEvent(this, 
                    getPathForRow(node));
            while (listeners.hasNext()) {
                TreeModelListener l = (TreeModelListener) listeners.next();
                l.treeStructureChanged(evt);
            }                        
        }
    }

    /**
     * Walks the displayed rows from a starting node in depth-first preorder, going into a node's
     * children only while its path is expanded. The two stacks grow and shrink together: one holds
     * the pending child iterators, the other the path of the parent whose children each iterator
     * yields.
     */
    class VisibleIterator implements Iterator {
        
        private Stack iteratorStack = new Stack();
        private Stack pathStack = new Stack();
        
        public VisibleIterator(IlvHierarchyNode root,
                               TreePath rootPath) {
            // rootPath is the parent path, and the root is appended to it; a root that is not
            // visible gives an empty iteration.
            if (!isVisible(rootPath.pathByAddingChild(root))) {
                return;
            }
            // A hack to avoid creating an array just for the root
            List singleton = Collections.singletonList(root);
            iteratorStack.push(singleton.iterator()); 
            pathStack.push(rootPath);
        }
        
        public boolean hasNext() {
            return !iteratorStack.empty();
        }

        /**
         * Returns the next node and moves the stacks. Example: expanded R with a collapsed child A
         * and a leaf B returns R and pushes [A, B]; then A, which has nothing to open and leaves B
         * pending; then B, after which both exhausted levels are popped and hasNext turns false.
         * Calling it on an empty iteration fails in Stack.peek.
         */
        public Object next() {
            Iterator currentIterator = (Iterator) iteratorStack.peek();
            TreePath currentPath = (TreePath) pathStack.peek();
            IlvHierarchyNode node = (IlvHierarchyNode) currentIterator.next();
            TreePath nodePath = currentPath.pathByAddingChild(node);
            Iterator childIterator = getChildIteratorIfExpanded(node, nodePath);
            
            if (childIterator.hasNext()) {
                // Go down
                iteratorStack.push(childIterator);
                pathStack.push(nodePath);
            } else {
                if (!currentIterator.hasNext()) {
                    // Go up
                    iteratorStack.pop();
                    pathStack.pop();                        
                    // Keeps popping levels whose iterators are used up, so hasNext is true only
                    // while some node remains.
                    while (!iteratorStack.isEmpty() && !((Iterator) iteratorStack.peek()).hasNext()) {
                        iteratorStack.pop();
                        pathStack.pop();
                    }                    
                }                
            }
            return node;
        }
        
        private Iterator getChildIteratorIfExpanded(IlvHierarchyNode node,
                                                    TreePath path) {
            // A collapsed node contributes an empty iterator, so its children are never visited.
            if (isExpanded(path)) {
                return IlvGanttModelUtil.childIterator(getGanttModel(), node);
            } else {
                return IlvCollections.emptyIterator();
            }
        }

        public void remove() {
            throw new UnsupportedOperationException();            
        }
    }

    /**
     * Standard tree cell editor that can also report the editor it wraps.
     */
    public static class DefaultEditor extends DefaultTreeCellEditor implements IlvWrappedEditor {
        public DefaultEditor(IlvJTree tree, DefaultTreeCellRenderer renderer) {
            super(tree, renderer);
        }

        public DefaultEditor(IlvJTree tree, DefaultTreeCellRenderer renderer, TreeCellEditor editor) {
            super(tree, renderer, editor);
        }

        /**
         * Follows getRealEditor through nested wrapped editors until one that is not a wrapper is
         * reached. A wrapper that returns itself ends the loop instead of repeating forever. The
         * result is null when no real editor is set.
         */
        public CellEditor getRealEditor() {
            CellEditor res = realEditor;            
            while (res != null && res instanceof IlvWrappedEditor) {
                CellEditor tmp = ((IlvWrappedEditor) res).getRealEditor();
                if (res == tmp) {
                    break;
                }
                res = tmp;
            }
            return res;
        }
    }
    
}
