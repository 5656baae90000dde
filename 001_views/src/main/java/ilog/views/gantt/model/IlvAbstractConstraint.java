package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintTypeEvent;

import java.io.Serializable;

/**
 * This class is the base implementation of the {@link IlvConstraint} class.
 */
public abstract class IlvAbstractConstraint
    implements IlvConstraint, Serializable {

    private IlvGanttModel ganttModel = null;

    /**
     * Accessor for the IlvGanttModel that this constraint is currently assigned
     * to.
     */
    protected IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Implementation of <code>IlvConstraint.setGanttModelImpl</code>
     * 
     * Assigns this constraint to the specified Gantt model.
     */
    public void setGanttModelImpl(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Forwards the ConstraintEvent specified to the Gantt model's
     * fireConstraintEvent.
     * <p>
     * This method will do nothing if the constraint is not currently assigned
     * to a Gantt model.
     */
    protected final void fireEvent(ConstraintEvent evt) {
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            return;
        }
        ganttModel.fireConstraintEvent(evt);
    }

    /**
     * Used by implementations to dispatch the 'about to change' version of
     * ConstraintTypeEvent
     */
    protected ConstraintTypeEvent fireTypeAboutToChange(IlvConstraintType newValue) {
        ConstraintTypeEvent evt = new ConstraintTypeEvent(this, getType(), newValue, true);
        fireEvent(evt);
        return evt;
    }

    /**
     * Used by implementations to dispatch the 'after change' version of
     * ConstraintTypeEvent
     */
    protected void fireTypeChanged(IlvConstraintType oldValue) {
        ConstraintTypeEvent evt = new ConstraintTypeEvent(this, oldValue, getType(), false);
        fireEvent(evt);
    }

    /**
     * Returns a string containing parameter values (i.e. where the fields are
     * the constraint type and the from and to activities).
     */
    protected String paramString() {
        StringBuffer buffer = new StringBuffer(getType().toString());
        buffer.append(",");
        buffer.append(getFromActivity());
        buffer.append(",");
        buffer.append(getToActivity());
        return buffer.toString();
    }

    /**
     * Returns a string describing this object.
     * 
     * @return A string containing a description of the object.
     */
    public String toString() {
        return getClass().getName() + '[' + paramString() + ']';
    }

}
