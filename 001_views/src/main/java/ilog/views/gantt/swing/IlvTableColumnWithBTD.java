package ilog.views.gantt.swing;

import javax.swing.table.TableColumn;

/**
 * The Swing column that an <code>IlvAbstractJTableColumn</code> creates for
 * itself.
 */
public class IlvTableColumnWithBTD extends TableColumn {
}
