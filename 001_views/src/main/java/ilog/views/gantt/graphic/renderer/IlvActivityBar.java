package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

/**
 * The default renderer of leaf activities: a bar from the start to the end
 * of the activity, with the activity name as tooltip.
 */
public class IlvActivityBar extends IlvBasicActivityBar {

    /**
     * Creates an activity bar.
     */
    public IlvActivityBar() {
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
