package ilog.views.gantt.util.event;

import java.util.EventListener;
import java.util.EventObject;

/**
 * A listener that accepts any kind of event.
 */
public interface GenericEventListener extends EventListener {

  /**
   * Informs the listener of an event.
   * @param event The event.
   */
  void inform(EventObject event);
}
