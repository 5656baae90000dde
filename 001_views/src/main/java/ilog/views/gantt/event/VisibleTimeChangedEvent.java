package ilog.views.gantt.event;

import ilog.views.gantt.IlvTimeScrollable;

import java.util.Date;

/**
 * Tells that the start of the visible interval of a time scrollable has
 * changed. An adjusting event is followed by more changes, for example the
 * duration change of the same interval change or more moves of a scroll
 * bar being dragged.
 */
public class VisibleTimeChangedEvent extends TimeChangedEvent {

    private final boolean adjusting;

    /**
     * Creates the event.
     * @param source The time scrollable.
     * @param time The new start of the visible interval.
     * @param adjusting Whether more changes follow.
     */
    public VisibleTimeChangedEvent(IlvTimeScrollable source, Date time, boolean adjusting) {
        super(source, time);
        this.adjusting = adjusting;
    }

    /**
     * Returns whether more changes follow this one.
     */
    public boolean isAdjusting() {
        return adjusting;
    }
}
