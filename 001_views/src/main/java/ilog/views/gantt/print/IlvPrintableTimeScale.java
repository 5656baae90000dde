package ilog.views.gantt.print;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.util.print.IlvPrintableObject;
import ilog.views.util.print.IlvUnit;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 * The rows of a time scale over a time interval, printed across the width
 * of a rectangle.
 */
class IlvPrintableTimeScale extends IlvPrintableObject {
    private final IlvTimeScale timeScale;
    private final Date start;
    private final IlvDuration duration;

    /**
     * Creates a printable time scale.
     * @param timeScale the time scale whose rows are printed.
     * @param bounds the rectangle, in scaled points.
     * @param start the time at the left edge.
     * @param duration the time interval across the width.
     */
    IlvPrintableTimeScale(IlvTimeScale timeScale, IlvUnit.Rectangle bounds,
                          Date start, IlvDuration duration) {
        super(bounds);
        this.timeScale = timeScale;
        this.start = start;
        this.duration = duration;
    }

    @Override
    public void print(Graphics2D g) {
        Rectangle2D r = getBounds();
        g.translate(r.getX(), r.getY());
        Rectangle area = new Rectangle(0, 0, (int) Math.round(r.getWidth()),
                                       (int) Math.round(r.getHeight()));
        IlvTimeScale.PaintContext context =
            timeScale.createPaintContext(start, duration, area);
        // The rows shown suit the printed zoom; the screen adjusts its own
        // again when next painted.
        if (timeScale.getVisibilityPolicy() != null) {
            timeScale.getVisibilityPolicy().adjustRows(g, context);
            timeScale.setVisibilityAdjusted(false);
        }
        timeScale.paint(g, area, context);
    }
}
