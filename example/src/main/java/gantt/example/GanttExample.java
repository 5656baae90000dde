/*
 * Builds a small Gantt model in code and shows it in a window with a Gantt chart and a schedule
 * chart. createModel uses the helpers activity and resource. These install the first object they
 * are given without a parent as the root and add every later one under its parent, so roots must
 * be created first. main builds the whole UI on the Swing event thread. Both charts get the same
 * model instance. The tool-bar actions and a fixed time indicator act only on the Gantt chart.
 */
package gantt.example;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.action.IlvScrollToTimeIndicatorAction;
import ilog.views.gantt.action.IlvTimeScrollAction;
import ilog.views.gantt.action.IlvVerticalScrollAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.action.IlvZoomToFitAction;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;

import java.awt.BorderLayout;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Opens a window with a Gantt chart and a schedule chart over a small model
 * built in code, and a tool bar with the zoom and scroll actions.
 */
public class GanttExample {

	/**
	 * Turns a day of a fixed month into a Date at 08:00 in the default time zone, so that all
	 * activity bounds line up on the same hour.
	 */
	private static Date day(int day) {
		return new GregorianCalendar(2026, Calendar.MARCH, day, 8, 0).getTime();
	}

	/**
	 * The activity starts on startDay and lasts days times IlvDuration.ONE_DAY. For example, Walls
	 * starts on day 2 and lasts 6 days, so it ends on day 8, the day Roof starts.
	 */
	private static IlvActivity activity(IlvGanttModel model, IlvActivity parent, String id, String name,
			int startDay, int days) {
		IlvActivity activity = new IlvSimpleActivity(id, name, day(startDay), IlvDuration.ONE_DAY.multiply(days));
		// A null parent makes the new activity the model's root. Any later root call replaces it,
		// so only the first call passes null.
		if (parent == null) {
			model.setRootActivity(activity);
		} else {
			model.addActivity(activity, parent);
		}
		return activity;
	}

	private static IlvResource resource(IlvGanttModel model, IlvResource parent, String id, String name) {
		// Each resource is built with the same third constructor argument, 1.
		IlvResource resource = new IlvSimpleResource(id, name, 1);
		if (parent == null) {
			model.setRootResource(resource);
		} else {
			model.addResource(resource, parent);
		}
		return resource;
	}

	/**
	 * Builds a project of two phases with constraints, a team and its reservations.
	 */
	static IlvGanttModel createModel() {
		IlvGanttModel model = new IlvDefaultGanttModel();
		// The numbers nest: Build runs from day 2 to 16 and Finish from 16 to 26, both inside the
		// House project, which runs from day 2 to 26.
		IlvActivity project = activity(model, null, "P", "House", 2, 24);
		IlvActivity build = activity(model, project, "P1", "Build", 2, 14);
		IlvActivity walls = activity(model, build, "P1.1", "Walls", 2, 6);
		IlvActivity roof = activity(model, build, "P1.2", "Roof", 8, 5);
		IlvActivity windows = activity(model, build, "P1.3", "Windows", 12, 4);
		IlvActivity finish = activity(model, project, "P2", "Finish", 16, 10);
		IlvActivity paint = activity(model, finish, "P2.1", "Paint", 16, 5);
		IlvActivity garden = activity(model, finish, "P2.2", "Garden", 20, 6);
		// Walls, Roof, Windows and Paint are chained end to start. Paint and Garden are linked
		// start to start instead.
		model.addConstraint(new IlvSimpleConstraint(walls, roof, IlvConstraintType.END_START));
		model.addConstraint(new IlvSimpleConstraint(roof, windows, IlvConstraintType.END_START));
		model.addConstraint(new IlvSimpleConstraint(windows, paint, IlvConstraintType.END_START));
		model.addConstraint(new IlvSimpleConstraint(paint, garden, IlvConstraintType.START_START));

		// The resource tree mirrors the activity tree: a root team with three members.
		IlvResource team = resource(model, null, "T", "Team");
		IlvResource anna = resource(model, team, "R1", "Anna");
		IlvResource ben = resource(model, team, "R2", "Ben");
		IlvResource carla = resource(model, team, "R3", "Carla");
		// Each reservation assigns one activity to one resource. Anna and Ben hold two activities
		// each, and Carla holds one.
		model.addReservation(new IlvSimpleReservation(anna, walls));
		model.addReservation(new IlvSimpleReservation(anna, windows));
		model.addReservation(new IlvSimpleReservation(ben, roof));
		model.addReservation(new IlvSimpleReservation(ben, paint));
		model.addReservation(new IlvSimpleReservation(carla, garden));
		return model;
	}

	private static void addButton(JToolBar toolBar, Action action) {
		// JToolBar.add creates the button from the action's name, icon and tooltip.
		JButton button = toolBar.add(action);
		// The icons are plain placeholders, so the buttons show their names.
		button.setHideActionText(false);
	}

	/**
	 * Starts the example.
	 */
	public static void main(String[] args) {
		// All the Swing components are built and shown on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			IlvGanttModel model = createModel();
			IlvGanttChart ganttChart = new IlvGanttChart();
			ganttChart.setGanttModel(model);
			// Rows are expanded after the model is set, so that the whole activity tree shows at
			// once.
			ganttChart.expandAllRows();
			IlvScheduleChart scheduleChart = new IlvScheduleChart();
			// The schedule chart gets the same model instance as the Gantt chart.
			scheduleChart.setGanttModel(model);
			scheduleChart.expandAllRows();

			// The indicator sits on day 18, inside Paint (days 16 to 21) and Garden (days 20 to
			// 26).
			IlvFixedTimeIndicator indicator = new IlvFixedTimeIndicator(day(18));
			// The indicator is added only to the Gantt chart's sheet; the schedule chart has none.
			ganttChart.getGanttSheet().addTimeIndicator(indicator);

			JToolBar toolBar = new JToolBar();
			addButton(toolBar, new IlvZoomInAction(ganttChart, "Zoom in", null, "Zoom in", "Shows a shorter time"));
			addButton(toolBar, new IlvZoomOutAction(ganttChart, "Zoom out", null, "Zoom out", "Shows a longer time"));
			addButton(toolBar, new IlvZoomToFitAction(ganttChart, "Fit", null, "Zoom to fit", "Shows the whole project"));
			// The scroll actions take a SwingConstants direction: LEFT or RIGHT for time, TOP or
			// BOTTOM for rows.
			addButton(toolBar, new IlvTimeScrollAction(ganttChart, SwingConstants.LEFT, "Left", null, "Scroll left", "Shows earlier time"));
			addButton(toolBar, new IlvTimeScrollAction(ganttChart, SwingConstants.RIGHT, "Right", null, "Scroll right", "Shows later time"));
			addButton(toolBar, new IlvVerticalScrollAction(ganttChart, SwingConstants.TOP, "Up", null, "Scroll up", "Shows the rows above"));
			addButton(toolBar, new IlvVerticalScrollAction(ganttChart, SwingConstants.BOTTOM, "Down", null, "Scroll down", "Shows the rows below"));
			// This action takes the sheet and the indicator rather than the chart, so it needs the
			// same indicator that was added above.
			addButton(toolBar, new IlvScrollToTimeIndicatorAction(ganttChart.getGanttSheet(), indicator, "Indicator", null,
					"Scroll to the indicator", "Centres the time indicator"));

			// The second argument true turns on continuous layout, so the charts redraw while the
			// divider is dragged.
			JSplitPane charts = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, ganttChart, scheduleChart);
			// A weight of 0.6 gives the top Gantt chart 60% of any extra height and the schedule
			// chart 40%.
			charts.setResizeWeight(0.6);
			JFrame frame = new JFrame("Gantt and schedule charts");
			// Closing the window ends the program.
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.getContentPane().add(toolBar, BorderLayout.NORTH);
			frame.getContentPane().add(charts, BorderLayout.CENTER);
			frame.setSize(1000, 700);
			frame.setVisible(true);
		});
	}
}
