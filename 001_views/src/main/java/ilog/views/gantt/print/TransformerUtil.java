package ilog.views.gantt.print;

import ilog.views.gantt.graphic.IlvTimeConverter;

import java.util.Date;

/**
 * Computations of the transformers that lay time out on a page.
 */
final class TransformerUtil {
    private TransformerUtil() {
    }

    /**
     * Returns the zoom factor, in points per time unit, that shows the
     * interval from <code>start</code> to <code>end</code> on a width.
     * @param start the start of the interval.
     * @param end the end of the interval.
     * @param width the width in points.
     * @param timeConverter the converter of dates to time units.
     */
    static double ComputeZoomFactor(Date start, Date end, int width,
                                    IlvTimeConverter timeConverter) {
        return width / (timeConverter.getUnits(end) - timeConverter.getUnits(start));
    }
}
