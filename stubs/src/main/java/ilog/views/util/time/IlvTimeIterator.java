// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the unit boundaries of an increment policy that lie
 * between a start and an end time, both included.
 */
public class IlvTimeIterator implements Iterator<Date>
{
  private final IlvTimeIncrementPolicy policy;
  private final Calendar calendar;
  private final Date end;
  private Date current;

  /**
   * Creates an iterator over the unit boundaries from <code>start</code>
   * to <code>end</code>.
   * @param policy The increment policy that defines the units.
   * @param start The start time; its calendar (time zone, first day of week)
   *        is used for the computations.
   * @param end The end time.
   */
  public IlvTimeIterator(IlvTimeIncrementPolicy policy, Calendar start, Calendar end)
  {
    this.policy = policy;
    this.calendar = (Calendar) start.clone();
    this.end = end.getTime();
    Date startTime = start.getTime();
    Date first = policy.previousTime(calendar, startTime);
    if (first.before(startTime))
      first = policy.nextTime(calendar, first);
    current = first;
  }

  /**
   * Returns whether another boundary lies before or at the end time.
   */
  @Override
  public boolean hasNext()
  {
    return !current.after(end);
  }

  /**
   * Returns the next unit boundary.
   */
  @Override
  public Date next()
  {
    if (!hasNext())
      throw new NoSuchElementException();
    Date result = current;
    current = policy.nextTime(calendar, result);
    return result;
  }
}
