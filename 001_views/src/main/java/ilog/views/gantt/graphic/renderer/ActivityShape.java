/*
 * Draws an activity as one filled shape inside a stored rectangle kept in manager coordinates.
 * draw asks boundingBox for that rectangle in view coordinates, builds the outline chosen by kind,
 * fills it with the foreground colour and strokes it with the outline colour when one is set.
 * moveResize and applyTransform change the stored rectangle, and copy duplicates the kind, both
 * colours and the rectangle.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.Shape;

/**
 * The graphic shared by the summary and symbol renderers: a shape filled with
 * the foreground colour inside its rectangle.
 */
class ActivityShape extends IlvGraphic {

    static final int SQUARE = 0;
    static final int TRIANGLE = 1;
    static final int DIAMOND = 2;
    static final int CIRCLE = 3;
    static final int SUMMARY = 4;

    /**
     * Starts as a 16 by 16 square at the origin until moveResize or applyTransform changes it.
     */
    private final IlvRect rect = new IlvRect(0, 0, 16, 16);
    private int kind;
    private Color foreground = Color.black;
    private Color outline;

    ActivityShape(int kind, Color outline) {
        this.kind = kind;
        this.outline = outline;
    }

    void setKind(int kind) {
        this.kind = kind;
    }

    @Override
    public void setForeground(Color color) {
        foreground = color;
    }

    /**
     * SUMMARY, and any kind value not matched by a case, falls to the default branch and becomes
     * the summary outline.
     */
    private Shape getShape(IlvRect r) {
        float x = r.x, y = r.y, w = r.width, h = r.height;
        Path2D.Float p = new Path2D.Float();
        switch (kind) {
            case SQUARE:
                return new Rectangle2D.Float(x, y, w, h);
            case CIRCLE:
                return new Ellipse2D.Float(x, y, w, h);
            case TRIANGLE:
                p.moveTo(x, y);
                p.lineTo(x + w, y);
                p.lineTo(x + w / 2, y + h);
                p.closePath();
                return p;
            case DIAMOND:
                p.moveTo(x + w / 2, y);
                p.lineTo(x + w, y + h / 2);
                p.lineTo(x + w / 2, y + h);
                p.lineTo(x, y + h / 2);
                p.closePath();
                return p;
            default:
                // summary: a bar over the upper part with a tab pointing down at each end
                float bar = h * 0.4f;
                // Caps each tab at half the width so the two tabs never cross. For h = 16 and w =
                // 16, bar = 6.4 and tab = min(9.6, 8) = 8, so the tabs meet in the middle; for w =
                // 40, tab = 9.6.
                float tab = Math.min(h - bar, w / 2);
                p.moveTo(x, y);
                p.lineTo(x + w, y);
                p.lineTo(x + w, y + h);
                p.lineTo(x + w - tab, y + bar);
                p.lineTo(x + tab, y + bar);
                p.lineTo(x, y + h);
                p.closePath();
                return p;
        }
    }

    @Override
    public void draw(Graphics g, IlvTransformer t) {
        // Works on a copy so the antialiasing hint and colours do not leak into the caller's
        // graphics; the finally block releases the copy.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Shape shape = getShape(boundingBox(t));
            g2.setColor(foreground);
            g2.fill(shape);
            if (outline != null) {
                g2.setColor(outline);
                g2.draw(shape);
            }
        } finally {
            g2.dispose();
        }
    }

    @Override
    public IlvRect boundingBox(IlvTransformer t) {
        // Copies first so that applying the transformer leaves the stored rectangle unchanged.
        IlvRect r = new IlvRect(rect);
        if (t != null) {
            t.apply(r);
        }
        return r;
    }

    @Override
    public void moveResize(IlvRect r) {
        rect.reshape(r.x, r.y, r.width, r.height);
    }

    @Override
    public void applyTransform(IlvTransformer t) {
        // Unlike boundingBox, this changes the stored rectangle for good.
        t.apply(rect);
    }

    @Override
    public IlvGraphic copy() {
        // The constructor takes only kind and outline, so the foreground and rectangle are copied
        // afterwards.
        ActivityShape copy = new ActivityShape(kind, outline);
        copy.foreground = foreground;
        copy.rect.reshape(rect.x, rect.y, rect.width, rect.height);
        return copy;
    }
}
