package ilog.views.schedule;

import ilog.views.chart.data.IlvDataSet;
import ilog.views.chart.data.IlvDataSource;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvScheduleChart;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.model.filter.IlvFilterGanttModel;
import ilog.views.schedule.data.IlvReservationDataPolicy;
import ilog.views.schedule.data.IlvReservationLoadData;
import ilog.views.schedule.data.IlvResourceDataSet;
import ilog.views.schedule.internal.IlvGanttModelWithFastReservationLookup;
import ilog.views.schedule.internal.IlvSparseReservationMatrix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The <code>IlvResourceDataChart</code> is a subclass of
 * {@link IlvScheduleDataChart} designed to visualize the resources of a
 * {@link ilog.views.gantt.IlvGanttModel IlvGanttModel}. Each displayed
 * resource is shown through its own
 * {@link ilog.views.schedule.data.IlvResourceDataSet IlvResourceDataSet}.
 * <p>
 * Which resources are displayed depends on the resource display mode:
 * <ul>
 * <li>{@link #DISPLAY_ALL_RESOURCES} and {@link #DISPLAY_ALL_LEAVES}: all
 * resources, or all leaf resources, of the model are displayed automatically.
 * Resources inserted in the model are displayed too.</li>
 * <li>{@link #DISPLAY_SELECTED_RESOURCES}, {@link #DISPLAY_SELECTED_SUBTREES}
 * and {@link #DISPLAY_SELECTED_LEAVES}: the displayed resources follow the
 * resource selection of an {@link IlvScheduleChart} connected with the
 * {@link #syncGanttModel} method.</li>
 * <li>{@link #AUTO_RESOURCE_DISPLAY_DISABLED}: resources are displayed
 * explicitly with {@link #displayResource}.</li>
 * </ul>
 * <p>
 * When the {@link IlvGanttModel} of the chart changes, the displayed resources
 * are cleared and the resource display mode is applied again to the new model.
 * When the {@link ilog.views.schedule.data.IlvReservationDataPolicy IlvReservationDataPolicy}
 * changes, the data sets are recreated with the new policy.
 */

public class IlvResourceDataChart
	extends IlvScheduleDataChart {

	// Resource display modes:

	/**
	 * Resources are not displayed automatically. They are displayed
	 * explicitly with {@link #displayResource}.
	 */
	public static final int AUTO_RESOURCE_DISPLAY_DISABLED = -1;

	/**
	 * For any <code>IlvScheduleChart</code> connected with this 
	 * <code>IlvResourceDataChart</code>, its selected resources are displayed.
	 * This does not work if it is used without being connected.
	 */
	public static final int DISPLAY_SELECTED_RESOURCES = 0;

	/**
	 * For any <code>IlvScheduleChart</code> connected with this 
	 * <code>IlvResourceDataChart</code>, all the resources of the sub-trees
	 * selected in the <code>IlvScheduleChart</code> are displayed. 
	 * This does not work if it is used without being connected.
	 */
	public static final int DISPLAY_SELECTED_SUBTREES = 1;
	
	/**
	 * For any <code>IlvScheduleChart</code> connected with this 
	 * <code>IlvResourceDataChart</code>, all the leaves of the sub-trees 
	 * selected in the <code>IlvScheduleChart</code> are displayed.
	 * This does not work if it is used without being connected.
	 */
	public static final int DISPLAY_SELECTED_LEAVES = 2;
	
	/**
	 * All resources are displayed.
	 */
	public static final int DISPLAY_ALL_RESOURCES = 3;

	/**
	 * All leaf resources are displayed. This is the default resource display
	 * mode. When adding other leaves as children of the current displayed
	 * ones, they are automatically displayed too.
	 */
	public static final int DISPLAY_ALL_LEAVES = 4;

	private IlvReservationDataPolicy reservationDataPolicy;
	private ResourceHandler resourceHandler;
	private IlvScheduleChart ganttChart;
	private GanttModelController ganttModelController;
	private SelectionController selectionController;
	private int resourceDisplayMode;
	private ModelForDataSets dataSetsModel;

	/**
	 * Constructs a new resource data chart with the specified reservation
	 * data policy.
	 * @param policy The specified reservation data policy.
	 */
	public IlvResourceDataChart(IlvReservationDataPolicy policy) {
		reservationDataPolicy = policy;
		resourceHandler = new ResourceHandler();
		setResourceDisplayMode(DISPLAY_ALL_LEAVES);
	}

	/**
	 * Constructs a new resource data chart with an
	 * {@link IlvReservationLoadData} policy.
	 */
	public IlvResourceDataChart() {
		this(new IlvReservationLoadData());
	}

	/**
	 * Returns the reservation data policy used in this resource chart.
	 * @return The reservation data policy used in this resource chart. 
	 */
	public IlvReservationDataPolicy getReservationDataPolicy() {
		return reservationDataPolicy;
	}

	/**
	 * Sets the new reservation data policy for this resource data chart.
	 * If it equals the current one, nothing happens. 
	 * @param policy The new reservation data policy for this resource data chart.
	 */
	public void setReservationDataPolicy(IlvReservationDataPolicy policy) {
		if (reservationDataPolicy == policy) {
			return;
		}
		int oldMode = getResourceDisplayMode();
		int n = getScheduleDataSource().getDataSetCount();
		List ls = new ArrayList(n);
		if (oldMode == AUTO_RESOURCE_DISPLAY_DISABLED) {
			for (Iterator it = displayedResourcesIterator(); it.hasNext();) {
				ls.add(it.next());
			}
		}
		clearAllDisplayedResources();
		reservationDataPolicy = policy;
		setResourceDisplayMode(oldMode);
		if (oldMode == AUTO_RESOURCE_DISPLAY_DISABLED) {
			startBatch();
			try {
				for (Iterator it = ls.iterator(); it.hasNext();) {
					displayResource((IlvResource) it.next(), true);
				}
			} finally {
				endBatch();
			}
		}
	}

	@Override
	void onGanttModelChanged(IlvGanttModel oldModel, IlvGanttModel newModel) {
		super.onGanttModelChanged(oldModel, newModel);
		int _mode = getResourceDisplayMode();
		clearAllDisplayedResources();
		if (dataSetsModel != null) {
			dataSetsModel.dispose();
			dataSetsModel = null;
		}
		if (oldModel != null)
			oldModel.removeResourceHierarchyListener(resourceHandler);
		if (newModel != null)
			newModel.addResourceHierarchyListener(resourceHandler);
		if (newModel != null) {
			dataSetsModel = new ModelForDataSets(newModel);
		}
		setResourceDisplayMode(_mode);
	}

	/**
	 * Synchronizes this resource data chart with
	 * an schedule chart-selection mode.
	 * @param chart The schedule chart with which we want to synchronize this resource data chart.
	 * @exception IllegalArgumentException If the schedule chart is null.
	 */
	public void syncGanttModel(IlvScheduleChart chart) {
		syncGanttModel(chart, getResourceDisplayMode());
	}

	/**
	 * Synchronizes this resource data chart with
	 * an schedule chart and a selection mode.
	 * @param chart The schedule chart with which we want to synchronize this 
	 * resource data chart.
	 * @param chartSelectionMode The selection mode with which we want to 
	 * synchronize this resource data chart.
	 * @exception IllegalArgumentException If the schedule chart is null or if the 
	 * selection mode is invalid.
	 */
	public void syncGanttModel(IlvScheduleChart chart, int chartSelectionMode) {
		if (chart == null) {
			throw new IllegalArgumentException("Schedule chart cannot be null");
		}
		checkResourceDisplayMode(chartSelectionMode);
		unsyncGanttModel();
		ganttChart = chart;
		ganttModelController = new GanttModelController();
		ganttModelController.addChart(chart);
		ganttModelController.addChart(this);
		setResourceDisplayMode(chartSelectionMode);
	}

	/**
	 * Removes the synchronization of what resources are displayed with an 
	 * schedule chart-selection mode.
	 */
	public void unsyncGanttModel() {
		if (ganttChart == null)
			return;
		int oldMode = getResourceDisplayMode();
		if (oldMode == DISPLAY_SELECTED_RESOURCES
				|| oldMode == DISPLAY_SELECTED_SUBTREES
				|| oldMode == DISPLAY_SELECTED_LEAVES) {
			setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
		}
		ganttModelController.removeAllCharts();
		ganttModelController = null;
		ganttChart = null;
	}

	private void checkResourceDisplayMode(int mode)
		throws IllegalArgumentException {
		if (mode <  AUTO_RESOURCE_DISPLAY_DISABLED || mode > DISPLAY_ALL_LEAVES) {
			throw new IllegalArgumentException("Invalid resource display mode: " + mode);
		}
	}

	/**
	 * Returns the current resource display mode.
	 * @return The current resource display mode.
	 */
	public int getResourceDisplayMode() {
		return resourceDisplayMode;
	}

	/**
	 * Sets the resource display mode.
	 * @param mode The new resource display mode. 
	 * @exception IllegalArgumentException The mode is not valid, or it is a
	 * selection mode and no schedule chart is synchronized.
	 */
	public void setResourceDisplayMode(int mode) {
		if (mode == resourceDisplayMode)
			return;
		checkResourceDisplayMode(mode);
		if (ganttChart == null
				&& mode >= DISPLAY_SELECTED_RESOURCES
				&& mode <= DISPLAY_SELECTED_LEAVES) {
			throw new IllegalArgumentException("Mode requires a synchronized Schedule chart");
		}
		if (selectionController != null) {
			selectionController.disconnect();
			selectionController = null;
		}
		resourceDisplayMode = mode;
		if (mode >= DISPLAY_SELECTED_RESOURCES && mode <= DISPLAY_SELECTED_LEAVES) {
			selectionController = new SelectionController(ganttChart, this, mode);
		} else if (mode == DISPLAY_ALL_RESOURCES || mode == DISPLAY_ALL_LEAVES) {
			displayResources(mode == DISPLAY_ALL_LEAVES ? true : false);
		}
	}

	/**
	 * Checks whether the specified resource has a data set in this chart.
	 * @param resource The specified resource to check.
	 * @return {@code true} if the resource is currently displayed
	 * {@code false} otherwise.
	 */
	public boolean isDisplayed(IlvResource resource) {
		IlvGanttModelUtil.checkValidNonNullResource(resource);
		return getDataSetForResource(resource) != null;
	}

	// Inserts the data set at the position matching the order of its resource in the model. 
	private void insertDataSet(IlvResourceDataSet ds) {
		IlvDataSource ds2 = getScheduleDataSource();
		int pos = 0;
		int n = ds2.getDataSetCount();
		if (n > 0) {
			IlvGanttModel model = getGanttModel();
			assert model != null;
			IlvResource newRes = ds.getResource();
			IlvResource root = model.getRootResource();
			assert root != null;
			Iterator it = model.resourcePreorderIterator(root);
			IlvResource curRes = ((IlvResourceDataSet) ds2.getDataSet(pos)).getResource();
			while (it.hasNext()) {
				root = (IlvResource) it.next();
				if (root == newRes)
					break;
				if (root == curRes) {
					pos ++;
					if (pos >= n)
						break;
					curRes = ((IlvResourceDataSet) ds2.getDataSet(pos)).getResource();
				}
			}
		}
		ds2.addDataSet(pos, ds);
	}

	/**
	 * Creates a new resource data set for the specified resource, based on an
	 * internal model of this chart.
	 * By specializing this method, you can return instances of a specialized 
	 * resource data set class. 
	 * @param resource The specified resource of the new resource data set.
	 * @param aggregator The reservation data policy for the
	 * resource of the new resource data set.
	 * @return A new resource data set.
	 */
	public IlvResourceDataSet createDataSet(IlvResource resource, IlvReservationDataPolicy aggregator) {
		return new IlvResourceDataSet(dataSetsModel, resource, aggregator);
	}

	private void setResourceDisplayed(IlvResource resource, boolean displayed) {
		IlvGanttModel model = getGanttModel();
		IlvDataSource ds2 = getScheduleDataSource();
		if (displayed) {
			if (model == null)
				throw new IllegalArgumentException("The gantt model cannot be null");
			IlvGanttModelUtil.checkValidMemberResource(resource, model);
			if (indexOfResource(resource) < 0) {
				// Create a dataset for the resource
				IlvResourceDataSet ds = createDataSet(resource, reservationDataPolicy);
				insertDataSet(ds);
			}
		} else {
			IlvGanttModelUtil.checkValidNonNullResource(resource);
			int pos = indexOfResource(resource);
			if (pos >= 0) {
				IlvResourceDataSet ds = getDataSetAt(pos);
				ds2.setDataSet(pos, null);
				ds.setResource(null);
			}
		}
	}

	private void displayResources(boolean leavesOnly) {
		IlvGanttModel model = getGanttModel();
		if (model == null)
			return;
		IlvResource root = model.getRootResource();
		if (root == null)
			return;
		startBatch();
		try {
			for (Iterator it = model.resourcePreorderIterator(root); it.hasNext();) {
				root = (IlvResource) it.next();
				setResourceDisplayed(root, !leavesOnly || model.getChildResourceCount(root) == 0);
			}
		} finally {
			endBatch();
		}
	}

	private void removeAllDataSets() {
		startBatch();
		try {
			IlvDataSource ds2 = getScheduleDataSource();
			while (ds2.getDataSetCount() > 0) {
				setResourceDisplayed(((IlvResourceDataSet) ds2.getDataSet(0)).getResource(), false);
			}
		} finally {
			endBatch();
		}
	}


	/**
	 * Displays a resource in this chart.
	 * If the resource display mode is not disabled, it
	 * is changed to AUTO_RESOURCE_DISPLAY_DISABLED 
	 * @param resource The specified resource to display.
	 * @param displayed {@code true} to display the resource.
	 * {@code false} to remove it from the display.
	 */
	public void displayResource(IlvResource resource, boolean displayed) {
		setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
		setResourceDisplayed(resource, displayed);
	}

	/**
	 * Removes all the resources displayed in this chart. 
	 * If the resource display mode is not disabled, it
	 * is changed to AUTO_RESOURCE_DISPLAY_DISABLED.
	 */
	public void clearAllDisplayedResources() {
		setResourceDisplayMode(AUTO_RESOURCE_DISPLAY_DISABLED);
		removeAllDataSets();
	}

	/**
	 * Returns an iterator over all the currently displayed resources.
	 * @return  An iterator over all the currently displayed resources.
	 */
	public Iterator<IlvResource> displayedResourcesIterator() {
		IlvDataSource ds2 = getScheduleDataSource();
		int n = ds2.getDataSetCount();
		List ls = new ArrayList(n);
		for (int i = 0; i < n; i++) {
			IlvDataSet ds = ds2.getDataSet(i);
			if (ds instanceof IlvResourceDataSet) {
				ls.add(((IlvResourceDataSet) ds).getResource());
			}
		}
		return ls.iterator();
	}

	private int indexOfResource(IlvResource resource) {
		IlvDataSource ds = getScheduleDataSource();
		for (int i = 0; i < ds.getDataSetCount(); i++) {
			if (((IlvResourceDataSet) ds.getDataSet(i)).getResource() == resource)
				return i;
		}
		return -1;
	}

	private IlvResourceDataSet getDataSetAt(int pos) {
		return (IlvResourceDataSet) getScheduleDataSource().getDataSet(pos);
	}

	private IlvResourceDataSet getDataSetForResource(IlvResource resource) {
		int i = indexOfResource(resource);
		return i < 0 ? null : getDataSetAt(i);
	}

	// A class used to synchronize current selected resources in a gantt with its 
	// related resource data chart.
	class SelectionController {

		public SelectionController(IlvScheduleChart chart, IlvResourceDataChart dataChart, int mode) {
			connect(chart, dataChart, mode);
		}

		public void connect(IlvScheduleChart chart, IlvResourceDataChart dataChart, int mode) {
			disconnect();
			scheduleChart = chart;
			resourceDataChart = dataChart;
			selectionMode = mode;
			scheduleChart.addSelectionListener(selectionListener);
			updateDisplayedResources();
		}

		public void disconnect() {
			if (scheduleChart != null) {
				scheduleChart.removeSelectionListener(selectionListener);
			}
			scheduleChart = null;
			resourceDataChart = null;
		}

		private void updateDisplayedResources() {
			Set set = new HashSet();
			IlvResource[] resources = scheduleChart.getSelectedResources();
			IlvGanttModel model = scheduleChart.getGanttModel();
			for (int i = 0; i < resources.length; i++) {
				if (selectionMode == DISPLAY_SELECTED_RESOURCES) {
					set.add(resources[i]);
				} else {
					boolean all = selectionMode == DISPLAY_SELECTED_SUBTREES;
					for (Iterator it = model.resourcePreorderIterator(resources[i]); it.hasNext();) {
						IlvResource res = (IlvResource) it.next();
						if (all || model.getChildResourceCount(res) == 0) {
							set.add(res);
						}
					}
				}
			}
			startBatch();
			try {
				for (Iterator it = resourceDataChart.displayedResourcesIterator(); it.hasNext();) {
					IlvResource res = (IlvResource) it.next();
					if (set.contains(res)) {
						set.remove(res);
					} else {
						resourceDataChart.setResourceDisplayed(res, false);
					}
				}
				for (Iterator it = set.iterator(); it.hasNext();) {
					IlvResource res = (IlvResource) it.next();
					resourceDataChart.setResourceDisplayed(res, true);
				}
			} finally {
				endBatch();
			}
		}

		private IlvScheduleChart scheduleChart;
		private IlvResourceDataChart resourceDataChart;
		private int selectionMode;
		private GanttSelectionHandler selectionListener = new GanttSelectionHandler();

		// Listen to when selection changes in an IlvScheduleChart
		class GanttSelectionHandler implements SelectionListener {

			@Override
			public void selectionChanged(SelectionEvent _event) {
				if (!(_event.getSource() instanceof IlvResource)) {
					return;
				}
				updateDisplayedResources();
			}
		}
	}

	// Listen when a resource is added or removed in a model.
	private class ResourceHandler
		implements ResourceHierarchyListener
	{
		@Override
		public void resourcesRemoved(ResourcesRemovedEvent _event) {
			IlvGanttModel model = _event.getGanttModel();
			startBatch();
			try {
				for (Iterator it = displayedResourcesIterator(); it.hasNext();) {
					IlvResource res = (IlvResource) it.next();
					if (!model.contains(res)) {
						setResourceDisplayed(res, false);
					}
				}
				int mode = getResourceDisplayMode();
				IlvResource res = _event.getResource();
				boolean isLeaf = res != null && model.getChildResourceCount(res) == 0;
				if (isLeaf
						&& ((mode == DISPLAY_SELECTED_LEAVES && inSelectedSubtree(model, res))
						|| (mode == DISPLAY_ALL_LEAVES))) {
				  setResourceDisplayed(res, true);
				}
			} finally {
				endBatch();
			}
		}

		// Tells whether a resource or one of its ancestors is selected in the schedule chart.
		private boolean inSelectedSubtree(IlvGanttModel model, IlvResource res) {
			for (; res != null; res = model.getParentResource(res)) {
				if (ganttChart.isRowSelected(res))
					return true;
			}
			return false;
		}

		@Override
		public void resourceMoved(ResourceMovedEvent _event){
		  // There is nothing to do if a resource is moved.
		}

		@Override
		public void resourcesInserted(ResourcesInsertedEvent _event) {
			int mode = getResourceDisplayMode();
			IlvGanttModel model = _event.getGanttModel();
		 	IlvResource resource = _event.getResource();
		 	IlvHierarchyNode[] nodes = _event.getChildNodes();
			startBatch();
			try {

				boolean addedToParent = resource != null && (isDisplayed(resource)
						|| mode == DISPLAY_SELECTED_LEAVES && inSelectedSubtree(model, resource));
				boolean wasLeaf = resource != null && model.getChildResourceCount(resource) == nodes.length;
				if (wasLeaf
						&& (mode == DISPLAY_SELECTED_LEAVES
						|| mode == DISPLAY_ALL_LEAVES)) {
					setResourceDisplayed(resource, false);
				}
				if (mode == DISPLAY_ALL_RESOURCES
						|| mode == DISPLAY_ALL_LEAVES
						|| (addedToParent && (mode == DISPLAY_SELECTED_SUBTREES || mode == DISPLAY_SELECTED_LEAVES))) {
					for (int i = 0; i < nodes.length; i++) {
						setResourceDisplayed((IlvResource) nodes[i], true);
					}
				}
			} finally {
				endBatch();
			}
		}
	}

	// Creates a filter model without aggregation.
	// This model is used by datasets for visualizing resources.
	private class ModelForDataSets
		extends IlvFilterGanttModel
		implements IlvGanttModelWithFastReservationLookup
	{
		private IlvSparseReservationMatrix reservationMatrix;

		public ModelForDataSets(IlvGanttModel source) {
			super(source);
			reservationMatrix = new IlvSparseReservationMatrix();
			reservationMatrix.attach(source);
		}

		public void dispose() {
			reservationMatrix.detach(getFilteredModel());
		}

		@Override
		public Iterator<IlvReservation> reservationIterator(IlvActivity activity, IlvResource resource) {
			return reservationMatrix.reservationIterator(activity, resource);
		}

		@Override
		public boolean hasReservation(IlvActivity activity, IlvResource resource) {
			return reservationMatrix.hasReservation(activity, resource);
		}

		@Override
		public void fireActivityEvent(ActivityEvent _event) {
			IlvResourceDataChart.this.startBatch();
			super.fireActivityEvent(_event);
			IlvResourceDataChart.this.endBatch();
		}
	}
}
