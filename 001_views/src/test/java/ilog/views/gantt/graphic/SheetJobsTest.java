/*
 * Checks what a Gantt sheet built from a configuration lays out and draws, for both activity rows
 * and resource rows. Each test builds its own model and gets a sheet from sheetOn, which sizes it
 * to 800 by 200 and shows eight days from T0. The test then compares graphic bounding boxes
 * against the x that x() computes for a time, or reads colours with pixel() from an image that
 * paint() fills. The row positions asserted throughout assume rows 20 px high stacked from y 0, so
 * row i spans 20i to 20i + 20.
 */
package ilog.views.gantt.graphic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvJScrollGanttSheet;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.grid.IlvHorizontalGanttGrid;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityCompositeRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;
import ilog.views.gantt.graphic.renderer.IlvBasicActivityBar;
import ilog.views.gantt.graphic.timeindicator.IlvCurrentTimeIndicator;
import ilog.views.gantt.graphic.timeindicator.IlvFixedTimeIndicator;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleConstraint;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/**
 * Jobs of the Gantt sheet: rows of activities and reservations,
 * layouts, grids, time indicators and renderers, drawn into an image.
 */
class SheetJobsTest {

    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;
    /** A midnight, UTC. */
    private static final Date T0 = new Date(19_700L * DAY);
    /**
     * Eight visible days over this width give 100 px a day, so the time offsets used below
     * translate directly into pixels.
     */
    private static final int W = 800;
    private static final int H = 200;

    /**
     * Fractional days are allowed. For example, day(2.5) is T0 plus 60 hours, and the cast keeps
     * whole milliseconds.
     */
    private static Date day(double d) {
        return new Date(T0.getTime() + (long) (d * DAY));
    }

    /**
     * The scroll pane only holds the sheet here: it is never sized or laid out, and only the sheet
     * gets W by H. The visible interval is set on the configuration, starting at T0 and lasting
     * eight days.
     */
    private static IlvGanttSheet sheetOn(IlvGanttConfiguration cfg) {
        IlvGanttSheet sheet = new IlvJScrollGanttSheet(cfg).getGanttSheet();
        sheet.setSize(W, H);
        cfg.setVisibleInterval(T0, new IlvDuration(8 * DAY));
        return sheet;
    }

    /**
     * Paints the sheet alone into a fresh RGB image of the sheet's size. The clip is set
     * explicitly because a new image Graphics2D starts with no clip, and this way paint sees the
     * whole area as its region.
     */
    private static BufferedImage paint(IlvGanttSheet sheet) {
        BufferedImage image = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setClip(0, 0, W, H);
        sheet.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Coordinates are truncated, so a centre at 150.7 samples column 150. The point must lie
     * inside the image, or getRGB throws.
     */
    private static Color pixel(BufferedImage image, double x, double y) {
        return new Color(image.getRGB((int) x, (int) y));
    }

    /**
     * Maps a time to screen x: the time converter turns the date into units, then the
     * transformer's x scale and x translation are applied. The result is narrowed to float so it
     * compares directly with IlvRect fields.
     */
    private static float x(IlvGanttSheet sheet, Date time) {
        IlvTransformer t = sheet.getTransformer();
        return (float) (t.getx11() * sheet.getTimeConverter().getUnits(time) + t.getx0());
    }

    /**
     * Returns the box in view coordinates under the sheet's current transformer. It therefore
     * changes after a zoom or a change of the visible interval.
     */
    private static IlvRect box(IlvGanttSheet sheet, IlvActivityGraphic g) {
        return g.boundingBox(sheet.getTransformer());
    }

    /** Root P with leaves A, B, milestone M; constraint A -> B. */
    private static final class ActivityModel {
        final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        /**
         * P spans day 1 to day 6, exactly the span of its children A, B and M.
         */
        final IlvActivity p = new IlvSimpleActivity("P", "Project", day(1), day(6));
        final IlvActivity a = new IlvSimpleActivity("A", "Design", day(1), day(3));
        final IlvActivity b = new IlvSimpleActivity("B", "Build", day(3), day(5));
        /**
         * Start and end are equal, making this a zero-length activity; the first test expects a
         * symbol renderer for it.
         */
        final IlvActivity m = new IlvSimpleActivity("M", "Ship", day(6), day(6));
        final IlvSimpleConstraint ab = new IlvSimpleConstraint(a, b, IlvConstraintType.END_START);

        /**
         * Children are inserted at explicit indices 0, 1 and 2, so the rows read P, A, B, M from
         * the top. The constraint is added only after both of its ends are in the model.
         */
        ActivityModel() {
            model.setRootActivity(p);
            model.addActivity(a, p, 0);
            model.addActivity(b, p, 1);
            model.addActivity(m, p, 2);
            model.addConstraint(ab);
        }
    }

    @Test
    void activitiesAreBarsSummariesAndMilestonesLinkedByConstraints() throws Exception {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = sheetOn(new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS));

        // There are four rows: the root P followed by A, B and M.
        assertEquals(4, sheet.getVisibleGanttRowCount());
        IlvActivityGraphic p = sheet.getActivityGraphic(am.p);
        IlvActivityGraphic a = sheet.getActivityGraphic(am.a);
        IlvActivityGraphic b = sheet.getActivityGraphic(am.b);
        IlvActivityGraphic m = sheet.getActivityGraphic(am.m);
        // Renderers differ per activity: the parent P gets a summary, A (a leaf with a length)
        // gets a bar, and the zero-length M gets a symbol. B's renderer is not checked here.
        assertTrue(p.getActivityRenderer() instanceof IlvActivitySummary);
        assertTrue(a.getActivityRenderer() instanceof IlvActivityBar);
        assertTrue(m.getActivityRenderer() instanceof IlvActivitySymbol);

        // bars at the x of their times, one row under the other
        IlvRect ra = box(sheet, a);
        // The bar's edges meet the x of A's start and end to within 1 px, which absorbs rounding.
        assertEquals(x(sheet, day(1)), ra.x, 1);
        assertEquals(x(sheet, day(3)), ra.x + ra.width, 1);
        IlvRect rb = box(sheet, b);
        // With 20 px rows, P occupies 0 to 20 and A occupies 20 to 40, so B's box must lie within
        // 40 to 60.
        assertTrue(rb.y >= 40 && rb.y + rb.height <= 60, "B in the third row: " + rb);
        IlvRect rm = box(sheet, m);
        // A milestone is centred on its time rather than starting at it.
        assertEquals(x(sheet, day(6)), rm.x + rm.width / 2, 1);
        // y 50 falls inside the third row (index 2), which is B's row.
        assertSame(sheet.getVisibleGanttRowAt(2), sheet.ganttRowFromPosition(50));

        IlvConstraintGraphic link = sheet.getConstraintGraphic(am.ab);
        assertNotNull(link);
        assertSame(a, link.getFrom());
        assertSame(b, link.getTo());

        BufferedImage image = paint(sheet);
        ImageIO.write(image, "png", new File(System.getProperty("java.io.tmpdir"), "gantt-sheet.png"));
        // Samples the centre of A's bar, then the top of P's summary two pixels below its box's
        // top edge, then the centre of M's symbol.
        assertEquals(Color.pink, pixel(image, ra.getCenterX(), ra.getCenterY()));
        IlvRect rp = box(sheet, p);
        assertEquals(Color.black, pixel(image, rp.getCenterX(), rp.y + 2));
        Color milestone = pixel(image, rm.getCenterX(), rm.getCenterY());
        assertEquals(Color.orange, milestone);
        // the link leaves the end of A towards the right, in red
        Color link1 = pixel(image, ra.x + ra.width + 5, ra.getCenterY());
        // Only strong red and low green are required, so antialiasing of the thin line does not
        // make the check fail.
        assertTrue(link1.getRed() > 200 && link1.getGreen() < 120, "red link: " + link1);

        // zoom to fit works in time only: the graphics span the width, the rows stay
        sheet.fitTransformerToArea(new java.awt.Insets(0, 10, 0, 10), null, 3, true);
        IlvRect all = sheet.getManager().computeBBox(sheet.getTransformer());
        assertEquals(10, all.x, 1.5);
        assertEquals(W - 10, all.x + all.width, 1.5);
        assertEquals(rb.y, box(sheet, b).y, 0.5);

        // a zero-length bar leaves the bars that share its renderer as wide as their times
        am.a.setTimeInterval(new IlvTimeInterval(day(2), day(2)));
        rb = box(sheet, b);
        assertEquals(Color.pink, pixel(paint(sheet), rb.getCenterX(), rb.getCenterY()));
    }

    /** Resource R1 reserved by three overlapping activities. */
    private static IlvGanttSheet resourceSheet(IlvActivity[] activities) {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvActivity root = new IlvSimpleActivity("P", "Project", day(1), day(6));
        model.setRootActivity(root);
        IlvResource all = new IlvSimpleResource("R", "Team");
        IlvResource r1 = new IlvSimpleResource("R1", "Ann");
        model.setRootResource(all);
        model.addResource(r1, all, 0);
        // The intervals are A1 1 to 4, A2 2 to 5 and A3 4.5 to 6. A1 overlaps A2 and A2 overlaps
        // A3, but A1 and A3 do not overlap, so a lane layout can put A1 and A3 together.
        activities[0] = new IlvSimpleActivity("A1", "a1", day(1), day(4));
        activities[1] = new IlvSimpleActivity("A2", "a2", day(2), day(5));
        activities[2] = new IlvSimpleActivity("A3", "a3", day(4.5), day(6));
        // Each activity reserves R1, so all three reservation graphics fall in R1's row.
        for (int i = 0; i < 3; i++) {
            model.addActivity(activities[i], root, i);
            model.addReservation(new IlvSimpleReservation(r1, activities[i]));
        }
        // Rows here are resources: the root R and then R1, which is why the caller sees two rows.
        // The caller reads the activities back through the array it passed in.
        return sheetOn(new IlvGanttConfiguration(model, IlvGanttConfiguration.RESOURCE_ROWS));
    }

    @Test
    void reservationsInResourceRowsAreLaidOutSimpleTileAndLogistic() {
        IlvActivity[] acts = new IlvActivity[3];
        IlvGanttSheet sheet = resourceSheet(acts);
        // R1's row is the second row, and it holds one graphic per reservation.
        assertEquals(2, sheet.getVisibleGanttRowCount());
        IlvGanttRow row = sheet.getVisibleGanttRowAt(1);
        assertEquals(3, row.getActivityGraphicCount());
        IlvActivityGraphic g1 = sheet.getActivityGraphic(acts[0]);
        IlvActivityGraphic g2 = sheet.getActivityGraphic(acts[1]);
        IlvActivityGraphic g3 = sheet.getActivityGraphic(acts[2]);
        assertTrue(g1 instanceof IlvReservationGraphic);
        assertSame(acts[0], ((IlvReservationGraphic) g1).getReservation().getActivity());

        // simple: every reservation fills the row but for its 2 px margins
        assertEquals(row.getTop() + 2, box(sheet, g1).y, 0.5);
        assertEquals(box(sheet, g1).y, box(sheet, g2).y, 0.5);
        assertEquals(16, box(sheet, g2).height, 0.5);

        // logistic tile: A1 and A3 share the first lane, A2 takes the second
        sheet.setActivityLayout(new IlvActivityLogisticLayout(IlvActivityLogisticLayout.TILE));
        // The test paints before reading boxes, so the new layout has run for this drawing. Each
        // lane is 8 px: A1 and A3 share the first lane, and A2 sits 8 px lower.
        paint(sheet);
        assertEquals(8, box(sheet, g1).height, 0.5);
        assertEquals(box(sheet, g1).y, box(sheet, g3).y, 0.5);
        assertEquals(box(sheet, g1).y + 8, box(sheet, g2).y, 0.5);

        // tile: two sub-rows and the row grows to hold them (2 + 16 + 2 + 16 + 2)
        sheet.setActivityLayout(new IlvActivityTileLayout());
        paint(sheet);
        // The row grows to 38 px. A2 starts 18 px below A1 (16 of height plus 2 of padding) and
        // still begins at the x of day 2.
        assertEquals(38, sheet.getVisibleGanttRowAt(1).getHeight(), 0.5);
        assertEquals(16, box(sheet, g2).height, 0.5);
        assertEquals(box(sheet, g1).y + 18, box(sheet, g2).y, 0.5);
        assertEquals(x(sheet, day(2)), box(sheet, g2).x, 1);

        // tile in a constant row whose padding would take all its height: the padding is dropped
        IlvActivityTileLayout constant = new IlvActivityTileLayout();
        // Padding of 40 px in a constant-height row would take more than its height. The asserted
        // 17 px box shows what the layout gives when that padding is dropped.
        constant.setConstantRowHeight(true);
        constant.setSubrowPadding(40);
        sheet.setActivityLayout(constant);
        paint(sheet);
        assertEquals(17, box(sheet, g2).height, 0.5);
    }

    @Test
    void gridsDrawRowLinesAndTimeLinesThatFollowTheZoom() {
        ActivityModel am = new ActivityModel();
        IlvGanttConfiguration cfg = new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS);
        IlvGanttSheet sheet = sheetOn(cfg);
        assertTrue(sheet.getHorizontalGrid() instanceof IlvHorizontalGanttGrid);

        // Separators sit on the last pixel line of each 20 px row (y 19 and y 39). x 3 is left of
        // every bar, and y 30 is mid-row, where no separator is drawn.
        BufferedImage image = paint(sheet);
        // row separators at the bottom of each row, away from the bars
        assertEquals(Color.lightGray, pixel(image, 3, 19));
        assertEquals(Color.lightGray, pixel(image, 3, 39));
        assertNotEquals(Color.lightGray, pixel(image, 3, 30));

        // time lines one day apart at 8 days, four hours apart at one day
        Graphics2D g = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB).createGraphics();
        g.setClip(0, 0, W, H);
        IlvGanttGridAdapter context = new IlvGanttGridAdapter(sheet);
        // At eight visible days the spacing equals one day in pixels. After the view narrows to
        // one day, it equals four hours.
        assertEquals(x(sheet, day(1)) - x(sheet, day(0)), spacing(sheet, g, context), 1);
        cfg.setVisibleInterval(T0, new IlvDuration(DAY));
        assertEquals(x(sheet, day(4 / 24.0)) - x(sheet, day(0)), spacing(sheet, g, context), 1);
    }

    private static double spacing(IlvGanttSheet sheet, Graphics2D g, IlvGanttGridAdapter context) {
        Shape[] lines = sheet.getVerticalGrid().getGridShapes(g, true, context);
        assertTrue(lines.length >= 3, "time lines: " + lines.length);
        return lines[2].getBounds2D().getX() - lines[1].getBounds2D().getX();
    }

    @Test
    void timeIndicatorsDrawTheirBandAtTheirTime() {
        ActivityModel am = new ActivityModel();
        IlvGanttConfiguration cfg = new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS);
        IlvGanttSheet sheet = sheetOn(cfg);
        // With both grids removed, the indicator is the only thing drawn near the bottom of the
        // sheet apart from the white background.
        sheet.setHorizontalGrid(null);
        sheet.setVerticalGrid(null);
        IlvFixedTimeIndicator fixed = new IlvFixedTimeIndicator(day(2.5));
        sheet.addTimeIndicator(fixed);
        assertTrue(sheet.getTimeIndicators().contains(fixed));

        BufferedImage image = paint(sheet);
        float xf = x(sheet, day(2.5));
        // y H - 5 is below the four rows, which end at y 80, so no bar lies under the sample.
        Color band = pixel(image, xf, H - 5);
        // A translucent red over white gives a high red value and a middling green one; these
        // bounds accept any blend in that range.
        assertTrue(band.getRed() > 200 && band.getGreen() < 200 && band.getGreen() > 60,
                   "translucent red band: " + band);
        assertEquals(Color.white, pixel(image, xf + 10, H - 5));

        // The current-time indicator follows new Date(). Centring a two-day window on the current
        // time keeps it in view, and the 2 px tolerance covers the time elapsed between the two
        // reads.
        IlvCurrentTimeIndicator now = new IlvCurrentTimeIndicator();
        Date current = new Date();
        cfg.setVisibleInterval(new Date(current.getTime() - DAY), new IlvDuration(2 * DAY));
        sheet.addTimeIndicator(now);
        IlvRect r = now.boundingBox(sheet.getTransformer());
        assertEquals(x(sheet, current), r.getCenterX(), 2);
        // The indicator's box reaches the bottom edge of the sheet.
        assertEquals(H, r.y + r.height, 1);
        sheet.removeTimeIndicator(fixed);
        assertTrue(!sheet.getTimeIndicators().contains(fixed));
    }

    @Test
    void renderersDrawAndAnswerAsTheirCodeSays() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = sheetOn(new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS));
        IlvActivityGraphic a = sheet.getActivityGraphic(am.a);

        // A cyan relief bar with a top margin of 0.25 and a blue symbol are stacked in a composite
        // renderer. The composite replaces A's own renderer.
        IlvBasicActivityBar relief = new IlvActivityBar();
        relief.setStyle(IlvBasicActivityBar.RELIEF);
        relief.setBackground(Color.cyan);
        relief.setTopMargin(0.25f);
        IlvActivitySymbol start = new IlvActivitySymbol();
        start.setForeground(Color.blue);
        IlvActivityCompositeRenderer stack = new IlvActivityCompositeRenderer();
        stack.addRenderer(relief);
        stack.addRenderer(start);
        a.setActivityRenderer(stack);

        IlvRect ra = box(sheet, a);
        // the composite covers its parts: the bar and the symbol that sticks out before the start
        assertTrue(ra.x < x(sheet, day(1)) - 3, "symbol sticks out: " + ra);
        BufferedImage image = paint(sheet);
        // Only y is read from this rect, as the top of A's row; its other fields are not used.
        IlvRect row = new IlvRect(0, sheet.getVisibleGanttRowAt(1).getTop(), 0, 20);
        // Twelve pixels into the row at day 2 lies the cyan bar. At day 1, ten pixels down, the
        // symbol (added second) shows blue.
        assertEquals(Color.cyan, pixel(image, x(sheet, day(2)), row.y + 12));
        assertEquals(Color.blue, pixel(image, x(sheet, day(1)), row.y + 10));
        // The tooltip at a point inside the bar is the activity's name, not its id.
        assertEquals("Design", a.getToolTipText(new IlvPoint(x(sheet, day(2)), row.y + 12),
                                                 sheet.getTransformer()));
        IlvActivityRenderer summary = sheet.getActivityGraphic(am.p).getActivityRenderer();
        // P's summary renderer has no popup menu name.
        assertNull(summary.getPopupMenuName());
    }

    @Test
    void constraintTypesChooseTheEndsTheLinkJoins() {
        ActivityModel am = new ActivityModel();
        IlvGanttSheet sheet = sheetOn(new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS));
        IlvConstraintGraphic link = sheet.getConstraintGraphic(am.ab);
        IlvTransformer t = sheet.getTransformer();
        IlvRect ra = box(sheet, sheet.getActivityGraphic(am.a));
        IlvRect rb = box(sheet, sheet.getActivityGraphic(am.b));
        // Probe points lie 4 px beyond each end of A and B, on their centre lines. The link
        // contains only the probes at the ends it joins.
        IlvPoint afterA = new IlvPoint(ra.x + ra.width + 4, (float) ra.getCenterY());
        IlvPoint beforeA = new IlvPoint(ra.x - 4, (float) ra.getCenterY());
        IlvPoint afterB = new IlvPoint(rb.x + rb.width + 4, (float) rb.getCenterY());
        IlvPoint beforeB = new IlvPoint(rb.x - 4, (float) rb.getCenterY());
        // END_START: from the end of A to the start of B
        assertTrue(link.contains(afterA, afterA, t) && link.contains(beforeB, beforeB, t));
        assertTrue(!link.contains(beforeA, beforeA, t) && !link.contains(afterB, afterB, t));
        // The type is changed on the model constraint, and the same link graphic is queried again,
        // so the link follows the new type.
        am.ab.setType(IlvConstraintType.START_START);
        assertTrue(link.contains(beforeA, beforeA, t) && link.contains(beforeB, beforeB, t));
        assertTrue(!link.contains(afterA, afterA, t));
        am.ab.setType(IlvConstraintType.END_END);
        assertTrue(link.contains(afterA, afterA, t) && link.contains(afterB, afterB, t));
        am.ab.setType(IlvConstraintType.START_END);
        assertTrue(link.contains(beforeA, beforeA, t) && link.contains(afterB, afterB, t));
        assertTrue(!link.contains(afterA, afterA, t) && !link.contains(beforeB, beforeB, t));
    }

    @Test
    void collapsedRowsHideTheirGraphicsAndLinksAndRowsRestack() {
        ActivityModel am = new ActivityModel();
        IlvGanttConfiguration cfg = new IlvGanttConfiguration(am.model, IlvGanttConfiguration.ACTIVITY_ROWS);
        IlvGanttSheet sheet = sheetOn(cfg);
        IlvActivityGraphic b = sheet.getActivityGraphic(am.b);
        IlvConstraintGraphic link = sheet.getConstraintGraphic(am.ab);

        // After P collapses only its row remains. B and the link keep their graphics but turn
        // invisible, and y 30 no longer hits any row.
        cfg.collapseRow(am.p);
        assertEquals(1, sheet.getVisibleGanttRowCount());
        assertTrue(!b.isVisible() && !link.isVisible());
        assertNull(sheet.ganttRowFromPosition(30));

        cfg.expandRow(am.p);
        assertEquals(4, sheet.getVisibleGanttRowCount());
        assertTrue(b.isVisible() && link.isVisible());
        // a new first child pushes the others down and their boxes follow
        float before = box(sheet, b).y;
        // N, inserted at index 0, pushes A, B and M down one row, so B's box y grows by the 20 px
        // row height.
        am.model.addActivity(new IlvSimpleActivity("N", "New", day(0), day(1)), am.p, 0);
        assertEquals(5, sheet.getVisibleGanttRowCount());
        assertEquals(before + 20, box(sheet, b).y, 0.5);
        // an interval change moves the bar
        am.a.setTimeInterval(new IlvTimeInterval(day(2), day(3)));
        assertEquals(x(sheet, day(2)), box(sheet, sheet.getActivityGraphic(am.a)).x, 1);
    }
}
