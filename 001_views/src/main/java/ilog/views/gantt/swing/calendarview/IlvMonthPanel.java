package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.swing.calendar.IlvCalendarModel;
import ilog.views.util.time.IlvCalendarFactory;
import ilog.views.util.time.IlvCalendarUtil;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A month grid. It shows the month of its calendar as a title, a row of
 * week day names and one row per week, and draws the leaf activities of its
 * Gantt model as bars across the days they cover: an activity that goes on
 * into the next week goes on in the next row. Milestones are drawn in their
 * day by the milestone renderer; the activities of the holiday model are
 * drawn first, by the holiday renderer.
 * <p>
 * A click selects the activity under the mouse, a click with Ctrl toggles
 * it; each change of the selection is told to the selection listeners by a
 * {@link SelectionEvent} whose source is the activity.
 */
public class IlvMonthPanel extends JComponent {

    private static final String ELLIPSIS = "...";

    private static final int PREFERRED_CELL_WIDTH = 100;

    private static final int PREFERRED_CELL_HEIGHT = 80;

    private static final int MARGIN = 2;

    private static final Color GRID_COLOR = Color.lightGray;

    private static final Color OTHER_MONTH_COLOR = new Color(232, 232, 232);

    // Earlier start first; for the same start, the longer activity first.
    private static final Comparator<IlvActivity> ORDER =
        Comparator.comparing(IlvActivity::getStartTime).thenComparing(IlvActivity::getEndTime, Comparator.reverseOrder());

    private IlvCalendarModel calendarModel;

    private final ChangeListener calendarListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                repaint();
            }
        };

    // Repaints on each change of the activities or holidays.
    private final ModelListener modelListener = new ModelListener();

    private IlvGanttModel ganttModel;

    private IlvGanttModel holidayModel;

    private IlvActivityCalendarRenderer activityRenderer;

    private IlvActivityCalendarRenderer holidayRenderer;

    private IlvMilestoneCalendarRenderer milestoneRenderer;

    private final Set<IlvActivity> selectedActivities = new LinkedHashSet<IlvActivity>();

    private boolean mouseSelectionEnabled = true;

    private final Font headerFont;

    private final Font dayFont;

    /**
     * Creates a month panel showing the current month.
     * @param ganttModel the model of the activities, or <code>null</code>
     */
    public IlvMonthPanel(IlvGanttModel ganttModel) {
        ResourceBundle bundle = IlvResourceUtil.getBundle("resources.calendarview",
                                                          IlvMonthPanel.class,
                                                          IlvLocaleUtil.getCurrentLocale());
        headerFont = Font.decode(bundle.getString("MonthView.Header.Font"));
        dayFont = Font.decode(bundle.getString("MonthView.Day.Font"));
        setOpaque(true);
        setBackground(Color.white);
        setForeground(Color.black);
        setCalendarModel(new DefaultCalendarModel(IlvCalendarFactory.createInstance(IlvLocaleUtil.getComponentULocale(this))));
        setGanttModel(ganttModel);
        setActivityRenderer(IlvDefaultActivityCalendarRenderer.createDefault());
        setHolidayRenderer(IlvDefaultActivityCalendarRenderer.createGreen());
        setMilestoneRenderer(IlvDefaultMilestoneCalendarRenderer.createDefault());
        addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    select(e);
                }
            });
    }

    /**
     * Returns a label that fits a width: the label itself if it fits, else
     * its longest start that fits followed by an ellipsis, else an empty
     * string.
     * @param label the label
     * @param metrics the metrics of the font the label is drawn with
     * @param width the width available
     */
    public static String computeDisplayedLabel(String label, FontMetrics metrics, int width) {
        if (metrics.stringWidth(label) <= width) {
            return label;
        }
        for (int n = label.length() - 1; n >= 0; n--) {
            String cut = label.substring(0, n) + ELLIPSIS;
            if (metrics.stringWidth(cut) <= width) {
                return cut;
            }
        }
        return "";
    }

    /**
     * Returns the model holding the calendar whose month is shown.
     */
    public IlvCalendarModel getCalendarModel() {
        return calendarModel;
    }

    /**
     * Sets the model holding the calendar whose month is shown; panels that
     * share a model show the same month.
     */
    public void setCalendarModel(IlvCalendarModel model) {
        if (calendarModel != null) {
            calendarModel.removeChangeListener(calendarListener);
        }
        calendarModel = model;
        model.addChangeListener(calendarListener);
        repaint();
    }

    /**
     * Returns a copy of the calendar whose month is shown.
     */
    public Calendar getCalendar() {
        return calendarModel.getCalendar();
    }

    /**
     * Shows the month of a calendar.
     */
    public void setCalendar(Calendar calendar) {
        calendarModel.setCalendar(calendar);
    }

    /**
     * Returns the date of the calendar.
     */
    public Date getDate() {
        return getCalendar().getTime();
    }

    /**
     * Shows the month of a date.
     */
    public void setDate(Date date) {
        Calendar calendar = getCalendar();
        calendar.setTime(date);
        setCalendar(calendar);
    }

    /**
     * Shows the next month.
     */
    public void incrementMonth() {
        addMonths(1);
    }

    /**
     * Shows the previous month.
     */
    public void decrementMonth() {
        addMonths(-1);
    }

    private void addMonths(int months) {
        Calendar calendar = getCalendar();
        calendar.add(Calendar.MONTH, months);
        setCalendar(calendar);
    }

    /**
     * Returns the model of the activities.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the model of the activities.
     */
    public void setGanttModel(IlvGanttModel model) {
        modelListener.listen(ganttModel, model);
        ganttModel = model;
        repaint();
    }

    /**
     * Returns the model of the holidays.
     */
    public IlvGanttModel getHolidayModel() {
        return holidayModel;
    }

    /**
     * Sets the model whose activities are the holidays.
     */
    public void setHolidayModel(IlvGanttModel model) {
        modelListener.listen(holidayModel, model);
        holidayModel = model;
        repaint();
    }

    /**
     * Returns the renderer of the activities.
     */
    public IlvActivityCalendarRenderer getActivityRenderer() {
        return activityRenderer;
    }

    /**
     * Sets the renderer of the activities.
     */
    public void setActivityRenderer(IlvActivityCalendarRenderer renderer) {
        activityRenderer = renderer;
        repaint();
    }

    /**
     * Returns the renderer of the holidays.
     */
    public IlvActivityCalendarRenderer getHolidayRenderer() {
        return holidayRenderer;
    }

    /**
     * Sets the renderer of the holidays.
     */
    public void setHolidayRenderer(IlvActivityCalendarRenderer renderer) {
        holidayRenderer = renderer;
        repaint();
    }

    /**
     * Returns the renderer of the milestones.
     */
    public IlvMilestoneCalendarRenderer getMilestoneRenderer() {
        return milestoneRenderer;
    }

    /**
     * Sets the renderer of the milestones.
     */
    public void setMilestoneRenderer(IlvMilestoneCalendarRenderer renderer) {
        milestoneRenderer = renderer;
        repaint();
    }

    /**
     * Selects or deselects an activity; a change is told to the selection
     * listeners.
     */
    public void setSelected(IlvActivity activity, boolean selected) {
        if (selected ? selectedActivities.add(activity) : selectedActivities.remove(activity)) {
            SelectionEvent event = new SelectionEvent(activity, selected);
            for (SelectionListener listener : listenerList.getListeners(SelectionListener.class)) {
                listener.selectionChanged(event);
            }
            repaint();
        }
    }

    /**
     * Deselects all the activities.
     */
    public void deselectAllActivities() {
        for (IlvActivity activity : new ArrayList<IlvActivity>(selectedActivities)) {
            setSelected(activity, false);
        }
    }

    /**
     * Returns the selected activities, in the order they were selected.
     */
    public List getSelectedActivities() {
        return new ArrayList<IlvActivity>(selectedActivities);
    }

    /**
     * Tells whether an activity is selected.
     */
    public boolean isSelected(IlvActivity activity) {
        return selectedActivities.contains(activity);
    }

    /**
     * Adds a listener told of each change of the selection.
     */
    public void addSelectionListener(SelectionListener listener) {
        listenerList.add(SelectionListener.class, listener);
    }

    /**
     * Removes a listener added by {@link #addSelectionListener}.
     */
    public void removeSelectionListener(SelectionListener listener) {
        listenerList.remove(SelectionListener.class, listener);
    }

    /**
     * Tells whether a click selects the activity under the mouse.
     */
    public boolean isMouseSelectionEnabled() {
        return mouseSelectionEnabled;
    }

    /**
     * Sets whether a click selects the activity under the mouse.
     */
    public void setMouseSelectionEnabled(boolean enabled) {
        mouseSelectionEnabled = enabled;
    }

    /**
     * Returns the preferred size: seven days of 100 by 80 pixels in six weeks,
     * under the title and the day names.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(7 * PREFERRED_CELL_WIDTH + insets.left + insets.right,
                             headerHeight() + 6 * PREFERRED_CELL_HEIGHT + insets.top + insets.bottom);
    }

    private void select(MouseEvent e) {
        if (!mouseSelectionEnabled || !SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        IlvActivity activity = null;
        for (Bar bar : layoutBars(days())) {
            if (!bar.holiday && bar.bounds.contains(e.getPoint())) {
                activity = bar.activity;
            }
        }
        if (e.isControlDown()) {
            if (activity != null) {
                setSelected(activity, !isSelected(activity));
            }
            return;
        }
        for (IlvActivity other : new ArrayList<IlvActivity>(selectedActivities)) {
            if (other != activity) {
                setSelected(other, false);
            }
        }
        if (activity != null) {
            setSelected(activity, true);
        }
    }

    /** The height of the title and of the row of day names. */
    private int headerHeight() {
        return 2 * (getFontMetrics(headerFont).getHeight() + 2 * MARGIN);
    }

    /**
     * Returns the starts of the days shown, from the first day of the week
     * of the month's first day to the end of the week of its last day, and
     * the end of the last day.
     */
    private Date[] days() {
        Calendar day = getCalendar();
        day.set(Calendar.DAY_OF_MONTH, 1);
        IlvCalendarUtil.dayFloor(day);
        int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        int weeks = (lead + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        day.add(Calendar.DAY_OF_MONTH, -lead);
        Date[] days = new Date[7 * weeks + 1];
        for (int i = 0; i < days.length; i++) {
            days[i] = day.getTime();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** Returns the x of the left edge of a column, counted from the left. */
    private int edgeX(int column) {
        Insets insets = getInsets();
        float width = getWidth() - insets.left - insets.right;
        return insets.left + Math.round(column * width / 7);
    }

    /** Returns the rectangle of the days from first to last of a week. */
    private Rectangle span(int weeks, int week, int first, int last) {
        Insets insets = getInsets();
        int top = insets.top + headerHeight();
        float rowHeight = (float)(getHeight() - top - insets.bottom) / weeks;
        int y = top + Math.round(week * rowHeight);
        int y2 = top + Math.round((week + 1) * rowHeight);
        boolean ltr = getComponentOrientation().isLeftToRight();
        int x = edgeX(ltr ? first : 6 - last);
        int x2 = edgeX(ltr ? last + 1 : 7 - first);
        return new Rectangle(x, y, x2 - x, y2 - y);
    }

    /**
     * Lays out the holidays, then the activities, week by week, each in the
     * first lane of its week free on its days. What finds no lane left in
     * the week's row is not shown in that week.
     */
    private List<Bar> layoutBars(Date[] days) {
        List<Bar> bars = new ArrayList<Bar>();
        List<IlvActivity> holidays = leaves(holidayModel);
        List<IlvActivity> activities = leaves(ganttModel);
        int weeks = days.length / 7;
        int dayHeight = getFontMetrics(dayFont).getHeight();
        int laneHeight = dayHeight + MARGIN + 1;
        for (int week = 0; week < weeks; week++) {
            long weekStart = days[7 * week].getTime();
            long weekEnd = days[7 * week + 7].getTime();
            int[] laneDays = new int[Math.max((span(weeks, week, 0, 6).height - dayHeight) / laneHeight, 0)];
            for (int pass = 0; pass < 2; pass++) {
                for (IlvActivity activity : pass == 0 ? holidays : activities) {
                    long start = activity.getStartTime().getTime();
                    long end = activity.getEndTime().getTime();
                    boolean milestone = start == end;
                    if (milestone ? start < weekStart || start >= weekEnd : start >= weekEnd || end <= weekStart) {
                        continue;
                    }
                    int first = dayIndex(days, week, Math.max(start, weekStart));
                    int last = milestone ? first : dayIndex(days, week, Math.min(end, weekEnd) - 1);
                    int dayBits = (2 << last) - (1 << first);
                    int lane = 0;
                    while (lane < laneDays.length && (laneDays[lane] & dayBits) != 0) {
                        lane++;
                    }
                    if (lane == laneDays.length) {
                        continue;
                    }
                    laneDays[lane] |= dayBits;
                    int startSide = start < weekStart ? 0 : start == days[7 * week + first].getTime() ? 1 : 2;
                    int endSide = end > weekEnd ? 0 : end == days[7 * week + last + 1].getTime() ? 1 : 2;
                    Rectangle bounds = span(weeks, week, first, last);
                    bounds.setBounds(bounds.x + MARGIN, bounds.y + dayHeight + lane * laneHeight,
                                     bounds.width - 2 * MARGIN - 1, laneHeight - MARGIN - 1);
                    bars.add(new Bar(activity, bounds, startSide, endSide, pass == 0));
                }
            }
        }
        return bars;
    }

    /** Returns the day of a week, 0 to 6, in which a time lies. */
    private static int dayIndex(Date[] days, int week, long time) {
        int day = 0;
        while (day < 6 && days[7 * week + day + 1].getTime() <= time) {
            day++;
        }
        return day;
    }

    /** Returns the activities of a model that have no child, in ORDER. */
    private static List<IlvActivity> leaves(IlvGanttModel model) {
        List<IlvActivity> leaves = new ArrayList<IlvActivity>();
        if (model != null && model.getRootActivity() != null) {
            for (Iterator<IlvActivity> it = model.activityPreorderIterator(model.getRootActivity()); it.hasNext();) {
                IlvActivity activity = it.next();
                if (model.getChildActivityCount(activity) == 0) {
                    leaves.add(activity);
                }
            }
        }
        leaves.sort(ORDER);
        return leaves;
    }

    private static void drawCentered(Graphics g, String s, Rectangle r, int baseline) {
        g.drawString(s, r.x + (r.width - g.getFontMetrics().stringWidth(s)) / 2, baseline);
    }

    protected void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (isOpaque()) {
                g2d.setColor(getBackground());
                g2d.fillRect(0, 0, getWidth(), getHeight());
            }
            Insets insets = getInsets();
            Calendar calendar = getCalendar();
            Locale locale = IlvLocaleUtil.getComponentULocale(this).toLocale();
            ComponentOrientation orientation = getComponentOrientation();
            Date[] days = days();
            int weeks = days.length / 7;

            // The title and the day names.
            g2d.setFont(headerFont);
            g2d.setColor(getForeground());
            FontMetrics metrics = g2d.getFontMetrics();
            int lineHeight = headerHeight() / 2;
            DateFormat titleFormat = new SimpleDateFormat("MMMM yyyy", locale);
            titleFormat.setTimeZone(calendar.getTimeZone());
            Rectangle line = new Rectangle(insets.left, insets.top, getWidth() - insets.left - insets.right, lineHeight);
            drawCentered(g2d, titleFormat.format(calendar.getTime()), line, line.y + MARGIN + metrics.getAscent());
            String[] dayNames = new DateFormatSymbols(locale).getShortWeekdays();
            Calendar day = (Calendar)calendar.clone();
            for (int i = 0; i < 7; i++) {
                day.setTime(days[i]);
                Rectangle cell = span(weeks, 0, i, i);
                drawCentered(g2d, dayNames[day.get(Calendar.DAY_OF_WEEK)], cell,
                             line.y + lineHeight + MARGIN + metrics.getAscent());
            }

            // The day cells, those of the other months greyed.
            g2d.setFont(dayFont);
            metrics = g2d.getFontMetrics();
            int month = calendar.get(Calendar.MONTH);
            for (int i = 0; i < 7 * weeks; i++) {
                day.setTime(days[i]);
                Rectangle cell = span(weeks, i / 7, i % 7, i % 7);
                if (day.get(Calendar.MONTH) != month) {
                    g2d.setColor(OTHER_MONTH_COLOR);
                    g2d.fill(cell);
                }
                g2d.setColor(GRID_COLOR);
                g2d.drawRect(cell.x, cell.y, cell.width, cell.height);
                String number = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
                int x = orientation.isLeftToRight()
                    ? cell.x + MARGIN + 1
                    : cell.x + cell.width - MARGIN - 1 - metrics.stringWidth(number);
                g2d.setColor(getForeground());
                g2d.drawString(number, x, cell.y + metrics.getAscent());
            }

            for (Bar bar : layoutBars(days)) {
                Graphics2D barGraphics = (Graphics2D)g2d.create();
                try {
                    IlvActivity activity = bar.activity;
                    if (bar.holiday) {
                        holidayRenderer.draw(barGraphics, activity, false, bar.bounds, orientation,
                                             bar.startSide, bar.endSide);
                    } else if (activity.getStartTime().equals(activity.getEndTime())) {
                        milestoneRenderer.draw(barGraphics, activity, isSelected(activity), bar.bounds,
                                               null, orientation);
                    } else {
                        activityRenderer.draw(barGraphics, activity, isSelected(activity), bar.bounds,
                                              orientation, bar.startSide, bar.endSide);
                    }
                } finally {
                    barGraphics.dispose();
                }
            }
        } finally {
            g2d.dispose();
        }
    }

    /** An activity, or its part in a week, laid out in the grid. */
    private static final class Bar {
        final IlvActivity activity;
        final Rectangle bounds;
        final int startSide;
        final int endSide;
        final boolean holiday;

        Bar(IlvActivity activity, Rectangle bounds, int startSide, int endSide, boolean holiday) {
            this.activity = activity;
            this.bounds = bounds;
            this.startSide = startSide;
            this.endSide = endSide;
            this.holiday = holiday;
        }
    }

    /** Repaints the panel on each change of the models it listens to. */
    private final class ModelListener implements ActivityListener, ActivityHierarchyListener {
        void listen(IlvGanttModel old, IlvGanttModel model) {
            if (old != null) {
                old.removeActivityListener(this);
                old.removeActivityHierarchyListener(this);
            }
            if (model != null) {
                model.addActivityListener(this);
                model.addActivityHierarchyListener(this);
            }
        }

        public void activityChanged(ActivityEvent event) {
            repaint();
        }

        public void activitiesInserted(ActivitiesInsertedEvent event) {
            repaint();
        }

        public void activitiesRemoved(ActivitiesRemovedEvent event) {
            repaint();
        }

        public void activityMoved(ActivityMovedEvent event) {
            repaint();
        }
    }

    /** The calendar model a panel starts with: one calendar, copied in and out. */
    private static final class DefaultCalendarModel implements IlvCalendarModel {
        private Calendar calendar;
        private final EventListenerList listeners = new EventListenerList();

        DefaultCalendarModel(Calendar calendar) {
            this.calendar = calendar;
        }

        public Calendar getCalendar() {
            return (Calendar)calendar.clone();
        }

        public void setCalendar(Calendar calendar) {
            this.calendar = (Calendar)calendar.clone();
            ChangeEvent event = new ChangeEvent(this);
            for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
                listener.stateChanged(event);
            }
        }

        public void addChangeListener(ChangeListener listener) {
            listeners.add(ChangeListener.class, listener);
        }

        public void removeChangeListener(ChangeListener listener) {
            listeners.remove(ChangeListener.class, listener);
        }
    }
}
