package ilog.views.gantt.event;

/**
 * A time scroll listener that is also told when the minimum visible
 * duration changes.
 */
public interface TimeScrollListener2 extends TimeScrollListener {

    /**
     * Called when the minimum visible duration has changed.
     * @param event The event.
     */
    void minVisibleDurationChanged(VisibleDurationChangedEvent event);
}
