package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Draws the milestones (activities whose start is their end) of a calendar
 * view, and gives their tooltips.
 */
public interface IlvMilestoneCalendarRenderer {

    /**
     * Draws a milestone as a symbol with its label.
     * @param g the graphics to draw on
     * @param activity the milestone
     * @param selected whether the milestone is selected
     * @param rect the rectangle where the milestone is drawn
     * @param bgColor the background behind the symbol and label, or
     * <code>null</code> to draw no background
     * @param orientationHint the component orientation of the view
     */
    void draw(Graphics g, IlvActivity activity, boolean selected, Rectangle rect,
              Color bgColor, ComponentOrientation orientationHint);

    /**
     * Returns the tooltip text of a milestone.
     * @param activity the milestone under the mouse
     * @param gantt the Gantt model holding the milestone
     * @param cellStartDate the start of the date cell under the mouse
     * @param event the mouse event that asks for the tooltip
     */
    String getToolTipText(IlvActivity activity, IlvGanttModel gantt,
                          Calendar cellStartDate, MouseEvent event);
}
