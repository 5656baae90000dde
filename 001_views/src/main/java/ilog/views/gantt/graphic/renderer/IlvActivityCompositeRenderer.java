package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPopupMenu;

/**
 * The IlvActivityCompositeRenderer class is a composite class
 * that delegates activity drawing operations to a collection of activity renderers.
 */
public class IlvActivityCompositeRenderer implements IlvActivityRenderer {

    private List<IlvActivityRenderer> renderers = new ArrayList<IlvActivityRenderer>();
    private String popupMenuName;

    /**
     * Creates a new composite activity renderer.
     */
    public IlvActivityCompositeRenderer() {
    }

    /**
     * @return the number of renderers.
     */
    public int getSize() {
        return renderers.size();
    }

    /**
     * @param index the index of a renderer.
     * @return a renderer at the specified index.
     */
    public IlvActivityRenderer getRenderer(int index) {
        if (index < renderers.size()) {
            return renderers.get(index);
        } else {
            return null;
        }
    }

    /**
     * Adds a renderer at the end of this composite.
     * @param renderer the renderer to add.
     */
    public void addRenderer(IlvActivityRenderer renderer) {
        if (renderer == null) {
            return;
        }
        renderers.add(renderer);
    }

    /**
     * Inserts a renderer at a specified index.
     * @param renderer the renderer to add.
     * @param index    the index of the renderer.
     */
    public void insertRendererAt(IlvActivityRenderer renderer, int index) {
        if (renderer == null) {
            return;
        }
        renderers.add(index, renderer);
    }

    /**
     * Sets a renderer at a specified index.
     * @param index    the index of the renderer.
     * @param renderer the renderer to set.
     */
    public void setRenderer(int index, IlvActivityRenderer renderer) {
        if (index >= renderers.size()) {
            for (int i = renderers.size(); i <= index; i++) {
                renderers.add(null);
            }
        }
        renderers.set(index, renderer);
    }

    public IlvRect getBounds(IlvActivityGraphic graphic, IlvTransformer t) {
        IlvRect bounds = null;
        for (int i = 0; i < getSize(); i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer != null) {
                IlvRect r2 = renderer.getBounds(graphic, t);
                if (bounds == null) {
                    bounds = new IlvRect(r2);
                } else {
                    // Union of rectangles bounds and r2.
                    float x = Math.min(bounds.x, r2.x);
                    float xw =
                        Math.max(bounds.x + bounds.width, r2.x + r2.width);
                    float y = Math.min(bounds.y, r2.y);
                    float yh =
                        Math.max(bounds.y + bounds.height, r2.y + r2.height);
                    bounds.x = x;
                    bounds.y = y;
                    bounds.width = xw - x;
                    bounds.height = yh - y;
                }
            }
        }
        if (bounds == null) {
            bounds = graphic.getDefinitionRect(t);
        }
        return bounds;
    }

    public boolean contains(IlvActivityGraphic graphic, IlvPoint p1,
                            IlvPoint affinePoint,
                            IlvTransformer t) {
        return getRendererContaining(graphic, p1, affinePoint, t) != null;
    }

    /**
     * Draws this composite activity renderer on a <code>java.awt.Graphics</code> object
     * at the specified projection.
     * @param g the <code>java.awt.Graphics</code> object used to draw.
     * @param graphic the activity graphic which uses this renderer.
     * @param t the current transformer.
     */
    public void draw(Graphics g, IlvActivityGraphic graphic, IlvTransformer t) {
        Shape clipShape = g.getClip();
        Rectangle clipRect = (clipShape != null) ? clipShape.getBounds() :
                             null;
        IlvRect clip = (clipRect == null) ? null :
                       new IlvRect(clipRect.x, clipRect.y,
                                   clipRect.width, clipRect.height);
        for (int i = 0; i < getSize(); i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer != null) {
                IlvRect bounds = renderer.getBounds(graphic, t);
                if (clip == null || clip.intersects(bounds)) {
                    renderer.draw(g, graphic, t);
                }
            }
        }
    }

    public boolean isRelayoutNeeded(IlvActivityGraphic interactor, ActivityEvent e) {
        int count = getSize();
        for (int i = 0; i < count; i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer != null && renderer.isRelayoutNeeded(interactor, e)) {
                return true;
            }
        }
        return false;
    }

    public boolean isRedrawNeeded(IlvActivityGraphic interactor, ActivityEvent e) {
        int count = getSize();
        for (int i = 0; i < count; i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer != null && renderer.isRedrawNeeded(interactor, e)) {
                return true;
            }
        }
        if (isRedrawNeeded(e)) {
            return true;
        }
        return false;
    }

    public boolean isRedrawNeeded(ActivityEvent e) {
        int count = getSize();
        for (int i = 0; i < count; i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer instanceof IlvActivityCompositeRenderer) {
                IlvActivityCompositeRenderer composite =
                    (IlvActivityCompositeRenderer) renderer;
                if (composite.isRedrawNeeded(e)) {
                    return true;
                }
            }
            if (renderer instanceof IlvActivityGraphicRenderer) {
                IlvActivityGraphicRenderer gr =
                    (IlvActivityGraphicRenderer) renderer;
                if (gr.isRedrawNeeded(e)) {
                    return true;
                }
            }
        }
        return false;
    }

    public IlvSelection makeSelection(IlvActivityGraphic graphic) {
        IlvActivity activity = graphic.getActivity();
        if (activity instanceof IlvPropertyHolderActivity) {
            boolean defaultProperties =
                ((IlvPropertyHolderActivity) activity).getTimeProperties() ==
                null;

            // The activity can be either resizable or draggable depending
            // on the renderers that have been added to this composite
            // renderer.
            // In order to determine this, we recursively test each renderer
            // and its sub-renderers to collect their editable start/end time properties.

            Set nameSet = new LinkedHashSet();
            collectEditableProperties(defaultProperties, nameSet);

            if (nameSet.size() == 2 && nameSet.contains("startTime") &&
                nameSet.contains("endTime")) {
                // only the default time properties
                return createSelection(graphic, null);
            } else {
                // some properties are defined
                String[] names =
                    (String[]) nameSet.toArray(new String[nameSet.size()]);
                return createSelection(graphic, names);
            }
        }
        return createSelection(graphic, null);
    }

    /**
     * Creates an activity selection. This gets called by {@link #makeSelection}
     * to customize the selection object. The default implementation creates an
     * {@link ilog.views.gantt.graphic.interactor.IlvActivityGraphicSelection}
     * instance.
     * @param graphic the associated graphic
     * @param properties the names of the activity properties which can be edited
     *          or <code>null</code> if undefined
     * @return a new activity selection
     */
    public IlvSelection createSelection(IlvActivityGraphic graphic, String[] properties) {
        return new IlvActivityGraphicSelection(graphic, properties);
    }

    /*
      * Recursively collects all the editable start/end time properties in this
      * composite activity renderer.
     */
    private void collectEditableProperties(boolean defaultProperties,
                                           Collection<String> nameSet) {
        int count = getSize();
        for (int i = 0; i < count; i++) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer instanceof IlvActivityGraphicRenderer) {
                IlvActivityGraphicRenderer r =
                    (IlvActivityGraphicRenderer) renderer;
                String startTimeName = r.getStartTimeProperty();
                if (startTimeName != null) {
                    if (r.isPropertyEditable(startTimeName)) {
                        nameSet.add(startTimeName);
                    }
                } else if (defaultProperties) {
                    nameSet.add("startTime");
                }
                String endTimeName = r.getEndTimeProperty();
                if (endTimeName != null) {
                    if (r.isPropertyEditable(endTimeName)) {
                        nameSet.add(endTimeName);
                    }
                } else if (defaultProperties) {
                    nameSet.add("endTime");
                }
            } else if (renderer instanceof IlvActivityCompositeRenderer) {
                ((IlvActivityCompositeRenderer) renderer).
                    collectEditableProperties(defaultProperties, nameSet);
            }
        }
    }

    /*
      * Returns the topmost renderer of this composite that contains the point,
      * or null if there is none.
     */
    protected IlvActivityRenderer getRendererContaining(IlvActivityGraphic g,
                                                        IlvPoint p,
                                                        IlvPoint affinePoint,
                                                        IlvTransformer t) {
        for (int i = getSize() - 1; i >= 0; i--) {
            IlvActivityRenderer renderer = getRenderer(i);
            if (renderer != null) {
                // For each renderer, check if the rectangle containing it includes the point;
                // otherwise the test will certainly be false.
                IlvRect r = renderer.getBounds(g, t);
                if (r.inside(affinePoint.x, affinePoint.y) &&
                    renderer.contains(g, p, affinePoint, t)) {
                    return renderer;
                }
            }
        }
        return null;
    }

    public String getToolTipText(IlvActivityGraphic g, IlvPoint p, IlvTransformer t) {
        IlvPoint affinePoint = new IlvPoint(p);
        if (t != null) {
            t.inverse(affinePoint);
        }
        IlvActivityRenderer r = getRendererContaining(g, affinePoint, p, t);
        if (r == null) {
            return null;
        }
        return r.getToolTipText(g, p, t);
    }

    public JPopupMenu getPopupMenu(IlvActivityGraphic g, IlvPoint p, IlvTransformer t,
                                   IlvManagerView view, IlvPopupMenuManager manager) {
        IlvPoint affinePoint = new IlvPoint(p);
        if (t != null) {
            t.inverse(affinePoint);
        }
        IlvActivityRenderer r = getRendererContaining(g, affinePoint, p, t);
        if (r == null) {
            return null;
        }
        return r.getPopupMenu(g, p, t, view, manager);
    }

    /**
     * Sets the popup menu definition name.
     * @param s the popup menu definition name.
     */
    public void setPopupMenuName(String s) {
        popupMenuName = s;
    }

    /**
     * Gets the popup menu definition name.
     * @return the popup menu definition name
     */
    public String getPopupMenuName() {
        return popupMenuName;
    }
}
