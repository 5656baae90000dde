package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.VerticalExpansionListener2;

/**
 * A component that displays the rows of a configuration and follows their
 * changes: the configuration passes it every row event.
 */
public interface IlvVerticalExpandable extends VerticalExpansionListener2 {

    /**
     * Called by the configuration when this component is added to it, and with
     * <code>null</code> when it is removed.
     * @param configuration The configuration, or <code>null</code>.
     */
    void setExpandableGanttConfigurationImpl(IlvGanttConfiguration configuration);

    /**
     * Called before and after the Gantt model of the configuration changes.
     */
    void ganttModelChanged(GanttModelChangedEvent event);

    /**
     * Called when the row heights must be computed again.
     */
    void validateRowHeights();
}
