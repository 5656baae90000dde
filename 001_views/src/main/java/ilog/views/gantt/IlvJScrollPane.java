package ilog.views.gantt;

import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The <code>IlvJScrollPane</code> class provides an implementation of
 * <code>IlvVerticalScrollable</code> using a <code>JScrollPane</code>.
 */
public class IlvJScrollPane
    extends JScrollPane
    implements IlvVerticalScrollable
{
    private int cachedMaxVerticalPosition;
    private int cachedVerticalPosition;
    private int cachedVerticalExtent;

    /**
     * Allocates a new scroll pane.
     * @param c the component displayed in the viewport
     * @param verticalScrollbarPolicy vertical scrollbar policy
     * @param horizontalScrollbarPolicy horizontal scrollbar policy
     */
    public IlvJScrollPane(Component c, 
                          int verticalScrollbarPolicy, 
                          int horizontalScrollbarPolicy) {
        super(c, verticalScrollbarPolicy, horizontalScrollbarPolicy);
        JViewport vp = getViewport();
        cachedMaxVerticalPosition = computeMaxVerticalPosition();
        cachedVerticalPosition = computeVerticalPosition();
        cachedVerticalExtent = computeVerticalExtent();
        vp.addChangeListener(new StateListener());
    }

    /**
     * Allocates a new scroll pane.
     * @param c the component displayed in the viewport
     */
    public IlvJScrollPane(Component c) {
        this(c, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
             JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    }

    /**
     * Overrides <code>JComponent.isOpaque</code>.
     * @see JComponent#isOpaque
     */
    public boolean isOpaque() {
        return true;
    }

    /**
     * Returns the background color of the viewport.
     */
    public Color getViewportBackground() {
        return getViewport().getBackground();
    }

    /**
     * Sets the background color of this pane and of its viewport.
     */
    public void setViewportBackground(Color color) {
        setBackground(color);
        getViewport().setBackground(color);
    }

    /**
     * Overrides <code>JScrollPane.createViewport</code>.
     * @see JScrollPane#createViewport
     */
    protected JViewport createViewport() {
        return new JViewport() {
                {
                    setOpaque(true);
                }
            };
    }

    private int computeMaxVerticalPosition() {
        JViewport viewport = getViewport();
        return Math.max(viewport.getHeight(), viewport.getViewSize().height);
    }

    public int getMaxVerticalPosition() {
        return cachedMaxVerticalPosition;
    }

    /**
     * Does nothing; the maximum position is computed from the viewport.
     */
    public void setMaxVerticalPosition(int min) {
    }

    private int computeVerticalPosition() {
        return getViewport().getViewPosition().y;
    }

    /**
     * Returns the position corresponding to the topmost pixel
     * displayed.
     * @see #setVerticalPosition
     */
    public int getVerticalPosition() {
        return cachedVerticalPosition;
    }

    /**
     * Sets the scrollable's position.
     * @param position the new topmost position
     * @see #getVerticalPosition
     */
    public void setVerticalPosition(int position) {
        JViewport vp = getViewport();
        Point p = vp.getViewPosition();
        p.y = position;
        vp.setViewPosition(p);
    }

    private int computeVerticalExtent() {
        return Math.max(0, getViewport().getHeight());
    }

    public int getVerticalExtent() {
        return cachedVerticalExtent;
    }

    /**
     * Does nothing; the extent is computed from the viewport.
     */
    public void setVerticalExtent(int extent) {
    }

    /**
     * Adds a listener for <code>VerticalScrollEvent</code>s posted
     * after the visible position has changed.
     * @see #removeVerticalScrollListener
     * @see VerticalScrollEvent
     * @see VerticalScrollListener
     */
    public void addVerticalScrollListener(VerticalScrollListener listener) {
        listenerList.add(VerticalScrollListener.class, listener);
    }

    /**
     * Removes a <code>VerticalScrollEvent</code> listener.
     * @see #addVerticalScrollListener
     * @see VerticalScrollEvent
     * @see VerticalScrollListener
     */
    public void removeVerticalScrollListener(VerticalScrollListener listener) {
        listenerList.remove(VerticalScrollListener.class, listener);
    }

    /**
     * Notifies registered listeners that the maximum vertical position has
     * changed.
     */
    protected void fireMaxVerticalPositionChanged() { 
        VerticalScrollEvent e = null;
        Object[] l = listenerList.getListenerList();
        for (int i = l.length-2; i>=0; i-=2) {
            if (l[i] == VerticalScrollListener.class) {
                if (e == null) {
                    e = new VerticalScrollEvent(this, getMaxVerticalPosition());
                }
                ((VerticalScrollListener)l[i+1]).maxVerticalPositionChanged(e);
            }
        }
    }

    /**
     * Notifies registered listeners that the vertical position has
     * changed.
     */
    protected void fireVerticalPositionChanged() {
        VerticalScrollEvent e = null;
        Object[] l = listenerList.getListenerList();
        for (int i = l.length-2; i>=0; i-=2) {
            if (l[i] == VerticalScrollListener.class) {
                if (e == null) {
                    e = new VerticalScrollEvent(this, getVerticalPosition());
                }
                ((VerticalScrollListener)l[i+1]).verticalPositionChanged(e);
            }
        }
    }

    /**
     * Notifies registered listeners that the vertical extent has
     * changed.
     */
    protected void fireVerticalExtentChanged() {
        VerticalScrollEvent e = null;
        Object[] l = listenerList.getListenerList();
        for (int i = l.length-2; i>=0; i-=2) {
            if (l[i] == VerticalScrollListener.class) {
                if (e == null) {
                    e = new VerticalScrollEvent(this, getVerticalExtent());
                }
                ((VerticalScrollListener)l[i+1]).verticalExtentChanged(e);
            }
        }
    }

    class StateListener
        implements ChangeListener
    {

        public void stateChanged(ChangeEvent e) {
            int newMax = computeMaxVerticalPosition();
            if (newMax != cachedMaxVerticalPosition) {
                cachedMaxVerticalPosition = newMax;
                fireMaxVerticalPositionChanged();
            }

            int newPosition = computeVerticalPosition();
            if (newPosition != cachedVerticalPosition) {
                cachedVerticalPosition = newPosition;
                fireVerticalPositionChanged();
            }

            int newExtent = computeVerticalExtent();
            if (newExtent != cachedVerticalExtent) {
                cachedVerticalExtent = newExtent;
                fireVerticalExtentChanged();
            }
        }
    }

}
