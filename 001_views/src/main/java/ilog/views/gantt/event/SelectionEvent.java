package ilog.views.gantt.event;

import java.util.EventObject;

/**
 * Tells that an item (a row, an activity, a reservation or a constraint),
 * the source of the event, was selected or deselected.
 */
public class SelectionEvent extends EventObject {

    private final boolean selected;
    private boolean adjusting;

    /**
     * Creates the event.
     * @param source The item whose selection changed.
     * @param selected <code>true</code> if the item is now selected.
     */
    public SelectionEvent(Object source, boolean selected) {
        super(source);
        this.selected = selected;
    }

    /**
     * Tells whether the item is now selected.
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Tells whether this event is one of a series of changes that is not over.
     */
    public boolean isAdjusting() {
        return adjusting;
    }

    /**
     * Sets whether this event is one of a series of changes that is not over.
     */
    public void setAdjusting(boolean adjusting) {
        this.adjusting = adjusting;
    }
}
