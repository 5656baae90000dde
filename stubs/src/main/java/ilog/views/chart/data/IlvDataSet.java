// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.data;

import javax.swing.event.ChangeListener;

/**
 * A named series of (x, y) points with properties. Listeners are told when
 * the points or the name change.
 */
public interface IlvDataSet {

	String getName();

	int size();

	double getXData(int i);

	double getYData(int i);

	/**
	 * Returns the property of the given key, or <code>null</code>.
	 */
	Object getProperty(Object key);

	void addChangeListener(ChangeListener listener);

	void removeChangeListener(ChangeListener listener);
}
