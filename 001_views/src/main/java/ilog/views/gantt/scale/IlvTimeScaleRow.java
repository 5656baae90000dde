package ilog.views.gantt.scale;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * One horizontal band of a time scale. A row paints the times of its unit
 * (years, months, days...) at the positions the scale gives them.
 */
public abstract class IlvTimeScaleRow {

    private IlvTimeScale timeScale;
    private boolean visible;
    private IlvTimeScale.PaintContext paintContext;

    /**
     * Creates a row, not visible until it is added to a time scale.
     */
    protected IlvTimeScaleRow() {
    }

    /**
     * Attaches this row to a time scale, or detaches it with
     * <code>null</code>.
     */
    void a(IlvTimeScale scale) {
        this.timeScale = scale;
    }

    /**
     * Returns the time scale of this row, or <code>null</code> if the row
     * is not in a scale.
     */
    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    /**
     * Returns whether the row is shown.
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Shows or hides the row; the scale is laid out and painted again.
     * @param visible Whether the row is shown.
     */
    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        if (timeScale != null) {
            timeScale.revalidate();
            timeScale.repaint();
        }
    }

    /**
     * Returns the font of the labels: the font of the paint context if any,
     * else the font of the scale.
     */
    protected Font getFont() {
        Font font = paintContext != null ? paintContext.getFont() : null;
        if (font == null && timeScale != null) {
            font = timeScale.getFont();
        }
        return font;
    }

    /**
     * Returns the preferred height of the row: the height of a line of the
     * scale font plus 4 pixels.
     */
    public int getPreferredHeight() {
        Font font = getFont();
        if (timeScale == null || font == null) {
            return 0;
        }
        return timeScale.getFontMetrics(font).getHeight() + 4;
    }

    /**
     * Returns the paint context of the painting under way, or
     * <code>null</code> outside painting.
     */
    protected IlvTimeScale.PaintContext getPaintContext() {
        return paintContext;
    }

    /**
     * Paints the row in its bounds with a paint context; the context is
     * available to {@link #paintRow} through {@link #getPaintContext()}.
     * @param g The graphics.
     * @param bounds The bounds of the row.
     * @param paintContext The paint context giving the positions of times.
     */
    protected void paint(Graphics g, Rectangle bounds, IlvTimeScale.PaintContext paintContext) {
        this.paintContext = paintContext;
        try {
            paintRow(g, bounds);
        } finally {
            this.paintContext = null;
        }
    }

    /**
     * Paints the row in its bounds.
     * @param g The graphics.
     * @param r The bounds of the row.
     */
    protected abstract void paintRow(Graphics g, Rectangle r);

    /**
     * Returns the start of the next unit of the row after a time.
     * @param date The time.
     */
    public abstract Date nextUnitTime(Date date);

    /**
     * Returns the start of the unit of the row that contains a time.
     * @param date The time.
     */
    public abstract Date previousUnitTime(Date date);
}
