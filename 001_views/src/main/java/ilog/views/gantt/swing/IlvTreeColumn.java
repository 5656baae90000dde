package ilog.views.gantt.swing;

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
import ilog.views.util.swing.IlvSwingUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;

import javax.swing.CellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * <CODE>IlvTreeColumn</CODE> is a concrete subclass of
 * {@link ilog.views.gantt.swing.IlvAbstractJTableColumn}
 * that displays a hierarchy in
 * an {@link ilog.views.gantt.swing.IlvAbstractJTableColumn}.
 * <p>
 * The column renders its cells through an {@link IlvJTree} and
 * keeps it synchronized with the rows of the associated
 * <CODE>IlvGanttConfiguration</CODE>.
 */
public class IlvTreeColumn extends IlvAbstractJTableColumn
{
    private IlvGanttConfiguration ganttConfiguration;
    private ExpandableAdapter expandableAdapter = new ExpandableAdapter();

    private TreeTableCellRenderer treeRenderer;
    private TreeTableCellEditor treeEditor;

    private boolean rootExpandIconVisible = false;

    /**
     * Create and initialize an <CODE>IlvTreeColumn</CODE> using the
     * passed-in header.
     * <p>
     * The <CODE>IlvTreeColumn</CODE> is given a default initial width.
     * @param header the header value of the column.
     */
    public IlvTreeColumn(Object header)
    {
        this(header, (IlvJTreeRenderPolicy)null);
    }

    /**
     * Create and initialize an <CODE>IlvTreeColumn</CODE> using the
     * passed-in header with the specified column identifier.
     * <p>
     * The <CODE>IlvTreeColumn</CODE> is given a default initial width.
     * @param header the header value of the column.
     * @param identifier the column identifier.
     */
    public IlvTreeColumn(Object header, Object identifier)
    {
        this(header, (IlvJTreeRenderPolicy)null);
        getColumn().setIdentifier(identifier);
    }

    /**
     * Create and initialize an <CODE>IlvTreeColumn</CODE> using the
     * passed-in header and
     * the render policy identified by
     * <CODE>renderPolicy</CODE>.
     * <p>
     * The <CODE>IlvTreeColumn</CODE> is given a default initial width.
     * @param header the header value of the column.
     * @param renderPolicy the render policy of the column.
     */
    public IlvTreeColumn(Object header, IlvJTreeRenderPolicy renderPolicy)
    {
        this(header, renderPolicy, 75);
    }

    /**
     * Create and initialize an <CODE>IlvTreeColumn</CODE> using the
     * passed-in header and
     * the render policy identified by
     * <CODE>renderPolicy</CODE>.
     * <p>
     * The <CODE>IlvTreeColumn</CODE> is given a default initial width.
     * @param header the header value of the column.
     * @param renderPolicy the render policy of the column.
     * @param identifier the column identifier.
     */
    public IlvTreeColumn(Object header,
                         IlvJTreeRenderPolicy renderPolicy,
                         Object identifier)
    {
        this(header, renderPolicy, 75);
        getColumn().setIdentifier(identifier);
    }

    /**
     * Create and initialize an <CODE>IlvTreeColumn</CODE> using the
     * passed-in header and
     * the render policy identified by
     * <CODE>renderPolicy</CODE>.
     * @param header the header value of the column.
     * @param renderPolicy the render policy of the column.
     * @param initialWidth the initial width of the column.
     */
    public IlvTreeColumn(Object header,
                         IlvJTreeRenderPolicy renderPolicy,
                         int initialWidth) {
        super(header, initialWidth);
        treeRenderer.setRenderPolicy(renderPolicy);
        treeEditor.setTreeCellEditor(treeRenderer.getCellEditor());
        treeRenderer.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("cellEditor".equals(evt.getPropertyName())) {
                        treeEditor.setTreeCellEditor((TreeCellEditor)evt.getNewValue());
                    }
                }
            });
    }

    /**
     * Create and initialize an
     * <CODE>IlvTreeColumn</CODE> using the
     * passed-in header and
     * the render policy identified by
     * <CODE>renderPolicy</CODE>.
     * @param header the header value of the column.
     * @param renderPolicy the render policy of the column.
     * @param initialWidth the initial width of the column.
     * @param identifier the column identifier.
     */
    public IlvTreeColumn(Object header,
                         IlvJTreeRenderPolicy renderPolicy,
                         int initialWidth,
                         Object identifier) {
        this(header, renderPolicy, initialWidth);
        getColumn().setIdentifier(identifier);
    }


    protected final TableCellRenderer createRenderer() {
        treeRenderer = new TreeTableCellRenderer();
        return treeRenderer;
    }

    protected final TableCellEditor createEditor() {
        treeEditor = new TreeTableCellEditor();
        return treeEditor;
    }


    /**
     * Return the tree of   this column.
     * @return the column <CODE>IlvJTree</CODE>.
     */
    public IlvJTree getTree() {
        return treeRenderer;
    }

    /**
     * Returns the <CODE>IlvGanttConfiguration</CODE> associated with
     * this tree.
     * @return the <CODE>IlvGanttConfiguration</CODE> associated with
     * this tree.
     */
    protected final IlvGanttConfiguration getGanttConfiguration() {
        return ganttConfiguration;
    }

    /**
     * Sets the <CODE>IlvGanttConfiguration</CODE> associated with this
     * <CODE>IlvTreeColumn</CODE>.
     * <p>
     * The column registers itself as a vertical expandable of the
     * specified configuration and unregisters from the previous one.
     * @param ganttConfiguration the <CODE>IlvGanttConfiguration</CODE> to associate
     * with this <CODE>IlvTreeColumn</CODE>.
     */
    public void setGanttConfiguration(IlvGanttConfiguration ganttConfiguration) {
        if (this.ganttConfiguration != null) {
            this.ganttConfiguration.removeVerticalExpandable(expandableAdapter);
        }
        this.ganttConfiguration = ganttConfiguration;
        if (this.ganttConfiguration != null) {
            this.ganttConfiguration.addVerticalExpandable(expandableAdapter);
        }
    }

    /**
     * Returns the <CODE>IlvGanttModel</CODE> associated with this tree.
     * @return the <CODE>IlvGanttModel</CODE> associated with this tree.
     */
    protected final IlvGanttModel getGanttModel() {
        IlvGanttConfiguration cfg = getGanttConfiguration();
        return (cfg == null)?null:cfg.getGanttModel();
    }

    /**
     * Return the render policy of   this column.
     * @return the render policy of   this column.
     */
    public IlvJTreeRenderPolicy getRenderPolicy() {
        return getTree().getRenderPolicy();
    }

    /**
     * Set the render policy of this  column.
     * @param renderPolicy the render policy to set.
     */
    public void setRenderPolicy(IlvJTreeRenderPolicy renderPolicy) {
        getTree().setRenderPolicy(renderPolicy);
    }

    /**
     * Returns the cell renderer of this column,
     * which determines how the value of the row is rendered.
     * This implementation returns the value of the <CODE>TreeCellRenderer</CODE>
     * property of the current <CODE>IlvJTreeRenderPolicy</CODE> of this column.
     * @return the <CODE>TreeCellRenderer</CODE>
     */
    public TreeCellRenderer  getRenderer() {
        return getRenderPolicy().getRenderer();
    }

    /**
     * Returns the cell editor of this column,
     * which determines how the value of the row is edited in the column.
     * This implementation returns the value of the <CODE>TreeCellEditor</CODE>
     * property of the current <CODE>IlvJTreeRenderPolicy</CODE> of this column.
     * @return the <CODE>TreeCellEditor</CODE>
     **/
    public TreeCellEditor getEditor() {
        return getRenderPolicy().getEditor();
    }

    public String getValueAsText(IlvHierarchyNode cell) {
        IlvJTree tree = getTree();
        IlvGanttConfiguration cfg = getGanttConfiguration();
        return tree.convertValueToText(cell,
                                       false, false, false,
                                       (cfg != null) ?
                                       cfg.getRowIndex(cell) : tree.getRowIndex(cell),
                                       false);
    }

    /**
     * Returns the node itself as the cell value.
     * @return the value
     */
    public Object getValue(IlvHierarchyNode node) {
        return node;
    }

    /**
     * Sets the cell value through the render policy, if any.
     */
    public void setValue(IlvHierarchyNode node, Object value) {
        IlvJTreeRenderPolicy policy = getRenderPolicy();
        if (policy != null) {
            policy.setValue(node, value);
        }
    }

    /**
     * Is the path of the node editable in the tree?
     * @return whether the tree path of the node is editable
     */
    public boolean isEditable(IlvHierarchyNode node) {
        IlvJTree tree = getTree();
        return tree.isPathEditable(tree.getPathForRow(node));
    }

    Point toCellPoint(int x,
                      int y,
                      int row)
    {
        int colIndex = getColumnIndex();
        if (colIndex < 0) {
            throw new IllegalStateException("Column is not part of a table");
        }
        IlvAbstractJTableColumn column = this;
        JTable table = column.getTable();
        table.getIntercellSpacing();
        Rectangle cellRect = table.getCellRect(row, colIndex, false);
        return new Point(x - cellRect.x, y);
    }



    /**
     * Returns the row height of the tree.
     * @return the row height in pixels.
     */
    public int getRowHeight() {
        return treeRenderer.getRowHeight();
    }

    /**
     * Sets the row height.
     * @param height Height for all the rows in pixels.
     */
    public void setRowHeight(int height) {
        if (treeRenderer.getRowHeight() != height) {
            treeRenderer.setRowHeight(height);
        }
    }


    /**
     * Returns the flag that indicates
     * if the expand icons are always visible on top level rows.
     * @return the flag that indicates
     * if the expand icons are always visible on top level rows.
     */
    public boolean isRootExpandIconVisible() {
        return rootExpandIconVisible;
    }

    /**
     * Sets the flag that indicates
     * if the expand icons are always visible on top level rows.
     * @param rootExpandIconVisible the flag that indicates
     * if the expand icons are always visible on top level rows.
     */
    public void setRootExpandIconVisible(boolean rootExpandIconVisible) {
        if (this.rootExpandIconVisible != rootExpandIconVisible) {
            this.rootExpandIconVisible = rootExpandIconVisible;
            updateRootHandles();
        }
    }

    void updateRootHandles() {
        boolean show = !treeRenderer.isRootVisible() || rootExpandIconVisible;
        if (show != treeRenderer.getShowsRootHandles()) {
            treeRenderer.setShowsRootHandles(show);
        }
    }


    /**
     * Updates the look and feel resources of the tree renderer
     * (borders, colors, etc.).
     */
    public void  updateUI() {
        treeRenderer.updateUI();
    }


    /*
     * Management of editors.
     */

    static class EditorContainer extends JComponent {
        private int indent                 = 40;
        private Component editorComponent  = null;

        public EditorContainer() {
            setLayout(null);
            setOpaque(false);
        }

        @Override
        protected void addImpl(Component c, Object constraints, int index) {
            setEditorComponent(c, index);
        }

        private void setEditorComponent(Component c, int index) {
            synchronized(getTreeLock()) {
                if(editorComponent != null) {
                    remove(editorComponent);
                }
                editorComponent = c;
                if (c instanceof JComponent) {
                    JComponent comp = (JComponent) editorComponent;
                    // The container takes over the editor's border
                    setBorder(comp.getBorder());
                    if (comp instanceof JTextField) {
                        comp.setBorder(UIManager.getBorder("TextField.border"));
                    } else {
                        comp.setBorder(null);
                    }
                }
                super.addImpl(editorComponent, null, index);
            }
        }

        public void remove(Component c) {
            synchronized(getTreeLock()) {
                if(editorComponent == c) {
                    removeEditorComponent();
                } else {
                    super.remove(c);
                }
            }
        }

        private void removeEditorComponent() {
            synchronized(getTreeLock()) {
                if(editorComponent != null) {
                    if (editorComponent instanceof JComponent) {
                        ((JComponent)editorComponent).setBorder(getBorder());
                        this.setBorder(null);
                    }
                    super.remove(editorComponent);
                }
                editorComponent = null;
            }
        }

        protected void paintComponent(Graphics graphics)
        {
            paintIndent(graphics);
            super.paintComponent(graphics);
        }

        private void paintIndent(Graphics graphics)
        {
            graphics.setColor(Color.green);
            graphics.fillRect(0, 0, indent, getHeight());
        }

        public void doLayout()
        {
            Dimension size = getSize();
            if(editorComponent != null) {
                Insets insets = getInsets();

                editorComponent.getPreferredSize();

                editorComponent.setLocation(indent, 0);
                editorComponent.setBounds(indent,
                                           insets.top + 1,
                                           size.width - (indent + insets.right + 1),
                                           size.height - (insets.top + insets.bottom + 2));
            }
        }
    }

    class TreeTableCellEditor implements TableCellEditor, IlvWrappedEditor {

        private TreeCellEditor treeCellEditor;
        private TreeCellEditor activeEditor;

        private boolean wrapInContainer = true;

        private Component editorComponent;
        private Container editorContainer;

        private List<CellEditorListener> cellEditorListeners = new ArrayList<CellEditorListener>();

        public TreeTableCellEditor()
        {
            if (!wrapInContainer) {
                editorContainer = createContainer();
            }
        }

        private Container createContainer()
        {
            return new EditorContainer();
        }

        private void setTreeCellEditor(TreeCellEditor treeCellEditor)
        {
            if (activeEditor != null) {
                for (CellEditorListener listener : cellEditorListeners) {
                    activeEditor.removeCellEditorListener(listener);
                }
            }
            this.treeCellEditor = treeCellEditor;
            activeEditor = (TreeCellEditor) unwrapEditor();
            if (activeEditor != null) {
                for (CellEditorListener listener : cellEditorListeners) {
                    activeEditor.addCellEditorListener(listener);
                }
            }
        }

        private CellEditor unwrapEditor() {
            CellEditor editor = treeCellEditor;
            while (editor != null && (editor instanceof IlvWrappedEditor)) {
                IlvWrappedEditor wrappedEditor = (IlvWrappedEditor) editor;
                CellEditor nextEditor = wrappedEditor.getRealEditor();
                if (editor == nextEditor) {
                    break;
                }
                editor = nextEditor;
            }
            return editor;
        }

        // Implementation of IlvWrappedEditor interface

        public CellEditor getRealEditor() {
            return activeEditor;
        }

        // Implementation of TableCellEditor interface

        public Object getCellEditorValue()
        {
            return activeEditor == null ? null : activeEditor.getCellEditorValue();
        }

        public boolean isCellEditable(EventObject event)
        {
            if (activeEditor == null) {
                return false;
            }

            IlvJTree tree = getTree();

            JTable table = getTable();
            if (table != null) {
                if (event instanceof MouseEvent) {
                    MouseEvent mouseEvent = (MouseEvent) event;

                    int row = table.rowAtPoint(mouseEvent.getPoint());
                    if (row < 0) {
                        return false;
                    }
                    TreePath treePath = tree.getPathForRow(row);
                    if (treePath == null) {
                        return false;
                    }

                    {
                        Rectangle bounds = tree.getPathBounds(treePath);

                        if (bounds == null) {
                            return false;
                        }

                        Point cellPoint = toCellPoint(mouseEvent.getX(), mouseEvent.getY(), row);

                        if (tree.getComponentOrientation().isLeftToRight()) {
                            if (cellPoint.x < bounds.x) {
                                return false;
                            }
                        } else {
                            if (cellPoint.x > bounds.x + bounds.width) {
                                return false;
                            }
                        }

                        mouseEvent = new MouseEvent(tree,
                                mouseEvent.getID(),
                                mouseEvent.getWhen(),
                                mouseEvent.getModifiersEx(),
                                cellPoint.x,
                                cellPoint.y,
                                mouseEvent.getClickCount(),
                                mouseEvent.isPopupTrigger(),
                                mouseEvent.getButton());
                        return activeEditor.isCellEditable(mouseEvent);
                    }
                } else {
                    return activeEditor.isCellEditable(event);
                }
            } else {
                return false;
            }
        }

        public boolean shouldSelectCell(EventObject event)
        {
            return activeEditor != null? activeEditor.shouldSelectCell(event) : false;
        }

        public boolean stopCellEditing()
        {
            boolean result;
            if (activeEditor != null) {
                result = activeEditor.stopCellEditing();
            } else {
                result = true;
            }
            if(result && editorComponent != null) {
                if (editorContainer != null) {
                    editorContainer.remove(editorComponent);
                }
                editorComponent = null;
            }
            return result;
        }

        public void cancelCellEditing() {
            if (activeEditor != null) {
                activeEditor.cancelCellEditing();
            }
            if(editorComponent != null) {
                editorComponent = null;
                if (editorContainer != null) {
                    editorContainer.remove(editorComponent);
                }
            }
        }

        public void addCellEditorListener(CellEditorListener listener)
        {
            cellEditorListeners.add(listener);
            if (activeEditor != null) {
                activeEditor.addCellEditorListener(listener);
            }
        }

        public void removeCellEditorListener(CellEditorListener listener)
        {
            cellEditorListeners.remove(listener);
            if (activeEditor != null) {
                activeEditor.removeCellEditorListener(listener);
            }
        }

        // Implementation of TableCellEditor interface

        public Component getTableCellEditorComponent(JTable table,
                                                     Object value,
                                                     boolean isSelected,
                                                     int row,
                                                     int column)
        {
            if (activeEditor == null) {
                return null;
            }

            JTree tree = getTree();

            TreeModel model = tree.getModel();

            TreePath treePath = tree.getPathForRow(row);
            boolean expanded = tree.isExpanded(treePath);
            boolean leaf = model != null && treePath != null    &&
                model.isLeaf(treePath.getLastPathComponent());

            editorComponent = activeEditor.getTreeCellEditorComponent(tree,
                                                                      value,
                                                                      isSelected,
                                                                      expanded,
                                                                      leaf,
                                                                      row);
            editorComponent.setFont(table.getFont());
            if (editorContainer == null) {
                return editorComponent;
            } else {
                editorContainer.add(editorComponent);
                return editorContainer;
            }
        }
    } // end of CellEditor class.

    class TreeTableCellRenderer extends IlvJTree
        implements TableCellRenderer
    {

        private int row;
        private IlvHierarchyNode node;
        private boolean selected;
        private Border focusBorder;
        private Color focusForeground;
        private Color focusBackground;
        private Rectangle cellRect;

        private boolean initialized = false;

        TreeTableCellRenderer()
        {
            putClientProperty("IlvJTree.rowSeparators", Boolean.FALSE);
            putClientProperty("JTree.lineStyle", "Angled");
            initialized = true;
            updateUI();
        }

        public void updateUI()
        {
            if (!initialized) {
                // Don't update the node renderer of the tree as it is not initialized
                return ;
            }
            super.updateUI();
            focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
            focusForeground = UIManager.getColor("Table.focusCellForeground");
            focusBackground = UIManager.getColor("Table.focusCellBackground");
        }

        public void setBounds(int x, int y, int width, int height)
        {
            if (x < 0 || y < 0 || width <= 0 || height <=0) // Ignore invalid bounds
                return ;
            JComponent table = getTable();

            if(table == null) {
                super.setBounds(x, y, width, height);
            } else {
                super.setBounds(x, 0, width, table.getHeight());
            }
        }

        public void rowUpdated(IlvHierarchyNode node)
        {
            super.rowUpdated(node);
            IlvTreeColumn.this.cellUpdated(node);
        }

        public void setRootVisible(boolean visible)
        {
            super.setRootVisible(visible);
            IlvTreeColumn.this.updateRootHandles();
        }

        private Rectangle getAncestorNodes(IlvHierarchyNode node)
        {
            IlvGanttConfiguration ganttConfiguration = IlvTreeColumn.this.getGanttConfiguration();
            Rectangle nodeBounds = ganttConfiguration.getVisibleRowBounds(node);
            int rowMargin = getTable().getRowMargin() / 2;
            nodeBounds.y += rowMargin;
            return nodeBounds;
        }

        public void paint(Graphics g)
        {
            Rectangle nodeBounds = getAncestorNodes(node);
            Shape clip = g.getClip();
            Graphics2D g2D = (Graphics2D) g;
            AffineTransform restore = g2D.getTransform();
            AffineTransform transform = g2D.getTransform();
            transform.concatenate(new AffineTransform(1.0, 0.0, 0.0, 1.0, 0.0, -(double) nodeBounds.y));
            transform.setTransform(transform.getScaleX(), transform.getShearY(),
                                   transform.getShearX(), transform.getScaleY(),
                                   Math.floor(transform.getTranslateX()),
                                   Math.floor(transform.getTranslateY()));
            g2D.setTransform(transform);
            g2D.clipRect(0, nodeBounds.y, getWidth() - 1, nodeBounds.height - 1);
            if (g2D.getClipBounds().height >= nodeBounds.height) {
                g2D.clipRect(0, nodeBounds.y, getWidth() - 2, nodeBounds.height - 2);
            }
            super.paint(g);
            g2D.setTransform(restore);
            g.setClip(clip);
            if (this.selected) {
                focusBorder.paintBorder(getTable(), g, 0, 0, cellRect.width,
                                        cellRect.height);
            }
        }

        public String getToolTipText(MouseEvent event)
        {
            if (event == null) {
                return null;
            }
            Rectangle nodeBounds = getAncestorNodes(node);
            Point eventPoint = event.getPoint();
            return super.getToolTipText(new MouseEvent(this,
                    event.getID(),
                    event.getWhen(),
                    event.getModifiersEx(),
                    eventPoint.x,
                    eventPoint.y + nodeBounds.y,
                    event.getClickCount(),
                    event.isPopupTrigger(),
                    event.getButton()));
        }


        // Implementation of TableCellRenderer interface

        public Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
        {
            Color foreground;
            Color background;

            if (hasFocus && table.isCellEditable(row, column)) {
                foreground = focusForeground;
                background = focusBackground;
            } else if (isSelected) {
                foreground = table.getSelectionForeground();
                background = table.getSelectionBackground();
            } else {
                foreground = table.getForeground();
                background = table.getBackground();
            }

            setBackground(background);
            setFont(table.getFont());

            TreeCellRenderer cellRenderer = getCellRenderer();
            if (cellRenderer instanceof DefaultTreeCellRenderer) {
                DefaultTreeCellRenderer renderer =
                    (DefaultTreeCellRenderer) cellRenderer;
                renderer.setTextNonSelectionColor(foreground);
                renderer.setBackgroundNonSelectionColor(background);
            } else if (cellRenderer instanceof JComponent) {
                JComponent comp = (JComponent) cellRenderer;
                comp.setForeground(foreground);
                comp.setBackground(background);
                comp.setFont(table.getFont());
            }

            if (hasFocus) {
                cellRect = table.getCellRect(row, column, false);
            }
            selected = hasFocus;
            node = (IlvHierarchyNode) value;
            this.row = row;
            return this;
        }
    }

    private class ExpandableAdapter implements IlvVerticalExpandable {
        public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration cfg) {
            getTree().setExpandableGanttConfigurationImpl(cfg);
        }

        public void ganttModelChanged(GanttModelChangedEvent evt) {
            getTree().ganttModelChanged(evt);
        }

        public void validateRowHeights() {
        }

        public void rowsInserted(RowsInsertedEvent evt) {
            getTree().rowsInserted(evt);
            final IlvHierarchyNode parent = evt.getParent();
            if (parent == null) {
                return;
            }
            final IlvGanttModel ganttModel = evt.getGanttModel();
            if (
                evt.getChildren().length == ganttModel.getChildCount(parent) &&
                ganttConfiguration.isRowVisible(parent) &&
                evt.getVisibleRowCount() == 0
            ) {
                IlvSwingUtil.invokeLater(new Runnable() {
                    public void run() {
                        cellUpdated(parent);
                    }
                });
            }
        }

        public void rowsRemoved(RowsRemovedEvent evt) {
            getTree().rowsRemoved(evt);
            final IlvHierarchyNode parent = evt.getParent();
            if (parent == null) {
                return;
            }
            if (
                !IlvGanttModelUtil.hasChildren(evt.getGanttModel(), parent) &&
                ganttConfiguration.isRowVisible(parent)
            ) {
                // we test if all rows are removed
                int[] childRows = evt.getChildRows();
                boolean invalidateParent = true;
                for (int i = 0; i < childRows.length && invalidateParent; i++) {
                    if (childRows[i] >= 0) {
                        invalidateParent = false;
                    }
                }
                if (invalidateParent) {
                    IlvSwingUtil.invokeLater(new Runnable() {
                        public void run() {
                            cellUpdated(parent);
                        }
                    });
                }
            }
        }

        public void rowMoved(RowMovedEvent evt) {
            getTree().rowMoved(evt);
            IlvGanttModel ganttModel = evt.getGanttModel();
            IlvHierarchyNode oldParent = evt.getOldParent();
            IlvHierarchyNode newParent = evt.getNewParent();
            HashSet<IlvHierarchyNode> updateNodes = new HashSet<IlvHierarchyNode>();
            updateNodes.add(oldParent);
            updateNodes.add(newParent);
            int oldIndex = evt.getOldIndex();
            if (oldIndex > 0) {
                updateNodes.add(ganttModel.getChild(oldParent, oldIndex - 1));
            }
            int newIndex = evt.getNewIndex();
            if (newIndex > 0) {
                updateNodes.add(ganttModel.getChild(newParent, newIndex - 1));
            }
            for (IlvHierarchyNode node : updateNodes) {
                cellUpdated(node);
            }
        }

        public void rowExpanded(RowExpandedEvent evt) {
            getTree().rowExpanded(evt);
        }

        public void rowCollapsed(RowCollapsedEvent evt) {
            getTree().rowCollapsed(evt);
        }

        public void rowHeightChanged(RowHeightChangedEvent evt) {
            getTree().rowHeightChanged(evt);
        }

        public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent evt) {
            getTree().rootRowVisibilityChanged(evt);
        }
    }
}
