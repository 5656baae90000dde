// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import ilog.views.util.IlvClassLoaderUtil;
import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.styling.IlvCSSFunction;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.LoggerFactory;

/**
 * Holds the style sheets and applies their declarations to the nodes of CSS
 * models. The rules that match a node are merged by specificity and order;
 * a <code>class: 'name'</code> declaration creates a new object of that class
 * (loaded through the loaders of <code>IlvClassLoaderUtil</code>), and every
 * other declaration <code>prop: value</code> calls the setter
 * <code>setProp</code> with the value converted by <code>IlvConvert</code>.
 * A quoted value <code>'@|name(arg,...)'</code> calls a function; as an
 * argument, <code>@</code> is the styled node and <code>@attr</code> the
 * node's attribute value.
 */
public class IlvBeansInterpretation
{
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private final Map<String, IlvCSSFunction> functions = new HashMap<>();
	private final Map<Object, Map<String, Map<String, String>>> styles = new WeakHashMap<>();
	private List<CSSRule> rules;

	/**
	 * Creates an interpreter without style sheets.
	 */
	public IlvBeansInterpretation()
	{
	}

	/**
	 * Sets the style sheets, each given as CSS text or as the URL of a CSS
	 * file, and fires the property change "styleSheets".
	 * @param styleSheets The style sheets, or <code>null</code> to stop styling.
	 * @throws IOException if a style sheet cannot be read.
	 */
	public void setStyleSheets(String[] styleSheets) throws IOException
	{
		List<CSSRule> old = rules;
		rules = styleSheets == null ? null : CSSRule.parse(styleSheets);
		styles.clear();
		changes.firePropertyChange("styleSheets", old, rules);
	}

	/**
	 * Returns the compiled style sheets, or <code>null</code> when there are
	 * none.
	 */
	public Object getStyleSheets()
	{
		return rules;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		changes.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		changes.removePropertyChangeListener(listener);
	}

	/**
	 * Drops the computed styles of a node, to compute them again.
	 */
	public void clear(Object node)
	{
		styles.remove(node);
	}

	/**
	 * Makes a function callable from the style sheets.
	 */
	protected void addFunction(IlvCSSFunction function)
	{
		functions.put(function.getName(), function);
	}

	/**
	 * Creates the object of a <code>class</code> declaration.
	 * @param type The class.
	 * @return The new object; the default calls the public no-argument
	 *         constructor.
	 * @throws ReflectiveOperationException if the object cannot be created.
	 */
	protected Object newInstance(Class<?> type) throws ReflectiveOperationException
	{
		return type.getConstructor().newInstance();
	}

	private Map<String, String> computeStyle(IlvAbstractCSSModel model, Object node, String[] pseudoClasses)
	{
		String key = pseudoClasses == null ? "" : String.join(" ", pseudoClasses);
		return styles.computeIfAbsent(node, n -> new HashMap<>()).computeIfAbsent(key, k -> {
			List<CSSRule> matching = new ArrayList<>();
			for (CSSRule rule : rules)
				if (rule.matches(model, node, pseudoClasses))
					matching.add(rule);
			Collections.sort(matching);
			Map<String, String> style = new LinkedHashMap<>();
			for (CSSRule rule : matching)
				style.putAll(rule.getDeclarations());
			return style;
		});
	}

	Object apply(IlvAbstractCSSModel model, Object node, String[] pseudoClasses, boolean createNew,
				 boolean keepStateClean)
	{
		Map<String, String> style = computeStyle(model, node, pseudoClasses);
		String className = style.get("class");
		Object target;
		try {
			target = createNew && className != null ? newInstance(IlvClassLoaderUtil.forName(className))
				: model.getBean(node);
		} catch (ReflectiveOperationException e) {
			LoggerFactory.getLogger(IlvBeansInterpretation.class).warn("Cannot create " + className, e);
			return null;
		}
		if (target == null || style.isEmpty())
			return target;
		for (Map.Entry<String, String> d : style.entrySet()) {
			if (!d.getKey().equals("class") && !set(model, node, target, d.getKey(), d.getValue(), keepStateClean))
				LoggerFactory.getLogger(IlvBeansInterpretation.class)
					.warn("Cannot set " + d.getKey() + ": " + d.getValue() + " on " + target.getClass().getName());
		}
		return target;
	}

	private boolean set(IlvAbstractCSSModel model, Object node, Object target, String property, String text,
						boolean keepStateClean)
	{
		IlvBeanStateCache cache = model.getBeanStateCache();
		for (Method setter : cache.getSetters(target.getClass(), property)) {
			try {
				Class<?> type = setter.getParameterTypes()[0];
				Object value = IlvConvert.convert(evaluate(model, node, text, type), type);
				if (!keepStateClean)
					cache.save(target, setter);
				setter.invoke(target, value);
				return true;
			} catch (IlvConvertException e) {
				// try the next setter of that name
			} catch (ReflectiveOperationException | RuntimeException e) {
				LoggerFactory.getLogger(IlvBeansInterpretation.class).warn("Cannot set " + property, e);
				return true;
			}
		}
		return false;
	}

	private Object evaluate(IlvAbstractCSSModel model, Object node, String text, Class<?> type)
	{
		String s = text.trim();
		if (s.equals("@"))
			return node;
		if (!s.startsWith("@|"))
			return s.startsWith("@") ? model.getValueAsObject(node, s.substring(1)) : s;
		int open = s.indexOf('(');
		IlvCSSFunction f = open < 0 ? null : functions.get(s.substring(2, open).trim());
		if (f == null || !s.endsWith(")"))
			throw new IllegalArgumentException("Unknown function: " + s);
		List<Object> args = new ArrayList<>();
		int depth = 0;
		int start = open + 1;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')' && depth > 0)
				depth--;
			else if (depth == 0 && (c == ')' || f.getDelimiters().indexOf(c) >= 0)) {
				String arg = s.substring(start, i);
				if (!arg.isBlank() || c != ')' || !args.isEmpty())
					args.add(evaluate(model, node, arg, Object.class));
				start = i + 1;
			}
		}
		return f.call(args.toArray(), type, model, node, null, null);
	}
}
