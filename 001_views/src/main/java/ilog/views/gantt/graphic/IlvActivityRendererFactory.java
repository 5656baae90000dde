package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;

/**
 * Creates the renderer that draws an activity in the Gantt sheet.
 */
public interface IlvActivityRendererFactory {

    /**
     * Returns the renderer for an activity. Renderers may be shared between
     * activities.
     * @param activity the activity
     * @return the renderer
     */
    IlvActivityRenderer createActivityRenderer(IlvActivity activity);
}
