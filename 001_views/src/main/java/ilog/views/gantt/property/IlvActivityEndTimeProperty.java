/*
 * Exposes an activity's end time as a shared time property. It reports a change only when an
 * activity's time interval event actually moves the end, so a row is refreshed only for end
 * changes.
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

public class IlvActivityEndTimeProperty
    implements IlvTimeProperty
{
    private static IlvActivityEndTimeProperty instance;

    /**
     * Lazily creates the single shared instance, with the second null check done while holding the
     * class lock.
     */
    public static IlvActivityEndTimeProperty getInstance() {
	if (instance == null) {
	    synchronized (IlvActivityEndTimeProperty.class) {
		if (instance == null) {
		    instance = new IlvActivityEndTimeProperty();
		}
	    }
	}
	return instance;
    }

    @Override
    public Date getValue(Object node) {
	IlvActivityPropertyDebug.checkActivity(node);
	return ((IlvActivity)node).getEndTime();
    }

    @Override
    public void setValue(Object node, Object value) {
	// IlvTimeUtil.coerce converts the incoming object into the value passed to setEndTime.
	IlvActivityPropertyDebug.checkActivity(node);
	((IlvActivity)node).setEndTime(IlvTimeUtil.coerce(value));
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
	// For example, an event that moves only the start leaves the end equal, so it returns false.
	return tiEvent.isChangedEvent() && 
	    !tiEvent.getNewTimeInterval().getEnd().equals
	    (tiEvent.getOldTimeInterval().getEnd());
    }

    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes){
        if (isPropertyChangedEvent(changes))
            return Collections.singletonList
                ((IlvHierarchyNode)changes.getSource()).iterator();
        return IlvCollections.<IlvHierarchyNode>emptyIterator();
    }
}
