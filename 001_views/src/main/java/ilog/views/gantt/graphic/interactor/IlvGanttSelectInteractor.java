package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvHandlesSelection;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingUtilities;

import org.slf4j.LoggerFactory;

/**
 * The default interactor of a Gantt sheet: selects, moves and reshapes the
 * activity graphics with the mouse.
 * <ul>
 * <li>A click on a graphic selects it alone; with Shift or Control it is
 * added to the selection, or removed from it. A click on empty space clears
 * the selection.</li>
 * <li>A press on a handle of a selected, editable graphic hands the drag to
 * the interactor of its selection (see
 * {@link IlvActivityGraphicReshapeInteractor}).</li>
 * <li>Dragging a selected activity graphic moves the movable selected
 * activities in time when the movement axis holds 1. When it holds 2 and
 * the rows show resources, dropping a reservation on another resource row
 * moves the reservation to that resource. A ghost follows the mouse; the
 * model changes at the release. Escape cancels the move.</li>
 * </ul>
 */
public class IlvGanttSelectInteractor extends IlvGanttSheetInteractor {

    /** Pixels the mouse must travel before a press becomes a move. */
    private static final int DRAG_THRESHOLD = 3;

    private int movementAxis = 1;

    private transient IlvActivityGraphic pressed;
    /** A selected graphic pressed without Shift or Control: a release without a drag selects it alone. */
    private transient IlvGraphic clicked;
    private transient IlvPoint pressPoint;
    private transient IlvPoint currentPoint;
    private transient boolean moving;

    /**
     * Creates the select interactor.
     */
    public IlvGanttSelectInteractor() {
        super();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Sets the directions in which activity graphics can be moved: 1 in
     * time, 2 to another row (reservations of a resource chart), 3 both,
     * 0 none. The default is 1.
     * @param axis the movement axis
     */
    public void setMovementAxis(int axis) {
        movementAxis = axis;
    }

    /**
     * Processes a mouse event: selects on a press of the first button,
     * moves on its release after a drag.
     * @param e the mouse event
     */
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (SwingUtilities.isLeftMouseButton(e)) {
                press(e);
            } else {
                cancelMove();
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (clicked != null && !moving && e.getButton() == MouseEvent.BUTTON1) {
                IlvGraphicEnumeration selected = getManager().getSelectedObjects();
                while (selected.hasMoreElements()) {
                    IlvGraphic g = selected.nextElement();
                    getManager().setSelected(g, g == clicked, true);
                }
            }
            if (pressed != null && e.getButton() == MouseEvent.BUTTON1) {
                if (moving) {
                    drawGhost();
                    move(e);
                }
                pressed = null;
                moving = false;
            }
            break;
        }
    }

    /**
     * Processes a mouse motion event: drags the ghost of the pressed
     * graphic.
     * @param e the mouse event
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() != MouseEvent.MOUSE_DRAGGED || pressed == null) {
            return;
        }
        if (!moving) {
            if (Math.abs(e.getX() - pressPoint.x) < DRAG_THRESHOLD &&
                Math.abs(e.getY() - pressPoint.y) < DRAG_THRESHOLD) {
                return;
            }
            moving = true;
        } else {
            drawGhost();
        }
        currentPoint = new IlvPoint(e.getX(), e.getY());
        drawGhost();
    }

    /**
     * Processes a key event: Escape cancels a move.
     * @param e the key event
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            cancelMove();
        }
    }

    private void cancelMove() {
        if (moving) {
            drawGhost();
        }
        pressed = null;
        clicked = null;
        moving = false;
    }

    private void press(MouseEvent e) {
        IlvManagerView view = getManagerView();
        IlvManager manager = getManager();
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        boolean toggle = (e.getModifiersEx() &
                          (InputEvent.SHIFT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK)) != 0;
        pressed = null;
        clicked = null;
        moving = false;
        if (!toggle && startObjectInteractor(e, p)) {
            return;
        }
        IlvGraphic g = manager.getObject(p, view);
        if (g != null && !g.isSelectable()) {
            g = null;
        }
        if (toggle) {
            if (g != null) {
                manager.setSelected(g, !manager.isSelected(g), true);
            }
        } else if (g == null) {
            manager.deSelectAll(true);
        } else if (!manager.isSelected(g)) {
            manager.deSelectAll(true);
            manager.setSelected(g, true, true);
        } else {
            // kept for a drag of the whole selection
            clicked = g;
        }
        if (g instanceof IlvActivityGraphic && manager.isSelected(g) && movementAxis != 0) {
            pressed = (IlvActivityGraphic) g;
            pressPoint = p;
        }
    }

    /**
     * Hands the press to the interactor of a selection whose handle is under
     * the mouse.
     */
    private boolean startObjectInteractor(MouseEvent e, IlvPoint p) {
        IlvManager manager = getManager();
        IlvTransformer t = getTransformer();
        IlvGraphicEnumeration selected = manager.getSelectedObjects();
        while (selected.hasMoreElements()) {
            IlvGraphic g = selected.nextElement();
            IlvSelection s = manager.getSelection(g);
            if (!(s instanceof IlvHandlesSelection) || s.getDefaultInteractor() == null ||
                !manager.isEditable(g) || ((IlvHandlesSelection) s).getHandle(p, t) < 0) {
                continue;
            }
            IlvActivityGraphicReshapeInteractor interactor;
            try {
                Object o = Class.forName(s.getDefaultInteractor(), true, s.getClass().getClassLoader())
                    .getDeclaredConstructor().newInstance();
                if (!(o instanceof IlvActivityGraphicReshapeInteractor)) {
                    continue;
                }
                interactor = (IlvActivityGraphicReshapeInteractor) o;
            } catch (ReflectiveOperationException ex) {
                LoggerFactory.getLogger(IlvGanttSelectInteractor.class)
                    .warn("Cannot create the interactor " + s.getDefaultInteractor(), ex);
                continue;
            }
            getManagerView().pushInteractor(interactor);
            interactor.processMouseEvent(e);
            return true;
        }
        return false;
    }

    /**
     * Returns the selected activity graphics that can be moved.
     */
    private List<IlvActivityGraphic> getMovedGraphics() {
        IlvManager manager = getManager();
        List<IlvActivityGraphic> graphics = new ArrayList<>();
        IlvGraphicEnumeration selected = manager.getSelectedObjects();
        while (selected.hasMoreElements()) {
            IlvGraphic g = selected.nextElement();
            if (g instanceof IlvActivityGraphic && manager.isMovable(g)) {
                graphics.add((IlvActivityGraphic) g);
            }
        }
        return graphics;
    }

    private boolean isVerticalMove() {
        IlvGanttSheet sheet = getGanttSheet();
        IlvGanttConfiguration configuration = sheet == null ? null : sheet.getGanttConfiguration();
        return (movementAxis & 2) != 0 && configuration != null &&
            configuration.getRowType() == IlvGanttConfiguration.RESOURCE_ROWS;
    }

    private void move(MouseEvent e) {
        IlvGanttSheet sheet = getGanttSheet();
        if (sheet == null) {
            return;
        }
        List<IlvActivityGraphic> graphics = getMovedGraphics();
        if ((movementAxis & 1) != 0 && e.getX() != pressPoint.x) {
            long dt = getTime(e.getX()).getTime() - getTime(pressPoint.x).getTime();
            for (IlvActivityGraphic g : graphics) {
                shift(g, dt);
            }
        }
        if (isVerticalMove() && pressed instanceof IlvReservationGraphic &&
            graphics.contains(pressed)) {
            IlvGanttRow row = sheet.ganttRowFromPosition(e.getY());
            if (row != null && row != pressed.getGanttRow() &&
                row.getIdentifier() instanceof IlvResource) {
                ((IlvReservationGraphic) pressed).getReservation()
                    .setResource((IlvResource) row.getIdentifier());
            }
        }
    }

    /**
     * Moves the times shown by an activity graphic by a duration.
     */
    private void shift(IlvActivityGraphic g, long dt) {
        IlvSelection s = getManager().getSelection(g);
        if (s instanceof IlvActivityGraphicSelection &&
            ((IlvActivityGraphicSelection) s).getHandleProperties() == null) {
            IlvActivityGraphicSelection as = (IlvActivityGraphicSelection) s;
            as.setBothHandleTimes(new Date(as.getStartTime().getTime() + dt),
                                  new Date(as.getEndTime().getTime() + dt));
        } else if (s instanceof IlvActivitySelection && s instanceof IlvHandlesSelection) {
            IlvActivitySelection as = (IlvActivitySelection) s;
            int n = ((IlvHandlesSelection) s).getHandleCardinal();
            Date[] times = new Date[n];
            for (int i = 0; i < n; i++) {
                times[i] = new Date(as.getHandleTime(i).getTime() + dt);
            }
            for (int i = 0; i < n; i++) {
                as.setHandleTime(i, times[i]);
            }
        } else {
            IlvActivity a = g.getActivity();
            a.setTimeInterval(new IlvTimeInterval(new Date(a.getStartTime().getTime() + dt),
                                                  new Date(a.getEndTime().getTime() + dt)));
        }
    }

    /**
     * Draws the outlines of the moved graphics at the mouse position.
     */
    protected void drawGhost(Graphics g) {
        if (!moving || currentPoint == null) {
            return;
        }
        float dx = (movementAxis & 1) != 0 ? currentPoint.x - pressPoint.x : 0;
        float dy = isVerticalMove() ? currentPoint.y - pressPoint.y : 0;
        IlvTransformer t = getTransformer();
        for (IlvActivityGraphic graphic : getMovedGraphics()) {
            IlvRect r = graphic.boundingBox(t);
            g.drawRect(Math.round(r.x + dx), Math.round(r.y + (graphic == pressed ? dy : 0)),
                       Math.round(r.width), Math.round(r.height));
        }
    }
}
