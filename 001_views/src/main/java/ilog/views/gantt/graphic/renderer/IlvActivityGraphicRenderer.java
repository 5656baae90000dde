/*
 * Wraps one graphic object, a shadow or relief label in IlvBasicActivityBar, so that it can stand
 * in for any number of Gantt activities. Each call to draw, contains or getToolTipText brackets
 * its work with startProcessing/endProcessing. Inside that bracket, prepareGraphic shows or hides
 * the graphic from activity properties and moves it to bounds computed from the activity's
 * (possibly property-overridden) start and end times and the row's time converter. The inner Bag
 * is the graphic's graphic bag. It answers locale, orientation and text-direction queries from
 * whichever activity graphic is currently being processed, so the one graphic follows each
 * activity it renders.
 */
package ilog.views.gantt.graphic.renderer;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvGraphicUtil;
import ilog.views.IlvGraphicVector;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvRegion;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.internal.IlvIteratorGraphicEnumeration;
import ilog.views.internal.impl.IlvEmptyGraphicEnumeration;
import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.util.IlvComponentOrientationAware;
import ilog.views.util.IlvULocaleAware;
import ilog.views.util.text.IlvBaseTextDirectionInterface;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Date;

import javax.swing.JPopupMenu;

/**
 * Base class to decouple activity graphic location and rendering from the
 * graphic object.
 * <p>
 * Instances of this class rarely need to be created directly. See
 * {@link IlvBasicActivityBar} for an implementation of a generally-useful
 * activity bar.
 */
public class IlvActivityGraphicRenderer implements IlvActivityRenderer {

    // Implementation of the graphic bag interface required by my graphic.

    static class Bag implements IlvGraphicBag, IlvULocaleAware,
            IlvComponentOrientationAware, IlvBaseTextDirectionInterface {

        /**
         * The owning renderer; the bag reads its graphic, processingGraphic and baseTextDirection
         * fields directly instead of keeping copies.
         */
        private final IlvActivityGraphicRenderer renderer;

        Bag(IlvActivityGraphicRenderer renderer) {
            this.renderer = renderer;
        }

        /**
         * Rejects null, then a graphic already in some bag, then any graphic while the renderer
         * holds one; only after all three checks does it hand the graphic to the renderer.
         */
        @Override
        public void addObject(IlvGraphic gr, boolean draw) {
            if (gr == null) {
                throw new IllegalArgumentException("null IlvGraphic");
            }
            if (gr.getGraphicBag() != null) {
                throw new IllegalArgumentException(gr
                        + " already contained in a bag");
            }
            if (renderer.graphic != null) {
                throw new IllegalStateException(
                        "ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer cannot hold more than one graphic object");
            }
            renderer.setGraphic(gr);
        }

        @Override
        public void removeObject(IlvGraphic graphic, boolean update) {
            if (graphic == null) {
                throw new IllegalArgumentException("null IlvGraphic");
            }
            // Membership needs both links: the graphic must point back to this bag and must also
            // be the renderer's current graphic.
            if (graphic.getGraphicBag() != this || renderer.graphic != graphic) {
                throw new IllegalArgumentException(graphic
                        + " not contained in this bag");
            }
            renderer.setGraphic(null);
        }

        /**
         * The bag holds at most one object, so the enumeration is either a singleton over the
         * current graphic or the shared empty enumeration.
         */
        @Override
        public IlvGraphicEnumeration getObjects() {
            if (renderer.graphic != null) {
                return new IlvIteratorGraphicEnumeration(Collections
                        .singletonList(renderer.graphic).iterator());
            } else {
                return IlvEmptyGraphicEnumeration.instance;
            }
        }

        /**
         * Only validates membership and draws nothing; repainting happens when the renderer's draw
         * method runs.
         */
        @Override
        public void reDrawObj(IlvGraphic graphic) {
            if (graphic == null) {
                throw new IllegalArgumentException("null IlvGraphic");
            }
            if (graphic.getGraphicBag() != this || renderer.graphic != graphic) {
                throw new IllegalArgumentException(graphic
                        + " not contained in this bag");
            }
        }

        @Override
        public void reDrawRegion(IlvRegion region) {
            // nothing
        }

        /**
         * Both reshapeObject and moveObject go through applyToObject, which changes the graphic at
         * once and ignores the update flag.
         */
        @Override
        public void reshapeObject(
            IlvGraphic graphic,
            final IlvRect newBounds,
            boolean update) {
            applyToObject(graphic, new IlvApplyObject() {
                @Override
                public void apply(
                    IlvGraphic gr,
                    Object arg) {
                    gr.moveResize(newBounds);
                }
            }, null, update);
        }

        @Override
        public void moveObject(
            IlvGraphic graphic,
            final float tx,
            final float ty,
            boolean update) {
            applyToObject(graphic, new IlvApplyObject() {
                @Override
                public void apply(
                    IlvGraphic gr,
                    Object arg) {
                    gr.move(tx, ty);
                }
            }, null, update);
        }

        /**
         * Calls the apply object directly, with no membership check and no repaint.
         */
        @Override
        public void applyToObject(
            IlvGraphic graphic,
            IlvApplyObject applyObject,
            Object arg,
            boolean update) {
            applyObject.apply(graphic, arg);
        }

        /**
         * Object names are not supported: setObjectName always reports failure and getObject
         * always returns null.
         */
        @Override
        public boolean setObjectName(IlvGraphic gr, String name) {
            return false;
        }

        @Override
        public IlvGraphic getObject(String name) {
            return null;
        }

        /**
         * The bag is top-level and has no parent bag.
         */
        @Override
        public IlvGraphicBag getGraphicBag() {
            return null;
        }

        /**
         * Between startProcessing and endProcessing the locale comes from the activity graphic
         * being processed; outside that bracket it falls back to ULocale.US.
         */
        @Override
        public ULocale getULocale() {
            if (renderer.processingGraphic != null) {
                return renderer.processingGraphic.getULocale();
            } else {
                return ULocale.US;
            }
        }

        /**
         * The setter ignores its argument because the value is always derived from the processed
         * activity graphic.
         */
        @Override
        public void setULocale(ULocale locale) {
            // nothing
        }

        /**
         * Follows the same rule as getULocale: the processed graphic's orientation, or
         * ComponentOrientation.UNKNOWN when nothing is being processed.
         */
        @Override
        public ComponentOrientation getComponentOrientation() {
            if (renderer.processingGraphic != null) {
                return renderer.processingGraphic.getComponentOrientation();
            } else {
                return ComponentOrientation.UNKNOWN;
            }
        }

        @Override
        public void setComponentOrientation(ComponentOrientation orientation) {
            // nothing
        }

        /**
         * Returns the renderer's own direction, replaced by the processed graphic's direction when
         * the renderer holds 513.
         */
        @Override
        public int getBaseTextDirection() {
            if (renderer.processingGraphic != null) {
                int result = renderer.baseTextDirection;
                // 513: inherit the direction of the rendered graphic
                if (result == 513) {
                    result = renderer.processingGraphic.getBaseTextDirection();
                }
                return result;
            }
            // Outside a processing bracket there is no graphic to inherit from, so the renderer's
            // own direction is returned.
            return renderer.baseTextDirection;
        }

        @Override
        public void setBaseTextDirection(int direction) {
            // nothing
        }

        /**
         * Resolves the renderer's setting to a concrete value. 513 defers to the processed
         * graphic's resolved direction, 514 yields 516 for left-to-right orientation and 520
         * otherwise, and any other stored value is returned unchanged.
         */
        @Override
        public int getResolvedBaseTextDirection() {
            if (renderer.processingGraphic != null) {
                int result = renderer.baseTextDirection;
                if (result == 513) {
                    result = renderer.processingGraphic
                            .getResolvedBaseTextDirection();
                } else if (result == 514) {
                    // resolved from the component orientation
                    if (getComponentOrientation().isLeftToRight()) {
                        result = 516;
                    } else {
                        result = 520;
                    }
                }
                return result;
            } else {
                // Outside processing the orientation is ComponentOrientation.UNKNOWN, which Java
                // reports as left-to-right, so this branch returns 516.
                if (getComponentOrientation().isLeftToRight()) {
                    return 516;
                } else {
                    return 520;
                }
            }
        }

    }

    //
    // IlvActivityGraphicRenderer members

    private final Bag bag;

    /**
     * The activity graphic being rendered right now; non-null exactly between startProcessing and
     * endProcessing, and it also serves as an in-use flag.
     */
    private transient IlvGraphic processingGraphic;

    /**
     * Handle from IlvGraphicUtil.startBidiChange on the bag. It is held only while no processing
     * is under way and is handed back to stopBidiChange before the bag's direction source changes.
     */
    private transient IlvGraphicVector bidiChange;

    /**
     * The single shared graphic; after construction it is never null, because setGraphic rejects
     * null.
     */
    private IlvGraphic graphic;

    private String visibilityProperty;

    private String startTimeProperty;

    private String endTimeProperty;

    /**
     * Top and bottom margins are fractions of the row height, each in [0, 1]. The setters keep
     * topMargin + bottomMargin at or below 1 so that the bar height cannot go negative.
     */
    private float topMargin = 0;

    private float bottomMargin = 0;

    /**
     * Defaults to 513, which makes the bag inherit the processed graphic's direction.
     */
    private int baseTextDirection = 513;

    private String toolTipText;

    private String popupMenuName;

    /**
     * Constructs an IlvActivityGraphicRenderer.
     *
     * @param graphic
     *            the graphic associated with this renderer
     */
    public IlvActivityGraphicRenderer(IlvGraphic graphic) {
        // The bag must exist before setGraphic runs, because setGraphic attaches the graphic to it
        // and starts bidi tracking on it.
        this.bag = new Bag(this);
        setGraphic(graphic);
    }

    /**
     * Returns the graphic associated with this renderer
     */
    public IlvGraphic getGraphic() {
        return graphic;
    }

    /**
     * Replaces the shared graphic. The old one is detached from the bag, and bidi tracking is
     * stopped before the swap and restarted after it, unless a processing bracket already owns
     * that tracking.
     */
    public void setGraphic(IlvGraphic graphic) {
        if (graphic == null) {
            throw new IllegalArgumentException("Graphic cannot be null");
        }
        // Setting the current graphic again is a no-op, so it is not rejected for already being in
        // this bag.
        if (graphic != this.graphic) {
            if (graphic.getGraphicBag() != null) {
                throw new IllegalStateException("Graphic object " + graphic
                        + " is already in a graphic bag");
            }
            // Detach the previous graphic so that it no longer reports this bag as its container.
            if (this.graphic != null) {
                if (processingGraphic == null) {
                    IlvGraphicUtil.stopBidiChange(bag, bidiChange, false);
                    bidiChange = null;
                }
                this.graphic.setGraphicBag(null);
            }
            this.graphic = graphic;
            this.graphic.setGraphicBag(bag);
            // During processing, startProcessing has already stopped tracking and endProcessing
            // will restart it, so this is done only outside a bracket.
            if (processingGraphic == null) {
                bidiChange = IlvGraphicUtil.startBidiChange(bag);
            }
        }
    }

    /**
     * @return Returns the visibilityProperty.
     */
    public final String getVisibilityProperty() {
        return visibilityProperty;
    }

    /**
     * Defines the visibility property used to decide whether the activity must
     * be drawn. An {@link IlvPropertyHolderActivity} is hidden if the given
     * user-defined property is set to <code>Boolean.FALSE</code>.
     *
     * @param visibilityProperty
     *            The visibilityProperty to set.
     */
    public void setVisibilityProperty(String visibilityProperty) {
        this.visibilityProperty = visibilityProperty;
    }

    /**
     * @return Returns the startTimeProperty.
     */
    public final String getStartTimeProperty() {
        return startTimeProperty;
    }

    /**
     * Defines the property of {@link IlvPropertyHolderActivity} to use as start
     * time of the activity instead of the real start time of the activity
     * returned by {@link IlvActivity#getStartTime()}.
     *
     * @param startTimeProperty
     *            The startTimeProperty to set.
     */
    public void setStartTimeProperty(String startTimeProperty) {
        this.startTimeProperty = startTimeProperty;
    }

    /**
     * @return Returns the endTimeProperty.
     */
    public final String getEndTimeProperty() {
        return endTimeProperty;
    }

    /**
     * Defines the property of {@link IlvPropertyHolderActivity} to use as end
     * time of the activity instead of the real end time of the activity
     * returned by {@link IlvActivity#getEndTime()}.
     *
     * @param endTimeProperty
     *            The endTimeProperty to set.
     */
    public void setEndTimeProperty(String endTimeProperty) {
        this.endTimeProperty = endTimeProperty;
    }

    /**
     * Sets the foreground color with which the activity is drawn.
     *
     * @param fg
     *            the foreground color
     */
    public void setForeground(Color fg) {
        // Applies to the current graphic only; a later setGraphic installs a graphic without this
        // color.
        graphic.setForeground(fg);
    }

    /**
     * Sets the background color with which the activity is drawn.
     *
     * @param bg
     *            the background color
     */
    public void setBackground(Color bg) {
        graphic.setBackground(bg);
    }

    /**
     * Specifies the fraction of space to be left empty at the top of the
     * Activity Area (by default 0). This parameter enables to create a visual
     * separation between different rows, for example, or to distinguish
     * activities that belong to the same row.
     *
     * @return The top margin.
     */
    public float getTopMargin() {
        return topMargin;
    }

    /**
     * Specifies the fraction of space to be left empty at the top of the
     * Activity Area (by default 0). This parameter enables to create a visual
     * separation between different rows, for example, or to distinguish
     * activities that belong to the same row.
     *
     * @param top
     *            The top margin.
     */
    public void setTopMargin(float top) {
        // Values outside [0, 1] are rejected before anything changes.
        if ((top < 0.0) || (top > 1.0)) {
            throw new IllegalArgumentException(
                    "Margin must be set between 0.0 " + " and 1.0.");
        }
        topMargin = top;
        // Keeps the sum at most 1 by trimming the bottom margin: bottom 0.8, then top set to 0.3,
        // gives bottom 0.7.
        if (bottomMargin > 1.0f - topMargin) {
            bottomMargin = 1.0f - topMargin;
        }
    }

    /**
     * Specifies the fraction of space to be left empty at the bottom of the
     * Activity Area (by default 0). This parameter enables to create a visual
     * separation between different rows, for example, or to distinguish
     * activities that belong to the same row.
     *
     * @return The bottom margin.
     */
    public float getBottomMargin() {
        return bottomMargin;
    }

    /**
     * Specifies the fraction of space to be left empty at the bottom of the
     * Activity Area (by default 0). This parameter enables to create a visual
     * separation between different rows, for example, or to distinguish
     * activities that belong to the same row.
     *
     * @param bottom
     *            The bottom margin.
     */
    public void setBottomMargin(float bottom) {
        if ((bottom < 0) || (bottom > 1)) {
            throw new IllegalArgumentException(
                    "Margin must be set between 0.0 " + " and 1.0.");
        }
        bottomMargin = bottom;
        // The new bottom margin is clamped against the current top: with top 0.6, setting bottom
        // 0.5 stores 0.4.
        if (bottomMargin > 1.0f - topMargin) {
            bottomMargin = 1.0f - topMargin;
        }
    }

    /**
     * Returns the base text direction that is used by this renderer.
     *
     * @return The base text direction. If this value is
     *            <code>IVK_UNSET</code>, then this renderer will use the base
     *            text direction of the graphic it renders; <code>IVK_AUTO</code>
     *            means that the direction will be taken from the component
     *            orientation of the graphic it renders.
     */
    public final int getBaseTextDirection() {
        return baseTextDirection;
    }

    /**
     * Sets the base text direction that is used by this renderer.
     *
     * @param baseTextDirection
     *            The new value for the base text direction. If this value is
     *            <code>IVK_UNSET</code>, then this renderer will use the base
     *            text direction of the graphic it renders; <code>IVK_AUTO</code>
     *            means that the direction will be taken from the component
     *            orientation of the graphic it renders.
     */
    public void setBaseTextDirection(int baseTextDirection) {
        // Only the five direction values handled by the bag are accepted; anything else throws
        // without changing the field.
        if (baseTextDirection != 514
                && baseTextDirection != 527
                && baseTextDirection != 516
                && baseTextDirection != 520
                && baseTextDirection != 513) {
            throw new IllegalArgumentException();
        }
        this.baseTextDirection = baseTextDirection;
    }

    /**
     * Returns the value to be returned by
     * {@link #getToolTipText(IlvActivityGraphic, IlvPoint, IlvTransformer)}. The
     * default value is <code>null</code>, meaning that the return value will be
     * taken from the graphic associated with this renderer.
     *
     * @return The tool tip text.
     */
    public String getToolTipText() {
        return toolTipText;
    }

    /**
     * Sets the value to be returned by
     * {@link #getToolTipText(IlvActivityGraphic, IlvPoint, IlvTransformer)}. If
     * this value is left to <code>null</code>, the tool tip will be retrieved
     * from the contained graphic which way want to look into the properties of
     * the activity to build the tool tip.
     *
     * @param tip
     *            The tool tip text. <code>null</code> means look into the
     *            activity properties.
     */
    public void setToolTipText(String tip) {
        toolTipText = tip;
    }

    /**
     * Retrieves the start time defined for the activity. This may be the start
     * time defined for the activity or a value returned by a user defined
     * property if set through {@link #getStartTimeProperty()}
     *
     * @param g
     *            The activity graphic whose start time must be returned.
     * @return The start time.
     */
    public Date getStartTime(IlvActivityGraphic g) {
        // A custom start property is used only for property-holder activities and only when its
        // value is a Date; a missing, null or non-Date value falls back to the activity's own
        // start time.
        IlvActivity act = g.getActivity();
        if (act instanceof IlvPropertyHolderActivity) {
            String prop = getStartTimeProperty();
            if (prop != null) {
                Object val = ((IlvPropertyHolderActivity) act).getProperty(prop);
                if (val instanceof Date) {
                    return (Date) val;
                }
            }
        }
        return act.getStartTime();
    }

    /**
     * Retrieves the end time defined for the activity. This may be the end time
     * defined for the activity or a value returned by a user defined property
     * if set through {@link #getEndTimeProperty()}
     *
     * @param g
     *            The activity graphic whose end time must be returned.
     * @return the end time
     */
    public Date getEndTime(IlvActivityGraphic g) {
        // Same lookup as getStartTime, using the end-time property.
        IlvActivity act = g.getActivity();
        if (act instanceof IlvPropertyHolderActivity) {
            String prop = getEndTimeProperty();
            if (prop != null) {
                Object val = ((IlvPropertyHolderActivity) act).getProperty(prop);
                if (val instanceof Date) {
                    return (Date) val;
                }
            }
        }
        return act.getEndTime();
    }

    // Implementation note: concurrent processing of the contained graphic
    // is detected with the following code:

    protected void startProcessing(IlvActivityGraphic ag) {
        // A second startProcessing before the matching endProcessing means the shared graphic is
        // already busy, whether by re-entry or by another thread.
        if (processingGraphic != null) {
            throw new ConcurrentModificationException(this
                    + " already in use by another thread");
        }
        // From here on, the bag's locale, orientation and text-direction queries answer from this
        // activity graphic.
        processingGraphic = ag;
        // Bidi tracking started while idle is stopped before the bag's direction source switches
        // to the activity graphic.
        IlvGraphicUtil.stopBidiChange(bag, bidiChange, false);
        bidiChange = null;
    }

    protected void endProcessing(IlvActivityGraphic ag) {
        // The same activity graphic must close the bracket that opened it.
        if (processingGraphic != ag) {
            throw new IllegalStateException(
                    "call to endProcessing without preceding call to startProcessing");
        }
        // Tracking restarts while processingGraphic still points at the activity graphic, and only
        // then is the field cleared.
        bidiChange = IlvGraphicUtil.startBidiChange(bag);
        processingGraphic = null;
    }

    /**
     * Updates the visibility according to the activity properties.
     */
    protected void prepareGraphicVisibility(IlvActivityGraphic ag) {
        // Visible by default. With a visibility property set, only a value equal to Boolean.FALSE
        // hides the bar, so a missing or null value keeps it visible.
        IlvActivity a = ag.getActivity();
        boolean visibility = true;
        if (visibilityProperty != null && a instanceof IlvPropertyHolderActivity) {
            Object val =
                ((IlvPropertyHolderActivity) a).getProperty(visibilityProperty);
            visibility = !Boolean.FALSE.equals(val);
        }
        // This check runs after the visibility property and overrides it: custom time properties
        // on an activity without properties always hide the bar.
        if ((startTimeProperty != null || endTimeProperty != null)
                && !(a instanceof IlvPropertyHolderActivity)) {
            // if we can't compute times ourselves, don't show
            visibility = false;
        }
        graphic.setVisible(visibility);
    }

    /**
     * Returns the definition rectangle of the graphic according to the
     * activity times.
     */
    public IlvRect getDefinitionRect(IlvActivityGraphic ag, IlvTransformer tr) {
        // Starts from the activity graphic's own definition rectangle and keeps its y and height.
        // The horizontal extent is replaced by the converted start and end times.
        IlvRect r = ag.getDefinitionRect(tr);
        Date start = getStartTime(ag);
        Date end = getEndTime(ag);
        IlvTimeConverter converter = ag.getGanttRow().getTimeConverter();
        double startUnits = converter.getUnits(start);
        double endUnits = converter.getUnits(end);
        // Reversed times are swapped so the width stays non-negative: start 100 and end 40 units
        // become x 40, width 60.
        if (startUnits > endUnits) {
            // swap values so that the start comes first
            double tmp = endUnits;
            endUnits = startUnits;
            startUnits = tmp;
        }
        // The rectangle has zero y and height because only its transformed x and width are copied
        // into r.
        IlvRect tr1 = new IlvRect((float) startUnits, 0, (float) (endUnits - startUnits), 0);
        if (tr != null) {
            tr.apply(tr1);
        }
        r.x = tr1.x;
        r.width = tr1.width;
        return r;
    }

    @Override
    public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer tr) {
        // Margins shrink the rectangle vertically. For height 20, top 0.1 and bottom 0.2, y moves
        // down by 2 and height drops by 6, to 14.
        IlvRect r = getDefinitionRect(ag, tr);
        // This is how we apply margins.
        r.y += r.height * topMargin;
        r.height -= r.height * (topMargin + bottomMargin);
        return r;
    }

    protected IlvGraphic prepareGraphic(IlvActivityGraphic ag, IlvTransformer tr) {
        // Visibility is decided first, so a hidden bar skips the bounds computation and keeps its
        // previous position.
        prepareGraphicVisibility(ag);
        if (graphic.isVisible()) {
            IlvRect newBounds = getBounds(ag, tr);
            graphic.moveResize(newBounds);
        }
        return graphic;
    }

    @Override
    public boolean contains(
            IlvActivityGraphic ag,
            IlvPoint p,
            IlvPoint worldPoint,
            IlvTransformer tr) {
        // The finally block ends the bracket even when the hit test throws, so the renderer is not
        // left marked busy.
        startProcessing(ag);
        try {
            IlvGraphic g = prepareGraphic(ag, tr);
            if (!g.isVisible()) {
                return false; // an invisible graphic is never hit
            }
            // The graphic has already been placed with tr applied, so it is tested with no further
            // transformer.
            return g.contains(worldPoint, worldPoint, null);
        } finally {
            endProcessing(ag);
        }
    }

    @Override
    public void draw(Graphics g, IlvActivityGraphic ag, IlvTransformer tr) {
        // Same bracket as contains; an invisible bar is prepared but not painted.
        startProcessing(ag);
        try {
            IlvGraphic drawnGr = prepareGraphic(ag, tr);
            if (drawnGr.isVisible()) {
                // The null transformer works because prepareGraphic already moved the graphic into
                // transformed coordinates.
                drawnGr.draw(g, null);
            }
        } finally {
            endProcessing(ag);
        }
    }

    @Override
    public boolean isRelayoutNeeded(IlvActivityGraphic ag, ActivityEvent event) {
        // A relayout is requested only when a change event for a user property of a
        // property-holder activity names the visibility, start-time or end-time property this
        // renderer watches.
        if ((visibilityProperty != null || startTimeProperty != null || endTimeProperty != null)
            && event instanceof ActivityUserPropertyEvent
            && event.getActivity() instanceof IlvPropertyHolderActivity
            && ((ActivityUserPropertyEvent) event).isChangedEvent()) {
            String propName = ((ActivityUserPropertyEvent) event).getPropertyName();
            if (propName.equals(visibilityProperty) ||
                propName.equals(startTimeProperty) ||
                propName.equals(endTimeProperty)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isRedrawNeeded(IlvActivityGraphic ag, ActivityEvent event) {
        // Delegates to the single-argument hook, which returns false in this class.
        if (isRedrawNeeded(event)) {
            return true;
        }
        return false;
    }

    /**
     * Check whether the contained graphic wants a redraw.
     * The implementation does nothing and returns false.
     */
    public boolean isRedrawNeeded(ActivityEvent event) {
        return false;
    }

    /**
     * Hook consulted by makeSelection; returning false leaves a custom time property out of the
     * editable list.
     */
    public boolean isPropertyEditable(String propertyName) {
        return true;
    }

    /**
     * Builds the list of time properties that the selection may edit. The exact default pair
     * ["startTime", "endTime"] falls through to a selection with a null list.
     */
    @Override
    public IlvSelection makeSelection(IlvActivityGraphic ag) {
        IlvActivity act = ag.getActivity();
        if (act instanceof IlvPropertyHolderActivity) {
            // fite is true when the activity declares no time properties; only then are the
            // default startTime and endTime names added for missing custom properties.
            boolean fite =
                ((IlvPropertyHolderActivity) act).getTimeProperties() == null;
            ArrayList<String> prop = new ArrayList<String>();
            String startProp = getStartTimeProperty();
            if (startProp != null) {
                if (isPropertyEditable(startProp)) {
                    prop.add(startProp);
                }
            } else if (fite) {
                prop.add("startTime");
            }
            String endProp = getEndTimeProperty();
            if (endProp != null) {
                if (isPropertyEditable(endProp)) {
                    prop.add(endProp);
                }
            } else if (fite) {
                prop.add("endTime");
            }
            // For example, a null start property, end property "due", fite true and "due" editable
            // give ["startTime", "due"], which takes this branch. An empty list, when fite is
            // false and no custom properties are set, also takes it.
            if (prop.size() != 2
                || (!"startTime".equals(prop.get(0)) || !"endTime"
                        .equals(prop.get(1)))) {
                return createSelection(ag, prop.toArray(new String[prop.size()]));
            }
        }
        return createSelection(ag, null);
    }

    /**
     * @param prop
     *            The properties list or <code>null</code> for 'any properties'.
     */
    public IlvSelection createSelection(IlvActivityGraphic ag, String[] prop) {
        // Passing null means the selection is not limited to a property list.
        return new IlvActivityGraphicSelection(ag, prop);
    }

    @Override
    public String getToolTipText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer tr) {
        // A fixed tool tip set on the renderer takes priority and skips processing altogether.
        String ret = getToolTipText();
        if (ret != null) {
            return ret;
        }

        startProcessing(ag);
        try {
            // Here the graphic is prepared with no transformer, unlike draw and contains; the
            // point and tr are then passed to the graphic's own tool tip lookup.
            IlvGraphic g = prepareGraphic(ag, null);
            if (!g.isVisible()) {
                return null;
            }
            return g.getToolTipText(point, tr);
        } finally {
            endProcessing(ag);
        }
    }

    public void setPopupMenu(JPopupMenu pm) {
        graphic.setPopupMenu(pm);
    }

    @Override
    public JPopupMenu getPopupMenu(IlvActivityGraphic ag,
                                   IlvPoint point,
                                   IlvTransformer tr,
                                   IlvManagerView view,
                                   IlvPopupMenuManager popupMenuManager) {
        // The popup menu comes from the shared graphic, so it is the same for every activity
        // graphic.
        return graphic.getPopupMenu(point, tr, view, popupMenuManager);
    }

    public void setPopupMenuName(String str) {
        this.popupMenuName = str;
    }

    @Override
    public String getPopupMenuName() {
        // A name set on the renderer overrides the graphic's own popup menu name.
        if (popupMenuName != null) {
            return popupMenuName;
        } else {
            return graphic.getPopupMenuName();
        }
    }

}
