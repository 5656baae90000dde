package ilog.views.gantt.event;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeScrollable;

import java.util.EventObject;

/**
 * Tells that the duration of the visible interval, or the minimum visible
 * duration, of a time scrollable has changed.
 */
public class VisibleDurationChangedEvent extends EventObject {

    private final IlvDuration duration;
    private final boolean viewResized;

    /**
     * Creates the event.
     * @param source The time scrollable.
     * @param duration The new duration.
     */
    public VisibleDurationChangedEvent(IlvTimeScrollable source, IlvDuration duration) {
        this(source, duration, false);
    }

    /**
     * Creates the event.
     * @param source The time scrollable.
     * @param duration The new duration.
     * @param viewResized Whether the duration changed because the view was
     *        resized while keeping its zoom factor.
     */
    public VisibleDurationChangedEvent(IlvTimeScrollable source, IlvDuration duration,
                                       boolean viewResized) {
        super(source);
        this.duration = duration;
        this.viewResized = viewResized;
    }

    /**
     * Returns the new duration.
     */
    public IlvDuration getDuration() {
        return duration;
    }

    /**
     * Returns whether the duration changed because the view was resized.
     */
    public boolean isViewResized() {
        return viewResized;
    }

    /**
     * Returns the time scrollable whose duration changed.
     */
    public IlvTimeScrollable getTimeScrollable() {
        return (IlvTimeScrollable) getSource();
    }
}
