package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

/**
 * Creates the link graphic that draws a constraint between two activity
 * graphics.
 */
public interface IlvConstraintGraphicFactory {

    /**
     * Creates the graphic of a constraint.
     * @param sourceGraphic the graphic of the constraint's from-activity
     * @param targetGraphic the graphic of the constraint's to-activity
     * @param constraint the constraint
     * @return the constraint graphic
     */
    IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic sourceGraphic,
                                                 IlvActivityGraphic targetGraphic,
                                                 IlvConstraint constraint);
}
