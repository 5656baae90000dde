/*
 * Adapts a hierarchy chart to IlvGanttComponentManager by forwarding every registration and
 * removal of time-scrollable, vertically scrollable, vertically expandable and selectable
 * components to the chart's component synchronizer. It holds no state besides the chart reference.
 * The synchronizer is fetched from the chart on each call, never cached, so each call goes to
 * whatever synchronizer the chart returns at that moment.
 */
package ilog.views.gantt;

import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;

class IlvChartComponentManager implements IlvGanttComponentManager {

	/**
	 * Set once by the constructor; every method dereferences it, so a null chart makes each call
	 * throw NullPointerException.
	 */
	private IlvHierarchyChart hierarchyChart;

	public IlvChartComponentManager(IlvHierarchyChart parent) {
		hierarchyChart = parent;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#addTimeScrollable(ilog.views.gantt.IlvTimeScrollable)
	 */
	public void addTimeScrollable(IlvTimeScrollable timeScrollable) {
		hierarchyChart.getComponentSynchronizer().addTimeScrollable(timeScrollable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#removeTimeScrollable(ilog.views.gantt.IlvTimeScrollable)
	 */
	public void removeTimeScrollable(IlvTimeScrollable timeScrollable) {
		hierarchyChart.getComponentSynchronizer().removeTimeScrollable(timeScrollable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#addVerticalScrollable(ilog.views.gantt.IlvVerticalScrollable)
	 */
	public void addVerticalScrollable(IlvVerticalScrollable verticalScrollable) {
		hierarchyChart.getComponentSynchronizer().addVerticalScrollable(verticalScrollable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#removeVerticalScrollable(ilog.views.gantt.IlvVerticalScrollable)
	 */
	public void removeVerticalScrollable(IlvVerticalScrollable verticalScrollable) {
		hierarchyChart.getComponentSynchronizer().removeVerticalScrollable(verticalScrollable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#addVerticalExpandable(ilog.views.gantt.IlvVerticalExpandable)
	 */
	public void addVerticalExpandable(IlvVerticalExpandable verticalExpandable) {
		hierarchyChart.getComponentSynchronizer().addVerticalExpandable(verticalExpandable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#removeVerticalExpandable(ilog.views.gantt.IlvVerticalExpandable)
	 */
	public void removeVerticalExpandable(IlvVerticalExpandable verticalExpandable) {
		hierarchyChart.getComponentSynchronizer().removeVerticalExpandable(verticalExpandable);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#addSelectable(ilog.views.gantt.swing.IlvJTree)
	 */
	public void addSelectable(IlvJTree tree) {
		// Overloads for trees and tables are kept separate because the synchronizer receives the
		// concrete IlvJTree or IlvJTable type.
		hierarchyChart.getComponentSynchronizer().addSelectable(tree);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#addSelectable(ilog.views.gantt.swing.IlvJTable)
	 */
	public void addSelectable(IlvJTable table) {
		hierarchyChart.getComponentSynchronizer().addSelectable(table);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#removeSelectable(ilog.views.gantt.swing.IlvJTree)
	 */
	public void removeSelectable(IlvJTree tree) {
		hierarchyChart.getComponentSynchronizer().removeSelectable(tree);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ilog.views.gantt.IlvGanttComponentManager#removeSelectable(ilog.views.gantt.swing.IlvJTable)
	 */
	public void removeSelectable(IlvJTable table) {
		hierarchyChart.getComponentSynchronizer().removeSelectable(table);
	}

}
