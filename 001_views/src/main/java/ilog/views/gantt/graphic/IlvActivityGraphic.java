/*
 * Draws one Gantt activity by handing drawing, hit testing, bounds, tooltips, popup menus and
 * selection to an IlvActivityRenderer. Its geometry is a definition rectangle whose y is kept
 * relative to the owning row's top, so the row can move without that rectangle being rewritten.
 * When a row is set, renderer and rectangle changes pass through the row's apply with a static
 * applier; otherwise they are applied directly. Either way the per-transformer bounding-box cache
 * is invalidated. Activity events reach handleActivityEvent, which chooses between refreshing the
 * row, redrawing this graphic, or only invalidating its region.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicBag;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityPropertyEvent;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.swing.IlvPopupMenuActivityContext;
import ilog.views.internal.IlvBoundingBoxCache;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * This class represents an activity in a row of the Gantt chart.</p>
 * This specific type of graphic object is managed by the chart that
 * automatically updates its location, whether following the 
 * events caught in the underlying activity data model, or following
 * layout and rendering changes in the row. Also this type of graphic
 * object cannot be zoomed (using the manager's zoom factor); the row
 * layout and resize properties manage the size and location
 * of this graphic object</p>
 */
public class IlvActivityGraphic
	extends IlvGraphic
{
    
    @Override
    public String getToolTipText(IlvPoint point, IlvTransformer transformer) {
        return getActivityRenderer().getToolTipText(this, point, transformer);
    }
    
    @Override
    public JPopupMenu getPopupMenu(IlvPoint p, IlvTransformer t, IlvManagerView view,
            ilog.views.swing.IlvPopupMenuManager manager) {
        // The renderer's own menu wins. Only when it returns null is the menu registered under the
        // renderer's popup menu name used.
        JPopupMenu ret = getActivityRenderer().getPopupMenu(this, p, 
                t, view, manager);
        if (ret == null) {
            ret = IlvPopupMenuManager.getRegisteredMenu(getActivityRenderer().getPopupMenuName());
        }
        // The context carries the point, this graphic, its activity, the transformer and the view,
        // so menu actions can tell what was clicked.
        if (ret != null) {
            IlvPopupMenuManager.setPopupMenuContext(ret,
                    new IlvPopupMenuActivityContext(p, null, this,
                            getActivity(), t, view));
        }
        return ret;
    }

	/**
	 * The renderer goes through setRenderer so the bounds cache starts invalid. The row is
	 * assigned later through setGanttRow.
	 */
	IlvActivityGraphic(IlvActivity activity, IlvActivityRenderer activityRenderers) {
        this.activity = activity;
        setRenderer(activityRenderers);
    }

    //
    // Activity and row
    //

    private IlvActivity activity;

    public IlvActivity getActivity() {
        return activity;
    }

    void setActivity(IlvActivity activity) {
        this.activity = activity;
    }

    private IlvGanttRow ganttRow;

    public IlvGanttRow getGanttRow() {
        return ganttRow;
    }

    void setGanttRow(IlvGanttRow ganttRow) {
        this.ganttRow = ganttRow;
    }

    private IlvManager getManager() {
        return (IlvManager) getGraphicBag();
    }

    public IlvGanttSheet getGanttSheet() {
        IlvManager manager = getManager();
        // Null is returned when the graphic has no bag or its manager is not a sheet's grapher;
        // isLeftToRight then falls back to left-to-right.
        if (!(manager instanceof IlvGanttSheet.Grapher)) {
            return null;
        }
        return ((IlvGanttSheet.Grapher) manager).getGanttSheet();
    }

    private IlvActivityGraphicLayer getLayer() {
        IlvGanttRow row = getGanttRow();
        if (row == null) {
            return null;
        }
        return row.getLayer();
    }

    public boolean isLeftToRight() {
        Component sheet = getGanttSheet();
        return sheet == null || sheet.getComponentOrientation().isLeftToRight();
    }

    //
    // Renderers.
    //

    private IlvActivityRenderer activityRenderer;

    public IlvActivityRenderer getActivityRenderer() {
        return activityRenderer;
    }

    public void setActivityRenderer(IlvActivityRenderer activityRenderers) {
        IlvGanttRow row = getGanttRow();
        if (row == null) {
            setRenderer(activityRenderers);
        } else {
            // The layout is invalidated before the change because the renderer supplies this
            // graphic's bounds.
            row.invalidateLayout();
            row.apply(this, rendererApplier, activityRenderers);
        }
    }

    /**
     * This applier is stateless and shared by all instances. It casts both arguments, so it must
     * only be given an activity graphic and an activity renderer.
     */
    private static final IlvApplyObject rendererApplier = new IlvApplyObject() {
        @Override
		public void apply(IlvGraphic obj, Object arg) {
            IlvActivityGraphic activityGraphic = (IlvActivityGraphic) obj;
            IlvActivityRenderer activityRenderers = (IlvActivityRenderer) arg;
            activityGraphic.setRenderer(activityRenderers);
        }
    };

    /**
     * Every renderer change ends here, and cached bounds computed by the old renderer are dropped.
     */
    private void setRenderer(IlvActivityRenderer activityRenderers) {
        this.activityRenderer = activityRenderers;
        invalidateBoundingBox();
    }

    //
    // Rectangle
    //

    private final IlvRect definition = new IlvRect(0,0,16,16);

    public float getDefinitionX() {
        return definition.x;
    }

    /**
     * The stored y is relative to the row. For example, a stored y of 4 in a row whose top is 100
     * is reported as 104; without a row the stored value is returned as is.
     */
    public float getDefinitionY() {
        IlvGanttRow row = getGanttRow();
        return (row != null ? definition.y + row.getTop() : definition.y);
    }

    public float getDefinitionWidth() {
        return definition.width;
    }

    public float getDefinitionHeight() {
        return definition.height;
    }

    public IlvRect getDefinitionRect() {
        // A fresh rectangle is built on each call, so callers and the transformer overload can
        // modify it without touching the stored definition.
        return new IlvRect(getDefinitionX(), getDefinitionY(), getDefinitionWidth(), getDefinitionHeight());
    }

    public IlvRect getDefinitionRect(IlvTransformer transformer) {
        IlvRect rect = getDefinitionRect();
        if (transformer != null) {
            transformer.apply(rect);
        }
        return rect;
    }

    public void setDefinitionRect(IlvRect rect) {
        IlvGanttRow row = getGanttRow();
        if (row == null) {
            applyDefinitionRect(rect);
        } else {
            row.apply(this, definitionRectApplier, rect);
        }
    }

    private static final IlvApplyObject definitionRectApplier = new IlvApplyObject() {
        @Override
		public void apply(IlvGraphic obj, Object arg) {
            IlvActivityGraphic activityGraphic = (IlvActivityGraphic) obj;
            IlvRect rect = (IlvRect) arg;
            activityGraphic.applyDefinitionRect(rect);
        }
    };

    /**
     * This is the inverse of getDefinitionY. An absolute rect.y of 104 in a row with top 100 is
     * stored as 4.
     */
    private void applyDefinitionRect(IlvRect rect) {
        float y = rect.y;
        IlvGanttRow row = getGanttRow();
        if (row != null) {
            y -= row.getTop();
        }
        definition.reshape(rect.x, y, rect.width, rect.height);
        invalidateBoundingBox();
    }

    //
    // Shape
    //

    public boolean zoomable() {
        // Size and position come from the row layout, not from the manager's zoom.
        return false;
    }

    @Override
    public void draw(Graphics g, IlvTransformer transformer) {
        IlvActivityRenderer renderer = getActivityRenderer();
        if (renderer != null) {
            renderer.draw(g, this, transformer);
        }
    }

    @Override
    public boolean contains(IlvPoint p,
                            IlvPoint epsilon,
                            IlvTransformer transformer) {
        IlvActivityRenderer renderer = getActivityRenderer();
        return renderer != null ? renderer.contains(this, p, epsilon, transformer) : false;
    }

    private final IlvBoundingBoxCache boundingBoxCache = new IlvBoundingBoxCache(3);

    @Override
    public IlvRect boundingBox(IlvTransformer t) {
        // Bounds are looked up per transformer. On a miss the renderer computes them and the
        // result is cached until invalidateBoundingBox runs.
        IlvRect boundingBox = boundingBoxCache.get(t);
        if (boundingBox == null) {
            boundingBox = getActivityRenderer().getBounds(this, t);
            boundingBoxCache.put(t, boundingBox);
        }
        return boundingBox;
    }

    void invalidateBoundingBox() {
        boundingBoxCache.setInvalid();
    }

    @Override
    public void setGraphicBag(IlvGraphicBag bag) {
        // The bag decides which sheet, and therefore which orientation, applies, so bounds cached
        // under the old bag are discarded before the switch.
        invalidateBoundingBox();
        super.setGraphicBag(bag);
    }
    
    public IlvSelection makeSelection() {
        return getActivityRenderer().makeSelection(this);
    }

    /**
     * Transformations are ignored; geometry changes only through setDefinitionRect.
     */
    public void applyTransform(IlvTransformer t) {
    }

    //
    // Layer capabilities
    //

    boolean isVerticalMovementAllowed() {
        // Without a row or a layer, vertical movement is allowed; otherwise the layer's flag
        // decides.
        return getLayer() == null || getLayer().isVerticalMovementAllowed;
    }

    //
    // Graphic events
    //

    void handleActivityEvent(ActivityEvent event) {
        assert getActivity() == event.getActivity();
        // A changed time interval moves the activity, so the whole row is refreshed. This path
        // assumes the graphic already belongs to a row.
        if (event instanceof ActivityTimeIntervalEvent && ((ActivityTimeIntervalEvent) event).isChangedEvent()) {
            getGanttRow().refresh();
        } else {
            IlvActivityRenderer activityRenderer = getActivityRenderer();
            if (activityRenderer != null) {
                IlvGanttRow row = getGanttRow();
                // A full refresh is done when the renderer asks for a relayout or when a layout is
                // already pending, so the redraw shortcuts below would be superseded anyway.
                if (activityRenderer.isRelayoutNeeded(this, event) || row.isLayoutPending()) {
                    row.refresh();
                } else if (activityRenderer.isRedrawNeeded(this, event)) {
                    // The row is invalidated before this graphic repaints.
                    row.invalidate();
                    if (event instanceof ActivityPropertyEvent) {
                        ActivityPropertyEvent optionEvent = (ActivityPropertyEvent) event;
                        // A changed property event triggers reDraw. Other property events only
                        // invalidate this graphic's region in the manager, which requires the
                        // graphic to be in a manager.
                        if (optionEvent.isChangedEvent()) {
                            reDraw();
                        } else {
                            getManager().invalidateRegion(this);
                        }
                    } else {
                        reDraw();
                    }
                }
            }
        }
    }
    
    @Override
    public boolean isVisible() {
        boolean visible = super.isVisible();
        IlvGanttRow row = getGanttRow();
        // With a row, the graphic is visible only when both its own flag and the row are visible.
        return row == null ? visible : visible && row.isVisible();
    }
    
    public IlvGraphic copy() {
        return null;
    }
    
}
