package ilog.views.gantt.swing.calendarview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.IntStream;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Jobs of the month view, the day sheet with its hour scale and
 * the default calendar renderers.
 */
class CalendarJobsTest {

    private final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    private final IlvActivity root = new IlvSimpleActivity("P", "Project", at(1, 0), at(31, 0));

    {
        model.setRootActivity(root);
    }

    /** January 2024 (the 1st is a Monday), day and hour. */
    private static Date at(int day, int hour) {
        Calendar c = Calendar.getInstance(Locale.US);
        c.clear();
        c.set(2024, Calendar.JANUARY, day, hour, 0);
        return c.getTime();
    }

    private IlvActivity add(String name, Date start, Date end) {
        IlvActivity a = new IlvSimpleActivity(name, name, start, end);
        model.addActivity(a, root);
        return a;
    }

    /** Lays a view or a scroll pane out at the given size and paints it into an image. */
    private static BufferedImage paint(Container c, int width, int height) {
        c.setSize(width, height);
        c.doLayout();
        if (c instanceof JScrollPane) {
            ((JScrollPane) c).getViewport().doLayout();
            ((JScrollPane) c).getRowHeader().doLayout();
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        c.paint(image.getGraphics());
        return image;
    }

    /** The default activity fill: a gradient from (255,200,200) to (212,181,181). */
    private static boolean pink(int rgb) {
        Color c = new Color(rgb);
        return c.getRed() - c.getGreen() >= 25 && Math.abs(c.getGreen() - c.getBlue()) <= 5;
    }

    /** Counts the pixels of an area darker than mid grey: text and outlines. */
    private static long dark(BufferedImage image, Rectangle area) {
        return IntStream.range(0, area.width * area.height)
            .map(i -> image.getRGB(area.x + i % area.width, area.y + i / area.width))
            .filter(rgb -> new Color(rgb).getGreen() < 128).count();
    }

    /** An hour scale made while the given locale is the components' default. */
    private static IlvVerticalHourScale scale(Locale locale) {
        Locale before = JComponent.getDefaultLocale();
        JComponent.setDefaultLocale(locale);
        try {
            return new IlvVerticalHourScale();
        } finally {
            JComponent.setDefaultLocale(before);
        }
    }

    private static MouseEvent mouse(Component c, int id, int modifiers, int x, int y) {
        return new MouseEvent(c, id, 0, modifiers, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void monthViewShowsActivitiesAcrossTheirDaysMovesByMonthsAndSelects() {
        IlvActivity design = add("Design", at(3, 0), at(10, 0)); // Wed 3 to Tue 9, into the 2nd week
        IlvActivity roof = add("Roof", at(15, 0), at(16, 0));    // Mon 15
        Locale before = JComponent.getDefaultLocale();
        JComponent.setDefaultLocale(Locale.GERMANY);
        try {  // the weeks of a view made for Germany start on Monday
            assertEquals(Calendar.MONDAY, new IlvMonthView(model).getCalendar().getFirstDayOfWeek());
        } finally {
            JComponent.setDefaultLocale(before);
        }
        IlvMonthView view = new IlvMonthView(model);
        Calendar january = Calendar.getInstance(Locale.US);      // weeks from Sunday
        january.setTime(at(10, 0));
        view.setCalendar(january);
        IlvMonthPanel panel = view.getMonthPanel();
        BufferedImage image = paint(view, 720, 500);

        // For each line of pixels, the day columns whose centre is in a bar;
        // the lines are in order from the top.
        int cell = panel.getWidth() / 7;
        List<Set<Integer>> lines = new ArrayList<>();
        List<Integer> lineY = new ArrayList<>();
        for (int y = 0; y < panel.getHeight(); y++) {
            Set<Integer> columns = new LinkedHashSet<>();
            for (int col = 0; col < 7; col++) {
                // Left or right in the cell: a centred label covers at most one of them.
                if (pink(image.getRGB(col * cell + 6, y)) || pink(image.getRGB(col * cell + cell - 6, y))) {
                    columns.add(col);
                }
            }
            if (!columns.isEmpty() && !columns.equals(lines.isEmpty() ? null : lines.get(lines.size() - 1))) {
                lines.add(columns);
                lineY.add(y);
            }
        }
        assertEquals(Arrays.asList(Set.of(3, 4, 5, 6), Set.of(0, 1, 2), Set.of(1)), lines);

        // A click on the bar selects the activity, a click elsewhere deselects it.
        List<SelectionEvent> events = new ArrayList<>();
        view.addSelectionListener(events::add);
        panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 5 * cell, lineY.get(0) + 2));
        assertEquals(List.of(design), view.getSelectedActivities());
        assertEquals(design, events.get(0).getSource());
        assertTrue(events.get(0).isSelected());
        panel.dispatchEvent(mouse(panel, MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_DOWN_MASK, 5 * cell, lineY.get(2) + 2));
        assertTrue(view.getSelectedActivities().isEmpty());
        assertFalse(events.get(1).isSelected());
        assertFalse(view.isSelected(roof));

        // The mouse wheel moves by one month, with Ctrl by one year.
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, 0, 10, 10, 0, false,
                                               MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, 1));
        assertEquals(Calendar.FEBRUARY, view.getCalendar().get(Calendar.MONTH));
        view.dispatchEvent(new MouseWheelEvent(view, MouseEvent.MOUSE_WHEEL, 0, InputEvent.CTRL_DOWN_MASK, 10, 10, 0, false,
                                               MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -1));
        assertEquals(2023, view.getCalendar().get(Calendar.YEAR));

        // Dragging the scroll bar moves by the months dragged, and the bar
        // comes back to the middle on release; an arrow click moves by one.
        JScrollBar bar = (JScrollBar) view.getComponent(1);
        bar.setValueIsAdjusting(true);
        bar.setValue(3);
        assertEquals(Calendar.MAY, view.getCalendar().get(Calendar.MONTH));
        bar.setValueIsAdjusting(false);
        assertEquals(0, bar.getValue());
        assertEquals(Calendar.MAY, view.getCalendar().get(Calendar.MONTH));
        bar.setValue(-1);
        assertEquals(Calendar.APRIL, view.getCalendar().get(Calendar.MONTH));
        assertEquals(0, bar.getValue());
    }

    @Test
    void monthBarsOpenTheirSidesAtWeekEndsAndShowAClockOnPartDays() {
        add("Walls", at(3, 9), at(9, 17));  // Wed 9:00 to next Tue 17:00
        add("Roof", at(15, 0), at(16, 0));  // a whole day
        int[] repaints = {0};
        IlvMonthPanel panel = new IlvMonthPanel(model) {
            @Override
            public void repaint(long tm, int x, int y, int width, int height) {
                repaints[0]++;
            }
        };
        panel.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        Calendar january = Calendar.getInstance(Locale.US);
        january.setTime(at(10, 0));
        panel.setCalendar(january);
        List<String> drawn = new ArrayList<>();
        List<Integer> tops = new ArrayList<>();
        panel.setActivityRenderer(new IlvDefaultActivityCalendarRenderer() {
            @Override
            public void draw(Graphics g, IlvActivity a, boolean selected, Rectangle r,
                             ComponentOrientation o, int startSide, int endSide) {
                drawn.add(a.getName() + " " + startSide + endSide + " " + r.x / 100);
                tops.add(r.y);
            }
        });
        paint(panel, 700, 500);
        // Right to left, weeks from Sunday: Wednesday to Saturday fill the first
        // four columns from the left, Sunday to Tuesday the last three.
        assertEquals(List.of("Walls 20 0", "Walls 02 4", "Roof 11 5"), drawn);

        // A holiday later in Roof's week leaves Roof its first lane, and a
        // change of the model asks for a repaint.
        IlvDefaultGanttModel holidays = new IlvDefaultGanttModel();
        IlvActivity days = new IlvSimpleActivity("H", "Holidays", at(1, 0), at(31, 0));
        holidays.setRootActivity(days);
        holidays.addActivity(new IlvSimpleActivity("S", "Saturday", at(20, 0), at(21, 0)), days);
        panel.setHolidayModel(holidays);
        int roofTop = tops.get(2);
        tops.clear();
        paint(panel, 700, 500);
        assertEquals(roofTop, tops.get(2));
        repaints[0] = 0;
        add("Fence", at(22, 0), at(23, 0));
        assertTrue(repaints[0] > 0);
    }

    @Test
    void hourlySheetLaysOverlapsSideBySideWithMilestonesAndTooltipsBesideItsHourScale() {
        IlvActivity a = add("A", at(8, 9), at(8, 11));
        IlvActivity b = add("B", at(8, 10), at(8, 12));
        IlvActivity c = add("C", at(8, 13), at(8, 14));
        IlvActivity m = add("M", at(8, 15), at(8, 15));
        IlvActivity eve = add("Eve", at(7, 22), at(8, 0));  // ends when the day starts
        IlvActivity early = add("Early", at(8, 0), at(8, 1));
        IlvHourlyActivitySheet sheet = new IlvHourlyActivitySheet();
        Calendar day = Calendar.getInstance(Locale.US);
        day.setTime(at(8, 12));
        sheet.setCalendar(day);
        sheet.setActivities(List.of(a, b, c, m, eve, early), model);
        sheet.setSize(303, 24 * 32 + 1);
        assertEquals(2, sheet.getActivityColumnCount());

        // Tooltips come from the renderers, even before the first paint.
        assertEquals("B", sheet.getToolTipText(mouse(sheet, MouseEvent.MOUSE_MOVED, 0, 200, 11 * 32)));
        assertEquals("M", sheet.getToolTipText(mouse(sheet, MouseEvent.MOUSE_MOVED, 0, 10, 15 * 32)));
        assertNull(sheet.getToolTipText(mouse(sheet, MouseEvent.MOUSE_MOVED, 0, 200, 13 * 32 + 16)));

        JScrollPane pane = new JScrollPane(sheet);
        IlvVerticalHourScale scale = scale(Locale.US);
        pane.setRowHeaderView(scale);
        BufferedImage image = paint(pane, 400, 24 * 32 + 10);

        // A and B overlap, so they are side by side; C comes back to the first column.
        assertEquals(2, sheet.getActivityColumnCount());
        assertEquals(a, sheet.getActivity(new Point(100, 10 * 32 + 16)));
        assertEquals(b, sheet.getActivity(new Point(200, 10 * 32 + 16)));
        assertEquals(c, sheet.getActivity(new Point(100, 13 * 32 + 16)));
        assertEquals(early, sheet.getActivity(new Point(100, 16)));  // Eve takes no column
        Point sheetAt = SwingUtilities.convertPoint(sheet, 0, 0, pane);
        int xA = sheetAt.x + 100, xB = sheetAt.x + 200, y = sheetAt.y + 10 * 32 + 16;
        assertTrue(pink(image.getRGB(xA, y)) && pink(image.getRGB(xB, y)));
        assertFalse(pink(image.getRGB(xB, sheetAt.y + 13 * 32 + 16)));
        // The milestone is a diamond centred on 15:00, at least half an hour high.
        assertEquals(Color.orange.getRGB(), image.getRGB(sheetAt.x + 3 + 8, sheetAt.y + 15 * 32));

        // The scale is as wide as its labels, draws them on each hour, and
        // follows the locale's clock.
        assertTrue(scale.getWidth() >= 60);
        assertTrue(dark(image, new Rectangle(0, sheetAt.y + 9 * 32 + 2, scale.getWidth(), 12)) > 0);
        assertTrue(scale.use12HourClock && scale.ampmAfterHour);
        assertFalse(scale(Locale.GERMANY).use12HourClock);
        IlvVerticalHourScale korean = scale(Locale.KOREA);
        assertTrue(korean.use12HourClock && korean.ampmBeforeHour);
    }

    @Test
    void defaultRenderersDrawBarsAndMilestoneShapesAndCutLabelsToFit() {
        IlvActivity walls = new IlvSimpleActivity("W", "Walls of the house and the garden shed", at(3, 0), at(4, 0));
        BufferedImage image = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 60);
        Rectangle bar = new Rectangle(50, 2, 80, 16);
        IlvDefaultActivityCalendarRenderer activities = IlvDefaultActivityCalendarRenderer.createDefault();
        activities.draw(g, walls, false, bar, ComponentOrientation.LEFT_TO_RIGHT, 1, 1);
        activities.draw(g, walls, true, new Rectangle(50, 20, 80, 16), ComponentOrientation.LEFT_TO_RIGHT, 1, 1);
        IlvDefaultMilestoneCalendarRenderer milestones = IlvDefaultMilestoneCalendarRenderer.createDefault();
        milestones.draw(g, walls, false, new Rectangle(50, 40, 80, 20), null, ComponentOrientation.LEFT_TO_RIGHT);
        milestones.setSymbol(IlvDefaultMilestoneCalendarRenderer.MILESTONE_SQUARE);
        milestones.draw(g, walls, false, new Rectangle(0, 40, 20, 20), null, ComponentOrientation.LEFT_TO_RIGHT);
        g.dispose();

        assertTrue(pink(image.getRGB(52, 4)));
        assertEquals(Color.black.getRGB(), image.getRGB(50, 10));
        assertEquals(new Color(250, 250, 210).getRGB(), image.getRGB(52, 22));  // light goldenrod yellow
        assertEquals(Color.red.getRGB(), image.getRGB(50, 28));
        // A diamond: orange in the middle, not in its corners; a square is orange there too.
        assertEquals(Color.orange.getRGB(), image.getRGB(60, 50));
        assertEquals(Color.white.getRGB(), image.getRGB(52, 42));
        assertEquals(Color.orange.getRGB(), image.getRGB(2, 42));
        // The long name is cut to the bar, and the milestone's to its rectangle.
        assertEquals(0, dark(image, new Rectangle(131, 0, 69, 40)));
        assertEquals(0, dark(image, new Rectangle(21, 0, 29, 40)));
        assertEquals(0, dark(image, new Rectangle(131, 40, 69, 20)));
        assertTrue(dark(image, new Rectangle(75, 44, 55, 12)) > 0);
    }
}
