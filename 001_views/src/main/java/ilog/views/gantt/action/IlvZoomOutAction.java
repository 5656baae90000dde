package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action zooms out on an {@link IlvTimeScrollable}.
 */
public class IlvZoomOutAction extends IlvAction {

    private static final String iconName = "zoomout.gif";

    private IlvTimeScrollable scrollable;
    private double zoomFactor = Math.sqrt(2.0);
    private TimeScrollListener listener;

    /**
     * Constructor for the action.
     * 
     * @param scrollable
     *            the time scrollable on which the action zooms
     * @param text
     *            the action text (used for the menu item and tool tip)
     * @param accelerator
     *            the accelerator (for the menu item)
     * @param description
     *            the short description (limited to one line for the status bar)
     * @param longDescription
     *            the long description (used for the balloon help)
     */
    public IlvZoomOutAction(IlvTimeScrollable scrollable, String text,
            KeyStroke accelerator, String description, String longDescription) {
        this(scrollable, text, null, accelerator, description, longDescription);
    }

    /**
     * Constructor for the action.
     * 
     * @param scrollable
     *            the time scrollable on which the action zooms
     * @param text
     *            the action text (used for the menu item and tool tip)
     * @param icon
     *            the icon of the action
     * @param accelerator
     *            the accelerator (for the menu item)
     * @param description
     *            the short description (used for the status bar)
     * @param longDescription
     *            the long description (used for the balloon help)
     */
    public IlvZoomOutAction(IlvTimeScrollable scrollable, String text,
            Icon icon, KeyStroke accelerator, String description,
            String longDescription) {
        super(text, icon, accelerator, description, longDescription);
        if (getIcon() == null)
            setIcon(getClass(), iconName);
        this.scrollable = scrollable;
        listener = new TimeScrollListener2() {
            public void visibleDurationChanged(VisibleDurationChangedEvent evt) {
                updateEnabled();
            }

            public void visibleTimeChanged(VisibleTimeChangedEvent evt) {
            }

            public void minVisibleTimeChanged(TimeChangedEvent evt) {
            }

            public void maxVisibleTimeChanged(TimeChangedEvent evt) {
            }

            public void minVisibleDurationChanged(
                    VisibleDurationChangedEvent evt) {
            }

        };

        this.scrollable.addTimeScrollListener(listener);
        updateEnabled();
    }

    /**
     * Returns the zoom factor for the action. The default zoom factor is
     * sqrt(2).
     * 
     * @return the zoom factor
     */
    public double getZoomFactor() {
        return zoomFactor;
    }

    /**
     * Sets the zoom factor by which it scales the time interval.
     * 
     * @param zoomFactor
     *            the new zoom factor
     */
    public void setZoomFactor(double zoomFactor) {
        this.zoomFactor = zoomFactor;
    }

    private void updateEnabled() {
        Date start = scrollable.getVisibleTime();
        IlvDuration duration = scrollable.getVisibleDuration();
        IlvDuration maxDuration = new IlvDuration(duration.getMillis() + 1);
        IlvTimeInterval interval = IlvTimeScrollUtil.trimInterval(scrollable,
                start, maxDuration);
        setEnabled(!start.equals(interval.getStart())
                || !duration.equals(interval.getDuration()));
    }

    /**
     * Implements the Swing ActionListener interface.
     */
    public void actionPerformed(ActionEvent e) {
        perform();
    }

    /**
     * @see IlvAction#perform()
     */
    public void perform() {
        if (!isEnabled())
            return;
        long floatDuration = scrollable.getVisibleDuration().getMillis();
        long newStart = scrollable.getVisibleTime().getTime();
        long newDuration = (long) Math.floor(floatDuration * zoomFactor);
        newStart += (floatDuration - newDuration) / 2;

        IlvTimeInterval interval = IlvTimeScrollUtil.trimInterval(scrollable,
                new Date(newStart), new IlvDuration(newDuration));
        scrollable.setVisibleInterval(interval.getStart(), interval.getDuration());
    }

    /**
     * Removes the action from the time scrollable it is attached to.
     */
    public void removeFromTimeScrollable() {
        scrollable.removeTimeScrollListener(listener);
    }

}
