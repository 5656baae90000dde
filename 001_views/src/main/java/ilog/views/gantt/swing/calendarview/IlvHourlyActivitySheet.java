package ilog.views.gantt.swing.calendarview;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.time.IlvCalendarFactory;
import ilog.views.util.time.IlvCalendarUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.ToolTipManager;

public class IlvHourlyActivitySheet extends JComponent implements Scrollable {

    private static final int PREFERRED_WIDTH = 300;

    private static final float HALF_HOUR_FRACTION = 0.5f;

    private static final Color HOUR_COLOR = new Color(192, 192, 192);

    private static final Color HALF_HOUR_COLOR = new Color(128, 128, 128);

    private Calendar calendar;

    private IlvTimeInterval visibleInterval;

    private IlvGanttModel ganttModel;

    private List<IlvActivity> activities;

    private Set<IlvActivity> selectedActivities;

    private Paint hourPaint;

    private Stroke hourStroke;

    private Paint halfHourPaint;

    private Stroke halfHourStroke;

    private int hourHeight = 32;

    private int activitySpacing = 3;

    private int preferredVisibleHours = 8;

    private IlvActivityCalendarRenderer activityRenderer;

    private IlvMilestoneCalendarRenderer milestoneRenderer;

    private ActivityLayout activityLayout;

    private boolean layoutValid;

    /**
     * Constructor.
     */
    public IlvHourlyActivitySheet() {
        IlvLocaleUtil.initJComponentULocale(this);
        ULocale locale = IlvLocaleUtil.getComponentULocale(this);
        activityLayout = new ActivityLayout();
        activities = new ArrayList<IlvActivity>();
        selectedActivities = new HashSet<IlvActivity>();
        invalidateLayout();
        setOpaque(true);
        setBackground(Color.white);
        setHourPaint(HOUR_COLOR);
        setHourStroke(new BasicStroke());
        setHalfHourPaint(HALF_HOUR_COLOR);
        setHalfHourStroke(new BasicStroke());
        setActivityRenderer(IlvDefaultActivityCalendarRenderer.
                            createDefault());
        setMilestoneRenderer(IlvDefaultMilestoneCalendarRenderer.
                             createDefault());
        setCalendar(IlvCalendarFactory.createInstance(locale));

        // enable tool tips on this component
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Returns a copy of the calendar representing the day displayed by
     * the sheet.
     */
    public Calendar getCalendar() {
        return (Calendar)calendar.clone();
    }

    /**
     * Returns the calendar at the given point.
     * @param y vertical position within the sheet
     * @return the calendar at the given point
     */
    public Calendar getCalendar(int y) {
        Calendar calendar = getCalendar();
        float hourOfDay = getHourOfDay(y);
        int hour = (int)hourOfDay;
        int minutes = (int)(60 * (hourOfDay - hour));
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        return calendar;
    }

    /**
     * Displays the specified day composed of activities. The specified
     * calendar should lie within the desired day.
     * @param calendar a calendar representing the desired day
     */
    public void setCalendar(Calendar calendar) {
        this.calendar = (Calendar)calendar.clone();
        IlvCalendarUtil.dayFloor(this.calendar);
        Calendar nextMonth = (Calendar)this.calendar.clone();
        nextMonth.add(Calendar.DAY_OF_YEAR, 1);
        this.visibleInterval = new IlvTimeInterval(this.calendar.getTime(),
                                 new java.util.Date(nextMonth.getTime().getTime() - 1));
        invalidateLayout();
        repaint();
    }

    /**
     * Returns the list of activities assigned to the gantt calendar.
     * @see #setActivities
     */
    public List getActivities() {
        return Collections.unmodifiableList(activities);
    }

    /**
     * Assigns the list of activities to the gantt calendar.
     * @param activities a list of activities
     * @param ganttModel the gantt chart model that owns the activities
     * @see #getActivities
     */
    public void setActivities(List activities, IlvGanttModel ganttModel) {
        this.activities.clear();
        this.activities.addAll(activities);
        this.ganttModel = ganttModel;
        invalidateLayout();
        repaint();
    }

    /**
     * Returns the selected activities.
     * @return the selected activities
     * @see #setSelectedActivities(Collection)
     */
    public Collection getSelectedActivities() {
        return Collections.unmodifiableSet(selectedActivities);
    }

    /**
     * Sets the selected activities.
     * @param activities the selected activities
     * @see #getSelectedActivities
     */
    public void setSelectedActivities(Collection activities) {
        selectedActivities.clear();
        selectedActivities.addAll(activities);
        repaint();
    }

    /**
     * Returns the height of an hour.
     * @return the height of an hour
     * @see #setHourHeight(int)
     */
    public int getHourHeight() {
        return hourHeight;
    }

    /**
     * Sets the height of an hour.
     * @param height the height of an hour
     * @see #getHourHeight
     */
    public void setHourHeight(int height) {
        hourHeight = height;
        repaint();
    }

    /**
     * Returns the number of different activities columns in the specified day.
     * @return the number of activity columns
     */
    public int getActivityColumnCount() {
        layoutActivities();
        return activityLayout.getActivityColumnCount();
    }

    /**
     * Returns the spacing between activities.
     * @return the spacing between activities
     * @see #setActivitySpacing(int)
     */
    public int getActivitySpacing() {
        return activitySpacing;
    }

    /**
     * Sets the spacing between activities.
     * @param spacing the spacing between activities
     * @see #getActivitySpacing
     */
    public void setActivitySpacing(int spacing) {
        activitySpacing = spacing;
        repaint();
    }

    /**
     * Finds the time of the day for the specified y position in pixel.
     * The time is expressed as a float where 3 means 3 o'clock,
     * 13.5 means 13:30, etc.
     * @param y vertical position in pixels
     * @return the time of the day for the specified point
     */
    public float getHourOfDay(int y) {
        return (float)(y - getInsets().top) / getHourHeight();
    } 

    /**
     * Returns the y position in pixel of the specified time of the
     * day considered as a float as explained in
     * {@link #getHourOfDay(int)}.
     */
    public float getY(float timeOfDay) {
        return getInsets().top + timeOfDay * getHourHeight();
    }

    /**
     * Returns the y position in pixel of the specified calendar.
     * @see #getY(float)
     */
    public float getY(Calendar cal) {
        return getY(IlvCalendarViewUtil.getHourOfDay(cal));
    }
    
    /**
     * Return the activity column at the x position considered from the
     * border of the sheet.
     */
    private int columnAt(int x) {
        int x2 = x - (getInsets().left + activitySpacing);
        if (x2 < 0) {
            return -1;
        }
        float columnWidth = columnWidth();
        int column = (int)(x2 / (columnWidth + activitySpacing));
        boolean inSpacing = (int)(x2 % (columnWidth + activitySpacing)) > columnWidth;
        return inSpacing ? -1 : column;
    }

    /**
     * Returns the activity located at the specified point in the sheet.
     * @param p a point in the sheet
     * @return the activity located at the specified point
     */
    public IlvActivity getActivity(Point p) {
        layoutActivities();
        float hourOfDay = getHourOfDay(p.y);
        int column = columnAt(p.x);
        if (column < 0) {
            return null;
        }
        return activityLayout.getActivity(hourOfDay, column);
    }

    /**
     * Returns the preferred size of the hourly activity sheet.
     */
    public Dimension getPreferredSize() {
        Insets insets = getInsets();
        return new Dimension(PREFERRED_WIDTH + insets.left + insets.right,
                             (int)getY(24) + insets.bottom + 1);
    }

    /**
     * The maximum width is the inherited one; the maximum height is the
     * preferred height.
     */
    public Dimension getMaximumSize() {
        Dimension superMax = super.getMaximumSize();
        return new Dimension(superMax.width, getPreferredSize().height);
    }

    /**
     * Returns the tool tip text of the activity located below the mouse cursor.
     */
    public String getToolTipText(MouseEvent event) {
        IlvActivity activity = getActivity(event.getPoint());
        if (activity != null) {
            assert activities.contains(activity) && ganttModel.contains(activity);
            Calendar calendar = getCalendar();
            Date start = activity.getStartTime();
            Date end = activity.getEndTime();
            if (start.equals(end)) {
                return milestoneRenderer.getToolTipText(activity, ganttModel, calendar, event);
            } else {
                return activityRenderer.getToolTipText(activity, ganttModel, calendar, event);
            }
        }
        return super.getToolTipText(event);
    }

    /**
     * Returns the number of visible hours in the viewport when this component
     * is contained in a scrollpane.
     * @return the number of visible hours
     * @see #setPreferredVisibleHours(int)
     */
    public int getPreferredVisibleHours() {
        return preferredVisibleHours;
    }

    /**
     * Sets the number of visible hours in the viewport when this component
     * is contained in a scrollpane.
     * @param hours the number of visible hours
     * @see #getPreferredVisibleHours()
     */
    public void setPreferredVisibleHours(int hours) {
        preferredVisibleHours = Math.max(0, hours);
    }

    public Dimension getPreferredScrollableViewportSize() {
        return new Dimension(getPreferredSize().width,
                             getPreferredVisibleHours() * getHourHeight());
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return 1;
        } else {
            int y = visibleRect.y;
            int hourHeight = getHourHeight();
            int hour = y / hourHeight;
            if (direction < 0) {
                int offset = y - hour * hourHeight;
                if (offset == 0) {
                    return hourHeight;
                } else {
                    return offset;
                }
            } else {
                return (hour + 1) * hourHeight - y;
            }
        }
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.HORIZONTAL) {
            return 10;
        } else {
            int y = visibleRect.y;
            int hourHeight = getHourHeight();
            if (direction < 0) {
                int nbPartiallyVisibleHours = visibleRect.height / hourHeight;
                int newY = Math.max(1 + (y / hourHeight) - nbPartiallyVisibleHours, 0) * hourHeight;
                return y - newY;
            } else {
                int newY = ((visibleRect.y + visibleRect.height - 1) / hourHeight) * hourHeight;
                return newY - y;
            }
        }
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * Returns the paint used to draw the lines that separate hours.
     * @return the paint used to draw the lines that separate hours
     * @see #setHourPaint(Paint)
     */
    public Paint getHourPaint() {
        return hourPaint;
    }

    /**
     * Changes the paint used to draw the lines that separate hours.
     * @param paint the paint used to draw the lines that separate hours
     */
    public void setHourPaint(Paint paint) {
        this.hourPaint = paint;
    }

    /**
     * Returns the stroke used to draw the lines that separate hours.
     * @return the stroke used to draw the lines that separate hours
     * @see #setHourStroke(Stroke)
     */
    public Stroke getHourStroke() {
        return hourStroke;
    }

    /**
     * Changes the stroke used to draw the lines that separate hours.
     * @param stroke the stroke used to draw the lines that separate hours
     */
    public void setHourStroke(Stroke stroke) {
        this.hourStroke = stroke;
    }

    /**
     * Returns the paint used to draw the lines that separate half hours.
     * @return the paint used to draw the lines that separate half hours
     * @see #setHalfHourPaint(Paint)
     */
    public Paint getHalfHourPaint() {
        return halfHourPaint;
    }

    /**
     * Changes the paint used to draw the lines that separate half hours.
     * @param paint the paint used to draw the lines that separate half hours
     */
    public void setHalfHourPaint(Paint paint) {
        this.halfHourPaint = paint;
    }

    /**
     * Returns the stroke used to draw the lines that separate half hours.
     * @return the stroke used to draw the lines that separate half hours
     * @see #setHalfHourStroke(Stroke)
     */
    public Stroke getHalfHourStroke() {
        return halfHourStroke;
    }

    /**
     * Changes the stroke used to draw the lines that separate half hours.
     * @param stroke the stroke used to draw the lines that separate half hours
     */
    public void setHalfHourStroke(Stroke stroke) {
        this.halfHourStroke = stroke;
    }

    /**
     * Returns the renderer used to draw activities that represent duration.
     */
    public IlvActivityCalendarRenderer getActivityRenderer() {
        return activityRenderer;
    }

    /**
     * Changes the renderer used to draw activities that represent duration.
     */
    public void setActivityRenderer(IlvActivityCalendarRenderer renderer) {
        this.activityRenderer = renderer;
        repaint();
    }

    /**
     * Returns the renderer used to draw activities that do not represent duration.
     */
    public IlvMilestoneCalendarRenderer getMilestoneRenderer() {
        return milestoneRenderer;
    }

    /**
     * Changes the renderer used to draw activities that do not represent duration.
     */
    public void setMilestoneRenderer(IlvMilestoneCalendarRenderer renderer) {
        this.milestoneRenderer = renderer;
        repaint();
    }

    /**
     * Draws the lines that separate hours and half hours.
     */
    private void paintHourLines(Graphics g) {
        Graphics2D g2d = (Graphics2D)g;
        Insets insets = getInsets();
        int x1 = insets.left;
        int x2 = getWidth() - insets.right;
        Paint hourPaint = getHourPaint();
        Stroke hourStroke = getHourStroke();
        Paint halfHourPaint = getHalfHourPaint();
        Stroke halfHourStroke = getHalfHourStroke();
        for (int h = 0; h < 24; h++) {
            if (hourPaint != null && hourStroke != null) {
                g2d.setPaint(hourPaint);
                g2d.setStroke(hourStroke);
                float yh = getY(h);
                g2d.draw(new Line2D.Float(x1, yh, x2, yh));
            }
            if (halfHourPaint != null && halfHourStroke != null) {
                g2d.setPaint(halfHourPaint);
                g2d.setStroke(halfHourStroke);
                float yhHalf = getY(h + HALF_HOUR_FRACTION);
                g2d.draw(new Line2D.Float(x1, yhHalf, x2, yhHalf));
            }
        }
        if (hourPaint != null && hourStroke != null) {
            float yh = getY(24);
            g2d.setPaint(hourPaint);
            g2d.setStroke(hourStroke);
            g2d.draw(new Line2D.Float(x1, yh, x2, yh));
        }
    }

    private void invalidateLayout() {
        layoutValid = false;
    }
    
    private void layoutActivities() {
        if (layoutValid) {
            return;
        }
        layoutValid = true;
        activityLayout.clear();
        Calendar cal = getCalendar();
        for (Iterator it = activities.iterator(); it.hasNext();) {
            IlvActivity activity = (IlvActivity)it.next();
            IlvTimeInterval activityInterval = IlvCalendarViewUtil.getTimeInterval(activity, cal);
            IlvTimeInterval intersection = activityInterval.intersection(visibleInterval);
            // An activity that ends when the day starts only touches it: it is not shown.
            if (intersection != null && (intersection.getStart().before(intersection.getEnd())
                                         || activityInterval.getStart().equals(activityInterval.getEnd()))) {
                cal.setTime(intersection.getStart());
                float startHourOfDay = IlvCalendarViewUtil.getHourOfDay(cal);
                cal.setTime(intersection.getEnd());
                float endHourOfDay = IlvCalendarViewUtil.getHourOfDay(cal);
                if (activityInterval.getStart().equals(activityInterval.getEnd())) {
                    // ensure a minimal height for the milestone
                    startHourOfDay = Math.max(startHourOfDay - 0.25f, 0);
                    endHourOfDay = startHourOfDay + 0.5f;
                    if (endHourOfDay > 24) {
                        endHourOfDay = 24;
                        startHourOfDay = endHourOfDay - 0.5f;
                    }
                }
                activityLayout.add(activity, startHourOfDay, endHourOfDay);
            }
        }
    }

    private void paintColumn(Graphics g, int column) {
        ComponentOrientation orientation = getComponentOrientation();
        boolean isOpaque = isOpaque();
        Insets insets = getInsets();
        float columnWidth = columnWidth();
        float columnStride = columnWidth + activitySpacing;
        int x = Math.round(insets.left + activitySpacing + column * columnStride);
        int width = Math.round(insets.left + activitySpacing + (column + 1) * columnStride) - x - activitySpacing - 1;
        for (Iterator it = activityLayout.getActivityInfos(column); it.hasNext();) {
            ActivityInfo info = (ActivityInfo)it.next();
            int y = Math.round(getY(info.startHourOfDay));
            int height  = Math.round(getY(info.endHourOfDay)) - y;
            Rectangle bounds = new Rectangle(x, y, width, height);
            IlvActivity activity = info.activity;
            boolean selected = selectedActivities.contains(activity);
            Date start = activity.getStartTime();
            Date end = activity.getEndTime();
            if (start.equals(end)) {
                getMilestoneRenderer().draw(g, activity, selected,
                                            bounds, isOpaque ? getBackground() : null,
                                            orientation);
            } else {
                getActivityRenderer().draw(g, activity, selected, bounds,
                                           orientation, 1, 1);
            }
        }
    }

    private float columnWidth() {
        Insets insets = getInsets();
        float w = (float)(getWidth() - insets.left - insets.right - activitySpacing) / getActivityColumnCount() - activitySpacing;
        return Math.max(w, 0);
    }

    private void paintColumns(Graphics g) {
        for (int column = 0; column < activityLayout.getActivityColumnCount(); column++) {
            paintColumn(g, column);
        }
    }

    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D)g.create();
        try {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                 RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (isOpaque()) {
                g2d.setColor(getBackground());
                g2d.fillRect(0, 0, getWidth(), getHeight());
            }
            paintHourLines(g2d);
            layoutActivities();
            paintColumns(g2d);
        } finally {
            g2d.dispose();
        }
    }

    private static final class ActivityLayout {

        private List<ArrayList<ActivityInfo>> columns;

        private int activityCount = 0;

        private ActivityLayout() {
            columns = new ArrayList<ArrayList<ActivityInfo>>();
        }

        public void clear() {
            activityCount = 0;
            columns.clear();
        }

        private void addToColumn(IlvActivity activity,
                                 float startHourOfDay,
                                 float endHourOfDay,
                                 int column) {
            for (int i = columns.size(); i <= column; i++) {
                columns.add(i, new ArrayList<ActivityInfo>());
            }
            ActivityInfo info =
                new ActivityInfo(activity, startHourOfDay, endHourOfDay);
            columns.get(column).add(info);
        }

        public void add(IlvActivity activity,
                        float startHourOfDay,
                        float endHourOfDay) {
            int column = findFreeColumn(startHourOfDay, endHourOfDay);
            addToColumn(activity, startHourOfDay, endHourOfDay, column);
            activityCount++;
        }

        private boolean isColumnFree(int column, float s, float e) {
            if (column >= columns.size()) {
                return true;
            }
            ArrayList activities = columns.get(column);
            for (int i = 0; i < activities.size(); i++) {
                ActivityInfo info = (ActivityInfo)activities.get(i);
                if (e >= info.startHourOfDay && s <= info.endHourOfDay) {
                    return false;
                }
            }
            return true;
        }

        private int findFreeColumn(float s, float e) {
            int column = 0;
            while (!isColumnFree(column, s, e)) {
                column++;
            }
            return column;
        }

        public int getActivityCount() {
            return activityCount;
        }

        public int getActivityColumnCount() {
            return columns.size();
        }

        public Iterator<ActivityInfo> getActivityInfos(int column) {
            return columns.get(column).iterator();
        }

        public IlvActivity getActivity(float hourOfDay, int column) {
            if (column >= columns.size()) {
                return null;
            }
            ArrayList column_activities = columns.get(column);
            for (int i = 0; i < column_activities.size(); i++) {
                ActivityInfo info = (ActivityInfo)column_activities.get(i);
                if (hourOfDay >= info.startHourOfDay && hourOfDay <= info.endHourOfDay) {
                    return info.activity;
                }
            }
            return null;
        }

    }

    private static final class ActivityInfo {
        public IlvActivity activity;
        public float startHourOfDay;
        public float endHourOfDay;

        private ActivityInfo(IlvActivity activity,
                             float startHourOfDay,
                             float endHourOfDay) {
            this.activity = activity;
            this.startHourOfDay = startHourOfDay;
            this.endHourOfDay = endHourOfDay;
        }
    }

}
