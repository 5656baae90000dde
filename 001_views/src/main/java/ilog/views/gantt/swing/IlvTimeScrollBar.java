/*
 * Maps a 0 to 1000 scroll bar model onto a visible time window and reports moves of that window to
 * time scroll listeners. With both min and max visible times set, the value runs linearly over
 * that span and the knob extent is the visible duration's share of it; otherwise the knob rests at
 * 400 with extent 200, and each 200 units of offset from 400 equals one visible duration. Every
 * setter goes through applyVisibleInterval, which trims the interval, stores start and duration,
 * and rewrites the model. The model's change listener turns each change back into a time, using
 * the adjusting and suppressChange flags to tell drags, drag ends and self-caused resets apart.
 */
package ilog.views.gantt.swing;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleTimeChangedEvent;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A Swing implementation of the {@link IlvTimeScrollable} interface
 * that displays a time scroll bar. The scrollbar can be oriented vertical or
 * horizontal, but	a vertical time scrollbar does not make much sense.
 */
public class IlvTimeScrollBar
    extends JScrollBar
    implements IlvTimeScrollable
{
    /**
     * Start of the visible window; user scrolling updates it only on a change that is not
     * adjusting, so during a drag it stays at the drag's starting time.
     */
    private Date visibleTime = IlvTimeScrollUtil.DEFAULT_TIME;
    private IlvDuration visibleDuration = IlvTimeScrollUtil.DEFAULT_DURATION;
    private Date minVisibleTime;
    private Date maxVisibleTime;
    /**
     * Stored here and returned by getMinVisibleDuration; changing it re-applies the current
     * interval.
     */
    private IlvDuration minVisibleDuration = DEFAULT_MINIMUM_DURATION;

    /**
     * True once an adjusting change has been reported, so the following non-adjusting change does
     * not fire a second event for the same drag.
     */
    private transient boolean adjusting;
    /**
     * Set just before the model is reset to 400/200 in unbounded mode, so the listener call that
     * reset causes is swallowed.
     */
    private transient boolean suppressChange;
    
    /**
     * Construct a new time scroll bar.
     * The orientation is by default to horizontal.
     */
    public IlvTimeScrollBar() {
        // Knob centred at 400 with extent 200, leaving two window widths of travel on each side in
        // unbounded mode.
        super(HORIZONTAL, 400, 200, 0, 1000);
        getModel().addChangeListener(new ChangeListener() {
           public void stateChanged(ChangeEvent e) {
               Date nvt = computeVisibleTime();
               // While dragging, listeners see each intermediate time, but visibleTime is left
               // alone so offsets keep measuring from the drag start.
               if (getValueIsAdjusting()) {
                   adjusting = true;
                   fireVisibleTimeChanged(nvt); // report changes during DND.
               } else if (!suppressChange) {
                   if (!adjusting) {
                       fireVisibleTimeChanged(nvt);
                   }
                   adjusting = false;
                   visibleTime = nvt;
                   // Unbounded: recentre the knob so the next scroll measures its offset from the
                   // new visibleTime.
                   if (maxVisibleTime == null || minVisibleTime == null) {
                       suppressChange = true;
                       updateScrollValues();
                   }
               } else {  // change caused by updateScrollValues above.
                   suppressChange = false;
               }
           } 
        });
    }

    public void setBounds(int x, int y, int w, int h) {
        int oldWidth = getWidth();
        super.setBounds(x, y, w, h);
        // Skipped on the first layout (old width 0) and in unbounded mode.
        if (oldWidth != 0 && w != oldWidth
            && minVisibleTime != null && maxVisibleTime != null) {
            widthChanged(oldWidth, w);
        }
    }

    /**
     * This method is called if a fixed min and max visible time are set 
     * and the width of this scroll bar has changed.
     * <p> 
     * The default implementation of this method will always adjust the 
     * duration so that the ratio between visible duration and total duration 
     * stays the same.
     * @param oldWidth the old width of the view
     * @param newWidth the new width of the view
     */
    protected void widthChanged(int oldWidth, int newWidth) {
        if (oldWidth != 0 && newWidth != oldWidth) {
            long ow = getVisibleDuration().getMillis();
            // Keeps time per pixel constant: a 2 hour window with width going from 200 to 300
            // becomes 3 hours (7200000*300/200 = 10800000 ms).
            long nw = ow*newWidth / oldWidth;
            setVisibleDuration(new IlvDuration(nw));
        }
    }

    // return time associated with 1000 unit display.
    private Date computeVisibleTime() {
        Date nvt;
        // Bounded: value 250 over a 10 day span gives a start 2.5 days after the minimum time.
        if (minVisibleTime != null && maxVisibleTime != null) {
            long span = IlvTimeUtil.subtract(maxVisibleTime,
                                             minVisibleTime).getMillis();
            nvt = IlvTimeUtil.add(minVisibleTime,
                                  new IlvDuration((span*getValue())/1000L));
        } else {
            // Unbounded: value 450 with a 1 hour window gives 50*3600000/200 = 900000 ms, so the
            // start moves 15 minutes later.
            long val =  getValue() - 400;
            nvt
                = IlvTimeUtil.add(visibleTime,
                                  new IlvDuration((val*visibleDuration.getMillis())
                                                  /200L));
        }
        // The candidate start is trimmed against the current duration, and only the trimmed start
        // is returned.
        return IlvTimeScrollUtil.trimInterval(this, nvt, getVisibleDuration()).getStart();
    }

    private void updateScrollValues() {
        if (minVisibleTime != null && maxVisibleTime != null) {
            long span = IlvTimeUtil.subtract(maxVisibleTime,
                                             minVisibleTime).getMillis();
            // Example: a 10 day span, visibleTime 2 days after min and a 1 day duration give value
            // 200 and extent 100, so unit increment 10 and block increment 50. A zero span gives
            // value 0 and the full extent 1000.
            long val = span == 0 ? 0 : 1000L *IlvTimeUtil.subtract(visibleTime, minVisibleTime).getMillis()/span;
            long ext = span == 0 ? 1000 : (1000L*visibleDuration.getMillis())/span;
            setValues((int)val, (int)ext,
                      0, 1000);
            setUnitIncrement(Math.max(1, (int)ext/10));
            // The floors of 1 and 5 keep the arrows and track clicks moving even when the extent
            // is tiny.
            setBlockIncrement(Math.max(5, (int) ext/2));
        } else {
            setValues(400, 200,
			              0, 1000);
            // With 200 units per visible duration, a unit step is one twentieth of a window and a
            // block step is half a window.
            setUnitIncrement(10);
            setBlockIncrement(100);
        }
    }

    private void applyVisibleInterval(Date vt, IlvDuration dur) {
        // Trimming can change the duration as well as the start, so both are taken from the
        // result.
        IlvTimeInterval interval = IlvTimeScrollUtil.trimInterval(this, vt, dur);
        visibleTime = interval.getStart();
        visibleDuration = interval.getDuration();
        updateScrollValues();
    }

    /**
     * @inheritDoc
     */
    public Date getMinVisibleTime() {
        return minVisibleTime;
    }

    /**
     * @inheritDoc
     */
    public void setMinVisibleTime(Date time) {
        if (time == null) {
            minVisibleTime = null;
        } else {
            // Equal min and max are accepted; only a minimum after the maximum is rejected. A null
            // value returns the bar to unbounded mode.
            if (maxVisibleTime != null && time.after(maxVisibleTime)) {
                throw new IllegalArgumentException("The minimum time must be before the maximum time.");
            }
            minVisibleTime = time;
        }
        // Re-applies the current window so trimming and the model reflect the new bound.
        applyVisibleInterval(visibleTime, visibleDuration);
    }

    /**
     * @inheritDoc
     */
    public Date getMaxVisibleTime() {
        return maxVisibleTime;
    }

    /**
     * @inheritDoc
     */
    public void setMaxVisibleTime(Date time) {
        if (time == null) {
            maxVisibleTime = null;
        } else {
            if (minVisibleTime != null && minVisibleTime.after(time)) {
                throw new IllegalArgumentException("The maximum time must be after the minimum time.");
            }
            maxVisibleTime = time;
        }
        applyVisibleInterval(visibleTime, visibleDuration);
    }

    /**
     * @inheritDoc
     */
    public IlvDuration getMinVisibleDuration() {
        return minVisibleDuration;
    }

    /**
     * @inheritDoc
     */
    public void setMinVisibleDuration(IlvDuration minDur) {
        if (minDur == null) {
            throw new IllegalArgumentException("Duration must not be null");
        }
        this.minVisibleDuration = minDur;
        applyVisibleInterval(visibleTime, visibleDuration);
    }

    /**
     * @inheritDoc
     */
    public Date getVisibleTime() {
        return visibleTime;
    }

    /**
     * @inheritDoc
     */
    public void setVisibleTime(Date value) {
        if (value == null) {
            throw new IllegalArgumentException("visible time cannot be null");
        }
        // An equal value returns early without touching the model or firing anything.
        if (value.equals(visibleTime)) {
            return;
        }
        applyVisibleInterval(value, visibleDuration);
    }

    /**
     * @inheritDoc
     */
    public IlvDuration getVisibleDuration() {
        return visibleDuration;
    }

    /**
     * @inheritDoc
     */
    public void setVisibleDuration(IlvDuration value) {
        if (value == null) {
            throw new IllegalArgumentException("visible duration cannot be null");
        }
        if (value.equals(visibleDuration)) {
            return;
        }
        applyVisibleInterval(visibleTime, value);
    }

    /**
     * @inheritDoc
     */
    public IlvTimeInterval getVisibleInterval() {
        // Builds a new interval from the stored fields on each call.
        return new IlvTimeInterval(visibleTime, visibleDuration);
    }

    /**
     * @inheritDoc
     */
    public void setVisibleInterval(Date vt, IlvDuration dur) {
        if (vt == null || dur == null) {
            throw new IllegalArgumentException("visible time or duration cannot be null");
        }
        applyVisibleInterval(vt, dur);
    }
    
    /**
     * @inheritDoc
     */
    public void addTimeScrollListener(TimeScrollListener l) {
        listenerList.add(TimeScrollListener.class, l);
    }

    /**
     * @inheritDoc
     */
    public void removeTimeScrollListener(TimeScrollListener l) {
        listenerList.remove(TimeScrollListener.class, l);
    }

    /**
     * Notifies the registered time scroll listeners that the visible time
     * has changed.
     * @param newVisibleTime the new visible time
     */
    protected void fireVisibleTimeChanged(Date newVisibleTime) {
        VisibleTimeChangedEvent evt
            = new VisibleTimeChangedEvent(this, newVisibleTime, false);
        Object[] listeners = listenerList.getListenerList();
        // The listener list holds class and listener pairs, walked from the end, so the most
        // recently added listener is called first.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TimeScrollListener.class) {
                ((TimeScrollListener)listeners[i+1]).visibleTimeChanged(evt);
            }
        }
    }

    private void readObject(ObjectInputStream in)
        throws IOException, ClassNotFoundException
    {
        // The transient flags come back as false after deserialization, so no drag state survives
        // a round trip.
        in.defaultReadObject();
        adjusting = false;
        suppressChange = false;
    }

}
