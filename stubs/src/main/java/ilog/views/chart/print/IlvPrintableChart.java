// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.print;

import ilog.views.chart.IlvChart;
import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableObject;
import ilog.views.util.print.IlvUnit;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A chart printed in a rectangle of a page, over a data window.
 */
public class IlvPrintableChart extends IlvPrintableObject {

	private final IlvChart chart;
	private final IlvDefaultChartPrintContext printContext;

	public IlvPrintableChart(IlvChart chart, IlvUnit.Rectangle bounds, IlvPage page, IlvDataWindow window) {
		super(bounds);
		this.chart = chart;
		printContext = new IlvDefaultChartPrintContext(page, window);
	}

	public IlvChartPrintContext getPrintContext() {
		return printContext;
	}

	@Override
	public void print(Graphics2D g) {
		Rectangle2D r = getBounds();
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(r.getX(), r.getY());
		chart.print(g2, new Dimension((int) r.getWidth(), (int) r.getHeight()), printContext,
				printContext.getPrintedDataWindow());
		g2.dispose();
	}
}
