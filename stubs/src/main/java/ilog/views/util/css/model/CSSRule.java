// Part of the stand-in for the framework; it holds only what this project calls.
package ilog.views.util.css.model;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.htmlunit.cssparser.dom.AbstractCSSRuleImpl;
import org.htmlunit.cssparser.dom.CSSStyleRuleImpl;
import org.htmlunit.cssparser.dom.CSSValueImpl;
import org.htmlunit.cssparser.dom.Property;
import org.htmlunit.cssparser.parser.CSSErrorHandler;
import org.htmlunit.cssparser.parser.CSSOMParser;
import org.htmlunit.cssparser.parser.CSSParseException;
import org.htmlunit.cssparser.parser.InputSource;
import org.htmlunit.cssparser.parser.LexicalUnit;
import org.htmlunit.cssparser.parser.condition.Condition;
import org.htmlunit.cssparser.parser.selector.ChildSelector;
import org.htmlunit.cssparser.parser.selector.DescendantSelector;
import org.htmlunit.cssparser.parser.selector.ElementSelector;
import org.htmlunit.cssparser.parser.selector.Selector;
import org.slf4j.LoggerFactory;

/**
 * One selector of a style sheet rule with the rule's declarations, its
 * specificity and its place in the style sheets; matches the nodes of a CSS
 * model.
 */
final class CSSRule implements Comparable<CSSRule>
{
	private final Selector selector;
	private final Map<String, String> declarations;
	private final int order;

	private CSSRule(Selector selector, Map<String, String> declarations, int order)
	{
		this.selector = selector;
		this.declarations = declarations;
		this.order = order;
	}

	Map<String, String> getDeclarations()
	{
		return declarations;
	}

	/** Cascade order: lower specificity first, then earlier rules first. */
	public int compareTo(CSSRule other)
	{
		int c = selector.getSelectorSpecificity().compareTo(other.selector.getSelectorSpecificity());
		return c != 0 ? c : Integer.compare(order, other.order);
	}

	/**
	 * Parses style sheets, each given as CSS text or as the URL of a CSS file,
	 * into rules in source order. String values come unquoted, other values
	 * as their CSS text.
	 */
	static List<CSSRule> parse(String[] styleSheets) throws IOException
	{
		CSSOMParser parser = new CSSOMParser();
		parser.setErrorHandler(new CSSErrorHandler() {
			public void warning(CSSParseException e)
			{
				LoggerFactory.getLogger(CSSRule.class).warn(e.getMessage());
			}

			public void error(CSSParseException e)
			{
				warning(e);
			}

			public void fatalError(CSSParseException e)
			{
				warning(e);
			}
		});
		List<CSSRule> rules = new ArrayList<>();
		for (String sheet : styleSheets) {
			String text = sheet;
			if (sheet.indexOf('{') < 0) {
				try (InputStream in = new URL(sheet).openStream()) {
					text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				}
			}
			for (AbstractCSSRuleImpl rule : parser.parseStyleSheet(new InputSource(new StringReader(text)), sheet)
				.getCssRules().getRules()) {
				if (!(rule instanceof CSSStyleRuleImpl))
					continue;
				Map<String, String> declarations = new LinkedHashMap<>();
				for (Property p : ((CSSStyleRuleImpl) rule).getStyle().getProperties()) {
					CSSValueImpl v = p.getValue();
					boolean string = v.getLexicalUnitType() == LexicalUnit.LexicalUnitType.STRING_VALUE;
					declarations.put(p.getName(), string ? v.getStringValue() : v.getCssText());
				}
				for (Selector s : ((CSSStyleRuleImpl) rule).getSelectors())
					rules.add(new CSSRule(s, declarations, rules.size()));
			}
		}
		return rules;
	}

	boolean matches(IlvAbstractCSSModel model, Object node, String[] pseudoClasses)
	{
		return matches(model, node, pseudoClasses, selector);
	}

	private static boolean matches(IlvAbstractCSSModel model, Object node, String[] pseudoClasses, Selector s)
	{
		if (!(s.getSimpleSelector() instanceof ElementSelector)
			|| !matchesSimple(model, node, pseudoClasses, (ElementSelector) s.getSimpleSelector()))
			return false;
		Selector ancestor;
		if (s instanceof DescendantSelector)
			ancestor = ((DescendantSelector) s).getAncestorSelector();
		else if (s instanceof ChildSelector)
			ancestor = ((ChildSelector) s).getAncestorSelector();
		else
			return s instanceof ElementSelector;
		// a sub-model's path goes on in its parent model from the node its root is under
		for (IlvAbstractCSSModel m = model; m != null; node = m.parentNode, m = m.parentModel) {
			List<Object> path = new ArrayList<>();
			if (!findPath(m, m.getRoot(), node, path))
				return false;
			// the first path ends with the node; a child selector looks at the parent only
			for (int i = path.size() - (m == model ? 2 : 1); i >= 0; i--) {
				Object a = path.get(i);
				if (matches(m, a, m.getCSSPseudoClasses(a), ancestor))
					return true;
				if (s instanceof ChildSelector)
					return false;
			}
		}
		return false;
	}

	private static boolean findPath(IlvAbstractCSSModel model, Object from, Object node, List<Object> path)
	{
		path.add(from);
		if (from == node)
			return true;
		Object[] children = model.getChildrenAsArray(from);
		if (children != null)
			for (Object child : children)
				if (findPath(model, child, node, path))
					return true;
		path.remove(path.size() - 1);
		return false;
	}

	private static boolean matchesSimple(IlvAbstractCSSModel model, Object node, String[] pseudoClasses,
										 ElementSelector e)
	{
		String name = e.getElementName();
		if (name != null && !"*".equals(name) && !name.equals(model.getType(node)))
			return false;
		if (e.getConditions() == null)
			return true;
		for (Condition c : e.getConditions()) {
			boolean ok;
			switch (c.getConditionType()) {
			case ID_CONDITION:
				ok = c.getValue().equals(model.getID(node));
				break;
			case CLASS_CONDITION:
				String classes = model.getCSSclasses(node);
				ok = classes != null && Arrays.asList(classes.trim().split("\\s+")).contains(c.getValue());
				break;
			case PSEUDO_CLASS_CONDITION:
				ok = pseudoClasses != null && Arrays.asList(pseudoClasses).contains(c.getValue());
				break;
			case ATTRIBUTE_CONDITION:
				Object value = model.getValueAsObject(node, c.getLocalName());
				ok = value != null && (c.getValue() == null || c.getValue().equals(value.toString()));
				break;
			default:
				ok = false;
			}
			if (!ok)
				return false;
		}
		return true;
	}
}
