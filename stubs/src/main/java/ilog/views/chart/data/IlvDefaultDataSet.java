// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.data;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * A data set that holds its points in two arrays.
 */
public class IlvDefaultDataSet implements IlvDataSet {

	private String name;
	private double[] xValues = new double[0];
	private double[] yValues = new double[0];
	private final Map<Object, Object> properties = new HashMap<>();
	private final EventListenerList listeners = new EventListenerList();

	public IlvDefaultDataSet(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Sets the name; <code>null</code> is allowed.
	 */
	public void setName(String name) {
		if (!Objects.equals(this.name, name)) {
			this.name = name;
			fireChange();
		}
	}

	/**
	 * Replaces all the points by the first <code>count</code> entries of the
	 * arrays, which may be <code>null</code> when <code>count</code> is 0.
	 */
	public void setData(double[] x, double[] y, int count) {
		xValues = count == 0 ? new double[0] : Arrays.copyOf(x, count);
		yValues = count == 0 ? new double[0] : Arrays.copyOf(y, count);
		fireChange();
	}

	@Override
	public int size() {
		return xValues.length;
	}

	@Override
	public double getXData(int i) {
		return xValues[i];
	}

	@Override
	public double getYData(int i) {
		return yValues[i];
	}

	@Override
	public synchronized Object getProperty(Object key) {
		return properties.get(key);
	}

	public synchronized void putProperty(Object key, Object value) {
		properties.put(key, value);
	}

	@Override
	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	@Override
	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	private void fireChange() {
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
