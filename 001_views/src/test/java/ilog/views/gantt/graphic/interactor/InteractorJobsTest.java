/*
 * Drives the sheet's interactors with synthetic mouse and key events, then checks the model times,
 * the manager's selection and the configuration's row selection. ActivityModel and ResourceModel
 * each build a sheet through sheetOn, which gives 100 px a day from T0 and 20 px rows, so a pixel
 * offset stands for a time: 50 px is half a day. Mouse events go straight to the sheet and keys go
 * through the focus manager's redispatch, so no window or focus owner is needed. Each gesture
 * sends press, drag and release in that order, as a real one would.
 */
package ilog.views.gantt.graphic.interactor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvJScrollGanttSheet;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;

import java.awt.KeyboardFocusManager;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Jobs of the mouse and keyboard on the Gantt sheet: mouse and key
 * events dispatched to the sheet of an {@link IlvJScrollGanttSheet}.
 */
class InteractorJobsTest {

    private static final long DAY = 24 * 3600_000L;
    /** A midnight, UTC. */
    private static final Date T0 = new Date(19_700L * DAY);
    /** 8 days over 800 px: 100 px a day, 20 px rows. */
    private static final int W = 800;
    private static final int H = 200;

    private static Date day(double d) {
        return new Date(T0.getTime() + (long) (d * DAY));
    }

    private static IlvGanttSheet sheetOn(IlvGanttConfiguration cfg) {
        IlvGanttSheet sheet = new IlvJScrollGanttSheet(cfg).getGanttSheet();
        sheet.setSize(W, H);
        cfg.setVisibleInterval(T0, new IlvDuration(8 * DAY));
        return sheet;
    }

    private static void mouse(IlvGanttSheet sheet, int id, double x, double y, int modifiers) {
        // Drag events carry NOBUTTON as their button, while presses and releases carry BUTTON1.
        // Every event has a click count of 1 and is not a popup trigger.
        int button = id == MouseEvent.MOUSE_DRAGGED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1;
        sheet.dispatchEvent(new MouseEvent(sheet, id, System.currentTimeMillis(), modifiers,
                                           (int) x, (int) y, 1, false, button));
    }

    private static void click(IlvGanttSheet sheet, double x, double y, int modifiers) {
        // The release has no BUTTON1_DOWN_MASK because the button is already up; a modifier such
        // as shift or control is sent on both events.
        mouse(sheet, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK | modifiers);
        mouse(sheet, MouseEvent.MOUSE_RELEASED, x, y, modifiers);
    }

    private static void press(IlvGanttSheet sheet, double x, double y) {
        mouse(sheet, MouseEvent.MOUSE_PRESSED, x, y, InputEvent.BUTTON1_DOWN_MASK);
    }

    private static void drag(IlvGanttSheet sheet, double x, double y) {
        mouse(sheet, MouseEvent.MOUSE_DRAGGED, x, y, InputEvent.BUTTON1_DOWN_MASK);
    }

    private static void release(IlvGanttSheet sheet, double x, double y) {
        mouse(sheet, MouseEvent.MOUSE_RELEASED, x, y, 0);
    }

    private static void key(IlvGanttSheet sheet, int keyCode, int modifiers) {
        // headless, no component owns the focus: hand the key to the sheet as the focus
        // manager does for its focus owner
        KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(sheet, new KeyEvent(sheet, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                                         modifiers, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private static IlvRect box(IlvGanttSheet sheet, IlvActivity a) {
        return sheet.getActivityGraphic(a).boundingBox(sheet.getTransformer());
    }

    /** Root P (not movable, a parent) with leaves A, B and C. */
    private static final class ActivityModel {
        final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        /**
         * P spans day 1 to day 20, the span of its children. C (days 15 to 20) starts outside the
         * eight-day view.
         */
        final IlvActivity p = new IlvSimpleActivity("P", "Project", day(1), day(20));
        final IlvActivity a = new IlvSimpleActivity("A", "Design", day(1), day(3));
        final IlvActivity b = new IlvSimpleActivity("B", "Build", day(3), day(5));
        final IlvActivity c = new IlvSimpleActivity("C", "Ship", day(15), day(20));
        final IlvGanttConfiguration cfg;
        final IlvGanttSheet sheet;

        ActivityModel() {
            model.setRootActivity(p);
            model.addActivity(a, p, 0);
            model.addActivity(b, p, 1);
            model.addActivity(c, p, 2);
            cfg = new IlvGanttConfiguration(model, IlvGanttConfiguration.ACTIVITY_ROWS);
            sheet = sheetOn(cfg);
        }

        /**
         * Returns selection as the sheet's manager sees it, which is separate from the
         * configuration's row selection that the tests also check.
         */
        boolean selected(IlvActivity activity) {
            return sheet.getManager().isSelected(sheet.getActivityGraphic(activity));
        }
    }

    /** Resource rows: R1 and R2 under the root R; A1 reserves R1. */
    private static final class ResourceModel {
        final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        final IlvActivity root = new IlvSimpleActivity("P", "Project", day(1), day(6));
        final IlvActivity a1 = new IlvSimpleActivity("A1", "a1", day(1), day(3));
        final IlvResource r1 = new IlvSimpleResource("R1", "Ann");
        final IlvResource r2 = new IlvSimpleResource("R2", "Bob");
        /**
         * The reservation ties A1 to R1. Rows read R (0 to 20), R1 (20 to 40) and R2 (40 to 60).
         */
        final IlvReservation res = new IlvSimpleReservation(r1, a1);
        final IlvGanttSheet sheet;

        ResourceModel() {
            model.setRootActivity(root);
            model.addActivity(a1, root, 0);
            IlvResource all = new IlvSimpleResource("R", "Team");
            model.setRootResource(all);
            model.addResource(r1, all, 0);
            model.addResource(r2, all, 1);
            model.addReservation(res);
            sheet = sheetOn(new IlvGanttConfiguration(model, IlvGanttConfiguration.RESOURCE_ROWS));
        }
    }

    @Test
    void clickSelectsShiftAndControlAddEmptySpaceClears() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);

        IlvRect a = box(sheet, am.a);
        // Clicking the centre of A's box selects both its graphic and its row.
        click(sheet, a.getCenterX(), a.getCenterY(), 0);
        assertTrue(am.selected(am.a));
        assertTrue(am.cfg.isRowSelected(am.a));

        IlvRect b = box(sheet, am.b);
        click(sheet, b.getCenterX(), b.getCenterY(), InputEvent.SHIFT_DOWN_MASK);
        assertTrue(am.selected(am.a) && am.selected(am.b));
        assertTrue(am.cfg.isRowSelected(am.a) && am.cfg.isRowSelected(am.b));
        // control-click toggles B off again
        click(sheet, b.getCenterX(), b.getCenterY(), InputEvent.CTRL_DOWN_MASK);
        assertFalse(am.selected(am.b));
        assertFalse(am.cfg.isRowSelected(am.b));

        // a plain click on B selects it alone
        click(sheet, b.getCenterX(), b.getCenterY(), 0);
        assertFalse(am.selected(am.a));
        assertTrue(am.selected(am.b));
        // ... also when it is one of several selected graphics
        click(sheet, a.getCenterX(), a.getCenterY(), InputEvent.SHIFT_DOWN_MASK);
        click(sheet, b.getCenterX(), b.getCenterY(), 0);
        assertFalse(am.selected(am.a));

        // x 700 is day 7, past B's end at day 5, in empty space on B's row; clicking there clears
        // both selections.
        click(sheet, 700, b.getCenterY(), 0);
        assertFalse(sheet.getManager().getSelectedObjects().hasMoreElements());
        assertEquals(0, am.cfg.getSelectedRows().length);
    }

    @Test
    void dragMovesInTimeAndToAnotherResource() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        IlvRect a = box(sheet, am.a);
        press(sheet, a.getCenterX(), a.getCenterY());
        // Both drags come before the release, and only the final offset of 50 px right and 30 px
        // down shows in the result.
        drag(sheet, a.getCenterX() + 20, a.getCenterY());
        drag(sheet, a.getCenterX() + 50, a.getCenterY() + 30);
        release(sheet, a.getCenterX() + 50, a.getCenterY() + 30);
        // 50 px is half a day; the row of an activity does not change
        assertEquals(day(1.5), am.a.getStartTime());
        assertEquals(day(3.5), am.a.getEndTime());
        // A keeps row index 1 even though the pointer ended 30 px lower.
        assertEquals(1, am.cfg.getRowIndex(am.a));

        // the parent is not movable (its times follow its children)
        Date p0 = am.p.getStartTime();
        IlvRect p = box(sheet, am.p);
        press(sheet, p.x + 30, p.getCenterY());
        drag(sheet, p.x + 130, p.getCenterY());
        release(sheet, p.x + 130, p.getCenterY());
        assertEquals(p0, am.p.getStartTime());

        // resource rows, as the schedule chart sets its interactor
        ResourceModel rm = new ResourceModel();
        IlvGanttSheet rsheet = rm.sheet;
        IlvReservation res = rm.res;
        ((IlvGanttSelectInteractor) rsheet.getInteractor()).setMovementAxis(3);

        // Moving 20 px down from R1's row lands in R2's row, and 100 px right is one day later. So
        // A1 starts at day 2, and the reservation now names R2.
        IlvRect r = rsheet.getReservationGraphic(res).boundingBox(rsheet.getTransformer());
        press(rsheet, r.getCenterX(), r.getCenterY());
        drag(rsheet, r.getCenterX() + 100, r.getCenterY() + 20);
        release(rsheet, r.getCenterX() + 100, r.getCenterY() + 20);
        assertSame(rm.r2, res.getResource());
        assertEquals(day(2), rm.a1.getStartTime());
        // The graphic moves into R2's row as well as the model.
        assertSame(rm.r2, rsheet.getReservationGraphic(res).getGanttRow().getIdentifier());
    }

    @Test
    void handleDragChangesEndWithTimeIndicatorFeedback() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        IlvRect a = box(sheet, am.a);
        // Clicking selects A, which creates the selection object with handles. Handle 1 is the
        // end, on the right edge of A's box.
        click(sheet, a.getCenterX(), a.getCenterY(), 0);
        IlvActivityGraphicSelection sel =
            (IlvActivityGraphicSelection) sheet.getManager().getSelection(sheet.getActivityGraphic(am.a));
        IlvPoint end = sel.getHandle(1, sheet.getTransformer());
        assertEquals(a.x + a.width, end.x, 1);

        // Pressing on the handle switches to the reshape interactor. The end time changes during
        // the drag itself: +100 px gives day 4.
        press(sheet, end.x, end.y);
        assertTrue(sheet.getInteractor() instanceof IlvActivityGraphicReshapeInteractor);
        drag(sheet, end.x + 100, end.y + 3);
        assertEquals(day(4), am.a.getEndTime());
        // During the reshape a single time indicator marks the dragged time and follows the
        // pointer, so +150 px reads day 4.5.
        assertEquals(1, sheet.getTimeIndicators().size());
        IlvTimeIndicator feedback = sheet.getTimeIndicators().iterator().next();
        assertEquals(day(4), feedback.getTime());
        drag(sheet, end.x + 150, end.y);
        assertEquals(day(4.5), feedback.getTime());
        // Release keeps the new end, removes the feedback indicator and returns to the select
        // interactor, and the start stays at day 1.
        release(sheet, end.x + 150, end.y);
        assertEquals(day(1), am.a.getStartTime());
        assertEquals(day(4.5), am.a.getEndTime());
        assertTrue(sheet.getTimeIndicators().isEmpty());
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);

        // the start handle does not pass the end; Escape puts the start back
        IlvPoint start = sel.getHandle(0, sheet.getTransformer());
        press(sheet, start.x, start.y);
        drag(sheet, start.x + 600, start.y);
        assertEquals(day(4.5), am.a.getStartTime());
        // Escape during the reshape restores the start the drag began from, day 1, and removes the
        // feedback indicator.
        key(sheet, KeyEvent.VK_ESCAPE, 0);
        assertEquals(day(1), am.a.getStartTime());
        assertTrue(sheet.getTimeIndicators().isEmpty());
    }

    @Test
    void makeActivityInteractorCreatesAndSelectsEscapeCancels() throws Exception {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        int before = am.model.getChildActivityCount(am.p);
        // The make interactor goes on top of the select interactor; after the gesture the select
        // interactor is current again.
        sheet.pushInteractor(new IlvMakeActivityInteractor());
        // in the row of B, from day 6 to day 8
        press(sheet, 600, 50);
        drag(sheet, 650, 50);
        drag(sheet, 800, 52);
        release(sheet, 800, 52);
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);
        assertEquals(before + 1, am.model.getChildActivityCount(am.p));
        // The new activity is read back as child index 1 of P, B's position before the insert.
        IlvActivity made = am.model.getChildActivity(am.p, 1);
        assertEquals(day(6), made.getStartTime());
        assertEquals(day(8), made.getEndTime());
        // An empty invokeAndWait lets events already queued on the dispatch thread run before the
        // graphic and its selection are read.
        SwingUtilities.invokeAndWait(() -> { });
        IlvActivityGraphic g = sheet.getActivityGraphic(made);
        assertNotNull(g);
        assertTrue(sheet.getManager().isSelected(g));

        sheet.pushInteractor(new IlvMakeActivityInteractor());
        // In P's row, dragging to x 900 (100 px past the 800 px edge) scrolls the visible time by
        // one day, to day 1.
        press(sheet, 600, 10);
        drag(sheet, 700, 10);
        // past the right edge the sheet scrolls its visible time, 100 px a day
        drag(sheet, 900, 10);
        assertEquals(day(1), sheet.getVisibleTime());
        // Escape before release cancels the gesture: the select interactor returns and no activity
        // is added.
        key(sheet, KeyEvent.VK_ESCAPE, 0);
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);
        assertEquals(before + 1, am.model.getChildActivityCount(am.p));

        // on the row of R2, a reservation of R2 comes with the new activity
        ResourceModel rm = new ResourceModel();
        rm.sheet.pushInteractor(new IlvMakeActivityInteractor());
        // In resource rows, y 50 is R2's row and x 400 is day 4, so the new activity comes with a
        // reservation of R2.
        press(rm.sheet, 400, 50);
        drag(rm.sheet, 500, 50);
        release(rm.sheet, 500, 50);
        IlvActivity made2 = rm.model.getChildActivity(rm.root, 1);
        assertEquals(day(4), made2.getStartTime());
        IlvReservation r = rm.model.reservationIterator(made2).next();
        assertSame(rm.r2, r.getResource());
    }

    @Test
    void cycleSelectGoesToTheNextActivityInRowOrderAndScrollsToIt() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        IlvRect b = box(sheet, am.b);
        // With B selected, Tab goes to the next activity in row order, C. This deselects B and
        // selects C's row.
        click(sheet, b.getCenterX(), b.getCenterY(), 0);
        key(sheet, KeyEvent.VK_TAB, 0);
        assertTrue(am.selected(am.c));
        assertFalse(am.selected(am.b));
        assertTrue(am.cfg.isRowSelected(am.c));
        // C, from day 15 to day 20, now shows
        IlvRect c = box(sheet, am.c);
        // C (days 15 to 20) lay outside the view of days 0 to 8, so it is scrolled into the 800 px
        // width.
        assertTrue(c.x >= 0 && c.x + c.width <= W, "C in view: " + c);
        // Shift+Tab goes back to B.
        key(sheet, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK);
        assertTrue(am.selected(am.b));
    }

    @Test
    void escapeCancelsAMoveAndTheHandlesOfAParentDoNotReshapeIt() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = am.sheet;
        IlvRect a = box(sheet, am.a);
        // Escape during the move, before release, leaves A where it was, so the release that
        // follows does not change A's start.
        press(sheet, a.getCenterX(), a.getCenterY());
        drag(sheet, a.getCenterX() + 100, a.getCenterY());
        key(sheet, KeyEvent.VK_ESCAPE, 0);
        release(sheet, a.getCenterX() + 100, a.getCenterY());
        assertEquals(day(1), am.a.getStartTime());

        // parents are neither editable nor movable by default
        IlvRect p = box(sheet, am.p);
        click(sheet, p.x + 50, p.getCenterY(), 0);
        assertTrue(am.selected(am.p));
        // Pressing at P's left edge, where a start handle sits, keeps the select interactor, and
        // the drag that follows leaves P's start at day 1.
        press(sheet, p.x, p.getCenterY());
        assertTrue(sheet.getInteractor() instanceof IlvGanttSelectInteractor);
        drag(sheet, p.x + 100, p.getCenterY());
        release(sheet, p.x + 100, p.getCenterY());
        assertEquals(day(1), am.p.getStartTime());
    }
}
