/*
 * Places the two end handles of a selected activity drawn by a composite renderer on the
 * renderer's base bounds, not on the resized composite graphic. getHandle takes those bounds from
 * getCachedBounds, which asks computeBaseBounds and keeps one result per transformer in
 * boundsCache until invalidateCache clears it. Handle order follows time direction and mirroring.
 */
package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.internal.IlvTransformerDependentCache;

import java.util.Date;

class IlvActivityCompositeGraphicSelection extends IlvActivityGraphicSelection {
    public IlvActivityCompositeGraphicSelection(IlvActivityGraphic graphic,
                                                String[] msgs) {
        super(graphic, msgs);
    }

    /**
     * Casts the renderer without checking, so callers must first make sure it is an
     * IlvActivityCompositeGraphicRenderer, as getHandle does.
     */
    IlvRect getCachedBounds(IlvTransformer transformer) {
        IlvRect bounds = boundsCache.get(transformer);
        if (bounds == null) {
            IlvActivityGraphic graphic = getActivityGraphic();
            IlvActivityCompositeGraphicRenderer renderer =
                (IlvActivityCompositeGraphicRenderer) 
                graphic.getActivityRenderer();
            bounds = renderer.computeBaseBounds(graphic, transformer);
            boundsCache.put(transformer, bounds);
        }
        return bounds;
    }

    @Override
    public void invalidateCache() {
        super.invalidateCache();
        // Clearing the per-transformer bounds makes the next handle query recompute base bounds
        // instead of reusing rectangles from before the change.
        boundsCache.setInvalid();
    }

    @Override
    public IlvPoint getHandle(int handleIndex, IlvTransformer transformer) {
        // Valid indices run from 0 to getHandleCardinal() minus one.
        if (handleIndex < 0 || handleIndex >= getHandleCardinal()) {
            throw new IllegalArgumentException("invalid handle index");
        }
        IlvActivityGraphic graphic = getActivityGraphic();
        IlvActivityRenderer renderer = graphic.getActivityRenderer();
        // Any other renderer, or explicit handle properties, falls back to the inherited handle
        // placement.
        if (getHandleProperties() == null &&
            renderer instanceof IlvActivityCompositeGraphicRenderer) {
            IlvRect bounds = getCachedBounds(transformer);
            IlvPoint pt;
            if (getHandleProperties() != null) {
                pt = super.getHandle(handleIndex, transformer);
            } else {
                IlvTimeConverter converter =
                    graphic.getGanttRow().getTimeConverter();
                Date start = getStartTime();
                Date end = getEndTime();
                float startPos = (float) converter.getUnits(start);
                float endPos = (float) converter.getUnits(end);
                // The handles swap sides when time runs backwards, either in
                // the activity itself or through a mirroring transformer.
                boolean reversed = endPos < startPos;
                boolean transformReversed =
                    transformer != null && 
                    transformer.getx11() < 0;
                // The two reversals cancel each other. Example: a forward activity under a
                // transformer with getx11() of -1 gives reversed true, so handle 0 goes to
                // bounds.width and handle 1 to 0.
                reversed = reversed != transformReversed;
                float x;
                if (reversed) {
                    x = handleIndex == 0 ? bounds.width : 0;
                } else {
                    x = handleIndex > 0 ? bounds.width : 0; 
                }
                pt = new IlvPoint(bounds.x + x, 0);
            }
            // Centers the handle vertically, for example bounds.y 10 and height 20 give y 20.
            float y = bounds.y + bounds.height / 2;
            pt.y = y;
            return pt;
        }
        return super.getHandle(handleIndex, transformer);
    }

    /**
     * Filled lazily by getCachedBounds and emptied by invalidateCache.
     */
    private IlvTransformerDependentCache<IlvRect> boundsCache = 
        new IlvTransformerDependentCache<IlvRect>(3, false);

}
