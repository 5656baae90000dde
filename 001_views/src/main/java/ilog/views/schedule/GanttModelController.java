package ilog.views.schedule;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.GanttModelListener;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one Gantt model on several charts: a chart added takes the model of
 * the first one, and a new model set on any of them is set on all.
 */
class GanttModelController {

	private final List<Object> charts = new ArrayList<>();
	private final GanttModelListener hierarchyListener = e -> {
		if (e.isChangedEvent()) {
			setGanttModel(e.getNewGanttModel());
		}
	};
	private final PropertyChangeListener dataChartListener =
			e -> setGanttModel((IlvGanttModel) e.getNewValue());

	void addChart(IlvHierarchyChart chart) {
		join(chart);
		chart.addGanttModelListener(hierarchyListener);
	}

	void addChart(IlvScheduleDataChart chart) {
		join(chart);
		chart.addPropertyChangeListener("ganttModel", dataChartListener);
	}

	/**
	 * Stops following the charts; they keep their model.
	 */
	void removeAllCharts() {
		for (Object chart : charts) {
			if (chart instanceof IlvHierarchyChart) {
				((IlvHierarchyChart) chart).removeGanttModelListener(hierarchyListener);
			} else {
				((IlvScheduleDataChart) chart).removePropertyChangeListener("ganttModel", dataChartListener);
			}
		}
		charts.clear();
	}

	private void join(Object chart) {
		if (!charts.isEmpty()) {
			Object first = charts.get(0);
			setGanttModel(chart, first instanceof IlvHierarchyChart
					? ((IlvHierarchyChart) first).getGanttModel()
					: ((IlvScheduleDataChart) first).getGanttModel());
		}
		charts.add(chart);
	}

	private void setGanttModel(IlvGanttModel model) {
		for (Object chart : new ArrayList<>(charts)) {
			setGanttModel(chart, model);
		}
	}

	private static void setGanttModel(Object chart, IlvGanttModel model) {
		if (chart instanceof IlvHierarchyChart) {
			((IlvHierarchyChart) chart).setGanttModel(model);
		} else {
			((IlvScheduleDataChart) chart).setGanttModel(model);
		}
	}
}
