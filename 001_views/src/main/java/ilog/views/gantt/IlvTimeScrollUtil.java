package ilog.views.gantt;

import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.time.IlvCalendarUtil;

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

    /**
     * The default visible duration: one week.
     */
    public static final IlvDuration DEFAULT_DURATION = IlvDuration.ONE_WEEK;

    private IlvTimeScrollUtil() {
    }

    private static Date startOfToday() {
        Calendar calendar = Calendar.getInstance();
        IlvCalendarUtil.dayFloor(calendar);
        return calendar.getTime();
    }

    /**
     * Trims an interval to the limits of a time scroller: the duration is
     * raised to the minimum duration, then lowered to the span between the
     * minimum and maximum times, and the start is moved so that the interval
     * lies between these times.
     * @param start The start of the interval.
     * @param duration The duration of the interval.
     * @param minTime The minimum time, or <code>null</code>.
     * @param maxTime The maximum time, or <code>null</code>.
     * @param minDuration The minimum duration, or <code>null</code>.
     * @return A new trimmed interval.
     */
    public static IlvTimeInterval trimInterval(Date start,
                                               IlvDuration duration,
                                               Date minTime,
                                               Date maxTime,
                                               IlvDuration minDuration) {
        long s = start.getTime();
        long d = duration.getMillis();
        if (minDuration != null && d < minDuration.getMillis()) {
            d = minDuration.getMillis();
        }
        if (minTime != null && maxTime != null) {
            d = Math.min(d, maxTime.getTime() - minTime.getTime());
        }
        if (maxTime != null && s + d > maxTime.getTime()) {
            s = maxTime.getTime() - d;
        }
        if (minTime != null && s < minTime.getTime()) {
            s = minTime.getTime();
        }
        return new IlvTimeInterval(new Date(s), new IlvDuration(d));
    }

    /**
     * Trims an interval to the limits of a time scrollable.
     * @param scrollable The time scrollable whose limits apply.
     * @param start The start of the interval.
     * @param duration The duration of the interval.
     * @return A new trimmed interval.
     * @see #trimInterval(Date, IlvDuration, Date, Date, IlvDuration)
     */
    public static IlvTimeInterval trimInterval(IlvTimeScrollable scrollable,
                                               Date start,
                                               IlvDuration duration) {
        return trimInterval(start, duration,
                            scrollable.getMinVisibleTime(),
                            scrollable.getMaxVisibleTime(),
                            scrollable.getMinVisibleDuration());
    }

    /**
     * Trims an interval in place to the limits of a time scrollable.
     * @param scrollable The time scrollable whose limits apply.
     * @param interval The interval, changed to the trimmed interval.
     * @return The interval.
     */
    public static IlvTimeInterval trimInterval(IlvTimeScrollable scrollable,
                                               IlvTimeInterval interval) {
        IlvTimeInterval trimmed =
            trimInterval(scrollable, interval.getStart(), interval.getDuration());
        interval.setInterval(trimmed.getStart(), trimmed.getEnd());
        return interval;
    }

    /**
     * Returns the zoom factor, in pixels per unit, that shows an interval on
     * a width.
     * @param converter The time converter.
     * @param time The start of the interval.
     * @param duration The duration of the interval.
     * @param width The width in pixels.
     * @return The zoom factor; 1 when the width or the interval is empty.
     */
    public static double getX11(IlvTimeConverter converter,
                                Date time,
                                IlvDuration duration,
                                int width) {
        double units = converter.getUnits(IlvTimeUtil.add(time, duration))
                       - converter.getUnits(time);
        if (width <= 0 || units <= 0) {
            return 1;
        }
        return width / units;
    }

    /**
     * Returns the translation that puts a time at a pixel position.
     * @param converter The time converter.
     * @param time The time.
     * @param position The pixel position of the time.
     * @param zoom The zoom factor.
     * @return The translation.
     */
    public static double getX0(IlvTimeConverter converter,
                               Date time,
                               int position,
                               double zoom) {
        return position - zoom * converter.getUnits(time);
    }

    /**
     * Returns the translation that puts the start of the visible interval at
     * the start of a view, or at its end when the zoom factor is negative
     * (right to left).
     * @param converter The time converter.
     * @param time The start of the visible interval.
     * @param start The pixel position of the view start.
     * @param width The pixel width of the view.
     * @param zoom The zoom factor.
     * @return The translation.
     */
    public static double getX0(IlvTimeConverter converter,
                               Date time,
                               int start,
                               int width,
                               double zoom) {
        return getX0(converter, time, zoom < 0 ? start + width : start, zoom);
    }

    /**
     * Returns the time at a pixel position.
     * @param position The pixel position.
     * @param converter The time converter.
     * @param offset The translation.
     * @param zoom The zoom factor.
     * @return The time.
     */
    public static Date getTime(long position,
                               IlvTimeConverter converter,
                               double offset,
                               double zoom) {
        return converter.getTime((position - offset) / zoom);
    }

    /**
     * Returns the pixel position of a time.
     * @param time The time.
     * @param converter The time converter.
     * @param offset The translation.
     * @param zoom The zoom factor.
     * @return The pixel position, rounded.
     */
    public static long getPosition(Date time,
                                   IlvTimeConverter converter,
                                   double offset,
                                   double zoom) {
        return Math.round(zoom * converter.getUnits(time) + offset);
    }

    /**
     * Returns the x position of a time through a transformer.
     * @param time The time.
     * @param converter The time converter.
     * @param t The transformer from time units to view coordinates, or null.
     * @return The x position.
     */
    public static float getPosition(Date time,
                                    IlvTimeConverter converter,
                                    IlvTransformer t) {
        double units = converter.getUnits(time);
        return (float) (t == null ? units : t.getx11() * units + t.getx0());
    }
}
