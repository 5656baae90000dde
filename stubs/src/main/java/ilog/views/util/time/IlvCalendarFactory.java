// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.time;

import com.ibm.icu.util.ULocale;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Creates the calendars used to compute dates for a locale.
 */
public final class IlvCalendarFactory
{
  private IlvCalendarFactory()
  {
  }

  /**
   * Returns a new calendar for the given locale, in the default time zone.
   * @param locale The locale.
   * @return A new calendar set to the current time.
   */
  public static Calendar createInstance(ULocale locale)
  {
    return createInstance(TimeZone.getDefault(), locale);
  }

  /**
   * Returns a new calendar for the given time zone and locale.
   * @param zone The time zone.
   * @param locale The locale.
   * @return A new calendar set to the current time.
   */
  public static Calendar createInstance(TimeZone zone, ULocale locale)
  {
    return Calendar.getInstance(zone, locale.toLocale());
  }
}
