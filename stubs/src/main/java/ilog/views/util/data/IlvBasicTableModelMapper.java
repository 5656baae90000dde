/*
 * Stand-in for the framework's IlvBasicTableModelMapper: this project's copy holds only what the
 * project calls.
 */
package ilog.views.util.data;

import javax.swing.table.TableModel;

/**
 * A mapper built from lists of property names, columns and types.
 */
public class IlvBasicTableModelMapper extends IlvTableModelMapper
{
	/**
	 * Maps each property to the column of the same position.
	 * @param tableModel The table model, or <code>null</code> to set it later.
	 * @param propertyNames The names of the properties.
	 * @param columns The indices of their columns.
	 * @param types The types of the properties.
	 */
	public IlvBasicTableModelMapper(TableModel tableModel, String[] propertyNames, int[] columns,
									Class<?>[] types)
	{
		super(tableModel);
		for (int i = 0; i < propertyNames.length; i++) {
			addPropertyDescriptor(propertyNames[i],
								  new IlvBasicTableModelPropertyDescriptor(columns[i]), types[i]);
		}
	}

	/**
	 * Maps each property to the column named at the same position.
	 * @param tableModel The table model, or <code>null</code> to set it later.
	 * @param propertyNames The names of the properties.
	 * @param columnNames The names of their columns.
	 * @param types The types of the properties.
	 */
	public IlvBasicTableModelMapper(TableModel tableModel, String[] propertyNames,
									String[] columnNames, Class<?>[] types)
	{
		super(tableModel);
		for (int i = 0; i < propertyNames.length; i++) {
			addPropertyDescriptor(propertyNames[i],
								  new IlvBasicTableModelPropertyDescriptor(columnNames[i]),
								  types[i]);
		}
	}
}
