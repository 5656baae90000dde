package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

/**
 * Event fired when the root row is shown or hidden.
 */
public class RootRowVisibilityChangedEvent extends RowEvent {
    private final boolean newRootVisible;

    /**
     * Creates the event.
     * @param source the configuration
     * @param newRootVisible whether the root row is now shown
     */
    public RootRowVisibilityChangedEvent(IlvGanttConfiguration source, boolean newRootVisible) {
        super(source);
        this.newRootVisible = newRootVisible;
    }

    /** @return whether the root row is now shown */
    public boolean getNewRootVisible() {
        return newRootVisible;
    }

    /** @return the root row of the configuration */
    public IlvHierarchyNode getRootRow() {
        return getGanttConfiguration().getRootRow();
    }
}
