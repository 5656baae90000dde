package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvRowRange;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.tree.TreePath;

/**
 * A table that shows the displayed rows of a configuration, one table row per
 * configuration row, with the same heights. Its columns are
 * <code>IlvJTableColumn</code>s; a click on the expand control of a tree
 * column expands or collapses the row.
 */
public class IlvJTable extends JTable implements IlvVerticalExpandable {

	private IlvGanttConfiguration configuration;
	private final List<IlvJTableColumn> columns = new ArrayList<IlvJTableColumn>();
	private final RowTableModel rowModel = new RowTableModel();
	private final Map<IlvJTableColumn, Integer> columnDirections = new HashMap<IlvJTableColumn, Integer>();
	private int baseTextDirection = 513;

	/**
	 * Creates a table that shows the rows of a configuration.
	 * @param configuration The configuration, or <code>null</code>.
	 */
	public IlvJTable(IlvGanttConfiguration configuration) {
		setAutoCreateColumnsFromModel(false);
		setModel(rowModel);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				toggleExpandControl(e);
			}
		});
		if (configuration != null) {
			configuration.addVerticalExpandable(this);
		}
	}

	/**
	 * Adds a column at the end of the table. Its model index is the number of
	 * columns added before it.
	 * @param column The column.
	 */
	public void addColumn(IlvJTableColumn column) {
		column.getColumn().setModelIndex(columns.size());
		columns.add(column);
		column.setTable(this);
		column.setGanttConfiguration(configuration);
		addColumn(column.getColumn());
	}

	/**
	 * Returns the column at a view index.
	 * @param index The view index.
	 */
	public TableColumn getColumn(int index) {
		return getColumnModel().getColumn(index);
	}

	/**
	 * Returns the view index of a column, -1 if it is not shown.
	 * @param column The column.
	 */
	public int getColumnIndex(IlvJTableColumn column) {
		for (int i = 0; i < getColumnCount(); i++) {
			if (getColumn(i) == column.getColumn()) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the view index of the column with an identifier.
	 * @param identifier The identifier.
	 * @throws IllegalArgumentException if no shown column has it.
	 */
	public int getColumnIndex(Object identifier) {
		return getColumnModel().getColumnIndex(identifier);
	}

	/**
	 * Returns the column with an identifier.
	 * @param identifier The identifier.
	 * @throws IllegalArgumentException if no shown column has it.
	 */
	public IlvJTableColumn getTableColumn(String identifier) {
		return getTableColumnAt(getColumnIndex(identifier));
	}

	/**
	 * Returns the tree column at a view index, <code>null</code> if that
	 * column is not a tree column.
	 * @param index The view index.
	 */
	public IlvTreeColumn getTreeColumn(int index) {
		IlvJTableColumn column = getTableColumnAt(index);
		return column instanceof IlvTreeColumn ? (IlvTreeColumn) column : null;
	}

	/**
	 * Returns the base text direction of the table, 513 if none is set.
	 */
	public int getBaseTextDirection() {
		return baseTextDirection;
	}

	/**
	 * Sets the base text direction of the table.
	 * @param direction The direction, as in <code>IlvBidiUtil</code>.
	 */
	public void setBaseTextDirection(int direction) {
		baseTextDirection = direction;
		repaint();
	}

	/**
	 * Returns the base text direction set on the column at a view index, 513
	 * if none is set.
	 * @param index The view index.
	 */
	public int getColumnBaseTextDirection(int index) {
		Integer direction = columnDirections.get(getTableColumnAt(index));
		return direction == null ? 513 : direction;
	}

	/**
	 * Sets the base text direction of a column; the tree of a tree column
	 * takes it.
	 * @param column The column.
	 * @param direction The direction, as in <code>IlvBidiUtil</code>.
	 */
	public void setColumnBaseTextDirection(IlvJTableColumn column, int direction) {
		columnDirections.put(column, direction);
		if (column instanceof IlvTreeColumn) {
			((IlvTreeColumn) column).getTree().setBaseTextDirection(direction);
		}
		repaint();
	}

	/**
	 * Tells that the cell of a row in a column changed.
	 * @param node The row.
	 * @param modelColumn The model index of the column.
	 */
	public void cellUpdated(IlvHierarchyNode node, int modelColumn) {
		int row = configuration == null ? -1 : configuration.getRowIndex(node);
		if (row >= 0 && modelColumn >= 0) {
			rowModel.fireTableCellUpdated(row, modelColumn);
		}
	}

	/**
	 * Tells that all cells of a column changed.
	 * @param modelColumn The model index of the column.
	 */
	public void columnUpdated(int modelColumn) {
		if (modelColumn >= 0) {
			rowModel.fireTableChanged(new TableModelEvent(rowModel, 0, Integer.MAX_VALUE, modelColumn));
		}
	}

	/**
	 * Tells that the header of a column changed.
	 * @param modelColumn The model index of the column.
	 */
	public void columnHeaderUpdated(int modelColumn) {
		JTableHeader header = getTableHeader();
		if (header != null) {
			header.resizeAndRepaint();
		}
	}

	private IlvJTableColumn getTableColumnAt(int viewIndex) {
		int modelIndex = convertColumnIndexToModel(viewIndex);
		return modelIndex < 0 || modelIndex >= columns.size() ? null : columns.get(modelIndex);
	}

	private void toggleExpandControl(MouseEvent e) {
		int row = rowAtPoint(e.getPoint());
		int col = columnAtPoint(e.getPoint());
		if (row < 0 || col < 0) {
			return;
		}
		IlvJTableColumn column = getTableColumnAt(col);
		if (column instanceof IlvTreeColumn) {
			IlvTreeColumn treeColumn = (IlvTreeColumn) column;
			Point p = treeColumn.toCellPoint(e.getX(), e.getY(), row);
			TreePath path = treeColumn.getTree().getPathForExpandControl(p.x, p.y);
			if (path != null) {
				treeColumn.getTree().toggleExpandState(path);
				e.consume();
			}
		}
	}

	private void updateRowHeights() {
		if (configuration == null) {
			return;
		}
		if (configuration.isFixedRowHeight()) {
			setRowHeight(configuration.getRowHeight());
		} else {
			int count = configuration.getVisibleRowCount();
			for (int i = 0; i < count; i++) {
				setRowHeight(i, configuration.getRowHeight(configuration.getRow(i)));
			}
		}
	}

	// ====================================================================
	// IlvVerticalExpandable implementation

	/**
	 * @see IlvVerticalExpandable
	 */
	public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration configuration) {
		this.configuration = configuration;
		for (IlvJTableColumn column : columns) {
			column.setGanttConfiguration(configuration);
		}
		rowModel.fireTableDataChanged();
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void ganttModelChanged(GanttModelChangedEvent event) {
		if (event.isChangedEvent()) {
			rowModel.fireTableDataChanged();
			updateRowHeights();
		}
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void validateRowHeights() {
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowsInserted(RowsInsertedEvent event) {
		if (event.getParent() == null) {
			rowModel.fireTableDataChanged();
		} else {
			// the rows were inserted one after the other at these indices
			for (int row : event.getVisibleRows()) {
				rowModel.fireTableRowsInserted(row, row);
			}
		}
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowsRemoved(RowsRemovedEvent event) {
		if (event.getParent() == null) {
			rowModel.fireTableDataChanged();
		} else {
			// the subtrees were removed from the last child to the first
			int[] rows = event.getChildRows();
			int[] counts = event.getRemovedRowCounts();
			for (int i = rows.length - 1; i >= 0; i--) {
				if (rows[i] >= 0 && counts[i] > 0) {
					rowModel.fireTableRowsDeleted(rows[i], rows[i] + counts[i] - 1);
				}
			}
		}
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowMoved(RowMovedEvent event) {
		IlvRowRange oldRange = event.getOldRowRange();
		if (oldRange.getFirst() >= 0) {
			rowModel.fireTableRowsDeleted(oldRange.getFirst(), oldRange.getLast());
		}
		IlvRowRange newRange = event.getNewRowRange();
		if (newRange.getFirst() >= 0) {
			rowModel.fireTableRowsInserted(newRange.getFirst(), newRange.getLast());
		}
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowExpanded(RowExpandedEvent event) {
		int first = event.getFirstVisibleRow();
		rowModel.fireTableRowsInserted(first, first + event.getVisibleNodes().length - 1);
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowCollapsed(RowCollapsedEvent event) {
		int first = event.getFirstHiddenRow();
		rowModel.fireTableRowsDeleted(first, first + event.getHiddenNodes().length - 1);
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rowHeightChanged(RowHeightChangedEvent event) {
		updateRowHeights();
	}

	/**
	 * @see IlvVerticalExpandable
	 */
	public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent event) {
		if (configuration == null || configuration.getRootRow() == null) {
			return;
		}
		if (event.getNewRootVisible()) {
			rowModel.fireTableRowsInserted(0, 0);
		} else {
			rowModel.fireTableRowsDeleted(0, 0);
		}
		updateRowHeights();
	}

	/**
	 * The table model: one row for each displayed row of the configuration,
	 * one column for each added column.
	 */
	private class RowTableModel extends AbstractTableModel {

		public int getRowCount() {
			return configuration == null ? 0 : configuration.getVisibleRowCount();
		}

		public int getColumnCount() {
			return columns.size();
		}

		public Object getValueAt(int row, int column) {
			return columns.get(column).getValue(configuration.getRow(row));
		}

		public boolean isCellEditable(int row, int column) {
			return columns.get(column).isEditable(configuration.getRow(row));
		}

		public void setValueAt(Object value, int row, int column) {
			columns.get(column).setValue(configuration.getRow(row), value);
		}
	}
}
