/*
 * Stand-in for the framework's IlvBasicTableModelPropertyDescriptor: this project's copy holds
 * only what the project calls.
 */
package ilog.views.util.data;

/**
 * Maps a property to one column of a table model, given by index or by name. Values are passed
 * as they are.
 */
public class IlvBasicTableModelPropertyDescriptor extends IlvTableModelPropertyDescriptor
{
	/**
	 * Maps the property to a column index.
	 * @param column The index of the column.
	 */
	public IlvBasicTableModelPropertyDescriptor(int column)
	{
		super(column, null);
	}

	/**
	 * Maps the property to the column of the given name, looked up in the current table.
	 * @param columnName The name of the column.
	 */
	public IlvBasicTableModelPropertyDescriptor(String columnName)
	{
		super(-1, columnName);
	}
}
