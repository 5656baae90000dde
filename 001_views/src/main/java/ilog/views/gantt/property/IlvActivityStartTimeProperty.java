/*
 * Exposes an activity's start time as a shared time property. It reports a change only when an
 * activity's time interval event actually moves the start, so rows are refreshed only when the
 * start differs.
 */
package ilog.views.gantt.property;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.util.collections.IlvCollections;

import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;

public class IlvActivityStartTimeProperty
    implements IlvTimeProperty
{
    private static IlvActivityStartTimeProperty instance;

    /**
     * Lazily creates the single shared instance, with a second null check under the class lock.
     */
    public static IlvActivityStartTimeProperty getInstance() {
	if (instance == null) {
	    synchronized (IlvActivityStartTimeProperty.class) {
		if (instance == null) {
		    instance = new IlvActivityStartTimeProperty();
		}
	    }
	}
	return instance;
    }

    @Override
    public Date getValue(Object node) {
	IlvActivityPropertyDebug.checkActivity(node);
	return ((IlvActivity)node).getStartTime();
    }

    @Override
    public void setValue(Object node, Object value) {
	// The value goes through IlvTimeUtil.coerce before reaching setStartTime.
	IlvActivityPropertyDebug.checkActivity(node);
	((IlvActivity)node).setStartTime(IlvTimeUtil.coerce(value));
    }

    @Override
    public Class getEventClass() {
	return ActivityTimeIntervalEvent.class;
    }

    @Override
    public boolean isPropertyChangedEvent(EventObject change) {
	if (!(change instanceof ActivityTimeIntervalEvent))
	    return false;
	ActivityTimeIntervalEvent tiEvent = (ActivityTimeIntervalEvent)change;
	// For example, an event that changes only the end keeps the same start, so it returns false.
	return tiEvent.isChangedEvent() && 
	    !tiEvent.getNewTimeInterval().getStart().equals
	    (tiEvent.getOldTimeInterval().getStart());
    }

    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes){
        // The refreshed row is the event source, the activity whose interval changed.
        if (isPropertyChangedEvent(changes))
            return Collections.singletonList
                ((IlvHierarchyNode)changes.getSource()).iterator();
        return IlvCollections.<IlvHierarchyNode>emptyIterator();
    }
}
