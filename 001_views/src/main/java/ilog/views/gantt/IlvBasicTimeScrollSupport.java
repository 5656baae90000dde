package ilog.views.gantt;

import java.io.Serializable;
import java.util.Date;

/**
 * 基本时间间隔支持类。
 */
public class IlvBasicTimeScrollSupport
        implements Serializable
{
    private Date visibleTime;
    private IlvDuration visibleDuration;

    private Date minVisibleTime;
    private Date maxVisibleTime;
    private IlvDuration minVisibleDuration;

    /**
     * 创建{@link IlvBasicTimeScrollSupport}实例。
     */
    public IlvBasicTimeScrollSupport() {
        visibleTime = IlvTimeScrollUtil.DEFAULT_TIME;
        visibleDuration = IlvTimeScrollUtil.DEFAULT_DURATION;
        minVisibleDuration = IlvTimeScrollable.DEFAULT_MINIMUM_DURATION;
    }

    /**
     * 复制{@link IlvBasicTimeScrollSupport}实例。
     * @param other 复制的支持对象
     */
    public IlvBasicTimeScrollSupport(IlvBasicTimeScrollSupport other) {
        minVisibleTime = other.getMinVisibleTime();
        maxVisibleTime = other.getMaxVisibleTime();
        visibleTime = other.getVisibleTime();
        visibleDuration = other.getVisibleDuration();
        minVisibleDuration = other.getMinVisibleDuration();
    }

    /**
     * Update the min time and notify {@link #minTimeChanged}.
     */
    void updateMinTime(Date value) {
        Date old = minVisibleTime;
        minVisibleTime = value;
        minTimeChanged(old, minVisibleTime);
    }

    /**
     * Update the max time and notify {@link #maxTimeChanged}.
     */
    void updateMaxTime(Date value) {
        Date old = maxVisibleTime;
        maxVisibleTime = value;
        maxTimeChanged(old, maxVisibleTime);
    }

    /**
     * Update the min duration and notify {@link #minDurationChanged}.
     */
    void updateMinDuration(IlvDuration duration) {
        IlvDuration old = minVisibleDuration;
        minVisibleDuration = duration;
        minDurationChanged(old, minVisibleDuration);
    }

    /**
     * Update start and duration and notify {@link #timeIntervalChanged}.
     */
    void updateInterval(Date start, IlvDuration duration) {
        Date oldVisibleTime = this.visibleTime;
        IlvDuration oldVisibleDuration = this.visibleDuration;

        this.visibleTime = start;
        this.visibleDuration = duration;
        timeIntervalChanged(oldVisibleTime,
                            oldVisibleDuration,
                            visibleTime,
                            visibleDuration);
    }

    /**
     * Update the duration and notify {@link #durationChanged}.
     */
    void updateDuration(IlvDuration duration) {
        IlvDuration oldVisibleDuration = this.visibleDuration;
        this.visibleDuration = duration;
        durationChanged(oldVisibleDuration, visibleDuration);
    }

    /**
     * Update the start time and notify {@link #startTimeChanged}.
     */
    void updateStartTime(Date start) {
        Date oldVisibleTime = this.visibleTime;
        this.visibleTime = start;
        startTimeChanged(oldVisibleTime, visibleTime);
    }

    /**
     * Apply new interval taking care of the min/max.
     */
    void applyTrimmedInterval(Date start, IlvDuration duration) {
        IlvTimeInterval tri =
                IlvTimeScrollUtil.trimInterval(start,
                                               duration,
                                               minVisibleTime,
                                               maxVisibleTime,
                                               minVisibleDuration);
        start = tri.getStart();
        duration = tri.getDuration();

        if (!duration.equals(this.visibleDuration)) {
            if (!start.equals(this.visibleTime)) {
                updateInterval(start, duration);
            } else {
                updateDuration(duration);
            }
        } else if (!start.equals(this.visibleTime)) {
            updateStartTime(start);
        }
    }

    /**
     * Reapply the interval by taking care of the min/max.
     */
    void reapplyInterval() {
        applyTrimmedInterval(getVisibleTime(),
                             getVisibleDuration());
    }

    /**
     * 返回此间隔的最小可见日期。
     * @return 此间隔的最小可见日期
     */
    public Date getMinVisibleTime() {
        return minVisibleTime;
    }

    /**
     * 设置此间隔的最小可见日期，并按新的范围重新调整可见间隔。
     * @param value 此间隔的最小可见日期
     * @exception IllegalArgumentException 如果{@code value} 晚于最大可见日期
     */
    public void setMinVisibleTime(Date value) {
        if (value == null) {
            if (minVisibleTime == null) {
                return;
            }
        } else if (value.equals(minVisibleTime)) {
            return;
        } else if ((maxVisibleTime != null) && (value.after(maxVisibleTime))) {
            throw new IllegalArgumentException("The minimum time must be before the maximum time.");
        }

        updateMinTime(value);
        reapplyInterval();
    }

    /**
     * 返回此间隔的最大可见日期。
     * @return 此间隔的最大可见日期
     */
    public Date getMaxVisibleTime() {
        return maxVisibleTime;
    }

    /**
     * 设置此间隔的最大可见日期，并按新的范围重新调整可见间隔。
     * @param value 此间隔的最大可见日期
     * @exception IllegalArgumentException 如果{@code value} 早于最小可见日期
     */
    public void setMaxVisibleTime(Date value) {
        if (value == null) {
            if (maxVisibleTime == null) {
                return;
            }
        } else if (value.equals(maxVisibleTime)) {
            return;
        } else if ((minVisibleTime != null)
                   && (value.before(minVisibleTime))) {
            throw new IllegalArgumentException("The maximum time must be after the minimum time.");
        }
        updateMaxTime(value);
        reapplyInterval();
    }

    /**
     * 返回最小可见持续时间。
     * @return 最小可见持续时间
     */
    public IlvDuration getMinVisibleDuration() {
        return minVisibleDuration;
    }

    /**
     * 设置最小可见持续时间，并按新的限制重新调整可见间隔。
     * @param value 最小可见持续时间
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    public void setMinVisibleDuration(IlvDuration value) {
        if (value == null) {
            throw new IllegalArgumentException("Duration cannot be null");
        }

        if (value.equals(minVisibleDuration)) {
            return;
        }

        updateMinDuration(value);
        reapplyInterval();
    }

    /**
     * 返回当前可见间隔的起始日期。
     * @return 当前可见间隔的起始日期
     */
    public Date getVisibleTime() {
        return visibleTime;
    }

    /**
     * 设置当前可见间隔的起始日期，不改变其持续时间；结果受最小/最大范围限制。
     * @param value 可见间隔的新起始点
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    public void setVisibleTime(Date value) {
        if (value == null) {
            throw new IllegalArgumentException("visible time cannot be null");
        }
        if (value.equals(visibleTime)) {
            return;
        }
        applyTrimmedInterval(value, getVisibleDuration());
    }

    /**
     * 返回当前可见间隔的持续时间。
     * @return 当前可见间隔的持续时间
     */
    public IlvDuration getVisibleDuration() {
        return visibleDuration;
    }

    /**
     * 设置当前可见间隔的持续时间；结果受最小/最大范围限制。
     * @param value 当前可见间隔的新持续时间
     * @exception IllegalArgumentException 如果{@code value} 是{@code null}
     */
    public void setVisibleDuration(IlvDuration value) {
        if (value == null) {
            throw new IllegalArgumentException("visible duration cannot be null");
        }
        if (value.equals(visibleDuration)) {
            return;
        }
        applyTrimmedInterval(getVisibleTime(), value);
    }

    /**
     * 返回当前可见间隔。
     * @return 当前可见间隔
     */
    public IlvTimeInterval getVisibleInterval() {
        return new IlvTimeInterval(getVisibleTime(), getVisibleDuration());
    }

    /**
     * 设置可见间隔的起始日期和持续时间；结果受最小/最大范围限制。
     * @param start 新可见间隔的起始日期
     * @param duration 新可见间隔的持续时间
     * @exception IllegalArgumentException 如果{@code start} 或{@code duration} 是{@code null}
     */
    public void setVisibleInterval(Date start, IlvDuration duration) {
        if ((start == null) || (duration == null)) {
            throw new IllegalArgumentException("visible time or duration cannot be null");
        }
        applyTrimmedInterval(start, duration);
    }

    /**
     * 最小可见日期更改后调用。
     * @param oldMin 之前的最小可见日期
     * @param newMin 当前的最小可见日期
     */
    protected void minTimeChanged(Date oldMin, Date newMin) {
    }

    /**
     * 最大可见日期更改后调用。
     * @param oldMax 之前的最大可见日期
     * @param newMax 当前的最大可见日期
     */
    protected void maxTimeChanged(Date oldMax, Date newMax) {
    }

    /**
     * 最小可见持续时间更改后调用。
     * @param oldDuration 之前的最小可见持续时间
     * @param newDuration 当前的最小可见持续时间
     */
    protected void minDurationChanged(IlvDuration oldDuration,
                                      IlvDuration newDuration) {
    }

    /**
     * 可见间隔的起始日期和持续时间同时更改后调用。
     * @param oldStart 之前的起始日期
     * @param oldDuration 之前的持续时间
     * @param newStart 当前的起始日期
     * @param newDuration 当前的持续时间
     */
    protected void timeIntervalChanged(Date oldStart,
                                       IlvDuration oldDuration,
                                       Date newStart,
                                       IlvDuration newDuration) {
    }

    /**
     * 仅可见间隔的起始日期更改后调用。
     * @param oldStart 之前的起始日期
     * @param newStart 当前的起始日期
     */
    protected void startTimeChanged(Date oldStart, Date newStart) {
    }

    /**
     * 仅可见间隔的持续时间更改后调用。
     * @param oldDuration 之前的持续时间
     * @param newDuration 当前的持续时间
     */
    protected void durationChanged(IlvDuration oldDuration,
                                   IlvDuration newDuration) {
    }

}
