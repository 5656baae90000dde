package ilog.views.schedule.internal;

import ilog.views.chart.IlvChart;
import ilog.views.schedule.IlvScheduleDataChart;

import javax.swing.SwingUtilities;

/**
 * Helpers shared by the schedule classes.
 */
public final class IlvInternalUtil {

	private IlvInternalUtil() {
	}

	/**
	 * Returns the schedule data chart that holds a chart, or <code>null</code>.
	 */
	public static IlvScheduleDataChart getOwner(IlvChart chart) {
		return (IlvScheduleDataChart) SwingUtilities.getAncestorOfClass(IlvScheduleDataChart.class, chart);
	}
}
