package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvConstraint;

import java.awt.Color;

/**
 * The default constraint graphic factory.
 */
public class IlvDefaultConstraintGraphicFactory
    implements IlvConstraintGraphicFactory
{
    private Color constraintColor = Color.red;

    public IlvConstraintGraphic
    createConstraintGraphic(IlvActivityGraphic sourceGraphic,
                            IlvActivityGraphic targetGraphic,
                            IlvConstraint constraint)
    {
        IlvConstraintGraphic link =
            new IlvConstraintGraphic(sourceGraphic, targetGraphic, constraint);
        // Set the foreground color.
        link.setForeground(getConstraintColor());
        return link;
    }

    /**
     * Return the constraint foreground color.
     * @return the foreground color
     */
    public Color getConstraintColor() {
        return constraintColor;
    }

    /**
     * Set the constraint foreground color to newColor.
     * @param newColor the new constraint color
     */
    public void setConstraintColor(Color newColor) {
        constraintColor = newColor;
    }
}
