package ilog.views.gantt.scale;

import java.awt.Graphics;

/**
 * Decides which rows a time scale shows, for example from the width of the
 * time units at the current zoom.
 *
 * @see IlvTimeScale#setVisibilityPolicy(IlvTimeScaleVisibilityPolicy)
 */
public interface IlvTimeScaleVisibilityPolicy {

    /**
     * Sets the rows of the time scale of the paint context.
     * @param g The graphics the scale is painted with, or <code>null</code>
     *        when the scale is not being painted.
     * @param paintContext The paint context of the scale.
     */
    void adjustRows(Graphics g, IlvTimeScale.PaintContext paintContext);
}
