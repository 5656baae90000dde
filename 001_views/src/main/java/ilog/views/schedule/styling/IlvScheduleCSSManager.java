package ilog.views.schedule.styling;

import ilog.views.chart.styling.IlvChartCSSManager;
import ilog.views.chart.styling.IlvChartCSSModel;
import ilog.views.gantt.styling.IlvGanttBeansInterpretation;
import ilog.views.schedule.IlvScheduleDataChart;

/**
 * Styles a schedule data chart from style sheets. Its CSS model is an
 * {@link IlvScheduleCSSModel}: besides the chart nodes, the time scale is the
 * node <code>#timeScale</code> (type <code>chartScale</code>) and the Gantt
 * grid of the time axis the node <code>#xGrid</code> (type
 * <code>chartGrid</code>). The Gantt CSS functions can be called.
 */
public class IlvScheduleCSSManager extends IlvChartCSSManager {

    private IlvScheduleDataChart scheduleDataChart;

    /**
     * Creates the styling manager of a schedule data chart.
     *
     * @param chart The schedule data chart.
     */
    public IlvScheduleCSSManager(IlvScheduleDataChart chart) {
        super(chart.getChart(), new IlvGanttBeansInterpretation());
        this.scheduleDataChart = chart;
    }

    /**
     * Returns the styled schedule data chart.
     *
     * @return The schedule data chart.
     */
    public IlvScheduleDataChart getScheduleDataChart() {
        return scheduleDataChart;
    }

    @Override
    protected IlvChartCSSModel createCSSModel() {
        return new IlvScheduleCSSModel(this);
    }
}
