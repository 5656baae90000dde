// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart;

import java.util.Arrays;

/**
 * A growable list of (x, y) points, held in two parallel arrays.
 */
public class IlvDoublePoints {

	private double[] xValues;
	private double[] yValues;
	private int size;

	/**
	 * Creates an empty list with room for the given number of points.
	 */
	public IlvDoublePoints(int capacity) {
		xValues = new double[capacity];
		yValues = new double[capacity];
	}

	public int size() {
		return size;
	}

	public double getX(int i) {
		return xValues[i];
	}

	public double getY(int i) {
		return yValues[i];
	}

	public void setY(int i, double y) {
		yValues[i] = y;
	}

	/**
	 * Appends a point.
	 */
	public void add(double x, double y) {
		add(size, new double[] {x}, new double[] {y}, 1);
	}

	/**
	 * Inserts <code>count</code> points at <code>index</code>; the points
	 * from <code>index</code> on move right.
	 */
	public void add(int index, double[] x, double[] y, int count) {
		if (size + count > xValues.length) {
			int capacity = Math.max(size + count, 2 * xValues.length);
			xValues = Arrays.copyOf(xValues, capacity);
			yValues = Arrays.copyOf(yValues, capacity);
		}
		System.arraycopy(xValues, index, xValues, index + count, size - index);
		System.arraycopy(yValues, index, yValues, index + count, size - index);
		System.arraycopy(x, 0, xValues, index, count);
		System.arraycopy(y, 0, yValues, index, count);
		size += count;
	}

	/**
	 * Returns the array of the x values; it may be longer than {@link #size}.
	 */
	public double[] getXValues() {
		return xValues;
	}

	/**
	 * Returns the array of the y values; it may be longer than {@link #size}.
	 */
	public double[] getYValues() {
		return yValues;
	}
}
