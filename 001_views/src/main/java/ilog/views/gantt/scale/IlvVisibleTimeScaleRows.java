package ilog.views.gantt.scale;

import java.awt.Graphics;

/**
 * A set of time scale rows that a visibility policy may show, with the
 * condition under which they can be shown.
 *
 * @see IlvBasicTimeScaleVisibilityPolicy
 */
public class IlvVisibleTimeScaleRows {

    private final IlvTimeScaleRow[] rows;
    private final IlvVisibilityPredicate predicate;

    /**
     * Set when the rows of the time scale changed behind the policy that
     * holds this object, so that its rows may no longer be used.
     */
    boolean invalidated;

    /**
     * Creates a set of rows.
     * @param rows The rows, from top to bottom.
     * @param predicate The condition under which the rows can be shown;
     *        <code>null</code> means always.
     */
    public IlvVisibleTimeScaleRows(IlvTimeScaleRow[] rows, IlvVisibilityPredicate predicate) {
        this.rows = rows.clone();
        this.predicate = predicate;
    }

    /**
     * Returns the rows, from top to bottom.
     */
    public IlvTimeScaleRow[] getRows() {
        return rows.clone();
    }

    /**
     * Returns whether the rows can be shown in the current state of the
     * scale.
     * @param g The graphics the scale is painted with.
     * @param paintContext The paint context of the scale.
     */
    public boolean getVisibilityStatus(Graphics g, IlvTimeScale.PaintContext paintContext) {
        return predicate == null || predicate.evaluate(g, paintContext);
    }

    /**
     * Marks these rows as no longer usable by their policy.
     */
    public void invalidate() {
        invalidated = true;
    }
}
