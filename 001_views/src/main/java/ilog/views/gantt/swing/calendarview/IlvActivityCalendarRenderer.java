package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Draws the activities of a calendar view that last some time, and gives
 * their tooltips.
 */
public interface IlvActivityCalendarRenderer {

    /**
     * Draws an activity, or the part of it that lies in a row of the view.
     * A side indicator tells how to draw a side of the activity: 0 when the
     * activity goes on past it (no border), 1 for a border, 2 for a border
     * and a clock icon (the activity starts or ends inside the day).
     * @param g the graphics to draw on
     * @param activity the activity
     * @param selected whether the activity is selected
     * @param rect the rectangle where the activity is drawn
     * @param orientationHint the component orientation of the view
     * @param startSide the indicator for the start side of the activity
     * @param endSide the indicator for the end side of the activity
     */
    void draw(Graphics g, IlvActivity activity, boolean selected, Rectangle rect,
              ComponentOrientation orientationHint, int startSide, int endSide);

    /**
     * Returns the tooltip text of an activity.
     * @param activity the activity under the mouse
     * @param gantt the Gantt model holding the activity
     * @param cellStartDate the start of the date cell under the mouse
     * @param event the mouse event that asks for the tooltip
     */
    String getToolTipText(IlvActivity activity, IlvGanttModel gantt,
                          Calendar cellStartDate, MouseEvent event);
}
