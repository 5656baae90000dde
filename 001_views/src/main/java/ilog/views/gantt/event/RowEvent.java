package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;

import java.util.EventObject;

/**
 * Base of the row events fired by a configuration.
 */
public abstract class RowEvent extends EventObject {

    /**
     * Creates a row event.
     * @param source the configuration
     */
    protected RowEvent(IlvGanttConfiguration source) {
        super(source);
    }

    /**
     * Returns the configuration that fired the event.
     * @return the configuration
     */
    public IlvGanttConfiguration getGanttConfiguration() {
        return (IlvGanttConfiguration) getSource();
    }

    /**
     * Returns the Gantt model of the configuration.
     * @return the model, or null
     */
    public IlvGanttModel getGanttModel() {
        return getGanttConfiguration().getGanttModel();
    }
}
