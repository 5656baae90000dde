/*
 * Specializes the hierarchy chart so that its rows are Gantt activities. It adds selection helpers
 * typed for activities and builds the five default table columns: tree name, formatted start,
 * formatted end, ID and resources. Column labels come from a resource bundle for the chart's
 * locale, and the start and end columns share one medium-style date format. Those two columns
 * refuse edits on parent activities whose interval is computed from their children.
 */
package ilog.views.gantt;

import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.property.IlvActivityFormattedEndTimeProperty;
import ilog.views.gantt.property.IlvActivityFormattedStartTimeProperty;
import ilog.views.gantt.property.IlvActivityIDProperty;
import ilog.views.gantt.property.IlvActivityNameProperty;
import ilog.views.gantt.property.IlvActivityReservationsProperty;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTreeRenderPolicy;
import ilog.views.gantt.swing.IlvJTreeStringRenderPolicy;
import ilog.views.gantt.swing.IlvStringColumn;
import ilog.views.gantt.swing.IlvTreeColumn;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.text.IlvDateFormatFactory;

import java.awt.Image;
import java.text.DateFormat;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.slf4j.LoggerFactory;

/**
 * This class represents a Gantt chart component provided by JViews Gantt. It is
 * a hierarchy chart whose rows are activities.
 * <p>
 * The default set of hierarchical columns is described below:
 * </p>
 * <table cellpadding="2" border="1">
 * <tr>
 * <th class="TableHeaderColor" align="left"><code>Column name</code></th>
 * <th class="TableHeaderColor" align="left"><code>Class</code></th>
 * <th class="TableHeaderColor" align="left"><code>Description</code></th>
 * </tr>
 * <tr>
 * <td><code>Name</code></td>
 * <td><code>IlvTreeColumn</code></td>
 * <td>The activity name.</td>
 * </tr>
 * <tr>
 * <td><code>Start</code></td>
 * <td><code>IlvStringColumn</code></td>
 * <td>The start date of the activity, formatted for a medium date style.</td>
 * </tr>
 * <tr>
 * <td><code>End</code></td>
 * <td><code>IlvStringColumn</code></td>
 * <td>The end date of the activity, formatted for a medium date style.</td>
 * </tr>
 * <tr>
 * <td><code>ID</code></td>
 * <td><code>IlvStringColumn</code></td>
 * <td>The activity internal ID.</td>
 * </tr>
 * <tr>
 * <td><code>Resources</code></td>
 * <td><code>IlvStringColumn</code></td>
 * <td>The name of the resources used by the activity.</td>
 * </tr>
 * </table>
 */
public class IlvGanttChart extends IlvHierarchyChart {

	public IlvGanttChart() {
		// Passes 0 to the hierarchy chart constructor.
		super(0);
	}

	/**
	 * Returns the currently selected activities in this Gantt chart.
	 * 
	 * @return the selected activities
	 */
	public IlvActivity[] getSelectedActivities() {
		IlvHierarchyNode[] nodes = getSelectedRows();
		IlvActivity[] activities = new IlvActivity[nodes.length];
		// System.arraycopy throws ArrayStoreException if any selected row is not an IlvActivity,
		// so every selected node must be an activity.
		System.arraycopy(nodes, 0, activities, 0, nodes.length);
		return activities;
	}

	/**
	 * Allows to change the selection state of an activity.
	 * 
	 * @param activity
	 *          the activity. The <code>activity</code> must be present in this
	 *          Gantt chart model.
	 * @param select
	 *          true to select, false to unselect
	 */
	public void select(IlvActivity activity, boolean select) {
		// The activity is passed straight through as a row, so it must be a node of this chart's
		// model.
		selectRow(activity, select);
	}

	/**
	 * Returns the default columns used in the table of the Gantt chart. For more
	 * details on the expected default columns, read the class description.
	 * 
	 * @return an array containing the default (and expected) columns of a Gantt
	 *         chart table.
	 */
	protected IlvJTableColumn[] createDefaultTableColumns() {
		IlvJTableColumn[] tableColumns = new IlvJTableColumn[5];
		ResourceBundle bundle = IlvResourceUtil.getBundle("ilog.views.gantt.resources.gantt", getLocale(), IlvGanttChart.class.getClassLoader());

		IlvJTreeRenderPolicy treeRenderer = new IlvJTreeStringRenderPolicy(new IlvActivityNameProperty());
		// The leaf icon can only be set on a DefaultTreeCellRenderer; any other renderer keeps its
		// own icons.
		if (treeRenderer.getRenderer() instanceof DefaultTreeCellRenderer) {
			try {
				Image activityImage = IlvImageUtil.getImageFromFile(getClass(), "activity.gif");
				ImageIcon icon = new ImageIcon(activityImage);
				((DefaultTreeCellRenderer) treeRenderer.getRenderer()).setLeafIcon(icon);
			} catch (Exception e) {
				// A missing or unreadable image is only logged at debug level, and the column is
				// still created with the renderer's default leaf icon.
				LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
			}
		}
		tableColumns[0] = new IlvTreeColumn(bundle.getString("TableColumn.Name.label"), treeRenderer, "Name");

		// Created once and shared by the start and end properties, so both columns always use the
		// same style and locale.
		DateFormat dateFormat = IlvDateFormatFactory.getDateInstance(DateFormat.MEDIUM, getULocale());

		tableColumns[1] = new IlvStringColumn(bundle.getString("TableColumn.Start.label"), new IlvActivityFormattedStartTimeProperty(dateFormat), "Start") {

			@Override
			public boolean isEditable(IlvHierarchyNode node) {
				// Only narrows the inherited answer: it can turn editable into non-editable, never
				// the reverse.
				boolean editable = super.isEditable(node);
				if (editable) {
					if (node instanceof IlvSimpleActivity) {
						if (IlvGanttModelUtil.hasChildren(getGanttModel(), node)) {
							// Edits are refused when the activity has children and
							// getAutoCalcTimeIntervalFromChildren is true. A leaf, or an activity
							// with that flag off, keeps the inherited answer.
							if (((IlvSimpleActivity) node).getAutoCalcTimeIntervalFromChildren()) {
								editable = false;
							}
						}
					}
				}
				return editable;
			}

		};
		tableColumns[2] = new IlvStringColumn(bundle.getString("TableColumn.End.label"), new IlvActivityFormattedEndTimeProperty(dateFormat), "End") {

			@Override
			public boolean isEditable(IlvHierarchyNode node) {
				// Same rule as the start column, applied to the end time.
				boolean editable = super.isEditable(node);
				if (editable) {
					if (node instanceof IlvSimpleActivity) {
						if (IlvGanttModelUtil.hasChildren(getGanttModel(), node)) {
							if (((IlvSimpleActivity) node).getAutoCalcTimeIntervalFromChildren()) {
								editable = false;
							}
						}
					}
				}
				return editable;
			}

		};
		tableColumns[3] = new IlvStringColumn(bundle.getString("TableColumn.ID.label"), new IlvActivityIDProperty(), "ID");

		// The property receives this chart rather than a fixed model, so it works from whatever
		// the chart holds when values are read.
		IlvStringColumn resourcesColumn = new IlvStringColumn(bundle.getString("TableColumn.Resources.label"), new IlvActivityReservationsProperty(this), "Resources");
		// Both editability flags are cleared, so neither parent nor child rows can edit the
		// resources column through these settings.
		resourcesColumn.setChildrenEditable(false);
		resourcesColumn.setParentsEditable(false);

		tableColumns[4] = resourcesColumn;

		return tableColumns;
	}

}
