// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart;

import ilog.views.util.print.IlvPage;

/**
 * What a chart knows while it is being printed.
 */
public interface IlvChartPrintContext {

	/**
	 * Returns the page being printed.
	 */
	IlvPage getPage();
}
