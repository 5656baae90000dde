package ilog.views.gantt.swing;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * This class represents a TextField that is able to edit String values inside a
 * table. This editor is also a <code>TableCellEditor</code>.
 * 
 * @see IlvTextFieldEditor
 * @see TableCellEditor
 */
public class IlvTextFieldTableEditor
		extends IlvTextFieldEditor
		implements TableCellEditor {

	/**
	 * Creates the text field editor.
	 */
	public IlvTextFieldTableEditor() {
		setBorder(new LineBorder(Color.black));
	}

	protected void initField(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		String name = (value != null) ? value.toString() : "";
		setFont(table.getFont());
		setText(name);
	}

	/**
	 * Implements <code>TableCellEditor</code> interface.
	 * 
	 * @see TableCellEditor
	 */
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) {
		initField(table, value, isSelected, row, column);
		return this;
	}
}
