package ilog.views.gantt.event;

/**
 * A {@link VerticalExpansionListener} that is also told when the root row is
 * shown or hidden.
 */
public interface VerticalExpansionListener2 extends VerticalExpansionListener {

    /**
     * The root row was shown or hidden.
     * @param event the event
     */
    void rootRowVisibilityChanged(RootRowVisibilityChangedEvent event);
}
