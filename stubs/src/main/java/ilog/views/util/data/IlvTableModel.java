/*
 * Stand-in for the framework's IlvTableModel: this project's copy holds only what the project
 * calls.
 */
package ilog.views.util.data;

import javax.swing.table.TableModel;

/**
 * A table model whose rows can be added and removed by its users.
 * <p>
 * Before rows are removed, an implementation fires a <code>TableModelEvent</code> of type
 * <code>2</code> ("rows about to be removed") for them, while they can still be read, and then
 * the usual <code>DELETE</code> event.
 */
public interface IlvTableModel extends TableModel
{
	/**
	 * Appends a row.
	 * @param rowData The values of the new row, or <code>null</code> for an empty row.
	 */
	void addRow(Object[] rowData);

	/**
	 * Removes a row.
	 * @param row The index of the row.
	 */
	void removeRow(int row);
}
