/*
 * Keeps listener registrations in a two-level map from event source to event type to listener set,
 * where a private sentinel object and Object.class stand for "any source" and "any type". register
 * fills that map and also records each (source, type) pair per listener, so removeListener can
 * undo every registration of a listener and prune entries left empty. publish looks up the
 * sentinel source and then the event's own source, and dispatchToMatching informs each listener
 * whose registered type is the event's class or a supertype. Every method that touches these maps
 * runs under this object's lock.
 */
package ilog.views.gantt.util.event;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A thread safe, hash based IlvEventService implementation.
 */
public class IlvHashedEventService 
  implements IlvEventService
{
  private static final Object ANY_SOURCE = new Object();
  /**
   * Object.class is assignable from every event class, so a listener stored under this type
   * matches any event.
   */
  private static final Class ANY_TYPE = Object.class;
  
  private Map<Object, Map<Class, Set<GenericEventListener>>> listenersBySource =
    new HashMap<Object, Map<Class, Set<GenericEventListener>>>();
  
  private Map<GenericEventListener, List<Subscription>> subscriptionsByListener =
    new HashMap<GenericEventListener, List<Subscription>>();

  /**
   * Listeners already informed by the outermost publish call, so a listener found under several
   * matching keys is informed only once per event.
   */
  private Set<GenericEventListener> notifiedListeners =
    new HashSet<GenericEventListener>();

  // doc inherited
  public synchronized void addListener(GenericEventListener listener) {
    addListener(listener, ANY_SOURCE, ANY_TYPE);
  }
  
  // doc inherited
  public void addListener(GenericEventListener listener, Object source) {
    addListener(listener, source, ANY_TYPE);
  }

  // doc inherited
  public void addListener(GenericEventListener listener, Class type) {
    addListener(listener, ANY_SOURCE, type);
  }

  // doc inherited
  public void addListener(
      GenericEventListener listener, Object source, Class type) 
  {
    // A null source or type widens the subscription to any source or any type, so the maps never
    // hold a null key.
    if (source == null) {
      source = ANY_SOURCE;
    }
    if (type == null) {
      type = ANY_TYPE;
    }
    register(listener, source, type);
  }

  private synchronized void register(
      GenericEventListener l, Object src, Class type) 
  {
    // register source -> listener
    Map<Class, Set<GenericEventListener>> listenersByType = listenersBySource.get(src);
    if (listenersByType == null) {
      listenersByType = new HashMap<Class, Set<GenericEventListener>>();
      listenersBySource.put(src, listenersByType);
    }
    Set<GenericEventListener> listeners = listenersByType.get(type);
    if (listeners == null) {
      listeners = new HashSet<GenericEventListener>();
      listenersByType.put(type, listeners);
    }
    // Registering the same triple twice leaves one set entry but adds a second subscription below;
    // removal then finds the listener already gone on the second pass and skips it.
    listeners.add(l);

    //register (src, type) -> listener
    Subscription subscription = new Subscription(src, type);
    List<Subscription> subscriptions = subscriptionsByListener.get(l);
    if (subscriptions == null) {
      subscriptions = new ArrayList<Subscription>();
      subscriptionsByListener.put(l, subscriptions);
    }
    subscriptions.add(subscription);
  }

  // doc inherited
  public synchronized void removeListener(GenericEventListener listener) {
    List<Subscription> subscriptions = subscriptionsByListener.remove(listener);
    if (subscriptions == null) {
      return;
    }
    for (Subscription s : subscriptions) {
      Map<Class, Set<GenericEventListener>> listenersByType = 
        listenersBySource.get(s.source);
      if (listenersByType != null) {
        Set<GenericEventListener> listeners = listenersByType.get(s.type);
        if (listeners != null) {
          listeners.remove(listener);
          if (listeners.isEmpty()) {
            listenersByType.remove(s.type);
            if (listenersByType.isEmpty()) {
              // Pruning empty entries keeps publish from walking maps with no listeners.
              listenersBySource.remove(s.source);
            }
          }
        }
      }
    }
  }

  // doc inherited
  public synchronized void publish(EventObject event) {
    Set notified = notifiedListeners;
    // A listener that publishes from inform reenters here on the same thread, because the lock is
    // reentrant, while the shared set is still filled; it gets a fresh set, and only the outer
    // call clears the shared one.
    if (!notified.isEmpty()) {
      // we're reentrant
      notified = new HashSet<GenericEventListener>();
    }
    try {
      Map<Class, Set<GenericEventListener>> listenersByType;
      listenersByType = listenersBySource.get(ANY_SOURCE);
      if (listenersByType != null) {
        dispatchToMatching(event, listenersByType, notified);
      }
      // Uses the same notified set as the sentinel lookup, so a listener registered for both any
      // source and this source is informed once.
      listenersByType = listenersBySource.get(event.getSource());
      if (listenersByType != null) {
        dispatchToMatching(event, listenersByType, notified);
      }
    } finally {
      if (notified == notifiedListeners) {
        notifiedListeners.clear();
      }
    }
  }

  private void dispatchToMatching(
      EventObject event, 
      Map<Class, Set<GenericEventListener>> listenersByType,
      Set<GenericEventListener> notified) 
  {
    Class eventClass = event.getClass();
    // Walks copies so that a listener adding or removing listeners inside inform does not change
    // the collections being iterated.
    for (Map.Entry<Class, Set<GenericEventListener>> entry :
           new ArrayList<Map.Entry<Class, Set<GenericEventListener>>>(listenersByType.entrySet())) {
      // For an event of class MyEvent extending EventObject, entries keyed Object.class,
      // EventObject.class and MyEvent.class all match.
      if (entry.getKey().isAssignableFrom(eventClass)) {
        for (GenericEventListener l : new ArrayList<GenericEventListener>(entry.getValue())) {
          if (notified.add(l)) {
            l.inform(event);
          }
        }
      }
    }
  }

  private static class Subscription {
    private Object source;
    private Class type;

    Subscription(Object source, Class type) {
      this.source = source;
      this.type = type;
    }
  }
}
