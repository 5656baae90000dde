// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.css.model;

import ilog.views.util.collections.IlvUnaryPredicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A default CSS model under whose nodes other models are attached: the root
 * of a sub-model is a child of its parent node, and the nodes that a
 * sub-model's predicate accepts are styled by that sub-model.
 */
public class IlvParentCSSModel extends IlvDefaultCSSModel
{
	private final List<Object[]> subModels = new ArrayList<>();

	/**
	 * Creates an empty model.
	 * @param cache The cache of bean states, or <code>null</code>.
	 */
	public IlvParentCSSModel(IlvBeanStateCache cache)
	{
		super(cache);
	}

	/**
	 * Attaches a sub-model.
	 * @param parent The node under which the sub-model's root is placed.
	 * @param model The sub-model.
	 * @param nodeTest Accepts the nodes of the sub-model.
	 */
	public void addSubModel(IlvDefaultCSSNode parent, IlvAbstractCSSModel model, IlvUnaryPredicate nodeTest)
	{
		subModels.add(new Object[] { parent, model, nodeTest });
		model.parentModel = this;
		model.parentNode = parent;
		model.setBeansInterpreter(getBeansInterpreter());
	}

	/**
	 * Returns the sub-model that a node belongs to, or <code>null</code> if it
	 * is a node of this model.
	 */
	protected IlvAbstractCSSModel getSubModel(Object node)
	{
		for (Object[] sub : subModels)
			if (((IlvUnaryPredicate) sub[2]).evaluate(node))
				return (IlvAbstractCSSModel) sub[1];
		return null;
	}

	@Override
	public Object[] getChildrenAsArray(Object node)
	{
		IlvAbstractCSSModel model = getSubModel(node);
		if (model != null)
			return model.getChildrenAsArray(node);
		List<Object> children = new ArrayList<>(Arrays.asList(super.getChildrenAsArray(node)));
		for (Object[] sub : subModels) {
			Object root = ((IlvAbstractCSSModel) sub[1]).getRoot();
			if (sub[0] == node && root != null)
				children.add(root);
		}
		return children.toArray();
	}

	@Override
	public void setBeansInterpreter(IlvBeansInterpretation bi)
	{
		super.setBeansInterpreter(bi);
		for (Object[] sub : subModels)
			((IlvAbstractCSSModel) sub[1]).setBeansInterpreter(bi);
	}

	@Override
	void walk(Object node)
	{
		IlvAbstractCSSModel model = getSubModel(node);
		if (model != null)
			model.customizeTree(node);
		else
			super.walk(node);
	}
}
