/*
 * Stand-in for the framework's IlvJDBCTableModel: this project's copy holds only what the project
 * calls.
 */
package ilog.views.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

/**
 * A table model that holds the result of an SQL query. The query runs once, when the model is
 * created, through a prepared statement with the query parameters bound in order. The columns
 * are named by their labels and typed by the classes the driver reports.
 * <p>
 * Rows can be edited, added and removed; the changes stay in the model and are not written to
 * the database.
 */
public class IlvJDBCTableModel extends AbstractTableModel implements IlvTableModel
{
	private final String[] columnNames;
	private final Class<?>[] columnClasses;
	private final List<Object[]> rows = new ArrayList<>();

	/**
	 * Runs a query and keeps its result.
	 * @param connection The connection to the database.
	 * @param query The SQL query, with <code>?</code> for each parameter.
	 * @param queryParameters The values of the parameters, or <code>null</code>.
	 * @throws SQLException If the query fails.
	 */
	public IlvJDBCTableModel(Connection connection, String query, Object[] queryParameters)
		throws SQLException
	{
		try (PreparedStatement statement = connection.prepareStatement(query)) {
			if (queryParameters != null) {
				for (int i = 0; i < queryParameters.length; i++) {
					statement.setObject(i + 1, queryParameters[i]);
				}
			}
			try (ResultSet result = statement.executeQuery()) {
				ResultSetMetaData meta = result.getMetaData();
				int count = meta.getColumnCount();
				columnNames = new String[count];
				columnClasses = new Class<?>[count];
				for (int i = 0; i < count; i++) {
					columnNames[i] = meta.getColumnLabel(i + 1);
					try {
						columnClasses[i] = Class.forName(meta.getColumnClassName(i + 1));
					} catch (ClassNotFoundException e) {
						columnClasses[i] = Object.class;
					}
				}
				while (result.next()) {
					Object[] row = new Object[count];
					for (int i = 0; i < count; i++) {
						row[i] = result.getObject(i + 1);
					}
					rows.add(row);
				}
			}
		}
	}

	@Override
	public int getRowCount()
	{
		return rows.size();
	}

	@Override
	public int getColumnCount()
	{
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column)
	{
		return columnNames[column];
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return columnClasses[column];
	}

	@Override
	public Object getValueAt(int row, int column)
	{
		return rows.get(row)[column];
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return true;
	}

	@Override
	public void setValueAt(Object value, int row, int column)
	{
		rows.get(row)[column] = value;
		fireTableCellUpdated(row, column);
	}

	/**
	 * Appends a row.
	 * @param rowData The values of the row, or <code>null</code> for an empty row.
	 */
	@Override
	public void addRow(Object[] rowData)
	{
		Object[] row = new Object[columnNames.length];
		if (rowData != null) {
			System.arraycopy(rowData, 0, row, 0, Math.min(rowData.length, row.length));
		}
		rows.add(row);
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
	}

	/**
	 * Removes a row, after telling the listeners that it is about to be removed.
	 * @param row The index of the row.
	 */
	@Override
	public void removeRow(int row)
	{
		fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, 2));
		rows.remove(row);
		fireTableRowsDeleted(row, row);
	}
}
