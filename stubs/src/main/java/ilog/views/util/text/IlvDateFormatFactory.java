// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.text;

import com.ibm.icu.util.ULocale;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Creates the date formats of a locale. The formats are
 * {@link IlvDateFormat}s, so their pattern can be read.
 */
public final class IlvDateFormatFactory
{
  private IlvDateFormatFactory()
  {
  }

  /**
   * Returns a format for dates in the given style.
   * @param style A DateFormat style (SHORT, MEDIUM, LONG, FULL).
   * @param locale The locale.
   */
  public static DateFormat getDateInstance(int style, ULocale locale)
  {
    return wrap(DateFormat.getDateInstance(style, locale.toLocale()), locale);
  }

  /**
   * Returns a format for times of day in the given style.
   * @param style A DateFormat style (SHORT, MEDIUM, LONG, FULL).
   * @param locale The locale.
   */
  public static DateFormat getTimeInstance(int style, ULocale locale)
  {
    return wrap(DateFormat.getTimeInstance(style, locale.toLocale()), locale);
  }

  /**
   * Returns a format for dates and times in the given styles.
   * @param dateStyle The style of the date part.
   * @param timeStyle The style of the time part.
   * @param locale The locale.
   */
  public static DateFormat getDateTimeInstance(int dateStyle, int timeStyle, ULocale locale)
  {
    return wrap(DateFormat.getDateTimeInstance(dateStyle, timeStyle, locale.toLocale()), locale);
  }

  private static DateFormat wrap(DateFormat format, ULocale locale)
  {
    return new IlvDateFormat(((SimpleDateFormat) format).toPattern(), locale);
  }
}
