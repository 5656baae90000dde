/*
 * Stand-in for the framework's common type of the table model property descriptors: this
 * project's copy holds only what the project calls.
 */
package ilog.views.util.data;

import ilog.views.util.convert.IlvConvertException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.TableModel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Tells which column of a table model holds a property, and how its values are translated
 * between the table and the model.
 * @see IlvTableModelMapper#addPropertyDescriptor
 */
public abstract class IlvTableModelPropertyDescriptor
{
	private final int column;
	private final String columnName;

	IlvTableModelPropertyDescriptor(int column, String columnName)
	{
		this.column = column;
		this.columnName = columnName;
	}

	/**
	 * Returns the index of the column in the given table, or -1 when the table has no such
	 * column. A column name is looked up in the table each time.
	 */
	int getColumn(TableModel table)
	{
		if (table == null) {
			return -1;
		}
		if (columnName != null) {
			return findColumn(table, columnName);
		}
		return (column >= 0 && column < table.getColumnCount()) ? column : -1;
	}

	/** Translates a table value into a model value. */
	Object toModelValue(Object tableValue) throws IlvConvertException
	{
		return tableValue;
	}

	/** Translates a model value into a table value. */
	Object toTableValue(Object modelValue) throws IlvConvertException
	{
		return modelValue;
	}

	/** Writes the column to an XML element. */
	void write(Element elem)
	{
		if (columnName != null) {
			elem.setAttribute("columnName", columnName);
		} else {
			elem.setAttribute("column", Integer.toString(column));
		}
	}

	/** Reads a descriptor written by {@link #write}. */
	static IlvTableModelPropertyDescriptor read(Element elem) throws ReflectiveOperationException
	{
		List<Element> values = children(elem, "value");
		boolean named = elem.hasAttribute("columnName");
		int column = named ? -1 : Integer.parseInt(elem.getAttribute("column"));
		String name = named ? elem.getAttribute("columnName") : null;
		if (values.isEmpty()) {
			return named ? new IlvBasicTableModelPropertyDescriptor(name)
				: new IlvBasicTableModelPropertyDescriptor(column);
		}
		Object[] modelValues = new Object[values.size()];
		Object[] tableValues = new Object[values.size()];
		for (int i = 0; i < modelValues.length; i++) {
			modelValues[i] = readValue(children(values.get(i), "model").get(0));
			tableValues[i] = readValue(children(values.get(i), "table").get(0));
		}
		return named ? new IlvEnumerationTableModelPropertyDescriptor(name, modelValues, tableValues)
			: new IlvEnumerationTableModelPropertyDescriptor(column, modelValues, tableValues);
	}

	static int findColumn(TableModel table, String name)
	{
		for (int i = 0; i < table.getColumnCount(); i++) {
			if (name.equals(table.getColumnName(i))) {
				return i;
			}
		}
		return -1;
	}

	static List<Element> children(Element elem, String name)
	{
		List<Element> result = new ArrayList<>();
		for (Node n = elem.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static Element addChild(Element parent, String name)
	{
		Element child = parent.getOwnerDocument().createElement(name);
		parent.appendChild(child);
		return child;
	}

	/**
	 * Writes a value as its class name and its text: the time in milliseconds for a date, the
	 * string form otherwise. A null value is written as no type.
	 */
	static void writeValue(Element elem, Object value)
	{
		if (value != null) {
			Class<?> type = (value instanceof Enum) ? ((Enum<?>) value).getDeclaringClass()
				: value.getClass();
			elem.setAttribute("type", type.getName());
			elem.setTextContent((value instanceof Date) ? Long.toString(((Date) value).getTime())
				: value.toString());
		}
	}

	/**
	 * Reads a value written by {@link #writeValue}. A value is rebuilt from its text as a date
	 * from its time, as the constant of its class whose string form is the text, through the
	 * static <code>valueOf(String)</code> method of its class, or through its constructor taking
	 * a string.
	 */
	static Object readValue(Element elem) throws ReflectiveOperationException
	{
		if (!elem.hasAttribute("type")) {
			return null;
		}
		Class<?> type = classForName(elem.getAttribute("type"));
		String text = elem.getTextContent();
		if (type == String.class) {
			return text;
		}
		if (Date.class.isAssignableFrom(type)) {
			return type.getConstructor(long.class).newInstance(Long.parseLong(text));
		}
		for (Field field : type.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
				Object constant = field.get(null);
				if (constant != null && text.equals(constant.toString())) {
					return constant;
				}
			}
		}
		try {
			Method valueOf = type.getMethod("valueOf", String.class);
			if (Modifier.isStatic(valueOf.getModifiers()) && valueOf.getReturnType() == type) {
				return valueOf.invoke(null, text);
			}
		} catch (NoSuchMethodException e) {
			// no such factory: try the constructor
		}
		return type.getConstructor(String.class).newInstance(text);
	}

	/** Loads a class by name; the names of primitive types give their classes. */
	static Class<?> classForName(String name) throws ClassNotFoundException
	{
		for (Class<?> c : new Class<?>[] { boolean.class, byte.class, char.class, short.class,
										   int.class, long.class, float.class, double.class }) {
			if (c.getName().equals(name)) {
				return c;
			}
		}
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		try {
			return Class.forName(name, false, loader);
		} catch (ClassNotFoundException e) {
			return Class.forName(name);
		}
	}
}
