// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;

/**
 * Increment policies on calendar units. Each nested class cuts the time line
 * at the start of its unit; a step greater than 1 keeps only the boundaries
 * whose unit value is a multiple of the step (for example every 15 minutes
 * or every 10 years).
 */
public abstract class IlvTimeIncrementPolicy2 implements IlvTimeIncrementPolicy
{
  private final int field;
  private int step = 1;

  IlvTimeIncrementPolicy2(int field)
  {
    this.field = field;
  }

  void setStep(int step)
  {
    if (step < 1)
      throw new IllegalArgumentException("step must be positive: " + step);
    this.step = step;
  }

  /**
   * Sets the calendar to the start of the unit containing its time.
   */
  abstract void floor(Calendar calendar);

  private void align(Calendar calendar)
  {
    if (step > 1) {
      int value = calendar.get(field);
      calendar.set(field, value - value % step);
    }
  }

  /**
   * Returns the latest unit boundary at or before the given time.
   */
  @Override
  public Date previousTime(Calendar calendar, Date time)
  {
    calendar.setTime(time);
    floor(calendar);
    align(calendar);
    return calendar.getTime();
  }

  /**
   * Returns the earliest unit boundary strictly after the given time.
   */
  @Override
  public Date nextTime(Calendar calendar, Date time)
  {
    calendar.setTime(previousTime(calendar, time));
    calendar.add(field, step);
    return calendar.getTime();
  }

  /**
   * Boundaries at the start of each second, or of every n seconds.
   */
  public static class Second extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one second. */
    public Second()
    {
      super(Calendar.SECOND);
    }

    /** Sets the number of seconds between two boundaries. */
    public void setSecondStep(int step)
    {
      setStep(step);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.secondFloor(calendar);
    }
  }

  /**
   * Boundaries at the start of each minute, or of every n minutes.
   */
  public static class Minute extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one minute. */
    public Minute()
    {
      super(Calendar.MINUTE);
    }

    /** Sets the number of minutes between two boundaries. */
    public void setMinuteStep(int step)
    {
      setStep(step);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.minuteFloor(calendar);
    }
  }

  /**
   * Boundaries at the start of each hour, or of every n hours of the day.
   */
  public static class Hour extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one hour. */
    public Hour()
    {
      super(Calendar.HOUR_OF_DAY);
    }

    /** Sets the number of hours between two boundaries. */
    public void setHourStep(int step)
    {
      setStep(step);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.hourFloor(calendar);
    }
  }

  /**
   * Boundaries at midnight of each day.
   */
  public static class Day extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one day. */
    public Day()
    {
      super(Calendar.DAY_OF_MONTH);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.dayFloor(calendar);
    }
  }

  /**
   * Boundaries at the start of each week; the first day of the week is the
   * calendar's.
   */
  public static class Week extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one week. */
    public Week()
    {
      super(Calendar.WEEK_OF_YEAR);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.dayFloor(calendar);
      int back = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
      calendar.add(Calendar.DAY_OF_MONTH, -back);
    }
  }

  /**
   * Boundaries at the first day of each month, or of every n months of the
   * year (3 gives quarters).
   */
  public static class Month extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one month. */
    public Month()
    {
      super(Calendar.MONTH);
    }

    /** Sets the number of months between two boundaries. */
    public void setMonthStep(int step)
    {
      setStep(step);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.dayFloor(calendar);
      calendar.set(Calendar.DAY_OF_MONTH, 1);
    }
  }

  /**
   * Boundaries at the first day of each year, or of every n years.
   */
  public static class Year extends IlvTimeIncrementPolicy2
  {
    /** Creates a policy with a step of one year. */
    public Year()
    {
      super(Calendar.YEAR);
    }

    /** Sets the number of years between two boundaries. */
    public void setYearStep(int step)
    {
      setStep(step);
    }

    @Override
    void floor(Calendar calendar)
    {
      IlvCalendarUtil.dayFloor(calendar);
      calendar.set(Calendar.DAY_OF_YEAR, 1);
    }
  }
}
