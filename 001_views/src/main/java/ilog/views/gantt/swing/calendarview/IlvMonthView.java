/*
 * Wraps a month panel with a vertical scroll bar at the line end and mouse wheel handling, and
 * passes almost every call on to that panel. The month panel holds the displayed month, models,
 * renderers and selection. The scroll bar's value is an offset in months from the month shown when
 * scrolling began, not an absolute month. After each finished scroll, the panel is moved by that
 * offset and the bar is recentred on zero. The wheel moves the panel by months, or by years while
 * Control is held.
 */
package ilog.views.gantt.swing.calendarview;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.swing.calendar.IlvCalendarModel;

import java.awt.BorderLayout;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.BoundedRangeModel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A month panel combined with a scroll bar and mouse wheel support to
 * change the displayed month.
 */
public class IlvMonthView extends JPanel {

    private IlvMonthPanel monthPanel;

    private ScrollBar scrollBar;

    /**
     * Constructor.
     */
    public IlvMonthView() {
        // Builds a view with no gantt model; one can be given later through setGanttModel.
        this(null);
    }

    /**
     * Constructor.
     */
    public IlvMonthView(IlvGanttModel ganttModel) {
        // The locale goes through setULocale so the client property and the AWT locale start out
        // in step.
        setULocale(IlvLocaleUtil.getCurrentULocale());
        setLayout(new BorderLayout());
        monthPanel = new IlvMonthPanel(ganttModel);
        scrollBar = new ScrollBar();
        add(monthPanel, BorderLayout.CENTER);
        // LINE_END places the bar on the right in left-to-right orientation and on the left in
        // right-to-left orientation.
        add(scrollBar, BorderLayout.LINE_END);
        addMouseWheelListener(new MouseWheelAdapter());
    }

	public ULocale getULocale() {
		return IlvLocaleUtil.getComponentULocale(this);
	}

	public void setULocale(ULocale locale) {
        // Stores the ULocale as a client property, then hands its plain Locale to the AWT
        // component, passing null when the ULocale is null.
        putClientProperty("ulocale", locale); //$NON-NLS-1$
		super.setLocale(locale != null ? locale.toLocale() : null);
	}

	public void setLocale(Locale locale) {
		// Plain Locale changes are routed through setULocale so the stored ULocale is kept in step
		// with them.
		setULocale(ULocale.forLocale(locale));
	}    

    public IlvMonthPanel getMonthPanel() {
        return monthPanel;
    }

    public int getMonthScrollRange() {
        return scrollBar.getMonthRange();
    }

    public void setMonthScrollRange(int range) {
        scrollBar.setMonthRange(range);
    }

    public IlvCalendarModel getCalendarModel() {
        return monthPanel.getCalendarModel();
    }

    public void setCalendarModel(IlvCalendarModel model) {
        monthPanel.setCalendarModel(model);
    }

    public Calendar getCalendar() {
        return monthPanel.getCalendar();
    }

    /**
     * Shows the month of the year given by a calendar.
     * @param calendar the calendar to show
     */
    public void setCalendar(Calendar calendar) {
        // The scroll bar listener and the wheel adapter also change the month only through this
        // method.
        monthPanel.setCalendar(calendar);
    }

    public Date getDate() {
        return monthPanel.getDate();
    }

    public void setDate(Date date) {
        monthPanel.setDate(date);
    }

    public void incrementMonth() {
        monthPanel.incrementMonth();
    }

    public void decrementMonth() {
        monthPanel.decrementMonth();
    }

    /**
     * Retrieves the gantt model that owns the activities.
     */
    public IlvGanttModel getGanttModel() {
        return monthPanel.getGanttModel();
    }

    /**
     * Sets the gantt model that owns the activities.
     */
    public void setGanttModel(IlvGanttModel model) {
        monthPanel.setGanttModel(model);
    }

    /**
     * Retrieves the gantt model that defines holiday activities.
     * @return the gantt model that defines holiday activities
     */
    public IlvGanttModel getHolidayModel() {
        return monthPanel.getHolidayModel();
    }

    /**
     * Sets the gantt model that defines holiday activities.
     * @param model a gantt model that defines holiday activities
     */
    public void setHolidayModel(IlvGanttModel model) {
        monthPanel.setHolidayModel(model);
    }

    /**
     * Returns the renderer used to render activities.
     * @return the renderer used to render activities
     */
    public IlvActivityCalendarRenderer getActivityRenderer() {
        return monthPanel.getActivityRenderer();
    }

    /**
     * Changes the renderer used to render activities.
     * @param renderer a month activity renderer
     */
    public void setActivityRenderer(IlvActivityCalendarRenderer renderer) {
        monthPanel.setActivityRenderer(renderer);
    }

    /**
     * Returns the renderer used to render holidays.
     * @return the renderer used to render holidays
     */
    public IlvActivityCalendarRenderer getHolidayRenderer() {
        return monthPanel.getHolidayRenderer();
    }

    /**
     * Changes the renderer used to render holidays.
     * @param renderer a holiday renderer
     */
    public void setHolidayRenderer(IlvActivityCalendarRenderer renderer) {
        monthPanel.setHolidayRenderer(renderer);
    }

    public IlvMilestoneCalendarRenderer getMilestoneRenderer() {
        return monthPanel.getMilestoneRenderer();
    }

    public void setMilestoneRenderer(IlvMilestoneCalendarRenderer renderer) {
        monthPanel.setMilestoneRenderer(renderer);
    }

    public void setSelected(IlvActivity activity, boolean selected) {
        monthPanel.setSelected(activity, selected);
    }

    public void deselectAllActivities() {
        monthPanel.deselectAllActivities();
    }

    public List getSelectedActivities() {
        return monthPanel.getSelectedActivities();
    }

    public boolean isSelected(IlvActivity activity) {
        return monthPanel.isSelected(activity);
    }

    public void addSelectionListener(SelectionListener listener) {
        monthPanel.addSelectionListener(listener);
    }

    public void removeSelectionListener(SelectionListener listener) {
        monthPanel.removeSelectionListener(listener);
    }

    public boolean isMouseSelectionEnabled() {
        return monthPanel.isMouseSelectionEnabled();
    }

    public void setMouseSelectionEnabled(boolean enabled) {
        monthPanel.setMouseSelectionEnabled(enabled);
    }

    private class ScrollBar extends JScrollBar {
        /**
         * With the default of 24, the scroll bar value can run from -12 to 12 months.
         */
        private static final int DEFAULT_MONTH_RANGE = 24;

        private int monthRange = DEFAULT_MONTH_RANGE;

        public ScrollBar() {
            super(JScrollBar.VERTICAL);
            applyRange();

            // Every change of the scroll bar model is turned into a month change on the panel.
            getModel().addChangeListener(new ChangeListener() {
                    private boolean scrolling = false;

                    private Calendar scrollStartCalendar;

                    public void stateChanged(ChangeEvent e) {
                        BoundedRangeModel brm = (BoundedRangeModel)e.getSource();
                        // During a drag, each adjusting event is applied to the month recorded at
                        // the start of the drag.
                        if (brm.getValueIsAdjusting()) {
                            if (!scrolling) {
                                scrolling = true;
                                // The start month is taken once per drag, so offsets do not
                                // compound: dragging to 3 shows the start month plus 3, not the
                                // previous month plus 3.
                                scrollStartCalendar = getCalendar();
                            }
                            Calendar cal = (Calendar)scrollStartCalendar.clone();
                            cal.add(Calendar.MONTH, brm.getValue());
                            setCalendar(cal);
                        } else if (scrolling || brm.getValue() != 0) {
                            Calendar cal = scrolling ? (Calendar)scrollStartCalendar.clone() : getCalendar();
                            // The flag is cleared before setCalendar and applyRange, so the change
                            // event fired by the reset to 0 falls into the skipped case.
                            scrolling = false;
                            cal.add(Calendar.MONTH, brm.getValue());
                            setCalendar(cal);
                            applyRange();
                        }
                    }
                });
        }

        private void applyRange() {
            int halfMonthRange = monthRange / 2;
            // Sets value 0, extent 1, minimum -half and maximum half + 1, so the value runs from
            // -half to half. A range of 24 gives -12 to 12, and an odd range such as 25 gives the
            // same bounds.
            setValues(0, 1, -halfMonthRange, halfMonthRange + 1);
            // One arrow or track click moves one month; the listener applies it and recentres the
            // bar.
            setUnitIncrement(1);
            setBlockIncrement(1);
        }

        public int getMonthRange() {
            return monthRange;
        }

        public void setMonthRange(int range) {
            // The new range takes effect at once and puts the value back to 0.
            monthRange = range;
            applyRange();
        }
    }

    private class MouseWheelAdapter implements MouseWheelListener {

        public void mouseWheelMoved(MouseWheelEvent e) {
            int rotation = e.getWheelRotation();
            // A zero rotation would add nothing, so it returns early without setting the calendar.
            if (rotation == 0) {
                return;
            }
            // Positive rotation moves later and negative earlier, by whole years with Control held
            // and by months otherwise; a rotation of 2 moves two units.
            if (e.isControlDown()) {
                Calendar cal = getCalendar();
                cal.add(Calendar.YEAR, rotation);
                setCalendar(cal);
            } else {
                Calendar cal = getCalendar();
                cal.add(Calendar.MONTH, rotation);
                setCalendar(cal);
            }
        }
    }

}
