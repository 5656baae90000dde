// Stand-in for the framework's interface ilog.views.util.css.IlvCSSModel: holds only what this project calls.
package ilog.views.util.css;

import com.ibm.icu.util.ULocale;

/**
 * The tree of objects that style sheets are applied to, as the CSS engine sees it.
 */
public interface IlvCSSModel
{
	/**
	 * Returns the locale in which the values of a node are converted and
	 * formatted.
	 * @param node A node of this model.
	 * @return The locale, or <code>null</code> if the model has none for the node.
	 */
	ULocale getULocale(Object node);
}
