/*
 * Styles the graphics that a Gantt sheet uses for activities from style sheets. It does this by
 * exposing the Gantt model's activity tree as CSS nodes and turning each CSS result into an
 * activity renderer. Activities are identified by ID, take CSS classes from a user property, and
 * get parent, leaf, milestone and selected pseudo classes. While style sheets are set on the beans
 * interpreter, selection and model listeners restyle single activities as they change. A wrapping
 * renderer factory is installed on the chart so that newly created graphics are styled too. The
 * factory the chart had before is the fallback when CSS yields no renderer, and it is put back
 * when unwatched customizations are restored.
 */
package ilog.views.gantt.styling;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvRect;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityPropertyEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityRendererFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.util.collections.IlvUnaryPredicate;
import ilog.views.util.css.model.IlvAbstractCSSModel;
import ilog.views.util.css.model.IlvBeanStateCache;
import ilog.views.util.css.model.IlvBeansInterpretation;

import java.awt.ComponentOrientation;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A CSS model which allows to customize the graphic objects used by the
 * Gantt Diagram component to display activities.
 * 
 */

public class IlvActivityCSSModel extends IlvAbstractCSSModel {

	private IlvHierarchyChart chart;
	private IlvGanttSheet ganttSheet;
	private IlvManager manager;
	/**
	 * Name of the user property read by getCSSclasses; with null, no activity gets CSS classes.
	 */
	private String cssClassesProperty = "tags";
	private IlvUnaryPredicate nodePredicate;
	/**
	 * Factory the chart held before installRendererFactory swapped in rendererFactory; it supplies
	 * renderers whenever CSS produces none and is reinstated by restoreUnwatchedCustomizations.
	 */
	private IlvActivityRendererFactory originalRendererFactory;
	private IlvActivityRendererFactory rendererFactory = new RendererFactory();
	/**
	 * Only transitions between null and non-null matter: going from no style sheets to some
	 * attaches the handlers, going back detaches them, and replacing one non-null value with
	 * another leaves them as they are.
	 */
	private PropertyChangeListener styleSheetListener = new PropertyChangeListener() {

		public void propertyChange(PropertyChangeEvent evt) {
			if ("styleSheets".equals(evt
					.getPropertyName())) {
				Object oldVal = evt.getOldValue();
				Object newVal = evt.getNewValue();
				if (oldVal == null && newVal != null) {
					attachHandlers();
				} else if (newVal == null && oldVal != null) {
					detachHandlers();
				}
			}
		}
	};

	private ActivityEventHandler activityEventHandler = new ActivityEventHandler();
	private ActivitySelectionHandler activitySelectionHandler = new ActivitySelectionHandler();

	/**
	 * Pseudo class names; computePseudoClasses adds exactly one of parent or leaf, and
	 * computeGraphicClasses may add selected.
	 */
	private static final String parentClassName = "parent";
	private static final String leafClassName = "leaf";
	private static final String milestoneClassName = "milestone";
	private static final String selectedClassName = "selected";

	/**
	 * Creates a new activity CSS model for the specified chart.
	 * 
	 * @param chart
	 *            the Gantt diagram to use for styling activities
	 * @param cache
	 *            the internal cache used for binding CSS properties to
	 *            JavaBeans properties
	 */
	public IlvActivityCSSModel(IlvHierarchyChart chart, IlvBeanStateCache cache) {
		super(cache);
		initChart(chart);
	}

	private void initChart(IlvHierarchyChart chart) {
		this.chart = chart;
		ganttSheet = chart.getGanttSheet();
		manager = ganttSheet.getManager();
	}

	/**
	 * Returns the activity model used by this CSS model.
	 * 
	 * @return the activity model used by this CSS model
	 */
	public IlvGanttModel getGanttModel() {
		return chart.getGanttModel();
	}

	/**
	 * Returns whether the styling mechanism is enabled.
	 * 
	 * @return <code>true</code> if style sheets are used for styling,
	 *         <code>false</code> otherwise.
	 */
	public boolean isStylingEnabled() {
		// Without an interpreter there is nothing to style with, so styling counts as disabled.
		IlvBeansInterpretation bi = getBeansInterpreter();
		if (bi == null) {
			return false;
		}
		return bi.getStyleSheets() != null;
	}

	/**
	 * Returns the user property name that is used to specify CSS classes that
	 * should be applied to the selector representing an activity.
	 * 
	 * @return the user property name corresponding to the CSS classes
	 */
	public String getCSSClassesProperty() {
		return cssClassesProperty;
	}

	/**
	 * Returns the predicate used to check whether an object represents a node
	 * in the tree model.
	 * 
	 * @return the predicate used to check if an object represents a node in the
	 *         underlying tree model
	 */
	public IlvUnaryPredicate getNodePredicate() {
		// Created lazily on first call and reused; it accepts any IlvActivity.
		if (nodePredicate == null) {
			nodePredicate = new IlvUnaryPredicate() {

				public boolean evaluate(Object object) {
					return object instanceof IlvActivity;
				}
			};
		}
		return nodePredicate;
	}

	@Override
	public Object getRoot() {
		IlvGanttModel model = getGanttModel();
		if (model == null) {
			return null;
		}
		return model.getRootActivity();
	}

	public String getID(Object node) {
		return ((IlvActivity) node).getID();
	}

	public String getType(Object node) {
		return "activity";
	}

	public String getCSSclasses(Object node) {
		String propertyName = getCSSClassesProperty();
		if (propertyName == null) {
			return null;
		}
		Object cssClasses = null;
		// Only user property holders can carry classes, and the value is turned into a string, so
		// a "tags" property holding "critical late" yields "critical late".
		if (node instanceof IlvUserPropertyHolder) {
			cssClasses = ((IlvUserPropertyHolder) node)
					.getProperty(propertyName);
		}
		if (cssClasses == null) {
			return null;
		}
		return cssClasses.toString();
	}

	/**
	 * Returns the activity pseudo classes to be applied to the specified
	 * activity.
	 * 
	 * @param activity
	 *            the activity for which the pseudo classes are determined
	 * @return the pseudo classes to be applied to the representative selector
	 *         of the activity
	 */
	private List<String> computePseudoClasses(IlvActivity activity) {
		IlvGanttModel ganttModel = getGanttModel();
		if (ganttModel == null) {
			// Returns an empty mutable list rather than null, so computeGraphicClasses can still
			// append selected.
			return new ArrayList<String>(0);
		}
		List<String> pseudoClasses = new ArrayList<String>();
		// An activity with children is a parent, otherwise a leaf; milestone is added on top for
		// zero duration, so a childless zero-length activity gives [leaf, milestone].
		if (ganttModel.getChildActivityCount(activity) > 0) {
			pseudoClasses.add(parentClassName);
		} else {
			pseudoClasses.add(leafClassName);
		}
		if (activity.getTimeInterval().getDuration().getMillis() == 0) {
			pseudoClasses.add(milestoneClassName);
		}
		return pseudoClasses;
	}

	private String[] computeGraphicClasses(IlvActivityGraphic g) {
		List<String> classes = computePseudoClasses(g.getActivity());
		// Selection belongs to a graphic in the manager, so only per-graphic styling sees
		// selected; getCSSPseudoClasses for a bare node never includes it.
		if (manager.isSelected(g)) {
			classes.add(selectedClassName);
		}
		String[] cls = new String[classes.size()];
		classes.toArray(cls);
		return cls;
	}

	public String[] getCSSPseudoClasses(Object node) {
		List<String> classes = computePseudoClasses((IlvActivity) node);
		String[] cls = new String[classes.size()];
		classes.toArray(cls);
		return cls;
	}

	public Object getValueAsObject(Object node, String property) {
		if (node instanceof IlvUserPropertyHolder) {
			return ((IlvUserPropertyHolder) node).getProperty(property);
		}
		return null;
	}

	public Object[] getChildrenAsArray(Object node) {
		IlvGanttModel ganttModel = getGanttModel();
		if (ganttModel == null) {
			return null;
		}
		// The array is sized from the child count and then filled from the child iterator, so both
		// must agree on the number of children.
		IlvActivity[] children = new IlvActivity[ganttModel
				.getChildActivityCount((IlvActivity) node)];
		int i = 0;
		for (Iterator<IlvActivity> it = ganttModel
				.childActivityIterator((IlvActivity) node); it.hasNext(); i++) {
			children[i] = it.next();
		}
		return children;
	}

	public ULocale getULocale(Object node) {
		return chart.getULocale();
	}

	public ComponentOrientation getComponentOrientation(Object node) {
		return chart.getComponentOrientation();
	}

	public Object getBean(Object node) {
		return null;
	}

	private void attachHandlers() {
		activityEventHandler.setChart(chart);
		activitySelectionHandler.setChart(chart);
	}

	private void detachHandlers() {
		activityEventHandler.setChart(null);
		activitySelectionHandler.setChart(null);
	}

	@Override
	public void setBeansInterpreter(IlvBeansInterpretation bi) {
		// Handlers are detached before super replaces the interpreter, because isStylingEnabled
		// reads the current one; the listener then moves to the new interpreter, and handlers are
		// attached only if it already has style sheets.
		IlvBeansInterpretation oldInterpreter = getBeansInterpreter();
		if (oldInterpreter != null) {
			if (isStylingEnabled()) {
				detachHandlers();
			}
			oldInterpreter.removePropertyChangeListener(styleSheetListener);
		}
		super.setBeansInterpreter(bi);
		if (bi != null) {
			bi.addPropertyChangeListener(styleSheetListener);
			if (isStylingEnabled()) {
				attachHandlers();
			}
		}
	}

	@Override
	protected void beforeCustomizing() {
		super.beforeCustomizing();
		// Ensures the CSS factory is installed before each customization pass.
		installRendererFactory();
	}

	private void installRendererFactory() {
		IlvActivityRendererFactory factory = chart.getActivityRendererFactory();
		// The guard stops repeated calls from recording our own factory as the original, which
		// would make the fallback call back into itself.
		if (factory != rendererFactory) {
			originalRendererFactory = factory;
			chart.setActivityRendererFactory(rendererFactory);
		}
	}

	@Override
	protected Object customizeImpl(Object node, String[] cssClasses,
			boolean noWatch, boolean hover) {
		IlvActivity a = (IlvActivity) node;
		// Every graphic showing the activity is restyled; the renderer of the last one is
		// returned, or null if the activity has no graphic.
		Iterator<IlvActivityGraphic> it = ganttSheet
				.activityGraphicsIterator(a);
		if (!it.hasNext()) {
			return null;
		}
		IlvActivityRenderer ar = null;
		while (it.hasNext()) {
			ar = customizeGraphic(it.next());
		}
		return ar;
	}

	@Override
	public void customize() {
		// Styles every activity graphic on the sheet directly instead of walking the tree through
		// the base class.
		beforeCustomizing();
		Iterator<IlvActivityGraphic> it = ganttSheet.activityGraphicsIterator();
		while (it.hasNext()) {
			customizeGraphic(it.next());
		}
		afterCustomizing();
	}

	@Override
	public void customizeTree(Object node) {
		// A request for the root becomes the whole-sheet pass; any other node goes through the
		// base class.
		if (node == getRoot()) {
			customize();
		} else {
			super.customizeTree(node);
		}
	}

	@Override
	protected void restoreUnwatchedCustomizations() {
		super.restoreUnwatchedCustomizations();
		// Restores only while our factory is still installed, then gives each graphic a renderer
		// from the original factory.
		if (chart.getActivityRendererFactory() != rendererFactory) {
			return;
		}
		chart.setActivityRendererFactory(originalRendererFactory);
		Iterator<IlvActivityGraphic> gs = ganttSheet.activityGraphicsIterator();
		while (gs.hasNext()) {
			IlvActivityGraphic gr = gs.next();
			gr.setActivityRenderer(originalRendererFactory
					.createActivityRenderer(gr.getActivity()));
		}
	}

	private IlvActivityRenderer createRenderer(IlvActivity a,
			String[] cssClasses) {
		// Uses the base CSS customization with noWatch true and hover false, then interprets the
		// result by type: a renderer is used as is, a graphic is resized to a 10 by 10 box at the
		// origin and wrapped, and a factory is asked for a renderer; anything else gives null.
		Object res = super.customizeImpl(a, cssClasses, true, false);
		IlvActivityRenderer activityRenderer = null;
		if (res instanceof IlvActivityRenderer) {
			activityRenderer = (IlvActivityRenderer) res;
		} else if (res instanceof IlvGraphic) {
			IlvGraphic g = (IlvGraphic) res;
			g.moveResize(new IlvRect(0f, 0f, 10f, 10f));
			activityRenderer = new IlvActivityGraphicRenderer(g);
		} else if (res instanceof IlvActivityRendererFactory) {
			activityRenderer = ((IlvActivityRendererFactory) res)
					.createActivityRenderer(a);
		}
		return activityRenderer;
	}

	private IlvActivityRenderer customizeGraphic(IlvActivityGraphic g) {
		IlvActivityRenderer ar = createRenderer(g.getActivity(),
				computeGraphicClasses(g));
		// No CSS renderer for this graphic, so the original factory's renderer is used.
		if (ar == null) {
			ar = originalRendererFactory.createActivityRenderer(g.getActivity());
		}
		g.setActivityRenderer(ar);
		return ar;
	}

	private class ActivitySelectionHandler implements SelectionListener {

		private IlvHierarchyChart chart;

		/**
		 * Moves this listener from the previous chart to the new one; passing null just
		 * unregisters it.
		 */
		public void setChart(IlvHierarchyChart chart) {
			if (this.chart != null) {
				this.chart.removeSelectionListener(this);
			}
			this.chart = chart;
			if (chart != null) {
				chart.addSelectionListener(this);
			}
		}

		/**
		 * A reservation restyles its owning activity; items not in the current model are ignored.
		 */
		public void selectionChanged(SelectionEvent evt) {
			Object item = evt.getSource();
			if (item instanceof IlvActivity) {
				IlvActivity activity = (IlvActivity) item;
				IlvGanttModel model = getGanttModel();
				if (model != null && model.contains(activity)) {
					customize(activity);
				}
			} else if (item instanceof IlvReservation) {
				IlvReservation reservation = (IlvReservation) item;
				IlvGanttModel model = getGanttModel();
				if (model != null && model.contains(reservation)) {
					customize(reservation.getActivity());
				}
			}
		}
	}

	private class ActivityEventHandler implements GanttModelListener,
			ActivityListener {

		private IlvHierarchyChart chart;

		/**
		 * Besides the chart's model listener, this moves the activity listener from the old
		 * chart's model to the new chart's model.
		 */
		public void setChart(IlvHierarchyChart chart) {
			if (this.chart != null) {
				this.chart.removeGanttModelListener(this);
				IlvGanttModel formerModel = this.chart.getGanttModel();
				if (formerModel != null) {
					detachModel(formerModel);
				}
			}
			this.chart = chart;
			if (chart != null) {
				chart.addGanttModelListener(this);
				IlvGanttModel model = chart.getGanttModel();
				if (model != null) {
					attachModel(model);
				}
			}
		}

		private void attachModel(IlvGanttModel model) {
			// Attaching a model also installs the CSS factory, so graphics the chart creates for
			// it are styled.
			installRendererFactory();
			model.addActivityListener(this);
		}

		private void detachModel(IlvGanttModel model) {
			model.removeActivityListener(this);
		}

		/**
		 * When the chart switches models, the activity listener follows from the old model to the
		 * new one.
		 */
		public void ganttModelChanged(GanttModelChangedEvent evt) {
			IlvGanttModel oldModel = evt.getOldGanttModel();
			if (oldModel != null) {
				detachModel(oldModel);
			}
			IlvGanttModel newModel = evt.getNewGanttModel();
			if (newModel != null) {
				attachModel(newModel);
			}
		}

		public void activityChanged(ActivityEvent evt) {
			if (evt instanceof ActivityPropertyEvent) {
				// Property events restyle only when isChangedEvent is true; any other activity
				// event always restyles.
				if (!((ActivityPropertyEvent) evt).isChangedEvent()) {
					return;
				}
			}
			IlvActivity activity = evt.getActivity();
			// Cached CSS state for the activity is cleared first so restyling does not reuse stale
			// values.
			getBeansInterpreter().clear(activity);
			customize(activity);
		}
	}

	private class RendererFactory implements IlvActivityRendererFactory {

		/**
		 * Used by the chart for graphics it creates, so these get pseudo classes without selected
		 * and fall back to the original factory.
		 */
		public IlvActivityRenderer createActivityRenderer(IlvActivity a) {
			String[] cssClasses = getCSSPseudoClasses(a);
			IlvActivityRenderer ar = createRenderer(a, cssClasses);
			if (ar == null) {
				ar = originalRendererFactory.createActivityRenderer(a);
			}
			return ar;
		}
	}
}
