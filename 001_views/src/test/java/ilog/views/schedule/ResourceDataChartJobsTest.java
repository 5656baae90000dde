/*
 * Tests a resource data chart that draws one curve per shown resource from the reservations of a
 * Gantt model. Before each test, a house project is built with Walls on days 0–4, Paint on days
 * 2–6 and Roof on days 4–10. Anna reserves Walls and Paint, Ben reserves Roof, and Team is their
 * parent. Helpers read the curves back as names and as levels sampled at noon of each day, and one
 * also samples painted pixels. The tests cover display modes, following a schedule chart's
 * selection, model edits, batching and swapping the reservation data policy.
 */
package ilog.views.schedule;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.schedule.data.IlvDataValue;
import ilog.views.schedule.data.IlvResourceDataSet;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the resource data chart.
 */
class ResourceDataChartJobsTest {

	/**
	 * One day in milliseconds, taken from the library constant.
	 */
	private static final long DAY = IlvDuration.ONE_DAY_MILLIS;
	/** 2024-01-01 00:00 UTC. */
	private static final long JAN_1_2024 = 1704067200000L;

	/**
	 * Rebuilt before each test by buildModel, so edits in one test do not reach another.
	 */
	private IlvDefaultGanttModel model;
	private IlvActivity project, walls, paint, roof;
	private IlvResource team, anna, ben;
	private IlvSimpleReservation annaPaint;
	private IlvResourceDataChart chart;

	/**
	 * Takes fractions of days: day(1.5) is JAN_1_2024 plus 129,600,000 ms, cut to whole
	 * milliseconds.
	 */
	private static Date day(double n) {
		return new Date(JAN_1_2024 + (long) (n * DAY));
	}

	/**
	 * Activity names double as IDs, and each activity goes under the project.
	 */
	private IlvActivity activity(String name, int start, int end) {
		IlvActivity a = new IlvSimpleActivity(name, name, day(start), day(end));
		model.addActivity(a, project);
		return a;
	}

	/**
	 * Each resource has quantity 1 and sits under Team, which makes Team a non-leaf.
	 */
	private IlvResource resource(String name) {
		IlvResource r = new IlvSimpleResource(name, name, 1);
		model.addResource(r, team);
		return r;
	}

	@BeforeEach
	void buildModel() {
		model = new IlvDefaultGanttModel();
		project = new IlvSimpleActivity("P", "House", day(0), day(12));
		model.setRootActivity(project);
		walls = activity("Walls", 0, 4);
		paint = activity("Paint", 2, 6);
		roof = activity("Roof", 4, 10);
		team = new IlvSimpleResource("Team", "Team", 1);
		model.setRootResource(team);
		anna = resource("Anna");
		ben = resource("Ben");
		model.addReservation(new IlvSimpleReservation(anna, walls));
		// Kept in a field so tests can remove it, re-add it and move it to another resource.
		annaPaint = new IlvSimpleReservation(anna, paint);
		model.addReservation(annaPaint);
		model.addReservation(new IlvSimpleReservation(ben, roof));
		// The chart is bound to the finished model.
		chart = new IlvResourceDataChart();
		chart.setGanttModel(model);
	}

	/** The names of the curves, in order. */
	private static String names(IlvResourceDataChart chart) {
		// The data set names in the source's order, joined by spaces; this is an empty string when
		// there are none.
		IlvDataSource source = chart.getScheduleDataSource();
		String[] names = new String[source.getDataSetCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = source.getDataSet(i).getName();
		}
		return String.join(" ", names);
	}

	/** The height of a resource's curve at the middle of days 0 to 11. */
	private String levels(IlvResource resource) {
		IlvDataSource source = chart.getScheduleDataSource();
		for (int i = 0; i < source.getDataSetCount(); i++) {
			IlvDataSet ds = source.getDataSet(i);
			// The cast expects every data set of the source to be a resource data set.
			if (((IlvResourceDataSet) ds).getResource() == resource) {
				int[] levels = new int[12];
				for (int d = 0; d < levels.length; d++) {
					// The curve is read as steps: the level of day d is the y of the last point at
					// or before noon of that day. The loop stops at the first later point, so it
					// relies on points sorted by x, and days before any point stay 0.
					for (int j = 0; j < ds.size() && ds.getXData(j) <= day(d + 0.5).getTime(); j++) {
						levels[d] = (int) ds.getYData(j);
					}
				}
				return Arrays.toString(levels);
			}
		}
		// Null when the resource has no curve.
		return null;
	}

	/** The colour painted at a day and a height of the plot. */
	private static int colorAt(BufferedImage image, IlvChart inner, double day, double level) {
		Rectangle r = inner.getProjectorRect();
		IlvDataWindow w = inner.getDataWindow();
		// The x of the day is its fraction of the data window times the projector width.
		long x = Math.round((day(day).getTime() - w.getXMin()) / (w.getXMax() - w.getXMin()) * r.width);
		long y = Math.round((level - w.getYMin()) / (w.getYMax() - w.getYMin()) * r.height);
		// y is measured up from the projector's bottom edge, because screen y grows downwards; the
		// offsets place the point inside the outer chart.
		return image.getRGB(inner.getX() + r.x + (int) x, inner.getY() + r.y + r.height - (int) y);
	}

	@Test
	void oneCurvePerLeafResourceCountsItsRunningReservations() {
		// Only leaf resources get curves by default, so Team has none.
		assertEquals("Anna Ben", names(chart));
		// At noon of day 2, Walls and Paint both run, so Anna's level is 2; from day 6 she has
		// none.
		assertEquals("[1, 1, 2, 2, 1, 1, 0, 0, 0, 0, 0, 0]", levels(anna));
		assertEquals("[0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0]", levels(ben));

		chart.setSize(700, 300);
		chart.doLayout();
		BufferedImage image = new BufferedImage(700, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		chart.paint(g);
		g.dispose();
		IlvChart inner = chart.getChart();
		// Points on Anna's curve share one colour, and Ben's curve (days 4–9) has another.
		int annaColor = colorAt(image, inner, 1.5, 1);
		assertEquals(annaColor, colorAt(image, inner, 3.5, 2));
		assertNotEquals(annaColor, colorAt(image, inner, 5.5, 2));
		assertNotEquals(annaColor, colorAt(image, inner, 8.5, 1));
		assertEquals(colorAt(image, inner, 8.5, 1), colorAt(image, inner, 9.5, 1));
	}

	@Test
	void displayModesAndScheduleSelectionPickTheCurves() {
		// Team shows once all resources are displayed, and displayResource can hide Anna.
		chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_ALL_RESOURCES);
		assertEquals("Team Anna Ben", names(chart));
		chart.displayResource(anna, false);
		assertEquals("Team Ben", names(chart));
		// Back in leaf mode Anna shows again, so the hiding did not carry over into this mode.
		chart.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_ALL_LEAVES);
		assertEquals("Anna Ben", names(chart));

		IlvScheduleChart schedule = new IlvScheduleChart();
		schedule.setGanttModel(model);
		IlvResourceDataChart synced = new IlvResourceDataChart();
		// The synced chart takes the schedule chart's model and follows its selection; with
		// nothing selected it shows no curve.
		synced.syncGanttModel(schedule, IlvResourceDataChart.DISPLAY_SELECTED_RESOURCES);
		assertSame(model, synced.getGanttModel());
		assertEquals("", names(synced));
		schedule.select(ben, true);
		schedule.select(anna, true);
		// Curves follow model order, not selection order: Ben was picked first, yet Anna comes
		// first.
		assertEquals("Anna Ben", names(synced));
		schedule.select(ben, false);
		assertEquals("Anna", names(synced));
		synced.setResourceDisplayMode(IlvResourceDataChart.DISPLAY_SELECTED_LEAVES);
		schedule.select(anna, false);
		// In selected-leaves mode, selecting Team shows all of its leaves.
		schedule.select(team, true);
		assertEquals("Anna Ben", names(synced));
		IlvResource dan = new IlvSimpleResource("Dan", "Dan", 1);
		// Dan makes Carl a parent, and removing Dan makes Carl a leaf again with a curve of his
		// own.
		model.addResource(dan, resource("Carl"));
		model.removeResource(dan);
		assertEquals("Anna Ben Carl", names(synced));

		IlvDefaultGanttModel other = new IlvDefaultGanttModel();
		// Changing the schedule chart's model moves the synced chart to the new, empty one.
		schedule.setGanttModel(other);
		assertSame(other, synced.getGanttModel());
		assertEquals("", names(synced));
	}

	@Test
	void modelChangesChangeTheCurvesAndABatchRedrawsOnce() {
		IlvSimpleReservation benWalls = new IlvSimpleReservation(ben, walls);
		model.addReservation(benWalls);
		assertEquals("[1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0, 0]", levels(ben));
		model.removeReservation(annaPaint);
		assertEquals("[1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0]", levels(anna));
		// Moving Ben's Walls reservation to Anna gives her Walls twice, so her level is 2 on days
		// 0–3.
		benWalls.setResource(anna);
		assertEquals("[2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0]", levels(anna));
		roof.setTimeInterval(new IlvTimeInterval(day(6), day(11)));
		assertEquals("[0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0]", levels(ben));

		int[] redraws = new int[1];
		// Counts only the dirty regions reported for the inner chart.
		RepaintManager.setCurrentManager(new RepaintManager() {
			@Override
			public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
				redraws[0] += c == chart.getChart() ? 1 : 0;
			}
		});
		try {
			// While batching, the curves keep their pre-batch values and nothing is redrawn; Walls
			// still reads as days 0–4.
			model.setBatching(true);
			annaPaint.setResource(ben);
			// annaPaint was removed earlier, so it is given to Ben first and then added again.
			model.addReservation(annaPaint);
			walls.setTimeInterval(new IlvTimeInterval(day(1), day(3)));
			assertEquals("[2, 2, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0]", levels(anna));
			assertEquals(0, redraws[0]);
			model.setBatching(false);
		} finally {
			// Reset in finally so later code gets Swing's default repaint manager.
			RepaintManager.setCurrentManager(null);
		}
		// Ending the batch applies every change and causes one redraw.
		assertEquals(1, redraws[0]);
		// Anna's two Walls reservations now cover days 1–2; Ben gets Paint on days 2–5 and Roof on
		// days 6–10.
		assertEquals("[0, 2, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0]", levels(anna));
		assertEquals("[0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 0]", levels(ben));
	}

	@Test
	void anotherPolicyRebuildsTheCurvesWithItsValues() {
		// Each reservation adds 3 at its start and returns to 0 at its end, so at noon of day 2
		// Anna's Walls and Paint add up to 6.
		chart.setReservationDataPolicy((m, reservation) -> Arrays.asList(
				new IlvDataValue(reservation.getActivity().getStartTime(), 3),
				new IlvDataValue(reservation.getActivity().getEndTime(), 0)));
		assertEquals("Anna Ben", names(chart));
		assertEquals("[3, 3, 6, 6, 3, 3, 0, 0, 0, 0, 0, 0]", levels(anna));
		assertEquals("[0, 0, 0, 0, 3, 3, 3, 3, 3, 3, 0, 0]", levels(ben));
		model.addReservation(new IlvSimpleReservation(anna, activity("Plan", 0, 1)));
		// The new policy gives only a step of 1 at the start and no fall, so Anna has 2 from day 0
		// (Plan, Walls) and 3 from day 2 (Paint).
		chart.setReservationDataPolicy((m, reservation) -> Arrays.asList(
				new IlvDataValue(reservation.getActivity().getStartTime(), 1)));
		assertEquals("[2, 2, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3]", levels(anna));
	}

	@Test
	void nestedEarlierAndLaterReservationsAddUp() {
		// Carl's intervals nest, overlap and follow one another: at noon of day 4, intervals 2–8,
		// 0–10 and 4–6 give 3, and at noon of day 10 only 10–11 runs.
		IlvResource carl = resource("Carl");
		int[][] intervals = {{2, 8}, {0, 10}, {4, 6}, {10, 11}, {0, 1}};
		for (int[] interval : intervals) {
			model.addReservation(new IlvSimpleReservation(carl, activity("A" + interval[0], interval[0], interval[1])));
		}
		assertEquals("[2, 1, 2, 2, 3, 3, 2, 2, 1, 1, 1, 0]", levels(carl));
	}
}
