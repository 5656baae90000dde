package ilog.views.gantt;

import java.util.Calendar;
import java.util.Date;

/**
 * Helpers for time scrolling.
 */
public final class IlvTimeScrollUtil {

    /**
     * The default visible time: the start of the day the application was
     * started on.
     */
    public static final Date DEFAULT_TIME = startOfToday();

    private IlvTimeScrollUtil() {
    }

    private static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
}
