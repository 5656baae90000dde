package ilog.views.gantt.event;

import java.util.EventListener;

/**
 * Listens to the changes of the visible interval of a time scrollable and
 * of its limits.
 */
public interface TimeScrollListener extends EventListener {

    /**
     * Called when the start of the visible interval has changed.
     * @param event The event.
     */
    void visibleTimeChanged(VisibleTimeChangedEvent event);

    /**
     * Called when the duration of the visible interval has changed.
     * @param event The event.
     */
    void visibleDurationChanged(VisibleDurationChangedEvent event);

    /**
     * Called when the minimum visible time has changed.
     * @param event The event.
     */
    void minVisibleTimeChanged(TimeChangedEvent event);

    /**
     * Called when the maximum visible time has changed.
     * @param event The event.
     */
    void maxVisibleTimeChanged(TimeChangedEvent event);
}
