// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * The grid of one axis of a chart. This base draws a line across the plot
 * rectangle at each tick of its axis; subclasses may draw anything else in
 * {@link #draw}.
 */
public class IlvGrid {

	private IlvChart chart;
	private int axis;
	private Color color = new Color(225, 225, 225);

	/**
	 * Returns the chart that holds this grid, or <code>null</code>.
	 */
	public IlvChart getChart() {
		return chart;
	}

	/** Sets the chart and the axis: -1 for the x axis, 0 for the y axis. */
	void setChart(IlvChart chart, int axis) {
		this.chart = chart;
		this.axis = axis;
	}

	/**
	 * Draws the grid in the plot rectangle of the chart.
	 */
	public void draw(Graphics g) {
		Rectangle r = chart.getProjectorRect();
		g.setColor(color);
		for (double value : chart.ticks(axis)) {
			int p = chart.toScreen(axis, value);
			if (axis < 0) {
				g.drawLine(p, r.y, p, r.y + r.height);
			} else {
				g.drawLine(r.x, p, r.x + r.width, p);
			}
		}
	}
}
