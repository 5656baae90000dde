package ilog.views.gantt.scale;

import ilog.views.util.time.IlvTimeIncrementPolicy;
import ilog.views.util.time.IlvTimeIncrementPolicy2;

import java.util.Calendar;

/**
 * The time scale of the Gantt charts. It shows two rows, a coarse unit
 * above a finer one, and switches to finer rows as the view is zoomed in:
 * hours over minutes, days over hours, weeks over days, months over weeks,
 * years over months, years over quarters, then years alone. A pair is
 * shown when its finer unit is wide enough for its labels. The scale is
 * opaque, painted with the colours of the table headers.
 */
public class IlvGanttTimeScale extends IlvTimeScale {

    /**
     * Creates a time scale with the default rows.
     */
    public IlvGanttTimeScale() {
        super();
        setOpaque(true);
        IlvTimeIncrementPolicy2.Month quarter = new IlvTimeIncrementPolicy2.Month();
        quarter.setMonthStep(3);

        IlvBasicTimeScaleVisibilityPolicy policy = new IlvBasicTimeScaleVisibilityPolicy();
        // Two-digit labels (minutes, hours, days of the month) need 1.5
        // characters of the predicate, whose characters are as wide as a 'W'.
        policy.addVisibleTimeScaleRows(rows(Calendar.MINUTE, 1.5,
            row(new IlvTimeIncrementPolicy2.Hour(), "Hour.long"),
            row(new IlvTimeIncrementPolicy2.Minute(), "Minute.short")));
        policy.addVisibleTimeScaleRows(rows(Calendar.HOUR_OF_DAY, 1.5,
            row(new IlvTimeIncrementPolicy2.Day(), "Day.long"),
            row(new IlvTimeIncrementPolicy2.Hour(), "Hour.short")));
        policy.addVisibleTimeScaleRows(rows(Calendar.DAY_OF_MONTH, 1.5,
            row(new IlvTimeIncrementPolicy2.Week(), "Week.long"),
            row(new IlvTimeIncrementPolicy2.Day(), "Day.short")));
        policy.addVisibleTimeScaleRows(rows(Calendar.WEEK_OF_YEAR, 3,
            row(new IlvTimeIncrementPolicy2.Month(), "Month.long"),
            row(new IlvTimeIncrementPolicy2.Week(), "Week.short")));
        policy.addVisibleTimeScaleRows(rows(Calendar.MONTH, 3,
            row(new IlvTimeIncrementPolicy2.Year(), "Year"),
            row(new IlvTimeIncrementPolicy2.Month(), "Month.short")));
        // A quarter is three months: its label needs 3 characters.
        policy.addVisibleTimeScaleRows(rows(Calendar.MONTH, 1,
            row(new IlvTimeIncrementPolicy2.Year(), "Year"),
            row(quarter, "Quarter")));
        policy.addVisibleTimeScaleRows(new IlvVisibleTimeScaleRows(
            new IlvTimeScaleRow[] { row(new IlvTimeIncrementPolicy2.Year(), "Year") }, null));
        setVisibilityPolicy(policy);
    }

    private static IlvTimeScaleRow row(IlvTimeIncrementPolicy unit, String patternKey) {
        return new IlvCalendarTimeScaleRow(unit, patternKey);
    }

    private static IlvVisibleTimeScaleRows rows(int field, double characters, IlvTimeScaleRow... rows) {
        return new IlvVisibleTimeScaleRows(rows, new IlvTimeWidthVisibilityPredicate(
            field, IlvTimeWidthVisibilityPredicate.CHARACTER, characters));
    }
}
