// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;

/**
 * A policy that splits the time line into units (seconds, days, months...)
 * and gives the unit boundaries around a date.
 */
public interface IlvTimeIncrementPolicy
{
  /**
   * Returns the latest unit boundary at or before the given time.
   * @param calendar The calendar used for the computation (its time is changed).
   * @param time The time.
   * @return The unit boundary.
   */
  Date previousTime(Calendar calendar, Date time);

  /**
   * Returns the earliest unit boundary strictly after the given time.
   * @param calendar The calendar used for the computation (its time is changed).
   * @param time The time.
   * @return The unit boundary.
   */
  Date nextTime(Calendar calendar, Date time);
}
