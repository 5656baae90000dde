package ilog.views.gantt.graphic;

import java.io.Serializable;

/**
 * Arranges the activity graphics of a Gantt row: it sets their definition
 * rectangles inside the row. An implementation may reorder the array it is
 * given; the row keeps the new order.
 */
public interface IlvActivityLayout extends Serializable {

    /**
     * Arranges all the graphics of a row.
     * @param row the row
     * @param graphics the graphics of the row, in row order
     */
    void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics);

    /**
     * Arranges one graphic of a row.
     * @param row the row
     * @param graphic the graphic to arrange
     */
    void arrange(IlvGanttRow row, IlvActivityGraphic graphic);
}
