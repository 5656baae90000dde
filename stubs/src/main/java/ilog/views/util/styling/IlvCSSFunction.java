// Stand-in for the framework's class ilog.views.util.styling.IlvCSSFunction: holds only what this project calls.
package ilog.views.util.styling;

import ilog.views.util.css.IlvCSSModel;

/**
 * A function that style sheet values can call. The CSS engine finds it by
 * {@link #getName()}, splits its arguments with {@link #getDelimiters()} and
 * takes the result of {@link #call} as the value.
 */
public abstract class IlvCSSFunction
{
	/**
	 * Creates a function.
	 */
	protected IlvCSSFunction()
	{
	}

	/**
	 * Returns the name under which style sheets call this function.
	 */
	public abstract String getName();

	/**
	 * Returns the characters that separate the arguments of this function.
	 * The default is ",".
	 */
	public String getDelimiters()
	{
		return ",";
	}

	/**
	 * Computes the value of this function.
	 * @param args The arguments, already evaluated.
	 * @param targetClass The type of the property that receives the value.
	 * @param contextObject The CSS model of the styled node.
	 * @param targetObject The styled node.
	 * @param selector The rule's selector.
	 * @param idList The identifiers of the declaration.
	 * @return The value.
	 */
	public abstract Object call(Object[] args,
								Class targetClass,
								IlvCSSModel contextObject,
								Object targetObject,
								Object selector,
								Object idList);

	/**
	 * Returns a one-line description of this function. The default is its name.
	 */
	public String getShortDescription()
	{
		return getName();
	}
}
