package ilog.views.gantt.event;

/**
 * A {@link VerticalExpansionListener} that is also told when the root row is
 * shown or hidden.
 */
public interface VerticalExpansionListener2 extends VerticalExpansionListener {

    /**
     * Called after the root row was shown or hidden.
     */
    void rootRowVisibilityChanged(RootRowVisibilityChangedEvent event);
}
