package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphicUtil;
import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvActivityFactory;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvReservationFactory;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvActivityLayout;
import ilog.views.gantt.graphic.IlvActivitySimpleLayout;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralReservation;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Date;

import javax.swing.SwingUtilities;

/**
 * An interactor class allows creating new activities by drag-and-drop.
 * The interactor lets you create a new activity on a resource row or on an
 * activity row.
 *
 */
public class IlvMakeActivityInteractor extends IlvGanttSheetInteractor {

    private transient IlvPoint startPoint = new IlvPoint();
    private transient IlvRect activityRect = new IlvRect();
    private transient boolean dragging = false;

    private float[] lineStyle;

    private transient IlvPoint[] polylinePoints;

    private Cursor cursor = new Cursor(Cursor.TEXT_CURSOR);
    private Cursor previousCursor = null;

    private boolean ghostMode = false;

    private transient IlvActivity activity;

    /**
     * Constructor for IlvMakeActivityInteractor.
     */
    public IlvMakeActivityInteractor() {
        super();
        initEvents();
    }

    private void initEvents() {
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.KEY_EVENT_MASK);
    }

    protected void attach(IlvManagerView view) {
        super.attach(view);
        if (!getCursor().equals(view.getCursor())) {
            previousCursor = view.getCursor();
            view.setCursor(getCursor());
        }
    }

    protected void detach() {
        activityRect.width = 0;
        activityRect.height = 0;

        if (previousCursor != null) {
            getManagerView().setCursor(previousCursor);
            previousCursor = null;
        }

        super.detach();
    }

    /**
     * Returns the cursor used when this interactor is active.
     * @return the cursor used when this interactor is active.
     * <code>new Cursor(Cursor.TEXT_CURSOR)</code> by default.
     */
    public Cursor getCursor() {
        if (cursor == null) {
            if (getManagerView() != null) {
                return getManagerView().getCursor();
            } else {
                return Cursor.getDefaultCursor();
            }
        }
        return cursor;
    }

    /**
     * Sets the cursor used when this interactor is active.
     * @param cursor the cursor used when this interactor is active.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    /**
     * Sets the style of the lines representing the activity to be created.
     * @param style the line style array used to draw the ghost outline,
     * or <code>null</code> for a plain rectangle.
     */
    public void setLineStyle(float[] style) {
        lineStyle = style;
    }

    /**
     * @return the style of the lines representing the activity to be created.
     */
    public float[] getLineStyle() {
        return lineStyle;
    }

    /**
     * Returns whether the activity to be created is displayed as a ghost.
     */
    public boolean isGhostMode() {
        return ghostMode;
    }

    /**
     * Sets whether the activity to be created is displayed as a ghost.
     * If ghostMode is <code>true</code>, a ghost representing the
     * activity to be created is displayed instead of the actual activity.
     * The default is <code>false</code>.
     */
    public void setGhostMode(boolean ghostMode) {
        this.ghostMode = ghostMode;
    }

    /**
     * Processes a key event.
     * If the key event is an ESC key press event, the current make activity
     * operation is cancelled.
     * @param e the key event.
     */
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        // Abort if escape pressed
        if (e.getID() == KeyEvent.KEY_PRESSED &&
            e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            abort();
        }
    }

    /**
     * Cancels the current operation. This method is called when the escape
     * key is pressed or when a mouse button is pressed with any modifier
     * combination other than Button1 alone.
     */
    public void abort() {
        if (dragging) {
            drawGhost();
            dragging = false;
        }
        // the activity made while dragging goes with the cancelled operation
        if (activity != null) {
            getGanttModel().removeActivity(activity);
            activity = null;
        }

        getManagerView().popInteractor();
    }

    /**
     * Processes a mouse event.
     * This method does the following:
     * <ol>
     *     <li>Abort the operation if a mouse button is pressed with any
     *         modifier combination other than Button1 alone.
     *    <li>On mouse-press event, start drawing the rectangle showing the
     *           location of the activity to be created. It is always
     *           horizontal and aligned with the top-and-bottom boundaries of
     *           the row under the current mouse position.
     *    <li>On mouse-release event, stops drawing the rectangle, create
     *           the activity and pop this interactor from the
     *           interactor stack.
     *  </ol>
     *  @param e the mouse event
     */
    protected void processMouseEvent(MouseEvent e) {
        switch(e.getID()) {
        case MouseEvent.MOUSE_PRESSED:
            if (e.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK) {
                if (!dragging) {
                    startDrag(e);
                }
            } else {
                abort();
            }
            break;
        case MouseEvent.MOUSE_RELEASED:
            // Only the release of Button1 ends the drag.
            if (dragging && e.getButton() == MouseEvent.BUTTON1) {
                endDrag(e);
            }
            break;
        }
        super.processMouseEvent(e);
    }

    /**
     * Processes a mouse motion event.
     * If the mouse is being dragged, then the rectangle representing
     * the new activity's location is resized based on the current mouse
     * position.
     * @param e the mouse event.
     */
    protected void processMouseMotionEvent(MouseEvent e) {
        if ((e.getID() == MouseEvent.MOUSE_DRAGGED) && dragging) {
            continueDrag(e);
        }
        super.processMouseMotionEvent(e);
    }

    private void startDrag(MouseEvent e) {
        dragging = true;

        IlvTransformer t = getTransformer();
        startPoint.move(e.getX(), e.getY());
        if (t != null) {
            t.inverse(startPoint);
        }

        activityRect.reshape(startPoint.x, startPoint.y, 0, 0);
        fitRectToRow(activityRect);
        startPoint.x = activityRect.x;
        startPoint.y = activityRect.y;
    }

    private void endDrag(MouseEvent e) {
        dragging = false;

        // Erase the rectangle
        drawGhost();

        IlvRect origRect = new IlvRect(activityRect);
        // Reset width and height of activityRect
        // Otherwise, activity rectangle will keep entire size even after we
        // stop dragging.
        activityRect.height = 0;
        activityRect.width = 0;

        // Create the new activity
        updateActivity(e, origRect);

        getManagerView().popInteractor();
    }

    private void continueDrag(MouseEvent e) {
        // Erase the old rectangle
        drawGhost();

        IlvTransformer t = getTransformer();

        IlvPoint currentPoint = new IlvPoint(e.getX(), e.getY());
        ensureVisible(currentPoint);
        activityRect.reshape(startPoint.x, startPoint.y, 0,
                             activityRect.height);
        if (t != null) {
            t.inverse(currentPoint);
        }
        activityRect.add(currentPoint.x, startPoint.y);

        // Create the new activity
        if (!isGhostMode()) {
            updateActivity(e, activityRect);
        }

        // Draw the new rectangle
        drawGhost();
    }

    private void fitRectToRow(IlvRect _activityRect) {
        IlvGanttSheet g = getGanttSheet();
        IlvPoint startRowPoint = new IlvPoint(0, _activityRect.y);
        g.getTransformer().apply(startRowPoint);
        int yPos = (int)startRowPoint.y;
        IlvGanttRow startRow = g.ganttRowFromPosition(yPos);
        if (startRow != null) {
            float topMargin = 0;
            IlvActivityLayout layout = startRow.getActivityLayout();
            if (layout instanceof IlvActivitySimpleLayout) {
                topMargin = ((IlvActivitySimpleLayout)layout).getTopMargin();
            }
            _activityRect.y = startRow.getTop() + topMargin;
            _activityRect.height = startRow.getHeight();
            // reduce height with topMargin+bottomMargin
            if (layout instanceof IlvActivitySimpleLayout) {
                IlvActivitySimpleLayout simpleLayout = (IlvActivitySimpleLayout)layout;
                _activityRect.height -= simpleLayout.getTopMargin();
                _activityRect.height -= simpleLayout.getBottomMargin();
            }
        }
    }

    /**
     * Draws the ghost representing the activity being created.
     */
    protected void drawGhost(Graphics g) {
        if (!isGhostMode()) {
            return;
        }

        IlvRect r = new IlvRect(activityRect);

        IlvTransformer t = getTransformer();
        if (t != null) {
            t.apply(r);
        }

        if (r.width <= 0 || r.height <= 0) {
            return;
        }

        if (lineStyle == null) {
            g.drawRect((int)Math.floor(r.x), (int)Math.floor(r.y),
                       (int)Math.floor(r.width), (int)Math.floor(r.height));
        } else {
            if (polylinePoints == null) {
                polylinePoints = new IlvPoint[5];
                for (int i = 0; i < polylinePoints.length; i++) {
                    polylinePoints[i] = new IlvPoint();
                }
            }
            polylinePoints[0].move(r.x, r.y);
            polylinePoints[1].move(r.x + r.width, r.y);
            polylinePoints[2].move(r.x + r.width, r.y + r.height);
            polylinePoints[3].move(r.x, r.y + r.height);
            polylinePoints[4].move(r.x, r.y);

            IlvGraphicUtil.DrawPolyline(g, polylinePoints,
                                        polylinePoints.length,
                                        1, 1, 0, lineStyle,
                                        null);
        }
    }

    private void updateActivity(InputEvent e, IlvRect r) {
        IlvGanttSheet g = getGanttSheet();
        IlvPoint start = new IlvPoint(0, r.y);
        g.getTransformer().apply(start);
        int yPos = (int)start.y;

        // Gets the current row.
        IlvGanttRow currentRow = g.ganttRowFromPosition(yPos);
        if (currentRow == null) {
            return;
        }

        // Is it a resource or activity row?
        IlvHierarchyNode o = (IlvHierarchyNode)currentRow.getIdentifier();

        IlvTimeConverter c = g.getTimeConverter();

        Date d1 = c.getTime(r.x);
        Date d2 = c.getTime(r.x + r.width);
        IlvTimeInterval is = new IlvTimeInterval(d1, d2);
        if (activity == null) {
            activity = createActivityFactory().createActivity(is);

            IlvGanttModel model = getGanttModel();
            IlvActivity rootActivity = model.getRootActivity();

            if (o instanceof IlvResource) {
                if (rootActivity == null) {
                    model.setRootActivity(activity);
                } else {
                    int count = getGanttModel().getChildCount(rootActivity);
                    model.addActivity(activity, rootActivity, count);
                }

                IlvResource resource = (IlvResource)o;
                // creates reservation between new activity and
                // the resource where the mouse is
                IlvReservation reservation = createReservationFactory().createReservation(resource, activity);

                model.addReservation(reservation);
            } else {        // IlvActivity
                int index = 0;
                IlvActivity parent = model.getParentActivity((IlvActivity)o);
                if (parent != null) {
                    index = model.getParentIndex(o);
                } else {
                    parent = rootActivity;
                }
                model.addActivity(activity, parent, index);
            }
        } else {
            activity.setTimeInterval(is);
        }

        if (e.getID() == MouseEvent.MOUSE_RELEASED && activity != null) {
            SwingUtilities.invokeLater(new ActivitySelector(g, activity));
            activity = null;
        }
    }

    private IlvActivityFactory createActivityFactory() {
        IlvGanttSheet g = getGanttSheet();
        return g != null ? g.getActivityFactory() : new IlvGeneralActivity.Factory();
    }

    private IlvReservationFactory createReservationFactory() {
        IlvGanttSheet g = getGanttSheet();
        return g != null ? g.getReservationFactory() : new IlvGeneralReservation.Factory();
    }

    private static class ActivitySelector implements Runnable {
        private IlvGanttSheet sheet;
        private IlvActivity activity;

        public ActivitySelector(IlvGanttSheet sheet, IlvActivity activity) {
            this.sheet = sheet;
            this.activity = activity;
        }

        public void run() {
            IlvActivityGraphic g = sheet.getActivityGraphic(activity);
            if (g != null) {
                sheet.getManager().setSelected(g, true, true);
            }
        }
    }

    private void readObject(ObjectInputStream s)
        throws IOException, ClassNotFoundException {
        s.defaultReadObject();
        startPoint = new IlvPoint();
        activityRect = new IlvRect();

        dragging = false;
    }
}
