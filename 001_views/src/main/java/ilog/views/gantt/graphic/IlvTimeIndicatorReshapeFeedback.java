/*
 * Shows a vertical time indicator at the changing time of an activity while it is reshaped with
 * the mouse. Reshape events drive one cycle: add creates the indicator and turns off the sheet's
 * optimized translation, update moves it, and remove takes it out, restores the translation
 * setting and redraws. The timeIndicator field carries the state between these calls, and while it
 * is null update and remove do nothing. Every indicator this feedback creates is given the same
 * renderer object.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvGraphic;
import ilog.views.gantt.event.ActivityGraphicInteractorEvent;
import ilog.views.gantt.event.ActivityGraphicInteractorListener;
import ilog.views.gantt.event.ActivityGraphicReshapedEvent;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;
import ilog.views.graphic.IlvLine;

import java.awt.Color;
import java.awt.Toolkit;

import org.slf4j.LoggerFactory;

/**
 * Feedback during activity reshape with mouse.
 * This shows a time indicator at the updated time of the reshaped
 * activity while the user edits it.
 * <br>
 * By default, an {@link ilog.views.graphic.IlvLine} is used for
 * rendering the time indicator.
 */
public class IlvTimeIndicatorReshapeFeedback
    implements ActivityGraphicInteractorListener
{

    /**
     * The time indicator description
     */
    public static final String TIME_INDICATOR_DESCRIPTION =
        "Reshape Feedback"; //$NON-NLS-1$

    /**
     * The currently displayed time indicator
     */
    private IlvTimeIndicator timeIndicator = null;

    /**
     * The time indicator renderer
     */
    private IlvGraphic renderer = null;

    /**
     * Whether translation optimization was activated for the Gantt
     */
    private boolean wasOptimizedTranslation = false;

    /**
     * Creates a reshape feedback with default rendering. The default
     * rendering is vertex A at (0,0), vertex B at (0,100), line
     * width set to 1, color
     * blue.
     */
    public IlvTimeIndicatorReshapeFeedback() {
        this(null);
    }

    /**
     * Creates a reshape feedback with the given renderer, or with the
     * default rendering if the renderer is <code>null</code>.
     * @param renderer the time indicator renderer
     */
    public IlvTimeIndicatorReshapeFeedback(IlvGraphic renderer) {
        // A null argument selects the default line, so after construction the renderer field is
        // never null.
        if (renderer == null) {
            this.renderer = createDefaultRenderer();
        }
        else {
            this.renderer = renderer;
        }
    }

    /**
     * Creates the renderer used if none is specified.
     * @return the reshape feedback graphic
     */
    static IlvGraphic createDefaultRenderer() {
        IlvLine fixedLine = new IlvLine(0, 0, 0, 100);
        fixedLine.setForeground(Color.blue);
        fixedLine.setLineWidth(1);
        return fixedLine;
    }

    /**
     * Just dispatches the event to {@link #addTimeIndicator},
     * {@link #updateTimeIndicator} or {@link #removeTimeIndicator}.
     */
    @Override
    public final void activityGraphicUpdated(ActivityGraphicInteractorEvent e)  {
        // Other interactor events are ignored; status 0 adds, 1 updates and 2 removes the
        // indicator, and any other status does nothing.
        if (!(e instanceof ActivityGraphicReshapedEvent)) return;
        switch (e.getStatus()) {
            case 0:
                addTimeIndicator((ActivityGraphicReshapedEvent)e);
                break;
            case 1:
                updateTimeIndicator((ActivityGraphicReshapedEvent)e);
                break;
            case 2:
                removeTimeIndicator((ActivityGraphicReshapedEvent)e);
                break;
        }
    }

    /**
     * Creates and adds the time indicator at the updated time of the
     * reshaped graphic.
     * Does nothing, if the reshape is not opaque.
     * Disables optimized translation in the Gantt while the time
     * indicator is shown.
     */
    protected void addTimeIndicator(ActivityGraphicReshapedEvent e) {
        // For a reshape that is not opaque, timeIndicator keeps its previous value (null after the
        // last remove), so the update and remove events that follow do nothing.
        if (!e.isOpaqueReshape()) return;
        timeIndicator = new IlvFixedTimeIndicator(e.getUpdatedTime(),
                                                  renderer,
                                                  TIME_INDICATOR_DESCRIPTION);
        // Only on the X11 AWT toolkit, and unless the sun.java2d.pmoffscreen property is "false",
        // the indicator is made fully opaque with alpha 1.
        if ("sun.awt.X11.XToolkit".equals(Toolkit.getDefaultToolkit().getClass().getName())) {
        	boolean pmoffscreen=true;
        	try {
        		// If reading the property throws a SecurityException, pmoffscreen keeps its
        		// default of true.
        		pmoffscreen = !"false".equals(System.getProperty("sun.java2d.pmoffscreen"));
        	} catch (SecurityException ex) {
				//can happen in applet mode
        		LoggerFactory.getLogger(this.getClass()).debug("Can happen in applet mode.",ex);
        	}
        	if (pmoffscreen) {
        		timeIndicator.setAlpha(1);
        	}
        }
        IlvGanttSheet gs = e.getGanttSheet();
        // The current setting is saved so removeTimeIndicator can put it back; it stays off while
        // the indicator is shown.
        wasOptimizedTranslation = gs.isOptimizedTranslation();
        if (wasOptimizedTranslation) {
            gs.setOptimizedTranslation(false);
        }
        gs.addTimeIndicator(timeIndicator);
    }

    /**
     * Moves the time indicator to the updated time of the reshaped graphic.
     * Does nothing, if {@link #addTimeIndicator} has returned without
     * adding
     * a time indicator.
     */
    protected void updateTimeIndicator(ActivityGraphicReshapedEvent e) {
        if (timeIndicator == null) return;
        // Once the indicator is in the sheet, setTime goes through its manager, so the moved
        // indicator is redrawn.
        timeIndicator.setTime(e.getUpdatedTime());
    }

    /**
     * Removes the time indicator. Restores the previous optimized
     * translation setting of the Gantt.
     * Does nothing, if {@link #addTimeIndicator} has returned without
     * adding
     * a time indicator.
     */
    protected void removeTimeIndicator(ActivityGraphicReshapedEvent e) {
        if (timeIndicator == null) return;
        // Order matters: remove the graphic, restore the saved translation setting, redraw the
        // whole manager, then clear the field so that later update or remove events are ignored.
        e.getGanttSheet().removeTimeIndicator(timeIndicator);
        e.getGanttSheet().setOptimizedTranslation(wasOptimizedTranslation);
        e.getGanttSheet().getManager().reDraw();
        timeIndicator = null;
    }

}
