/*
 * JUnit tests that drive a Gantt chart and a schedule chart over one small house-building model
 * and check what they show and how they react to edits, clicks, selection, expansion, scrolling
 * and zooming. Before each test, buildModel rebuilds the model: a root project with two phases,
 * four leaf activities under them, one end-to-start constraint, a team of two resources and one
 * reservation for each. The helpers lay a component out and paint it into an offscreen image, so
 * pixels and bounds can be checked without a window. Bars and table rows are compared in the
 * chart's own coordinates, and row indices are always read from the component synchronizer.
 */
package ilog.views.gantt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvRect;
import ilog.views.gantt.action.IlvScrollToTimeIndicatorAction;
import ilog.views.gantt.action.IlvVerticalScrollAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.swing.IlvTimeScrollBar;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the Gantt chart, the schedule chart, their actions and the
 * component manager.
 */
class ChartJobsTest {

	/**
	 * Days are counted in DAY steps from JAN_1_2024, so day(n) is n days after that instant.
	 */
	private static final long DAY = IlvDuration.ONE_DAY_MILLIS;
	/** 2024-01-01 00:00 UTC. */
	private static final long JAN_1_2024 = 1704067200000L;

	/**
	 * These fields are rebuilt before each test, so a test may change the model and its items
	 * freely.
	 */
	private IlvDefaultGanttModel model;
	private IlvActivity project, build, walls, roof, finish, paint;
	private IlvResource team, anna, ben;
	private IlvReservation annaWalls, benRoof;

	/**
	 * DAY is a long, so n * DAY is computed in long arithmetic and does not overflow int even for
	 * large n.
	 */
	private static Date day(int n) {
		return new Date(JAN_1_2024 + n * DAY);
	}

	/**
	 * The activity runs from day(start) to day(start + days); for example, roof = activity(build,
	 * ..., 4, 6) covers day(4) to day(10). A null parent makes it the root, so the root must be
	 * created before any child is attached to it.
	 */
	private IlvActivity activity(IlvActivity parent, String id, String name, int start, int days) {
		IlvActivity a = new IlvSimpleActivity(id, name, day(start), day(start + days));
		if (parent == null) {
			model.setRootActivity(a);
		} else {
			model.addActivity(a, parent);
		}
		return a;
	}

	/**
	 * Every resource gets quantity 1, which the schedule tests later read as "1" in the Qty column
	 * and as 1f.
	 */
	private IlvResource resource(IlvResource parent, String id, String name) {
		IlvResource r = new IlvSimpleResource(id, name, 1);
		if (parent == null) {
			model.setRootResource(r);
		} else {
			model.addResource(r, parent);
		}
		return r;
	}

	/**
	 * Items are added in dependency order: the root before its children, activities before the
	 * constraint that links them, and resources before the reservations that refer to them.
	 */
	@BeforeEach
	void buildModel() {
		model = new IlvDefaultGanttModel();
		project = activity(null, "P", "House", 0, 20);
		build = activity(project, "P1", "Build", 0, 10);
		walls = activity(build, "P1.1", "Walls", 0, 4);
		roof = activity(build, "P1.2", "Roof", 4, 6);
		finish = activity(project, "P2", "Finish", 10, 10);
		paint = activity(finish, "P2.1", "Paint", 10, 10);
		// Walls ends at day(4) and roof starts at day(4), so the end-to-start constraint is met as
		// built.
		model.addConstraint(new IlvSimpleConstraint(walls, roof, IlvConstraintType.END_START));
		team = resource(null, "T", "Team");
		anna = resource(team, "R1", "Anna");
		ben = resource(team, "R2", "Ben");
		annaWalls = new IlvSimpleReservation(anna, walls);
		benRoof = new IlvSimpleReservation(ben, roof);
		model.addReservation(annaWalls);
		model.addReservation(benRoof);
	}

	/**
	 * Only containers are laid out, recursively, because a child's layout uses the bounds its
	 * parent has just given it.
	 */
	private static void layout(Component c) {
		if (c instanceof Container) {
			c.doLayout();
			for (Component child : ((Container) c).getComponents()) {
				layout(child);
			}
		}
	}

	/** Lays the component out at the given size and paints it into an image. */
	private static BufferedImage paint(Component c, int width, int height) {
		// The size is set first so that the top-level layout has real bounds to share among the
		// children.
		c.setSize(width, height);
		layout(c);
		// A second pass lets any bounds that were derived from sizes set during the first pass be
		// computed again.
		layout(c);
		// The image has no alpha channel, so getRGB returns opaque values that compare directly
		// with Color.getRGB of an opaque colour.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		c.paint(g);
		g.dispose();
		return image;
	}

	/**
	 * All rows are expanded, so the tests can count on six activity rows.
	 */
	private static IlvGanttChart ganttChart(IlvGanttModel m) {
		IlvGanttChart chart = new IlvGanttChart();
		chart.setGanttModel(m);
		chart.expandAllRows();
		return chart;
	}

	/** The bounds of a graphic of the sheet, in the chart's coordinates. */
	private static Rectangle inChart(IlvHierarchyChart chart, IlvGraphic graphic) {
		// The bounding box uses the sheet's transformer to get view coordinates inside the sheet.
		// It is truncated to ints and then converted into chart coordinates, so it can be compared
		// with table rows.
		IlvGanttSheet sheet = chart.getGanttSheet();
		IlvRect r = graphic.boundingBox(sheet.getTransformer());
		Rectangle bounds = new Rectangle((int) r.x, (int) r.y, (int) r.width, (int) r.height);
		return SwingUtilities.convertRectangle(sheet, bounds, chart);
	}

	/** The bounds of a table row, in the chart's coordinates. */
	private static Rectangle rowInChart(IlvHierarchyChart chart, int row) {
		// With includeSpacing true, the cell rectangle covers the full row height, including
		// intercell spacing.
		IlvJTable table = chart.getTable();
		return SwingUtilities.convertRectangle(table, table.getCellRect(row, 0, true), chart);
	}

	/**
	 * Row indices depend on what is expanded, so tests ask the synchronizer for them instead of
	 * assuming fixed numbers.
	 */
	private static int rowOf(IlvHierarchyChart chart, IlvHierarchyNode node) {
		return chart.getComponentSynchronizer().getRowIndex(node);
	}

	/** Tells whether some pixel of the area is not of the given colour. */
	private static boolean inked(BufferedImage image, Rectangle area, Color background) {
		// The method returns at the first pixel that differs from the background. An area of zero
		// width or height returns false, which is why callers pass a width of at least 1.
		for (int x = area.x; x < area.x + area.width; x++) {
			for (int y = area.y; y < area.y + area.height; y++) {
				if (image.getRGB(x, y) != background.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	// ------------------------------------------------------------------

	@Test
	void ganttChartShowsTheTreeAndTheBarsOnTheSameRowsUnderTheScale() {
		IlvGanttChart chart = ganttChart(model);
		BufferedImage image = paint(chart, 900, 300);
		IlvJTable table = chart.getTable();

		String[] names = new String[table.getColumnCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (String) table.getColumn(i).getHeaderValue();
		}
		// The order of the columns matters: later checks read the ID column at index 3 and the
		// Resources column at index 4.
		assertArrayEquals(new String[] {"Name", "Start", "End", "ID", "Resources"}, names);
		assertEquals(6, table.getRowCount());
		assertEquals(project, table.getValueAt(0, 0));
		int wallsRow = rowOf(chart, walls);
		assertEquals("P1.1", table.getValueAt(wallsRow, 3));
		// The Resources column shows the ID of the resource that holds the reservation, here
		// Anna's R1.
		assertEquals("R1", table.getValueAt(wallsRow, 4));

		// Each bar lies on its activity's table row, and is drawn.
		for (IlvActivity a : new IlvActivity[] {project, walls, roof, paint}) {
			Rectangle bar = inChart(chart, chart.getGanttSheet().getActivityGraphic(a));
			Rectangle row = rowInChart(chart, rowOf(chart, a));
			assertTrue(bar.y >= row.y && bar.y + bar.height <= row.y + row.height, a.getName() + " " + bar + " " + row);
			// The check reads a one-pixel line through the middle of the bar, inset 2 pixels on
			// each side to keep clear of the bar's edges. Math.max keeps the line at least one
			// pixel wide for very narrow bars.
			assertTrue(inked(image, new Rectangle(bar.x + 2, bar.y + bar.height / 2, Math.max(1, bar.width - 4), 1), chart.getGanttSheet().getBackground()));
		}
		// The time scale is above the sheet, as high as the table header, and drawn.
		Rectangle scale = SwingUtilities.convertRectangle(chart.getTimeScale().getParent(), chart.getTimeScale().getBounds(), chart);
		Rectangle sheet = SwingUtilities.convertRectangle(chart.getGanttSheet().getParent(), chart.getGanttSheet().getBounds(), chart);
		// The scale must have some height and end at or above the top of the sheet.
		assertTrue(scale.height > 0 && scale.y + scale.height <= sheet.y);
		assertEquals(scale.height, table.getTableHeader().getHeight());
		assertTrue(inked(image, scale, chart.getTimeScale().getBackground()));
	}

	// ------------------------------------------------------------------

	@Test
	void expandingAndCollapsingChangesTableAndSheet() {
		IlvGanttChart chart = ganttChart(model);
		// The chart is painted first so that the table and tree have the geometry the simulated
		// click relies on.
		paint(chart, 900, 300);
		IlvJTable table = chart.getTable();
		IlvGanttSheet sheet = chart.getGanttSheet();

		// A click on the handle of "Build" collapses it on both sides.
		int row = rowOf(chart, build);
		IlvJTree tree = (IlvJTree) table.getColumn(0).getCellRenderer();
		TreePath path = tree.getPathForRow(build);
		Rectangle bounds = tree.getPathBounds(path);
		// The press lands one child indent to the left of the node's bounds, where the basic tree
		// UI places the expand handle.
		int x = table.getCellRect(row, 0, false).x + bounds.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent();
		int y = table.getCellRect(row, 0, false).y + table.getRowHeight() / 2;
		MouseEvent press = new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
		// The look and feel's own listener needs a toolkit with a keyboard, so
		// only the table's listener gets the press.
		for (MouseListener listener : table.getMouseListeners()) {
			// The check matches listeners declared inside IlvJTable, so only the table's own
			// handlers get the press.
			if (listener.getClass().getEnclosingClass() == IlvJTable.class) {
				listener.mousePressed(press);
			}
		}
		assertFalse(chart.isRowExpanded(build));
		// Collapsing build hides walls and roof, so the rows drop from 6 to 4 on both the table
		// side and the sheet side, and finish moves up to follow build.
		assertEquals(4, table.getRowCount());
		assertEquals(4, sheet.getVisibleGanttRowCount());
		assertEquals(finish, chart.getComponentSynchronizer().getRow(row + 1));

		// The same through the API.
		chart.collapseRow(project);
		// With project collapsed, only the root row is left.
		assertEquals(1, table.getRowCount());
		assertEquals(1, sheet.getVisibleGanttRowCount());
		chart.expandRow(project);
		chart.expandRow(build);
		assertEquals(6, table.getRowCount());
		assertEquals(6, sheet.getVisibleGanttRowCount());
		// Build's row is followed by walls, then roof, so roof sits two rows below build.
		assertEquals(roof, table.getValueAt(rowOf(chart, build) + 2, 0));
	}

	// ------------------------------------------------------------------

	@Test
	void tableAndBarSelectionsFollowEachOther() {
		IlvGanttChart chart = ganttChart(model);
		paint(chart, 900, 300);
		IlvJTable table = chart.getTable();
		IlvManager manager = chart.getGanttSheet().getManager();

		int wallsRow = rowOf(chart, walls);
		// Selecting a table row must also select the matching bar in the sheet's manager.
		table.setRowSelectionInterval(wallsRow, wallsRow);
		assertArrayEquals(new IlvActivity[] {walls}, chart.getSelectedActivities());
		assertTrue(manager.isSelected(chart.getGanttSheet().getActivityGraphic(walls)));

		manager.deSelectAll(true);
		// The selection also works the other way: selecting a bar in the manager selects its table
		// row.
		manager.setSelected(chart.getGanttSheet().getActivityGraphic(roof), true, true);
		assertTrue(table.isRowSelected(rowOf(chart, roof)));
		assertArrayEquals(new IlvActivity[] {roof}, chart.getSelectedActivities());

		// Deselecting roof and then selecting paint leaves only paint selected.
		chart.select(roof, false);
		chart.select(paint, true);
		assertArrayEquals(new IlvActivity[] {paint}, chart.getSelectedActivities());
		assertTrue(table.isRowSelected(rowOf(chart, paint)));
		assertFalse(table.isRowSelected(rowOf(chart, roof)));
		assertTrue(manager.isSelected(chart.getGanttSheet().getActivityGraphic(paint)));
	}

	// ------------------------------------------------------------------

	@Test
	void editingCellsChangesActivitiesWithinTheRules() {
		IlvGanttChart chart = ganttChart(model);
		IlvJTable table = chart.getTable();
		int wallsRow = rowOf(chart, walls);
		int buildRow = rowOf(chart, build);

		table.setValueAt("Foundations", wallsRow, 0);
		assertEquals("Foundations", walls.getName());

		// The date text is built with the table's locale in the medium date style, so the cell can
		// parse it back.
		DateFormat format = DateFormat.getDateInstance(DateFormat.MEDIUM, chart.getULocale().toLocale());
		assertTrue(table.isCellEditable(wallsRow, 1));
		Date start = walls.getStartTime();
		// Moving the start two days earlier, the check allows a delta of one DAY because the
		// date-only text drops the time of day.
		table.setValueAt(format.format(new Date(start.getTime() - 2 * DAY)), wallsRow, 1);
		assertEquals(start.getTime() - 2 * DAY, walls.getStartTime().getTime(), DAY);
		assertEquals(format.format(walls.getStartTime()), table.getValueAt(wallsRow, 1));
		assertTrue(table.isCellEditable(wallsRow, 2));

		// Build has children, so its dates cannot be edited, and the Resources column cannot be
		// edited on any row.
		assertFalse(table.isCellEditable(buildRow, 1));
		assertFalse(table.isCellEditable(buildRow, 2));
		assertFalse(table.isCellEditable(wallsRow, 4));
		assertFalse(table.isCellEditable(buildRow, 4));
	}

	// ------------------------------------------------------------------

	@Test
	void scheduleChartShowsResourcesWithSelectableCachedReservations() {
		// The schedule chart has one row per resource: team, Anna and Ben, three in all.
		IlvScheduleChart chart = new IlvScheduleChart();
		chart.setGanttModel(model);
		chart.expandAllRows();
		BufferedImage image = paint(chart, 900, 300);
		IlvJTable table = chart.getTable();

		assertEquals("Name", table.getColumn(0).getHeaderValue());
		assertEquals("ID", table.getColumn(1).getHeaderValue());
		assertEquals("Qty", table.getColumn(2).getHeaderValue());
		assertEquals(3, table.getRowCount());
		int annaRow = rowOf(chart, anna);
		assertEquals(anna, table.getValueAt(annaRow, 0));
		assertEquals("R1", table.getValueAt(annaRow, 1));
		assertEquals("1", table.getValueAt(annaRow, 2));

		Rectangle bar = inChart(chart, chart.getGanttSheet().getReservationGraphic(annaWalls));
		Rectangle row = rowInChart(chart, annaRow);
		assertTrue(bar.y >= row.y && bar.y + bar.height <= row.y + row.height);
		assertTrue(inked(image, new Rectangle(bar.x + 2, bar.y + bar.height / 2, Math.max(1, bar.width - 4), 1), chart.getGanttSheet().getBackground()));

		table.setRowSelectionInterval(annaRow, annaRow);
		assertArrayEquals(new IlvResource[] {anna}, chart.getSelectedResources());
		chart.select(benRoof, true);
		assertArrayEquals(new IlvReservation[] {benRoof}, chart.getSelectedReservations());
		chart.select(benRoof, false);
		assertEquals(0, chart.getSelectedReservations().length);

		// with caching on, Ben's roof (days 4 to 10) has a graphic only once the chart scrolls near it
		chart.setVisibleInterval(day(0), IlvDuration.ONE_DAY);
		chart.setReservationCachingEnabled(true);
		assertNull(chart.getGanttSheet().getReservationGraphic(benRoof));
		// Scrolling to day 5 brings the roof into view, so its reservation graphic is then
		// created.
		chart.setVisibleTime(day(5));
		assertNotNull(chart.getGanttSheet().getReservationGraphic(benRoof));
	}

	// ------------------------------------------------------------------

	@Test
	void zoomToFitAndTheScrollActionsMoveTheView() {
		IlvGanttChart chart = ganttChart(model);
		// The height is kept low so that not all the rows fit, which leaves room for the vertical
		// scroll checks below.
		paint(chart, 900, 110);

		// Zooming in first ensures that the fit action has to change the visible interval.
		new IlvZoomInAction(chart, "in", null, null, null).actionPerformed(null);
		// Without an interval policy the action fits the sheet to its graphics.
		new IlvZoomToFitAction(chart, "fit", null, null, null).actionPerformed(null);
		IlvTimeInterval visible = chart.getVisibleInterval();
		// The fitted view holds the project's 20 days with a margin on both sides, yet stays under
		// 23 days.
		assertTrue(visible.getStart().before(project.getStartTime()) && visible.getEnd().after(project.getEndTime()));
		assertTrue(visible.getDuration().getMillis() < 23 * DAY);

		IlvVerticalScrollAction down = new IlvVerticalScrollAction(chart, SwingConstants.BOTTOM, "down", null, null, null);
		assertEquals(IlvVerticalScrollAction.ROW_SCROLL, down.getScrollMode());
		assertTrue(down.isEnabled());
		down.actionPerformed(null);
		// In row scroll mode, one step down moves the view by exactly one row height, and the
		// table follows.
		assertEquals(chart.getRowHeight(), chart.getVerticalPosition());
		assertEquals(chart.getVerticalPosition(), chart.getTable().getVisibleRect().y);

		IlvFixedTimeIndicator indicator = new IlvFixedTimeIndicator(day(30));
		chart.getGanttSheet().addTimeIndicator(indicator);
		// Day 30 lies past the end of the project. The action centres the view on it, and the
		// check allows a tolerance of 1000 ms.
		new IlvScrollToTimeIndicatorAction(chart.getGanttSheet(), indicator, "ti", null, null, null).actionPerformed(null);
		IlvTimeInterval centred = chart.getVisibleInterval();
		assertEquals(day(30).getTime(), (centred.getStart().getTime() + centred.getEnd().getTime()) / 2, 1000);
	}

	// ------------------------------------------------------------------

	@Test
	void registeredComponentsScrollAndSelectWithTheChart() {
		IlvGanttChart chart = ganttChart(model);
		paint(chart, 900, 110);
		IlvGanttComponentManager manager = chart.getComponentManager();

		IlvTimeScrollBar timeBar = new IlvTimeScrollBar();
		manager.addTimeScrollable(timeBar);
		chart.setVisibleTime(day(3));
		assertEquals(day(3), timeBar.getVisibleTime());
		// As a user drags the bar.
		timeBar.setValue(timeBar.getValue() + timeBar.getVisibleAmount());
		assertTrue(chart.getVisibleTime().after(day(3)));
		assertEquals(timeBar.getVisibleTime(), chart.getVisibleTime());

		IlvJTable other = new IlvJTable(null);
		other.addColumn(new ilog.views.gantt.swing.IlvStringColumn("ID", new ilog.views.gantt.property.IlvActivityIDProperty(), "ID"));
		// As a vertical expandable, the extra table mirrors the chart's expanded rows and shows
		// all six; as a selectable, it shares the chart's selection.
		manager.addVerticalExpandable(other);
		manager.addSelectable(other);
		IlvJScrollPane pane = new IlvJScrollPane(other, JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		paint(pane, 200, 60);
		manager.addVerticalScrollable(pane);
		assertEquals(6, other.getRowCount());

		chart.setVerticalPosition(chart.getRowHeight());
		// The vertical position set on the chart is passed on to the registered scroll pane.
		assertEquals(chart.getRowHeight(), pane.getVerticalPosition());
		chart.select(roof, true);
		assertTrue(other.isRowSelected(rowOf(chart, roof)));
		other.setRowSelectionInterval(rowOf(chart, paint), rowOf(chart, paint));
		assertArrayEquals(new IlvActivity[] {paint}, chart.getSelectedActivities());

		// Once the table is removed as a selectable, it no longer follows the chart's selection.
		manager.removeSelectable(other);
		chart.select(walls, true);
		assertFalse(other.isRowSelected(rowOf(chart, walls)));
	}

	// ------------------------------------------------------------------
	// Cells refuse text their property cannot read, and keep the old value

	@Test
	void cellsKeepTheirValueOnTextTheyCannotRead() {
		IlvGanttChart gantt = ganttChart(model);
		IlvJTable table = gantt.getTable();
		int wallsRow = rowOf(gantt, walls);
		Date before = walls.getStartTime();
		// Text that cannot be read as a date leaves the start time unchanged, and the Resources
		// cell still shows R1.
		table.setValueAt("not a date", wallsRow, 1);
		assertEquals(before, walls.getStartTime());
		table.setValueAt("x", wallsRow, 4);
		assertEquals("R1", table.getValueAt(wallsRow, 4));

		IlvScheduleChart schedule = new IlvScheduleChart();
		schedule.setGanttModel(model);
		schedule.expandAllRows();
		int annaRow = rowOf(schedule, anna);
		// "many" is not a number, so the quantity stays at 1. "2" is read as 2f, and the cell then
		// shows "2".
		schedule.getTable().setValueAt("many", annaRow, 2);
		assertEquals(1f, anna.getQuantity());
		schedule.getTable().setValueAt("2", annaRow, 2);
		assertEquals(2f, anna.getQuantity());
		assertEquals("2", schedule.getTable().getValueAt(annaRow, 2));
	}
}
