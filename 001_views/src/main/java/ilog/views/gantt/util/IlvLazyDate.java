package ilog.views.gantt.util;

import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.util.annotation.NoWarning;
import ilog.views.util.text.internal.IlvFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.slf4j.LoggerFactory;

/**
 * A subclass of <code>java.util.Date</code> with lazy initialization semantics.
 * Calling <code>getTime()</code> will return the value computed by
 * <code>computeDefaultValue()</code>, unless the instance was initialized
 * with another timestamp. The returned timestamp will always be consistent
 * for the same instance.
 * <br><br>
 * This class can be used instead of <code>new Date()</code> when a single
 * default value is needed for some property that can be changed later.
 */
public class IlvLazyDate extends Date {
  
  // frozen flag, initialized to false. Once set, the underlying date cannot
  // be changed
  private boolean frozen = false;
  
  /**
   * Creates an IlvLazyDate.
   */
  public IlvLazyDate() {
    super(0L);
    // This creates the value that will be returned if getTime() is ever called
    // before the date is set explicitly with setValue()
    Date initialValue = computeInitialValue();
    if (initialValue != null) {
      setValue(initialValue);
    } // else, the default date will be computed when needed
  }
  
  /**
   * Sets the value of this lazy date, freezing it from any further setValue()
   * call. This method will usually be called internally when getTime() is
   * called for the first time.
   * 
   * @param time the timestamp of this date
   */
  public void setValue(Date time) {
    if (!frozen) {
      setTime(time.getTime());
      frozen = true;
    } // else the value is frozen
  }

  /**
   * User might override this method to define their own initialization logic
   * with lazy semantics.
   * @return value of this lazy date
   */
  @NoWarning("java.text.SimpleDateFormat.<init>(java.lang.String, java.util.Locale)")
  protected Date computeInitialValue() {
    Date initialValue = null;
    try {
      String defaultTime = System.getProperty("ilog.views.gantt.DefaultTime");
      if (defaultTime != null) {
        initialValue = 
          IlvFormatUtil.parseFully(new SimpleDateFormat("yyyyMMdd", Locale.US), defaultTime);
      }
    } catch (Exception ex) {
      LoggerFactory.getLogger(getClass()).debug("ignore", ex);
    }
    return initialValue;
  }

  /**
   * Called by getTime() if setValue() had not been called before.
   * It returns IlvTimeScrollUtil.DEFAULT_TIME by default, but it may be 
   * overridden to define the default behavior differently.
   * @return the default time
   */
  protected Date computeDefaultValue() {
    return IlvTimeScrollUtil.DEFAULT_TIME;
  }
  
  /**
   * Initializes the timestamp if not yet done and returns it.
   */
  @Override
  public long getTime() {
    if (!frozen) {
      setValue(computeDefaultValue());
    }
    assert frozen;
    return super.getTime();
  }

  /**
   * Tells whether this lazy date was initialized.
   * @return false if the date was not explicitly initialized, 
   *         true if it was
   */
  public final boolean isFrozen() {
    return frozen;
  }
  
  @Override
  public String toString() {
    if (frozen) {
      return super.toString();
    } else {
      return getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this)) +
        "[undetermined]";
    }
  }
}
