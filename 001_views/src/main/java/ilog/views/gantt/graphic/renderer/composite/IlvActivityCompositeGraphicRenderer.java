package ilog.views.gantt.graphic.renderer.composite;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.graphic.IlvGeneralPath;
import ilog.views.graphic.composite.IlvCompositeGraphic;

/**
 * This activity renderer is based on a composite graphic and allows easy
 * customization of the representation of an activity.
 * <p>
 * The composite graphic can contain different children to represent the
 * activity.
 * <p>
 * The composite graphic is resized so that it completely fits in the activity
 * graphic bounding box.
 * <p>
 * If the first child of the composite graphic is a general path, its stroke
 * is turned off while the composite graphic is resized.
 */
public class IlvActivityCompositeGraphicRenderer
    extends IlvActivityGraphicRenderer {

    /**
     * Creates an activity renderer based on a composite graphic.
     * The composite graphic is initialized to be empty.
     */
    public IlvActivityCompositeGraphicRenderer() {
        super(createCompositeGraphic());
    }

    static IlvCompositeGraphic createCompositeGraphic() {
        return new IlvCompositeGraphic();
    }

    /**
     * Computes the bounding box of this graphic if it were located at the
     * activity definition rectangle.
     * @param graphic The activity graphic to get the bounding box of.
     * @param transformer The transform to use.
     * @return The bounding box.
     */
    @Override
    public IlvRect getBounds(IlvActivityGraphic graphic,
                             IlvTransformer transformer) {
        if (!getGraphic().isVisible()) {
            IlvRect rect = getDefinitionRect(graphic, transformer);
            rect.y += rect.height * getTopMargin();
            rect.height -= (rect.height * (getTopMargin() + getBottomMargin()));
            return rect;
        }
        startProcessing(graphic);
        try {
            prepareGraphic(graphic, transformer);
            return getGraphic().boundingBox();
        } finally {
            endProcessing(graphic);
        }
    }

    /*
     * Computes the base bounds of the composite graphic.
     */
    public IlvRect computeBaseBounds(IlvActivityGraphic graphic,
                                     IlvTransformer transformer) {
        return super.getBounds(graphic, transformer);
    }

    @Override
    protected IlvGraphic prepareGraphic(IlvActivityGraphic graphic,
                                        IlvTransformer transformer) {
        prepareGraphicVisibility(graphic);
        IlvCompositeGraphic graph = (IlvCompositeGraphic) getGraphic();
        if (graph.isVisible()) {
            IlvRect rect = computeBaseBounds(graphic, transformer);
            IlvGraphic child = graph.getChildren(0);
            if (child instanceof IlvGeneralPath) {
                IlvGeneralPath path = (IlvGeneralPath) child;
                boolean stroke = path.isStrokeOn();
                path.setStrokeOn(false);
                graph.moveResize(rect);
                path.setStrokeOn(stroke);
            } else {
                graph.moveResize(rect);
            }
        }
        return graph;
    }

    @Override
    public String getToolTipText(IlvActivityGraphic graphic,
                                 IlvPoint point,
                                 IlvTransformer transformer) {
        String toolTipText = getToolTipText();
        if (toolTipText != null) {
            return toolTipText;
        }
        startProcessing(graphic);
        try {
            IlvGraphic graph = prepareGraphic(graphic, transformer);
            if (!graph.isVisible()) {
                return null;
            }
            return graph.getToolTipText(point, defaultTransformer);
        } finally {
            endProcessing(graphic);
        }
    }

    @Override
    public IlvSelection createSelection(IlvActivityGraphic graphic,
                                        String[] msgs) {
        return new IlvActivityCompositeGraphicSelection(graphic, msgs);
    }

    static final IlvTransformer defaultTransformer = new IlvTransformer();

    /**
     * Sets the composite graphic to use.
     * <p>Be careful to use a graphic which belongs to this activity renderer.
     * For example, do not use the composite graphic of another activity
     * renderer.
     * @param graphic The graphic to use for this renderer.
     * @exception IllegalArgumentException If the specified graphic is not an
     * IlvCompositeGraphic.
     */
    @Override
    public void setGraphic(IlvGraphic graphic) {
        if (!(graphic instanceof IlvCompositeGraphic)) {
            throw new IllegalArgumentException("Graphic must be an IlvCompositeGraphic.");
        }
        super.setGraphic(graphic);
    }
}
