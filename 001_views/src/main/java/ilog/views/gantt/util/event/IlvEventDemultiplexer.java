package ilog.views.gantt.util.event;

import ilog.views.util.IlvRuntimeException;

import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

/**
 * A <code>GenericEventListener</code> that demultiplexes the events it
 * receives to various target objects.
 * <p>
 * An <code>IlvEventDemultiplexer</code> analyzes the inform() method on
 * the target object and calls it with the {@link EventObject} given to the
 * demultiplexer. This allow one listener to receive any type of listener
 * without explicitly having to check the type of the event it receives.
 * <p>
 * To prevent multiple class inspections, the results of this inspectinos are
 * cached by event class. Notice though that any type of event can be
 * sent to this class and that it will take the correct inform() method to
 * call if available.
 * 
 */
public class IlvEventDemultiplexer
  implements GenericEventListener
{

  private Object target;

  private Class targetClass;

  private Map<Class, Method> methodCache = new HashMap<Class, Method>();

  /**
   * Builds a new event demultiplexer that dispatches received events to a
   * target object.
   * 
   * @param target The event dispatching target.
   */
  public IlvEventDemultiplexer(Object target) {
    this.target = target;
    targetClass = this.target.getClass();
  }

  private Method findInformMethod(Class klass) {
    Method m = methodCache.get(klass);
    if (m != null) {
      return m;
    }
    // the closest inform() method for the event class or a superclass
    for (Class c = klass; m == null && c != null; c = c.getSuperclass()) {
      try {
        m = targetClass.getMethod("inform", c);
      } catch (NoSuchMethodException ex) {
      }
    }
    if (m != null) {
      methodCache.put(klass, m);
    }
    return m;
  }

  // doc inherited
  public void inform(EventObject event) {
    Method m = findInformMethod(event.getClass());
    if (m != null) {
      Object[] param = { event };
      try {
        m.invoke(target, param);
      } catch (Exception e) {
        throw new IlvRuntimeException(e);
      }
    } // else, ignore
  }
}
