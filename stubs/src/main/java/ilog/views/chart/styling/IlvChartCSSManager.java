// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.styling;

import ilog.views.chart.IlvChart;
import ilog.views.util.css.model.IlvBeansInterpretation;

import java.io.IOException;

/**
 * Styles a chart from style sheets: holds the chart, the interpreter of the
 * style sheets and the chart's CSS model.
 */
public class IlvChartCSSManager {

	private final IlvChart chart;
	private final IlvBeansInterpretation beansInterpreter;
	private IlvChartCSSModel model;

	/**
	 * Creates the styling manager of a chart.
	 * @param chart The chart.
	 * @param beansInterpreter The interpreter of the style sheets.
	 */
	public IlvChartCSSManager(IlvChart chart, IlvBeansInterpretation beansInterpreter) {
		this.chart = chart;
		this.beansInterpreter = beansInterpreter;
	}

	/**
	 * Returns the styled chart.
	 */
	public IlvChart getChart() {
		return chart;
	}

	/**
	 * Creates the CSS model of the chart, when the first style sheets are set.
	 */
	protected IlvChartCSSModel createCSSModel() {
		return new IlvChartCSSModel(this);
	}

	/**
	 * Sets the style sheets, each as CSS text or the URL of a CSS file, and
	 * applies them to the chart; <code>null</code> removes them and restores
	 * what they changed.
	 * @throws IOException if a style sheet cannot be read.
	 */
	public void setStyleSheets(String[] styleSheets) throws IOException {
		if (model == null) {
			model = createCSSModel();
			model.setBeansInterpreter(beansInterpreter);
		}
		beansInterpreter.setStyleSheets(styleSheets);
		if (styleSheets != null) {
			model.customize();
		}
	}
}
