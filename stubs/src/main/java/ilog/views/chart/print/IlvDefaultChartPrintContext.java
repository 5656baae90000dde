// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.print;

import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.util.print.IlvPage;

/**
 * The print context of a chart printed on a page over a data window.
 */
public class IlvDefaultChartPrintContext implements IlvChartPrintContext {

	private final IlvPage page;
	private final IlvDataWindow printedDataWindow;

	public IlvDefaultChartPrintContext(IlvPage page, IlvDataWindow printedDataWindow) {
		this.page = page;
		this.printedDataWindow = printedDataWindow;
	}

	@Override
	public IlvPage getPage() {
		return page;
	}

	/**
	 * Returns the data window printed on the page.
	 */
	public IlvDataWindow getPrintedDataWindow() {
		return printedDataWindow;
	}
}
