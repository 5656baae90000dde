package ilog.views.schedule;

import ilog.views.chart.IlvChart;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollController;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.scale.IlvGanttTimeScale;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.util.IlvLocaleUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

import javax.swing.JComponent;

import com.ibm.icu.util.ULocale;

/**
 * A chart of values over the time of a Gantt model. A time scale sits above
 * an inner {@link IlvChart}, whose x range follows the visible time
 * interval, and the Gantt vertical grid is drawn in its plot. The chart is
 * an {@link IlvTimeScrollable}: add it to the component manager of a Gantt
 * or schedule chart to scroll and zoom with it.
 */
public class IlvScheduleDataChart extends JComponent implements IlvTimeScrollable {

	private final IlvTimeScale timeScale = new IlvGanttTimeScale();
	private final IlvChart chart = new IlvChart();
	private final IlvGanttGridRenderer xGrid = new IlvVerticalGanttGrid();
	private final IlvTimeScrollController timeScrollController = new IlvTimeScrollController();
	private IlvGanttModel ganttModel;
	/** Batches the chart while the model batches, so that it redraws once at the end. */
	private final GanttModelPropertyListener batchingListener = e -> {
		if ("batching".equals(e.getPropertyName())) {
			if (Boolean.TRUE.equals(e.getNewValue())) {
				startBatch();
			} else {
				endBatch();
			}
		}
	};

	/**
	 * Creates a schedule data chart without a Gantt model.
	 */
	public IlvScheduleDataChart() {
		setOpaque(true);
		setBackground(Color.white);
		add(timeScale);
		add(chart);
		chart.setBackground(null); // the plot shows the background of this chart
		chart.setXGrid(new IlvGanttGridWrapper(xGrid));
		timeScrollController.setOwner(this);
		timeScrollController.addTimeScrollable(timeScale);
		timeScrollController.addTimeScrollListener(new TimeScrollListener() {
			@Override
			public void visibleTimeChanged(VisibleTimeChangedEvent event) {
				updateXRange();
			}

			@Override
			public void visibleDurationChanged(VisibleDurationChangedEvent event) {
				updateXRange();
			}

			@Override
			public void minVisibleTimeChanged(TimeChangedEvent event) {
			}

			@Override
			public void maxVisibleTimeChanged(TimeChangedEvent event) {
			}
		});
		updateXRange();
	}

	private void updateXRange() {
		long start = getVisibleTime().getTime();
		chart.setXRange(start, start + getVisibleDuration().getMillis());
	}

	/**
	 * Puts the time scale above the plot rectangle of the inner chart.
	 */
	@Override
	public void doLayout() {
		int height = timeScale.getPreferredSize().height;
		chart.setBounds(0, height, getWidth(), getHeight() - height);
		Rectangle plot = chart.getProjectorRect();
		timeScale.setBounds(plot.x, 0, plot.width, height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Returns the inner chart.
	 */
	public IlvChart getChart() {
		return chart;
	}

	/**
	 * Returns the data source of the inner chart.
	 */
	public IlvDataSource getScheduleDataSource() {
		return chart.getDataSource();
	}

	/**
	 * Holds the redrawing back until the matching {@link #endBatch}. Batches
	 * nest; the outermost end redraws once.
	 */
	public void startBatch() {
		getScheduleDataSource().startBatch();
	}

	/**
	 * Ends a batch started with {@link #startBatch}.
	 */
	public void endBatch() {
		getScheduleDataSource().endBatch();
	}

	/**
	 * Returns the time scale above the chart.
	 */
	public IlvTimeScale getTimeScale() {
		return timeScale;
	}

	/**
	 * Returns the grid drawn along the time axis.
	 */
	public IlvGanttGridRenderer getXGrid() {
		return xGrid;
	}

	/**
	 * Returns the time converter of the time axis.
	 */
	public IlvTimeConverter getTimeConverter() {
		return timeScale.getTimeConverter();
	}

	/**
	 * Returns the locale of this chart.
	 */
	public ULocale getULocale() {
		return IlvLocaleUtil.getComponentULocale(this);
	}

	/**
	 * Returns the Gantt model shown by this chart, or <code>null</code>.
	 */
	public IlvGanttModel getGanttModel() {
		return ganttModel;
	}

	/**
	 * Sets the Gantt model shown by this chart and fires the "ganttModel"
	 * property change. When the model has a root activity, the chart is
	 * scrolled to show its interval.
	 * @param model The model, or <code>null</code>.
	 */
	public void setGanttModel(IlvGanttModel model) {
		IlvGanttModel old = ganttModel;
		if (old == model) {
			return;
		}
		if (old != null) {
			old.removeGanttModelPropertyListener(batchingListener);
		}
		ganttModel = model;
		onGanttModelChanged(old, model);
		// Added after the subclass has listened to the model, so that the
		// batch ends after the subclass has applied the batched changes.
		if (model != null) {
			model.addGanttModelPropertyListener(batchingListener);
		}
		IlvActivity root = model == null ? null : model.getRootActivity();
		if (root != null) {
			IlvTimeInterval interval = root.getTimeInterval();
			setVisibleInterval(interval.getStart(), interval.getDuration());
		}
		firePropertyChange("ganttModel", old, model);
	}

	/**
	 * Called when the Gantt model has changed, before the property change is
	 * fired. Subclasses update their data here.
	 */
	void onGanttModelChanged(IlvGanttModel oldModel, IlvGanttModel newModel) {
	}

	// --------------------------------------------------------------------
	// IlvTimeScrollable

	@Override
	public Date getMinVisibleTime() {
		return timeScrollController.getMinVisibleTime();
	}

	@Override
	public void setMinVisibleTime(Date time) {
		timeScrollController.setMinVisibleTime(time);
	}

	@Override
	public Date getMaxVisibleTime() {
		return timeScrollController.getMaxVisibleTime();
	}

	@Override
	public void setMaxVisibleTime(Date time) {
		timeScrollController.setMaxVisibleTime(time);
	}

	@Override
	public IlvDuration getMinVisibleDuration() {
		return timeScrollController.getMinVisibleDuration();
	}

	@Override
	public void setMinVisibleDuration(IlvDuration duration) {
		timeScrollController.setMinVisibleDuration(duration);
	}

	@Override
	public Date getVisibleTime() {
		return timeScrollController.getVisibleTime();
	}

	@Override
	public void setVisibleTime(Date time) {
		timeScrollController.setVisibleTime(time);
	}

	@Override
	public IlvDuration getVisibleDuration() {
		return timeScrollController.getVisibleDuration();
	}

	@Override
	public void setVisibleDuration(IlvDuration duration) {
		timeScrollController.setVisibleDuration(duration);
	}

	@Override
	public IlvTimeInterval getVisibleInterval() {
		return timeScrollController.getVisibleInterval();
	}

	@Override
	public void setVisibleInterval(Date time, IlvDuration duration) {
		timeScrollController.setVisibleInterval(time, duration);
	}

	@Override
	public void addTimeScrollListener(TimeScrollListener listener) {
		timeScrollController.addTimeScrollListener(listener);
	}

	@Override
	public void removeTimeScrollListener(TimeScrollListener listener) {
		timeScrollController.removeTimeScrollListener(listener);
	}
}
