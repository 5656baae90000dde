package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * How an <code>IlvJTree</code> renders, names and edits its rows.
 */
public interface IlvJTreeRenderPolicy {

	/**
	 * Returns the renderer of the tree cells.
	 */
	TreeCellRenderer getRenderer();

	/**
	 * Returns the editor of the tree cells, or <code>null</code>.
	 */
	TreeCellEditor getEditor();

	/**
	 * Sets the tree that uses this policy.
	 */
	void setTree(IlvJTree tree);

	/**
	 * Returns the tree that uses this policy.
	 */
	IlvJTree getTree();

	/**
	 * Sets the configuration whose rows the tree shows.
	 */
	void setGanttConfiguration(IlvGanttConfiguration config);

	/**
	 * Tells whether a row can be edited.
	 */
	boolean isEditable(IlvHierarchyNode node);

	/**
	 * Sets the edited value of a row.
	 */
	void setValue(IlvHierarchyNode node, Object value);

	/**
	 * Returns the text shown for a row.
	 */
	String getValueAsText(IlvHierarchyNode node);

	/**
	 * Tells that a row changed and must be drawn again.
	 */
	void rowUpdated(IlvHierarchyNode node);
}
