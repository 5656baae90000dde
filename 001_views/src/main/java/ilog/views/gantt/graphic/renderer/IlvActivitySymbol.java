package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.awt.Color;

/**
 * Draws an activity as a symbol centred on its start time, as wide as it is
 * high whatever the zoom: used for milestones.
 */
public class IlvActivitySymbol extends IlvActivityGraphicRenderer {

    /** A square symbol. */
    public static final int SQUARE = ActivityShape.SQUARE;

    /** A triangle pointing down. */
    public static final int TRIANGLE = ActivityShape.TRIANGLE;

    /** A diamond. */
    public static final int DIAMOND = ActivityShape.DIAMOND;

    /** A circle. */
    public static final int CIRCLE = ActivityShape.CIRCLE;

    /**
     * Creates a square symbol renderer.
     */
    public IlvActivitySymbol() {
        super(new ActivityShape(SQUARE, Color.black));
    }

    /**
     * Sets the shape of the symbol.
     * @param shape one of SQUARE, TRIANGLE, DIAMOND or CIRCLE
     */
    public void setShape(int shape) {
        if (shape < SQUARE || shape > CIRCLE) {
            throw new IllegalArgumentException("Unknown shape: " + shape);
        }
        ((ActivityShape) getGraphic()).setKind(shape);
    }


    /**
     * Returns a square as high as the activity area, centred on the start
     * time of the activity.
     */
    @Override
    public IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer tr) {
        IlvRect r = super.getBounds(ag, tr);
        float x = ag.isLeftToRight() ? r.x : r.x + r.width;
        r.x = x - r.height / 2;
        r.width = r.height;
        return r;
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
