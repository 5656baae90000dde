package ilog.views.gantt.graphic;

import ilog.views.IlvManagerLayer;

/**
 * The manager layer of a Gantt sheet that holds one time indicator, above
 * the activities. The transparency of the layer is the alpha of its
 * indicator.
 */
public class IlvTimeIndicatorLayer extends IlvManagerLayer {

    /**
     * Creates an empty time indicator layer.
     */
    public IlvTimeIndicatorLayer() {
    }
}
