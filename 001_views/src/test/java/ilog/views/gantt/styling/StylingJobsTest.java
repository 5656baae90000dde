/*
 * Before each test, builds a 10-day project with two tasks and a zero-length milestone in a chart,
 * then attaches a CSS model driven by a beans interpretation. Each test applies a style sheet
 * given as a string and checks the table, time scale, grids, activity renderers or constraint
 * graphics it produces. Calling style with null clears the sheets, and the tests expect that to
 * bring back the chart's original look and factories.
 */
package ilog.views.gantt.styling;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.grid.IlvAbstractGanttGrid;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;
import ilog.views.gantt.swing.IlvJTable;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.util.Date;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * A chart styled from a style sheet through its CSS model.
 */
class StylingJobsTest {

	private static final long DAY = IlvDuration.ONE_DAY_MILLIS;

	/**
	 * Every field is rebuilt by buildChart, so no test sees styling left by another.
	 */
	private IlvDefaultGanttModel model;
	private IlvGeneralActivity project, walls, roof, done;
	private IlvGanttChart chart;
	private IlvGanttCSSModel css;
	private IlvGanttBeansInterpretation bi;

	/**
	 * A null parent makes the activity the model root. The id doubles as the name, and start and
	 * length are whole days from the epoch.
	 */
	private IlvGeneralActivity activity(IlvActivity parent, String id, int start, int days) {
		IlvGeneralActivity a = new IlvGeneralActivity(id, id, new Date(start * DAY), new IlvDuration(days * DAY));
		if (parent == null) {
			model.setRootActivity(a);
		} else {
			model.addActivity(a, parent);
		}
		return a;
	}

	@BeforeEach
	void buildChart() {
		model = new IlvDefaultGanttModel();
		project = activity(null, "P", 0, 10);
		walls = activity(project, "Walls", 0, 4);
		roof = activity(project, "Roof", 4, 6);
		// A zero duration makes Done the one activity the milestone rule applies to.
		done = activity(project, "Done", 10, 0);
		// The space-separated tags are what class selectors such as .critical match. crew is
		// stored as the integer 3 but is matched by the string rule [crew="3"].
		walls.setProperty("tags", "critical heavy");
		walls.setProperty("crew", 3);
		chart = new IlvGanttChart();
		chart.setGanttModel(model);
		chart.expandAllRows();
		css = new IlvGanttCSSModel(chart);
		bi = new IlvGanttBeansInterpretation();
		css.setBeansInterpreter(bi);
	}

	/**
	 * With null, only the sheet list is cleared and customize is not called; the tests rely on
	 * that alone undoing the styling.
	 */
	private void style(String sheet) throws IOException {
		bi.setStyleSheets(sheet == null ? null : new String[] { sheet });
		if (sheet != null) {
			css.customize();
		}
	}

	private IlvActivityRenderer renderer(IlvActivity a) {
		return chart.getGanttSheet().getActivityGraphic(a).getActivityRenderer();
	}

	@Test
	void tableTimeScaleAndGridsAreStyled() throws IOException {
		IlvJTable table = chart.getTable();
		Color background = chart.getTableBackground();
		// lightyellow is 0xffffe0. Only Start and Name are listed, so the other columns follow
		// them hidden, with a maximum width of 0, as columns 2 and 4 show.
		style("table { background: lightyellow; foreground: #000080; font: 'Serif-BOLD-14'; columns: 'Start, Name'; }"
			+ "#timeScale { background: navy; foreground: white; }"
			+ "horizontalGrid { evenRowsBackground: '#eeeeee'; filled: true; }"
			+ "sheet > verticalGrid { foreground: red; }");
		assertEquals(new Color(0xffffe0), chart.getTableBackground());
		assertEquals(new Color(0x000080), chart.getTableForeground());
		assertEquals(new Font("Serif", Font.BOLD, 14), chart.getTableFont());
		assertEquals(new Color(0x000080), chart.getTimeScale().getBackground());
		assertEquals(Color.WHITE, chart.getTimeScale().getForeground());
		IlvHorizontalGanttGrid rows = (IlvHorizontalGanttGrid) chart.getGanttSheet().getHorizontalGrid();
		assertEquals(new Color(0xeeeeee), rows.getEvenRowsBackground());
		// The vertical grid is reached through its bean name, because the rule selects it only as
		// a child of the sheet.
		assertEquals(Color.RED, ((IlvAbstractGanttGrid) css.getBean("verticalGrid")).getForeground());
		assertEquals("Start,Name,End,ID,Resources", ((IlvCSSTable) css.getBean("table")).getColumns());
		assertEquals(0, table.getColumn(2).getMaxWidth());
		assertEquals(0, table.getColumn(4).getMaxWidth());
		assertTrue(table.getColumn(1).getMaxWidth() > 0);

		// styling again hides the hidden columns again, so does a new sheet after showing them; removing the sheet gives their widths back
		css.customize();
		style("table { columns: 'Name'; }");
		style(null);
		assertEquals(background, chart.getTableBackground());
		// After the 'Name' sheet, Name is the first column, and removing the sheets restores the
		// widths of the others.
		assertEquals("Name", table.getColumn(0).getIdentifier());
		assertTrue(table.getColumn(2).getMaxWidth() > 0);
		assertTrue(table.getColumn(2).getPreferredWidth() > 0);
	}

	@Test
	void activityRulesGiveRenderersAndRemovingRestoresTheFactory() throws IOException {
		IlvActivityRendererFactory original = chart.getActivityRendererFactory();
		String bar = "ilog.views.gantt.graphic.renderer.IlvBasicActivityBar";
		style("activity { class: '" + bar + "'; background: orange; }"
			+ "activity:parent { class: 'ilog.views.gantt.graphic.renderer.IlvActivitySummary'; foreground: blue; }"
			+ "activity:milestone { class: 'ilog.views.gantt.graphic.renderer.IlvActivitySymbol'; }"
			+ "activity.critical:leaf { background: red; }"
			+ "#Roof { background: '@|darkerColor(green)'; }"
			+ "activity:selected { background: cyan; } activity[crew=\"3\"] { label: 'crew of 3'; }");
		// Walls is a critical leaf, so the red rule beats the orange default and the crew rule
		// gives its label.
		assertEquals(Color.RED, ((IlvBasicActivityBar) renderer(walls)).getBackground());
		assertEquals("crew of 3", ((IlvBasicActivityBar) renderer(walls)).getLabel());
		// Green is 0x008000, and the darkerColor function gives the same result as Color.darker on
		// it.
		assertEquals(new Color(0x008000).darker(), ((IlvBasicActivityBar) renderer(roof)).getBackground());
		assertTrue(renderer(project) instanceof IlvActivitySummary);
		assertTrue(renderer(done) instanceof IlvActivitySymbol);

		// a new activity gets its renderer from the styling factory
		IlvGeneralActivity wiring = activity(project, "Wiring", 2, 3);
		// An activity added after styling still gets the default orange (0xffa500) bar from the
		// styling factory.
		assertEquals(new Color(0xffa500), ((IlvBasicActivityBar) renderer(wiring)).getBackground());

		// selecting restyles an activity, unless a more specific rule wins
		IlvManager manager = ((IlvManagerView) chart.getGanttSheet()).getManager();
		manager.setSelected(chart.getGanttSheet().getActivityGraphic(wiring), true, true);
		manager.setSelected(chart.getGanttSheet().getActivityGraphic(walls), true, true);
		assertEquals(Color.CYAN, ((IlvBasicActivityBar) renderer(wiring)).getBackground());
		// Walls stays red when selected, because its class-and-pseudo-class rule is more specific
		// than activity:selected.
		assertEquals(Color.RED, ((IlvBasicActivityBar) renderer(walls)).getBackground());

		// a rule on the chart's descendants matches activities; an activity that no longer matches the rule
		// giving its class gets a renderer of the original factory again
		style("chart activity.critical { class: '" + bar + "'; background: red; }");
		assertEquals(Color.RED, ((IlvBasicActivityBar) renderer(walls)).getBackground());
		// Dropping the critical tag makes walls stop matching the only rule that gives it a class,
		// so its renderer comes from the original factory again.
		walls.setProperty("tags", "light");
		assertTrue(!Color.RED.equals(((IlvBasicActivityBar) renderer(walls)).getBackground()));

		style(null);
		assertSame(original, chart.getActivityRendererFactory());
		assertEquals(original.createActivityRenderer(walls).getClass(), renderer(walls).getClass());
	}

	@Test
	void constraintRulesReplaceConstraintGraphics() throws IOException {
		IlvGeneralConstraint wallsRoof = new IlvGeneralConstraint(walls, roof, IlvConstraintType.END_START);
		IlvGeneralConstraint roofDone = new IlvGeneralConstraint(roof, done, IlvConstraintType.END_START);
		// The id property is what the #c1 selector matches.
		wallsRoof.setProperty("id", "c1");
		roofDone.setProperty("tags", "late");
		model.addConstraint(wallsRoof);
		model.addConstraint(roofDone);
		IlvConstraintGraphicFactory original = chart.getConstraintGraphicFactory();
		IlvConstraintGraphic before = chart.getGanttSheet().getConstraintGraphic(wallsRoof);
		style("constraint { class: 'ilog.views.gantt.graphic.IlvConstraintGraphic'; foreground: gray; }"
			+ "#c1 { foreground: green; } constraint.late { foreground: blue; }");
		IlvConstraintGraphic styled = chart.getGanttSheet().getConstraintGraphic(wallsRoof);
		assertTrue(styled != before);
		assertSame(wallsRoof, styled.getConstraint());
		assertSame(chart.getGanttSheet().getActivityGraphic(walls), styled.getFrom());
		// The id rule's green (0x008000) wins over the gray that every constraint gets.
		assertEquals(new Color(0x008000), styled.getForeground());
		assertEquals(Color.BLUE, chart.getGanttSheet().getConstraintGraphic(roofDone).getForeground());
		// a constraint that no longer matches the rule giving its class gets a graphic of the original factory again
		style("constraint.late { class: 'ilog.views.gantt.graphic.IlvConstraintGraphic'; foreground: blue; }");
		roofDone.setProperty("tags", "early");
		// Once roofDone is no longer late, it is drawn by the original factory again, in that
		// factory's red.
		assertEquals(Color.RED, chart.getGanttSheet().getConstraintGraphic(roofDone).getForeground());

		style(null);
		assertSame(original, chart.getConstraintGraphicFactory());
		// the default factory draws constraints in red
		assertEquals(Color.RED, chart.getGanttSheet().getConstraintGraphic(roofDone).getForeground());
	}
}
