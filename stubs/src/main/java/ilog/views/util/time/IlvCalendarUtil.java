// Stand-in for the framework's class ilog.views.util.time.IlvCalendarUtil: holds only what this project calls.
package ilog.views.util.time;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and calendar helpers.
 */
public final class IlvCalendarUtil
{
	private IlvCalendarUtil()
	{
	}

	/**
	 * Returns the earlier of two dates. A <code>null</code> date is ignored.
	 */
	public static Date min(Date d1, Date d2)
	{
		if (d1 == null)
			return d2;
		if (d2 == null)
			return d1;
		return d2.before(d1) ? d2 : d1;
	}

	/**
	 * Returns the later of two dates. A <code>null</code> date is ignored.
	 */
	public static Date max(Date d1, Date d2)
	{
		if (d1 == null)
			return d2;
		if (d2 == null)
			return d1;
		return d2.after(d1) ? d2 : d1;
	}

	/**
	 * Sets the calendar to the start of its day.
	 */
	public static void dayFloor(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		hourFloor(calendar);
	}

	/**
	 * Sets the calendar to the start of its hour.
	 */
	public static void hourFloor(Calendar calendar)
	{
		calendar.set(Calendar.MINUTE, 0);
		minuteFloor(calendar);
	}

	/**
	 * Sets the calendar to the start of its minute.
	 */
	public static void minuteFloor(Calendar calendar)
	{
		calendar.set(Calendar.SECOND, 0);
		secondFloor(calendar);
	}

	/**
	 * Sets the calendar to the start of its second.
	 */
	public static void secondFloor(Calendar calendar)
	{
		calendar.set(Calendar.MILLISECOND, 0);
	}
}
