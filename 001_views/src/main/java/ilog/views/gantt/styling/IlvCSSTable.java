package ilog.views.gantt.styling;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTableColumn;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvTreeColumn;
import ilog.views.util.text.IlvBidiUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A helper class for using the styling mechanism to control the default table
 * of a Gantt Diagram component.
 * 
 */

public class IlvCSSTable {

	private IlvHierarchyChart chart;
	private HashMap<TableColumn, Integer> columnWidths;

	/**
	 * Creates a new table helper for the default table component of the
	 * specified Gantt diagram.
	 * 
	 * @param chart
	 *            the chart to use
	 */
	public IlvCSSTable(IlvHierarchyChart chart) {
		if (chart == null) {
			throw new IllegalArgumentException("chart cannot be null");
		}
		this.chart = chart;
		this.columnWidths = new HashMap<TableColumn, Integer>();
	}

	/**
	 * Returns the default table component of the current chart.
	 * 
	 * @return the default table component
	 */
	public IlvJTable getTable() {
		return chart.getTable();
	}

	/**
	 * Returns the background color of the cells of the default table component.
	 * 
	 * @return the background color of the cells of the default table
	 * @see #setBackground(Color)
	 */
	public Color getBackground() {
		return chart.getTableBackground();
	}

	/**
	 * Sets the background color of the cells of the default table.
	 * 
	 * @param color
	 *            the background color of the default table component to be set
	 * @see #getBackground()
	 */
	public void setBackground(Color color) {
		chart.setTableBackground(color);
	}

	/**
	 * Returns the foreground color of the cells of the default table component.
	 * 
	 * @return the foreground color of the cells of the default table
	 * @see #setForeground(Color)
	 */
	public Color getForeground() {
		return chart.getTableForeground();
	}

	/**
	 * Sets the foreground color of the current chart's default table.
	 * 
	 * @param color
	 *            the foreground color of the default table component to be set
	 * @see #getForeground()
	 */
	public void setForeground(Color color) {
		chart.setTableForeground(color);
	}

	/**
	 * Returns the font of the cells of default table component.
	 * 
	 * @return the font of the cells of the default table
	 * @see #setFont(Font)
	 */
	public Font getFont() {
		return chart.getTableFont();
	}

	/**
	 * Sets the font of the cells of the default table component.
	 * 
	 * @param font
	 *            the font of the cells of the default table component to be set
	 * @see #getFont()
	 */
	public void setFont(Font font) {
		chart.setTableFont(font);
	}

	/**
	 * Returns the color of the grid lines of the default table component.
	 * 
	 * @return the color of the grid of the default table
	 * @see #setGridColor(Color)
	 */
	public Color getGridColor() {
		return chart.getTableGridColor();
	}

	/**
	 * Sets the color of the grid lines of the default table component.
	 * 
	 * @param color
	 *            the color of the grid lines of the default table component to
	 *            be set
	 * @see #getGridColor()
	 */
	public void setGridColor(Color color) {
		chart.setTableGridColor(color);
	}

	/**
	 * Returns the background color of the header of the default table
	 * component.
	 * 
	 * @return the background color of the header of the default table
	 * @see #setHeaderBackground(Color)
	 */
	public Color getHeaderBackground() {
		return chart.getTableHeaderBackground();
	}

	/**
	 * Sets the background color of the header of the default table component.
	 * 
	 * @param color
	 *            the background color of the header of the default table
	 *            component to be set
	 * @see #getHeaderBackground()
	 */
	public void setHeaderBackground(Color color) {
		chart.setTableHeaderBackground(color);
	}

	/**
	 * Returns the font of the header of the default table component.
	 * 
	 * @return the font of the header of the default table
	 * @see #setHeaderFont(Font)
	 */
	public Font getHeaderFont() {
		return chart.getTableHeaderFont();
	}

	/**
	 * Sets the font of the header of the default table component.
	 * 
	 * @param font
	 *            the font of the header of the default table component to be
	 *            set
	 * @see #getHeaderFont()
	 */
	public void setHeaderFont(Font font) {
		chart.setTableHeaderFont(font);
	}

	/**
	 * Returns the foreground color of the header of the default table
	 * component.
	 * 
	 * @return the foreground color of the header of the default table
	 * @see #setHeaderForeground(Color)
	 */
	public Color getHeaderForeground() {
		return chart.getTableHeaderForeground();
	}

	/**
	 * Sets the foreground color of the header of the current default's table
	 * component.
	 * 
	 * @param color
	 *            the foreground color of the header of the default table
	 *            component to be set
	 * @see #getHeaderForeground()
	 */
	public void setHeaderForeground(Color color) {
		chart.setTableHeaderForeground(color);
	}
	
	/**
	 * Returns the base text direction of the table.
	 * @return the base text direction of the table.
	 * @see IlvJTable#getBaseTextDirection()
	 */
	public int getBaseTextDirection(){
		return getTable().getBaseTextDirection();
	}
	
	/**
	 * Sets the base text direction of the table.
	 * @param baseTextDirection The base text direction of the table.
	 * @see IlvBidiUtil
	 * @see IlvJTable#setBaseTextDirection(int)
	 */
	public void setBaseTextDirection(int baseTextDirection){
		getTable().setBaseTextDirection(baseTextDirection);	
	}

	/**
	 * Returns the sequence of identifiers of the columns of the table. The
	 * returned string contains the identifiers of the columns separated by ","
	 * and ordered from left-to-right.
	 * 
	 * @return the sequence of identifiers of the columns of the table
	 * @see #setColumns(String)
	 */
	public String getColumns() {
		String ids = "";
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			if (i != 0) {
				ids = ids + ",";
			}
			String id = (String) getTable().getColumn(i).getIdentifier();
			ids = ids + id;
		}
		return ids;
	}

	/**
	 * Specifies which columns will appear in the table and the order in which
	 * the columns will appear The column identifiers are not changed. The
	 * property value is a string that contains the identifiers of the columns
	 * separated by ",". The order of the identifiers specifies the order of the
	 * columns. The columns not referenced by the value are hidden.
	 * 
	 * @param columns
	 *            the sequence of the columns of the table as a string of
	 *            identifiers. The sequence of the identifiers is then used to
	 *            order the columns of the table. The string does not specify
	 *            any new column but relies on the identifiers of the columns of
	 *            the default table component.
	 * @see #getColumns()
	 */
	public void setColumns(String columns) {
		ArrayList<String> ids = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(columns, ",");
		while (tokenizer.hasMoreTokens()) {
			ids.add(tokenizer.nextToken().trim());
		}
		for (int dstColumn = 0; dstColumn < ids.size(); dstColumn++) {
			Object id = ids.get(dstColumn);
			int srcColumn;
			try {
				srcColumn = getTable().getColumnIndex(id);
			} catch (IllegalArgumentException ex) {
				throw new IllegalArgumentException(ex.getMessage() + " " + id,
						ex);
			}
			getTable().moveColumn(srcColumn, dstColumn);
			showColumn(getTable().getColumn(dstColumn));
		}
		for (int i = getTable().getColumnCount() - 1; i >= ids.size(); i--) {
			hideColumn(getTable().getColumn(i));
		}
	}

	private void hideColumn(TableColumn column) {
		if (column.getMaxWidth() != 0) {
			columnWidths.put(column, new Integer(column.getWidth()));
		}
		column.setMinWidth(0);
		column.setMaxWidth(0);
	}

	private void showColumn(TableColumn column) {
		column.setMaxWidth(Integer.MAX_VALUE);
		column.setPreferredWidth(savedWidth(column));
		column.setWidth(column.getPreferredWidth());
	}

	private int savedWidth(TableColumn column) {
		Integer width = columnWidths.get(column);
		if (width != null) {
			return width.intValue();
		}
		if (column.getPreferredWidth() != 0) {
			return column.getPreferredWidth();
		}
		return 100;
	}

	
	/**
	 * Returns the sequence of identifiers and base text direction of the 
	 * columns which have a base text direction explicitly defined with
	 * {@link IlvJTable#setColumnBaseTextDirection(IlvJTableColumn, int)}.
	 * The returned string contains these identifiers separated by "," and the 
	 * name of the base text direction like in the example below.
	 * <p>
	 * Example: "Name=left-to-right,Duration=left-to-right,Work=left-to-right,Start=left-to-right,Finish=left-to-right"
	 * @return the sequence of identifiers of the columns have a base text direction explicitly defined.
	 * @see #setColumnsTextDirection(String)
	 */
	public String getColumnsTextDirection() {
		String columnTextDirection = "";
		for (int i = 0; i < getTable().getColumnCount(); i++) {
			int baseTextDirection = getTable().getColumnBaseTextDirection(i);
			// 513: no direction explicitly defined for this column
			if (baseTextDirection != 513) {
				Object identifier = getTable().getColumn(i).getIdentifier();
				if (identifier instanceof String) {
					if(columnTextDirection.length() > 0)
						columnTextDirection = columnTextDirection + ",";
					columnTextDirection = columnTextDirection + identifier + 
							"="+ IlvBidiUtil.getBaseTextDirectionName(baseTextDirection);
				}
			}
		}
		return columnTextDirection;
	}
	
	/**
	 * Sets the base text direction of the columns identified in the given
	 * column text direction sequence. 
	 * <p>
	 * A typical text direction sequence includes the identifiers of the 
	 * columns separated by "," and the corresponding text direction names like
	 * in the example below.
	 * <p>
	 * Example: "Name=left-to-right,Duration=left-to-right,Work=left-to-right,Start=left-to-right,Finish=left-to-right"
	 * <p>
	 * The string does not specify any new columns but relies on the identifiers
	 * of the columns of the default table component.
	 *
	 * @param columnsTextDirection sequence of the columns identifiers and their text direction
	 * @see #getColumnsTextDirection()
	 */
	public void setColumnsTextDirection(String columnsTextDirection) {
		ArrayList<String> ids = new ArrayList<String>();
		StringTokenizer tokenizer = new StringTokenizer(columnsTextDirection, ",");
		while (tokenizer.hasMoreTokens()) {
			ids.add(tokenizer.nextToken().trim());
		}
		if(ids.size() > 0){
			for (int i = 0; i < ids.size(); i++) {
				String tdirection = ids.get(i);
				StringTokenizer idTokenizer = new StringTokenizer(tdirection, "=");
				String id = null;
				if(idTokenizer.hasMoreTokens()){
					id = idTokenizer.nextToken().trim();
				}
				String baseTD = null;
				if(idTokenizer.hasMoreTokens()){
					baseTD = idTokenizer.nextToken().trim();
				}
				if(id != null && baseTD != null){
					IlvJTableColumn column;
					try {
						column = getTable().getTableColumn(id);
					} catch (IllegalArgumentException ex) {
						throw new IllegalArgumentException(ex.getMessage() + " " + id,
								ex);
					}
					int direction = IlvBidiUtil.getBaseTextDirectionFromName(baseTD);
					getTable().setColumnBaseTextDirection(column, direction);
				}
			}
		}
	}
	
	private TableColumnModel getColumnModel() {
		return getTable().getColumnModel();
	}

	/**
	 * Returns the width between cells of the default table component.
	 * 
	 * @return the width between cells of the default table
	 * @see #setColumnMargin(int)
	 */
	public int getColumnMargin() {
		return getColumnModel().getColumnMargin();
	}

	/**
	 * Sets the width between cells of the default table component.
	 * 
	 * @param columnMargin
	 *            the width between cells of the default table component to be
	 *            set
	 * @see #getColumnMargin()
	 */
	public void setColumnMargin(int columnMargin) {
		getColumnModel().setColumnMargin(columnMargin);
	}

	/**
	 * Returns the enabled state of the column selection state of the default
	 * table component.
	 * 
	 * @return the enabled state of the column selection state of the default
	 *         table
	 * @see #setColumnSelectionAllowed(boolean)
	 */
	public boolean isColumnSelectionAllowed() {
		return getColumnModel().getColumnSelectionAllowed();
	}

	/**
	 * Sets the enabled state of the column selection state of the default table
	 * component.
	 * 
	 * @param enable
	 *            the enabled state of the column selection state of the default
	 *            table component
	 * @see #isColumnSelectionAllowed()
	 */
	public void setColumnSelectionAllowed(boolean enable) {
		getColumnModel().setColumnSelectionAllowed(enable);
	}

	private Iterator<IlvJTree> treeIterator() {
		return new TreeIterator(getTable());
	}

	/**
	 * Specifies whether the tree column should display the controls to expand
	 * or collapse the children of a node.
	 * 
	 * @param showHandle
	 *            the visible state of the controls to expand or collapse the
	 *            children of a node
	 * @see javax.swing.JTree#setShowsRootHandles(boolean)
	 */
	public void setShowsRootHandles(boolean showHandle) {
		Iterator<IlvJTree> treeIterator = treeIterator();
		while (treeIterator.hasNext()) {
			treeIterator.next().setShowsRootHandles(showHandle);
		}
	}

	/**
	 * Specifies whether the root node of the default tree is visible or not.
	 * 
	 * @param visible
	 *            the visible state of the root node of default tree
	 * @see javax.swing.JTree#setRootVisible(boolean)
	 */
	public void setRootVisible(boolean visible) {
		Iterator<IlvJTree> treeIterator = treeIterator();
		while (treeIterator.hasNext()) {
			treeIterator.next().setRootVisible(visible);
		}
	}

	/**
	 * Specifies whether the current selected nodes of the default tree should
	 * be displayed by expanding their respective paths.
	 * 
	 * @param expands
	 *            if <code>true</code>, the currently selected nodes are
	 *            displayed by expanding their respective paths.
	 * @see javax.swing.JTree#setExpandsSelectedPaths(boolean)
	 */
	public void setExpandsSelectedPaths(boolean expands) {
		Iterator<IlvJTree> treeIterator = treeIterator();
		while (treeIterator.hasNext()) {
			treeIterator.next().setExpandsSelectedPaths(expands);
		}
	}

	/**
	 * Specifies whether the default tree should make sure the node being
	 * expanded when JTree.setExpandedState() is called is scrolled so that it
	 * is visible.
	 * 
	 * @param scrolls
	 *            if <code>true</code>, the nodes being expanded are scrolled so
	 *            that they are visible.
	 * @see javax.swing.JTree#setScrollsOnExpand(boolean)
	 */
	public void setScrollsOnExpand(boolean scrolls) {
		Iterator<IlvJTree> treeIterator = treeIterator();
		while (treeIterator.hasNext()) {
			treeIterator.next().setScrollsOnExpand(scrolls);
		}
	}

	/**
	 * Sets the number of mouse clicks to toggle the expand or collapse of the
	 * default tree's nodes.
	 * 
	 * @param clickCount
	 *            the number of mouse clicks to toggle the expand or collapse of
	 *            the tree's nodes
	 * @see javax.swing.JTree#setToggleClickCount(int)
	 */
	public void setToggleClickCount(int clickCount) {
		Iterator<IlvJTree> treeIterator = treeIterator();
		while (treeIterator.hasNext()) {
			treeIterator.next().setToggleClickCount(clickCount);
		}
	}

	private static class TreeIterator implements Iterator<IlvJTree> {

		private Iterator<IlvJTree> trees;

		TreeIterator(IlvJTable table) {
			ArrayList<IlvJTree> treeList = new ArrayList<IlvJTree>();
			for (int i = 0; i < table.getColumnCount(); i++) {
				IlvTreeColumn column = table.getTreeColumn(i);
				if (column != null) {
					treeList.add(column.getTree());
				}
			}
			trees = treeList.iterator();
		}

		public boolean hasNext() {
			return trees.hasNext();
		}

		public IlvJTree next() {
			return trees.next();
		}

		public void remove() {
			trees.remove();
		}
	}
}
