package ilog.views.gantt.swing;

import ilog.views.gantt.IlvVerticalScrollable;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;
import ilog.views.util.swing.IlvAbstractBoundedRangeModel;

import java.util.Iterator;

/**
 * This class is a bounded range model,
 * that allows vertical scrolling in the Gantt chart.
 * 
 * The Gantt components and its subclasses are designed to share this
 * bounded range model.
 * 
 * By default the minimum value is 0, the maximum value is 100,
 * the extent is 0.
 */
public class IlvVerticalBoundedRangeModel extends IlvAbstractBoundedRangeModel
  implements IlvVerticalScrollable
{
  private int maxPosition = 100;
  private int verticalPosition = 0;
  private int verticalExtent = 0;
  private boolean valueIsAdjusting = false;
  private IlvEventListenerCollection scrollListeners = new IlvEventListenerList();

  /**
   * Returns the minimum for this model. 
   * <br>
   * The minimum for this model is always 0.
   */
  public int getMinimum() {
    return 0;
  }

  /**
   * This operation is unsupported by this model, its minimum is always 0.
   * The specified minimum is ignored.
   * 
   * @param minimum  the minimum
   */
  public void setMinimum(int minimum) {
  }

  /**
   * Returns the maximum for this model. 
   * <br>
   * This method returns the value set by {@link #setMaxVerticalPosition}.
   */
  public int getMaximum() {
    return getMaxVerticalPosition();
  }

  /**
   * Sets the maximum for this model to the specified value.
   * <br>
   * This method sets the value of the maximum vertical position. 
   *    
   * @param maximum - the model's new maximum  
   */
  public void setMaximum(int maximum) {
    setMaxVerticalPosition(maximum);
  }

  /**
   * Returns the value for this model. 
   * <br>
   * This method returns the value of the vertical position.
   */
  public int getValue() {
    return getVerticalPosition();
  }

  /**
   * This method sets the value of the vertical position.
   *    
   * @param value  an int giving the current value
   */
  public void setValue(int value) {
    setVerticalPosition(Math.max(0, value));
  }

  /**
   * Returns the extent for this model. 
   * <br>
   * This method returns the value of the vertical extent.
   */
  public int getExtent() {
    return getVerticalExtent();
  }

  /**
   * This method sets the value of the vertical extent.
   *    
   * @param extent - an int giving the current value
   */
  public void setExtent(int extent) {
    setVerticalExtent(extent);
  }

  public boolean getValueIsAdjusting() {
    return valueIsAdjusting;
  }

  public void setValueIsAdjusting(boolean b) {
    if (b == valueIsAdjusting) {
      return;
    }
    valueIsAdjusting = b;
    fireStateChanged();
  }

  /**
   * Changes all of the ScrollBar's properties, except minimum,
   * with one method call.
   * <p>
   * Changing any of the BoundedRangeModel properties
   * results in a single <code>ChangeEvent</code> being fired.
   * The <i>value</i>, <i>extent</i>, <i>maximum</i> and
   * <i>adjusting</i> properties of the model are
   * set to the respective parameter values.
   * <p>
   *
   * The minimum value is always 0 in this implementation, so the minimum
   * argument is ignored by this method.
   *
   * @see #getValue
   * @see #getExtent
   * @see #getMinimum
   * @see #getMaximum
   * @see #getValueIsAdjusting
   * @see #setValue
   * @see #setExtent
   * @see #setValueIsAdjusting
   */
  public void setRangeProperties(int value, int extent, int minimum,
                                 int maximum, boolean adjusting)  {
    // Make sure the vertical position is within the valid range (i.e. >= 0).
    value = Math.max(Math.min(value, maximum), getMinimum());
    // Make sure the extent not go outside of the maximum position.
    if ((long)value + extent > maximum) {
      extent = maximum - value;
    }
    if (extent < 0) {
      // Ignore negative values for the vertical extent.
      extent = 0;
    } 
    boolean valueChange = (value != this.verticalPosition);
    boolean extentChange = (extent != this.verticalExtent);
    boolean maxChange = (maximum != this.maxPosition);
    boolean adjChange = (adjusting != this.valueIsAdjusting);
    boolean changed = (valueChange || extentChange || maxChange || adjChange);
    if (changed) {
      this.verticalPosition = value;
      this.verticalExtent = extent;
      this.maxPosition = maximum;
      this.valueIsAdjusting = adjusting;
    }
    // Fire the events.
    if (maxChange) {
      fireMaxVerticalPositionChanged();
    }
    if (valueChange) {
      fireVerticalPositionChanged();
    }
    if (extentChange) {
      fireVerticalExtentChanged();
    }
    if (changed) {
      fireStateChanged();
    }
  }

  /**
   * Returns the maximum allowed position.
   */
  public int getMaxVerticalPosition() {
    return maxPosition;
  }

  /**
   * Sets the maximum allowed position.
   */
  public void setMaxVerticalPosition(int p) {
    if (p == this.maxPosition) {
      return;
    }
    if (p < 0) {
      throw new IllegalArgumentException("The maximum position must be >= 0.");
    }
    this.maxPosition = p;
    boolean valueChange = false;
    if (this.verticalPosition > this.maxPosition) {
      // The current position is greater than the maximum allowed position,
      // adjust the current position.
      this.verticalPosition = this.maxPosition;
      valueChange = true;
    }
    boolean extentChange = false;
    int extentMax = this.maxPosition - this.verticalPosition;
    if (this.verticalExtent > extentMax) {
      // The current extent is greater than the maximum allowed extent,
      // adjust the current extent.
      this.verticalExtent = extentMax;
      extentChange = true;
    }
    if (extentChange) {
      fireVerticalExtentChanged();
    }
    if (valueChange) {
      fireVerticalPositionChanged();
    }
    fireMaxVerticalPositionChanged();
    fireStateChanged();
  }

  /**
   * Returns the current vertical position.
   */
  public int getVerticalPosition() {
    return verticalPosition;
  }

  /**
   * Sets the vertical position. 
   * 
   * If the position is greater than the max position,
   * it is set to the max value that allows the rest of the positions
   * to be displayed. Hence, the vertical position is set to
   * <code>min(p, maxPosition - verticalExtent)</code>.
   * 
   * @param p The new vertical position. 
   *            It must be greater than or equal to 0.
   */
  public void setVerticalPosition(int p) {
    if (p < 0) {
      throw new IllegalArgumentException("The position must be >= 0.");
    }
    // Ensure the position is valid
    p = Math.min(p, maxPosition - verticalExtent);
    if (p == this.verticalPosition) {
      return;
    }
    this.verticalPosition = p;
    fireVerticalPositionChanged();
    fireStateChanged();
  }

  /**
   * Returns the current vertical extent.
   */
  public int getVerticalExtent() {
    return verticalExtent;
  }

  /**
   * Sets the vertical extent.
   * 
   * @param e The new vertical extent.
   */
  public void setVerticalExtent(int e) {
    if (e < 0) {
      throw new IllegalArgumentException("The extent must be >= 0.");
    }
    // Avoid an extent which would result in a position too great.
    if (verticalPosition + e > maxPosition) {
      e = maxPosition - verticalPosition;
    }
    if (e == this.verticalExtent) {
      return;
    }
    this.verticalExtent = e;
    fireVerticalExtentChanged();
    fireStateChanged();
  }

  /**
   * Adds a listener for the <code>VerticalScrollEvent</code>.
   */
  public void addVerticalScrollListener(VerticalScrollListener l) {
    scrollListeners.addListener(l);
  }

  /**
   * Removes a listener for the <code>VerticalScrollEvent</code>.
   */
  public void removeVerticalScrollListener(VerticalScrollListener l) {
    scrollListeners.removeListener(l);
  }

  /**
   * Notifies all the <code>VerticalScrollListener</code> 
   * that the max vertical position has changed.
   */
  protected void fireMaxVerticalPositionChanged() {
    VerticalScrollEvent e = new VerticalScrollEvent(this, maxPosition);
    for(Iterator i = scrollListeners.getListeners() ; i.hasNext() ;) {
      VerticalScrollListener listener = (VerticalScrollListener)i.next();
      listener.maxVerticalPositionChanged(e);
    }
  }

  /**
   * Notifies all the <code>VerticalScrollListener</code> 
   * that the vertical position has changed.
   */
  protected void fireVerticalPositionChanged() {
    VerticalScrollEvent e = new VerticalScrollEvent(this, verticalPosition);
    for(Iterator i = scrollListeners.getListeners() ; i.hasNext() ; ) {
      VerticalScrollListener listener = (VerticalScrollListener)i.next();
      listener.verticalPositionChanged(e);
    }
  }

  /**
   * Notifies all the <code>VerticalScrollListener</code> 
   * that the vertical extent has changed.
   */
  protected void fireVerticalExtentChanged() {
    VerticalScrollEvent e = new VerticalScrollEvent(this, verticalExtent);
    for(Iterator i = scrollListeners.getListeners() ; i.hasNext() ;) {
      VerticalScrollListener listener = (VerticalScrollListener)i.next();
      listener.verticalExtentChanged(e);
    }
  }
}
