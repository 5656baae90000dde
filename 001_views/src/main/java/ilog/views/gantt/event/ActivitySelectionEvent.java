package ilog.views.gantt.event;

import ilog.views.gantt.IlvActivity;

/**
 * Tells that an activity was selected or deselected.
 */
public class ActivitySelectionEvent extends SelectionEvent {

    /**
     * Creates the event.
     * @param activity The activity whose selection changed.
     * @param selected <code>true</code> if the activity is now selected.
     */
    public ActivitySelectionEvent(IlvActivity activity, boolean selected) {
        super(activity, selected);
    }
}
