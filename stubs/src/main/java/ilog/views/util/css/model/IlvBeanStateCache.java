// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.LoggerFactory;

/**
 * Binds CSS properties to JavaBeans properties: keeps the setters of each
 * bean class and, for the beans watched by a model, the values the styling
 * replaced, so that they can be restored.
 */
public class IlvBeanStateCache
{
	private final Map<Class<?>, Map<String, List<Method>>> setters = new HashMap<>();
	private final Set<Object> watched = Collections.newSetFromMap(new IdentityHashMap<>());
	private final Map<Object, Map<Method, Object>> saved = new LinkedHashMap<>();

	/**
	 * Creates an empty cache.
	 */
	public IlvBeanStateCache()
	{
	}

	/**
	 * Returns the public one-argument setters of a property, e.g. the
	 * <code>setFont</code> methods for "font".
	 */
	List<Method> getSetters(Class<?> beanClass, String property)
	{
		Map<String, List<Method>> byName = setters.computeIfAbsent(beanClass, c -> {
			Map<String, List<Method>> map = new HashMap<>();
			for (Method m : c.getMethods())
				if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterCount() == 1
					&& !Modifier.isStatic(m.getModifiers()))
					map.computeIfAbsent(m.getName().substring(3).toLowerCase(), k -> new ArrayList<>()).add(m);
			return map;
		});
		return byName.getOrDefault(property.toLowerCase(), Collections.emptyList());
	}

	void setWatched(Object bean, boolean watch)
	{
		if (watch)
			watched.add(bean);
		else {
			watched.remove(bean);
			saved.remove(bean);
		}
	}

	/**
	 * Keeps the current value of the property a setter sets, if the bean is
	 * watched and the value is not kept yet.
	 */
	void save(Object bean, Method setter)
	{
		if (!watched.contains(bean) || saved.containsKey(bean) && saved.get(bean).containsKey(setter))
			return;
		String name = setter.getName().substring(3);
		for (String prefix : new String[] { "get", "is" }) {
			try {
				Method getter = bean.getClass().getMethod(prefix + name);
				saved.computeIfAbsent(bean, b -> new LinkedHashMap<>()).put(setter, getter.invoke(bean));
				return;
			} catch (ReflectiveOperationException e) {
				// no such getter: try the next prefix
			}
		}
	}

	/**
	 * Sets the kept values back and forgets them.
	 */
	void restore()
	{
		for (Map.Entry<Object, Map<Method, Object>> bean : saved.entrySet())
			for (Map.Entry<Method, Object> value : bean.getValue().entrySet()) {
				try {
					value.getKey().invoke(bean.getKey(), value.getValue());
				} catch (ReflectiveOperationException | IllegalArgumentException e) {
					LoggerFactory.getLogger(IlvBeanStateCache.class).warn("Cannot restore " + value.getKey(), e);
				}
			}
		saved.clear();
	}
}
