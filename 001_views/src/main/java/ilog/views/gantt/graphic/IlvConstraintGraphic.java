package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvLinkImage;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

/**
 * The link that draws a constraint between the graphics of its two
 * activities: an elbowed line with an arrow head. The type of the constraint
 * chooses the ends: <code>END_START</code> goes from the end of the
 * from-activity to the start of the to-activity, <code>START_START</code>
 * joins both starts, <code>END_END</code> both ends and
 * <code>START_END</code> goes from the start of the from-activity to the end
 * of the to-activity (the first word names the point of the from-activity,
 * as in {@link ilog.views.gantt.IlvConstraintType}).
 * The link keeps its size in pixels whatever the zoom.
 */
public class IlvConstraintGraphic extends IlvLinkImage {

    private static final float STUB = 8;

    private static final float ARROW = 5;

    private IlvConstraint constraint;

    /**
     * Creates the graphic of a constraint.
     * @param from the graphic of the from-activity
     * @param to the graphic of the to-activity
     * @param constraint the constraint
     */
    public IlvConstraintGraphic(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint constraint) {
        super(from, to, true);
        this.constraint = constraint;
    }

    /**
     * Returns the constraint.
     * @return the constraint
     */
    public IlvConstraint getConstraint() {
        return constraint;
    }

    /**
     * Sets the constraint.
     * @param constraint the constraint
     */
    public void setConstraint(IlvConstraint constraint) {
        this.constraint = constraint;
    }

    private boolean isFromEnd() {
        IlvConstraintType type = constraint == null ? null : constraint.getType();
        return IlvConstraintType.END_START.equals(type) || IlvConstraintType.END_END.equals(type);
    }

    private boolean isToEnd() {
        IlvConstraintType type = constraint == null ? null : constraint.getType();
        return !IlvConstraintType.START_START.equals(type) && !IlvConstraintType.END_START.equals(type);
    }

    private boolean isLeftToRight() {
        IlvGraphic from = getFrom();
        return !(from instanceof IlvActivityGraphic) || ((IlvActivityGraphic) from).isLeftToRight();
    }

    /**
     * Computes the points of the link in view coordinates.
     */
    private IlvPoint[] computePoints(IlvTransformer t) {
        IlvRect fromBox = getFrom().boundingBox(t);
        IlvRect toBox = getTo().boundingBox(t);
        boolean ltr = isLeftToRight();
        // in view coordinates the end of an activity is on its right in left-to-right
        boolean fromRight = isFromEnd() == ltr;
        boolean toRight = isToEnd() == ltr;
        float xf = fromRight ? fromBox.x + fromBox.width : fromBox.x;
        float yf = fromBox.y + fromBox.height / 2;
        float xt = toRight ? toBox.x + toBox.width : toBox.x;
        float yt = toBox.y + toBox.height / 2;
        float x1 = xf + (fromRight ? STUB : -STUB);
        float xa = xt + (toRight ? STUB : -STUB);
        // the last segment must come towards the target from outside the bar
        boolean direct = toRight ? x1 >= xa : x1 <= xa;
        if (direct) {
            return new IlvPoint[] {
                new IlvPoint(xf, yf), new IlvPoint(x1, yf), new IlvPoint(x1, yt), new IlvPoint(xt, yt)
            };
        }
        float ym = (yf + yt) / 2;
        if (yf == yt) {
            ym = Math.max(fromBox.y + fromBox.height, toBox.y + toBox.height) + STUB / 2;
        }
        return new IlvPoint[] {
            new IlvPoint(xf, yf), new IlvPoint(x1, yf), new IlvPoint(x1, ym),
            new IlvPoint(xa, ym), new IlvPoint(xa, yt), new IlvPoint(xt, yt)
        };
    }

    @Override
    public boolean zoomable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return super.isVisible() && getFrom() != null && getTo() != null
            && getFrom().isVisible() && getTo().isVisible();
    }

    @Override
    public void draw(Graphics g, IlvTransformer t) {
        IlvPoint[] pts = computePoints(t);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color color = getForeground();
            g2.setColor(color != null ? color : Color.black);
            g2.setStroke(new BasicStroke(1f));
            Path2D.Float path = new Path2D.Float();
            path.moveTo(pts[0].x, pts[0].y);
            for (int i = 1; i < pts.length; i++) {
                path.lineTo(pts[i].x, pts[i].y);
            }
            g2.draw(path);
            IlvPoint tip = pts[pts.length - 1];
            IlvPoint prev = pts[pts.length - 2];
            double angle = Math.atan2(tip.y - prev.y, tip.x - prev.x);
            Path2D.Float head = new Path2D.Float();
            head.moveTo(tip.x, tip.y);
            head.lineTo(tip.x - ARROW * Math.cos(angle - Math.PI / 6), tip.y - ARROW * Math.sin(angle - Math.PI / 6));
            head.lineTo(tip.x - ARROW * Math.cos(angle + Math.PI / 6), tip.y - ARROW * Math.sin(angle + Math.PI / 6));
            head.closePath();
            g2.fill(head);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public IlvRect boundingBox(IlvTransformer t) {
        IlvPoint[] pts = computePoints(t);
        IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
        for (IlvPoint p : pts) {
            r.add(p.x, p.y);
        }
        r.x -= ARROW;
        r.y -= ARROW;
        r.width += 2 * ARROW;
        r.height += 2 * ARROW;
        return r;
    }

    @Override
    public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
        IlvPoint[] pts = computePoints(t);
        for (int i = 1; i < pts.length; i++) {
            if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, tp.x, tp.y) <= 3) {
                return true;
            }
        }
        return false;
    }
}
