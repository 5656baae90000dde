package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeUtil;

import java.util.Date;

/**
 * Linear time converter.
 * 
 * <p>
 * <code>IlvLinearTimeConverter</code> can be used as a linear transformation of
 * time and unit values with a linear conversion factor and reference point.
 * Time is used as a reference point for the transformation and corresponds to
 * the unit 0.
 */
public class IlvLinearTimeConverter implements IlvTimeConverter {
  /**
   * The reference time.
   */
  private Date referenceTime;

  /**
   * The reference date in milliseconds for efficiency.
   */
  private transient long referenceMillis;

  /**
   * The unit duration.
   */
  private IlvDuration unitDuration;

  /**
   * Default constructor. Reference time is set to
   * {@link IlvTimeConverter#DEFAULT_REFERENCE_TIME}
   */
  public IlvLinearTimeConverter() {
    this(DEFAULT_REFERENCE_TIME, IlvDuration.ONE_HOUR);
  }

  /**
   * Constructor.
   * @param referenceTime the reference time to use
   * @param unitDuration the unit duration to use
   */
  public IlvLinearTimeConverter(Date referenceTime, IlvDuration unitDuration) {
    setReferenceTime(referenceTime);
    setUnitDuration(unitDuration);
  }

  /**
   * Get the reference time, this time corresponds to the unit 0.
   * @return the reference time
   */
  public Date getReferenceTime() {
    return referenceTime;
  }

  /**
   * Sets the reference time, this time corresponds to the unit 0.
   * <p/>
   * The reference time cannot be null.
   * @param time The time to set.
   * @exception IllegalArgumentException if time is null.
   */
  public void setReferenceTime(Date time) {
    if (time == null) {
      throw new IllegalArgumentException("time can not be null");
    }
    referenceTime = time;
    referenceMillis = 0;
  }

  private long getReferenceMillis() {
    if (referenceMillis == 0) {
      referenceMillis = referenceTime.getTime();
    }
    return referenceMillis;
  }

  /**
   * Get the unit size as a duration.
   * @return the duration of a unit.
   */
  public IlvDuration getUnitDuration() {
    return unitDuration;
  }

  /**
   * Set the unit as a duration.
   * @param unit the duration
   * @exception IllegalArgumentException if unit is null or equal to zero.
   */
  public void setUnitDuration(IlvDuration unit) {
    if (unit == null || unit.getMillis() == 0) {
      throw new IllegalArgumentException("unit cannot be null");
    }
    this.unitDuration = unit;
  }

  /**
   * Returns the number of units between {@link #getReferenceTime() reference
   * time} and <code>time</code>.
   * @return the converted time
   */
  public double getUnits(Date time) {
    return (time.getTime() - getReferenceMillis()) /
        (double) getUnitDuration().getMillis();
  }

  /**
   * Reverses the conversion performed by {@link #getUnits(Date)}. Returns the
   * time corresponding to the specified <code>unit</code>.
   * @return the converted time
   */
  public Date getTime(double unit) {
    double millis = unit * getUnitDuration().getMillis();
    IlvDuration duration = new IlvDuration((long) millis);
    return IlvTimeUtil.add(getReferenceTime(), duration);
  }

  /**
   * Returns <code>true</code>.
   * @return <code>true</code>
   */
  public boolean isLinear() {
    return true;
  }

  /**
   * Returns the string representation of the time converter object.
   * @return the string representation of the time converter
   */
  @Override
  public String toString() {
    return getClass().getName() + "[unit=" + unitDuration + ",refTime="
        + referenceTime.getTime() + "]";
  }
}
