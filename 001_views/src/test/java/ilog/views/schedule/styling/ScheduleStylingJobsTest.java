/*
 * Checks that a style sheet applied through IlvScheduleCSSManager restyles a resource data chart,
 * and that clearing the sheets restores it. The test first records the grid and time-scale colours
 * the chart has unstyled. It then applies one sheet that targets the chart, its time scale and its
 * x grid. Finally it clears the sheets and compares the chart with the recorded colours.
 */
package ilog.views.schedule.styling;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ilog.views.gantt.graphic.grid.IlvAbstractGanttGrid;
import ilog.views.schedule.IlvResourceDataChart;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * A resource data chart styled from a style sheet.
 */
class ScheduleStylingJobsTest {

	@Test
	void timeScaleAndGridOfTheResourceDataChartAreStyled() throws IOException {
		IlvResourceDataChart chart = new IlvResourceDataChart();
		// The cast exposes getForeground, so the same grid object can be read before styling,
		// while styled, and after the sheets are cleared.
		IlvAbstractGanttGrid grid = (IlvAbstractGanttGrid) chart.getXGrid();
		// These two defaults are captured before the manager exists so the end of the test can
		// check that clearing the sheets restores them.
		Color gridColor = grid.getForeground();
		Color scaleBackground = chart.getTimeScale().getBackground();
		IlvScheduleCSSManager manager = new IlvScheduleCSSManager(chart);
		manager.setStyleSheets(new String[] { "chart { background: lightyellow; }"
			+ "chartScale#timeScale { background: navy; foreground: white; font: 'Serif-BOLD-12'; }"
			+ "#xGrid { foreground: '@|darkerColor(red)'; }" });
		// The CSS name lightyellow is 0xffffe0, and the check on the inner chart shows that the
		// chart rule also reaches getChart().
		assertEquals(new Color(0xffffe0), chart.getBackground());
		assertEquals(new Color(0xffffe0), chart.getChart().getBackground());
		assertEquals(new Color(0x000080), chart.getTimeScale().getBackground());
		assertEquals(Color.WHITE, chart.getTimeScale().getForeground());
		assertEquals(new Font("Serif", Font.BOLD, 12), chart.getTimeScale().getFont());
		// darkerColor(red) is checked against Color.RED.darker(), so the expression goes through
		// the same darkening as AWT.
		assertEquals(Color.RED.darker(), grid.getForeground());

		// Passing null removes every sheet.
		manager.setStyleSheets(null);
		assertEquals(scaleBackground, chart.getTimeScale().getBackground());
		assertEquals(gridColor, grid.getForeground());
		// The chart background is compared with a fixed white rather than with a captured value.
		assertEquals(Color.WHITE, chart.getBackground());
	}
}
