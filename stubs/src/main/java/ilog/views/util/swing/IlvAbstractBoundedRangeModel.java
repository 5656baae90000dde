// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.swing;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * Base of bounded range models that keep their values themselves: it holds
 * the change listeners and notifies them.
 */
public abstract class IlvAbstractBoundedRangeModel implements BoundedRangeModel
{
  private final EventListenerList listeners = new EventListenerList();

  /**
   * Adds a listener notified when a value of the model changes.
   */
  @Override
  public void addChangeListener(ChangeListener listener)
  {
    listeners.add(ChangeListener.class, listener);
  }

  /**
   * Removes a change listener.
   */
  @Override
  public void removeChangeListener(ChangeListener listener)
  {
    listeners.remove(ChangeListener.class, listener);
  }

  /**
   * Notifies the change listeners, the last added first.
   */
  protected void fireStateChanged()
  {
    ChangeListener[] all = listeners.getListeners(ChangeListener.class);
    ChangeEvent event = new ChangeEvent(this);
    for (int i = all.length - 1; i >= 0; i--)
      all[i].stateChanged(event);
  }
}
