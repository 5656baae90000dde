/*
 * Base for Gantt grid renderers that keeps the grid's foreground color on a shared line graphic,
 * defaulting to light gray.
 */
package ilog.views.gantt.graphic.grid;

import ilog.views.graphic.IlvLine;

import java.awt.Color;

/**
 * Abstract base class for Gantt chart grids.
 * @see IlvGanttGridRenderer
 */

public abstract class IlvAbstractGanttGrid implements IlvGanttGridRenderer {

    /**
     * The grid color lives on this line, so setForeground and getForeground read and write it
     * here.
     */
    protected IlvLine line = new IlvLine(0, 16, 0, 0);

    public IlvAbstractGanttGrid() {
        setForeground(Color.lightGray);
    }

    @Override
    public void setForeground(Color color) {
        line.setForeground(color);
    }

    @Override
    public Color getForeground() {
        return line.getForeground();
    }
}
