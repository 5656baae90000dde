package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollListener;

/**
 * An object that shows a vertical range, from a position and of an extent,
 * of a content whose height is the maximum position. Vertical scroll
 * controllers keep several such objects on one position and extent.
 */
public interface IlvVerticalScrollable {

    /**
     * Returns the maximum position, the height of the whole content.
     */
    int getMaxVerticalPosition();

    /**
     * Sets the maximum position.
     * @param position The new maximum position.
     */
    void setMaxVerticalPosition(int position);

    /**
     * Returns the position of the top of the visible range.
     */
    int getVerticalPosition();

    /**
     * Sets the position of the top of the visible range.
     * @param position The new position.
     */
    void setVerticalPosition(int position);

    /**
     * Returns the height of the visible range.
     */
    int getVerticalExtent();

    /**
     * Sets the height of the visible range.
     * @param extent The new extent.
     */
    void setVerticalExtent(int extent);

    /**
     * Adds a listener notified when the position, the extent or the maximum
     * position changes.
     * @param listener The listener.
     */
    void addVerticalScrollListener(VerticalScrollListener listener);

    /**
     * Removes a vertical scroll listener.
     * @param listener The listener.
     */
    void removeVerticalScrollListener(VerticalScrollListener listener);
}
