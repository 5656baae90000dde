package ilog.views.gantt.action;

import ilog.views.IlvManagerView;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * This action fits the time scale axis of the gantt sheet so that the gantt
 * chart contents are all visible.
 */
public class IlvZoomToFitAction extends IlvAction {

    /**
     * This interface controls the time interval to use to zoom to fit.
     */
    public interface IntervalPolicy {

        /**
         * Returns the interval to use to zoom to fit.
         * 
         * @param ganttModel
         *            the gantt model
         * @return an interval
         */
        IlvTimeInterval getInterval(IlvGanttModel ganttModel);

    }

    /**
     * This policy returns the time interval defined by the root activity time
     * interval
     */
    public static class RootActivityIntervalPolicy implements IntervalPolicy {

        public IlvTimeInterval getInterval(IlvGanttModel ganttModel) {
            IlvActivity activity = ganttModel.getRootActivity();
            return activity == null ? null : activity.getTimeInterval();
        }

    }

    private static final String iconName = "zoomfit.gif";

    private IlvHierarchyChart chart;
    private IntervalPolicy intervalPolicy;
    private int fitIterations = 10;
    private IlvManagerView.FitAreaCalculator areaCalculator;
    private double margin = 0.025;

    /**
     * Constructor for the action.
     * 
     * @param chart
     *            the chart to zoom.
     * @param text
     *            the action text (used for the menu item and tool tip)
     * @param accelerator
     *            the accelerator (for the menu item)
     * @param description
     *            the short description (limited to one line for the status bar)
     * @param longDescription
     *            the long description (used for the balloon help)
     */
    public IlvZoomToFitAction(IlvHierarchyChart chart, String text,
            KeyStroke accelerator, String description, String longDescription) {
        this(chart, text, null, accelerator, description, longDescription);
    }

    /**
     * Constructor for the action.
     * 
     * @param chart
     *            the chart to zoom.
     * @param text
     *            the action text (used for the menu item and tool tip)
     * @param icon
     *            the icon of the action
     * @param accelerator
     *            the accelerator (for the menu item)
     * @param description
     *            the short description (limited to one line for the status bar)
     * @param longDescription
     *            the long description (used for the balloon help)
     */
    public IlvZoomToFitAction(IlvHierarchyChart chart, String text, Icon icon,
            KeyStroke accelerator, String description, String longDescription) {
        super(text, icon, accelerator, description, longDescription);
        if (getIcon() == null)
            setIcon(getClass(), iconName);
        this.chart = chart;
    }

    /**
     * Returns the policy used to find the time interval to fit to.
     * 
     * @return a time interval policy
     */
    public IntervalPolicy getIntervalPolicy() {
        return intervalPolicy;
    }

    /**
     * Sets the policy used to find the time interval to fit to. If this method
     * is not called, the algorithm used is the one of the
     * {@link IlvManagerView#fitTransformerToArea} method.
     * 
     * @param policy
     *            the policy instance to use as the interval policy.
     */
    public void setIntervalPolicy(IntervalPolicy policy) {
        this.intervalPolicy = policy;
    }

    /**
     * Returns the area calculator used during calls to the
     * {@link IlvManagerView#fitTransformerToArea} method.
     * 
     * @return the calculator used for this action if there is one, null
     *         otherwise.
     */
    public IlvManagerView.FitAreaCalculator getAreaCalculator() {
        return areaCalculator;
    }

    /**
     * Sets the area calculator used during calls to the
     * {@link IlvManagerView#fitTransformerToArea} method. This implies that the
     * {@link #getIntervalPolicy()} method returns null.
     * 
     * @param calculator
     *            the calculator to use for the action.
     */
    public void setAreaCalculator(IlvManagerView.FitAreaCalculator calculator) {
        this.areaCalculator = calculator;
    }

    /**
     * Returns the margin to leave at each side of the interval during zoom to
     * fit, as the fraction of the overall interval size.
     * 
     * For instance, if the margin is 0.05, the resulting time interval will
     * have 5% free space at each side of the time interval.
     * 
     * @return the margin at each side of the interval
     */
    public double getMargin() {
        return margin;
    }

    /**
     * Sets the margin to leave at each side of the interval during zoom to
     * fit. If the interval policy is used, the margin is the fraction of the
     * overall interval size that is left free at each side.
     * 
     * The default margin is 0.025, or 2.5% of the interval.
     * 
     * @param margin
     *            the new margin value. The value must be >= 0 and <0.5
     */
    public void setMargin(double margin) {
        if (margin < 0 || margin >= 0.5)
            throw new IllegalArgumentException(
                    "Margin must be >= 0 and < 0.5");
        this.margin = margin;
    }

    /**
     * Implements the Swing ActionListener interface.
     */
    public void actionPerformed(ActionEvent e) {
        perform();
    }

    /**
     * @see IlvAction#perform()
     */
    public void perform() {
        if (!isEnabled())
            return;

        IlvGanttModel model = chart.getGanttModel();
        if (model == null)
            return;

        IntervalPolicy ip = getIntervalPolicy();
        if (ip != null) {
            IlvTimeInterval interval = ip.getInterval(model);
            if (interval != null) {
                long start = interval.getStart().getTime();
                long duration = interval.getDuration().getMillis();
                long margin = (long) Math.floor(duration * getMargin());

                interval = new IlvTimeInterval(new Date(start - margin),
                        new Date(start + duration + margin));
                IlvTimeScrollUtil.trimInterval(chart, interval);
                chart.setVisibleInterval(interval.getStart(), interval.getDuration());
            }
        } else {
            IlvGanttSheet ganttSheet = chart.getGanttSheet();
            // we use an horizontal margin only
            int hMargin = Math.round(ganttSheet.getWidth() * (float) getMargin());
            ganttSheet.fitTransformerToArea(new Insets(0, hMargin, 0, hMargin), areaCalculator,
                    fitIterations, true);
        }
    }
}
