/*
 * Stand-in for the framework's IlvTableModelMapper: this project's copy holds only what the
 * project calls.
 */
package ilog.views.util.data;

import ilog.views.util.convert.IlvConvertException;

import java.lang.invoke.MethodType;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.w3c.dom.Element;

/**
 * Maps named properties to the columns of a table model, and converts their values to the
 * declared type of each property.
 * <p>
 * A mapper with no property descriptor maps each column to the property of the same name and
 * passes the values as they are. Once descriptors are added, only their properties are mapped.
 * Reading or writing a property that is not mapped throws an
 * {@link IlvTableModelMappingException}; a value that cannot be converted throws an
 * {@link IlvConvertException}.
 */
public class IlvTableModelMapper implements Cloneable
{
	private TableModel tableModel;
	private LinkedHashMap<String, Mapping> mappings = new LinkedHashMap<>();

	private static final class Mapping
	{
		final IlvTableModelPropertyDescriptor descriptor;
		final Class<?> type;

		Mapping(IlvTableModelPropertyDescriptor descriptor, Class<?> type)
		{
			this.descriptor = descriptor;
			this.type = type;
		}
	}

	/**
	 * Creates a mapper of the columns of a table model to the properties of the same names.
	 * @param tableModel The table model, or <code>null</code> to set it later.
	 */
	public IlvTableModelMapper(TableModel tableModel)
	{
		this.tableModel = tableModel;
	}

	/**
	 * Returns the mapped table model.
	 * @return The table model, or <code>null</code>.
	 */
	public TableModel getTableModel()
	{
		return tableModel;
	}

	/**
	 * Sets the mapped table model. The descriptors stay; column names are looked up in the new
	 * table.
	 * @param tableModel The table model.
	 */
	public void setTableModel(TableModel tableModel)
	{
		this.tableModel = tableModel;
	}

	/**
	 * Maps a property to a column.
	 * @param propertyName The name of the property.
	 * @param descriptor The column of the property and the translation of its values.
	 * @param type The type the values of the property are converted to, or <code>null</code> to
	 *        keep them as they are.
	 */
	public void addPropertyDescriptor(String propertyName,
									  IlvTableModelPropertyDescriptor descriptor, Class<?> type)
	{
		mappings.put(propertyName, new Mapping(descriptor, type));
	}

	/**
	 * Returns whether the property is mapped.
	 * @param propertyName The name of the property.
	 * @return <code>true</code> if the property is mapped.
	 */
	public boolean isPropertySupported(String propertyName)
	{
		return mappings.isEmpty() ? getColumn(propertyName) != -1
			: mappings.containsKey(propertyName);
	}

	/**
	 * Returns the names of the mapped properties in a new collection.
	 * @return The property names.
	 */
	public Collection<String> getSupportedPropertyNames()
	{
		return supportedNames();
	}

	private List<String> supportedNames()
	{
		List<String> names = new ArrayList<>();
		if (!mappings.isEmpty()) {
			names.addAll(mappings.keySet());
		} else if (tableModel != null) {
			for (int i = 0; i < tableModel.getColumnCount(); i++) {
				names.add(tableModel.getColumnName(i));
			}
		}
		return names;
	}

	/**
	 * Returns the names of the properties mapped to a column.
	 * @param column The index of the column, or <code>TableModelEvent.ALL_COLUMNS</code> for all
	 *        the mapped properties.
	 * @return The property names.
	 */
	public List<String> getPropertyName(int column)
	{
		List<String> names = supportedNames();
		if (column != TableModelEvent.ALL_COLUMNS) {
			names.removeIf(name -> getColumn(name) != column);
		}
		return names;
	}

	/**
	 * Checks that the table model has a column for each mapped property.
	 * @return <code>true</code> if the mapping fits the table model.
	 */
	public boolean check()
	{
		if (tableModel == null) {
			return false;
		}
		for (String name : mappings.keySet()) {
			if (getColumn(name) == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns whether the property can be written in a row.
	 * @param propertyName The name of the property.
	 * @param row The row.
	 * @return <code>true</code> if the property is mapped and its cell is editable.
	 */
	public boolean isPropertyEditable(String propertyName, int row)
	{
		int column = getColumn(propertyName);
		return column != -1 && tableModel.isCellEditable(row, column);
	}

	/**
	 * Returns the value of a property in a row, converted to the type of the property.
	 * @param propertyName The name of the property.
	 * @param row The row.
	 * @return The value.
	 * @throws IlvConvertException If the value cannot be converted.
	 * @throws IlvTableModelMappingException If the property is not mapped.
	 */
	public Object getProperty(String propertyName, int row)
		throws IlvConvertException, IlvTableModelMappingException
	{
		int column = getMappedColumn(propertyName);
		Object value = tableModel.getValueAt(row, column);
		Mapping mapping = mappings.get(propertyName);
		return (mapping == null) ? value
			: convert(mapping.descriptor.toModelValue(value), mapping.type);
	}

	/**
	 * Writes the value of a property in a row, converted to the class of its column.
	 * @param propertyName The name of the property.
	 * @param row The row.
	 * @param value The value.
	 * @throws IlvConvertException If the value cannot be converted.
	 * @throws IlvTableModelMappingException If the property is not mapped.
	 */
	public void setProperty(String propertyName, int row, Object value)
		throws IlvConvertException, IlvTableModelMappingException
	{
		int column = getMappedColumn(propertyName);
		Mapping mapping = mappings.get(propertyName);
		if (mapping != null) {
			value = mapping.descriptor.toTableValue(value);
		}
		tableModel.setValueAt(convert(value, tableModel.getColumnClass(column)), row, column);
	}

	/**
	 * Returns a copy of this mapper that maps the same table model.
	 * @return The copy.
	 */
	@Override
	public Object clone()
	{
		try {
			IlvTableModelMapper copy = (IlvTableModelMapper) super.clone();
			copy.mappings = new LinkedHashMap<>(mappings);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
	}

	private int getColumn(String propertyName)
	{
		if (tableModel == null) {
			return -1;
		}
		if (mappings.isEmpty()) {
			return IlvTableModelPropertyDescriptor.findColumn(tableModel, propertyName);
		}
		Mapping mapping = mappings.get(propertyName);
		return (mapping == null) ? -1 : mapping.descriptor.getColumn(tableModel);
	}

	private int getMappedColumn(String propertyName) throws IlvTableModelMappingException
	{
		int column = getColumn(propertyName);
		if (column == -1) {
			throw new IlvTableModelMappingException("No column for the property " + propertyName,
													propertyName, null);
		}
		return column;
	}

	/**
	 * Converts a value to a type: a number to another number type, a date or a time in
	 * milliseconds to a date type, any value to a string, and a string to a type that has a
	 * constructor taking a string.
	 */
	static Object convert(Object value, Class<?> type) throws IlvConvertException
	{
		if (value == null || type == null) {
			return value;
		}
		if (type.isPrimitive()) {
			type = MethodType.methodType(type).wrap().returnType();
		}
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		try {
			if (Date.class.isAssignableFrom(type)
				&& (value instanceof Date || value instanceof Number)) {
				long time = (value instanceof Date) ? ((Date) value).getTime()
					: ((Number) value).longValue();
				return type.getConstructor(long.class).newInstance(time);
			}
			if (value instanceof Number) {
				Number n = (Number) value;
				if (type == Float.class) {
					return n.floatValue();
				} else if (type == Double.class) {
					return n.doubleValue();
				} else if (type == Integer.class) {
					return n.intValue();
				} else if (type == Long.class) {
					return n.longValue();
				}
			}
			return type.getConstructor(String.class).newInstance(value.toString().trim());
		} catch (ReflectiveOperationException | RuntimeException e) {
			IlvConvertException exc =
				new IlvConvertException("Cannot convert " + value + " to " + type.getName());
			exc.initCause((e instanceof InvocationTargetException) ? e.getCause() : e);
			throw exc;
		}
	}

	/** Writes the descriptors and types to an XML element. */
	void write(Element elem)
	{
		for (Map.Entry<String, Mapping> entry : mappings.entrySet()) {
			Element property = IlvTableModelPropertyDescriptor.addChild(elem, "property");
			property.setAttribute("name", entry.getKey());
			if (entry.getValue().type != null) {
				property.setAttribute("type", entry.getValue().type.getName());
			}
			entry.getValue().descriptor.write(property);
		}
	}

	/** Reads a mapper written by {@link #write}, with no table model. */
	static IlvTableModelMapper read(Element elem) throws ReflectiveOperationException
	{
		IlvTableModelMapper mapper = new IlvTableModelMapper(null);
		for (Element property : IlvTableModelPropertyDescriptor.children(elem, "property")) {
			Class<?> type = property.hasAttribute("type")
				? IlvTableModelPropertyDescriptor.classForName(property.getAttribute("type"))
				: null;
			mapper.addPropertyDescriptor(property.getAttribute("name"),
										 IlvTableModelPropertyDescriptor.read(property), type);
		}
		return mapper;
	}
}
