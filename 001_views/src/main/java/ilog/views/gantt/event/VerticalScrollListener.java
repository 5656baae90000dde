package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listens to the changes of the vertical position, extent and maximum
 * position of a vertical scrollable.
 */
public interface VerticalScrollListener extends EventListener {

    /**
     * Called when the vertical position has changed.
     * @param event The event, whose value is the new position.
     */
    void verticalPositionChanged(VerticalScrollEvent event);

    /**
     * Called when the vertical extent has changed.
     * @param event The event, whose value is the new extent.
     */
    void verticalExtentChanged(VerticalScrollEvent event);

    /**
     * Called when the maximum vertical position has changed.
     * @param event The event, whose value is the new maximum position.
     */
    void maxVerticalPositionChanged(VerticalScrollEvent event);
}
