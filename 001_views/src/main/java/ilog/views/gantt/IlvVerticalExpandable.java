package ilog.views.gantt;

import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.VerticalExpansionListener2;

/**
 * A component that shows the rows of an {@link IlvGanttConfiguration} and
 * follows their expansion, insertion, removal, move and height changes.
 * The configuration registers it with {@code addVerticalExpandable} and hands
 * itself over through {@link #setExpandableGanttConfigurationImpl}.
 */
public interface IlvVerticalExpandable extends VerticalExpansionListener2, GanttModelListener {

    /**
     * Attaches this component to a configuration, or detaches it when
     * <code>configuration</code> is null.
     * @param configuration the configuration, or null
     */
    void setExpandableGanttConfigurationImpl(IlvGanttConfiguration configuration);

    /**
     * Called when the row heights of the configuration must be read again.
     */
    void validateRowHeights();
}
