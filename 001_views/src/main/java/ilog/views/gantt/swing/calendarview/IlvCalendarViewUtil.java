package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;

import java.util.Calendar;

/**
 * Time helpers shared by the calendar views.
 */
public final class IlvCalendarViewUtil {

    private IlvCalendarViewUtil() {
    }

    /**
     * Returns the time of day of a calendar in hours: 13.5 for 13:30.
     * @param calendar the calendar
     * @return the hour of day, with the minutes, seconds and milliseconds as
     * a fraction
     */
    public static float getHourOfDay(Calendar calendar) {
        return calendar.get(Calendar.HOUR_OF_DAY)
            + calendar.get(Calendar.MINUTE) / 60f
            + calendar.get(Calendar.SECOND) / 3600f
            + calendar.get(Calendar.MILLISECOND) / 3600000f;
    }

    /**
     * Returns the time interval of an activity, from its start to its end.
     * The bounds are instants, so the interval is read the same way in the
     * time zone of any calendar.
     * @param activity the activity
     * @param calendar the calendar of the view
     * @return a new interval
     */
    public static IlvTimeInterval getTimeInterval(IlvActivity activity, Calendar calendar) {
        return new IlvTimeInterval(activity.getStartTime(), activity.getEndTime());
    }
}
