package ilog.views.schedule.data;

import java.util.Date;

/**
 * A value at a date, as computed by an {@link IlvReservationDataPolicy}.
 */
public class IlvDataValue {

	private final Date date;
	private final double value;

	/**
	 * Creates a data value.
	 * @param date The date from which the value holds.
	 * @param value The value.
	 */
	public IlvDataValue(Date date, double value) {
		this.date = date;
		this.value = value;
	}

	/**
	 * Returns the date from which the value holds.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * Returns the value.
	 */
	public double getValue() {
		return value;
	}
}
