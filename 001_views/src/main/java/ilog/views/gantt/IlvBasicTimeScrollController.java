/*
 * Keeps a set of child IlvTimeScrollable objects on one shared visible interval and shared limits.
 * A change made on the controller, or reported by any child, is stored through the inherited
 * support class, pushed to every other child and then announced to the controller's own listeners.
 * The inherited setters validate and trim the values, then call the update hooks overridden here,
 * which do the pushing and firing. The source field names the child a change came from so that it
 * is not sent back to that child. The propagating flag is cleared while children are being
 * written, so ScrollableListener, the only path from children back to the controller, ignores the
 * events they fire in return.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 时间滚动控制器：让所有已添加的 {@link IlvTimeScrollable} 对象共享同一个可见间隔，
 * 并把任一对象上的变化传播到其余对象。
 */
public class IlvBasicTimeScrollController extends IlvBasicTimeScrollSupport
        implements IlvTimeScrollable
{
    /**
     * Logger name used by every trace call in this class; messages are logged at FINER and FINEST
     * only.
     */
    private static final String className =
            IlvBasicTimeScrollController.class.getName();

    /**
     * Children kept in sync, in insertion order; null whenever there are none, which is what every
     * update loop tests before pushing.
     */
    private List<IlvTimeScrollable> scrollables;
    /**
     * One listener instance shared by all children, created on the first add and dropped together
     * with the list when the last child is removed.
     */
    private TimeScrollListener scrollableListener;
    /**
     * Cleared while the controller itself writes to children; ScrollableListener drops every child
     * event received while it is false, which stops a change from bouncing back into the
     * controller.
     */
    private boolean propagating = true;

    /**
     * Outside listeners, created lazily by the first addTimeScrollListener call.
     */
    private IlvEventListenerCollection<TimeScrollListener> listeners;

    /**
     * Reported as the event source instead of this controller when set; see getOwner.
     */
    private IlvTimeScrollable owner;

    /**
     * Child whose event started the current update, skipped by the push loops; null for changes
     * made directly on the controller. The ...From methods set it for the length of one inherited
     * setter call.
     */
    private transient IlvTimeScrollable source;
    /**
     * True only while a duration reported with isViewResized is applied; it stops that duration
     * from reaching the children and is carried on the fired duration event.
     */
    private transient boolean adjusting;

    /**
     * 创建{@link IlvBasicTimeScrollController}对象。
     */
    public IlvBasicTimeScrollController() {
    }

    /**
     * 复制{@link IlvBasicTimeScrollController}对象。
     * @param other 复制的源对象
     */
    IlvBasicTimeScrollController(IlvBasicTimeScrollController other) {
        // Copies the visible interval and its limits; children and listeners are not copied, so
        // the copy starts with none.
        super(other);
        setOwner(other.getOwner());
    }

    /**
     * Runs from the inherited setMinVisibleTime after validation and before the interval is
     * re-trimmed; it stores the value, writes it to each child except the originating one, and
     * then notifies listeners.
     */
    @Override
    void updateMinTime(Date value) {
        super.updateMinTime(value);
        if (scrollables != null) {
            // With propagating false, the events each child fires while taking the new minimum are
            // ignored by ScrollableListener instead of re-entering setMinVisibleTimeFrom.
            setPropagating(false);

            try {
                for (IlvTimeScrollable s : scrollables) {
                    if (s != source) {
                        s.setMinVisibleTime(value);
                    }
                }
            } finally {
                // Restored in finally so a child that throws does not leave the controller
                // ignoring all later child events.
                setPropagating(true);
            }
        }
        // Listeners are notified whether or not there are children.
        fireMinVisibleTimeChanged();
    }

    /**
     * Shared entry for external calls (source null) and child events; source stays set while the
     * inherited setter stores the value and re-trims the interval, so any interval update that
     * follows also skips that child.
     */
    void setMinVisibleTimeFrom(Date value, IlvTimeScrollable source) {
        Logger.getLogger(className).log(Level.FINER,
                                       "setMin: {0}  src= {1}",
                                       new Object[] { value, source }
        );
        this.source = source;
        super.setMinVisibleTime(value);
        this.source = null;
    }

    /**
     * 设置此间隔及其子对象的最小日期。
     * @param value 新的最小日期
     * @exception IllegalArgumentException 如果{@code value} 晚于最大日期
     */
    @Override
    public void setMinVisibleTime(Date value) {
        setMinVisibleTimeFrom(value, null);
    }

    /**
     * Same store, push and fire order as updateMinTime, for the maximum visible time.
     */
    @Override
    void updateMaxTime(Date value) {
        super.updateMaxTime(value);
        if (scrollables != null) {
            setPropagating(false);

            try {
                for (IlvTimeScrollable s : scrollables) {
                    if (s != source) {
                        s.setMaxVisibleTime(value);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireMaxVisibleTimeChanged();
    }

    void setMaxVisibleTimeFrom(Date value, IlvTimeScrollable source) {
        Logger.getLogger(className).log(Level.FINER,
                                        "setMax: {0}  src = {1}",
                                        new Object[] { value, source }
        );
        this.source = source;
        super.setMaxVisibleTime(value);
        this.source = null;
    }

    /**
     * 设置此间隔及其子对象的最大日期。
     * @param value 新的最大日期
     * @exception IllegalArgumentException 如果{@code value} 早于最小日期
     */
    @Override
    public void setMaxVisibleTime(Date value) {
        setMaxVisibleTimeFrom(value, null);
    }

    /**
     * Same store, push and fire order, for the minimum visible duration.
     */
    @Override
    void updateMinDuration(IlvDuration value) {
        super.updateMinDuration(value);
        if (scrollables != null) {
            setPropagating(false);

            try {
                for (IlvTimeScrollable s : scrollables) {
                    if (s != source) {
                        s.setMinVisibleDuration(value);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireMinVisibleDurationChanged();
    }

    void setMinVisibleDurationFrom(IlvDuration value, IlvTimeScrollable source) {
        Logger.getLogger(className).log(Level.FINER,
                                        "setMax: {0}  src = {1}",
                                        new Object[] { value, source }
        );
        this.source = source;
        super.setMinVisibleDuration(value);
        this.source = null;
    }

    /**
     * 设置此间隔及其子对象的最小可见持续时间。
     * @param value 新的最小可见持续时间
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    @Override
    public void setMinVisibleDuration(IlvDuration value) {
        setMinVisibleDurationFrom(value, null);
    }

    /**
     * Reached when, after trimming, only the start moved; each other child gets setVisibleTime,
     * and listeners get a start event marked not adjusting, so a listening controller applies it
     * at once.
     */
    @Override
    void updateStartTime(Date value) {
        super.updateStartTime(value);
        if (scrollables != null) {
            setPropagating(false);

            try {
                for (IlvTimeScrollable s : scrollables) {
                    if (s != source) {
                        s.setVisibleTime(value);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }

        fireVisibleTimeChanged(false);
    }

    void setVisibleTimeFrom(Date value, IlvTimeScrollable source) {
        Logger
                .getLogger(className)
                .log(Level.FINER,
                     "setTime: {0}  src= {1}",
                     new Object[] { value, source }
                );
        this.source = source;
        super.setVisibleTime(value);
        this.source = null;
        Logger.getLogger(className).log(Level.FINEST,
                                        "setTime: done, src= {0}",
                                        source
        );
    }

    /**
     * 设置当前可见时间段的起始点，并传播到其子对象。
     * @param value 可见时间的新起始点
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    @Override
    public void setVisibleTime(Date value) {
        setVisibleTimeFrom(value, null);
    }

    /**
     * Read by updateDuration and fireVisibleDurationChanged while setVisibleDurationFrom is
     * running.
     */
    boolean isAdjusting() {
        return adjusting;
    }

    @Override
    void updateDuration(IlvDuration value) {
        super.updateDuration(value);
        // When adjusting, a child's view resize changed only that child's duration; the controller
        // records and announces it but leaves the other children's durations unchanged.
        if (scrollables != null && !isAdjusting()) {
            setPropagating(false);

            try {
                for (IlvTimeScrollable s : scrollables) {
                    if (s != source) {
                        s.setVisibleDuration(value);
                    }
                }
            } finally {
                setPropagating(true);
            }
        }
        fireVisibleDurationChanged();
    }

    /**
     * Source and adjusting are cleared in finally, so an IllegalArgumentException from the
     * inherited setter or a failure in a child does not leave them set for the next change.
     */
    private void setVisibleDurationFrom(IlvDuration value,
                                        IlvTimeScrollable source,
                                        boolean adjusting) {
        Logger.getLogger(className).log(Level.FINER,
                                        "setDuration: {0}  src= {1}",
                                        new Object[] { value, source }
        );
        this.source = source;
        this.adjusting = adjusting;
        try {
            super.setVisibleDuration(value);
        } finally {
            this.source = null;
            this.adjusting = false;
        }
        Logger.getLogger(className).log(Level.FINEST,
                                        "setDuration: done, src= {0}",
                                        source
        );
    }

    /**
     * 设置当前可见时间段及其子对象的持续时间。
     * @param value 可见时间段的新持续时间
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    @Override
    public void setVisibleDuration(IlvDuration value) {
        setVisibleDurationFrom(value, null, false);
    }

    /**
     * Stores start and duration together, then optionally pushes them to children and announces
     * them. Listeners receive a start event marked adjusting followed by a duration event, the
     * same pair that ScrollableListener merges into one interval change.
     */
    void applyIntervalChange(Date start,
                             IlvDuration duration,
                             boolean propagateToSuper,
                             boolean propagateToObservers) {
        super.updateInterval(start, duration);
        if (propagateToSuper) {
            propagateInterval(start, duration, source);
        }
        if (propagateToObservers) {
            fireVisibleTimeChanged(true);
            fireVisibleDurationChanged();
        }
    }

    /**
     * Reached from applyTrimmedInterval when both the trimmed start and the trimmed duration
     * differ from the current ones.
     */
    @Override
    void updateInterval(Date start, IlvDuration duration) {
        applyIntervalChange(start, duration, true, true);
    }

    /**
     * Source is held while the inherited setter trims and applies the interval, so
     * propagateInterval skips the child that reported it.
     */
    void setVisibleIntervalFrom(Date start,
                                IlvDuration duration,
                                IlvTimeScrollable source) {
        Logger.getLogger(className).log(Level.FINER,
                                        "setInterval: time= {0}  duration= {1}",
                                        new Object[] { start, duration }
        );
        Logger.getLogger(className).log(Level.FINER,
                                        "  src= {0}",
                                        source
        );
        this.source = source;
        super.setVisibleInterval(start, duration);
        this.source = null;
    }

    /**
     * 设置可见间隔的起始日期和持续时间。
     * @param start 可见间隔的起始日期
     * @param duration 可见间隔的持续时间
     * @exception IllegalArgumentException 如果{@code start} 或{@code duration} 是{@code null}
     */
    @Override
    public void setVisibleInterval(Date start, IlvDuration duration) {
        setVisibleIntervalFrom(start, duration, null);
    }

    /**
     * 添加滚动侦听器。
     * @param l 要添加的侦听器
     */
    @Override
    public void addTimeScrollListener(TimeScrollListener l) {
        // Removing a listener before any has been added is a no-op.
        if (listeners == null) {
            listeners =
                    ( IlvEventListenerCollection<TimeScrollListener> ) new IlvEventListenerList();
        }
        listeners.addListener(l);
    }

    /**
     * 删除滚动侦听器。
     * @param l 要删除的侦听器
     */
    @Override
    public void removeTimeScrollListener(TimeScrollListener l) {
        if (listeners == null) {
            return;
        }
        listeners.removeListener(l);
    }

    /**
     * 添加要同步滚动的子对象，并将其间隔设置为此控制器当前的间隔。
     * @param o 要添加的滚动对象
     */
    public void addTimeScrollable(IlvTimeScrollable o) {
        // Null and already added children are ignored, so a child is never listened to twice.
        if (o == null || (scrollables != null && scrollables.contains(o))) {
            return;
        }
        // The child takes the controller's limits and then its interval before the listener is
        // attached, so the events it fires while adjusting never reach the controller.
        o.setMinVisibleTime(getMinVisibleTime());
        o.setMaxVisibleTime(getMaxVisibleTime());
        o.setMinVisibleDuration(getMinVisibleDuration());
        o.setVisibleInterval(getVisibleTime(), getVisibleDuration());
        if (scrollables == null) {
            scrollables = new ArrayList<IlvTimeScrollable>();
        }
        scrollables.add(o);
        if (scrollableListener == null) {
            scrollableListener = new ScrollableListener();
        }
        o.addTimeScrollListener(scrollableListener);
    }

    /**
     * 移除通过{@link #addTimeScrollable}添加的子对象。
     * @param o 要删除的滚动对象
     */
    public void removeTimeScrollable(IlvTimeScrollable o) {
        if (o == null || scrollables == null) {
            return;
        }
        // The listener is detached only if the child was actually in the list.
        if (scrollables.remove(o)) {
            o.removeTimeScrollListener(scrollableListener);
        }
        // Emptying the list returns to the no-children state; a later add creates a fresh
        // listener.
        if (scrollables.isEmpty()) {
            scrollables = null;
            scrollableListener = null;
        }
    }

    /**
     * Package-level hook that propagateInterval calls for each child; here it sets start and
     * duration in a single call.
     */
    void applyIntervalTo(IlvTimeScrollable g,
                         Date start,
                         IlvDuration duration) {
        g.setVisibleInterval(start, duration);
    }

    private void propagateInterval(Date start,
                                   IlvDuration duration,
                                   IlvTimeScrollable source) {
        if (scrollables == null) {
            return;
        }
        // Saves the previous flag and restores it afterwards rather than forcing true, leaving the
        // flag exactly as it was before the call.
        boolean old = isPropagating();
        setPropagating(false);
        try {
            for (IlvTimeScrollable scrollable : scrollables) {

                if (scrollable != source) {
                    applyIntervalTo(scrollable, start, duration);
                }
            }
        } finally {
            setPropagating(old);
        }
    }

    /**
     * 返回作为事件源的所有者；未设置时返回{@code this}。
     *
     * @return 此时间滚动器的所有者
     */
    public IlvTimeScrollable getOwner() {
        // Every fired event carries this value as its source; with no owner set, the controller
        // itself is the source.
        return (owner == null) ? this : owner;
    }

    /**
     * 设置此时间滚动器的所有者。
     * @param owner {@code this}的新所有者
     */
    public void setOwner(IlvTimeScrollable owner) {
        this.owner = owner;
    }

    /**
     * 通知所有已注册的监听器时间间隔的最小值已更改。
     */
    protected void fireMinVisibleTimeChanged() {
        // The value is read and logged before the listener check, so the trace appears even when
        // nobody is listening.
        final Date value = getMinVisibleTime();
        Logger.getLogger(className).log(Level.FINER,
                                        "fireMinChanged: {0}",
                                        value
        );
        if (listeners == null) {
            return;
        }
        TimeChangedEvent e =
                new TimeChangedEvent(getOwner(), value);
        Iterator<TimeScrollListener> iter = listeners.getListeners();
        while (iter.hasNext()) {
            iter.next().minVisibleTimeChanged(e);
        }
    }

    /**
     * 通知所有已注册的监听器时间间隔的最大值已更改。
     */
    protected void fireMaxVisibleTimeChanged() {
        final Date value = getMaxVisibleTime();
        Logger.getLogger(className).log(Level.FINER,
                                        "fireMaxChanged: {0}",
                                        value
        );
        if (listeners == null) {
            return;
        }
        TimeChangedEvent e =
                new TimeChangedEvent(getOwner(), value);
        Iterator<TimeScrollListener> iter = listeners.getListeners();
        while (iter.hasNext()) {
            iter.next().maxVisibleTimeChanged(e);
        }
    }

    /**
     * 通知所有已注册的监听器最小可见持续时间已更改。
     */
    protected void fireMinVisibleDurationChanged() {
        final IlvDuration value = getMinVisibleDuration();
        Logger.getLogger(className).log(Level.FINER,
                                        "fireMinDurationChanged: {0}",
                                        value
        );
        if (listeners == null) {
            return;
        }
        VisibleDurationChangedEvent e =
                new VisibleDurationChangedEvent(getOwner(), value);
        Iterator<TimeScrollListener> iter = listeners.getListeners();
        while (iter.hasNext()) {
            TimeScrollListener l = iter.next();
            // Minimum duration changes reach only listeners that implement TimeScrollListener2; a
            // plain TimeScrollListener has no method for them.
            if (l instanceof TimeScrollListener2) {
                ( ( TimeScrollListener2 ) l ).minVisibleDurationChanged(e);
            }
        }
    }

    /**
     * 通知所有已注册的监听器可见时间间隔的起始时间已更改。
     * @param adjusting 是否仍在调整中
     */
    protected void fireVisibleTimeChanged(boolean adjusting) {
        // Adjusting is true only when called from applyIntervalChange, where a duration event
        // follows; updateStartTime passes false.
        final Date value = getVisibleTime();
        Logger.getLogger(className).log(Level.FINER,
                                        "fireTimeChanged: {0}  adjusting= {1}",
                                        new Object[] { value, adjusting ? Boolean.TRUE : Boolean.FALSE }
        );
        if (listeners == null) {
            return;
        }
        VisibleTimeChangedEvent e =
                new VisibleTimeChangedEvent(getOwner(), value, adjusting);
        Iterator<TimeScrollListener> iter = listeners.getListeners();
        while (iter.hasNext()) {
            iter.next().visibleTimeChanged(e);
        }
    }

    /**
     * 通知所有已注册的监听器可见间隔的持续时间已更改。
     */
    protected void fireVisibleDurationChanged() {
        final IlvDuration value = getVisibleDuration();
        Logger.getLogger(className).log(Level.FINER,
                                        "fireDurationChanged: {0}",
                                        value
        );
        if (listeners == null) {
            return;
        }
        // isAdjusting is true only for a view-resize duration applied through
        // setVisibleDurationFrom, so listeners can tell that case apart.
        VisibleDurationChangedEvent e =
                new VisibleDurationChangedEvent(getOwner(),
                                                value,
                                                isAdjusting());
        Iterator<TimeScrollListener> iter = listeners.getListeners();
        while (iter.hasNext()) {
            iter.next().visibleDurationChanged(e);
        }
    }

    private void setPropagating(boolean b) {
        propagating = b;
    }

    private boolean isPropagating() {
        return propagating;
    }

    /**
     * Transient fields are reset so a deserialized controller starts with no originating child and
     * not adjusting.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        source = null;
        adjusting = false;
    }

    /**
     * Attached to each child; it forwards every child change back into the controller with that
     * child as source, and the controller stores it, pushes it to the other children and fires it
     * to its own listeners.
     */
    class ScrollableListener
            implements TimeScrollListener2,
            Serializable
    {
        /**
         * Start change reported as adjusting, held until the duration event that follows it.
         */
        private transient VisibleTimeChangedEvent pendingEvent;

        @Override
        public void visibleTimeChanged(VisibleTimeChangedEvent e) {
            if (!isPropagating()) {
                return;
            }
            // An adjusting start is kept until its duration arrives so both are applied as one
            // interval; a non-adjusting start is applied at once and discards any held start.
            if (e.isAdjusting()) {
                pendingEvent = e;
            } else {
                pendingEvent = null;
                // Also transmit source scrollable so that we don't send the event back
                // to it when propagating...
                setVisibleTimeFrom(e.getTime(), e.getTimeScrollable());
            }
        }

        @Override
        public void visibleDurationChanged(VisibleDurationChangedEvent e) {
            if (!isPropagating()) {
                return;
            }
            // Three cases, depending on the held start: none, one from another child, or one from
            // this same child.
            IlvTimeScrollable changedScrollable = e.getTimeScrollable();
            if (pendingEvent == null) {
                // No held start, so only the duration changed; a view resize is applied with
                // adjusting set, so it is recorded and fired but not pushed to the other children.
                setVisibleDurationFrom(e.getDuration(),
                                       changedScrollable,
                                       e.isViewResized());
            } else if (changedScrollable != pendingEvent.getTimeScrollable()) {
                // The pending time change came from another scrollable: apply it first
                setVisibleTimeFrom(pendingEvent.getTime(),
                                   pendingEvent.getTimeScrollable());
                // A held start from another child is applied first with its own source, then this
                // duration is applied as a normal change.
                setVisibleDurationFrom(e.getDuration(),
                                       changedScrollable,
                                       false);
            } else {
                // Same child sent start then duration, so both apply as one interval: if child A
                // reports start 10:00 as adjusting and then a duration of 2h, every other child
                // receives setVisibleInterval(10:00, 2h) once instead of two separate changes.
                setVisibleIntervalFrom(pendingEvent.getTime(),
                                       e.getDuration(),
                                       changedScrollable);
            }
            // Cleared in every case, so a held start is used at most once.
            pendingEvent = null;
        }

        @Override
        public void minVisibleTimeChanged(TimeChangedEvent e) {
            if (!isPropagating()) {
                return;
            }
            // Child limits come back through the same ...From path, so the other children receive
            // them but the originating child does not.
            setMinVisibleTimeFrom(e.getTime(), e.getTimeScrollable());
        }

        @Override
        public void maxVisibleTimeChanged(TimeChangedEvent e) {
            if (!isPropagating()) {
                return;
            }
            setMaxVisibleTimeFrom(e.getTime(), e.getTimeScrollable());
        }

        @Override
        public void minVisibleDurationChanged(VisibleDurationChangedEvent e) {
            if (!isPropagating()) {
                return;
            }
            setMinVisibleDurationFrom(e.getDuration(), e.getTimeScrollable());
        }

        /**
         * The held start is transient and cleared, so a deserialized listener holds no start.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            pendingEvent = null;
        }

    }
}
