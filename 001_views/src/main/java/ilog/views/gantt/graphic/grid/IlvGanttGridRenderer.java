package ilog.views.gantt.graphic.grid;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;

/**
 * Draws a grid in the background of a Gantt sheet. The graphics given to
 * {@link #draw} is in view coordinates, with its clip set to the area to paint.
 */
public interface IlvGanttGridRenderer {

    /**
     * Draws the grid.
     * @param g the graphics, clipped to the area to paint
     * @param gridContext the sheet the grid draws in
     */
    void draw(Graphics g, IlvGanttGridContext gridContext);

    /**
     * Returns the shapes the grid draws in the clip of <code>g</code>.
     * @param g the graphics, clipped to the area to paint
     * @param linesOnly whether only the lines are wanted
     * @param gridContext the sheet the grid draws in
     * @return the shapes
     */
    Shape[] getGridShapes(Graphics g, boolean linesOnly, IlvGanttGridContext gridContext);

    /**
     * Returns the colour of the grid lines.
     * @return the colour
     */
    Color getForeground();

    /**
     * Sets the colour of the grid lines.
     * @param color the colour
     */
    void setForeground(Color color);
}
