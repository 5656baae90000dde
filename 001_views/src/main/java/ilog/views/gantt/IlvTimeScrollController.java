/*
 * Extends the basic time scroll controller so that a change of visible interval can be played as a
 * series of intermediate intervals. Setting a non-zero step count creates an animator.
 * updateInterval then hands the old and new intervals to that animator instead of applying the new
 * one at once. Zero steps removes the animator and restores the direct path. Every animator uses
 * computeIntervals, which splits the move into evenly spaced intervals that end at the trimmed
 * target, and then calls back into applyIntervalChange once per step. The scroll mode decides
 * whether the final interval is applied before or after the steps and which steps force a repaint.
 */
package ilog.views.gantt;

import java.awt.Component;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

/**
 * Specialized animated time scroll controller that supports
 * animated time scrolling.
 * During time scrolling and zooming, animations can be used to make the time
 * axis adjustment look more smooth.
 */
public class IlvTimeScrollController
    extends IlvBasicTimeScrollController {

  /**
   * Scroll mode: the final interval is applied before the animation steps.
   */
  private static final int MODE_FIRST       = 0;

  /**
   * Scroll mode: every animation step forces a repaint.
   */
  private static final int MODE_MIDDLE      = 1;

  /**
   * Scroll mode: the final interval is applied after the animation steps.
   */
  private static final int MODE_LAST        = 2;

  /**
   * Number of intermediate steps; 0 means there is no animator and no animation.
   */
  private int animationSteps = 0;

  /**
   * Null whenever animationSteps is 0; otherwise created on demand and kept across later non-zero
   * step changes.
   */
  private IlvTimeScrollController.IntervalAnimator animator;

  /**
   * The scroll mode used by the animators.
   */
  private int scrollMode = MODE_FIRST;

  /**
   * Constructs a time scroll controller.
   */
  public IlvTimeScrollController() {
  }

  /**
   * Copy constructor: only superclass state is copied, so the copy starts with zero steps and no
   * animator.
   */
  IlvTimeScrollController(IlvTimeScrollController scroller) {
    super(scroller);
  }

  /**
   * Returns a IlvTimeScrollController.IntervalAnimator instance
   * @return a IlvTimeScrollController.IntervalAnimator instance
   */
  private IlvTimeScrollController.IntervalAnimator createAnimator() {
    // Always yields the animator that repaints synchronously after each applied interval.
    return new ImmediatePaintAnimator();
  }

  /**
   * Gets the number of animation steps.
   * @return number of animation steps
   * @see #setAnimationSteps(int)
   */
  public final int getAnimationSteps() {
    return animationSteps;
  }

  /**
   * Sets the animation steps.
   * @param animationSteps 														the new number of animation steps.
   * The default is 0, which turns
   * off animation.
   * @see #getAnimationSteps()
   */
  public final void setAnimationSteps(int animationSteps) {
    this.animationSteps = animationSteps;
    // Zero drops the animator. A non-zero value creates one only if none exists, so switching
    // between two non-zero counts keeps the same animator. A negative count also creates one, and
    // computeIntervals then falls back to a single step.
    if (animationSteps == 0) {
      animator = null;
    } else if (animator == null) {
      animator = createAnimator();
    }
  }

  // animates from the current visible interval when animation is on
  @Override
  void updateInterval(final Date start, final IlvDuration duration) {
    if (animator != null) {
      // The current visible interval is read before anything changes, so the animation starts from
      // what is shown now.
      Date oldStart = getVisibleTime();
      IlvDuration oldDuration = getVisibleDuration();
      animator.animate(oldStart, oldDuration, start, duration);
    } else {
      super.updateInterval(start, duration);
    }
  }

  @Override
  void applyIntervalTo(IlvTimeScrollable timeScrollable, Date start,
                       IlvDuration duration) {
    super.applyIntervalTo(timeScrollable, start, duration);
    // After the superclass sets the interval on a scrollable, the animator gets a hook for that
    // scrollable; the immediate-paint animator uses it to repaint.
    if (animator != null) {
      animator.setScrollableInterval(timeScrollable, start, duration);
    }
  }

  /**
   * Base animator: subclasses decide when each computed interval is applied, using the outer
   * controller's applyIntervalChange and scroll mode.
   */
  private abstract class IntervalAnimator
      implements Serializable {

    /**
     * Constructor
     */
    IntervalAnimator() {
    }

    /**
     * Call the applyIntervalChange() method using solid intermediate intervals,
     * in order to simulate a smooth transition between start and end intervals.
     * @param sTime																the interval start time.
     * @param sDuration														the interval duration.
     * @param eTime																the end interval start time.
     * @param eDuration														the end interval duration.
     */
    abstract void animate(final Date sTime, final IlvDuration sDuration,
                          final Date eTime, final IlvDuration eDuration);

    /**
     * Compute the sub-intervals of the simulated smooth transition between
     * start and end intervals.
     * @param sTime																the interval start time.
     * @param sDuration														the interval duration.
     * @param eTime																the end interval start time.
     * @param eDuration														the end interval duration.
     * @return A <code>java.util.List</code> of all sub-intervals of the simulated
     * smooth transition between start and end intervals.
     */
    List<IlvTimeInterval> computeIntervals(Date sTime,
                                                    IlvDuration sDuration,
                                                    Date eTime,
                                                    IlvDuration eDuration) {

      List<IlvTimeInterval> intervals = new ArrayList<>();
      long startTime = sTime.getTime();
      long duration = sDuration.getMillis();
      // The target is trimmed by the controller first, so the last step lands on the trimmed
      // interval rather than on the raw request.
      IlvTimeInterval endInterval =
          IlvTimeScrollUtil.
          trimInterval(IlvTimeScrollController.this, eTime, eDuration);
      long deltaStart = endInterval.getStart().getTime() - startTime;
      long deltaDuration = endInterval.getDuration().getMillis() - duration;

      // When the trimmed target equals the current interval the list is empty, so callers apply no
      // intermediate step.
      if (deltaStart == 0 && deltaDuration == 0) {
        return intervals;
      }

      /*let's compute the number of required sub steps to achieve the movement*/
      int steps = getAnimationSteps() + 1;
      // Steps are measured in units of 1% of the current duration, capped at animationSteps + 1
      // and never below 1. Example: with 4 steps and 100000 ms visible, a start move of 3000 ms
      // with an unchanged duration gives a unit of 1000 ms. The start then needs 3 units and the
      // duration 0, so there are 3 substeps.
      float range = 0.01f;
      int substeps = Math.max(1, Math.max(Math.min(steps,
                                              (int) (Math.abs(deltaStart) / (duration * range))),
                                     Math.min(steps,
                                              (int) (Math.abs(deltaDuration) / (duration * range)))));

      // Integer division gives each substep an equal share of the start and duration change, and
      // the exact end interval absorbs any remainder. In the example dStart is 1000, which yields
      // intervals at +1000 and +2000 followed by the target.
      long dStart = deltaStart / substeps;
      long dEnd = deltaDuration / substeps;
      long movingStart = startTime;
      long movingDuration = duration;
      for (int i = 1; i < substeps; i++) {
        movingStart += dStart;
        movingDuration += dEnd;
        intervals.add(new IlvTimeInterval(new Date(movingStart), new IlvDuration(movingDuration)));
      }
      // The trimmed end interval is always the last element, so the final step matches the target
      // exactly.
      intervals.add(endInterval);

      return intervals;
    }

    /**
     * Called after the specified IlvTimeScrollable has been set to the time
     * interval specified by startTime and duration. Does nothing by default.
     * @param timeScrollable 													the scrolled IlvTimeScrollable instance.
     * @param startTime 															the visible interval start time.
     * @param duration 																the visible interval duration.
     */
    protected void setScrollableInterval(IlvTimeScrollable timeScrollable,
                                         Date startTime, IlvDuration duration) {
    }
  }

  private class ImmediatePaintAnimator
      extends IlvTimeScrollController.IntervalAnimator {

    private ImmediatePaintAnimator() {
    }

    /**
     * Walks up from the scrollable to the nearest JComponent, because paintImmediately exists only
     * on JComponent; a scrollable that is not a Component is skipped.
     */
    private void repaintComponent(Object timeScrollable) {
      if (!(timeScrollable instanceof Component)) return;
      Component c = (Component) timeScrollable;
      while (c != null && !(c instanceof JComponent)) {
        c = c.getParent();
      }
      if (c != null) {
        JComponent jcomp = (JComponent) c;
        // Paints the whole component synchronously, so each intermediate interval is visible
        // before the next one is applied.
        jcomp.paintImmediately(0, 0, jcomp.getWidth(),
                               jcomp.getHeight());
      }
    }

    @Override
    protected void setScrollableInterval(IlvTimeScrollable timeScrollable,
                                         Date startTime,
                                         IlvDuration duration) {
      repaintComponent(timeScrollable);
    }

    @Override
    void animate(final Date sTime, final IlvDuration sDuration,
                 final Date eTime, final IlvDuration eDuration) {
      // In MODE_FIRST the target is applied once up front, with initiated false and forceRepaint
      // true, before the steps replay the motion.
      if (scrollMode == MODE_FIRST) {
        applyIntervalChange(eTime, eDuration, false, true);
      }

      List<IlvTimeInterval> intervals = computeIntervals(sTime, sDuration, eTime, eDuration);
      // Steps run in order on the calling thread. Only MODE_MIDDLE forces a repaint per step,
      // while setScrollableInterval repaints each scrollable as its interval is applied.
      while (!intervals.isEmpty()) {
        IlvTimeInterval i = intervals.remove(0);
        Date start = i.getStart();
        IlvDuration duration = i.getDuration();
        applyIntervalChange(start, duration, true, scrollMode == MODE_MIDDLE);
      }

      // In MODE_LAST the target is applied again after all steps.
      if (scrollMode == MODE_LAST) {
        applyIntervalChange(eTime, eDuration, false, true);
      }

    }
  }

  /**
   * Plays the steps from a new background thread and posts each one to the Swing event thread,
   * aiming at one step per 50 ms slot.
   */
  private class ThreadedAnimator extends IlvTimeScrollController.IntervalAnimator {
    private long delayMillis = 50;

    private ThreadedAnimator() {
    }

    @Override
    void animate(final Date sTime, final IlvDuration sDuration,
                 final Date eTime, final IlvDuration eDuration) {
      final List<IlvTimeInterval> intervals = computeIntervals(sTime, sDuration, eTime, eDuration);

      Runnable runnable = new Runnable() {
        @Override
        public void run() {
          while (!intervals.isEmpty()) {
            long start = System.currentTimeMillis();

            final IlvTimeInterval i = intervals.remove(0);
            // Each step is applied on the event thread. The interval is held in a final local, so
            // each posted task applies its own step even though the list keeps shrinking.
            SwingUtilities.invokeLater(new Runnable() {
              @Override
              public void run() {
                applyIntervalChange(i.getStart(),
                                    i.getDuration(),
                                    true,
                                    scrollMode == MODE_MIDDLE);
              }
            });

            // Sleeps only for the part of the 50 ms slot not already used, and never after the
            // last step. An interruption is logged, and the loop goes on with the next step.
            long sleepingTime = delayMillis - (System.currentTimeMillis() - start);
            if (!intervals.isEmpty() && sleepingTime > 0) {
              try {
                Thread.sleep(sleepingTime);
              } catch (InterruptedException e) {
                LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
              }
            }
          }
        }
      };

      new Thread(runnable).start();
    }
  }

  /**
   * Applies queued steps on the Swing event thread, one per event. A new animation that arrives
   * while steps are pending is appended to the same queue instead of starting a second runner.
   */
  private class EventQueueAnimator
      extends IlvTimeScrollController.IntervalAnimator {
    private List<IlvTimeInterval> pending = null;
    private Runner runner = new Runner();

    private class Runner
        implements Runnable {
      @Override
      public void run() {
        // Runs on the event thread; pending is non-null here because the runner is posted only
        // when pending holds at least one interval.
        IlvTimeInterval i = pending.remove(0);
        Date start = i.getStart();
        IlvDuration duration = i.getDuration();
        // Forces a repaint on every step in MODE_MIDDLE, and only on the last queued step in
        // MODE_LAST.
        boolean middle = (scrollMode == MODE_MIDDLE) ||
                         (scrollMode == MODE_LAST && pending.isEmpty());
        applyIntervalChange(start, duration, true, middle);
        // Setting pending to null marks the runner idle, so the next animate call posts it again;
        // otherwise the runner reposts itself for the next step.
        if (pending.isEmpty()) {
          pending = null;
        } else {
          SwingUtilities.invokeLater(this);
        }
      }
    }

    private EventQueueAnimator() {
    }

    @Override
    void animate(final Date sTime, final IlvDuration sDuration,
                 final Date eTime, final IlvDuration eDuration) {
      if (scrollMode == MODE_FIRST) {
        applyIntervalChange(eTime, eDuration, false, true);
      }

      List<IlvTimeInterval> intervals = computeIntervals(sTime, sDuration, eTime, eDuration);
      // Appending to the live queue avoids posting a second runner while one is already draining
      // it.
      if (pending != null) {
        pending.addAll(intervals);
      } else {
        if (!intervals.isEmpty()) {
          pending = intervals;
          SwingUtilities.invokeLater(runner);
        }
      }
    }
  }

}
