// Stand-in for the framework's class ilog.views.util.text.IlvListFormat: holds only what this project calls.
package ilog.views.util.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import com.ibm.icu.text.ListFormatter;
import com.ibm.icu.util.ULocale;

/**
 * Formats a list of strings the way the locale writes lists, for example
 * "A, B and C" in English. Parsing is not supported.
 */
public class IlvListFormat extends Format
{
	private static final long serialVersionUID = 1L;

	private final ListFormatter formatter;

	private IlvListFormat(ListFormatter formatter)
	{
		this.formatter = formatter;
	}

	/**
	 * Returns a list format for <code>locale</code>.
	 * @param style 0 for a list joined with "and", 1 for "or", 2 for a list of units.
	 */
	public static IlvListFormat getInstance(int style, Locale locale)
	{
		ListFormatter.Type type = ListFormatter.Type.values()[style];
		return new IlvListFormat(ListFormatter.getInstance(ULocale.forLocale(locale), type,
				ListFormatter.Width.WIDE));
	}

	/**
	 * Appends the formatted list to <code>toAppendTo</code>. <code>obj</code> is an
	 * array or a collection; each element is written with <code>toString</code>.
	 */
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
	{
		Collection<?> items;
		if (obj instanceof Object[])
			items = Arrays.asList((Object[]) obj);
		else if (obj instanceof Collection)
			items = (Collection<?>) obj;
		else
			throw new IllegalArgumentException("Cannot format " + obj + " as a list");
		return toAppendTo.append(formatter.format(items));
	}

	/**
	 * Not supported: returns <code>null</code> and leaves the error index at the
	 * start position.
	 */
	@Override
	public Object parseObject(String source, ParsePosition pos)
	{
		pos.setErrorIndex(pos.getIndex());
		return null;
	}
}
