package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Color;

/**
 * The default renderer of parent activities: a black bar over the upper part
 * of the activity area, with a tab pointing down at each end.
 */
public class IlvActivitySummary extends IlvActivityGraphicRenderer {

    /**
     * Creates a summary renderer.
     */
    public IlvActivitySummary() {
        super(new ActivityShape(ActivityShape.SUMMARY, null));
        setForeground(Color.black);
    }

    /**
     * Returns the tooltip set on the renderer, or else the activity name.
     */
    @Override
    public String getToolTipText(IlvActivityGraphic ag, IlvPoint point, IlvTransformer tr) {
        String text = super.getToolTipText(ag, point, tr);
        return text != null ? text : ag.getActivity().getName();
    }
}
