// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

/**
 * A node of a CSS model tree that a style sheet can select.
 */
public interface IlvCSSNode
{
	/**
	 * Returns the identifier that <code>#id</code> selectors match.
	 */
	String getID();
}
