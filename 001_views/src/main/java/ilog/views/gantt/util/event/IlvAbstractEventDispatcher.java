package ilog.views.gantt.util.event;

import ilog.views.util.event.IlvEventListenerCollection;

import java.util.EventObject;
import java.util.Iterator;

/**
 * This abstract class provides a basic implementation of the
 * IlvEventDispatcher interface. Subclasses must provide a concrete
 * implementation of the {@link #createListeners()} method.
 */
public abstract class IlvAbstractEventDispatcher implements IlvEventDispatcher {
  protected IlvEventListenerCollection listeners = createListeners();

  /**
   * Called internally to create the initial listener collection instance.
   */
  abstract protected IlvEventListenerCollection createListeners();

  // doc inherited
  public void addListener(GenericEventListener listener) {
    listeners.addListener(listener);
  }

  // doc inherited
  public void removeListener(GenericEventListener listener) {
    listeners.removeListener(listener);
  }

  // doc inherited
  public void publish(EventObject event) {
    Iterator it = listeners.getListeners();
    while (it.hasNext()) {
      GenericEventListener listener = (GenericEventListener) it.next();
      listener.inform(event);
    }
  }
}
