package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.util.IlvLocaleUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import com.ibm.icu.util.ULocale;

/**
 * The base of the Gantt and schedule charts. A hierarchy chart shows the
 * rows of a Gantt model twice, side by side: on the left in a table whose
 * first column is a tree, on the right in a scrolled Gantt sheet with a time
 * scale above it. Both parts share one {@link IlvGanttConfiguration}, so that
 * their rows stay aligned while rows are expanded, collapsed, selected or
 * scrolled.
 * <p>
 * A subclass tells what its rows are (activities or resources) and which
 * columns the table shows by default.
 * </p>
 */
public abstract class IlvHierarchyChart extends JComponent
		implements IlvTimeScrollable, IlvVerticalScrollable {

	private final IlvGanttConfiguration configuration;
	private final IlvJTable table;
	private final IlvJScrollPane tableScrollPane;
	private final IlvJScrollGanttSheet scrollGanttSheet;
	private final JSplitPane splitPane;
	private IlvGanttComponentManager componentManager;
	private IlvResourceFactory resourceFactory;
	private IlvConstraintFactory constraintFactory;

	/**
	 * Creates a hierarchy chart without a Gantt model.
	 * 
	 * @param rowType The kind of rows: {@link IlvGanttConfiguration#ACTIVITY_ROWS}
	 *          or {@link IlvGanttConfiguration#RESOURCE_ROWS}.
	 */
	protected IlvHierarchyChart(int rowType) {
		setLayout(new BorderLayout());
		configuration = new IlvGanttConfiguration(rowType);

		table = new IlvJTable(configuration);
		// The header is as high as the time scale, so that the first row of
		// the table and the first row of the sheet start at the same height.
		table.setTableHeader(new AlignedTableHeader(table.getColumnModel()));
		for (IlvJTableColumn column : createDefaultTableColumns()) {
			table.addColumn(column);
		}
		configuration.addSelectable(table);
		tableScrollPane = new IlvJScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Set here as well as when the table is shown, so that the header is in
		// place before the chart is first laid out.
		tableScrollPane.setColumnHeaderView(table.getTableHeader());
		configuration.addVerticalScrollable(tableScrollPane);

		scrollGanttSheet = createGanttSheet();

		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tableScrollPane, scrollGanttSheet);
		splitPane.setBorder(null);
		splitPane.setDividerLocation(table.getPreferredSize().width + 2);
		add(splitPane, BorderLayout.CENTER);
	}

	/**
	 * Creates the scrolled Gantt sheet shown on the right, on the chart's
	 * configuration.
	 */
	IlvJScrollGanttSheet createGanttSheet() {
		return new IlvJScrollGanttSheet(configuration);
	}

	/**
	 * Returns the columns that the table shows by default. Called once, while
	 * the chart is constructed.
	 */
	protected abstract IlvJTableColumn[] createDefaultTableColumns();

	/**
	 * Returns the configuration that keeps the chart's parts and any
	 * registered component in step.
	 */
	IlvGanttConfiguration getComponentSynchronizer() {
		return configuration;
	}

	/**
	 * Returns the configuration, which keeps the reservation selection and the
	 * reservation cache of the chart.
	 */
	IlvGanttConfiguration getReservationSheet() {
		return configuration;
	}

	/**
	 * Returns the manager through which other components can scroll, expand
	 * and select in step with this chart.
	 */
	public IlvGanttComponentManager getComponentManager() {
		if (componentManager == null) {
			componentManager = new IlvChartComponentManager(this);
		}
		return componentManager;
	}

	// --------------------------------------------------------------------
	// Parts

	/**
	 * Returns the Gantt sheet on the right side of the chart.
	 */
	public IlvGanttSheet getGanttSheet() {
		return scrollGanttSheet.getGanttSheet();
	}

	/**
	 * Returns the table on the left side of the chart.
	 */
	public IlvJTable getTable() {
		return table;
	}

	/**
	 * Returns the time scale above the Gantt sheet.
	 */
	public IlvTimeScale getTimeScale() {
		return scrollGanttSheet.getTimeScale();
	}

	/**
	 * Returns the time converter of the Gantt sheet.
	 */
	public IlvTimeConverter getTimeConverter() {
		return getGanttSheet().getTimeConverter();
	}

	/**
	 * Returns the locale of this chart.
	 */
	public ULocale getULocale() {
		return IlvLocaleUtil.getComponentULocale(this);
	}

	// --------------------------------------------------------------------
	// Model

	/**
	 * Returns the Gantt model shown by this chart, or <code>null</code>.
	 */
	public IlvGanttModel getGanttModel() {
		return configuration.getGanttModel();
	}

	/**
	 * Sets the Gantt model shown by this chart. When the model has a root
	 * activity, the chart is scrolled to show its interval.
	 * 
	 * @param model The model, or <code>null</code>.
	 */
	public void setGanttModel(IlvGanttModel model) {
		configuration.setGanttModel(model);
		IlvActivity root = model == null ? null : model.getRootActivity();
		if (root != null && configuration.getGanttModel() == model) {
			IlvTimeInterval interval = root.getTimeInterval();
			setVisibleInterval(interval.getStart(), interval.getDuration());
		}
	}

	/**
	 * Adds a listener told when the Gantt model of the chart changes.
	 */
	public void addGanttModelListener(GanttModelListener listener) {
		configuration.addGanttModelListener(listener);
	}

	/**
	 * Removes a listener added by {@link #addGanttModelListener}.
	 */
	public void removeGanttModelListener(GanttModelListener listener) {
		configuration.removeGanttModelListener(listener);
	}

	// --------------------------------------------------------------------
	// Rows

	/**
	 * Tells whether a row shows its children.
	 */
	public boolean isRowExpanded(IlvHierarchyNode row) {
		return configuration.isRowExpanded(row);
	}

	/**
	 * Shows the children of a row.
	 */
	public void expandRow(IlvHierarchyNode row) {
		configuration.expandRow(row);
	}

	/**
	 * Hides the children of a row.
	 */
	public void collapseRow(IlvHierarchyNode row) {
		configuration.collapseRow(row);
	}

	/**
	 * Expands every row of the model.
	 */
	public void expandAllRows() {
		configuration.expandAllRows();
	}

	/**
	 * Tells whether the root of the model has a row of its own.
	 */
	public boolean isRootRowVisible() {
		return configuration.isRootRowVisible();
	}

	/**
	 * Sets whether the root of the model has a row of its own.
	 */
	public void setRootRowVisible(boolean visible) {
		configuration.setRootRowVisible(visible);
	}

	/**
	 * Returns the number of rows shown, collapsed rows' children excluded.
	 */
	public int getVisibleRowCount() {
		return configuration.getVisibleRowCount();
	}

	/**
	 * Returns the default height of the rows.
	 */
	public int getRowHeight() {
		return configuration.getRowHeight();
	}

	/**
	 * Returns the height of a row.
	 */
	public int getRowHeight(IlvHierarchyNode row) {
		return configuration.getRowHeight(row);
	}

	/**
	 * Returns the row shown at a visible index.
	 */
	public IlvHierarchyNode getVisibleRow(int index) {
		return configuration.getRow(index);
	}

	/**
	 * Sets the height of all the rows.
	 */
	public void setRowHeight(int rowHeight) {
		configuration.setRowHeight(rowHeight);
	}

	/**
	 * Returns the vertical position that scrolls by one row.
	 * 
	 * @param direction -1 to scroll up, +1 to scroll down.
	 */
	public int computeVerticalScrollPosition(int direction) {
		return configuration.computeVerticalScrollPosition(direction);
	}

	// --------------------------------------------------------------------
	// Selection

	/**
	 * Returns the selected rows.
	 */
	public IlvHierarchyNode[] getSelectedRows() {
		return configuration.getSelectedRows();
	}

	/**
	 * Selects or deselects a row.
	 */
	public void selectRow(IlvHierarchyNode row, boolean select) {
		configuration.selectRow(row, select);
	}

	/**
	 * Tells whether a row is selected.
	 */
	public boolean isRowSelected(IlvHierarchyNode row) {
		return configuration.isRowSelected(row);
	}

	/**
	 * Deselects all rows.
	 */
	public void deSelectAllRows() {
		configuration.deSelectAllRows();
	}

	/**
	 * Tells whether a graphic of the Gantt sheet is selected.
	 */
	public boolean isGraphicSelected(IlvGraphic graphic) {
		return configuration.isGraphicSelected(graphic);
	}

	/**
	 * Adds a listener told of selection changes.
	 */
	public void addSelectionListener(SelectionListener listener) {
		configuration.addSelectionListener(listener);
	}

	/**
	 * Removes a listener added by {@link #addSelectionListener}.
	 */
	public void removeSelectionListener(SelectionListener listener) {
		configuration.removeSelectionListener(listener);
	}

	// --------------------------------------------------------------------
	// Factories

	/**
	 * Returns the factory that makes the renderers of the activities.
	 */
	public IlvActivityRendererFactory getActivityRendererFactory() {
		return getGanttSheet().getActivityRendererFactory();
	}

	/**
	 * Sets the factory that makes the renderers of the activities.
	 */
	public void setActivityRendererFactory(IlvActivityRendererFactory factory) {
		getGanttSheet().setActivityRendererFactory(factory);
	}

	/**
	 * Returns the factory that makes the graphics of the constraints.
	 */
	public IlvConstraintGraphicFactory getConstraintGraphicFactory() {
		return getGanttSheet().getConstraintGraphicFactory();
	}

	/**
	 * Sets the factory that makes the graphics of the constraints.
	 */
	public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
		getGanttSheet().setConstraintGraphicFactory(factory);
	}

	/**
	 * Sets the factory of the activities created through the chart.
	 */
	public void setActivityFactory(IlvActivityFactory factory) {
		getGanttSheet().setActivityFactory(factory);
	}

	/**
	 * Sets the factory of the reservations created through the chart.
	 */
	public void setReservationFactory(IlvReservationFactory factory) {
		getGanttSheet().setReservationFactory(factory);
	}

	/**
	 * Returns the factory of the resources created through the chart.
	 */
	public IlvResourceFactory getResourceFactory() {
		return resourceFactory;
	}

	/**
	 * Sets the factory of the resources created through the chart.
	 */
	public void setResourceFactory(IlvResourceFactory factory) {
		resourceFactory = factory;
	}

	/**
	 * Returns the factory of the constraints created through the chart.
	 */
	public IlvConstraintFactory getConstraintFactory() {
		return constraintFactory;
	}

	/**
	 * Sets the factory of the constraints created through the chart.
	 */
	public void setConstraintFactory(IlvConstraintFactory factory) {
		constraintFactory = factory;
	}

	// --------------------------------------------------------------------
	// Table look

	/**
	 * Returns the background of the table.
	 */
	public Color getTableBackground() {
		return table.getBackground();
	}

	/**
	 * Sets the background of the table.
	 */
	public void setTableBackground(Color color) {
		table.setBackground(color);
	}

	/**
	 * Returns the foreground of the table.
	 */
	public Color getTableForeground() {
		return table.getForeground();
	}

	/**
	 * Sets the foreground of the table.
	 */
	public void setTableForeground(Color color) {
		table.setForeground(color);
	}

	/**
	 * Returns the font of the table.
	 */
	public Font getTableFont() {
		return table.getFont();
	}

	/**
	 * Sets the font of the table.
	 */
	public void setTableFont(Font font) {
		table.setFont(font);
	}

	/**
	 * Returns the colour of the table's grid lines.
	 */
	public Color getTableGridColor() {
		return table.getGridColor();
	}

	/**
	 * Sets the colour of the table's grid lines.
	 */
	public void setTableGridColor(Color color) {
		table.setGridColor(color);
	}

	/**
	 * Returns the background of the table header.
	 */
	public Color getTableHeaderBackground() {
		return table.getTableHeader().getBackground();
	}

	/**
	 * Sets the background of the table header.
	 */
	public void setTableHeaderBackground(Color color) {
		table.getTableHeader().setBackground(color);
	}

	/**
	 * Returns the font of the table header.
	 */
	public Font getTableHeaderFont() {
		return table.getTableHeader().getFont();
	}

	/**
	 * Sets the font of the table header.
	 */
	public void setTableHeaderFont(Font font) {
		table.getTableHeader().setFont(font);
	}

	/**
	 * Returns the foreground of the table header.
	 */
	public Color getTableHeaderForeground() {
		return table.getTableHeader().getForeground();
	}

	/**
	 * Sets the foreground of the table header.
	 */
	public void setTableHeaderForeground(Color color) {
		table.getTableHeader().setForeground(color);
	}

	// --------------------------------------------------------------------
	// IlvTimeScrollable

	@Override
	public Date getMinVisibleTime() {
		return configuration.getMinVisibleTime();
	}

	@Override
	public void setMinVisibleTime(Date time) {
		configuration.setMinVisibleTime(time);
	}

	@Override
	public Date getMaxVisibleTime() {
		return configuration.getMaxVisibleTime();
	}

	@Override
	public void setMaxVisibleTime(Date time) {
		configuration.setMaxVisibleTime(time);
	}

	@Override
	public IlvDuration getMinVisibleDuration() {
		return configuration.getMinVisibleDuration();
	}

	@Override
	public void setMinVisibleDuration(IlvDuration duration) {
		configuration.setMinVisibleDuration(duration);
	}

	@Override
	public Date getVisibleTime() {
		return configuration.getVisibleTime();
	}

	@Override
	public void setVisibleTime(Date time) {
		configuration.setVisibleTime(time);
	}

	@Override
	public IlvDuration getVisibleDuration() {
		return configuration.getVisibleDuration();
	}

	@Override
	public void setVisibleDuration(IlvDuration duration) {
		configuration.setVisibleDuration(duration);
	}

	@Override
	public IlvTimeInterval getVisibleInterval() {
		return configuration.getVisibleInterval();
	}

	@Override
	public void setVisibleInterval(Date time, IlvDuration duration) {
		configuration.setVisibleInterval(time, duration);
	}

	@Override
	public void addTimeScrollListener(TimeScrollListener listener) {
		configuration.addTimeScrollListener(listener);
	}

	@Override
	public void removeTimeScrollListener(TimeScrollListener listener) {
		configuration.removeTimeScrollListener(listener);
	}

	// --------------------------------------------------------------------
	// IlvVerticalScrollable

	@Override
	public int getMaxVerticalPosition() {
		return configuration.getMaxVerticalPosition();
	}

	@Override
	public void setMaxVerticalPosition(int position) {
		configuration.setMaxVerticalPosition(position);
	}

	@Override
	public int getVerticalPosition() {
		return configuration.getVerticalPosition();
	}

	@Override
	public void setVerticalPosition(int position) {
		configuration.setVerticalPosition(position);
	}

	@Override
	public int getVerticalExtent() {
		return configuration.getVerticalExtent();
	}

	@Override
	public void setVerticalExtent(int extent) {
		configuration.setVerticalExtent(extent);
	}

	@Override
	public void addVerticalScrollListener(VerticalScrollListener listener) {
		configuration.addVerticalScrollListener(listener);
	}

	@Override
	public void removeVerticalScrollListener(VerticalScrollListener listener) {
		configuration.removeVerticalScrollListener(listener);
	}

	/**
	 * The table header, as high as the time scale beside it.
	 */
	private class AlignedTableHeader extends JTableHeader {

		AlignedTableHeader(TableColumnModel columnModel) {
			super(columnModel);
		}

		@Override
		public Dimension getPreferredSize() {
			Dimension size = super.getPreferredSize();
			// The time scale does not exist yet while the columns are added.
			int scaleHeight = scrollGanttSheet == null ? 0 : getTimeScale().getPreferredSize().height;
			if (scaleHeight > 0) {
				size.height = scaleHeight;
			}
			return size;
		}
	}
}
