package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.property.IlvStringProperty;
import ilog.views.gantt.util.event.GenericEventListener;

import java.text.ParseException;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

/**
 * This class represents a table column for string properties.
 * 
 */
public class IlvStringColumn
		extends IlvAbstractJTableColumn
		implements GenericEventListener {
	private static final boolean debug = false;
	private IlvStringProperty property;
	private IlvGanttConfiguration configuration;
	private boolean parentsEditable = true;
	private boolean childrenEditable = true;

	/**
	 * Creates a new table column.
	 * 
	 * @param headerValue The header value.
	 * @param property The string property.
	 */
	public IlvStringColumn(Object headerValue, IlvStringProperty property) {
		super(headerValue);
		setProperty(property);
	}

	/**
	 * Creates a new table column.
	 * 
	 * @param headerValue The header value.
	 * @param property The string property.
	 * @param identifier A default identifier for this table column.
	 */
	public IlvStringColumn(Object headerValue,
			IlvStringProperty property,
			Object identifier) {
		super(headerValue, identifier);
		setProperty(property);
	}

	/**
	 * Creates a new table column.
	 * 
	 * @param headerValue The header value.
	 * @param property The string property.
	 * @param width The default width of the column.
	 */
	public IlvStringColumn(Object headerValue,
			IlvStringProperty property,
			int width) {
		super(headerValue, width);
		setProperty(property);
	}

	/**
	 * Creates a new table column.
	 * 
	 * @param headerValue The header value.
	 * @param property The string property.
	 * @param width The default width of the column.
	 * @param identifier A default identifier for this table column.
	 */
	public IlvStringColumn(Object headerValue,
			IlvStringProperty property,
			int width,
			Object identifier) {
		super(headerValue, width, identifier);
		setProperty(property);
	}

	private void setProperty(IlvStringProperty property) {
		this.property = property;
	}

	/**
	 * Creates the editor for this string column.
	 */
	protected TableCellEditor createEditor() {
		return new IlvTextFieldTableEditor();
	}

	protected final IlvGanttConfiguration getGanttConfiguration() {
		return configuration;
	}

	public void setGanttConfiguration(IlvGanttConfiguration config) {
		if (configuration != null) {
			configuration.removeListener(this);
		}
		this.configuration = config;
		if (configuration != null) {
			configuration.addListener(this, property.getEventClass());
		}
	}

	protected final IlvGanttModel getGanttModel() {
		IlvGanttConfiguration tmpConfig = getGanttConfiguration();
		return tmpConfig == null ? null : tmpConfig.getGanttModel();
	}

	/**
	 * Returns the string property that is managed by this column.
	 */
	public IlvStringProperty getProperty() {
		return property;
	}

	/**
	 * Returns the String value from the <code>node</code>
	 * 
	 * @param node The node
	 * @return A String corresponding to the associated property
	 * @see IlvStringProperty#getValue(IlvHierarchyNode)
	 */
	public Object getValue(IlvHierarchyNode node) {
		return property.getValue(node);
	}

	/**
	 * Modifies the node to contain the given String value. The value is a
	 * String.
	 * 
	 * @param node The node
	 * @param value A string
	 * @see IlvStringProperty#setValue(IlvHierarchyNode, String)
	 */
	public void setValue(IlvHierarchyNode node, Object value) {
		try {
			this.property.setValue(node, (String)value);
		} catch (ParseException pe) {
			UIManager.getLookAndFeel().provideErrorFeedback(getTable());
		}
	}

	/**
	 * This implementation returns <code>isParentsEditable()</code> if the
	 * node has children and <code>isChildrenEditable()</code>
	 * otherwise.
	 * 
	 * @param node The hierarchy node, or <code>null</code> if this column
	 *            does not concern a node.
	 */
	public boolean isEditable(IlvHierarchyNode node) {
		if (IlvGanttModelUtil.hasChildren(getGanttModel(), node)) {
			return isParentsEditable();
		} else {
			return isChildrenEditable();
		}
	}

	public boolean isParentsEditable() {
		return parentsEditable;
	}

	public void setParentsEditable(boolean value) {
		this.parentsEditable = value;
	}

	public boolean isChildrenEditable() {
		return childrenEditable;
	}

	public void setChildrenEditable(boolean value) {
		this.childrenEditable = value;
	}

	/**
	 * Inform the string column about a change. This method is called by the
	 * <code>IlvGanttConfiguration</code> into which this column has been
	 * installed.
	 */
	public void inform(EventObject event) {
		Iterator iter = property.changedRowsIterator(event);
		while (iter.hasNext()) {
			cellUpdated((IlvHierarchyNode)iter.next());
		}
	}
}
