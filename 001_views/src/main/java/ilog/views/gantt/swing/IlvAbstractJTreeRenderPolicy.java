package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;

import javax.swing.tree.TreeCellEditor;

/**
 * A base class for rendering policy in <code>IlvJTree</code>.
 */
public abstract class IlvAbstractJTreeRenderPolicy
		implements IlvJTreeRenderPolicy {
	protected IlvJTree tree;

	/**
	 * Returns the <code>IlvJTree</code> that contains this render policy.
	 */
	public IlvJTree getTree() {
		return tree;
	}

	/**
	 * Sets the <code>IlvJTree</code> that contains this render policy.
	 */
	public void setTree(IlvJTree tree) {
		this.tree = tree;
	}

	/**
	 * Does nothing.
	 */
	public void setGanttConfiguration(IlvGanttConfiguration config) {

	}

	/**
	 * Returns <code>null</code>.
	 */
	public TreeCellEditor getEditor() {
		return null;
	}

	/**
	 * Returns <code>false</code>.
	 * 
	 * @param node The node.
	 */
	public boolean isEditable(IlvHierarchyNode node) {
		return false;
	}

	/**
	 * Does nothing.
	 * 
	 * @param node The node.
	 * @param value The new value.
	 */
	public void setValue(IlvHierarchyNode node, Object value) {

	}

	/**
	 * Calls <code>rowUpdated()</code> on the tree.
	 * 
	 * @param node The node.
	 */
	public void rowUpdated(IlvHierarchyNode node) {
		IlvJTree tree = getTree();
		if (tree != null) {
			tree.rowUpdated(node);
		}
	}

}
