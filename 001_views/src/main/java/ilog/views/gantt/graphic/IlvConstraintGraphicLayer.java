package ilog.views.gantt.graphic;

import ilog.views.IlvGrapher;
import ilog.views.IlvManager;
import ilog.views.IlvManagerLayer;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.event.ConstraintPropertyEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The manager layer of a Gantt sheet that holds the constraint graphics,
 * below the activity layer. It also keeps the map from constraint to
 * constraint graphic: the sheet hands it out as its constraint graphic layer
 * policy.
 */
public class IlvConstraintGraphicLayer extends IlvManagerLayer {

    private final Map<IlvConstraint, IlvConstraintGraphic> graphics = new LinkedHashMap<>();

    /**
     * Creates an empty constraint graphic layer.
     */
    public IlvConstraintGraphicLayer() {
    }

    /**
     * Adds a constraint graphic to the manager, in this layer, as a link
     * between its two activity graphics.
     * @param graphic the constraint graphic
     */
    void addConstraintGraphic(IlvConstraintGraphic graphic) {
        IlvManager manager = getManager();
        graphics.put(graphic.getConstraint(), graphic);
        if (manager instanceof IlvGrapher) {
            ((IlvGrapher) manager).addLink(graphic, getIndex(), true);
        } else if (manager != null) {
            manager.addObject(graphic, getIndex(), true);
        }
    }

    /**
     * Removes every constraint graphic still in the manager.
     */
    void removeAllConstraintGraphics() {
        IlvManager manager = getManager();
        List<IlvConstraintGraphic> all = new ArrayList<>(graphics.values());
        graphics.clear();
        for (IlvConstraintGraphic graphic : all) {
            if (manager != null && graphic.getGraphicBag() == manager) {
                manager.removeObject(graphic, true);
            }
        }
    }

    /**
     * Updates a constraint graphic after a property of its constraint changed.
     * @param graphic the constraint graphic
     * @param event the property event
     */
    void updateConstraintGraphic(IlvConstraintGraphic graphic, ConstraintPropertyEvent event) {
        graphic.reDraw();
    }

    /**
     * Returns the graphic of a constraint, if it is still in the manager.
     * @param constraint the constraint
     * @return the graphic, or null
     */
    IlvConstraintGraphic getConstraintGraphic(IlvConstraint constraint) {
        IlvConstraintGraphic graphic = graphics.get(constraint);
        if (graphic != null && graphic.getGraphicBag() == null) {
            // removed from the manager, for example with one of its activity graphics
            graphics.remove(constraint);
            return null;
        }
        return graphic;
    }

    /**
     * Returns an iterator over the constraint graphics in the manager.
     * @return the iterator
     */
    Iterator<IlvConstraintGraphic> constraintGraphicsIterator() {
        List<IlvConstraintGraphic> result = new ArrayList<>();
        for (IlvConstraint constraint : new ArrayList<>(graphics.keySet())) {
            IlvConstraintGraphic graphic = getConstraintGraphic(constraint);
            if (graphic != null) {
                result.add(graphic);
            }
        }
        return result.iterator();
    }

    /**
     * Replaces a constraint graphic by another one.
     * @param oldGraphic the graphic to replace
     * @param newGraphic the new graphic
     */
    void replaceConstraintGraphic(IlvConstraintGraphic oldGraphic, IlvConstraintGraphic newGraphic) {
        IlvManager manager = getManager();
        graphics.remove(oldGraphic.getConstraint());
        if (manager != null && oldGraphic.getGraphicBag() == manager) {
            manager.removeObject(oldGraphic, true);
        }
        addConstraintGraphic(newGraphic);
    }
}
