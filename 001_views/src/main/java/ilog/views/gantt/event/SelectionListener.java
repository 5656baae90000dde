package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * A listener of the selection of rows and of the items drawn in a Gantt sheet.
 */
public interface SelectionListener extends EventListener {

    /**
     * Called when an item was selected or deselected.
     */
    void selectionChanged(SelectionEvent event);
}
