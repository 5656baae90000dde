package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintFactory;
import ilog.views.gantt.IlvConstraintType;

/**
 * This class is an implementation of
 * IlvConstraintFactory that creates IlvSimpleConstraint
 * instances.
 */
public class IlvSimpleConstraintFactory implements IlvConstraintFactory
{
	public IlvConstraint createConstraint(IlvActivity fromActivity,
										  IlvActivity toActivity,
										  IlvConstraintType type) {
		return new IlvSimpleConstraint(fromActivity, toActivity, type);
	}
}
