// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;

/**
 * The CSS model of a chart: a node <code>chart</code> with a node for the
 * scale and the grid of each axis (<code>chartScale</code>,
 * <code>chartGrid</code>; index -1 is the x axis, 0 the y axis). The values
 * that styling sets on the nodes' beans are restored when the style sheets
 * are removed.
 */
public class IlvChartCSSModel extends IlvDefaultCSSModel {

	private final IlvChartCSSManager manager;

	/**
	 * Creates the model of the chart of a styling manager.
	 * @param manager The styling manager.
	 */
	public IlvChartCSSModel(IlvChartCSSManager manager) {
		super(null);
		this.manager = manager;
		IlvDefaultCSSNode root = createChartNode(manager.getChart(), createChartProxy());
		setRoot(root);
		for (int index = -1; index <= 0; index++) {
			addChild(root, createScaleNode(index));
			addChild(root, createGridNode(index));
		}
	}

	private static void addChild(IlvDefaultCSSNode parent, IlvCSSNode child) {
		if (child != null) {
			parent.addChild((IlvDefaultCSSNode) child);
		}
	}

	/**
	 * Returns the styling manager of this model.
	 */
	public Object getStylingSupport() {
		return manager;
	}

	/**
	 * Creates the root node, whose bean is the chart.
	 */
	protected IlvDefaultCSSNode createChartNode(IlvChart chart, IlvDefaultCSSNode.ComponentProxy proxy) {
		return new IlvDefaultCSSNode(chart, "chart", "chart", proxy);
	}

	/**
	 * Creates a proxy that gives the chart, to repaint it after styling.
	 */
	protected IlvDefaultCSSNode.ComponentProxy createChartProxy() {
		return () -> manager.getChart();
	}

	/**
	 * Creates the node of the scale of an axis; the chart stand-in has no
	 * scale objects, so this gives <code>null</code> (no node).
	 * @param index -1 for the x axis, 0 for the y axis.
	 */
	protected IlvCSSNode createScaleNode(int index) {
		return null;
	}

	/**
	 * Creates the node of the grid of an axis, <code>xGrid</code> or
	 * <code>yGrid</code>.
	 * @param index -1 for the x axis, 0 for the y axis.
	 */
	protected IlvCSSNode createGridNode(int index) {
		IlvDefaultCSSNode.BeanProxy grid = () -> index < 0 ? manager.getChart().getXGrid() : manager.getChart().getYGrid();
		return new IlvDefaultCSSNode(grid, index < 0 ? "xGrid" : "yGrid", "chartGrid", createChartProxy());
	}

	@Override
	protected void initCustomizationWatches() {
		super.initCustomizationWatches();
		watch((IlvDefaultCSSNode) getRoot());
	}

	private void watch(IlvDefaultCSSNode node) {
		if (node.getBean() != null) {
			setCustomizationWatch(node.getBean(), true);
		}
		for (IlvDefaultCSSNode child : node.getChildren()) {
			watch(child);
		}
	}
}
