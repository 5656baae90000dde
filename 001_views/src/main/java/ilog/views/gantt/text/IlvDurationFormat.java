package ilog.views.gantt.text;

import ilog.views.gantt.IlvDuration;

import java.util.ArrayList;
import java.util.List;

import com.ibm.icu.text.MeasureFormat;
import com.ibm.icu.text.NumberFormat;
import com.ibm.icu.util.Measure;
import com.ibm.icu.util.MeasureUnit;
import com.ibm.icu.util.ULocale;

/**
 * Formats durations in the words of a locale. The styles are:
 * <ul>
 * <li><code>0</code> (hours, minutes and seconds): <code>51:03:00</code>;</li>
 * <li><code>1</code> (the largest unit, medium): <code>2.13 days</code>;</li>
 * <li>{@link #TIME_UNIT_MEDIUM}: <code>2 days, 3 hours</code>;</li>
 * <li>{@link #TIME_UNIT_SHORT}: <code>2d 3h</code>.</li>
 * </ul>
 * The time-unit styles count days, hours, minutes and seconds, leave out the
 * units that are zero, and drop the milliseconds. A negative duration is
 * formatted as its length preceded by a minus sign.
 */
public class IlvDurationFormat {

	private static final int H_M_S = 0;

	private static final int LARGEST_UNIT_MEDIUM = 1;

	/**
	 * The style that writes each time unit in full words, for example
	 * "2 days, 3 hours".
	 */
	public static final int TIME_UNIT_MEDIUM = 2;

	/**
	 * The style that writes each time unit in its short form, for example
	 * "2d 3h".
	 */
	public static final int TIME_UNIT_SHORT = 3;

	private static final MeasureUnit[] UNITS = { MeasureUnit.DAY, MeasureUnit.HOUR, MeasureUnit.MINUTE,
			MeasureUnit.SECOND };

	private static final long[] UNIT_MILLIS = { IlvDuration.ONE_DAY_MILLIS, IlvDuration.ONE_HOUR_MILLIS,
			IlvDuration.ONE_MINUTE_MILLIS, IlvDuration.ONE_SECOND_MILLIS };

	private final ULocale locale;

	private final int style;

	/**
	 * Creates a duration format.
	 * 
	 * @param locale
	 *          The locale of the words and numbers.
	 * @param style
	 *          The style: <code>0</code> (hours, minutes and seconds),
	 *          <code>1</code> (the largest unit), {@link #TIME_UNIT_MEDIUM} or
	 *          {@link #TIME_UNIT_SHORT}.
	 * @throws IllegalArgumentException
	 *           if the style is none of these.
	 */
	public IlvDurationFormat(ULocale locale, int style) {
		if (style < H_M_S || style > TIME_UNIT_SHORT) {
			throw new IllegalArgumentException("invalid duration style: " + style);
		}
		this.locale = locale;
		this.style = style;
	}

	/**
	 * Formats a duration in the style of this format.
	 * 
	 * @param duration
	 *          The duration.
	 * @return The formatted duration.
	 */
	public String format(IlvDuration duration) {
		long millis = Math.abs(duration.getMillis());
		String sign = duration.getMillis() < 0 ? "-" : "";
		if (style == H_M_S) {
			MeasureFormat format = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.NUMERIC);
			return sign + format.formatMeasures(new Measure(millis / UNIT_MILLIS[1], MeasureUnit.HOUR),
					new Measure(millis % UNIT_MILLIS[1] / UNIT_MILLIS[2], MeasureUnit.MINUTE),
					new Measure(millis % UNIT_MILLIS[2] / UNIT_MILLIS[3], MeasureUnit.SECOND));
		}
		if (style == LARGEST_UNIT_MEDIUM) {
			int unit = 0;
			while (unit < UNITS.length - 1 && millis < UNIT_MILLIS[unit]) {
				unit++;
			}
			NumberFormat number = NumberFormat.getInstance(locale);
			number.setMaximumFractionDigits(2);
			MeasureFormat format = MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE, number);
			return sign + format.format(new Measure((double) millis / UNIT_MILLIS[unit], UNITS[unit]));
		}
		List<Measure> measures = new ArrayList<Measure>();
		for (int i = 0; i < UNITS.length; i++) {
			long count = millis / UNIT_MILLIS[i];
			millis %= UNIT_MILLIS[i];
			if (count != 0) {
				measures.add(new Measure(count, UNITS[i]));
			}
		}
		if (measures.isEmpty()) {
			measures.add(new Measure(0, MeasureUnit.SECOND));
		}
		MeasureFormat format = MeasureFormat.getInstance(locale, style == TIME_UNIT_MEDIUM
				? MeasureFormat.FormatWidth.WIDE
				: MeasureFormat.FormatWidth.NARROW);
		return sign + format.formatMeasures(measures.toArray(new Measure[0]));
	}
}
