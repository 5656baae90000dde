// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import ilog.views.util.css.IlvCSSModel;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeListener;

/**
 * A tree of nodes that style sheets are applied to. The style sheets are
 * held by the {@link IlvBeansInterpretation} of the model; {@link #customize()}
 * applies them to every node, and when they change or are removed the values
 * they set on the watched beans are restored.
 */
public abstract class IlvAbstractCSSModel implements IlvCSSModel
{
	private final IlvBeanStateCache cache;
	private IlvBeansInterpretation beansInterpreter;
	/** The parent model and node this model's root is under, for a sub-model. */
	IlvAbstractCSSModel parentModel;
	Object parentNode;
	private final PropertyChangeListener styleSheetsListener = evt -> {
		if ("styleSheets".equals(evt.getPropertyName()) && evt.getOldValue() != null)
			restoreUnwatchedCustomizations();
	};

	/**
	 * Creates a model.
	 * @param cache The cache of bean states, or <code>null</code> for a new one.
	 */
	protected IlvAbstractCSSModel(IlvBeanStateCache cache)
	{
		this.cache = cache != null ? cache : new IlvBeanStateCache();
	}

	/** Returns the root node. */
	public abstract Object getRoot();

	/** Returns the identifier of a node, matched by <code>#id</code>. */
	public abstract String getID(Object node);

	/** Returns the type of a node, matched by element names. */
	public abstract String getType(Object node);

	/** Returns the CSS classes of a node, separated by spaces, or <code>null</code>. */
	public abstract String getCSSclasses(Object node);

	/** Returns the pseudo-classes of a node, or <code>null</code>. */
	public abstract String[] getCSSPseudoClasses(Object node);

	/** Returns the value of an attribute of a node, matched by <code>[attr]</code>. */
	public abstract Object getValueAsObject(Object node, String attribute);

	/** Returns the children of a node, or <code>null</code>. */
	public abstract Object[] getChildrenAsArray(Object node);

	/** Returns the component orientation of a node. */
	public abstract ComponentOrientation getComponentOrientation(Object node);

	/** Returns the bean whose properties the declarations of a node set. */
	public abstract Object getBean(Object node);

	IlvBeanStateCache getBeanStateCache()
	{
		return cache;
	}

	/**
	 * Returns the interpreter that holds the style sheets.
	 */
	public IlvBeansInterpretation getBeansInterpreter()
	{
		return beansInterpreter;
	}

	/**
	 * Sets the interpreter that holds the style sheets.
	 */
	public void setBeansInterpreter(IlvBeansInterpretation bi)
	{
		if (beansInterpreter != null)
			beansInterpreter.removePropertyChangeListener(styleSheetsListener);
		beansInterpreter = bi;
		if (bi != null)
			bi.addPropertyChangeListener(styleSheetsListener);
	}

	/**
	 * Called before nodes are styled: sets up the customization watches.
	 */
	protected void beforeCustomizing()
	{
		initCustomizationWatches();
	}

	/**
	 * Called after nodes are styled.
	 */
	protected void afterCustomizing()
	{
	}

	/**
	 * Applies the style sheets to a node.
	 * @param node The node.
	 * @param pseudoClasses Its pseudo-classes.
	 * @param createNewHierarchy Whether a <code>class</code> declaration
	 *        creates a new object instead of styling the node's bean.
	 * @param keepStateClean Whether the replaced values are not kept for
	 *        restoring.
	 * @return The styled object, or <code>null</code>.
	 */
	protected Object customizeImpl(Object node, String[] pseudoClasses, boolean createNewHierarchy,
								   boolean keepStateClean)
	{
		IlvBeansInterpretation bi = getBeansInterpreter();
		if (bi == null || bi.getStyleSheets() == null)
			return null;
		return bi.apply(this, node, pseudoClasses, createNewHierarchy, keepStateClean);
	}

	/**
	 * Applies the style sheets to all nodes.
	 */
	public void customize()
	{
		customizeTree(getRoot());
	}

	/**
	 * Applies the style sheets to one node.
	 */
	public void customize(Object node)
	{
		beforeCustomizing();
		customizeImpl(node, getCSSPseudoClasses(node), false, false);
		afterCustomizing();
	}

	/**
	 * Applies the style sheets to a node and its descendants.
	 */
	public void customizeTree(Object node)
	{
		beforeCustomizing();
		walk(node);
		afterCustomizing();
	}

	void walk(Object node)
	{
		if (node == null)
			return;
		customizeImpl(node, getCSSPseudoClasses(node), false, false);
		Object[] children = getChildrenAsArray(node);
		if (children != null)
			for (Object child : children)
				walk(child);
	}

	/**
	 * Restores the values that the styling set on the watched beans.
	 */
	protected void restoreUnwatchedCustomizations()
	{
		cache.restore();
	}

	/**
	 * Chooses the beans whose values are kept for restoring; called before
	 * styling.
	 */
	protected void initCustomizationWatches()
	{
	}

	/**
	 * Says whether the values that the styling replaces on a bean are kept,
	 * to be restored.
	 */
	protected void setCustomizationWatch(Object bean, boolean watch)
	{
		cache.setWatched(bean, watch);
	}
}
