// Stand-in for the framework's class ilog.views.util.convert.IlvConvert: holds only what this project calls.
package ilog.views.util.convert;

import ilog.views.util.IlvColorUtil;

import java.awt.Color;
import java.awt.Font;
import java.lang.invoke.MethodType;

/**
 * Converts the values of style sheets and tables to the type a property
 * needs.
 */
public final class IlvConvert
{
	private IlvConvert()
	{
	}

	/**
	 * Converts a value to a type. Handled: anything to <code>String</code>;
	 * colour names, <code>#rgb</code>, <code>#rrggbb</code>,
	 * <code>rgb(r,g,b)</code> and RGB numbers to <code>Color</code>; numbers
	 * and number strings to the number types (boxed or primitive); "true" and
	 * "false" to <code>Boolean</code>; <code>Font.decode</code> strings to
	 * <code>Font</code>.
	 * @param value The value; <code>null</code> stays <code>null</code>.
	 * @param type The type asked for.
	 * @return The value as an instance of <code>type</code> (boxed for a
	 *         primitive type).
	 * @throws IlvConvertException if the value cannot be converted.
	 */
	public static Object convert(Object value, Class type) throws IlvConvertException
	{
		if (value == null || type.isInstance(value))
			return value;
		if (type.isPrimitive())
			type = MethodType.methodType(type).wrap().returnType();
		if (type.isInstance(value))
			return value;
		if (type == String.class)
			return value.toString();
		try {
			if (type == Color.class)
				return toColor(value);
			if (type == Font.class)
				return Font.decode(value.toString());
			if (type == Boolean.class && value instanceof String) {
				String s = ((String) value).trim();
				if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("false"))
					return Boolean.valueOf(s);
			}
			if (Number.class.isAssignableFrom(type) && (value instanceof Number || value instanceof String))
				return toNumber(value, type);
		} catch (NumberFormatException e) {
			// Falls through to the exception below.
		}
		throw new IlvConvertException("Cannot convert " + value + " to " + type.getName());
	}

	private static Color toColor(Object value) throws IlvConvertException
	{
		if (value instanceof Number)
			return new Color(((Number) value).intValue());
		String s = value.toString().trim();
		if (s.startsWith("#") && s.length() == 4) {
			int rgb = Integer.parseInt(s.substring(1), 16);
			return new Color(((rgb >> 8) & 0xf) * 0x11, ((rgb >> 4) & 0xf) * 0x11, (rgb & 0xf) * 0x11);
		}
		if (s.startsWith("#") && s.length() == 7)
			return new Color(Integer.parseInt(s.substring(1), 16));
		if (s.startsWith("rgb(") && s.endsWith(")")) {
			String[] parts = s.substring(4, s.length() - 1).split(",");
			if (parts.length == 3)
				return new Color(Integer.parseInt(parts[0].trim()),
								 Integer.parseInt(parts[1].trim()),
								 Integer.parseInt(parts[2].trim()));
		}
		Color color = IlvColorUtil.getColor(s);
		if (color == null)
			throw new IlvConvertException("Not a colour: " + value);
		return color;
	}

	private static Number toNumber(Object value, Class type)
	{
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == Integer.class)
				return n.intValue();
			if (type == Long.class)
				return n.longValue();
			if (type == Float.class)
				return n.floatValue();
			if (type == Double.class)
				return n.doubleValue();
			if (type == Short.class)
				return n.shortValue();
			if (type == Byte.class)
				return n.byteValue();
		} else {
			String s = value.toString().trim();
			if (type == Integer.class)
				return Integer.valueOf(s);
			if (type == Long.class)
				return Long.valueOf(s);
			if (type == Float.class)
				return Float.valueOf(s);
			if (type == Double.class)
				return Double.valueOf(s);
			if (type == Short.class)
				return Short.valueOf(s);
			if (type == Byte.class)
				return Byte.valueOf(s);
		}
		throw new NumberFormatException(type.getName());
	}
}
