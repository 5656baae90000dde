// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.text.NumberFormat;

import javax.swing.JComponent;

/**
 * A chart that draws the data sets of its data source as step curves in its
 * plot rectangle: each y value holds from its x until the next point's x,
 * and the last one up to the right edge. The visible x range is set by the
 * caller; the y range runs from 0 to just above the largest value. The grids
 * are drawn under the curves, the y labels on the left, the names of the
 * data sets below the plot.
 */
public class IlvChart extends JComponent {

	private static final int LEFT = 40, TOP = 6, RIGHT = 10, BOTTOM = 22;
	private static final Color[] COLORS = {new Color(0x1f77b4), new Color(0xd62728),
		new Color(0x2ca02c), new Color(0xff7f0e), new Color(0x9467bd), new Color(0x8c564b)};

	private final IlvDataSource dataSource = new IlvDataSource();
	private IlvGrid xGrid;
	private IlvGrid yGrid;
	private double xMin = 0, xMax = 1;
	private IlvChartPrintContext printContext;
	private Dimension printSize;
	private IlvDataWindow dataWindow;

	public IlvChart() {
		setBackground(Color.white);
		setForeground(Color.darkGray);
		setOpaque(true);
		dataSource.addChangeListener(e -> {
			dataWindow = null;
			repaint();
		});
		setYGrid(new IlvGrid());
	}

	/**
	 * Returns the data source whose data sets are drawn.
	 */
	public IlvDataSource getDataSource() {
		return dataSource;
	}

	public IlvGrid getXGrid() {
		return xGrid;
	}

	/**
	 * Sets the grid of the x axis, or <code>null</code> for none.
	 */
	public void setXGrid(IlvGrid grid) {
		xGrid = grid;
		if (grid != null) {
			grid.setChart(this, -1);
		}
		repaint();
	}

	public IlvGrid getYGrid() {
		return yGrid;
	}

	/**
	 * Sets the grid of the y axis, or <code>null</code> for none.
	 */
	public void setYGrid(IlvGrid grid) {
		yGrid = grid;
		if (grid != null) {
			grid.setChart(this, 0);
		}
		repaint();
	}

	/**
	 * Sets the visible x range.
	 */
	public void setXRange(double min, double max) {
		xMin = min;
		xMax = max;
		dataWindow = null;
		repaint();
	}

	/**
	 * Returns the visible data: the x range, and y from 0 (or below, for
	 * negative values) to just above the largest value.
	 */
	public IlvDataWindow getDataWindow() {
		if (dataWindow != null) {
			return dataWindow;
		}
		double min = 0, max = 0;
		for (int i = 0; i < dataSource.getDataSetCount(); i++) {
			IlvDataSet ds = dataSource.getDataSet(i);
			for (int j = 0; j < ds.size(); j++) {
				min = Math.min(min, ds.getYData(j));
				max = Math.max(max, ds.getYData(j));
			}
		}
		max = max == min ? min + 1 : max;
		double step = step(min, max);
		dataWindow = new IlvDataWindow(xMin, xMax, Math.floor(min / step) * step,
				(Math.floor(max / step) + 1) * step);
		return dataWindow;
	}

	/**
	 * Returns the plot rectangle, in the coordinates of this component.
	 */
	public Rectangle getProjectorRect() {
		Dimension size = printSize != null ? printSize : getSize();
		return new Rectangle(LEFT, TOP, Math.max(0, size.width - LEFT - RIGHT),
				Math.max(0, size.height - TOP - BOTTOM));
	}

	/**
	 * Tells whether the chart is being printed.
	 */
	public boolean isPrinting() {
		return printContext != null;
	}

	/**
	 * Returns the print context while the chart is printed, else
	 * <code>null</code>.
	 */
	public IlvChartPrintContext getPrintContext() {
		return printContext;
	}

	/**
	 * Paints the chart at a size, over an x range, while
	 * {@link #isPrinting} is true.
	 */
	public void print(Graphics2D g, Dimension size, IlvChartPrintContext context, IlvDataWindow window) {
		double oldMin = xMin, oldMax = xMax;
		printContext = context;
		printSize = size;
		xMin = window.getXMin();
		xMax = window.getXMax();
		dataWindow = null;
		try {
			paintComponent(g);
		} finally {
			printContext = null;
			printSize = null;
			xMin = oldMin;
			xMax = oldMax;
			dataWindow = null;
		}
	}

	/** A "nice" step (1, 2 or 5 times a power of ten) cutting a range in about 5. */
	private static double step(double min, double max) {
		double raw = (max - min) / 5, power = Math.pow(10, Math.floor(Math.log10(raw)));
		double m = raw / power;
		return (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10) * power;
	}

	/** The tick values of an axis: -1 is x, 0 is y. */
	double[] ticks(int axis) {
		IlvDataWindow w = getDataWindow();
		double min = axis < 0 ? w.getXMin() : w.getYMin(), max = axis < 0 ? w.getXMax() : w.getYMax();
		double step = step(min, max), first = Math.ceil(min / step) * step;
		double[] ticks = new double[(int) Math.floor((max - first) / step) + 1];
		for (int i = 0; i < ticks.length; i++) {
			ticks[i] = first + i * step;
		}
		return ticks;
	}

	/** The screen position of a value on an axis: -1 is x, 0 is y. */
	int toScreen(int axis, double value) {
		Rectangle r = getProjectorRect();
		IlvDataWindow w = getDataWindow();
		if (axis < 0) {
			return r.x + (int) Math.round((value - w.getXMin()) / (w.getXMax() - w.getXMin()) * r.width);
		}
		return r.y + r.height - (int) Math.round((value - w.getYMin()) / (w.getYMax() - w.getYMin()) * r.height);
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		Graphics2D g = (Graphics2D) graphics.create();
		Rectangle r = getProjectorRect();
		Dimension size = printSize != null ? printSize : getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width, size.height);
		for (IlvGrid grid : new IlvGrid[] {xGrid, yGrid}) {
			if (grid != null) {
				grid.draw(g);
			}
		}
		g.setColor(getForeground());
		g.drawRect(r.x, r.y, r.width, r.height);
		FontMetrics fm = g.getFontMetrics();
		NumberFormat format = NumberFormat.getInstance();
		for (double value : ticks(0)) {
			String label = format.format(value);
			g.drawString(label, r.x - 4 - fm.stringWidth(label), toScreen(0, value) + fm.getAscent() / 2);
		}
		int legendX = r.x;
		for (int i = 0; i < dataSource.getDataSetCount(); i++) {
			IlvDataSet ds = dataSource.getDataSet(i);
			g.setColor(COLORS[i % COLORS.length]);
			Graphics2D plot = (Graphics2D) g.create();
			plot.clip(new Rectangle(r.x, r.y - 1, r.width + 1, r.height + 2));
			plot.draw(stepCurve(ds, r.x + r.width));
			plot.dispose();
			String name = String.valueOf(ds.getName());
			g.fillRect(legendX, r.y + r.height + 8, 10, 10);
			g.setColor(getForeground());
			g.drawString(name, legendX + 14, r.y + r.height + 8 + fm.getAscent() - 2);
			legendX += 24 + fm.stringWidth(name);
		}
		g.dispose();
	}

	/** The step curve of a data set, held at its last value up to <code>right</code>. */
	private Path2D stepCurve(IlvDataSet ds, int right) {
		Path2D path = new Path2D.Double();
		for (int j = 0; j < ds.size(); j++) {
			int x = toScreen(-1, ds.getXData(j)), y = toScreen(0, ds.getYData(j));
			if (j == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, path.getCurrentPoint().getY());
				path.lineTo(x, y);
			}
		}
		if (ds.size() > 0) {
			path.lineTo(Math.max(right, path.getCurrentPoint().getX()), path.getCurrentPoint().getY());
		}
		return path;
	}
}
