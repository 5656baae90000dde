package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.property.IlvStringProperty;
import ilog.views.gantt.util.event.GenericEventListener;

import java.awt.Component;
import java.awt.Font;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;

/**
 * This render policy provides rendering and editing for a specific string
 * property.
 * 
 */
public class IlvJTreeStringRenderPolicy
		extends IlvAbstractJTreeRenderPolicy
		implements GenericEventListener {
	private static final boolean debug = false;
	private IlvStringProperty property;
	private IlvGanttConfiguration configuration;
	private TreeCellRenderer renderer;
	private TreeCellEditor editor;
	private boolean parentsEditable = true;
	private boolean childrenEditable = true;
	private PropertyChangeListener editableListener;
	private Font normalFont = new Font("SansSerif", Font.PLAIN, 12);
	private Font boldFont = new Font("SansSerif", Font.BOLD, 12);

	/**
	 * Constructs a render policy with a string property.
	 * 
	 * @param property The string property that is managed.
	 */
	public IlvJTreeStringRenderPolicy(IlvStringProperty property) {
		this.property = property;
		this.editableListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName() == "editable"
						&& !((Boolean)evt.getNewValue()).booleanValue()) {
					// Non editable about parent and children.
					setParentsEditable(false);
					setChildrenEditable(false);
				}
			}
		};
	}

	private void updateFonts(boolean leaf, Component comp) {
		Font font = comp.getFont();
		if (font == null) {
			font = UIManager.getFont("Tree.font");
		}
		if (font != null) {
			if (!font.equals(normalFont)) {
				normalFont = font;
				boldFont = new Font(normalFont.getName(),
						Font.BOLD,
						normalFont.getSize());
			}
		}
	}

	/**
	 * Returns the string property that is managed.
	 */
	public IlvStringProperty getProperty() {
		return property;
	}

	/**
	 * Sets the <code>IlvJTree</code> that contains this render policy.
	 */
	public void setTree(IlvJTree tree) {
		Component tr = getTree();
		if (tr != null && editableListener != null) {
			tr.removePropertyChangeListener(editableListener);
		}
		super.setTree(tree);
		if (tree != null) {
			tree.addPropertyChangeListener(editableListener);
			tree.setEditable(parentsEditable || childrenEditable);
		}
	}

	private IlvGanttConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Sets the Gantt configuration.
	 */
	public void setGanttConfiguration(IlvGanttConfiguration config) {
		if (configuration != null) {
			configuration.removeListener(this);
		}
		this.configuration = config;
		if (configuration != null) {
			configuration.addListener(this, property.getEventClass());
		}
	}

	private IlvGanttModel getGanttModel() {
		IlvGanttConfiguration tmpConfig = getConfiguration();
		return tmpConfig == null ? null : tmpConfig.getGanttModel();
	}

	/**
	 * Returns a <code>TreeCellRenderer</code> that is able to render the
	 * string property.
	 */
	public TreeCellRenderer getRenderer() {
		if (renderer == null) {
			renderer = createDefaultRenderer();
		}
		return renderer;
	}

	/**
	 * Creates a default renderer for the string property
	 * 
	 * @return A <code>TreeCellRenderer</code> that will be used by default
	 * @see PropertyRenderer
	 */
	protected TreeCellRenderer createDefaultRenderer() {
		return new PropertyRenderer();
	}

	/**
	 * Returns a <code>TreeCellEditor</code>that is able to edit the string
	 * property.
	 */
	public TreeCellEditor getEditor() {
		if (editor == null) {
			editor = createDefaultEditor();
		}
		return editor;
	}

	/**
	 * Creates a default editor for the string property
	 * 
	 * @return A <code>TreeCellEditor</code> that will be used by default
	 * @see PropertyEditor
	 */
	protected TreeCellEditor createDefaultEditor() {
		IlvJTree tree = getTree();
		if (tree == null) {
			return null;
		}
		TreeCellRenderer cr = getRenderer();
		IlvJTree.DefaultEditor anEditor = null;
		if ((cr != null) && (cr instanceof DefaultTreeCellRenderer)) {
			anEditor = new IlvJTree.DefaultEditor(tree,
					(DefaultTreeCellRenderer)cr,
					new PropertyEditor());
		} else {
			anEditor = new IlvJTree.DefaultEditor(tree,
					null,
					new PropertyEditor());
		}
		return anEditor;
	}

	/**
	 * Returns the ability to edit the given node.
	 * 
	 * This method returns <code>isParentsEditable()</code> if the node has
	 * children and <code>isChildrenEditable()</code> otherwise.
	 * 
	 * @param node The node.
	 */
	public boolean isEditable(IlvHierarchyNode node) {
		if (IlvGanttModelUtil.hasChildren(getGanttModel(), node)) {
			return isParentsEditable();
		} else {
			return isChildrenEditable();
		}
	}

	/**
	 * Returns the ability to modify the parent nodes.
	 */
	public boolean isParentsEditable() {
		return parentsEditable;
	}

	/**
	 * Modify the ability to modify the parent nodes.
	 */
	public void setParentsEditable(boolean value) {
		if (parentsEditable == value) {
			return;
		}
		parentsEditable = value;
		boolean allEditable = parentsEditable || childrenEditable;
		JTree t = getTree();
		if (t != null && t.isEditable() != allEditable) {
			t.setEditable(allEditable);
		}
	}

	/**
	 * Returns the ability to modify the leaf nodes.
	 */
	public boolean isChildrenEditable() {
		return childrenEditable;
	}

	/**
	 * Modify the ability to modify the leaf nodes.
	 * 
	 * @param value <code>true</code> if leaf nodes must be modifiable.
	 */
	public void setChildrenEditable(boolean value) {
		if (childrenEditable == value) {
			return;
		}
		childrenEditable = value;
		boolean allEditable = parentsEditable || childrenEditable;
		JTree t = getTree();
		if (t != null && t.isEditable() != allEditable) {
			t.setEditable(allEditable);
		}
	}

	/**
	 * Returns a text representation of the value.
	 * 
	 * @param node The node.
	 */
	public String getValueAsText(IlvHierarchyNode node) {
		IlvStringProperty pt = getProperty();
		return pt != null ? pt.getValue(node) : "";
	}

	/**
	 * Modifies the node that corresponds to a String value in this
	 * property.
	 * 
	 * @param node The node.
	 * @param value The new string value.
	 */
	public void setValue(IlvHierarchyNode node, Object value) {
		try {
			this.property.setValue(node, (String)value);
		} catch (ParseException pe) {
			UIManager.getLookAndFeel().provideErrorFeedback(getTree());
		}
	}

	/**
	 * Inform the string property about a change. This method is called
	 * by <code>IlvGanttConfiguration</code> into which this renderer has
	 * been installed.
	 */
	public void inform(EventObject event) {
		if (tree == null) {
			return;
		}

		Iterator iter = property.changedRowsIterator(event);
		while (iter.hasNext()) {
			rowUpdated((IlvHierarchyNode)iter.next());
		}
	}

	/**
	 * This class represents a basic cell editor component that is able
	 * to edit the string value of a property.
	 * 
	 */
	protected class PropertyEditor
			extends IlvTextFieldTreeEditor {
		protected void initField(JTree tree,
				Object value,
				boolean selected,
				boolean expanded,
				boolean leaf,
				int row) {
			super.initField(tree, value, selected, expanded, leaf, row);
			updateFonts(leaf, this);
			setFont(leaf ? normalFont : boldFont);
		}
	}

	/**
	 * This class represents a basic renderer component that is able
	 * to render the string value of a property.
	 * 
	 */
	public static class PropertyRenderer
			extends IlvDefaultJTreeCellRenderer {
		private boolean selected;
		private transient Font boldFont;
		private transient Font lastFont;

		/**
		 * Construct the Renderer for the string property
		 */
		protected PropertyRenderer() {
			super();
			setLeafIcon(null);
			setClosedIcon(null);
			setOpenIcon(null);
		}

		public Component getTreeCellRendererComponent(JTree tree,
				Object value,
				boolean selected,
				boolean expanded,
				boolean leaf,
				int row,
				boolean hasFocus) {
			super.getTreeCellRendererComponent(tree,
					value,
					selected,
					expanded,
					leaf,
					row,
					hasFocus);
			this.selected = leaf;
			return this;
		}

		public Font getFont() {
			Font font = super.getFont();
			if (font != null && !selected) {
				if (lastFont == null || !lastFont.equals(font)) {
					lastFont = font;
					boldFont = font.deriveFont(font.getStyle() | Font.BOLD);
				}
				return boldFont;
			} else {
				return font;
			}
		}
	}
}
