// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart;

/**
 * A rectangle of data space: an x range and a y range.
 */
public class IlvDataWindow {

	private final double xMin, xMax, yMin, yMax;

	public IlvDataWindow(double xMin, double xMax, double yMin, double yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	public double getXMin() {
		return xMin;
	}

	public double getXMax() {
		return xMax;
	}

	public double getYMin() {
		return yMin;
	}

	public double getYMax() {
		return yMax;
	}
}
