package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * Tells that the root row was shown or hidden.
 */
public class RootRowVisibilityChangedEvent extends EventObject {

    private final boolean newRootVisible;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param newRootVisible <code>true</code> if the root row is now shown.
     */
    public RootRowVisibilityChangedEvent(IlvGanttConfiguration source, boolean newRootVisible) {
        super(source);
        this.newRootVisible = newRootVisible;
    }

    /**
     * Tells whether the root row is now shown.
     */
    public boolean getNewRootVisible() {
        return newRootVisible;
    }

    /**
     * Returns the root row of the configuration.
     */
    public IlvHierarchyNode getRootRow() {
        return ((IlvGanttConfiguration) getSource()).getRootRow();
    }
}
