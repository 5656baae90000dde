package ilog.views.gantt.event;

import ilog.views.gantt.IlvTimeScrollable;

import java.util.Date;
import java.util.EventObject;

/**
 * Tells that a time of a time scrollable (its minimum or maximum visible
 * time) has changed.
 */
public class TimeChangedEvent extends EventObject {

    private final Date time;

    /**
     * Creates the event.
     * @param source The time scrollable whose time changed.
     * @param time The new time.
     */
    public TimeChangedEvent(IlvTimeScrollable source, Date time) {
        super(source);
        this.time = time;
    }

    /**
     * Returns the new time.
     */
    public Date getTime() {
        return time;
    }

    /**
     * Returns the time scrollable whose time changed.
     */
    public IlvTimeScrollable getTimeScrollable() {
        return (IlvTimeScrollable) getSource();
    }
}
