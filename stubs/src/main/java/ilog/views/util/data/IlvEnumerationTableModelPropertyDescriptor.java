/*
 * Stand-in for the framework's IlvEnumerationTableModelPropertyDescriptor: this project's copy
 * holds only what the project calls.
 */
package ilog.views.util.data;

import ilog.views.util.convert.IlvConvertException;

import org.w3c.dom.Element;

/**
 * Maps a property that takes a fixed set of values to one column of a table model. The value at
 * index <i>i</i> of the model values is stored in the table as the value at index <i>i</i> of
 * the table values.
 */
public class IlvEnumerationTableModelPropertyDescriptor extends IlvTableModelPropertyDescriptor
{
	private final Object[] modelValues;
	private final Object[] tableValues;

	/**
	 * Maps the property to a column index.
	 * @param column The index of the column.
	 * @param modelValues The values of the property.
	 * @param tableValues The matching values in the table.
	 */
	public IlvEnumerationTableModelPropertyDescriptor(int column, Object[] modelValues,
													  Object[] tableValues)
	{
		super(column, null);
		this.modelValues = modelValues.clone();
		this.tableValues = tableValues.clone();
	}

	/**
	 * Maps the property to the column of the given name.
	 * @param columnName The name of the column.
	 * @param modelValues The values of the property.
	 * @param tableValues The matching values in the table.
	 */
	public IlvEnumerationTableModelPropertyDescriptor(String columnName, Object[] modelValues,
													  Object[] tableValues)
	{
		super(-1, columnName);
		this.modelValues = modelValues.clone();
		this.tableValues = tableValues.clone();
	}

	@Override
	Object toModelValue(Object tableValue) throws IlvConvertException
	{
		if (tableValue == null) {
			return null;
		}
		// A table value may come back in another class than it was given in (a Character for a
		// String, a Long for an Integer), so the string forms are compared too.
		for (int i = 0; i < tableValues.length; i++) {
			if (tableValue.equals(tableValues[i])
				|| tableValue.toString().equals(String.valueOf(tableValues[i]))) {
				return modelValues[i];
			}
		}
		throw new IlvConvertException("Unknown table value: " + tableValue);
	}

	@Override
	Object toTableValue(Object modelValue) throws IlvConvertException
	{
		if (modelValue == null) {
			return null;
		}
		for (int i = 0; i < modelValues.length; i++) {
			if (modelValue.equals(modelValues[i])) {
				return tableValues[i];
			}
		}
		throw new IlvConvertException("Unknown model value: " + modelValue);
	}

	@Override
	void write(Element elem)
	{
		super.write(elem);
		for (int i = 0; i < modelValues.length; i++) {
			Element value = addChild(elem, "value");
			writeValue(addChild(value, "model"), modelValues[i]);
			writeValue(addChild(value, "table"), tableValues[i]);
		}
	}
}
