package ilog.views.gantt.scale;

import java.awt.Graphics;

/**
 * A condition on the state of a time scale, such as the width of a time
 * unit, that tells whether a set of rows can be shown.
 */
public interface IlvVisibilityPredicate {

    /**
     * Evaluates the condition.
     * @param g The graphics the scale is painted with.
     * @param paintContext The paint context of the scale.
     * @return <code>true</code> if the condition holds.
     */
    boolean evaluate(Graphics g, IlvTimeScale.PaintContext paintContext);
}
