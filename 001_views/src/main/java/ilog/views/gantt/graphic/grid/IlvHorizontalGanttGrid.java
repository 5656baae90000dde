package ilog.views.gantt.graphic.grid;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.util.java2d.IlvG2D;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * This class is used to render the horizontal part of a Gantt chart grid.
 * The IlvHorizontalGanttGrid represents an horizontal grid. To display the grid
 * lines, the method {@link #draw} is called with the visible Gantt rows of the
 * Gantt chart as input.
 *
 */
public class IlvHorizontalGanttGrid extends IlvAbstractGanttGrid {

    private boolean filled;
    private Color oddRowsBackground = Color.white;
    private Color evenRowsBackground = new Color(239, 247, 255);
    private boolean oddRow = true;

    /**
     * Constructor for IlvHorizontalGanttGrid.
     */
    public IlvHorizontalGanttGrid() {
        super();
        setForeground(Color.lightGray);
    }

    /**
     * Tells if rows are filled when drawn.
     * @return True if rows are filled when they are drawn; false otherwise.
     * @see #setFilled
     */
    public boolean isFilled() {
        return filled;
    }

    /**
     * Specifies whether rows are filled when drawn.
     * If filled is set to true, the row background is filled with
     * the color returned by the methods {@link #getOddRowsBackground} and
     * {@link #getEvenRowsBackground}.
     * @param filled Whether rows are filled when drawn.
     * @see #isFilled
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Renders the horizontal part of a Gantt chart grid.
    * @param g The Graphics context used to draw.
    * @param gridContext The grid context for this drawing operation.
    */
    @Override
    public void draw(Graphics g, IlvGanttGridContext gridContext) {
        Graphics2D g2d = (Graphics2D) g;
        Shape[] gridShapes = getGridShapes(g, false, gridContext);
        for (int i = 0; i < gridShapes.length; i++) {
            Shape shape = gridShapes[i];
            if (shape instanceof Line2D) {
                g2d.setPaint(getForeground());
                g2d.draw(gridShapes[i]);
            } else if (shape instanceof Rectangle2D && filled) {
                g2d.setPaint(oddRow
                             ? getOddRowsBackground()
                             : getEvenRowsBackground());
                IlvG2D.fill(g2d, shape);
                oddRow = !oddRow;
            }

        }
    }

    /**
     * Returns the Shape that should be drawn by {@link #draw}.
     * @param g The Graphics context that should be used to draw the grid.
     * This Graphics context has an active transform that has to be taken
     * into account to properly position the grid shapes.
     * @param linesOnly Whether only the lines should be returned
     * (if false, the row backgrounds are returned as well)
     * @param gridContext The grid context for this drawing operation.
     * @return An array of Shape to be drawn by {@link #draw}.
     */
    @Override
    public Shape[] getGridShapes(Graphics g,
                                 boolean linesOnly,
                                 IlvGanttGridContext gridContext) {
        ArrayList shapes = new ArrayList();
        int rowCount = gridContext.getVisibleGanttRowCount();
        if (rowCount == 0) {
            Shape[] emptyGridShapes = new Shape[shapes.size()];
            shapes.toArray(emptyGridShapes);
            return emptyGridShapes;
        }

        Rectangle clipBounds = g.getClipBounds();

        int index = 0;
        IlvGanttRow ganttRow = gridContext.getVisibleGanttRowAt(index);
        IlvPoint topPoint = new IlvPoint(0, ganttRow.getTop());
        IlvPoint bottomPoint = new IlvPoint(0, ganttRow.getBottom());
        IlvTransformer transformer = gridContext.getTransformer();

        if (transformer != null) {
            transformer.apply(topPoint);
            transformer.apply(bottomPoint);
        }

        oddRow = true;
        while (index + 1 < rowCount && bottomPoint.y < clipBounds.y) {
            ++index;
            oddRow = !oddRow;
            ganttRow = gridContext.getVisibleGanttRowAt(index);
            topPoint.y = bottomPoint.y;
            bottomPoint.y = ganttRow.getBottom();

            if (transformer != null) {
                transformer.apply(bottomPoint);
            }
        }

        if (bottomPoint.y < clipBounds.y) {
            return emptyShapes(shapes);
        }

        int bottom = clipBounds.y + clipBounds.height;
        IlvPoint lineStart = new IlvPoint(clipBounds.x, bottomPoint.y - 1);
        IlvPoint lineEnd = new IlvPoint(clipBounds.x + clipBounds.width,
                                        lineStart.y);

        while (true) {
            if (topPoint.y > bottom) {
                break;
            }
            if (bottomPoint.y <= bottom) {
                shapes.add(new Line2D.Float(lineStart.x, lineStart.y,
                                            lineEnd.x, lineEnd.y));
            }
            float borderWidth = 1.0f;
            if (!linesOnly) {
                shapes.add(new Rectangle2D.Float(clipBounds.x,
                                                 topPoint.y + borderWidth / 2,
                                                 clipBounds.width,
                                                 bottomPoint.y - topPoint.y -
                                                 borderWidth));
            }

            ++index;
            if (index >= rowCount) {
                break;
            }
            ganttRow = gridContext.getVisibleGanttRowAt(index);
            topPoint.y = bottomPoint.y;
            bottomPoint.y = ganttRow.getBottom();
            if (transformer != null) {
                transformer.apply(bottomPoint);
            }
            lineStart.y = bottomPoint.y - 1;
            lineEnd.y = lineStart.y;
        }
        return emptyShapes(shapes);
    }

    private Shape[] emptyShapes(ArrayList v) {
        Shape[] gridShapes = new Shape[v.size()];
        v.toArray(gridShapes);
        return gridShapes;
    }

    public void setOddRowsBackground(Color color) {
        oddRowsBackground = color;

    }

    public Color getOddRowsBackground() {
        return oddRowsBackground;
    }

    public void setEvenRowsBackground(Color color) {
        evenRowsBackground = color;
    }

    public Color getEvenRowsBackground() {
        return evenRowsBackground;
    }
}
