/*
 * Exposes every constraint of the chart's Gantt model as a CSS node under a private root object.
 * Constraints are styled by swapping the chart's constraint graphic factory for an inner factory
 * that asks the CSS engine for a graphic or factory first and falls back to the factory it
 * displaced. A listener on the beans interpreter's "styleSheets" property attaches or detaches two
 * handlers. One re-customizes a constraint when the model reports a change to it, and the other
 * does so when its selection changes, which is how the "selected" pseudo-class gets applied. The
 * replacingGraphic flag keeps the selection events fired while a graphic is being swapped from
 * starting another customization.
 */
package ilog.views.gantt.styling;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintPropertyEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphic;
import ilog.views.gantt.graphic.IlvConstraintGraphicFactory;
import ilog.views.gantt.graphic.IlvGanttSheet;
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

/**
 * Customization model for IlvGantt constraints. This model is built to
 * customize all the constraints of a Gantt model, when the
 * {@link ilog.views.util.css.model.IlvAbstractCSSModel#customize()} method is
 * called. The constraint graphics are built by replacing the defaults using the
 * {@link ilog.views.util.css.model.IlvAbstractCSSModel} mechanism.
 * 
 */
public class IlvConstraintCSSModel
    extends IlvAbstractCSSModel
{

    /**
     * The only pseudo-class this model produces, returned when the chart reports a constraint
     * graphic as selected.
     */
    private static final String SELECTED_PSEUDO_CLASS = "selected";
    /**
     * A plain Object that equals no constraint, so every node method can tell the root from a
     * constraint by identity alone.
     */
    private Object root;
    /**
     * True only inside the try block of replaceGraphic; the selection handler drops events while
     * it is set, so reselecting a swapped graphic does not trigger another customize and another
     * swap.
     */
    private boolean replacingGraphic;
    private IlvHierarchyChart chart;
    private IlvGanttSheet sheet;
    /**
     * Name of the user property read by getCSSClassesProperty and getCSSclasses; nothing shown
     * here assigns it after initialization.
     */
    private String cssClassesAttribute = "tags"; //$NON-NLS-1$
    private IlvUnaryPredicate nodePredicate;
    /**
     * The factory that was on the chart when installGraphicFactory first swapped in
     * graphicFactory; it is the fallback when CSS yields no graphic and is put back by
     * restoreUnwatchedCustomizations; it stays null until that first swap.
     */
    private IlvConstraintGraphicFactory originalGraphicFactory;
    /**
     * A single instance, so the identity checks in installGraphicFactory and
     * restoreUnwatchedCustomizations can tell whether this model's factory is currently installed.
     */
    private IlvConstraintGraphicFactory graphicFactory = new GraphicFactory();

    /**
     * Customization model for IlvGantt constraints.
     */
    public IlvConstraintCSSModel(IlvHierarchyChart chart,
                                 IlvBeanStateCache beanProperties) {
        super(beanProperties);
        // Handlers are not attached here; that waits until a beans interpreter with style sheets
        // is set.
        initChart(chart);
    }

    private void initChart(IlvHierarchyChart chart) {
        this.chart = chart;
        // The sheet is read once here and never reassigned, so every later lookup and swap uses
        // this sheet even if the chart's sheet changes.
        this.sheet = chart.getGanttSheet();
        this.root = new Object();
    }

    /**
     * Returns the Gantt model.
     * 
     * @return The Gantt Model.
     */
    public IlvGanttModel getGanttModel() {
        return chart.getGanttModel();
    }

    /**
     * Follows the chart for model replacements and the current model for constraint events;
     * attaching a model also installs the CSS graphic factory so graphics created for that model
     * go through CSS.
     */
    private class ConstraintEventHandler
        implements GanttModelListener, ConstraintListener
    {

        private IlvHierarchyChart chart;

        /**
         * Unregisters from the previous chart and its model before registering on the new one, so
         * calling it twice with the same chart leaves one registration; passing null only
         * detaches.
         */
        public void setChart(IlvHierarchyChart chart) {
            if (this.chart != null) {
                this.chart.removeGanttModelListener(this);
                IlvGanttModel model = this.chart.getGanttModel();
                if (model != null) {
                    detachModel(model);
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
            installGraphicFactory();
            model.addConstraintListener(this);
        }

        private void detachModel(IlvGanttModel model) {
            model.removeConstraintListener(this);
        }

        /**
         * Moves the constraint listener from the old model to the new one; either side may be null
         * when a model is first set or cleared.
         */
        public void ganttModelChanged(GanttModelChangedEvent e) {
            IlvGanttModel oldModel = e.getOldGanttModel();
            if (oldModel != null) {
                detachModel(oldModel);
            }
            IlvGanttModel newModel = e.getNewGanttModel();
            if (newModel != null) {
                attachModel(newModel);
            }
        }

        /**
         * Insertions and removals are skipped here; every other event kind leads to a
         * re-customization of the affected constraint.
         */
        public void constraintChanged(ConstraintEvent event) {
            if (event instanceof ConstraintInsertedEvent
                || event instanceof ConstraintRemovedEvent) {
                return;
            } else if (event instanceof ConstraintPropertyEvent) {
                ConstraintPropertyEvent pevent =
                    (ConstraintPropertyEvent) event;
                // Property events that do not report isChangedEvent() are dropped before any state
                // is cleared.
                if (!pevent.isChangedEvent()) {
                    return;
                }
            }
            IlvConstraint constraint = event.getConstraint();
            // Always clean state for all properties: better to recompute all
            // than to write quite complex code with recursively dependent
            // properties...
            getBeansInterpreter().clear(constraint);
            // Runs the inherited per-node customize only after the constraint's cached bean state
            // was cleared, so no stale values from earlier rules remain.
            IlvConstraintCSSModel.this.customize(constraint);
        }
    }

    /**
     * Re-customizes a constraint whose selection changed so its graphic is rebuilt with or without
     * the "selected" pseudo-class.
     */
    private class ConstraintSelectionHandler
        implements SelectionListener
    {

        private IlvHierarchyChart chart;

        public void setChart(IlvHierarchyChart chart) {
            if (this.chart != null) {
                this.chart.removeSelectionListener(this);
            }
            this.chart = chart;
            if (chart != null) {
                chart.addSelectionListener(this);
            }
        }

        public void selectionChanged(SelectionEvent e) {
            Object src = e.getSource();
            if (!(src instanceof IlvConstraint)) {
                return;
            }
            // Ignore selection changes caused by replacing a graphic
            if (replacingGraphic) {
                return;
            }
            IlvConstraint act = (IlvConstraint) src;
            IlvGanttModel model = getGanttModel();
            // Skips constraints that are not in the chart's current model, for example ones that
            // were already removed.
            if (model != null && model.contains(act)) {
                customize(act);
            }
        }
    }

    /**
     * Installed on the chart in place of the original factory: each graphic is built through CSS
     * with the constraint's current pseudo-classes, and when CSS yields nothing the original
     * factory is used.
     */
    private class GraphicFactory
        implements IlvConstraintGraphicFactory
    {

        /**
         * Creates a constraint graphic for a constraint between two activities.
         * 
         * @param fromActivity
         *            The activity graphic that is the source of the constraint
         *            graphic.
         * @param toActivity
         *            The activity graphic that is the destination of the
         *            constraint graphic.
         * @param constraint
         *            The constraint between the two activities.
         * @return A new graphic for the constraint.
         */
        public IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic fromActivity,
                                                            IlvActivityGraphic toActivity,
                                                            IlvConstraint constraint) {
            // The pseudo-classes come from the constraint's existing graphic in the sheet; a
            // constraint that has no graphic yet gets null, so it is never treated as selected at
            // this point.
            String[] pseudoClasses =
                getCSSPseudoClasses(constraint);
            IlvConstraintGraphic graphic =
                buildGraphic(fromActivity,
                             toActivity,
                             constraint,
                             pseudoClasses);
            if (graphic == null) {
                graphic =
                    originalGraphicFactory.createConstraintGraphic(fromActivity,
                                                                   toActivity,
                                                                   constraint);
            }
            return graphic;
        }

    } // GraphicFactory

    /**
     * Reacts only when "styleSheets" switches between null and non-null: going from null to set
     * attaches the handlers, and going from set to null detaches them; replacing one style sheet
     * with another leaves them attached.
     */
    private PropertyChangeListener styleSheetListener =
        new PropertyChangeListener() {

            public void propertyChange(PropertyChangeEvent evt) {
                if ("styleSheets".equals(evt.getPropertyName())) { //$NON-NLS-1$
                    Object oldValue = evt.getOldValue();
                    Object newValue = evt.getNewValue();
                    if (oldValue == null && newValue != null) {
                        attachHandlers();
                    } else if (newValue == null && oldValue != null) {
                        detachHandlers();
                    }
                }
            }

        };
    private ConstraintEventHandler eventHandler =
        new ConstraintEventHandler();
    private ConstraintSelectionHandler selectionHandler =
        new ConstraintSelectionHandler();

    // --------------------------------------------------------------
    // Base model
    // --------------------------------------------------------------

    /**
     * Returns <code>true</code> if there is actually something to customize.
     * This method is to optimize by avoiding reacting to events when there is
     * nothing to customize.
     * 
     * @return <code>true</code> if there is actually something to customize.
     */
    public boolean isStylingEnabled() {
        // True exactly when an interpreter is present and its style sheets are non-null;
        // setBeansInterpreter uses it to decide whether handlers should be attached.
        IlvBeansInterpretation bi = getBeansInterpreter();
        if (bi == null) {
            return false;
        } else {
            Object compiledStyleSheet = bi.getStyleSheets();
            if (compiledStyleSheet != null) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Get the name of the property that represents CSS classes for constraints.
     * By default, "tags".
     * 
     * @return the name of the property that represents CSS classes.
     */
    public String getCSSClassesProperty() {
        return cssClassesAttribute;
    }

    /**
     * Gets a predicate used to identify the Gantt model node managed by this CSS
     * Model.
     * 
     * @return The Gantt model node predicate.
     */
    public IlvUnaryPredicate getNodePredicate() {
        // Built lazily once; it accepts the root object and any IlvConstraint, and
        // IlvGanttCSSModel passes it to addSubModel when registering this model.
        if (nodePredicate == null) {
            nodePredicate = new IlvUnaryPredicate() {

                public boolean evaluate(Object obj) {
                    return obj == getRoot() || obj instanceof IlvConstraint;
                }

            };
        }
        return nodePredicate;
    }

    // --------------------------------------------------------------
    // Model implementation
    // --------------------------------------------------------------

    public Object getRoot() {
        return root;
    }

    /**
     * The ID is the "id" user property converted with toString; the root, non-holders and
     * constraints without that property all get null.
     */
    public String getID(Object node) {
        if (node == getRoot()) {
            return null;
        }
        // The ID is taken from the "id" user property
        Object id = null;
        if (node instanceof IlvUserPropertyHolder) {
            id = ((IlvUserPropertyHolder) node).getProperty("id"); //$NON-NLS-1$
        }
        if (id == null) {
            return null;
        }
        return id.toString();
    }

    /**
     * Every non-root node reports the type "constraint", so style rules select constraints by that
     * type name.
     */
    public String getType(Object node) {
        if (node == getRoot()) {
            return null;
        }
        return "constraint"; //$NON-NLS-1$
    }

    /**
     * The property value is returned as its toString form without further processing; for example
     * a "tags" value of "critical late" comes back unchanged.
     */
    public String getCSSclasses(Object node) {
        if (node == getRoot()) {
            return null;
        }
        String attName = getCSSClassesProperty();
        if (attName == null) {
            return null;
        }
        Object classes = null;
        if (node instanceof IlvUserPropertyHolder) {
            classes = ((IlvUserPropertyHolder) node).getProperty(attName);
        }
        if (classes == null) {
            return null;
        }
        return classes.toString();
    }

    /**
     * Null when the sheet has no graphic for the constraint, which means no pseudo-class applies.
     */
    private String[] getConstraintPseudoClasses(IlvConstraint constraint) {
        IlvConstraintGraphic graphic =
            sheet.getConstraintGraphic(constraint);
        if (graphic == null) {
            return null;
        }
        return getGraphicPseudoClasses(graphic);

    }

    /**
     * Yields either an array holding only "selected" or null; selection is the only state mapped
     * to a pseudo-class.
     */
    private String[] getGraphicPseudoClasses(IlvConstraintGraphic graphic) {
        if (chart.isGraphicSelected(graphic)) {
            return new String[] { SELECTED_PSEUDO_CLASS };
        }
        return null;
    }

    /**
     * Any non-root node is cast to IlvConstraint, so passing some other object throws
     * ClassCastException.
     */
    public String[] getCSSPseudoClasses(Object node) {
        if (node == getRoot()) {
            return null;
        }
        IlvConstraint constraint = (IlvConstraint) node;
        return getConstraintPseudoClasses(constraint);
    }

    /**
     * Attribute values are read directly from the constraint's user properties; a missing property
     * or a non-holder gives null.
     */
    public Object getValueAsObject(Object node, String attName) {
        if (node == getRoot()) {
            return null;
        }
        if (node instanceof IlvUserPropertyHolder) {
            return ((IlvUserPropertyHolder) node).getProperty(attName);
        } else {
            return null;
        }
    }

    /**
     * Only the root has children: an array snapshot of the model's constraints at call time, which
     * is empty for an empty model; constraint nodes and a missing model give null.
     */
    public Object[] getChildrenAsArray(Object node) {
        if (node != getRoot()) {
            return null;
        }
        IlvGanttModel ganttModel = getGanttModel();
        if (ganttModel == null) {
            return null;
        }
        ArrayList<Object> constraints = new ArrayList<Object>();
        for (Iterator<IlvConstraint> it = ganttModel.constraintIterator(); it.hasNext();) {
            constraints.add(it.next());
        }
        Object[] result = new Object[constraints.size()];
        constraints.toArray(result);
        return result;
    }

    public ULocale getULocale(Object node) {
        // Simple implementation: it does not handle inheritance
        return chart.getULocale();
    }

    public ComponentOrientation getComponentOrientation(Object node) {
        // Simple implementation: it does not handle inheritance
        return chart.getComponentOrientation();
    }

    public Object getBean(Object node) {
        // No bean is provided for constraint nodes
        return null;
    }

    /**
     * Both handlers are pointed at the same chart, so constraint and selection events start and
     * stop together.
     */
    private void attachHandlers() {
        eventHandler.setChart(chart);
        selectionHandler.setChart(chart);
    }

    private void detachHandlers() {
        eventHandler.setChart(null);
        selectionHandler.setChart(null);
    }

    /**
     * The isStylingEnabled check on the previous interpreter runs before super.setBeansInterpreter
     * replaces it, so handlers attached for the old style sheets are detached; they are reattached
     * only if the new interpreter already has style sheets.
     */
    public void setBeansInterpreter(IlvBeansInterpretation beansInterpreter) {
        IlvBeansInterpretation previous = getBeansInterpreter();
        if (previous != null) {
            if (isStylingEnabled()) {
                detachHandlers();
            }
            previous.removePropertyChangeListener(styleSheetListener);
        }
        super.setBeansInterpreter(beansInterpreter);
        if (beansInterpreter != null) {
            beansInterpreter.addPropertyChangeListener(styleSheetListener);
            if (isStylingEnabled()) {
                attachHandlers();
            }
        }
    }

    // --------------------------------------------------------------
    // Model customization
    // --------------------------------------------------------------

    protected void beforeCustomizing() {
        // The factory is installed before any graphic is rebuilt so originalGraphicFactory holds
        // the fallback that customizeGraphic needs; without it the fallback would be null.
        super.beforeCustomizing();
        installGraphicFactory();
    }

    /**
     * The swap happens only when this model's factory is not already installed, so repeated calls
     * never record graphicFactory as the original and the fallback can never call back into
     * itself.
     */
    private void installGraphicFactory() {
        IlvConstraintGraphicFactory factory =
            chart.getConstraintGraphicFactory();
        if (factory != graphicFactory) {
            originalGraphicFactory = factory;
            chart.setConstraintGraphicFactory(graphicFactory);
        }
    }

    protected void afterCustomizing() {
        super.afterCustomizing();
    }

    /**
     * Customizing a constraint node means rebuilding its graphic; the given pseudo-classes and
     * flags are not used, because customizeGraphic takes the pseudo-classes from the graphic's
     * selection state; a constraint with no graphic yields null.
     */
    protected Object customizeImpl(Object node,
                                   String[] pseudoClasses,
                                   boolean createNewHierarchy,
                                   boolean keepStateClean) {
        IlvConstraint constraint = (IlvConstraint) node;
        IlvConstraintGraphic graphic =
            sheet.getConstraintGraphic(constraint);
        if (graphic == null) {
            return null;
        }
        return customizeGraphic(graphic);
    }

    /**
     * Walks the sheet's existing constraint graphics rather than the model's constraints, so only
     * constraints that are currently displayed are rebuilt.
     */
    public void customize() {
        beforeCustomizing();
        for (Iterator<IlvConstraintGraphic> it = sheet.constraintGraphicsIterator(); it.hasNext();) {
            IlvConstraintGraphic cgraphic = it.next();
            customizeGraphic(cgraphic);
        }
        afterCustomizing();
    }

    /**
     * The model's own root triggers a full customize over all graphics; any other node goes
     * through the inherited tree customization.
     */
    public void customizeTree(Object root) {
        if (root == getRoot()) {
            customize();
        } else {
            super.customizeTree(root);
        }
    }

    /**
     * Acts only while this model's factory is installed: it puts the original factory back and
     * rebuilds every displayed constraint graphic with it, which removes the CSS-built graphics.
     */
    protected void restoreUnwatchedCustomizations() {
        super.restoreUnwatchedCustomizations();
        if (chart.getConstraintGraphicFactory() != graphicFactory) {
            return;
        }
        // We restore the original factory
        chart.setConstraintGraphicFactory(originalGraphicFactory);
        for (Iterator<IlvConstraintGraphic> it = sheet.constraintGraphicsIterator(); it.hasNext();) {
            IlvConstraintGraphic cgraphic = it.next();
            IlvConstraint cons = cgraphic.getConstraint();
            IlvActivityGraphic fromGraphic =
                (IlvActivityGraphic) cgraphic.getFrom();
            IlvActivityGraphic toGraphic =
                (IlvActivityGraphic) cgraphic.getTo();
            replaceGraphic(cgraphic,
                           originalGraphicFactory.createConstraintGraphic(fromGraphic,
                                                                          toGraphic,
                                                                          cons));
        }
    }

    /**
     * Swapping a graphic with itself does nothing; the flag is reset in finally, so a failing
     * replacement does not leave selection events ignored.
     */
    private void replaceGraphic(IlvConstraintGraphic destGraphic,
                                IlvConstraintGraphic srcGraphic) {
        if (destGraphic == srcGraphic) {
            return;
        }
        replacingGraphic = true;
        try {
            // Replace graphic with reselect if it was selected
            sheet.replaceConstraintGraphic(destGraphic, srcGraphic, true);
        } finally {
            replacingGraphic = false;
        }
    }

    /**
     * The from, to and constraint parameters are set on the interpreter, so CSS rules can build a
     * graphic for this pair; the inherited customizeImpl then runs with a new hierarchy and
     * without keeping state clean, and the parameters are cleared in finally even on failure. The
     * interpreter must be an IlvGanttBeansInterpretation for the cast to succeed.
     */
    private IlvConstraintGraphic buildGraphic(IlvActivityGraphic fromGraphic,
                                              IlvActivityGraphic toGraphic,
                                              IlvConstraint constraint,
                                              String[] pseudoClasses) {
        IlvGanttBeansInterpretation bi =
            (IlvGanttBeansInterpretation) getBeansInterpreter();
        Object newGraphic = null;
        try {
            bi.setParametersForNewConstraintGraphic(fromGraphic,
                                                    toGraphic,
                                                    constraint);
            newGraphic =
                super.customizeImpl(constraint,
                                    pseudoClasses,
                                    true,
                                    false);
        } finally {
            bi.setParametersForNewConstraintGraphic(null, null, null);
        }
        // The result should be a GraphicFactory or
        // an IlvConstraintGraphic or null
        IlvConstraintGraphic result = null;
        // A graphic from CSS is used as is, a factory from CSS is asked to create one, and any
        // other result, including null, leads to null.
        if (newGraphic instanceof IlvConstraintGraphic) {
            result = (IlvConstraintGraphic) newGraphic;
        } else if (newGraphic instanceof IlvConstraintGraphicFactory) {
            result =
                ((IlvConstraintGraphicFactory)newGraphic).createConstraintGraphic(fromGraphic,
                                                                                  toGraphic,
                                                                                  constraint);
        }
        // The graphic is bound to this constraint and these endpoints, whatever it was built for
        // by CSS.
        if (result != null) {
            result.setConstraint(constraint);
            result.setFrom(fromGraphic);
            result.setTo(toGraphic);
        }
        return result;
    }

    /**
     * Rebuilds the graphic with pseudo-classes read from its current selection, falls back to the
     * original factory when CSS yields nothing, swaps it into the sheet and returns the graphic
     * now in use.
     */
    private IlvConstraintGraphic customizeGraphic(IlvConstraintGraphic graphic) {
        IlvConstraint constraint = graphic.getConstraint();
        IlvConstraintGraphic newGraphic =
            buildGraphic(((IlvActivityGraphic) graphic.getFrom()),
                         ((IlvActivityGraphic) graphic.getTo()),
                         constraint,
                         getGraphicPseudoClasses(graphic));
        if (newGraphic == null) {
            newGraphic =
                originalGraphicFactory.createConstraintGraphic((IlvActivityGraphic) graphic.getFrom(),
                                                               (IlvActivityGraphic) graphic.getTo(),
                                                               constraint);
        }
        replaceGraphic(graphic, newGraphic);
        return newGraphic;
    }
}
