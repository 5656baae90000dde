// Stand-in for the framework's class ilog.views.util.text.internal.IlvFormatUtil: holds only what this project calls.
package ilog.views.util.text.internal;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;

/**
 * Parsing that succeeds only when the whole text is read.
 */
public final class IlvFormatUtil
{
	private IlvFormatUtil()
	{
	}

	/**
	 * Parses the whole of <code>text</code> with a date format.
	 * @throws ParseException if the text does not parse or has characters left over.
	 */
	public static Date parseFully(DateFormat format, String text) throws ParseException
	{
		return (Date) parseObjectFully(format, text);
	}

	/**
	 * Parses the whole of <code>text</code> with a number format.
	 * @throws ParseException if the text does not parse or has characters left over.
	 */
	public static Number parseFully(NumberFormat format, String text) throws ParseException
	{
		return (Number) parseObjectFully(format, text);
	}

	/**
	 * Parses the whole of <code>text</code> with <code>format</code>.
	 * @throws ParseException if the text does not parse or has characters left over.
	 */
	public static Object parseObjectFully(Format format, String text) throws ParseException
	{
		if (text == null)
			throw new ParseException("No text to parse", 0);
		ParsePosition pos = new ParsePosition(0);
		Object result = format.parseObject(text, pos);
		if (result == null || pos.getErrorIndex() >= 0) {
			int errorIndex = Math.max(pos.getErrorIndex(), 0);
			throw new ParseException("Unparseable: \"" + text + "\"", errorIndex);
		}
		if (pos.getIndex() != text.length())
			throw new ParseException("Unparseable: \"" + text + "\" has characters left over", pos.getIndex());
		return result;
	}
}
