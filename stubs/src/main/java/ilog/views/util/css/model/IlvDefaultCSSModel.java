// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import com.ibm.icu.util.ULocale;

import ilog.views.util.IlvLocaleUtil;

import java.awt.ComponentOrientation;

/**
 * A CSS model made of {@link IlvDefaultCSSNode}s. After a node is styled, its
 * components are repainted.
 */
public class IlvDefaultCSSModel extends IlvAbstractCSSModel
{
	private IlvDefaultCSSNode root;

	/**
	 * Creates an empty model.
	 * @param cache The cache of bean states, or <code>null</code>.
	 */
	public IlvDefaultCSSModel(IlvBeanStateCache cache)
	{
		super(cache);
	}

	/**
	 * Sets the root node.
	 */
	public void setRoot(IlvDefaultCSSNode root)
	{
		this.root = root;
	}

	public Object getRoot()
	{
		return root;
	}

	public String getID(Object node)
	{
		return ((IlvDefaultCSSNode) node).getID();
	}

	public String getType(Object node)
	{
		return ((IlvDefaultCSSNode) node).getType();
	}

	public String getCSSclasses(Object node)
	{
		return null;
	}

	public String[] getCSSPseudoClasses(Object node)
	{
		return null;
	}

	public Object getValueAsObject(Object node, String attribute)
	{
		return null;
	}

	public Object[] getChildrenAsArray(Object node)
	{
		return ((IlvDefaultCSSNode) node).getChildren();
	}

	public ULocale getULocale(Object node)
	{
		return IlvLocaleUtil.getCurrentULocale();
	}

	public ComponentOrientation getComponentOrientation(Object node)
	{
		return ComponentOrientation.getOrientation(getULocale(node).toLocale());
	}

	public Object getBean(Object node)
	{
		return ((IlvDefaultCSSNode) node).getBean();
	}

	@Override
	protected Object customizeImpl(Object node, String[] pseudoClasses, boolean createNewHierarchy,
								   boolean keepStateClean)
	{
		Object result = super.customizeImpl(node, pseudoClasses, createNewHierarchy, keepStateClean);
		if (result != null)
			((IlvDefaultCSSNode) node).repaint();
		return result;
	}
}
