package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.swing.IlvPopupMenuManager;

import java.awt.Graphics;

import javax.swing.JPopupMenu;

/**
 * Draws an activity graphic and answers for it: bounds, hit test, selection,
 * tooltip and popup menu. One renderer may serve many activity graphics.
 */
public interface IlvActivityRenderer {

    /**
     * Draws an activity graphic.
     * @param g the graphics
     * @param ag the activity graphic
     * @param t the transformer to view coordinates
     */
    void draw(Graphics g, IlvActivityGraphic ag, IlvTransformer t);

    /**
     * Returns the bounds of an activity graphic in view coordinates.
     * @param ag the activity graphic
     * @param t the transformer to view coordinates
     * @return the bounds
     */
    IlvRect getBounds(IlvActivityGraphic ag, IlvTransformer t);

    /**
     * Tests whether a point is on the drawn activity.
     * @param ag the activity graphic
     * @param p the point in manager coordinates
     * @param tp the point in view coordinates
     * @param t the transformer to view coordinates
     * @return true if the point is on the activity
     */
    boolean contains(IlvActivityGraphic ag, IlvPoint p, IlvPoint tp, IlvTransformer t);

    /**
     * Creates the selection object of an activity graphic.
     * @param ag the activity graphic
     * @return the selection
     */
    IlvSelection makeSelection(IlvActivityGraphic ag);

    /**
     * Returns the tooltip at a point.
     * @param ag the activity graphic
     * @param p the point in view coordinates
     * @param t the transformer to view coordinates
     * @return the tooltip text, or null
     */
    String getToolTipText(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t);

    /**
     * Returns the popup menu at a point.
     * @param ag the activity graphic
     * @param p the point in view coordinates
     * @param t the transformer to view coordinates
     * @param view the view
     * @param popupMenuManager the popup menu manager
     * @return the popup menu, or null
     */
    JPopupMenu getPopupMenu(IlvActivityGraphic ag, IlvPoint p, IlvTransformer t,
                            IlvManagerView view, IlvPopupMenuManager popupMenuManager);

    /**
     * Returns the name of the registered popup menu to use when
     * {@link #getPopupMenu} returns null.
     * @return the menu name, or null
     */
    String getPopupMenuName();

    /**
     * Returns whether an activity event changes the layout of the row.
     * @param ag the activity graphic
     * @param event the event
     * @return true if the row must be laid out again
     */
    boolean isRelayoutNeeded(IlvActivityGraphic ag, ActivityEvent event);

    /**
     * Returns whether an activity event changes the drawing.
     * @param ag the activity graphic
     * @param event the event
     * @return true if the graphic must be redrawn
     */
    boolean isRedrawNeeded(IlvActivityGraphic ag, ActivityEvent event);
}
