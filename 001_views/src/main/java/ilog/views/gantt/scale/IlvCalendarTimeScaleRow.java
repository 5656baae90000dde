package ilog.views.gantt.scale;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.icu.util.ULocale;

import ilog.views.util.time.IlvTimeIncrementPolicy;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A time scale row cut at the boundaries of a calendar unit (years,
 * months, days...). Each cell starts with a tick and shows the start of its
 * unit formatted with a date pattern read from the time scale resources.
 */
class IlvCalendarTimeScaleRow extends IlvTimeScaleRow {

    private final IlvTimeIncrementPolicy unit;
    private final String patternKey;

    private transient ULocale messagesLocale;
    private transient IlvTimeScaleMessagesSupport messages;

    /**
     * Creates a row.
     * @param unit The policy that cuts the time line into the row's units.
     * @param patternKey The key of the label pattern in the time scale
     *        resources.
     */
    IlvCalendarTimeScaleRow(IlvTimeIncrementPolicy unit, String patternKey) {
        this.unit = unit;
        this.patternKey = patternKey;
    }

    private Calendar getCalendar() {
        IlvTimeScale scale = getTimeScale();
        if (scale == null || scale.getCalendar() == null) {
            return Calendar.getInstance();
        }
        return (Calendar) scale.getCalendar().clone();
    }

    @Override
    public Date nextUnitTime(Date date) {
        return unit.nextTime(getCalendar(), date);
    }

    @Override
    public Date previousUnitTime(Date date) {
        return unit.previousTime(getCalendar(), date);
    }

    private String getPattern(ULocale locale) {
        if (messages == null || !locale.equals(messagesLocale)) {
            messages = new IlvTimeScaleMessagesSupport(locale.toLocale());
            messagesLocale = locale;
        }
        return messages.getString(patternKey);
    }

    private SimpleDateFormat createFormat(ULocale locale, Calendar calendar) {
        String pattern = getPattern(locale);
        SimpleDateFormat format = pattern != null
            ? new SimpleDateFormat(pattern, locale)
            : (SimpleDateFormat) SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM, locale);
        // Same time zone and week rules as the calendar that cuts the units.
        TimeZone zone = calendar.getTimeZone();
        com.ibm.icu.util.Calendar labels = com.ibm.icu.util.Calendar.getInstance(
            com.ibm.icu.util.TimeZone.getTimeZone(zone.getID()), locale);
        labels.setFirstDayOfWeek(calendar.getFirstDayOfWeek());
        labels.setMinimalDaysInFirstWeek(calendar.getMinimalDaysInFirstWeek());
        format.setCalendar(labels);
        return format;
    }

    @Override
    protected void paintRow(Graphics g, Rectangle r) {
        IlvTimeScale.PaintContext context = getPaintContext();
        IlvTimeScale scale = context.getTimeScale();
        Calendar calendar = getCalendar();
        Date a = context.getTime(r.x);
        Date b = context.getTime(r.x + r.width);
        Date from = a.before(b) ? a : b;
        Date to = a.before(b) ? b : a;

        g.setFont(getFont());
        g.setColor(scale.getForeground());
        FontMetrics fm = g.getFontMetrics();
        int baseline = r.y + (r.height + fm.getAscent() - fm.getDescent()) / 2;
        SimpleDateFormat format = createFormat(scale.getULocale(), calendar);
        Shape clip = g.getClip();
        Date time = unit.previousTime(calendar, from);
        while (time.before(to)) {
            Date next = unit.nextTime(calendar, time);
            int x0 = (int) context.getLocation(time);
            int x1 = (int) context.getLocation(next);
            int left = Math.min(x0, x1);
            int right = Math.max(x0, x1);
            g.setClip(clip);
            g.drawLine(x0, r.y, x0, r.y + r.height);

            // Centre the label in the visible part of the cell, clipped to the cell.
            String label = format.format(time);
            int visibleLeft = Math.max(left, r.x);
            int visibleRight = Math.min(right, r.x + r.width);
            int x = Math.max(left + 2, (visibleLeft + visibleRight - fm.stringWidth(label)) / 2);
            g.clipRect(left + 1, r.y, right - left - 1, r.height);
            g.drawString(label, x, baseline);
            time = next;
        }
        g.setClip(clip);
    }
}
