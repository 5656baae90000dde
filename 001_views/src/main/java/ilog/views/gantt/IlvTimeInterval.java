package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval given by a start date and an end date.
 * <p>
 * Intervals are compared by value. An interval is mutable through
 * {@link #setInterval}; holders that must not see it change keep a
 * {@link #clone() copy}.
 */
public class IlvTimeInterval implements Cloneable, Serializable {

    private Date start;
    private Date end;

    /**
     * Creates an interval from its start and end dates.
     * @param start The start of the interval.
     * @param end The end of the interval.
     * @throws IllegalArgumentException if a date is <code>null</code>.
     */
    public IlvTimeInterval(Date start, Date end) {
        setInterval(start, end);
    }

    /**
     * Creates an interval from its start and its duration.
     * @param start The start of the interval.
     * @param duration The duration of the interval.
     */
    public IlvTimeInterval(Date start, IlvDuration duration) {
        this(start, IlvTimeUtil.add(start, duration));
    }

    /**
     * Sets the start and end dates of this interval.
     * @throws IllegalArgumentException if a date is <code>null</code>.
     */
    public void setInterval(Date start, Date end) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("Interval bounds cannot be null");
        }
        this.start = start;
        this.end = end;
    }

    /**
     * Returns the start of the interval.
     */
    public Date getStart() {
        return start;
    }

    /**
     * Returns the end of the interval.
     */
    public Date getEnd() {
        return end;
    }

    /**
     * Returns the duration of the interval, end minus start.
     */
    public IlvDuration getDuration() {
        return IlvTimeUtil.subtract(end, start);
    }

    /**
     * Tells whether this interval and another one share at least one
     * instant. Both intervals include their bounds, so an interval that
     * ends when the other starts overlaps it, and so does a zero-length
     * interval that lies on a bound.
     */
    public boolean overlaps(IlvTimeInterval interval) {
        return start.getTime() <= interval.end.getTime()
            && interval.start.getTime() <= end.getTime();
    }

    /**
     * Returns the part shared by this interval and another one, or
     * <code>null</code> if they do not overlap.
     */
    public IlvTimeInterval intersection(IlvTimeInterval interval) {
        if (!overlaps(interval)) {
            return null;
        }
        Date s = start.getTime() >= interval.start.getTime() ? start : interval.start;
        Date e = end.getTime() <= interval.end.getTime() ? end : interval.end;
        return new IlvTimeInterval(s, e);
    }

    /**
     * Returns the smallest interval that contains this interval and
     * another one.
     */
    public IlvTimeInterval union(IlvTimeInterval interval) {
        Date s = start.getTime() <= interval.start.getTime() ? start : interval.start;
        Date e = end.getTime() >= interval.end.getTime() ? end : interval.end;
        return new IlvTimeInterval(s, e);
    }

    /**
     * Returns a copy of this interval.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    /**
     * Two intervals are equal when their start and end times are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IlvTimeInterval)) {
            return false;
        }
        IlvTimeInterval that = (IlvTimeInterval) obj;
        return start.getTime() == that.start.getTime()
            && end.getTime() == that.end.getTime();
    }

    @Override
    public int hashCode() {
        return Long.hashCode(start.getTime()) * 31 + Long.hashCode(end.getTime());
    }

    @Override
    public String toString() {
        return getClass().getName() + "[" + start + "," + end + "]";
    }
}
