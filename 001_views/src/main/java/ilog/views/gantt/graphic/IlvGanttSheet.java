package ilog.views.gantt.graphic;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollSupport;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.IlvVerticalExpandable;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.grid.IlvVerticalGanttGrid;
import ilog.views.gantt.graphic.interactor.IlvGanttCycleSelectAccelerator;
import ilog.views.gantt.graphic.interactor.IlvGanttSelectInteractor;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;
import ilog.views.util.IlvComponentOrientationAware;
import ilog.views.util.IlvULocaleAware;
import ilog.views.util.text.IlvBaseTextDirectionInterface;

import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * The Gantt sheet: the drawing area of the Gantt and schedule charts. It
 * shows one row for each visible row of its {@link IlvGanttConfiguration}
 * (activities, or resources with their reservations), the constraints as
 * links between the activity graphics, a horizontal and a vertical grid in the
 * background and time indicators on top.
 * <p>
 * Times map to x through the time converter and the visible interval: the x
 * scale and x translation of the view transformer follow the visible time and
 * duration. The y translation is the opposite of the vertical scroll
 * position.
 */
public class IlvGanttSheet extends IlvManagerView implements IlvTimeScrollable, IlvVerticalExpandable {

    /**
     * The manager of a Gantt sheet. Its graphics answer the locale,
     * orientation and base text direction of the sheet.
     */
    public static class Grapher extends IlvGrapher
        implements IlvULocaleAware, IlvComponentOrientationAware, IlvBaseTextDirectionInterface {

        private IlvGanttSheet ganttSheet;

        Grapher() {
        }

        /**
         * Returns the sheet that shows this manager.
         * @return the sheet
         */
        public IlvGanttSheet getGanttSheet() {
            return ganttSheet;
        }

        @Override
        public ULocale getULocale() {
            return ganttSheet.getULocale();
        }

        @Override
        public void setULocale(ULocale locale) {
            ganttSheet.setULocale(locale);
        }

        @Override
        public ComponentOrientation getComponentOrientation() {
            return ganttSheet.getComponentOrientation();
        }

        @Override
        public void setComponentOrientation(ComponentOrientation orientation) {
            ganttSheet.setComponentOrientation(orientation);
        }

        @Override
        public int getBaseTextDirection() {
            return ganttSheet.parentBaseTextDirection;
        }

        @Override
        public void setBaseTextDirection(int direction) {
            ganttSheet.setParentBaseTextDirection(direction);
        }

        @Override
        public int getResolvedBaseTextDirection() {
            int direction = ganttSheet.parentBaseTextDirection;
            if (direction == 513 || direction == 514) {
                return getComponentOrientation().isLeftToRight() ? 516 : 520;
            }
            return direction;
        }
    }

    /**
     * Maps times to x positions and updates the transformer of the sheet on
     * every change of the visible interval.
     */
    private class SheetTimeScrollSupport extends IlvTimeScrollSupport {

        SheetTimeScrollSupport() {
            super(IlvGanttSheet.this);
        }

        @Override
        protected void startTimeChanged(Date oldStartTime, Date newStartTime) {
            updateTransformer();
        }

        @Override
        protected void durationChanged(IlvDuration oldDuration, IlvDuration newDuration) {
            updateTransformer();
        }

        @Override
        protected void timeIntervalChanged(Date oldStartTime, IlvDuration oldDuration,
                                           Date newStartTime, IlvDuration newDuration) {
            updateTransformer();
        }

        @Override
        protected void timeConverterChanged(IlvTimeConverter oldConverter, IlvTimeConverter newConverter) {
            updateTransformer();
        }
    }

    private final Grapher grapher;

    private final IlvConstraintGraphicLayer constraintLayer = new IlvConstraintGraphicLayer();

    private final IlvActivityGraphicLayer activityLayer = new IlvActivityGraphicLayer();

    private final List<IlvTimeIndicator> timeIndicators = new ArrayList<>();

    private final SheetTimeScrollSupport timeScrollSupport;

    private IlvGanttConfiguration configuration;

    private IlvActivityGraphicLayerExpandableAdapter activityAdapter;

    private IlvConstraintGraphicLayerExpandableAdapter constraintAdapter;

    private IlvActivityRendererFactory activityRendererFactory;

    private boolean defaultActivityRendererFactory = true;

    private IlvConstraintGraphicFactory constraintGraphicFactory = new IlvDefaultConstraintGraphicFactory();

    private IlvActivityFactory activityFactory = new IlvGeneralActivity.Factory();

    private IlvReservationFactory reservationFactory = new IlvGeneralReservation.Factory();

    private IlvGanttGridRenderer horizontalGrid = new IlvHorizontalGanttGrid();

    private IlvGanttGridRenderer verticalGrid = new IlvVerticalGanttGrid();

    private boolean parentActivityMovable = false;

    private boolean parentActivityEditable = false;

    private boolean milestoneConversionAllowed = true;

    private boolean refreshParentActivityRenderer = true;

    private int parentBaseTextDirection = 513;

    /**
     * Creates an empty Gantt sheet. It shows rows once a configuration
     * holding a model adds it as vertical expandable.
     */
    public IlvGanttSheet() {
        super(new Grapher());
        grapher = (Grapher) getManager();
        grapher.ganttSheet = this;
        grapher.addLayer(constraintLayer, 0);
        grapher.addLayer(activityLayer, 1);
        timeScrollSupport = new SheetTimeScrollSupport();
        timeScrollSupport.setLeftToRight(getComponentOrientation().isLeftToRight());
        updateTransformer();
        setInteractor(new IlvGanttSelectInteractor());
        listenerList.add(ActivityGraphicInteractorListener.class, new IlvTimeIndicatorReshapeFeedback());
        // Tab and Shift-Tab cycle the selection; Control-Tab moves the focus, as in a table
        grapher.addAccelerator(new IlvGanttCycleSelectAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), true));
        grapher.addAccelerator(new IlvGanttCycleSelectAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), false));
        setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK)));
        setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.singleton(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK)));
    }

    // ---------------------------------------------------------------------
    // Layers, adapters and lookups

    /**
     * Returns the layer of the activity graphics.
     * @return the activity graphic layer
     */
    public IlvActivityGraphicLayer getActivityGraphicLayer() {
        return activityLayer;
    }

    /**
     * Returns the layer of the constraint graphics.
     * @return the constraint graphic layer
     */
    public IlvConstraintGraphicLayer getConstraintGraphicLayer() {
        return constraintLayer;
    }

    IlvConstraintGraphicLayerExpandableAdapter getConstraintGraphicLayerAdapter() {
        return constraintAdapter;
    }

    IlvConstraintGraphicLayer getConstraintGraphicLayerPolicy() {
        return constraintLayer;
    }

    /**
     * Returns the configuration the sheet shows.
     * @return the configuration, or null
     */
    public IlvGanttConfiguration getGanttConfiguration() {
        return configuration;
    }

    /**
     * Returns the first graphic of an activity.
     * @param activity the activity
     * @return the graphic, or null
     */
    public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
        return activityLayer.getActivityGraphic(activity);
    }

    /**
     * Returns the graphic of a reservation, in the row of its resource.
     * @param reservation the reservation
     * @return the graphic, or null
     */
    public IlvReservationGraphic getReservationGraphic(IlvReservation reservation) {
        IlvGanttRow row = activityLayer.getGanttRowByIdentifier(reservation.getResource());
        return row == null ? null : row.getReservationGraphic(reservation);
    }

    /**
     * Returns an iterator over all activity graphics.
     * @return the iterator
     */
    public Iterator<IlvActivityGraphic> activityGraphicsIterator() {
        return activityLayer.getAllActivityGraphics().iterator();
    }

    /**
     * Returns an iterator over the graphics of an activity.
     * @param activity the activity
     * @return the iterator
     */
    public Iterator<IlvActivityGraphic> activityGraphicsIterator(IlvActivity activity) {
        return activityLayer.getActivityGraphics(activity).iterator();
    }

    /**
     * Returns the graphic of a constraint.
     * @param constraint the constraint
     * @return the graphic, or null
     */
    public IlvConstraintGraphic getConstraintGraphic(IlvConstraint constraint) {
        return constraintLayer.getConstraintGraphic(constraint);
    }

    /**
     * Returns an iterator over all constraint graphics.
     * @return the iterator
     */
    public Iterator<IlvConstraintGraphic> constraintGraphicsIterator() {
        return constraintLayer.constraintGraphicsIterator();
    }

    /**
     * Replaces a constraint graphic by another one.
     * @param oldGraphic the graphic to replace
     * @param newGraphic the new graphic
     * @param reselect whether to select the new graphic if the old one was
     * selected
     */
    public void replaceConstraintGraphic(IlvConstraintGraphic oldGraphic, IlvConstraintGraphic newGraphic,
                                         boolean reselect) {
        boolean selected = reselect && oldGraphic.getGraphicBag() == grapher && grapher.isSelected(oldGraphic);
        constraintLayer.replaceConstraintGraphic(oldGraphic, newGraphic);
        if (selected) {
            grapher.setSelected(newGraphic, true, true);
        }
    }

    // ---------------------------------------------------------------------
    // Rows

    /**
     * Returns the number of visible rows.
     * @return the number of visible rows
     */
    public int getVisibleGanttRowCount() {
        return activityLayer.getVisibleGanttRowCount();
    }

    /**
     * Returns a visible row.
     * @param index the visible row index
     * @return the row
     */
    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return activityLayer.getVisibleGanttRowAt(index);
    }

    /**
     * Returns the visible index of a row.
     * @param row the row
     * @return the index, or -1
     */
    public int getVisibleGanttRowIndex(IlvGanttRow row) {
        return activityLayer.getVisibleGanttRowIndex(row);
    }

    /**
     * Returns the visible row at a y position of the view.
     * @param y the y in view coordinates
     * @return the row, or null
     */
    public IlvGanttRow ganttRowFromPosition(int y) {
        IlvPoint p = new IlvPoint(0, y);
        IlvTransformer t = getTransformer();
        if (t != null) {
            t.inverse(p);
        }
        return activityLayer.getVisibleGanttRowAtY(p.y);
    }

    /**
     * Returns the default row height of the configuration.
     * @return the row height
     */
    public int getRowHeight() {
        return configuration == null ? 20 : configuration.getRowHeight();
    }

    /**
     * Returns the layout of the rows.
     * @return the layout
     */
    public IlvActivityLayout getActivityLayout() {
        return activityLayer.getActivityLayout();
    }

    /**
     * Sets the layout of the rows: how overlapping activities of a row are
     * arranged.
     * @param layout the layout
     */
    public void setActivityLayout(IlvActivityLayout layout) {
        activityLayer.setActivityLayout(layout);
    }

    // ---------------------------------------------------------------------
    // Factories and flags

    /**
     * Returns the factory of the activity renderers.
     * @return the factory
     */
    public IlvActivityRendererFactory getActivityRendererFactory() {
        return activityRendererFactory;
    }

    /**
     * Sets the factory of the activity renderers and renders every activity
     * again.
     * @param factory the factory
     */
    public void setActivityRendererFactory(IlvActivityRendererFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Renderer factory cannot be null");
        }
        activityRendererFactory = factory;
        defaultActivityRendererFactory = false;
        for (IlvActivityGraphic graphic : activityLayer.getAllActivityGraphics()) {
            graphic.setActivityRenderer(factory.createActivityRenderer(graphic.getActivity()));
        }
    }

    /**
     * Returns the factory of the constraint graphics.
     * @return the factory
     */
    public IlvConstraintGraphicFactory getConstraintGraphicFactory() {
        return constraintGraphicFactory;
    }

    /**
     * Sets the factory of the constraint graphics used for new constraints.
     * @param factory the factory
     */
    public void setConstraintGraphicFactory(IlvConstraintGraphicFactory factory) {
        if (factory == null) {
            throw new IllegalArgumentException("Constraint graphic factory cannot be null");
        }
        constraintGraphicFactory = factory;
    }

    /**
     * Returns the factory of the activities created in the sheet.
     * @return the factory
     */
    public IlvActivityFactory getActivityFactory() {
        return activityFactory;
    }

    /**
     * Sets the factory of the activities created in the sheet.
     * @param factory the factory
     */
    public void setActivityFactory(IlvActivityFactory factory) {
        activityFactory = factory;
    }

    /**
     * Returns the factory of the reservations created in the sheet.
     * @return the factory
     */
    public IlvReservationFactory getReservationFactory() {
        return reservationFactory;
    }

    /**
     * Sets the factory of the reservations created in the sheet.
     * @param factory the factory
     */
    public void setReservationFactory(IlvReservationFactory factory) {
        reservationFactory = factory;
    }

    /**
     * Returns whether the graphics of parent activities can be moved.
     * @return false by default
     */
    public boolean isParentActivityMovable() {
        return parentActivityMovable;
    }

    /**
     * Sets whether the graphics of parent activities can be moved.
     * @param movable true to allow moving
     */
    public void setParentActivityMovable(boolean movable) {
        parentActivityMovable = movable;
    }

    /**
     * Returns whether the graphics of parent activities can be resized.
     * @return false by default
     */
    public boolean isParentActivityEditable() {
        return parentActivityEditable;
    }

    /**
     * Returns whether a milestone may be resized into an activity.
     * @return true by default
     */
    public boolean isMilestoneConversionAllowed() {
        return milestoneConversionAllowed;
    }

    /**
     * Returns whether a parent activity gets a new renderer when it gains
     * its first child or loses its last one.
     * @return true by default
     */
    public boolean isRefreshParentActivityRenderer() {
        return refreshParentActivityRenderer;
    }

    /**
     * Returns the grid drawn along the rows.
     * @return the horizontal grid, or null
     */
    public IlvGanttGridRenderer getHorizontalGrid() {
        return horizontalGrid;
    }

    /**
     * Sets the grid drawn along the rows.
     * @param grid the grid, or null for none
     */
    public void setHorizontalGrid(IlvGanttGridRenderer grid) {
        horizontalGrid = grid;
        repaint();
    }

    /**
     * Returns the grid drawn along the time lines.
     * @return the vertical grid, or null
     */
    public IlvGanttGridRenderer getVerticalGrid() {
        return verticalGrid;
    }

    /**
     * Sets the grid drawn along the time lines.
     * @param grid the grid, or null for none
     */
    public void setVerticalGrid(IlvGanttGridRenderer grid) {
        verticalGrid = grid;
        repaint();
    }

    /**
     * Sets the base text direction the activity labels inherit.
     * @param direction the direction (513 inherit, 514 from orientation, 516
     * left to right, 520 right to left, 527 contextual)
     */
    public void setParentBaseTextDirection(int direction) {
        if (direction != parentBaseTextDirection) {
            parentBaseTextDirection = direction;
            repaint();
        }
    }

    // ---------------------------------------------------------------------
    // Time indicators

    /**
     * Adds a time indicator, in a layer of its own above the activities.
     * @param indicator the indicator
     */
    public void addTimeIndicator(IlvTimeIndicator indicator) {
        if (timeIndicators.contains(indicator)) {
            return;
        }
        int index = 2 + timeIndicators.size();
        grapher.addLayer(new IlvTimeIndicatorLayer(), index);
        timeIndicators.add(indicator);
        grapher.addObject(indicator, index, true);
        indicator.updateLayerAlpha();
    }

    /**
     * Removes a time indicator.
     * @param indicator the indicator
     */
    public void removeTimeIndicator(IlvTimeIndicator indicator) {
        if (timeIndicators.remove(indicator)) {
            IlvManagerLayer layer = grapher.getManagerLayer(indicator);
            grapher.removeObject(indicator, true);
            if (layer instanceof IlvTimeIndicatorLayer) {
                grapher.removeLayer(layer.getIndex(), true);
            }
        }
    }

    /**
     * Returns the time indicators of the sheet.
     * @return an unmodifiable collection
     */
    public Collection<IlvTimeIndicator> getTimeIndicators() {
        return Collections.unmodifiableList(timeIndicators);
    }

    // ---------------------------------------------------------------------
    // Painting and visibility

    /**
     * Paints the grids under the graphics: the horizontal grid first (its
     * row fill), then the vertical grid.
     */
    @Override
    protected void paintBackground(Graphics g) {
        super.paintBackground(g);
        IlvGanttGridAdapter context = new IlvGanttGridAdapter(this);
        if (horizontalGrid != null) {
            horizontalGrid.draw(g, context);
        }
        if (verticalGrid != null) {
            verticalGrid.draw(g, context);
        }
    }

    /**
     * Scrolls the sheet so that a graphic shows.
     * @param graphic the graphic
     * @param axes 1 to scroll in time, 2 to scroll vertically, 3 for both
     */
    public void ensureVisible(IlvGraphic graphic, int axes) {
        if ((axes & 1) != 0) {
            IlvRect bbox = graphic.boundingBox(getTransformer());
            int width = getWidth();
            if (bbox.x < 0 || bbox.x + bbox.width > width) {
                float x = bbox.x < 0 || bbox.width > width ? bbox.x : bbox.x + bbox.width - width;
                setVisibleTime(timeScrollSupport.getTime((long) Math.floor(x)));
            }
        }
        if ((axes & 2) != 0 && configuration != null && graphic instanceof IlvActivityGraphic) {
            IlvGanttRow row = ((IlvActivityGraphic) graphic).getGanttRow();
            if (row != null) {
                configuration.makeRowDisplayed((IlvHierarchyNode) row.getIdentifier());
            }
        }
    }

    /**
     * Fits an area in time only: the visible interval changes so that the
     * area (by default, the bounds of all graphics) spans the width of the
     * sheet less the left and right insets. The rows keep their height and
     * vertical position.
     */
    @Override
    public void fitTransformerToArea(Insets insets, FitAreaCalculator calculator, int iterations,
                                     boolean redraw) {
        Insets in = insets == null ? new Insets(0, 0, 0, 0) : insets;
        int target = getWidth() - in.left - in.right;
        if (target <= 0) {
            return;
        }
        int n = calculator != null ? 1 : Math.max(1, iterations);
        for (int i = 0; i < n; i++) {
            IlvTransformer t = getTransformer();
            IlvRect area;
            if (calculator != null) {
                area = calculator.getAreaToFit(this);
                if (area == null) {
                    return;
                }
                area = new IlvRect(area);
                t.apply(area);
            } else {
                area = grapher.computeBBox(t);
            }
            if (area.width <= 0) {
                return;
            }
            IlvTimeConverter converter = getTimeConverter();
            long t1 = converter.getTime((area.x - t.getx0()) / t.getx11()).getTime();
            long t2 = converter.getTime((area.x + area.width - t.getx0()) / t.getx11()).getTime();
            double perPixel = Math.abs(t2 - t1) / (double) target;
            long start = Math.min(t1, t2) - (long) (in.left * perPixel);
            setVisibleInterval(new Date(start), new IlvDuration((long) (getWidth() * perPixel)));
        }
    }

    /**
     * A horizontal translation scrolls the visible time by as many pixels,
     * so that the time scrollables hear of it; the vertical part moves the
     * view as in any manager view.
     */
    @Override
    public void translate(float dx, float dy, boolean redraw) {
        if (Math.round(dx) != 0) {
            setVisibleTime(timeScrollSupport.computeVisibleTimeScroll(-Math.round(dx), 0));
        }
        super.translate(0, dy, redraw);
    }

    @Override
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);
        if (timeScrollSupport == null) {
            return;
        }
        timeScrollSupport.setViewStart(0);
        timeScrollSupport.setViewWidth(width, true);
        updateTransformer();
    }

    @Override
    public void setComponentOrientation(ComponentOrientation o) {
        super.setComponentOrientation(o);
        if (timeScrollSupport != null) {
            timeScrollSupport.setLeftToRight(o.isLeftToRight());
            updateTransformer();
        }
    }

    private void updateTransformer() {
        if (timeScrollSupport == null) {
            return;
        }
        IlvTransformer old = getTransformer();
        double y0 = old == null ? 0 : old.gety0();
        IlvTransformer t = new IlvTransformer(timeScrollSupport.getZoomFactor(), 0, 0, 1,
                                              timeScrollSupport.getOffset(), y0);
        if (!t.equals(old)) {
            setTransformer(t);
        }
    }

    // ---------------------------------------------------------------------
    // IlvVerticalExpandable

    @Override
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration configuration) {
        if (activityAdapter != null) {
            activityAdapter.setExpandableGanttConfigurationImpl(null);
        }
        if (constraintAdapter != null) {
            constraintAdapter.setExpandableGanttConfigurationImpl(null);
        }
        activityAdapter = null;
        constraintAdapter = null;
        this.configuration = configuration;
        if (configuration == null) {
            return;
        }
        boolean resourceRows = configuration.getRowType() == IlvGanttConfiguration.RESOURCE_ROWS;
        activityLayer.isVerticalMovementAllowed = resourceRows;
        if (defaultActivityRendererFactory) {
            activityRendererFactory = new IlvDefaultActivityRendererFactory(configuration);
        }
        if (resourceRows) {
            activityAdapter = new IlvActivityGraphicLayerScheduleAdapter(this, activityLayer);
        } else {
            // the constraint adapter must know the configuration before the activity
            // graphics arrive: it links them as they are inserted
            constraintAdapter = new IlvConstraintGraphicLayerExpandableAdapter(this);
            constraintAdapter.setExpandableGanttConfigurationImpl(configuration);
            activityAdapter = new IlvActivityGraphicLayerExpandableAdapter(this, activityLayer);
        }
        activityAdapter.setExpandableGanttConfigurationImpl(configuration);
    }

    @Override
    public void ganttModelChanged(GanttModelChangedEvent event) {
        if (constraintAdapter != null) {
            constraintAdapter.ganttModelChanged(event);
        }
        if (activityAdapter != null) {
            activityAdapter.ganttModelChanged(event);
        }
    }

    @Override
    public void validateRowHeights() {
        if (activityAdapter != null) {
            activityAdapter.validateRowHeights();
        }
    }

    @Override
    public void rowsInserted(RowsInsertedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowsInserted(event);
        }
    }

    @Override
    public void rowsRemoved(RowsRemovedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowsRemoved(event);
        }
    }

    @Override
    public void rowMoved(RowMovedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowMoved(event);
        }
    }

    @Override
    public void rowExpanded(RowExpandedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowExpanded(event);
        }
    }

    @Override
    public void rowCollapsed(RowCollapsedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowCollapsed(event);
        }
    }

    @Override
    public void rowHeightChanged(RowHeightChangedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rowHeightChanged(event);
        }
    }

    @Override
    public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent event) {
        if (activityAdapter != null) {
            activityAdapter.rootRowVisibilityChanged(event);
        }
    }

    // ---------------------------------------------------------------------
    // IlvTimeScrollable

    /**
     * Returns the time converter that maps times to x units.
     * @return the time converter
     */
    public IlvTimeConverter getTimeConverter() {
        return timeScrollSupport.getTimeConverter();
    }

    /**
     * Returns whether a width change keeps the zoom factor (and shows more or
     * less time) rather than the visible duration.
     * @return true by default
     */
    public boolean isConstantZoomFactorOnWidthChange() {
        return timeScrollSupport.isConstantZoomFactorOnWidthChange();
    }

    @Override
    public Date getMinVisibleTime() {
        return timeScrollSupport.getMinVisibleTime();
    }

    @Override
    public void setMinVisibleTime(Date time) {
        timeScrollSupport.setMinVisibleTime(time);
    }

    @Override
    public Date getMaxVisibleTime() {
        return timeScrollSupport.getMaxVisibleTime();
    }

    @Override
    public void setMaxVisibleTime(Date time) {
        timeScrollSupport.setMaxVisibleTime(time);
    }

    @Override
    public IlvDuration getMinVisibleDuration() {
        return timeScrollSupport.getMinVisibleDuration();
    }

    @Override
    public void setMinVisibleDuration(IlvDuration duration) {
        timeScrollSupport.setMinVisibleDuration(duration);
    }

    @Override
    public Date getVisibleTime() {
        return timeScrollSupport.getVisibleTime();
    }

    @Override
    public void setVisibleTime(Date time) {
        timeScrollSupport.setVisibleTime(time);
    }

    @Override
    public IlvDuration getVisibleDuration() {
        return timeScrollSupport.getVisibleDuration();
    }

    @Override
    public void setVisibleDuration(IlvDuration duration) {
        timeScrollSupport.setVisibleDuration(duration);
    }

    @Override
    public IlvTimeInterval getVisibleInterval() {
        return timeScrollSupport.getVisibleInterval();
    }

    @Override
    public void setVisibleInterval(Date time, IlvDuration duration) {
        timeScrollSupport.setVisibleInterval(time, duration);
    }

    @Override
    public void addTimeScrollListener(TimeScrollListener listener) {
        timeScrollSupport.addTimeScrollListener(listener);
    }

    @Override
    public void removeTimeScrollListener(TimeScrollListener listener) {
        timeScrollSupport.removeTimeScrollListener(listener);
    }
}
