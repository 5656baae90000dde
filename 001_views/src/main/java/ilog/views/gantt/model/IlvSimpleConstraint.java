/*
 * Holds a constraint between two activities. The endpoints are fixed at construction; only the
 * type can change. setType announces the new type, lets listeners veto it or substitute another,
 * stores the listeners' value, then reports the old type.
 */
package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.event.ConstraintTypeEvent;

/** 
 * This class implements the IlvConstraint interface.
 * @see IlvSimpleConstraintFactory
 */
public class IlvSimpleConstraint extends IlvAbstractConstraint
{
	private IlvActivity fromActivity;
	private IlvActivity toActivity;
	private IlvConstraintType type;
	
	public IlvSimpleConstraint(IlvActivity fromActivity,
								 IlvActivity toActivity,
								 IlvConstraintType type) {
		this.fromActivity = fromActivity;
		this.toActivity = toActivity;
		this.type = type;
	}

	public IlvActivity getFromActivity() { return fromActivity; }
	public IlvActivity getToActivity()   { return toActivity; }
	public IlvConstraintType getType()   { return type; }

	public void setType(IlvConstraintType type) {
		// Calls equals on the current type, so the type must be non-null before any change.
		if (this.type.equals(type))
			return;
		ConstraintTypeEvent cte = fireTypeAboutToChange(type);
		if (cte.isVetoed())
			return;
		IlvConstraintType oldType = this.type;
		this.type = cte.getNewType();
		fireTypeChanged(oldType);
	}
}
