/*
 * Maps times to pixel positions inside a view given by a start pixel, a pixel width and an
 * orientation, using a time converter together with a cached zoom factor and offset. Both cached
 * values are computed on demand by ensureComputed. They are marked invalid whenever the visible
 * interval, converter, orientation, view start or width changes, and zoom is recomputed before
 * offset because the offset uses it. While a width change is being absorbed, the adjustingWidth
 * flag keeps the zoom valid, so by default resizing changes the visible duration rather than the
 * scale. computeVisibleTimeScroll turns a pixel drag into a new visible start, with an iterative
 * search for non-linear converters.
 */
package ilog.views.gantt;

import ilog.views.gantt.graphic.IlvLinearTimeConverter;
import ilog.views.gantt.graphic.IlvTimeConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

/**
 * Utility class for linking a time scrollable (for example a Gantt view)
 * to a user interface control.
 * It maps times to pixel positions within a view of a given start and width.
 */
public class IlvTimeScrollSupport
    extends IlvTimeScrollController {

  /**
   * Never null after construction: setTimeConverter rejects null, and the constructors install a
   * linear converter or take the source's converter.
   */
  private IlvTimeConverter timeConverter;
  /**
   * Cached values that are meaningful only while their valid flag is true; read them through
   * getZoomFactor and getOffset.
   */
  private double zoomFactor = 1;
  private double offset = 0;
  private boolean constantZoomFactorOnWidthChange = true;
  /**
   * Transient, and readObject resets them, so a deserialized instance recomputes its caches.
   */
  private transient boolean zoomValid = false;
  private transient boolean offsetValid = false;
  private int viewStart = 0;
  private int viewWidth = 0;
  private boolean leftToRight = true;
  /**
   * True only during the adjustVisibleInterval call in setViewWidth; it keeps the zoom valid and
   * makes isAdjusting report true.
   */
  private transient boolean adjustingWidth = false;

  /**
   * Constructs a time scroll support linked to a specified time scrollable.
   * @param timeScrollable												An instance of IlvTimeScrollable.
   */
  public IlvTimeScrollSupport(IlvTimeScrollable timeScrollable) {
    super();
    timeConverter = new IlvLinearTimeConverter();
    setOwner(timeScrollable);
  }

  /**
   * Constructs a time scroll support not linked to a time scrollable.
   */
  public IlvTimeScrollSupport() {
    this((IlvTimeScrollable) null);
  }

  /**
   * Constructs a time scroll support by copying fields from the specified
   * timeScrollSupport.
   * @param timeScrollSupport											A IlvTimeScrollSupport instance.
   */
  public IlvTimeScrollSupport(IlvTimeScrollSupport timeScrollSupport) {
    super(timeScrollSupport);
    // Cache flags are not copied, so the copy recomputes zoom and offset from its own state on
    // first use.
    timeConverter = timeScrollSupport.getTimeConverter();
    viewStart = timeScrollSupport.getViewStart();
    viewWidth = timeScrollSupport.getViewWidth();
    leftToRight = timeScrollSupport.isLeftToRight();
    constantZoomFactorOnWidthChange =
        timeScrollSupport.isConstantZoomFactorOnWidthChange();
  }

  /**
   * Invalidate cached values (if any) that depend on start time.
   * @param startTime	The start time.
   */
  @Override
  void updateStartTime(final Date startTime) {
    // With a linear converter a new start keeps the cached zoom; with any other converter the zoom
    // is also recomputed. The offset is always invalidated.
    if (!getTimeConverter().isLinear()) {
      zoomValid = false;
    }
    offsetValid = false;
    super.updateStartTime(startTime);
  }

  /**
   * Invalidate cached values upon time interval duration change
   * (if any) that depend on duration.
   * @param duration													The duration.
   */
  @Override
  void updateDuration(final IlvDuration duration) {
    // The zoom survives a duration change only when the change comes from a width adjustment with
    // constant zoom enabled; any other duration change rescales.
    if (!adjustingWidth ||
        !isConstantZoomFactorOnWidthChange()) {
      zoomValid = false;
    }
    offsetValid = false;
    super.updateDuration(duration);
  }

  /**
   * Invalidate cached values upon time interval change
   * (if any) that depend on duration or start time.
   * @param startTime													The start time.
   * @param duration													The duration.
   * @param initiated													flag passed on to the superclass implementation.
   * @param forceRepaint											flag passed on to the superclass implementation.
   */
  @Override
  void applyIntervalChange(final Date startTime,
                           final IlvDuration duration,
                           boolean initiated,
                           boolean forceRepaint) {
    // Same rule as updateDuration, applied before the superclass applies the new interval.
    if (!adjustingWidth ||
        !isConstantZoomFactorOnWidthChange()) {
      zoomValid = false;
    }
    offsetValid = false;
    super.applyIntervalChange(startTime, duration, initiated, forceRepaint);
  }

  /**
   * Gets the time converter.
   * @return															An IlvTimeConverter instance.
   * @see #setTimeConverter(IlvTimeConverter)
   */
  public IlvTimeConverter getTimeConverter() {
    return timeConverter;
  }

  /**
   * Sets the time converter.
   * @param timeConverter												the new time converter.
   * @see #getTimeConverter()
   */
  public void setTimeConverter(IlvTimeConverter timeConverter) {
    if (timeConverter == null) {
      throw new IllegalArgumentException("time converter cannot be null");
    }
    IlvTimeConverter oldTimeConverter = this.timeConverter;
    this.timeConverter = timeConverter;
    // Both caches depend on the converter, so both are invalidated before the timeConverterChanged
    // hook runs.
    zoomValid = false;
    offsetValid = false;

    timeConverterChanged(oldTimeConverter, timeConverter);
  }

  /**
   * This method is called when the time converter of this time scroll support
   * has changed.
   * @param oldTimeConverter										The previous time converter.
   * @param newTimeConverter										The new time converter.
   */
  protected void timeConverterChanged(IlvTimeConverter oldTimeConverter,
                                      IlvTimeConverter newTimeConverter) {
  }

  private void computeZoomFactor() {
    // Derived from the visible interval and the view width, then negated for right-to-left so that
    // pixel positions decrease as time increases.
    zoomFactor = IlvTimeScrollUtil.
                 getX11(getTimeConverter(),
                        getVisibleTime(),
                        getVisibleDuration(),
                        getViewWidth());
    if (!isLeftToRight()) {
      zoomFactor = -zoomFactor;
    }
  }

  private void computeOffset() {
    // Uses zoomFactor, so it must run only after computeZoomFactor has refreshed it.
    offset = IlvTimeScrollUtil.
             getX0(getTimeConverter(),
                   getVisibleTime(),
                   getViewStart(),
                   getViewWidth(),
                   zoomFactor);
  }

  private void ensureComputed() {
    // The zoom is refreshed first, so a stale zoom never feeds into the offset.
    if (!zoomValid) {
      computeZoomFactor();
      zoomValid = true;
    }
    if (!offsetValid) {
      computeOffset();
      offsetValid = true;
    }
  }

  /**
   * Gets the pixel position where the visible interval starts.
   * @return The pixel position.
   * @see #setViewStart(int)
   */
  public int getViewStart() {
    return viewStart;
  }

  /**
   * Sets the pixel position where the visible interval starts.
   * @param start														The pixel position.
   * @see #getViewStart()
   */
  public void setViewStart(int start) {
    // An unchanged start is a no-op. A new start shifts the mapping but not the scale, so only the
    // offset is invalidated.
    if (start == this.viewStart) {
      return;
    }
    this.viewStart = start;
    offsetValid = false;
  }

  /**
   * Gets the pixel width of the visible interval.
   * @return The pixel width.
   * @see #setViewWidth(int)
   * @see #setViewWidth(int, boolean)
   */
  public int getViewWidth() {
    return viewWidth;
  }

  /**
   * Sets the orientation.
   * @param leftToRight 												true to map increasing pixel positions to increasing times.
   * @see #isLeftToRight()
   */
  public void setLeftToRight(boolean leftToRight) {
    this.leftToRight = leftToRight;
    // Orientation flips the sign of the zoom, so both caches go stale.
    zoomValid = false;
    offsetValid = false;
  }

  /**
   * Gets the orientation.
   * @return true if the time axis will be painted left to right.
   * @see #setLeftToRight(boolean)
   */
  public boolean isLeftToRight() {
    return leftToRight;
  }

  /**
   * Returns true if the zoom factor is kept constant when the view width is
   * changed.
   * @return true if the zoom factor is kept constant when the view width is
   * changed.
   * @see #setConstantZoomFactorOnWidthChange(boolean)
   */
  public boolean isConstantZoomFactorOnWidthChange() {
    return constantZoomFactorOnWidthChange;
  }

  /**
   * Sets whether the zoom factor is kept constant or not when the view width
   * is changed.
   * When this property is <code>true</code>, modifying the view width results in
   * changing the visible duration. This property is made <code>true</code> by default.
   * @param b															if <code>true</code> keeps the zoom factor when the widget is resized.
   * @see #isConstantZoomFactorOnWidthChange()
   */
  public void setConstantZoomFactorOnWidthChange(boolean b) {
    constantZoomFactorOnWidthChange = b;
  }

  /**
   * Update the pixel width of the visible interval.
   * This method should be called when this width changes.
   * @param viewWidth												The pixel width.
   * @param forceRepaint										Not used by this implementation.
   * @see #setViewWidth(int)
   */
  public void setViewWidth(int viewWidth, boolean forceRepaint) {
    if (viewWidth == this.viewWidth) {
      return;
    }
    // Non-positive widths are stored as 0; the zoom is kept only when constant zoom is on.
    if (viewWidth <= 0) {
      this.viewWidth = 0;
      if (!isConstantZoomFactorOnWidthChange()) {
        zoomValid = false;
      }
      offsetValid = false;
    } else if (this.viewWidth > 0) {
      if (isConstantZoomFactorOnWidthChange()) {
        // The duration the new width would cover at the current scale is read before viewWidth
        // changes, because getTime still uses the old zoom and offset. Example with a linear
        // converter: if 500 px show 10 hours from viewStart, then for a new width of 600 px
        // getTime(viewStart + 600) lies 12 hours past the start, so the new duration is 12 hours.
        // Right-to-left measures to the pixel the new width to the left of the old right edge.
        Date previousStart = getVisibleTime();
        IlvDuration currentDuration =
            isLeftToRight() ? IlvTimeUtil.
            subtract(getTime(getViewStart() + viewWidth), previousStart)
            : IlvTimeUtil.subtract(getTime(getViewStart() + this.viewWidth - viewWidth),
                                   previousStart);
        this.viewWidth = viewWidth;

        // We need to recompute the zoom factor when changing the width and the
        // new duration is > than the maximum duration.
        if (getMaxVisibleTime() != null
            && getMinVisibleTime() != null
            && currentDuration.compareTo(IlvTimeUtil.
                                         subtract(getMaxVisibleTime(),
                                                  getMinVisibleTime())) > 0) {
          // If keeping the scale would show more than the span between the min and max visible
          // times, the zoom is invalidated so that it is recomputed rather than kept.
          zoomValid = false;
        }
        offsetValid = false;
        // The flag is set only around adjustVisibleInterval, so the duration change that call
        // triggers leaves the cached zoom intact.
        adjustingWidth = true;
        applyTrimmedInterval(previousStart, currentDuration);
        adjustingWidth = false;
      } else {
        // Without constant zoom the new width changes the scale, so the zoom is recomputed for the
        // unchanged visible duration.
        this.viewWidth = viewWidth;
        zoomValid = false;
        offsetValid = false;
      }
    } else {
      // A previous width of 0 gives no scale to keep, so the width is just stored, the visible
      // interval is left alone and the zoom is recomputed for it.
      this.viewWidth = viewWidth;
      zoomValid = false;
      offsetValid = false;
    }

  }

  /**
   * Same as {@link #setViewWidth(int, boolean) setViewWidth(viewWidth, false)}.
   *
   * @param viewWidth 											The pixel width.
   * @see #setViewWidth(int, boolean)
   */
  public void setViewWidth(int viewWidth) {
    setViewWidth(viewWidth, false);
  }

  /**
   * Gets the zoom factor.
   * This is the factor used to convert durations to pixel sizes.
   * It is negative when the orientation is right to left.
   * @return The zoom factor.
   */
  public double getZoomFactor() {
    ensureComputed();
    return zoomFactor;
  }

  /**
   * Gets the offset.
   * It is used with the zoom factor to convert times to pixel positions.
   * @return The offset.
   */
  public double getOffset() {
    ensureComputed();
    return offset;
  }

  /**
   * Gets the time at the specified pixel position.
   * @param pos														The pixel position
   * @return 															The time at the pixel position.
   */
  public Date getTime(long pos) {
    // Both conversions go through ensureComputed, so they always use a zoom and offset that match
    // the current state.
    ensureComputed();
    return IlvTimeScrollUtil.getTime(pos, getTimeConverter(), offset, zoomFactor);
  }

  /**
   * Gets the view pixel position corresponding to a time.
   * @param time														The time.
   * @return The pixel position.
   */
  public long getLocation(Date time) {
    ensureComputed();
    return IlvTimeScrollUtil.getPosition(time, getTimeConverter(), offset, zoomFactor);
  }

  /**
   * Computes the new visible time that scrolls the view by
   * <code>newLocation - oldLocation</code> pixels.
   *
   * <p>Linear time converters are handled directly; other time converters
   * are handled by an iterative search of at most 10 steps.
   * @param newLocation										The new location.
   * @param oldLocation										The old location.
   * @return The visible time corresponding to a scroll of newLocation -
   * oldLocation pixels.
   */
  public Date computeVisibleTimeScroll(long newLocation, long oldLocation) {
    // A zero move returns the current visible time unchanged.
    if (newLocation == oldLocation) {
      return getVisibleTime();
    }
    IlvTimeConverter timeConverter = getTimeConverter();
    int start = getViewStart();
    int width = getViewWidth();
    boolean leftToRight = isLeftToRight();
    long displacement = newLocation - oldLocation;

    // For a linear converter the new start is the time currently under the shifted start edge:
    // viewStart + move for left-to-right, or the right edge viewStart + width + move for
    // right-to-left.
    if (timeConverter.isLinear()) {
      return leftToRight ? getTime(start + displacement)
          : getTime(start + width + displacement);
    }
    //initializations
    int maxIterations = 10;
    // The search looks for a start at which the time now under newLocation lands exactly at
    // oldLocation.
    Date requestedTime = getTime(newLocation);
    Date computedTime;
    // A copy with the min and max visible times cleared lets trial starts be tried without
    // trimming and leaves this instance untouched.
    IlvTimeScrollSupport timeScrollSupport =
        new IlvTimeScrollSupport(this);
    timeScrollSupport.setMinVisibleTime(null);
    timeScrollSupport.setMaxVisibleTime(null);
    //the time tried and the remaining residue of each iteration
    Date[] timeSolutions = new Date[maxIterations];
    long[] carryOverLeftValues = new long[maxIterations];
    long plusSmallestValue = Long.MAX_VALUE;
    long minusBiggestValue = Long.MIN_VALUE;
    int plusSmallestValueIndex = -1;
    int minusBiggestValueIndex = -1;
    timeSolutions[0] = getVisibleTime();
    carryOverLeftValues[0] = displacement;
    computedTime
        = leftToRight ? timeScrollSupport.getTime(start + displacement)
        : timeScrollSupport.
        getTime(start + width + displacement);

    if (displacement > 0) {
      plusSmallestValue = displacement;
      plusSmallestValueIndex = 0;
    } else {
      minusBiggestValue = displacement;
      minusBiggestValueIndex = 0;
    }

    boolean foundSolution = false;
    boolean signsCrossed = false;
    //iteration begins at 1
    int i = 0;
    // Runs at most 9 trials after the initial guess. Each trial sets the copy's start and measures
    // where the target time lands relative to oldLocation.
    while (!foundSolution && i < maxIterations - 1) {
      i++;
      timeScrollSupport.setVisibleTime(computedTime);
      long p = timeScrollSupport.getLocation(requestedTime);
      long previousResidue = carryOverLeftValues[i - 1];
      long currentResidue = p - oldLocation;
      // a residue of 0 counts as non-negative here
      signsCrossed = signsCrossed ||
                     ((previousResidue >= 0) != (currentResidue >= 0));
      timeSolutions[i] = computedTime;
      carryOverLeftValues[i] = currentResidue;
      // Tracks the trial with the smallest positive residue and the one with the largest negative
      // residue; once the signs have crossed, these two bracket the answer.
      if (currentResidue > 0) {
        if (currentResidue < plusSmallestValue) {
          plusSmallestValue = currentResidue;
          plusSmallestValueIndex = i;
        }
      } else if (currentResidue < 0) {
        if (currentResidue > minusBiggestValue) {
          minusBiggestValue = currentResidue;
          minusBiggestValueIndex = i;
        }
      }
      if (currentResidue == 0) {
        foundSolution = true;
      } else {
        if (!signsCrossed) {
          // no sign change yet: step by the remaining residue
          computedTime
              = leftToRight ? timeScrollSupport.
              getTime(start + currentResidue)
              : timeScrollSupport.
              getTime(start + width + currentResidue);
        } else {
          // bisect between the closest positive and negative solutions
          Date computedLowerBoundary = timeSolutions[plusSmallestValueIndex];
          Date computedUpperBoundary = timeSolutions[minusBiggestValueIndex];
          long lowerBound = computedLowerBoundary.getTime();
          long upperBound = computedUpperBoundary.getTime();
          // Both indices are set here, because a crossing needs one positive and one negative
          // residue. The midpoint in milliseconds becomes the next trial, and the bracket narrows
          // as better residues replace its ends.
          long newAverageTime = (lowerBound + upperBound) / 2;
          computedTime = new Date(newAverageTime);
        }
      }
    } //end of while
    if (!foundSolution) {
      //no exact solution: take the closest bound if the signs crossed
      if (signsCrossed) {
        computedTime =
            plusSmallestValue < Math.abs(minusBiggestValue) ?
            timeSolutions[plusSmallestValueIndex] :
            timeSolutions[minusBiggestValueIndex];
      } else {
        // Without a crossing the last trial, slot 9, is used; the loop always fills that slot when
        // no exact solution was found.
        computedTime = timeSolutions[timeSolutions.length - 1];
      }
    }
    return computedTime;
  }

  @Override
  boolean isAdjusting() {
    // Also reports adjusting while a width change is being absorbed.
    return super.isAdjusting() || adjustingWidth;
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    // After deserialization the caches are rebuilt on first use, and no width adjustment is in
    // progress.
    zoomValid = false;
    offsetValid = false;
    adjustingWidth = false;
  }

}
