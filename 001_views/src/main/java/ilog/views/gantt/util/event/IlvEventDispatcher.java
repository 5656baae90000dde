package ilog.views.gantt.util.event;

import java.util.EventObject;

/**
 * Delivers published events to its listeners.
 */
public interface IlvEventDispatcher {

  /**
   * Adds a listener that receives every published event.
   */
  void addListener(GenericEventListener listener);

  /**
   * Removes a listener.
   */
  void removeListener(GenericEventListener listener);

  /**
   * Delivers an event to the listeners, synchronously.
   */
  void publish(EventObject event);
}
