package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.util.event.IlvPropertyEvent;

/**
 * This event is fired when a property on an activity is changed. The source
 * object of this event is an {@link IlvActivity}.
 */

public class ActivityPropertyEvent
        extends IlvPropertyEvent
        implements ActivityEvent {

    /**
     * Creates an activity property event.
     * 
     * @param source
     *            the activity whose property has changed
     * @param oldValue
     *            the old value of the property
     * @param newValue
     *            the new value of the property
     * @param adjusting
     *            whether this event is adjusting or not
     */
    public ActivityPropertyEvent(IlvActivity source, Object oldValue,
            Object newValue, boolean adjusting) {
        super(source, oldValue, newValue, adjusting);
    }

    /**
     * Returns the activity that was changed.
     * 
     * @return the activity that was changed
     */
    public IlvActivity getActivity() {
        return (IlvActivity) getSource();
    }

}
