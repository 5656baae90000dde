package ilog.views.gantt.event;

import ilog.views.gantt.IlvVerticalScrollable;

import java.util.EventObject;

/**
 * Tells that the vertical position, extent or maximum position of a
 * vertical scrollable has changed; the value is the new one.
 */
public class VerticalScrollEvent extends EventObject {

    private final int value;

    /**
     * Creates the event.
     * @param source The vertical scrollable.
     * @param value The new value.
     */
    public VerticalScrollEvent(IlvVerticalScrollable source, int value) {
        super(source);
        this.value = value;
    }

    /**
     * Returns the new value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Returns the vertical scrollable that changed.
     */
    public IlvVerticalScrollable getVerticalScrollable() {
        return (IlvVerticalScrollable) getSource();
    }
}
