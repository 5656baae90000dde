package ilog.views.gantt.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.tree.TreeCellEditor;

/**
 * This class represents a TextField that is able to edit String values inside a
 * tree. This editor is also a <code>TreeCellEditor</code>.
 * 
 * @see IlvTextFieldEditor
 * @see TreeCellEditor
 */
public class IlvTextFieldTreeEditor
		extends IlvTextFieldEditor
		implements TreeCellEditor {
	private JTree tree;

	/**
	 * Creates the text field editor.
	 */
	public IlvTextFieldTreeEditor() {
		setBorder(UIManager.getBorder("Tree.editorBorder"));
	}

	/**
	 * Returns the tree that contains the renderer.
	 */
	public JTree getTree() {
		return tree;
	}

	/**
	 * Uses the parent's font instead of a font that comes from the look and
	 * feel, when the parent has one.
	 */
	public Font getFont() {
		Font f = super.getFont();
		if (f instanceof FontUIResource) {
			Container p = getParent();
			if (p != null && p.getFont() != null) {
				f = p.getFont();
			}
		}
		return f;
	}

	protected void initField(JTree tree,
			Object value,
			boolean isSelected,
			boolean expanded,
			boolean leaf,
			int row) {
		setText(tree.convertValueToText(value,
				isSelected,
				expanded,
				leaf,
				row,
				false));
	}

	/**
	 * Implements <code>TreeCellEditor</code> interface.
	 * 
	 * @see TreeCellEditor
	 */
	public Component getTreeCellEditorComponent(JTree tree,
			Object value,
			boolean isSelected,
			boolean expanded,
			boolean leaf,
			int row) {
		this.tree = tree;
		initField(tree, value, isSelected, expanded, leaf, row);
		return this;
	}
}
