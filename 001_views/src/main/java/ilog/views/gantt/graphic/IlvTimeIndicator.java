/*
 * Draws a time marker in a Gantt sheet by stretching a renderer graphic into a thin vertical band
 * at the x position of a date. The band runs from the top of the sheet down to whichever is lower:
 * the bottom of the last visible row or the bottom edge of the sheet. Both drawing and the
 * bounding box go through computeRenderTransformer, which needs the renderer, the time and the
 * owning Gantt sheet; without any of them no placement transformer is computed. Changes of time
 * and renderer go through apply objects so that a holding manager sees them. Alpha is kept in the
 * indicator until it sits in a layer, whose alpha then wins.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.IlvLine;
import ilog.views.graphic.IlvSpline;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * Abstract base class of the time indicators
 */
public abstract class IlvTimeIndicator extends IlvGraphic
    implements VerticalScrollListener {
    /**
     * Key of the graphic property that stores the description; getDescription and setDescription
     * read and write it there instead of in a field.
     */
    private static final String DESCRIPTION_PROPERTY =
        "_DescriptionProperty";

    /**
     * Graphic whose shape is fitted onto the indicator's band; setRenderer rejects null.
     */
    protected IlvGraphic renderer;
    private Date time;
    // The time indicator max width
    private int maxWidth = 2;

    /**
     * Alpha kept while the indicator has no manager layer; once a layer exists, getAlpha ignores
     * this field and returns the layer's alpha.
     */
    private float alpha = 0.5f;

    /**
     * True until setToolTipText is called; while true, every setDescription also becomes the
     * tooltip text.
     */
    private boolean toolTipFromDescription = true;
    /**
     * Writes the time field; setTime runs it directly or through the manager's applyToObject with
     * redraw requested, since moving the time moves the bounding box.
     */
    private static final IlvApplyObject TIME_APPLY =
        new IlvApplyObject() {
            public void apply(IlvGraphic graphic, Object arg) {
                ((IlvTimeIndicator)graphic).time = (Date)arg;
            }
        };
    /**
     * Same pattern for the renderer, whose bounding box also decides the indicator's shape.
     */
    private static final IlvApplyObject RENDERER_APPLY =
        new IlvApplyObject() {
            public void apply(IlvGraphic graphic, Object arg) {
                ((IlvTimeIndicator)graphic).renderer = (IlvGraphic)arg;
            }
        };

    /**
     * Constructs a time indicator.
     * @param time the time indicated
     * @param renderer the time indicator graphical renderer
     */
    public IlvTimeIndicator(Date time, IlvGraphic renderer) {
        this(time, renderer, null);
    }

    /**
     * Constructs a time indicator.
     * @param time the time indicated
     * @param renderer the time indicator graphical renderer
     * @param description the description of this time indicator
     */
    public IlvTimeIndicator(Date time, IlvGraphic renderer, String description) {
        // The field initializers have already set toolTipFromDescription to true, so
        // setDescription below also installs the description as tooltip; time is written directly
        // because no manager holds the graphic yet.
        this.time = time;
        setRenderer(renderer);
        setDescription(description);
        // Make sure that this graphic is neither selectable nor editable
        setSelectable(false);
        setEditable(false);

    }

    /**
     * Gets the description of this time indicator.
     * @return the description of this time indicator
     */
    public String getDescription() {
        return (String)getProperty(DESCRIPTION_PROPERTY);
    }

    /**
     * Sets the description of this time indicator.
     * @param description the description of this time indicator
     */
    public void setDescription(String description) {
        setProperty(DESCRIPTION_PROPERTY, description);
        // Once a tooltip has been set explicitly, later descriptions leave it unchanged; super is
        // called because this class's setToolTipText would clear the flag.
        if (toolTipFromDescription) {
            super.setToolTipText(description);
        }
    }

    /**
     * Returns the graphic used to render this time indicator.
     * @return the graphic used to render this time indicator
     */
    public IlvGraphic getRenderer() {
        return renderer;
    }

    /**
     * Sets the graphic used to render this time indicator.
     * @param renderer the graphic used to render this time indicator
     */
    public void setRenderer(IlvGraphic renderer) {
        // Null is rejected before any state changes, so a failed call keeps the old renderer.
        if (renderer == null) {
            throw new IllegalArgumentException("Renderer cannot be null");
        }
        // Without a manager the field is written directly; inside a manager the change goes
        // through applyToObject with redraw requested.
        IlvManager m = getManager();
        if (m == null) {
            RENDERER_APPLY.apply(this,renderer);
        } else {
            m.applyToObject(this, RENDERER_APPLY,renderer, true);
        }
    }

    /**
     * Gets the time indicated by this indicator.
     * @return the time indicated by this indicator
     */
    public Date getTime() {
        return time;
    }

    /**
     * Sets the time indicated by this indicator.
     * @param time the time indicated by this indicator
     */
    public void setTime(Date time) {
        IlvManager m = getManager();

        // A null time is accepted; computeRenderTransformer then returns null and no band
        // placement is made.
        if (m == null) {
            TIME_APPLY.apply(this,time);
        } else {
            m.applyToObject(this, TIME_APPLY,time, true);
        }
    }

    /**
     * Returns the maximum width of this time indicator, in pixels, at editor
     * zoom factor = 1.
     * @return the maximum width of this time indicator, in pixels, at editor
     * zoom factor = 1
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * Sets the maximum width of this time indicator, in pixels, at editor
     * zoom factor = 1. Above this value, the width is set to a constant device
     * space value.
     * @param width the maximum width of this time indicator, in pixels, at
     * editor zoom factor = 1
     */
    public void setMaxWidth(int width) {
        // No range check; the value is read on every draw and bounding box call, so it takes
        // effect at the next redraw.
        this.maxWidth = width;
    }

    public float getAlpha() {
        // The layer's alpha wins when the indicator is in a manager; before that the stored field
        // is returned.
        IlvManagerLayer layer = getManagerLayer();
        return layer != null ? layer.getAlpha() : alpha;
    }

    public void setAlpha(float alpha) {
        // The value is stored even when there is no layer, so it is kept for later.
        this.alpha = alpha;
        updateLayerAlpha();
    }

    void updateLayerAlpha() {
        IlvManagerLayer layer = getManagerLayer();
        if (layer != null) {
            layer.setAlpha(alpha);
        }
    }

    /**
     * Sets the foreground color of the renderer.
     * @param color the foreground color
     */
    public void setForeground(Color color) {
        // Styling calls go straight to the renderer object, so any other indicator using the same
        // renderer object changes too.
        getRenderer().setForeground(color);
    }

    /**
     * Sets whether the renderer is filled.
     * @param fillOn whether the renderer is filled
     */
    public void setFillOn(boolean fillOn) {
        getRenderer().setFillOn(fillOn);
    }

    /**
     * Sets the background color of the renderer.
     * @param color the background color
     */
    public void setBackground(Color color) {
        getRenderer().setBackground(color);
    }

    /**
     * Sets whether the renderer is stroked.
     * @param strokeOn whether the renderer is stroked
     */
    public void setStrokeOn(boolean strokeOn) {
        getRenderer().setStrokeOn(strokeOn);
    }

    /**
     * Sets the tooltip text. Once called, the description no longer
     * replaces the tooltip text.
     * @param text the tooltip text
     */
    public void setToolTipText(String text) {
        // Only this line sets the flag to false and nothing sets it back, so from now on
        // setDescription never overwrites this text.
        toolTipFromDescription = false;
        super.setToolTipText(text);
    }

    /** Does nothing */
    public void applyTransform(IlvTransformer t) {
    }

    /**
     * Returns <code>false</code> since all time indicators are not locatable
     * to a position on the canvas.
     * @return <code>false</code>
     */
    public boolean zoomable() {
        return false;
    }

    /** Updates the time indicator. */
    public void update() {
        reDraw();
    }

    /**
     * Computes the transformer used to render the graphic. Do not modify the
     * returned value.
     * @param transformer the ancestor transformer
     * @return the transformer used to render the graphic
     */
    private IlvTransformer computeRenderTransformer(IlvTransformer transformer) {
        // Returning null makes boundingBox and draw use the renderer with a null transformer, that
        // is, in its own coordinates.
        IlvGraphic renderer = getRenderer();
        Date time = getTime();
        IlvGanttSheet gs = getGanttSheet();
        if ((renderer == null) || (time == null) || (gs == null)) {
            return null;
        }
        Runnable postTask = null;
        // Stroke width is switched off for these types so that boundingBox(null) measures only the
        // geometry, not the stroke thickness; postTask puts the original settings back before this
        // method returns.
        if (renderer instanceof IlvLine) {
            final IlvLine line = (IlvLine)renderer;
            final float lineWidth = line.getLineWidth();
            line.setLineWidth(0.0f);
            postTask = new Runnable() {
                    public void run() {
                        line.setLineWidth(lineWidth);
                    }
                };
        } else if (renderer instanceof IlvGeneralPath) {
            final IlvGeneralPath gpath = (IlvGeneralPath)renderer;
            final boolean strokeOn = gpath.isStrokeOn();
            gpath.setStrokeOn(false);
            postTask = new Runnable() {
                    public void run() {
                        gpath.setStrokeOn(strokeOn);
                    }
                };
        } else if (renderer instanceof IlvSpline) {
            final IlvSpline spline = (IlvSpline)renderer;
            final boolean strokeOn = spline.isStrokeOn();
            final float lineWidth = spline.getLineWidth();
            spline.setStrokeOn(false);
            spline.setLineWidth(0f);
            postTask = new Runnable() {
                    public void run() {
                        spline.setStrokeOn(strokeOn);
                        spline.setLineWidth(lineWidth);
                    }
                };
        }
        IlvRect bbox = renderer.boundingBox(null);
        float lineWidth = Math.min(bbox.width, maxWidth);
        IlvGanttConfiguration config = gs.getGanttConfiguration();
        // The band reaches at least the bottom of the last visible row; if getVisibleRowBounds
        // returns null, h is 0.
        int lastRowIndex = config.getVisibleRowCount() - 1;
        Rectangle lastRowBounds =
            config.getVisibleRowBounds(lastRowIndex);
        // Date converted to the sheet's manager units; this is the centre of the band.
        double x = gs.getTimeConverter().getUnits(time);
        // The band width is capped in device pixels: for a renderer 10 wide, maxWidth 2 and an x
        // zoom (getx11) of 4, lineWidth is 2 and dx becomes 0.5 manager units, which the composed
        // transformer turns back into 2 pixels.
        double dx = lineWidth;
        if (transformer != null) {
            dx /= transformer.getx11();
        }
        double h = lastRowBounds == null
            ? 0.0
            : lastRowBounds.getY() + lastRowBounds.getHeight();
        // Bottom edge of the sheet component in view coordinates, taken back into manager
        // coordinates so that the band also fills the sheet when the rows end above its bottom.
        IlvPoint p =
            new IlvPoint(0.0f,(float)gs.getHeight());
        if (transformer != null) {
            transformer.inverse(p);
        }
        // Compute the in device coordinates transformer that will be used
        IlvTransformer t = IlvTransformer.computeTransformer(
            bbox,
            new IlvRect(
                (float)(x - dx / 2),
                0.0f,
                (float)dx,
                (float)Math.max(h, p.y)),
            null);
        // Combines the fit of bbox onto the band with the view transformer, giving the mapping
        // from renderer coordinates to device coordinates.
        t.compose(transformer);
        // Restores the stroke settings switched off above; without this the renderer would be
        // drawn without its stroke.
        if (postTask != null) {
            postTask.run();
        }
        return t;
    }

    /**
     * Returns the bounding box of this graphic
     * @param transformer the transformer for this graphic
     * @return the bounding box of this graphic
     */
    public IlvRect boundingBox(IlvTransformer transformer) {
        // The placement is recomputed on every call, so a change of time, zoom or row layout shows
        // in the next bounding box without any cached state.
        return getRenderer()
            .boundingBox(computeRenderTransformer(transformer));
    }

    /**
     * Returns the bounding box of the time indicator.
     * @return the bounding box of the time indicator
     */
    protected IlvRect timeIndicatorBBox() {
        IlvManagerView mv = getGanttSheet();
        // Uses the sheet's current view transformer; outside a sheet this ends as the renderer's
        // own box.
        return boundingBox(mv == null ? null : mv.getTransformer());
    }

    /**
     * Prepares the time indicator to be drawn by drawing item to draw. This
     * method does nothing
     * @param transformer the currently used transformer
     * @return the time inticator's renderer
     */
    protected IlvGraphic prepareGraphic(IlvTransformer transformer) {
        return renderer;
    }

    /**
     * Copies this time indicator. <b> This method always returns <code>null</code>
     * since time indicators cannot be copied.</b>
     * @return <code>null</code>
     */
    public IlvGraphic copy() {
        return null;
    }

    /**
     * Draws this time indicator
     * @param draw the drawing context
     * @param transformer the currently used transformer
     */
    public void draw(Graphics draw, IlvTransformer transformer) {
        // The renderer's own coordinates are fitted onto the band by the computed transformer, not
        // drawn with the one passed in.
        getRenderer().callDraw(
            draw,
            computeRenderTransformer(transformer));
    }

    /**
     * Returns the <code>IlvManager</code> holding this graphic
     * @return the <code>IlvManager</code> holding this graphic or
     * <code>null</code> if this graphic is not part of a manager
     */
    private IlvManager getManager() {
        // Assumes the graphic bag, when present, is an IlvManager; a bag of another type makes the
        // cast fail.
        return (IlvManager)getGraphicBag();
    }

    /**
     * Returns the manager layer holding this graphic
     * @return the manager layer holding this graphic or
     * <code>null</code> if this graphic is not part of a layer
     */
    private IlvTimeIndicatorLayer getManagerLayer() {
        IlvManager manager = getManager();
        if (manager == null) {
            return null;
        } else {
            // The cast assumes the layer holding the indicator is an IlvTimeIndicatorLayer.
            return (IlvTimeIndicatorLayer)manager.getManagerLayer(this);
        }
    }

    /**
     * Returns the <code>IlvGanttSheet</code> holding this graphic.
     * @return the <code>IlvGanttSheet</code> holding this graphic of
     * <code>null</code> if this graphic is not part of a
     * <code>IlvGanttSheet</code>
     */
    private IlvGanttSheet getGanttSheet() {
        IlvManager manager = getManager();
        if (manager == null) {
            return null;
        } else {
            // The holding manager must be an IlvGanttSheet.Grapher; through it the indicator
            // reaches the time converter, the row configuration and the sheet component.
            return ((IlvGanttSheet.Grapher)manager).getGanttSheet();
        }
    }

    /**
     * This method is called when the vertical scrollable view maximum position
     * changes. It does nothing.
     * @param event the event
     */
    public void maxVerticalPositionChanged(VerticalScrollEvent event) {
        // nothing
    }

    /**
     * This method is called when the vertical scrollable view extent (visible
     * region size) changes. It does nothing.
     * @param event the event
     */
    public void verticalExtentChanged(VerticalScrollEvent event) {
        // nothing
    }

    /**
     * This method is called when the vertical scrollable view position changes.
     * It does nothing.
     * @param event the event
     */
    public void verticalPositionChanged(VerticalScrollEvent event) {
        // nothing
    }

}
