package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvTreeColumn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Issue 7: the rows of a configuration, in the table and tree that show them,
 * and the scrolled Gantt sheet.
 */
class ChartRowsJobsTest {

	private static final long DAY = 24L * 3600 * 1000;

	private final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
	private final IlvSimpleActivity root = activity("P", 0, 10);
	private final IlvSimpleActivity a = activity("A", 0, 6);
	private final IlvSimpleActivity a1 = activity("A1", 0, 3);
	private final IlvSimpleActivity a2 = activity("A2", 3, 6);
	private final IlvSimpleActivity b = activity("B", 6, 10);

	ChartRowsJobsTest() {
		model.setRootActivity(root);
		model.addActivity(a, root);
		model.addActivity(a1, a);
		model.addActivity(a2, a);
		model.addActivity(b, root);
	}

	private static IlvSimpleActivity activity(String id, int startDay, int endDay) {
		return new IlvSimpleActivity(id, id, new Date(startDay * DAY), new Date(endDay * DAY));
	}

	private static List<IlvHierarchyNode> rows(IlvGanttConfiguration cfg) {
		List<IlvHierarchyNode> rows = new ArrayList<IlvHierarchyNode>();
		for (int i = 0; i < cfg.getVisibleRowCount(); i++)
			rows.add(cfg.getRow(i));
		return rows;
	}

	private static void assertRows(IlvGanttConfiguration cfg, IlvJTable table, IlvTreeColumn tree,
	                               IlvHierarchyNode... expected) {
		assertEquals(Arrays.asList(expected), rows(cfg));
		assertEquals(expected.length, table.getRowCount());
		assertEquals(expected.length, tree.getTree().getRowCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], table.getValueAt(i, 0));
			assertEquals(expected[i], tree.getTree().getRow(i));
			assertEquals(i * cfg.getRowHeight(), cfg.getVisibleRowBounds(i).y);
		}
	}

	/** Job 2: expanding, collapsing and model changes add, remove and move rows. */
	@Test
	void expandCollapseAndModelChangesMoveRows() {
		IlvGanttConfiguration cfg = new IlvGanttConfiguration(model, IlvGanttConfiguration.ACTIVITY_ROWS);
		IlvJTable table = new IlvJTable(cfg);
		IlvTreeColumn tree = new IlvTreeColumn("Name");
		table.addColumn(tree);

		assertRows(cfg, table, tree, root, a, b);
		assertFalse(cfg.isRowExpanded(a));

		cfg.expandRow(a);
		assertTrue(cfg.isRowExpanded(a));
		assertRows(cfg, table, tree, root, a, a1, a2, b);

		cfg.collapseRow(a);
		assertRows(cfg, table, tree, root, a, b);

		cfg.expandRow(a);
		IlvSimpleActivity c = activity("C", 1, 2);
		model.addActivity(c, root, 1);
		assertRows(cfg, table, tree, root, a, a1, a2, c, b);

		model.moveActivity(a1, b, 0);
		assertRows(cfg, table, tree, root, a, a2, c, b, a1);

		model.removeActivity(a);
		assertRows(cfg, table, tree, root, c, b, a1);
	}

	/** Removing a row deselects only the rows that left the model. */
	@Test
	void removingRowsKeepsOtherRowsSelected() {
		IlvGanttConfiguration cfg = new IlvGanttConfiguration(model, IlvGanttConfiguration.ACTIVITY_ROWS);
		List<SelectionEvent> events = new ArrayList<SelectionEvent>();
		cfg.selectRow(b, true);
		cfg.addSelectionListener(events::add);

		model.removeActivity(a);

		assertTrue(cfg.isRowSelected(b));
		assertTrue(events.isEmpty());
	}
}
