package ilog.views.gantt.styling;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvGanttFunction;
import ilog.views.util.css.model.IlvBeansInterpretation;

/**
 * The interpreter of style sheets for the Gantt and Schedule charts. It knows
 * the Gantt functions (<code>darkerColor</code>, <code>activityProperty</code>,
 * <code>formatDuration</code>, <code>formatDate</code>), and while a
 * constraint graphic is being built it creates the objects of
 * <code>class</code> declarations with the constructor
 * <code>(IlvActivityGraphic from, IlvActivityGraphic to, IlvConstraint)</code>
 * when the class has one.
 */
public class IlvGanttBeansInterpretation
    extends IlvBeansInterpretation
{

    private IlvActivityGraphic from;
    private IlvActivityGraphic to;
    private IlvConstraint constraint;

    /**
     * Creates an interpreter without style sheets.
     */
    public IlvGanttBeansInterpretation() {
        addFunction(new IlvGanttFunction.DarkerColor());
        addFunction(new IlvGanttFunction.ActivityProperty());
        addFunction(new IlvGanttFunction.FormatDuration());
        addFunction(new IlvGanttFunction.FormatDate());
    }

    /**
     * Sets the parameters of the constraint graphic being built, or
     * <code>null</code>s when it is built.
     * 
     * @param from
     *            The graphic of the from-activity.
     * @param to
     *            The graphic of the to-activity.
     * @param constraint
     *            The constraint.
     */
    public void setParametersForNewConstraintGraphic(IlvActivityGraphic from,
                                                     IlvActivityGraphic to,
                                                     IlvConstraint constraint) {
        this.from = from;
        this.to = to;
        this.constraint = constraint;
    }

    @Override
    protected Object newInstance(Class<?> type) throws ReflectiveOperationException {
        if (constraint != null) {
            try {
                return type.getConstructor(IlvActivityGraphic.class,
                                           IlvActivityGraphic.class,
                                           IlvConstraint.class).newInstance(from, to, constraint);
            } catch (NoSuchMethodException e) {
                // A factory or another graphic: created without parameters
            }
        }
        return super.newInstance(type);
    }
}
