package ilog.views.gantt;

import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;

/**
 * Lets extra components take part in the scrolling, row expansion and
 * selection of a chart. A component registered here is kept in step with
 * the chart that handed out the manager.
 *
 * @see IlvHierarchyChart#getComponentManager
 */
public interface IlvGanttComponentManager {

	/**
	 * Makes a component scroll in time with the chart.
	 * @param timeScrollable The component.
	 */
	void addTimeScrollable(IlvTimeScrollable timeScrollable);

	/**
	 * Stops a component from scrolling in time with the chart.
	 * @param timeScrollable The component.
	 */
	void removeTimeScrollable(IlvTimeScrollable timeScrollable);

	/**
	 * Makes a component scroll vertically with the chart.
	 * @param verticalScrollable The component.
	 */
	void addVerticalScrollable(IlvVerticalScrollable verticalScrollable);

	/**
	 * Stops a component from scrolling vertically with the chart.
	 * @param verticalScrollable The component.
	 */
	void removeVerticalScrollable(IlvVerticalScrollable verticalScrollable);

	/**
	 * Makes a component follow the rows the chart expands and collapses.
	 * @param verticalExpandable The component.
	 */
	void addVerticalExpandable(IlvVerticalExpandable verticalExpandable);

	/**
	 * Stops a component from following the chart's rows.
	 * @param verticalExpandable The component.
	 */
	void removeVerticalExpandable(IlvVerticalExpandable verticalExpandable);

	/**
	 * Makes the selection of a tree follow the chart's selection, and the
	 * other way round.
	 * @param tree The tree.
	 */
	void addSelectable(IlvJTree tree);

	/**
	 * Makes the selection of a table follow the chart's selection, and the
	 * other way round.
	 * @param table The table.
	 */
	void addSelectable(IlvJTable table);

	/**
	 * Stops a tree from sharing the chart's selection.
	 * @param tree The tree.
	 */
	void removeSelectable(IlvJTree tree);

	/**
	 * Stops a table from sharing the chart's selection.
	 * @param table The table.
	 */
	void removeSelectable(IlvJTable table);
}
