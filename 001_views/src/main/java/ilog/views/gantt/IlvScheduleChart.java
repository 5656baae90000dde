/*
 * Specializes the hierarchy chart so that its rows are resources and its Gantt sheet shows their
 * reservations. The constructor fills the horizontal grid and, when the sheet's interactor is a
 * select interactor, sets that interactor's movement axis. Resources are selected through row
 * selection. Reservations are selected through the graphic the Gantt sheet holds for each one
 * inside its manager. The default table has a tree column for the resource name plus ID and
 * quantity columns, all labelled from a localized bundle. Layout and reservation cache settings
 * only pass through to the Gantt sheet and the reservation sheet, so their state lives there.
 */
package ilog.views.gantt;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.gantt.graphic.IlvActivityLayout;
import ilog.views.gantt.graphic.IlvReservationGraphic;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.property.IlvResourceIDProperty;
import ilog.views.gantt.property.IlvResourceNameProperty;
import ilog.views.gantt.property.IlvResourceQuantityProperty;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTreeRenderPolicy;
import ilog.views.gantt.swing.IlvJTreeStringRenderPolicy;
import ilog.views.gantt.swing.IlvStringColumn;
import ilog.views.gantt.swing.IlvTreeColumn;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.IlvResourceUtil;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * A hierarchy chart that displays resources and their reservations.
 */
public class IlvScheduleChart extends IlvHierarchyChart {

    /**
     * Creates a schedule chart.
     */
    public IlvScheduleChart() {
        super(1);
        // Both configuration steps read the Gantt sheet, so they must run after the superclass
        // constructor.
        configureGrid();
        configureInteractor();
    }

    void configureGrid() {
        // The cast assumes the sheet's horizontal grid is an IlvHorizontalGanttGrid; any other
        // grid type throws ClassCastException here.
        IlvHorizontalGanttGrid hGrid = (IlvHorizontalGanttGrid) getGanttSheet().getHorizontalGrid();
        hGrid.setFilled(true);
    }

    void configureInteractor() {
        // The sheet is used as an IlvManagerView to reach its current interactor; interactors of any
        // other type are left unchanged.
        IlvManagerView view = getGanttSheet();
        IlvManagerViewInteractor interactor = view.getInteractor();
        if (interactor instanceof IlvGanttSelectInteractor) {
            ((IlvGanttSelectInteractor) interactor).setMovementAxis(3);
        }
    }

    @Override
    IlvJScrollGanttSheet createGanttSheet() {
        // Reuses the sheet the superclass builds and only makes parent activities movable on it.
        IlvJScrollGanttSheet jscroll = super.createGanttSheet();
        jscroll.getGanttSheet().setParentActivityMovable(true);
        return jscroll;
    }

    /**
     * Selects a resource.
     * @param resource the resource to select
     * @param selected true to select, false to deselect
     */
    public void select(final IlvResource resource,
                       final boolean selected) {
        // Resources are the chart's rows, so selection is delegated to the hierarchy chart's row
        // selection.
        selectRow(resource, selected);
    }

    /**
     * Selects a reservation.
     * @param reservation the reservation to select
     * @param selected true to select, false to deselect
     */
    public void select(final IlvReservation reservation,
                       final boolean selected) {
        IlvReservationGraphic reservationGraphic = getGanttSheet().getReservationGraphic(reservation);
        // A reservation that has no graphic on the sheet is ignored without error.
        if (reservationGraphic == null)
            return; // no graphic for this reservation

        IlvManagerView managerView = getGanttSheet();
        IlvManager manager = managerView.getManager();

        // Comparing first skips the setSelected call when the graphic is already in the requested
        // state; on a change, true is passed as the third argument.
        if (manager.isSelected(reservationGraphic) != selected)
            manager.setSelected(reservationGraphic, selected, true);
    }

    /**
     * Returns all selected resources.
     * @return an array of selected resources
     */
    public IlvResource[] getSelectedResources() {
        IlvHierarchyNode[] rows = getSelectedRows();
        IlvResource[] resources = new IlvResource[rows.length];
        // The copy is type-checked per element: if any selected row is not an IlvResource,
        // System.arraycopy throws ArrayStoreException. An empty selection yields an empty array.
        System.arraycopy(rows, 0, resources, 0, rows.length);
        return resources;
    }

    /**
     * Returns all selected reservations.
     * @return an array of selected reservations
     */
    public IlvReservation[] getSelectedReservations() {
        // Reservation selection is tracked by the reservation sheet, not by this chart.
        return getReservationSheet().getSelectedReservations();
    }

    /**
     * Returns the activity layout.
     * @return the activity layout
     */
    public IlvActivityLayout getActivityLayout() {
        return getGanttSheet().getActivityLayout();
    }

    /**
     * Sets the activity layout.
     * @param layout the new layout
     */
    public void setActivityLayout(final IlvActivityLayout layout) {
        getGanttSheet().setActivityLayout(layout);
    }

    @Override
    protected IlvJTableColumn[] createDefaultTableColumns() {
        IlvJTableColumn[] columns = new IlvJTableColumn[3]; // Name, ID, Qty
        // Labels come from this bundle for the chart's locale. A missing key makes getString throw
        // MissingResourceException, and then no columns are returned.
        java.util.ResourceBundle bundle = IlvResourceUtil
            .getBundle("ilog.views.gantt.resources.schedule", getLocale(), IlvScheduleChart.class.getClassLoader());
        // Name: a TREE label column
        IlvJTreeRenderPolicy treePolicy =
            new IlvJTreeStringRenderPolicy(new IlvResourceNameProperty());
        // The icon is set only when the renderer is a DefaultTreeCellRenderer. Any failure to load
        // it is logged at debug level, and the column is still built with the renderer's default
        // leaf icon.
        if (treePolicy.getRenderer() instanceof DefaultTreeCellRenderer) {
            try {
                java.awt.Image img = IlvImageUtil.getImageFromFile(this.getClass(), "person.gif");
                ImageIcon imgIcon = new ImageIcon(img);
                ((DefaultTreeCellRenderer) treePolicy.getRenderer()).setLeafIcon(imgIcon);
            } catch (Exception e) {
                org.slf4j.LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
            }
        }
        // Column order is fixed: index 0 is the tree column, 1 is the ID and 2 is the quantity,
        // each with a string tag as its last constructor argument.
        columns[0] =
            new IlvTreeColumn(bundle.getString("TableColumn.Name.label"),
                              treePolicy, "Name");

        // ID column
        columns[1] =
            new IlvStringColumn(bundle.getString("TableColumn.ID.label"),
                                new IlvResourceIDProperty(), "ID");

        // Qty column
        columns[2] =
            new IlvStringColumn(bundle.getString("TableColumn.Qty.label"),
                                new IlvResourceQuantityProperty(), "Qty");

        return columns;
    }

    /**
     * Returns whether automatic caching of reservations is enabled.
     * @return whether automatic caching of reservations is enabled
     */
    public boolean isReservationCachingEnabled() {
        // All reservation cache settings are stored by the reservation sheet; this chart keeps no
        // copy of them.
        return getReservationSheet().isReservationCachingEnabled();
    }

    /**
     * Enables (or not) automatic caching of reservations.
     * @see #getReservationCacheLoadFactor
     * @see #setReservationCacheLoadFactor
     * @see #getReservationCacheLoadThreshold
     * @see #setReservationCacheLoadThreshold
     */
    public void setReservationCachingEnabled(boolean enable) {
        getReservationSheet().setReservationCachingEnabled(enable);
    }

    /**
     * Returns the reservation cache load threshold.
     * @see #setReservationCacheLoadThreshold
     */
    public float getReservationCacheLoadThreshold() {
        return getReservationSheet().getReservationCacheLoadThreshold();
    }

    /**
     * Sets the reservation cache load threshold.
     * @param loadThreshold the threshold value
     * @see #setReservationCacheLoadFactor
     * @see #getReservationCacheLoadThreshold
     */
    public void setReservationCacheLoadThreshold(float loadThreshold) {
        getReservationSheet().setReservationCacheLoadThreshold(loadThreshold);
    }

    /**
     * Returns the reservation cache load factor.
     * @see #setReservationCacheLoadFactor
     * @see #getReservationCacheLoadThreshold
     * @see #setReservationCacheLoadThreshold
     */
    public float getReservationCacheLoadFactor() {
        return getReservationSheet().getReservationCacheLoadFactor();
    }

    /**
     * Sets the reservation cache load factor.
     * @param loadFactor the cache load factor
     * @see #getReservationCacheLoadFactor
     * @see #getReservationCacheLoadThreshold
     * @see #setReservationCacheLoadThreshold
     */
    public void setReservationCacheLoadFactor(float loadFactor) {
        getReservationSheet().setReservationCacheLoadFactor(loadFactor);
    }
}
