package ilog.views.gantt.swing;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The base renderer of the cells of an <code>IlvJTree</code>: it draws the
 * text that the tree gives for a row, with the row's icon.
 */
public class IlvDefaultJTreeCellRenderer extends DefaultTreeCellRenderer {
}
