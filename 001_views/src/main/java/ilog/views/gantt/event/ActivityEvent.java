package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * An event about an activity of a Gantt model.
 */
public interface ActivityEvent {

    /**
     * Returns the activity concerned by the event.
     */
    IlvActivity getActivity();
}
