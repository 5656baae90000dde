// Stand-in for the framework's class ilog.views.util.styling.runtime.IlvExpressionEvaluation: holds only what this project calls.
package ilog.views.util.styling.runtime;

import java.util.Date;
import java.util.Locale;

import com.ibm.icu.text.DateFormat;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

/**
 * Helpers that evaluate the expressions of style sheet values.
 */
public final class IlvExpressionEvaluation
{
	private static final String[] STYLE_NAMES = { "FULL", "LONG", "MEDIUM", "SHORT" };
	private static final int[] STYLES = { DateFormat.FULL, DateFormat.LONG, DateFormat.MEDIUM, DateFormat.SHORT };

	private IlvExpressionEvaluation()
	{
	}

	/**
	 * Formats a date.
	 * @param pattern A date style (<code>FULL</code>, <code>LONG</code>,
	 *        <code>MEDIUM</code> or <code>SHORT</code>, for date and time) or a
	 *        date pattern such as <code>yyyy-MM-dd HH:mm</code>.
	 * @param date The <code>java.util.Date</code> to format.
	 * @param locale The locale: a <code>ULocale</code>, a <code>Locale</code>,
	 *        a locale name, or <code>null</code> (or an empty name) for
	 *        <code>defaultLocale</code>.
	 * @param defaultLocale The locale used when <code>locale</code> gives none.
	 * @return The formatted date.
	 * @throws IllegalArgumentException if <code>date</code> is not a date.
	 */
	public static String simpleDateFormat(Object pattern, Object date, Object locale, ULocale defaultLocale)
	{
		if (!(date instanceof Date))
			throw new IllegalArgumentException("not a java.util.Date: " + date);
		ULocale uloc = null;
		if (locale instanceof ULocale)
			uloc = (ULocale) locale;
		else if (locale instanceof Locale)
			uloc = ULocale.forLocale((Locale) locale);
		else if (locale != null && locale.toString().length() != 0)
			uloc = ULocale.createCanonical(locale.toString());
		if (uloc == null)
			uloc = defaultLocale;
		String s = pattern.toString().trim();
		for (int i = 0; i < STYLE_NAMES.length; i++) {
			if (STYLE_NAMES[i].equals(s))
				return DateFormat.getDateTimeInstance(STYLES[i], STYLES[i], uloc).format((Date) date);
		}
		return new SimpleDateFormat(s, uloc).format((Date) date);
	}
}
