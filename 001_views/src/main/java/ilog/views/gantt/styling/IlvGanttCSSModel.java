/*
 * Builds the CSS node tree for a whole Gantt chart: a "chart" root node whose children are a sheet
 * node (holding vertical and horizontal grid nodes), a time scale node and a table node.
 * Activities and constraints are not nodes of this tree; they are handled by two sub-models
 * registered under the root with their own node predicates and chosen by getSubModel. Grids, time
 * scale and table are reached through proxies that ask the chart or sheet for the current object
 * when called. getBean(String) finds a tree node by ID with a depth-first search, and
 * initCustomizationWatches marks the chart's parts as watched.
 */
package ilog.views.gantt.styling;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.css.model.IlvAbstractCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvDefaultCSSModel;
import ilog.views.util.css.model.IlvDefaultCSSNode;
import ilog.views.util.css.model.IlvParentCSSModel;

import java.awt.ComponentOrientation;

import javax.swing.JComponent;

/**
 * A CSS Model that manages customizations of an IlvGantt.
 * 
 */
public class IlvGanttCSSModel
    extends IlvParentCSSModel
{

    /**
     * Wraps a proxy that returns the chart's current time scale instead of holding one time scale
     * directly.
     */
    private IlvCSSTimeScale timeScale;
    private IlvCSSTable table;
    private IlvActivityCSSModel activityModel;
    private IlvConstraintCSSModel constraintModel;
    private IlvHierarchyChart chart;

    /**
     * Create a new CSS Model for an IlvGantt.
     * 
     * @param chart
     *            The IlvGantt to be managed.
     */
    public IlvGanttCSSModel(IlvHierarchyChart chart) {
        this(chart, null);
    }

    /**
     * Create a new CSS Model for an IlvGantt.
     * 
     * @param chart
     *            The IlvGantt to be managed.
     */
    public IlvGanttCSSModel(IlvHierarchyChart chart, IlvBeanStateCache beanProperties) {
        super(beanProperties);
        this.chart = chart;

        // Root node
        IlvDefaultCSSNode root =
            new IlvDefaultCSSNode(chart, "chart", "chart", chart); //$NON-NLS-1$ //$NON-NLS-2$
        setRoot(root);
        // Managed beans
        // Gantt sheet and grids
        final IlvGanttSheet sheet = getGanttSheet();
        IlvDefaultCSSNode sheetNode =
            new IlvDefaultCSSNode(sheet, "sheet", "sheet", chart); //$NON-NLS-1$ //$NON-NLS-2$
        root.addChild(sheetNode);
        if (sheet != null) {
            // The grid proxies fetch the grid from the sheet on each call rather than capturing it
            // here; when the sheet is null the sheet node still exists but has no grid children.
            IlvDefaultCSSNode.BeanProxy gridProxy = new IlvDefaultCSSNode.BeanProxy() {

                public Object getBean() {
                    return sheet.getVerticalGrid();
                }
            };
            sheetNode.addChild(new IlvDefaultCSSNode(gridProxy,
                                                     "verticalGrid", //$NON-NLS-1$
                                                     "verticalGrid", //$NON-NLS-1$
                                                     chart));
            gridProxy = new IlvDefaultCSSNode.BeanProxy() {

                public Object getBean() {
                    return sheet.getHorizontalGrid();
                }
            };
            sheetNode.addChild(new IlvDefaultCSSNode(gridProxy,
                                                     "horizontalGrid", //$NON-NLS-1$
                                                     "horizontalGrid", //$NON-NLS-1$
                                                     chart));
        }

        // Acts as both bean proxy and component proxy so the time scale node's bean and component
        // are always the chart's current time scale.
        class TimeScaleProxy
            implements IlvDefaultCSSNode.BeanProxy,
                       IlvDefaultCSSNode.ComponentProxy
        {

            public Object getBean() {
                return getComponent();
            }

            public JComponent getComponent() {
                return getTimeScale();
            }
        }
        ;

        TimeScaleProxy timeScaleProxy = new TimeScaleProxy();
        timeScale = new IlvCSSTimeScale(timeScaleProxy);
        IlvDefaultCSSNode timeScaleNode =
            new IlvDefaultCSSNode(timeScale,
                                  "timeScale", //$NON-NLS-1$
                                  "timeScale", //$NON-NLS-1$
                                  timeScaleProxy);
        // Add a "component reference" from the time scale node to the chart
        timeScaleNode.addComponent(chart);
        root.addChild(timeScaleNode);

        // The table wrapper is built from the chart, while its node's component proxy returns the
        // chart's current table.
        this.table = new IlvCSSTable(chart);
        IlvDefaultCSSNode.ComponentProxy tableProxy =
            new IlvDefaultCSSNode.ComponentProxy() {

                public JComponent getComponent() {
                    return getTable();
                }
            };
        IlvDefaultCSSNode tableNode =
            new IlvDefaultCSSNode(table,
                                  "table", //$NON-NLS-1$
                                  "table", //$NON-NLS-1$
                                  tableProxy);
        tableNode.addComponent(chart);
        root.addChild(tableNode);

        // Add managed CSS models (sub-models)
        activityModel = new IlvActivityCSSModel(chart, null);
        // Each sub-model is created with a null bean cache rather than this model's
        // beanProperties, and is registered with its own predicate for the nodes it manages.
        addSubModel(root, activityModel, activityModel.getNodePredicate());
        constraintModel = new IlvConstraintCSSModel(chart, null);
        addSubModel(root, constraintModel, constraintModel.getNodePredicate());
    }

    /**
     * Returns null when no node in the tree has the given ID.
     */
    public Object getBean(String nodeID) {
        Object result = null;
        IlvDefaultCSSNode idNode =
            findNode((IlvDefaultCSSNode) getRoot(), nodeID);
        if (idNode != null) {
            result = getBean(idNode);
        }
        return result;
    }

    /**
     * A pre-order depth-first search where the first match wins; only IlvDefaultCSSNode children
     * are descended into, so activity and constraint nodes are never returned.
     */
    private IlvDefaultCSSNode findNode(IlvDefaultCSSNode root, String id) {
        if ((root).getID().equals(id)) {
            return root;
        }
        Object[] children = getChildrenAsArray(root);
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i] instanceof IlvDefaultCSSNode) {
                    IlvDefaultCSSNode found =
                        findNode((IlvDefaultCSSNode) children[i], id);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * The chart, time scale, sheet, both grids and table are watched; grids are skipped when the
     * sheet has none, and the sheet is skipped when it is null.
     */
    protected void initCustomizationWatches() {
        super.initCustomizationWatches();
        setCustomizationWatch(chart, true);
        setCustomizationWatch(timeScale, true);
        IlvGanttSheet sheet = getGanttSheet();
        if (sheet != null) {
            setCustomizationWatch(sheet, true);
            IlvGanttGridRenderer grid = sheet.getVerticalGrid();
            if (grid != null) {
                setCustomizationWatch(grid, true);
            }
            grid = sheet.getHorizontalGrid();
            if (grid != null) {
                setCustomizationWatch(grid, true);
            }
        }
        setCustomizationWatch(table, true);
    }

    /**
     * Activities go to the activity model and constraints to the constraint model; every other
     * node goes through the inherited lookup; the method is final so this routing cannot be
     * overridden.
     */
    protected final IlvAbstractCSSModel getSubModel(Object node) {
        if (node instanceof IlvActivity) {
            return getActivityModel();
        } else if (node instanceof IlvConstraint) {
            return getConstraintModel();
        } else {
            return super.getSubModel(node);
        }
    }

    public final IlvActivityCSSModel getActivityModel() {
        return activityModel;
    }

    public final IlvConstraintCSSModel getConstraintModel() {
        return constraintModel;
    }

    private final IlvHierarchyChart getChart() {
        return chart;
    }

    /**
     * The sheet, table and time scale helpers all return null when no chart is set.
     */
    private final IlvGanttSheet getGanttSheet() {
        IlvHierarchyChart chart = getChart();
        if (chart != null) {
            return chart.getGanttSheet();
        } else {
            return null;
        }
    }

    private final IlvJTable getTable() {
        IlvHierarchyChart chart = getChart();
        if (chart != null) {
            return chart.getTable();
        } else {
            return null;
        }
    }

    private final IlvTimeScale getTimeScale() {
        IlvHierarchyChart chart = getChart();
        if (chart != null) {
            return chart.getTimeScale();
        } else {
            return null;
        }
    }

    public ULocale getULocale(Object node) {
        // Simple implementation: it does not handle inheritance
        return chart.getULocale();
    }

    public ComponentOrientation getComponentOrientation(Object node) {
        // Simple implementation: it does not handle inheritance
        return chart.getComponentOrientation();
    }

}
