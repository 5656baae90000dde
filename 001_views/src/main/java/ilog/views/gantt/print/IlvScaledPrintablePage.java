package ilog.views.gantt.print;

import ilog.views.util.print.IlvPage;

import java.awt.Graphics2D;

/**
 * A page whose objects are laid out in scaled points: the page scales the
 * graphics before it prints them.
 */
class IlvScaledPrintablePage extends IlvPage {
    private final double sx;
    private final double sy;

    /**
     * Creates a page.
     * @param sx the horizontal scale from scaled points to points.
     * @param sy the vertical scale from scaled points to points.
     */
    IlvScaledPrintablePage(double sx, double sy) {
        this.sx = sx;
        this.sy = sy;
    }

    /**
     * Prints the objects of the page, scaled.
     */
    @Override
    public void print(Graphics2D g) {
        Graphics2D scaled = (Graphics2D) g.create();
        scaled.scale(sx, sy);
        super.print(scaled);
        scaled.dispose();
    }
}
