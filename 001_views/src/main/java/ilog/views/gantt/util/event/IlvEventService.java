package ilog.views.gantt.util.event;

/**
 * An event dispatcher whose listeners can restrict what they receive to the
 * events of a source, the events of a class (and its subclasses), or both.
 * A listener is informed at most once per published event.
 */
public interface IlvEventService extends IlvEventDispatcher {

  /**
   * Adds a listener of the events whose source is <code>source</code>.
   */
  void addListener(GenericEventListener listener, Object source);

  /**
   * Adds a listener of the events that are instances of <code>type</code>.
   */
  void addListener(GenericEventListener listener, Class type);

  /**
   * Adds a listener of the events of a source that are instances of a
   * class. A <code>null</code> source or type matches any.
   */
  void addListener(GenericEventListener listener, Object source, Class type);
}
