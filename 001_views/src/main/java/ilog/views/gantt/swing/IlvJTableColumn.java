package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import javax.swing.table.TableColumn;

/**
 * A column of an <code>IlvJTable</code>: it gives the value of a row in the
 * column, and can edit it.
 */
public interface IlvJTableColumn {

	/**
	 * Returns the Swing column.
	 */
	TableColumn getColumn();

	/**
	 * Returns the table of this column, or <code>null</code>.
	 */
	IlvJTable getTable();

	/**
	 * Called by the table when the column is added to it.
	 */
	void setTable(IlvJTable table);

	/**
	 * Sets the configuration whose rows the column shows.
	 */
	void setGanttConfiguration(IlvGanttConfiguration config);

	/**
	 * Tells whether the cell of a row can be edited.
	 */
	boolean isEditable(IlvHierarchyNode node);

	/**
	 * Returns the value of a row as text.
	 */
	String getValueAsText(IlvHierarchyNode node);

	/**
	 * Returns the value of a row.
	 */
	Object getValue(IlvHierarchyNode node);

	/**
	 * Sets the value of a row.
	 */
	void setValue(IlvHierarchyNode node, Object value);

	/**
	 * Returns the index of the column in the table model.
	 */
	int getModelIndex();

	/**
	 * Returns the index of the column in the table view.
	 */
	int getColumnIndex();

	/**
	 * Updates the look and feel of the column's components.
	 */
	void updateUI();

	/**
	 * Tells that the cell of a row changed.
	 */
	void cellUpdated(IlvHierarchyNode node);

	/**
	 * Tells that all cells of the column changed.
	 */
	void columnUpdated();

	/**
	 * Tells that the header of the column changed.
	 */
	void columnHeaderUpdated();
}
