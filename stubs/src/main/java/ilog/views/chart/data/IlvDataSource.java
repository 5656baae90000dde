// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.chart.data;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

/**
 * An ordered list of data sets. Listeners are told when the list or one of
 * its data sets changes; between {@link #startBatch} and the matching
 * {@link #endBatch} they are told once, at the end.
 */
public class IlvDataSource {

	private final List<IlvDataSet> dataSets = new ArrayList<>();
	private final EventListenerList listeners = new EventListenerList();
	private final ChangeListener dataSetListener = e -> fireChange();
	private int batchCount;
	private boolean changed;

	public int getDataSetCount() {
		return dataSets.size();
	}

	public IlvDataSet getDataSet(int index) {
		return dataSets.get(index);
	}

	/**
	 * Inserts a data set at an index.
	 */
	public void addDataSet(int index, IlvDataSet dataSet) {
		dataSets.add(index, dataSet);
		dataSet.addChangeListener(dataSetListener);
		fireChange();
	}

	/**
	 * Replaces the data set at an index; <code>null</code> removes that entry.
	 */
	public void setDataSet(int index, IlvDataSet dataSet) {
		IlvDataSet old = dataSet == null ? dataSets.remove(index) : dataSets.set(index, dataSet);
		old.removeChangeListener(dataSetListener);
		if (dataSet != null) {
			dataSet.addChangeListener(dataSetListener);
		}
		fireChange();
	}

	/**
	 * Holds the change notifications back until the matching
	 * {@link #endBatch}. Batches nest.
	 */
	public void startBatch() {
		batchCount++;
	}

	/**
	 * Ends a batch; the outermost end tells the listeners once if anything
	 * changed.
	 */
	public void endBatch() {
		if (--batchCount == 0 && changed) {
			fireChange();
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(ChangeListener.class, listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(ChangeListener.class, listener);
	}

	private void fireChange() {
		changed = batchCount > 0;
		if (changed) {
			return;
		}
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : listeners.getListeners(ChangeListener.class)) {
			listener.stateChanged(event);
		}
	}
}
