package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.util.swing.table.IlvDefaultTableCellRenderer;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A base class for columns inside a <code>IlvJTable</code>.
 * 
 */
public abstract class IlvAbstractJTableColumn implements IlvJTableColumn {
	private TableColumn column;
	private IlvJTable table;

	/**
	 * Constructs an IlvAbstractJTableColumn with the default values.
	 */
	public IlvAbstractJTableColumn() {
		column = new IlvTableColumnWithBTD();
		column.setCellRenderer(createRenderer());
		column.setCellEditor(createEditor());
	}

	/**
	 * Constructs an IlvAbstractJTableColumn with a default header value.
	 */
	public IlvAbstractJTableColumn(Object headerValue) {
		this();
		getColumn().setHeaderValue(headerValue);
	}

	/**
	 * Constructs an IlvAbstractJTableColumn with a default header value and a
	 * default identifier.
	 */
	public IlvAbstractJTableColumn(Object headerValue, Object identifier) {
		this(headerValue);
		getColumn().setIdentifier(identifier);
	}

	/**
	 * Constructs an IlvAbstractJTableColumn with a default header value and a
	 * default width.
	 */
	public IlvAbstractJTableColumn(Object headerValue, int width) {
		this(headerValue);
		getColumn().setWidth(width);
		getColumn().setPreferredWidth(width);
	}

	/**
	 * Constructs an IlvAbstractJTableColumn with a default header value, a
	 * default width and a default identifier.
	 */
	public IlvAbstractJTableColumn(Object headerValue, int width,
			Object identifier) {
		this(headerValue, width);
		getColumn().setIdentifier(identifier);
	}

	/**
	 * Creates the renderer component that will be used to render in the column
	 * This function is called instead of <code>getRenderer()</code>. By
	 * overriding it, on can create a customized renderer.
	 *  
	 */
	protected TableCellRenderer createRenderer() {
		return new IlvDefaultTableCellRenderer(true);
	}

	/**
	 * Creates the editor component that will be used to provide an editor in
	 * the column. This function is called instead of <code>getCellEditor()</code>.
	 * By overriding it, on can create a customized editor. By default, <code>null</code>
	 * is returned, meaning there is no editor.
	 *  
	 */
	protected TableCellEditor createEditor() {
		return null;
	}

	/**
	 * Returns the actual column.
	 */
	public final TableColumn getColumn() {
		return column;
	}

	/**
	 * Returns the table that created this column or null.
	 */
	public IlvJTable getTable() {
		return table;
	}

	/**
	 * Called from <code>IlvJTable</code> to set the table for this column.
	 */
	public void setTable(IlvJTable table) {
		this.table = table;
	}

	/**
	 * The default implementation does nothing. It is the reponsibility of
	 * extending class to install the possible listeners and to call the
	 * method <code>columnUpdated</code> or <code>cellUpdated</code>.
	 *  
	 */
	public void setGanttConfiguration(IlvGanttConfiguration config) {
	}

	/**
	 * Returns <code>false</code>.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 */
	public boolean isEditable(IlvHierarchyNode node) {
		return false;
	}

	/**
	 * Returns a string version of the cell value.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 */
	public String getValueAsText(IlvHierarchyNode node) {
		Object value = getValue(node);
		return (value != null) ? value.toString() : "";
	}

	/**
	 * Returns the value.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 */
	public abstract Object getValue(IlvHierarchyNode node);

	/**
	 * Does nothing.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 * @param value The new value for the cell.
	 */
	public void setValue(IlvHierarchyNode node, Object value) {
	}

	/**
	 * Returns the index in the table model for this column.
	 */
	public int getModelIndex() {
		if (getTable() == null) {
			return -1;
		}
		return getColumn().getModelIndex();
	}

	/**
	 * Returns the index in the JTable for this column.
	 */
	public int getColumnIndex() {
		IlvJTable table = getTable();
		if (table == null) {
			return -1;
		}
		return table.getColumnIndex(this);
	}

	/**
	 * Does nothing.
	 */
	public void updateUI() {
	}

	/**
	 * Call <code>cellUpdated()</code> from the table.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 */
	public void cellUpdated(IlvHierarchyNode node) {
		IlvJTable table = getTable();
		if (table != null) {
			table.cellUpdated(node, getModelIndex());
		}
	}

	/**
	 * Call <code>columnUpdated()</code> from the table.
	 */
	public void columnUpdated() {
		IlvJTable table = getTable();
		if (table != null) {
			table.columnUpdated(getModelIndex());
		}
	}

	/**
	 * Call <code>columnHeaderUpdated()</code> from the table.
	 */
	public void columnHeaderUpdated() {
		IlvJTable table = getTable();
		if (table != null) {
			table.columnHeaderUpdated(getModelIndex());
		}
	}

}
