package ilog.views.schedule.styling;

import ilog.views.chart.IlvChart;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.styling.IlvCSSTimeScale;
import ilog.views.schedule.IlvScheduleDataChart;
import ilog.views.util.css.model.IlvCSSNode;
import ilog.views.util.css.model.IlvDefaultCSSNode;

import javax.swing.JComponent;

/**
 * The IlvScheduleCSSModel class is a CSS model
 * for a IlvScheduleDataChart.
 */
public class IlvScheduleCSSModel extends IlvChartCSSModel {

    private IlvScheduleCSSManager cssManager;

    public IlvScheduleCSSModel(IlvScheduleCSSManager manager) {
        super(manager);
    }

    /**
     * Returns the CSS manager attached to this model.
     *
     * @return the styling manager.
     */
    protected IlvScheduleCSSManager getCSSManager() {
        if (cssManager == null) {
            cssManager = (IlvScheduleCSSManager) getStylingSupport();
        }
        return cssManager;
    }

    /**
     * Returns the schedule data chart attached to this model.
     *
     * @return The schedule data chart attached to this model.
     */
    protected IlvScheduleDataChart getScheduleDataChart() {
        return getCSSManager().getScheduleDataChart();
    }

    /**
     * Returns the time scale associated with the attached chart.
     *
     * @return The time scale associated with the attached chart.
     */
    protected IlvTimeScale getTimeScale() {
        return getScheduleDataChart().getTimeScale();
    }

    /**
     * Returns the x grid associated with the attached chart.
     *
     * @return The x grid associated with the attached chart.
     */
    protected IlvGanttGridRenderer getXGrid() {
        return getScheduleDataChart().getXGrid();
    }

    // Overrides of IlvChartCSSModel

    protected IlvDefaultCSSNode createChartNode(IlvChart chart, IlvDefaultCSSNode.ComponentProxy proxy) {
        return new IlvDefaultCSSNode(getScheduleDataChart(), "chart", "chart", proxy);
    }

    @Override
    protected IlvCSSNode createScaleNode(int index) {
        if (index == -1) {
            class TimeScaleProxy implements IlvDefaultCSSNode.BeanProxy, IlvDefaultCSSNode.ComponentProxy {

                @Override
                public Object getBean() {
                    return getComponent();
                }

                public JComponent getComponent() {
                    return getTimeScale();
                }
            }
            TimeScaleProxy proxy = new TimeScaleProxy();
            IlvCSSTimeScale scale = new IlvCSSTimeScale(proxy);
            IlvDefaultCSSNode node = new IlvDefaultCSSNode(scale, "timeScale",
                    "chartScale", proxy);
            node.addComponent(createChartProxy());
            return node;
        } else {
            return super.createScaleNode(index);
        }
    }

    @Override
    protected IlvCSSNode createGridNode(int index) {
        if (index == -1) {
            IlvDefaultCSSNode.BeanProxy gridProxy = new IlvDefaultCSSNode.BeanProxy() {
                @Override
                public Object getBean() {
                    return getXGrid();
                }
            };
            return new IlvDefaultCSSNode(gridProxy, "xGrid", "chartGrid", createChartProxy());
        } else {
            return super.createGridNode(index);
        }
    }
}
