/*
 * Covers time scrolling: a controller that keeps several time scrollables on one trimmed visible
 * interval and can animate changes, the Gantt time scale's labels, ticks and click-click zoom, the
 * zoom and scroll actions, a vertical controller linking a scroll pane to a range model, and the
 * rules that trim intervals. The helpers build a scale fixed to UTC, US English and 800 pixels, so
 * labels and pixel positions do not depend on the machine. paintedLabels recovers the drawn text
 * by logging through Swing's DebugGraphics and matching the log. Dates are counted in whole days
 * from the start of 2024 UTC.
 */
package ilog.views.gantt.scale;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvJScrollPane;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollController;
import ilog.views.gantt.IlvTimeScrollSupport;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvVerticalScrollController;
import ilog.views.gantt.action.IlvTimeScrollAction;
import ilog.views.gantt.action.IlvZoomInAction;
import ilog.views.gantt.action.IlvZoomOutAction;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.swing.IlvTimeScrollBar;
import ilog.views.gantt.swing.IlvVerticalBoundedRangeModel;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.DebugGraphics;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.junit.jupiter.api.Test;

/**
 * Jobs of time scrolling, the time scale, the zoom and scroll
 * actions and vertical scrolling.
 */
class TimeJobsTest {

    private static final long DAY = IlvDuration.ONE_DAY_MILLIS;
    /** 2024-01-01 00:00 UTC. */
    private static final long JAN_1_2024 = 1704067200000L;

    /**
     * Because n * DAY is long arithmetic, the result is exact; 2024 is a leap year, so day(366) is
     * 1 January 2025.
     */
    private static Date day(int n) {
        return new Date(JAN_1_2024 + n * DAY);
    }

    private static IlvDuration days(long n) {
        return new IlvDuration(n * DAY);
    }

    /**
     * This scale still draws its ghost to an image, which nobody reads.
     */
    private static IlvGanttTimeScale newScale() {
        return newScale(new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB));
    }

    /** A scale in UTC and US English, 800 pixels wide, whose ghost drawing goes to an image. */
    private static IlvGanttTimeScale newScale(BufferedImage ghost) {
        // Overriding getGraphics sends drawing done outside paint, such as the selection shown
        // between two clicks, to an image the test can inspect without a screen.
        IlvGanttTimeScale scale = new IlvGanttTimeScale() {
            @Override
            public Graphics getGraphics() {
                return ghost.createGraphics();
            }
        };
        scale.setULocale(ULocale.US);
        scale.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The height comes from the preferred size, and the fixed width of 800 is what turns pixel
        // positions into times.
        scale.setBounds(0, 0, 800, scale.getPreferredSize().height);
        return scale;
    }

    /** Paints the scale as Swing does and returns the labels it drew. */
    private static List<String> paintedLabels(IlvTimeScale scale) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The DebugGraphics log stream is static, so each call replaces it; autoflush makes the
        // text available as soon as paint returns.
        DebugGraphics.setLogStream(new PrintStream(log, true));
        BufferedImage image = new BufferedImage(scale.getWidth(), 60, BufferedImage.TYPE_INT_RGB);
        DebugGraphics g = new DebugGraphics(image.createGraphics());
        g.setDebugOptions(DebugGraphics.LOG_OPTION);
        scale.paint(g);
        List<String> labels = new ArrayList<>();
        // With LOG_OPTION every drawString is logged as Drawing string: "text", and the group
        // captures that quoted text.
        Matcher m = Pattern.compile("Drawing string: \"([^\"]*)\"").matcher(log.toString());
        while (m.find()) {
            labels.add(m.group(1));
        }
        return labels;
    }

    private static void click(IlvTimeScale scale, int x) {
        for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
            // The press carries the button-1 mask and the release carries none, a single click at
            // y = 10 inside the scale.
            int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
            scale.dispatchEvent(new MouseEvent(scale, id, 0, mods, x, 10, 1, false, MouseEvent.BUTTON1));
        }
    }

    /** Collects the visible intervals a time scrollable reports. */
    private static class Recorder implements TimeScrollListener {
        final List<IlvDuration> durations = new ArrayList<>();

        @Override
        public void visibleTimeChanged(VisibleTimeChangedEvent event) {
        }

        @Override
        public void visibleDurationChanged(VisibleDurationChangedEvent event) {
            // Only duration changes are kept, so the list counts how many intermediate zoom levels
            // the scale received.
            durations.add(event.getDuration());
        }

        @Override
        public void minVisibleTimeChanged(TimeChangedEvent event) {
        }

        @Override
        public void maxVisibleTimeChanged(TimeChangedEvent event) {
        }
    }

    @Test
    void controllerKeepsScrollablesOnOneTrimmedIntervalAndAnimates() {
        IlvTimeScrollController controller = new IlvTimeScrollController();
        controller.setMinVisibleTime(day(0));
        controller.setMaxVisibleTime(day(1000));
        IlvGanttTimeScale scale = newScale();
        IlvTimeScrollBar bar = new IlvTimeScrollBar();
        controller.addTimeScrollable(scale);
        controller.addTimeScrollable(bar);

        // Scrolling the scale past the maximum time moves every scrollable to the last week.
        scale.setVisibleInterval(day(998), days(7));
        // A start of 998 plus 7 days passes the maximum of 1000, so the start is pulled back to
        // 993 and the 7-day duration is kept.
        IlvTimeInterval last = new IlvTimeInterval(day(993), days(7));
        assertEquals(last, controller.getVisibleInterval());
        // A change made on one scrollable reaches the controller and the other scrollable alike.
        assertEquals(last, scale.getVisibleInterval());
        assertEquals(last, bar.getVisibleInterval());

        // With animation steps, a zoom reaches the scale as several intervals ending at the target.
        Recorder recorder = new Recorder();
        scale.addTimeScrollListener(recorder);
        controller.setAnimationSteps(4);
        controller.setVisibleInterval(day(100), days(3));
        // Four animation steps give five duration events, the last being the target. The first
        // event lies strictly between the old 7 days and the new 3.
        assertEquals(5, recorder.durations.size());
        assertTrue(recorder.durations.get(0).getMillis() < days(7).getMillis());
        assertTrue(recorder.durations.get(0).getMillis() > days(3).getMillis());
        assertEquals(new IlvTimeInterval(day(100), days(3)), scale.getVisibleInterval());
        assertEquals(new IlvTimeInterval(day(100), days(3)), bar.getVisibleInterval());
    }

    @Test
    void scaleLabelsFollowTheIntervalAndRowsSwitchWithZoom() {
        BufferedImage ghost = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB);
        IlvGanttTimeScale scale = newScale(ghost);
        // 365 days from 1 January 2024 end on 31 December, so the year, January, June and December
        // all get labels.
        scale.setVisibleInterval(day(0), days(365));
        List<String> year2024 = paintedLabels(scale);
        assertTrue(year2024.containsAll(List.of("2024", "Jan", "Jun", "Dec")), year2024.toString());

        // Only the start moves, to 1 January 2025, so none of the labels should mention 2024.
        scale.setVisibleTime(day(366));
        List<String> year2025 = paintedLabels(scale);
        assertTrue(year2025.containsAll(List.of("2025", "Jan", "Jun")), year2025.toString());
        assertFalse(year2025.contains("2024"), year2025.toString());

        // Zoomed in to ten days: weeks over days.
        scale.setVisibleInterval(day(63), days(10));
        List<String> days = paintedLabels(scale);
        assertTrue(days.containsAll(List.of("W10, 3 Mar 2024", "4", "5", "13")), days.toString());
        assertFalse(days.contains("Mar"), days.toString());
        // a tick line between two day cells
        BufferedImage image = new BufferedImage(800, 60, BufferedImage.TYPE_INT_RGB);
        scale.paint(image.createGraphics());
        // day(65) is the start of 6 March. The pixel 4 rows above the bottom at its tick must
        // differ from the pixel 5 to its right inside the day cell.
        int tick = (int) scale.getLocation(day(65)), y = scale.getHeight() - 4;
        assertTrue(image.getRGB(tick, y) != image.getRGB(tick + 5, y), "tick at " + tick);

        // Click, click: zoom to the interval between the two clicks, half a day shown as days over hours.
        Date from = scale.getTime(200);
        Date to = scale.getTime(240);
        // Moving the scale away from its parent's origin makes the ghost check below fail if the
        // selection were drawn in parent coordinates.
        scale.setLocation(0, 30);
        click(scale, 200);
        // A move with no button pressed, between the two clicks, is what draws the ghost selection
        // up to x = 240.
        scale.dispatchEvent(new MouseEvent(scale, MouseEvent.MOUSE_MOVED, 0, 0, 240, 10, 0, false));
        assertTrue((ghost.getRGB(220, 5) & 0xffffff) != 0, "selection shown in the scale's own coordinates");
        click(scale, 240);
        assertEquals(new IlvTimeInterval(from, to), scale.getVisibleInterval());
        List<String> hours = paintedLabels(scale);
        // Twelve hours of Wednesday 6 March show the day on top and hours 12 to 23 below.
        assertTrue(hours.containsAll(List.of("Wed 6 Mar 2024", "12", "23")), hours.toString());
    }

    @Test
    void zoomAndScrollActionsActOnTheScrollable() {
        IlvTimeScrollController scrollable = new IlvTimeScrollController();
        scrollable.setVisibleInterval(day(10), days(8));
        long eight = days(8).getMillis();

        new IlvZoomInAction(scrollable, "in", null, null, null).perform();
        // The default zoom divides the duration by the square root of two and keeps the centre: 8
        // days become about 5.66 days, and the start moves right by half of the roughly 2.34 days
        // removed.
        long in = (long) Math.floor(eight / Math.sqrt(2));
        assertEquals(new IlvTimeInterval(new Date(day(10).getTime() + (eight - in) / 2), new IlvDuration(in)),
                     scrollable.getVisibleInterval());

        IlvZoomOutAction out = new IlvZoomOutAction(scrollable, "out", null, null, null);
        out.setZoomFactor(2);
        out.perform();
        assertEquals(in * 2, scrollable.getVisibleDuration().getMillis());

        Date start = scrollable.getVisibleTime();
        new IlvTimeScrollAction(scrollable, SwingConstants.RIGHT, "right", null, null, null)
            .actionPerformed(null);
        // One scroll step is a quarter of the visible duration, so the left step after it returns
        // to the same start.
        assertEquals(start.getTime() + in * 2 / 4, scrollable.getVisibleTime().getTime());
        new IlvTimeScrollAction(scrollable, SwingConstants.LEFT, "left", null, null, null)
            .actionPerformed(null);
        assertEquals(start, scrollable.getVisibleTime());
    }

    @Test
    void verticalControllerKeepsScrollablesOnOnePositionAndExtent() {
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(100, 1000));
        IlvJScrollPane pane = new IlvJScrollPane(content);
        pane.setSize(120, 200);
        // Laying the pane out gives its viewport an extent before it joins the controller.
        pane.doLayout();
        IlvVerticalBoundedRangeModel model = new IlvVerticalBoundedRangeModel();
        IlvVerticalScrollController controller = new IlvVerticalScrollController();
        controller.addVerticalScrollable(pane);
        controller.addVerticalScrollable(model);
        // The range model takes its maximum from the 1000-pixel content and its extent from the
        // pane.
        assertEquals(1000, model.getMaxVerticalPosition());
        assertEquals(pane.getVerticalExtent(), model.getVerticalExtent());

        // The position flows from the model through the controller into the viewport, and at 369
        // back again.
        model.setVerticalPosition(300);
        assertEquals(300, pane.getViewport().getViewPosition().y);
        assertEquals(300, controller.getVerticalPosition());

        pane.getViewport().setViewPosition(new Point(0, 150));
        assertEquals(150, model.getVerticalPosition());
        pane.setSize(120, 300);
        pane.doLayout();
        assertEquals(pane.getVerticalExtent(), model.getVerticalExtent());
        assertEquals(pane.getVerticalExtent(), controller.getVerticalExtent());
        // A height above 200 shows that the extent comes from the new 300-pixel layout and not the
        // old one.
        assertTrue(model.getVerticalExtent() > 200, "laid out: " + model.getVerticalExtent());

        // A first scrollable near its end, with an extent below the controller's default.
        IlvVerticalBoundedRangeModel first = new IlvVerticalBoundedRangeModel();
        first.setVerticalExtent(5);
        first.setVerticalPosition(95);
        // The controller adopts the first scrollable's position of 95 and extent of 5, even though
        // 5 is smaller than its own default.
        IlvVerticalScrollController other = new IlvVerticalScrollController();
        other.addVerticalScrollable(first);
        assertEquals(95, other.getVerticalPosition());
        assertEquals(5, other.getVerticalExtent());
    }

    @Test
    void trimmingRulesAndTimePositions() {
        // Minimum duration first, then the span between the limits, then the start inside them.
        assertEquals(new IlvTimeInterval(day(5), days(2)),
                     IlvTimeScrollUtil.trimInterval(day(5), days(1), null, null, days(2)));
        // Fifty days cannot fit between days 0 and 10, so the interval becomes exactly that span.
        assertEquals(new IlvTimeInterval(day(0), days(10)),
                     IlvTimeScrollUtil.trimInterval(day(3), days(50), day(0), day(10), days(2)));
        // Day 8 plus 4 days passes day 10, so the start moves back to day 6 and the duration
        // stays.
        assertEquals(new IlvTimeInterval(day(6), days(4)),
                     IlvTimeScrollUtil.trimInterval(day(8), days(4), day(0), day(10), null));
        assertEquals(new IlvTimeInterval(day(0), days(4)),
                     IlvTimeScrollUtil.trimInterval(day(-3), days(4), day(0), day(10), null));

        // Right to left, the visible start is at the right edge of the view.
        IlvTimeScrollSupport support = new IlvTimeScrollSupport();
        // Ten days over 1000 pixels starting at x = 20 makes 100 pixels per day.
        support.setVisibleInterval(day(0), days(10));
        support.setViewStart(20);
        support.setViewWidth(1000);
        assertEquals(20, support.getLocation(day(0)));
        // Right to left, day 0 sits at 20 + 1000 = 1020 and each later day is 100 pixels further
        // left.
        support.setLeftToRight(false);
        assertEquals(1020, support.getLocation(day(0)));
        assertEquals(920, support.getLocation(day(1)));
        assertEquals(day(1), support.getTime(920));
        // With a constant zoom a narrower view shows fewer days at the same scale.
        support.setConstantZoomFactorOnWidthChange(true);
        // At 100 pixels per day, 500 pixels hold 5 days, and day 1 sits at 20 + 500 − 100 = 420.
        support.setViewWidth(500);
        assertEquals(days(5), support.getVisibleDuration());
        assertEquals(420, support.getLocation(day(1)));

        // A zoom asked for before the view had a width is not kept once it has one.
        IlvGanttTimeScale scale = new IlvGanttTimeScale();
        scale.setVisibleInterval(day(0), days(7));
        // This asks for a location while the scale still has no width.
        scale.getLocation(day(7));
        scale.setBounds(0, 0, 700, 40);
        // Once the scale is 700 pixels wide, the 7 days span it and day 7 lands on the right edge.
        assertEquals(700, scale.getLocation(day(7)));
    }

    @Test
    void addedScrollableTakesTheMinimumDurationAndActionsStopAtLimits() {
        IlvTimeScrollController controller = new IlvTimeScrollController();
        controller.setMinVisibleTime(day(0));
        controller.setMaxVisibleTime(day(30));
        controller.setMinVisibleDuration(days(2));
        controller.setVisibleInterval(day(0), days(30));
        IlvGanttTimeScale scale = newScale();
        controller.addTimeScrollable(scale);
        // Adding a scrollable hands it the controller's minimum visible duration.
        assertEquals(days(2), scale.getMinVisibleDuration());

        // Zooming the scale below the minimum duration stays in step with the controller.
        scale.setVisibleInterval(day(10), days(1));
        // A 1-day request is widened to the 2-day minimum while the start stays on day 10.
        assertEquals(new IlvTimeInterval(day(10), days(2)), controller.getVisibleInterval());
        assertEquals(controller.getVisibleInterval(), scale.getVisibleInterval());

        IlvZoomInAction in = new IlvZoomInAction(controller, "in", null, null, null);
        IlvTimeScrollAction left = new IlvTimeScrollAction(controller, SwingConstants.LEFT, "l", null, null, null);
        // At the minimum duration zoom in is disabled, and left scrolling is allowed because day
        // 10 is after day 0.
        assertFalse(in.isEnabled());
        assertTrue(left.isEnabled());
        // With the whole 0 to 30 range shown, left scrolling and zoom out have nowhere to go.
        controller.setVisibleInterval(day(0), days(30));
        assertTrue(in.isEnabled());
        assertFalse(left.isEnabled());
        assertFalse(new IlvZoomOutAction(controller, "out", null, null, null).isEnabled());
    }

    @Test
    void scrollPaneReportsEveryValueChangedByOneViewportChange() {
        JPanel content = new JPanel();
        content.setPreferredSize(new Dimension(100, 1000));
        IlvJScrollPane pane = new IlvJScrollPane(content);
        pane.setSize(120, 200);
        pane.validate();
        IlvVerticalBoundedRangeModel model = new IlvVerticalBoundedRangeModel();
        IlvVerticalScrollController controller = new IlvVerticalScrollController();
        controller.addVerticalScrollable(pane);
        controller.addVerticalScrollable(model);
        // The view starts near the bottom of the 1000-pixel content, at 700.
        pane.getViewport().setViewPosition(new Point(0, 700));

        // One change of the viewport: a shorter content, shown from its top.
        JPanel shorter = new JPanel();
        shorter.setPreferredSize(new Dimension(100, 500));
        // Replacing the view changes the maximum and resets the position in one viewport change,
        // and the model must receive both.
        pane.getViewport().setView(shorter);
        assertEquals(500, model.getMaxVerticalPosition());
        assertEquals(0, pane.getVerticalPosition());
        assertEquals(0, model.getVerticalPosition());
    }
}
