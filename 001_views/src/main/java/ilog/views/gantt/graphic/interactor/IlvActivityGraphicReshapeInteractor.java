package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;
import ilog.views.IlvHandlesSelection;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvSelection;
import ilog.views.IlvTransformer;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.ActivityGraphicReshapedEvent;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.awt.AWTEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

/**
 * The interactor that drags a handle of a selected activity graphic to
 * change the time the handle stands for: the start or the end of the
 * activity, or a time property (see {@link IlvActivitySelection}).
 * <p>
 * It is the interactor named by
 * {@link IlvActivityGraphicSelection#getDefaultInteractor()}: the
 * {@link IlvGanttSelectInteractor} pushes it on the sheet when a handle is
 * pressed, and it pops itself when the drag ends. The activity follows the
 * mouse while the handle is dragged. Escape, or another mouse button,
 * puts the time back and ends the drag.
 * <p>
 * At the start, at each change and at the end of the drag it sends an
 * {@link ActivityGraphicReshapedEvent} (status 0, 1, 2) to the
 * {@link ActivityGraphicInteractorListener}s of the sheet.
 */
public class IlvActivityGraphicReshapeInteractor extends IlvGanttSheetInteractor {

    private transient IlvActivitySelection selection;
    private transient int handle = -1;
    private transient float offset;
    private transient Date originalTime;
    private transient Date otherTime;
    private transient Date updatedTime;

    /**
     * Creates a reshape interactor.
     */
    public IlvActivityGraphicReshapeInteractor() {
        super();
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);
    }

    /**
     * Processes a mouse event: a press of the first button alone on a
     * handle of an editable selected activity graphic starts the drag, its
     * release ends it. A press that finds no handle, or with another
     * button, ends the interactor.
     * @param e the mouse event
     */
    protected void processMouseEvent(MouseEvent e) {
        switch (e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (selection == null && e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK &&
                startReshape(e)) {
                break;
            }
            abort();
            break;
        case MouseEvent.MOUSE_RELEASED:
            if (selection != null && e.getButton() == MouseEvent.BUTTON1) {
                endReshape();
            }
            break;
        }
    }

    /**
     * Processes a mouse motion event: while a handle is dragged, the time of
     * the handle follows the mouse.
     * @param e the mouse event
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_DRAGGED && selection != null) {
            Date time = getTime(e.getX() - offset);
            if (otherTime != null &&
                (handle == 0 ? time.after(otherTime) : time.before(otherTime))) {
                time = otherTime;
            }
            if (!time.equals(updatedTime)) {
                updatedTime = time;
                selection.setHandleTime(handle, time);
                fire(1);
            }
        }
    }

    /**
     * Processes a key event: Escape puts the time back and ends the drag.
     * @param e the key event
     */
    protected void processKeyEvent(KeyEvent e) {
        if (e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            abort();
        }
    }

    /**
     * Puts back the time of the dragged handle, if any, and pops this
     * interactor from the sheet.
     */
    public void abort() {
        if (selection != null) {
            if (!originalTime.equals(updatedTime)) {
                updatedTime = originalTime;
                selection.setHandleTime(handle, originalTime);
            }
            endReshape();
        } else {
            pop();
        }
    }

    private boolean startReshape(MouseEvent e) {
        IlvManager manager = getManager();
        IlvTransformer t = getTransformer();
        IlvPoint p = new IlvPoint(e.getX(), e.getY());
        IlvGraphicEnumeration selected = manager.getSelectedObjects();
        while (selected.hasMoreElements()) {
            IlvGraphic g = selected.nextElement();
            IlvSelection s = manager.getSelection(g);
            if (!(s instanceof IlvActivitySelection) || !(s instanceof IlvHandlesSelection) ||
                !manager.isEditable(g)) {
                continue;
            }
            IlvHandlesSelection hs = (IlvHandlesSelection) s;
            int h = hs.getHandle(p, t);
            if (h < 0) {
                continue;
            }
            selection = (IlvActivitySelection) s;
            handle = h;
            offset = p.x - hs.getHandle(h, t).x;
            originalTime = updatedTime = selection.getHandleTime(h);
            // the start and the end of an activity do not pass each other
            otherTime = s instanceof IlvActivityGraphicSelection &&
                ((IlvActivityGraphicSelection) s).getHandleProperties() == null ?
                selection.getHandleTime(1 - h) : null;
            fire(0);
            return true;
        }
        return false;
    }

    private void endReshape() {
        fire(2);
        selection = null;
        handle = -1;
        originalTime = otherTime = updatedTime = null;
        pop();
    }

    private void pop() {
        IlvManagerView view = getManagerView();
        if (view != null && view.getInteractor() == this) {
            view.popInteractor();
        }
    }

    private void fire(int status) {
        IlvGanttSheet sheet = getGanttSheet();
        if (sheet == null) {
            return;
        }
        ActivityGraphicReshapedEvent event =
            new ActivityGraphicReshapedEvent(this, sheet, status, updatedTime, true);
        for (ActivityGraphicInteractorListener l :
                 sheet.getListeners(ActivityGraphicInteractorListener.class)) {
            l.activityGraphicUpdated(event);
        }
    }
}
