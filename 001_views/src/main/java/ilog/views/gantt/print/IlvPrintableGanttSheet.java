package ilog.views.gantt.print;

import ilog.views.IlvApplyObject;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvGanttGridAdapter;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.IlvTransformedGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.util.print.IlvPrintableObject;
import ilog.views.util.print.IlvUnit;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Date;

/**
 * The rows of a Gantt sheet over a time interval, printed into a rectangle:
 * the grids and the graphics of the rows from a first row, as many as fill
 * the rectangle's height, with the interval across its width.
 */
class IlvPrintableGanttSheet extends IlvPrintableObject {
    private final IlvGanttSheet sheet;
    private final Date start;
    private final IlvDuration duration;
    private final int firstRow;
    private final double scale;
    private boolean printingWithBackground;

    /**
     * Creates a printable sheet.
     * @param sheet the sheet whose rows are printed.
     * @param bounds the rectangle, in scaled points.
     * @param start the time at the left edge.
     * @param duration the time interval across the width.
     * @param firstRow the index of the first visible row printed.
     * @param scale the scale of the rows in the rectangle, 1 for their
     *        height on screen.
     */
    IlvPrintableGanttSheet(IlvGanttSheet sheet, IlvUnit.Rectangle bounds,
                           Date start, IlvDuration duration, int firstRow,
                           double scale) {
        super(bounds);
        this.sheet = sheet;
        this.start = start;
        this.duration = duration;
        this.firstRow = firstRow;
        this.scale = scale;
    }

    /**
     * Sets whether the background color of the sheet is printed.
     */
    public void setPrintingWithBackground(boolean b) {
        printingWithBackground = b;
    }

    @Override
    public void print(Graphics2D g) {
        Rectangle2D r = getBounds();
        g.translate(r.getX(), r.getY());
        g.scale(scale, scale);
        int width = (int) Math.round(r.getWidth() / scale);
        Rectangle area = new Rectangle(0, 0, width, (int) Math.ceil(r.getHeight() / scale));
        g.clip(area);
        if (printingWithBackground) {
            g.setColor(sheet.getBackground());
            g.fill(area);
        }
        IlvTimeConverter converter = sheet.getTimeConverter();
        double x11 = IlvTimeScrollUtil.getX11(converter, start, duration, width);
        double x0 = IlvTimeScrollUtil.getX0(converter, start, 0, x11);
        float top = sheet.getVisibleGanttRowCount() > firstRow
            ? sheet.getVisibleGanttRowAt(firstRow).getTop() : 0;
        IlvTransformer t = new IlvTransformer(x11, 0, 0, 1, x0, -top);
        IlvGanttGridContext context =
            new IlvTransformedGanttGridContext(new IlvGanttGridAdapter(sheet), t);
        for (IlvGanttGridRenderer grid : new IlvGanttGridRenderer[] {
                 sheet.getHorizontalGrid(), sheet.getVerticalGrid() }) {
            if (grid != null) {
                grid.draw(g, context);
            }
        }
        IlvRect viewRect = new IlvRect(area.x, area.y, area.width, area.height);
        IlvRect userRect = new IlvRect(viewRect);
        t.inverse(userRect);
        IlvApplyObject drawer = (obj, arg) -> obj.callDraw(g, t);
        IlvManager manager = sheet.getManager();
        for (int i = 0; i < manager.getLayersCount(); i++) {
            IlvManagerLayer layer = manager.getManagerLayer(i);
            if (layer.isVisible()) {
                layer.mapIntersects(userRect, viewRect, drawer, null, t);
            }
        }
    }
}
