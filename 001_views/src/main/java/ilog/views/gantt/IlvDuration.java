/*
 * Wraps a signed count of milliseconds as a value object. The field is set only by the
 * constructor, and every arithmetic method returns a new instance, so the shared constants such as
 * ONE_DAY cannot be changed by callers. Equality, ordering and hashing all depend only on the
 * millisecond count.
 */
package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * This class represents an actual measure of time. A duration usually means a
 * length of time represented as, for example, five minutes, one hour and
 * forty-five minutes (both of which are an <i>amount</i><em> </em>of time
 * measured in milliseconds). In this case, a duration means the amount of time
 * represented by milliseconds.
 */
public class IlvDuration implements Serializable, Comparable {

	/**
	 * One second in milliseconds.
	 */
	public static final long ONE_SECOND_MILLIS = 1000L;

	/**
	 * One minute in milliseconds.
	 */
	public static final long ONE_MINUTE_MILLIS = 60000L;

	/**
	 * One hour in milliseconds.
	 */
	public static final long ONE_HOUR_MILLIS = 3600000L;

	/**
	 * One day in milliseconds.
	 */
	public static final long ONE_DAY_MILLIS = 86400000L;

	/**
	 * One week in milliseconds.
	 */
	public static final long ONE_WEEK_MILLIS = 604800000L;

	/**
	 * A second.
	 */
	public static final IlvDuration ONE_SECOND = new IlvDuration(ONE_SECOND_MILLIS);

	/**
	 * A minute.
	 */
	public static final IlvDuration ONE_MINUTE = new IlvDuration(ONE_MINUTE_MILLIS);

	/**
	 * An hour.
	 */
	public static final IlvDuration ONE_HOUR = new IlvDuration(ONE_HOUR_MILLIS);

	/**
	 * A day.
	 */
	public static final IlvDuration ONE_DAY = new IlvDuration(ONE_DAY_MILLIS);

	/**
	 * A week.
	 */
	public static final IlvDuration ONE_WEEK = new IlvDuration(ONE_WEEK_MILLIS);

	/**
	 * May be negative; no method here rejects negative values, and subtract can produce them.
	 */
	private long millis;

	/**
	 * Creates a duration whose measure of time is given in milliseconds.
	 * 
	 * @param millis
	 *          The measure of time.
	 */
	public IlvDuration(long millis) {
		this.millis = millis;
	}

	/**
	 * Returns the duration's measure of time.
	 */
	public long getMillis() {
		return millis;
	}

	/**
	 * Advances a date to reflect this duration.
	 * 
	 * @param date
	 *          The date.
	 */
	public Date add(Date date) {
		// Delegates to IlvTimeUtil.add, which decides how the date is advanced.
		return IlvTimeUtil.add(date, this);
	}

	/**
	 * Returns the sum of the milliseconds of this duration and another.
	 * 
	 * @param that
	 *          The other duration.
	 */
	public IlvDuration add(IlvDuration that) {
		// Plain long addition, which wraps silently on overflow.
		return new IlvDuration(this.millis + that.getMillis());
	}

	/**
	 * Subtracts the milliseconds of another duration from this one and returns
	 * this difference.
	 * 
	 * @param that
	 *          The other duration.
	 */
	public IlvDuration subtract(IlvDuration that) {
		return new IlvDuration(this.millis - that.getMillis());
	}

	/**
	 * Multiplies this duration by a constant. If this duration represents a 30 -
	 * minute duration and this constant is 2, the result is a 60 - minute
	 * duration.
	 * 
	 * @param factor
	 *          The constant.
	 */
	public IlvDuration multiply(int factor) {
		// Integer multiply in long arithmetic, which wraps on overflow.
		return new IlvDuration(this.millis * factor);
	}

	/**
	 * Multiplies this duration by a constant. If this duration represents a 30 -
	 * minute duration and this constant is 2, the result is a 60 - minute
	 * duration.
	 * 
	 * @param factor
	 *          The constant.
	 */
	public IlvDuration multiply(double factor) {
		// The cast truncates toward zero, for example 1000 ms times 0.0015 gives 1.5, which
		// becomes 1 ms.
		return new IlvDuration((long) (this.millis * factor));
	}

	/**
	 * Divides this duration by a constant. For example, if this duration
	 * represents a 30 -
	 * minute duration and this constant is 2, the result is a 15-minute duration.
	 * 
	 * @param divisor
	 *          The constant
	 */
	public IlvDuration divide(int divisor) {
		// Integer division truncates, so 7 ms divided by 2 gives 3 ms. A divisor of 0 throws
		// ArithmeticException.
		return new IlvDuration(this.millis / divisor);
	}

	/**
	 * Divides this duration by a constant. For example, if this duration
	 * represents a 30 -
	 * minute duration and this constant is 2, the result is a 15-minute duration.
	 * 
	 * @param divisor
	 *          The constant
	 */
	public IlvDuration divide(double divisor) {
		// Dividing by 0.0 does not throw: a positive count gives infinity, which the cast turns
		// into Long.MAX_VALUE, and a zero count gives NaN, which becomes 0.
		return new IlvDuration((long) (this.millis / divisor));
	}

	public boolean equals(Object that) {
		if (this == that)
			return true;
		// The instanceof test also accepts subclasses, so any two durations with the same
		// millisecond count are equal.
		if (!(that instanceof IlvDuration))
			return false;
		return getMillis() == ((IlvDuration) that).getMillis();
	}

	/**
	 * Compares two durations.
	 * 
	 * @param that
	 *          The object to compare to this object.
	 * @return 0 if this duration is equal to that duration. Otherwise, this method
	 *         returns -1 if this duration is smaller than that duration and 1 if
	 *         this duration is larger than that duration.
	 */
	public int compareTo(IlvDuration that) {
		long m1 = getMillis();
		long m2 = that.getMillis();
		// Returns exactly -1, 0 or 1 and never subtracts, so it cannot overflow for extreme
		// values.
		return m1 < m2 ? -1 : (m1 == m2 ? 0 : 1);
	}

	public int compareTo(Object that) {
		// A non-duration argument throws ClassCastException.
		IlvDuration duration = (IlvDuration) that;
		return compareTo(duration);
	}

	public int hashCode() {
		long millis = getMillis();
		// XORs the low and high 32 bits, so durations that are equal under equals always share a
		// hash.
		return (int) millis ^ (int) (millis >> 32);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());
		buffer.append('[');
		// Seconds are printed as a float, for example 90000 ms appears as "[90.0 secs]" after the
		// runtime class name.
		buffer.append(getMillis() / 1000.0f);
		buffer.append(" secs]");
		return buffer.toString();
	}

}
