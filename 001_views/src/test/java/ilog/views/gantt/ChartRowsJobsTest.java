package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvTransformer;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvTreeColumn;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The rows of a configuration, in the table and tree that show them,
 * and the scrolled Gantt sheet.
 */
class ChartRowsJobsTest {

	private static final long DAY = 24L * 3600 * 1000;
	/** A midnight, UTC. */
	private static final long T0 = 19_700L * DAY;
	private static final int W = 600;
	private static final int H = 220;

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
		return new IlvSimpleActivity(id, id, day(startDay), day(endDay));
	}

	private static Date day(double d) {
		return new Date(T0 + (long) (d * DAY));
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

	/** Expanding, collapsing and model changes add, remove and move rows. */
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

	/** A move under a collapsed root row leaves the tree column collapsed too. */
	@Test
	void moveUnderCollapsedRootKeepsTreeInStep() {
		IlvGanttConfiguration cfg = new IlvGanttConfiguration(model, IlvGanttConfiguration.ACTIVITY_ROWS);
		IlvJTable table = new IlvJTable(cfg);
		IlvTreeColumn tree = new IlvTreeColumn("Name");
		table.addColumn(tree);
		cfg.collapseRow(root);

		model.moveActivity(b, a, 0);

		assertRows(cfg, table, tree, root);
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

	private static void layout(Component c) throws Exception {
		layoutTree(c);
		// the resize events go through the event queue
		SwingUtilities.invokeAndWait(() -> { });
	}

	private static void layoutTree(Component c) {
		if (c instanceof Container) {
			((Container) c).doLayout();
			for (Component child : ((Container) c).getComponents())
				layoutTree(child);
		}
	}

	private static BufferedImage paint(IlvJScrollGanttSheet scrolled) throws Exception {
		layout(scrolled);
		BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		scrolled.paint(g);
		g.dispose();
		return image;
	}

	/** The colour drawn at the x of a time, in the middle of a row of the sheet (a quarter row up for -0.25). */
	private static Color at(BufferedImage image, IlvJScrollGanttSheet scrolled, double day, double row) {
		IlvGanttSheet sheet = scrolled.getGanttSheet();
		IlvTransformer t = sheet.getTransformer();
		double x = t.getx11() * sheet.getTimeConverter().getUnits(day(day)) + t.getx0();
		int y = (int) (scrolled.getTimeScale().getHeight() + row * 20 + 10);
		return new Color(image.getRGB((int) x, y));
	}

	/** In the scrolled sheet: bars, summaries, milestones and links, and how they follow the rows. */
	@Test
	void scrolledSheetDrawsActivityRowsAndFollowsThem() throws Exception {
		IlvSimpleActivity m = activity("M", 9, 9);
		model.addActivity(m, root);
		model.addConstraint(new IlvSimpleConstraint(a, b, IlvConstraintType.END_START));
		IlvGanttConfiguration cfg = new IlvGanttConfiguration(model, IlvGanttConfiguration.ACTIVITY_ROWS);
		IlvJScrollGanttSheet scrolled = new IlvJScrollGanttSheet(cfg);
		scrolled.setSize(W, H);
		layout(scrolled);
		cfg.setVisibleInterval(day(-1), new IlvDuration(12 * DAY));

		// rows P, A, B, M under the time scale
		BufferedImage image = paint(scrolled);
		ImageIO.write(image, "png", new File(System.getProperty("java.io.tmpdir"), "scrolled-gantt-sheet.png"));
		assertEquals(4, scrolled.getGanttSheet().getVisibleGanttRowCount());
		assertTrue(scrolled.getTimeScale().getHeight() > 0);
		assertEquals(Color.black, at(image, scrolled, 4.5, -0.25)); // summary P, at the top of its row
		assertEquals(Color.black, at(image, scrolled, 2.5, 0.75)); // summary A
		assertEquals(Color.pink, at(image, scrolled, 7.5, 2)); // bar B
		assertEquals(Color.orange, at(image, scrolled, 9, 3)); // milestone M
		assertEquals(Color.white, at(image, scrolled, 2.5, 2));
		assertTrue(scrolled.getGanttSheet().getConstraintGraphic(model.constraintIterator().next()) != null);
		assertFalse(scrolled.getVerticalScrollBar().isVisible());

		// expanding A brings A1 and A2 in; B moves two rows down
		cfg.expandRow(a);
		image = paint(scrolled);
		assertEquals(Color.pink, at(image, scrolled, 1.5, 2)); // A1
		assertEquals(Color.pink, at(image, scrolled, 7.5, 4)); // B
		assertEquals(Color.white, at(image, scrolled, 7.5, 2));

		// a new interval moves the bar; an inserted row pushes the rows below it down
		b.setTimeInterval(new IlvTimeInterval(day(2), day(4)));
		model.addActivity(activity("C", 4, 5), root, 0);
		image = paint(scrolled);
		assertEquals(Color.pink, at(image, scrolled, 4.5, 1)); // C
		assertEquals(Color.pink, at(image, scrolled, 3.5, 5)); // B
		assertEquals(Color.white, at(image, scrolled, 7.5, 5));

		// collapsing A takes its children out
		cfg.collapseRow(a);
		image = paint(scrolled);
		assertEquals(Color.pink, at(image, scrolled, 3.5, 3)); // B
		assertEquals(Color.orange, at(image, scrolled, 9, 4)); // M

		// more rows than the sheet shows: the vertical scroll bar appears and spans them
		for (int i = 0; i < 6; i++)
			model.addActivity(activity("D" + i, 1, 2), root);
		assertEquals(11, scrolled.getGanttSheet().getVisibleGanttRowCount());
		assertTrue(scrolled.getVerticalScrollBar().isVisible());
		assertEquals(11 * 20, scrolled.getVerticalScrollBar().getMaximum());
	}
}
