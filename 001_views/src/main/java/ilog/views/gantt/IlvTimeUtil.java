package ilog.views.gantt;

import java.util.Calendar;
import java.util.Date;

/**
 * Date and duration arithmetic used throughout the Gantt model and charts.
 */
public final class IlvTimeUtil {

    /**
     * The latest date: a start value when searching for the earliest of
     * several dates.
     */
    public static final Date MAX_VALUE = new Date(Long.MAX_VALUE);

    /**
     * The earliest date: a start value when searching for the latest of
     * several dates.
     */
    public static final Date MIN_VALUE = new Date(Long.MIN_VALUE);

    private IlvTimeUtil() {
    }

    /**
     * Returns the date that lies a duration after a date.
     */
    public static Date add(Date date, IlvDuration duration) {
        return new Date(date.getTime() + duration.getMillis());
    }

    /**
     * Returns the duration from <code>start</code> to <code>end</code>;
     * it is negative when <code>end</code> comes first.
     */
    public static IlvDuration subtract(Date end, Date start) {
        return new IlvDuration(end.getTime() - start.getTime());
    }

    /**
     * Turns a value given to a date property into a date: a
     * <code>Date</code> is returned as is, a <code>Calendar</code> gives its
     * time, a <code>Number</code> is read as milliseconds since the epoch.
     * @throws IllegalArgumentException for <code>null</code> or any other
     * kind of value.
     */
    public static Date coerce(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Calendar) {
            return ((Calendar) value).getTime();
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        throw new IllegalArgumentException("Not a date: " + value);
    }
}
