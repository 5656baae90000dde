/*
 * Turns mouse presses, moves and drags, plus the Escape key, on a time scale into zooming and
 * scrolling. The InputAdapter that setTimeScale registers records the x of a first click in
 * dragStartX, tracks the pointer in dragEndX while an XOR rectangle is drawn, and zooms to the
 * span between both positions on a second click. Dragging after the press scrolls instead, using a
 * copy of the paint context taken at that press. A double click zooms to one unit of the row under
 * the pointer. resetSelection returns the shared drag state to -1 and restores the cursor saved by
 * setTemporaryCursor.
 */
package ilog.views.gantt.scale;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeUtil;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

class IlvDefaultScaleMouseInteractor
{

    private final static KeyStroke escapeKeyStroke =
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

    // currently handled time scale
    private IlvTimeScale timeScale;

    // internal input adapter
    private InputAdapter inputAdapter;

    // if true the user is scrolling
    private boolean translating = false;

    // where the zoom window begins
    private int dragStartX = -1;

    // where the zoom window ends
    private int dragEndX = -1;

    // copy of timeScale's default paint context
    private IlvTimeScale.PaintContext paintContext;

    // current cursor saved by setTemporaryCursor
    // so that it can be restored later by restoreCursor
    private Cursor savedCursor = null;

    // internal mouse adapter class
    class InputAdapter
        implements MouseListener, MouseMotionListener, ActionListener
    {
        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }
        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
            // The test is exact equality, so a right press or a shift-press with button 1 cancels
            // any pending zoom instead of starting one.
            if (e.getModifiersEx() != InputEvent.BUTTON1_DOWN_MASK) {
                cancelSelection();
                return;
            }

            timeScale.requestFocus();
            if (e.getClickCount() == 1) {
                // A dragStartX of -1 means no zoom is pending, so this press is the first click.
                if (dragStartX == -1) {
                    // first simple click: start zooming
                    dragStartX = e.getX();
                    // The copy keeps the visible time as it was at the press, so scroll offsets in
                    // mouseDragged and mouseReleased are measured from that state rather than from
                    // one each setVisibleTime call has already moved.
                    paintContext =
                        new IlvTimeScale.PaintContext(getTimeScale().getPaintContext());
                    // dragEndX leaves -1 only when zooming is allowed, which is what lets
                    // mouseMoved draw the rubber band.
                    if (timeScale.isZoomAllowed()) {
                        dragEndX = dragStartX;
                        timeScale.selectionShown = true;

                    }
                    setTemporaryCursor(Cursor
                        .getPredefinedCursor(Cursor.HAND_CURSOR));
                }
                else {
                    // second simple click: end zooming
                    xorSelection();

                    // The xorSelection call above erased the rectangle with the old dragEndX, so
                    // it has to run before this update.
                    dragEndX = e.getX();
                    timeScale.selectionShown = false;
                    // convert position to a time interval
                    Date from = timeScale.getTime(dragStartX);
                    Date to = timeScale.getTime(dragEndX);

                    // Equal positions zoom nothing; reversed positions are swapped so the duration
                    // stays positive, e.g. clicks at 200 then 80 zoom from the time at 80 to the
                    // time at 200.
                    if (dragStartX < dragEndX)
                        zoom(from, to);
                    else if (dragStartX > dragEndX)
                        zoom(to, from);
                    resetSelection();
                }
            }
            else if (e.getClickCount() == 2) {
                restoreCursor();
                IlvTimeScaleRow row =
                    timeScale.getTimeScaleRow(e.getY());
                // A y outside every row gives a null row, and the double click then only resets
                // the selection.
                if (row != null && timeScale.isIntegerZoomAllowed())
                    integerZoom(row, timeScale.getTime(e.getX()));

                resetSelection();
            }
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // This checks the button that changed, while mousePressed checks the modifier mask
            // held.
            if (e.getButton() != MouseEvent.BUTTON1)
                return;

            if (translating) {
                // if it was a "translation"
                Date newTime =
                    paintContext.computeVisibleTimeScroll(dragStartX, e.getX());
                timeScale.setVisibleTime(newTime);
                resetSelection();
            }
            else {
                // Without zoom a plain click leaves nothing pending; with zoom the start stays set
                // and the resize cursor shows that a second click will end it.
                if (!timeScale.isZoomAllowed())
                    resetSelection();
                else {
                    // we wait for the second click
                    if (dragStartX != -1)
                        setTemporaryCursor(Cursor
                            .getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            // Drawing in XOR mode twice restores the pixels, so the first call erases the
            // rectangle at the old end and the second draws it at the new one.
            if (dragEndX != -1) {
                // moving mouse after first click for zoom
                xorSelection();
                dragEndX = e.getX();
                xorSelection();
            }
        }

        @Override
        public void mouseDragged(MouseEvent e) {
            // A drag only acts after a press has recorded a start position.
            if (dragStartX == -1)
                return;

            timeScale.selectionShown = false;
            if (!translating && timeScale.isTranslationAllowed()) {
                // translation start
                translating = true;
            }

            // Opaque translation scrolls on every drag event; otherwise the scale moves only once,
            // at release.
            if (translating && timeScale.isOpaqueTranslation()) {
                // opaque translation
                Date newTime =
                    paintContext.computeVisibleTimeScroll(dragStartX, e.getX());
                timeScale.setVisibleTime(newTime);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Registered for Escape, so the key cancels a pending zoom or translation.
            cancelSelection();
        }
    }

    public IlvDefaultScaleMouseInteractor(IlvTimeScale timeScale) {
        inputAdapter = new InputAdapter();
        setTimeScale(timeScale);
    }

    public IlvTimeScale getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(IlvTimeScale timeScale) {
        // The listeners and the key action are taken off the previous scale so that one interactor
        // never drives two scales.
        if (this.timeScale != null) {
            this.timeScale.removeMouseListener(inputAdapter);
            this.timeScale.removeMouseMotionListener(inputAdapter);
            this.timeScale.unregisterKeyboardAction(escapeKeyStroke);
        }
        this.timeScale = timeScale;
        if (this.timeScale != null) {
            this.timeScale.addMouseListener(inputAdapter);
            this.timeScale.addMouseMotionListener(inputAdapter);
            this.timeScale.registerKeyboardAction(inputAdapter, escapeKeyStroke,
                                                  JComponent.WHEN_IN_FOCUSED_WINDOW);
        }
    }

    // changes the cursor, saving the current one so that
    // restoreCursor can put it back
    private void setTemporaryCursor(Cursor cursor) {
        // The cursor is saved only when none is saved yet, so the hand cursor followed by the
        // resize cursor still leaves the original to restore.
        if (savedCursor == null)
            savedCursor = timeScale.getCursor();
        timeScale.setCursor(cursor);
    }

    private void restoreCursor() {
        if (savedCursor != null) {
            timeScale.setCursor(savedCursor);
            savedCursor = null;
        }
    }

    private void resetSelection() {
        translating = false;
        dragStartX = -1;
        dragEndX = -1;
        timeScale.selectionShown = false;
        restoreCursor();
    }

    private void cancelSelection() {
        // A rectangle is erased only when not translating and an end position was set.
        if (!translating && dragEndX != -1) {
            xorSelection();
        }
        // resetSelection call must be after xorSelection call
        // since xorSelection uses the bounds that resetSelection clears
        resetSelection();
    }

    // perform a integer interval zoom
    protected void integerZoom(IlvTimeScaleRow row, Date time) {
        // The zoom spans from the unit boundary before the time to the one after it.
        Date t0 = row.previousUnitTime(time);
        Date t1 = row.nextUnitTime(time);
        timeScale.setVisibleInterval(t0, IlvTimeUtil.subtract(t1, t0));
    }

    // perform a interval zoom
    protected void zoom(Date start, Date end) {
        IlvDuration dur = IlvTimeUtil.subtract(end, start);
        timeScale.setVisibleInterval(start, dur);
    }

    // redraw the selection 
    final void xorSelection() {
        Graphics g = timeScale.getGraphics();
        g.setColor(timeScale.getBackground());
        g.setXORMode(timeScale.getForeground());
        drawSelection(g);
        g.dispose();
    }

    // draw the selection
    protected void drawSelection(Graphics g) {
        Insets i = timeScale.getInsets();
        // The rectangle is normalized to a non-negative width, e.g. start 200 and end 80 fill from
        // x 80 with width 120, over the height inside the insets.
        if (dragEndX >= dragStartX)
            g.fillRect(dragStartX, i.top, dragEndX
                - dragStartX, timeScale.getHeight() - i.top - i.bottom);
        else
            g.fillRect(dragEndX, i.top, dragStartX
                - dragEndX, timeScale.getHeight() - i.top - i.bottom);
    }
}
