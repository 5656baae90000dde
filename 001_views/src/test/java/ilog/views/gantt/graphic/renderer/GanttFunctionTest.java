/*
 * Calls the four Gantt CSS functions the way the CSS engine calls them, each with a model whose
 * nodes report English, and checks the values they return. The tests cover a darker colour from a
 * hex or named colour, a property read from an activity, a duration printed by a named format and
 * an optional locale, and a date printed by a pattern and an optional locale. Unknown format names
 * and missing arguments raise IllegalArgumentException, and a colour that cannot be parsed falls
 * back to black.
 */
package ilog.views.gantt.graphic.renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.styling.IlvCSSFunction;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.ibm.icu.util.ULocale;

/**
 * The CSS functions of the Gantt charts, called as the CSS engine calls them.
 */
class GanttFunctionTest {

	/** A CSS model whose nodes are in English. */
	private static final IlvCSSModel MODEL = node -> ULocale.ENGLISH;

	/**
	 * Every function is called with String.class as the requested type, yet the assertions compare
	 * Color and Integer results, so that type does not force a string here.
	 */
	private static Object call(IlvCSSFunction f, Object... args) {
		return f.call(args, String.class, MODEL, "node", null, null);
	}

	@Test
	void functionsComputeTheirValues() {
		IlvCSSFunction[] all = { new IlvGanttFunction.DarkerColor(), new IlvGanttFunction.ActivityProperty(),
				new IlvGanttFunction.FormatDuration(), new IlvGanttFunction.FormatDate() };
		for (IlvCSSFunction f : all) {
			// The function's name serves as the failure message, so a failure shows which function
			// has an empty description.
			assertFalse(f.getShortDescription().isEmpty(), f.getName());
		}
		assertEquals(new Color(0xff, 0x80, 0).darker(), call(all[0], "#ff8000"));
		assertEquals(Color.RED.darker(), call(all[0], "red"));

		IlvGeneralActivity activity = new IlvGeneralActivity("A1", "Design", new Date(0), IlvDuration.ONE_DAY);
		activity.setProperty("cost", 12);
		assertEquals(12, call(all[1], activity, "cost"));
		assertNull(call(all[1], activity, "missing"));

		// 2 days + 3 h + 30 min is 51.5 hours, so H_M_S gives 51:30:00, and LARGEST_UNIT gives 2 +
		// 3.5/24 ≈ 2.146 days, rounded to 2.15.
		IlvDuration d = new IlvDuration(2 * IlvDuration.ONE_DAY_MILLIS + 3 * IlvDuration.ONE_HOUR_MILLIS
				+ 30 * IlvDuration.ONE_MINUTE_MILLIS);
		assertEquals("2 days, 3 hours, 30 minutes", call(all[2], "TIME_UNIT_MEDIUM", d));
		assertEquals("2d 3h 30m", call(all[2], "TIME_UNIT_SHORT", d));
		assertEquals("2.15 days", call(all[2], "LARGEST_UNIT_MEDIUM", d));
		assertEquals("51:30:00", call(all[2], "H_M_S", d));
		// A trailing Locale overrides the model's English, which changes both the unit words and
		// the list joining.
		assertEquals("2 Tage, 3 Stunden und 30 Minuten", call(all[2], "TIME_UNIT_MEDIUM", d, Locale.GERMAN));

		// The calendar is built in the JVM's default time zone.
		Date date = new GregorianCalendar(2024, Calendar.JANUARY, 15, 9, 30).getTime();
		assertEquals("2024-01-15 09:30", call(all[3], "yyyy-MM-dd HH:mm", date));
		// The locale may also be passed as a language string, here French for the month name.
		assertEquals("janvier", call(all[3], "MMMM", date, "fr"));
	}

	@Test
	void badArgumentsAreRefusedOrFallBack() {
		// A value that is no colour gives black, made darker.
		assertEquals(Color.BLACK, call(new IlvGanttFunction.DarkerColor(), "nocolour"));
		// An unknown format name is refused rather than given a default.
		assertThrows(IllegalArgumentException.class,
				() -> call(new IlvGanttFunction.FormatDuration(), "WEEKS", IlvDuration.ONE_DAY));
		// A pattern with no date to format is refused.
		assertThrows(IllegalArgumentException.class, () -> call(new IlvGanttFunction.FormatDate(), "yyyy"));
	}
}
