/*
 * Lays out a hierarchy chart's table and Gantt sheet across printed pages. The chart's rows are
 * split into vertical bands, and the printed time range is split into pagesPerBand page columns
 * per band. Construction validates the settings and computes pageIntervals, one time slice per
 * page column. A property listener recomputes those slices and invalidates the pages whenever a
 * layout setting changes; maybeInvalidatePages does the same when the effective range has drifted
 * from the last snapshot. createPages scales every page so the table fills the divider fraction of
 * the width, then emits pagesPerBand pages for each band of rows.
 */
package ilog.views.gantt.print;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.IlvTimeUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.util.print.IlvFlow;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableDocument;
import ilog.views.util.print.IlvPrintableRectangle;
import ilog.views.util.print.IlvPrintableTable;
import ilog.views.util.print.IlvPrintableTableHeader;
import ilog.views.util.print.IlvUnit;
import ilog.views.util.time.IlvCalendarFactory;
import ilog.views.util.time.IlvCalendarUtil;

import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.print.attribute.standard.Sides;
import javax.swing.table.JTableHeader;

/**
 * Printable document whose pages come from createPages instead of a flow, so getFlow throws on
 * every call.
 */
public class IlvGanttPrintableDocument extends IlvPrintableDocument {
   /**
    * One point of inset on each side; the page computations subtract it from the imageable width
    * and height, both measured in points.
    */
   private final static Insets defaultMargins = new Insets(1, 1, 1, 1);

   /**
    * Source of the table, table header, time scale, Gantt sheet, rows and time converter;
    * initialize and setChart reject null.
    */
   private IlvHierarchyChart chart;
   /**
    * When true, the printed range is getEntireRange() and start/end are ignored for layout.
    */
   private boolean printingAllRange;
   /**
    * Start and end of the printed range when printingAllRange is false; initialize requires start
    * strictly before end.
    */
   private Date start;
   private Date end;
   /**
    * When true, every page column repeats the table; otherwise only the first column of each band
    * shows it.
    */
   private boolean repeatTable;
   /**
    * Number of leading table columns printed, from 0 to the table's column count; 0 means no table
    * is drawn.
    */
   private int tableColumnCount;
   /**
    * Fraction, from 0 to 1, of the imageable width that the table takes on pages that show it.
    */
   private double dividerPosition;
   /**
    * Number of page columns that split the time range for each band of rows; always at least 1.
    */
   private int pagesPerBand;
   /**
    * Insets in points taken off the imageable bounds.
    */
   private Insets margins = defaultMargins;
   private boolean printingWithBackground;

   /**
    * One time interval per page column, indexed 0 to pagesPerBand-1, rebuilt by
    * updatePageIntervals and read by createPages.
    */
   private IlvTimeInterval[] pageIntervals;

   /**
    * Snapshot of the effective range used for the last updatePageIntervals; because it is
    * transient, it is null after deserialization, and maybeInvalidatePages then does nothing.
    */
   private transient IlvTimeInterval lastEffectiveRange;

   /**
    * Prints the chart's currently visible time window, not the full range.
    */
   public IlvGanttPrintableDocument(String title, IlvHierarchyChart chart,
                                    int tableColumnCount, boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand, PageFormat format) {
      this(title, chart, tableColumnCount, repeatTable, dividerPosition,
           pagesPerBand, false, format);
   }

   /**
    * Takes the printed range from the chart's visible window: from getVisibleTime() to that time
    * plus getVisibleDuration().
    */
   public IlvGanttPrintableDocument(String title,
                                    IlvHierarchyChart  chart,
                                    int tableColumnCount,
                                    boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand,
                                    boolean printingAllRange,
                                    PageFormat format) {
      this(title, chart, tableColumnCount, repeatTable, dividerPosition,
           pagesPerBand, printingAllRange, chart.getVisibleTime(),
           IlvTimeUtil.add(chart.getVisibleTime(), chart.getVisibleDuration()),
           format);
   }

   /**
    * Prints the explicit start/end range with all-range mode off.
    */
   public IlvGanttPrintableDocument(String title, IlvHierarchyChart chart,
                                    int tableColumnCount,
                                    boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand,
                                    Date start,
                                    Date end,
                                    PageFormat format) {
      this(title, chart, tableColumnCount, repeatTable,
           dividerPosition, pagesPerBand, false, start, end, format);
   }

   /**
    * Main constructor for a PageFormat; all validation and listener setup happen in initialize.
    */
   public IlvGanttPrintableDocument(String title, IlvHierarchyChart chart,
                                    int tableColumnCount,
                                    boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand,
                                    boolean printingAllRange,
                                    Date start,
                                    Date end,
                                    PageFormat format) {
      // The superclass must be set up first, because initialize calls setSides and
      // getEffectiveRange, which may read page geometry.
      super(title, format);
      initialize(chart, tableColumnCount, repeatTable, dividerPosition,
                 pagesPerBand, printingAllRange, start, end);
   }

   /**
    * Same as the visible-window constructor, but the page is described by an orientation and a
    * Paper instead of a PageFormat.
    */
   public IlvGanttPrintableDocument(String title, IlvHierarchyChart chart,
                                    int tableColumnCount, boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand,
                                    boolean printingAllRange,
                                    int orientation, Paper paper) {
      this(title, chart, tableColumnCount, repeatTable, dividerPosition,
           pagesPerBand, printingAllRange,
           chart.getVisibleTime(),
           IlvTimeUtil.add(chart.getVisibleTime(), chart.getVisibleDuration()),
           orientation, paper);
   }

   public IlvGanttPrintableDocument(String title, IlvHierarchyChart chart,
                                    int tableColumnCount,
                                    boolean repeatTable,
                                    double dividerPosition,
                                    int pagesPerBand,
                                    boolean printingAllRange,
                                    Date start,
                                    Date end,
                                    int orientation, Paper paper) {
      super(title, orientation, paper);
      initialize(chart, tableColumnCount, repeatTable, dividerPosition,
                 pagesPerBand, printingAllRange, start, end);
   }

   /**
    * Validates every argument before any field is assigned, so a failed check leaves no partial
    * state. It then computes the first page intervals and attaches the listener that keeps the
    * intervals and the pages current.
    */
   private void initialize(IlvHierarchyChart chart,
                           int tableColumnCount,
                           boolean repeatTable,
                           double dividerPosition,
                           int pagesPerBand, boolean printingAllRange,
                           Date start, Date end) {
      if (chart == null)
         throw new IllegalArgumentException("chart must not be null");
      if (start == null)
         throw new IllegalArgumentException("start must not be null");
      if (end == null)
         throw new IllegalArgumentException("end must not be null");
      // Equal dates are rejected as well, so the range always has a positive length.
      if(!start.before(end))
         throw new IllegalArgumentException("start date must be before end date.");
      if ((dividerPosition < 0) || (dividerPosition > 1))
         throw new IllegalArgumentException("divider must be between 0 and 1");
      // The column count is checked against the current chart's table only; the later
      // setTableColumnCount re-checks it against whatever chart is set then.
      if (tableColumnCount > chart.getTable().getColumnCount())
         throw new IllegalArgumentException("Too many columns specified.");
      if (tableColumnCount < 0)
         throw new IllegalArgumentException("Columns must be >= 0.");
      if (pagesPerBand <= 0)
         throw new IllegalArgumentException
            ("The number of pages must be greater than 0");
      this.chart = chart;
      this.printingAllRange = printingAllRange;
      this.start = start;
      this.end = end;
      this.dividerPosition = dividerPosition;
      this.tableColumnCount = tableColumnCount;
      this.repeatTable = repeatTable;
      this.pagesPerBand = pagesPerBand;
      // Page intervals are computed before the listener is registered, so pageIntervals is never
      // null once construction finishes.
      setSides(Sides.ONE_SIDED);

      updatePageIntervals();

      addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
               // The first test rebuilds the time slices. The second, a superset that also covers
               // header, footer and paper settings, discards the built pages. Keeping the rebuild
               // first makes the next createPages read fresh intervals.
               String prop = event.getPropertyName();
               if (prop.equals("chart") || prop.equals("dividerPosition") ||
                   prop.equals("pagesPerBand") ||
                   prop.equals("printingAllRange") ||
                   prop.equals("start") ||
                   prop.equals("end") ||
                   prop.equals("repeatTable") ||
                   prop.equals("tableColumnCount")) {
                  updatePageIntervals();
               }
               if (prop.equals("chart") || prop.equals("header") ||
                   prop.equals("footer") || prop.equals("orientation") ||
                   prop.equals("paperFormat") || prop.equals("pageFormat") ||
                   prop.equals("pageOrder") || prop.equals("dividerPosition") ||
                   prop.equals("pagesPerBand") ||
                   prop.equals("printingAllRange") ||
                   prop.equals("start") ||
                   prop.equals("end") ||
                   prop.equals("repeatTable") ||
                   prop.equals("tableColumnCount")) {
                  invalidatePages();
               }
            }
         });
   }
   public IlvHierarchyChart getChart() {
      return chart;
   }
   /**
    * Fires "chart" only when a different instance is given, which makes the listener recompute
    * intervals and invalidate the pages.
    */
   public void setChart(IlvHierarchyChart chart) {
      if (chart == null) {
         throw new IllegalArgumentException("chart must not be null");
      }
      if (this.chart != chart) {
         IlvHierarchyChart old = this.chart;
         this.chart = chart;
         firePropertyChange("chart", old, this.chart);
      }
   }
   public boolean isPrintingAllRange() {
      return printingAllRange;
   }
   public void setPrintingAllRange(boolean b) {
      if (printingAllRange != b) {
         boolean oldValue = printingAllRange;
         printingAllRange = b;
         firePropertyChange("printingAllRange", oldValue, printingAllRange);
      }
   }
   public Date getStart() {
      return start;
   }
   /**
    * Compared with equals, so setting an equal Date fires nothing; this setter does not re-check
    * start against end.
    */
   public void setStart(Date start) {
      if (start == null)
         throw new IllegalArgumentException("start must not be null");
      if (!this.start.equals(start)) {
         Date old = this.start;
         this.start = start;
         firePropertyChange("start", old, this.start);
      }
   }
   public Date getEnd() {
      return end;
   }
   public void setEnd(Date end) {
      if (end == null)
         throw new IllegalArgumentException("end must not be null");
      if (!this.end.equals(end)) {
         Date old = this.end;
         this.end = end;
         firePropertyChange("end", old, this.end);
      }
   }
   public boolean getRepeatTable() {
      return repeatTable;
   }
   public void setRepeatTable(boolean repeatTable) {
      if (this.repeatTable != repeatTable) {
         boolean old = this.repeatTable;
         this.repeatTable = repeatTable;
         firePropertyChange("repeatTable", new Boolean(old),
                             new Boolean(this.repeatTable));
      }
   }
   public int getTableColumnCount() {
      return tableColumnCount;
   }
   /**
    * Bounds are checked only when the value actually changes, against the current chart's column
    * count.
    */
   public void setTableColumnCount(int count) {
      if (tableColumnCount != count) {
         if (count > chart.getTable().getColumnCount())
            throw new IllegalArgumentException("Too many columns specified.");
         if (count < 0)
            throw new IllegalArgumentException("Columns must be >= 0.");
         int old = tableColumnCount;
         tableColumnCount = count;
         firePropertyChange("tableColumnCount", new Integer(old),
                                                new Integer(count));
      }
   }
   public double getDividerPosition() {
      return dividerPosition;
   }
   /**
    * Changing the divider changes both the page scale and the first column's share of time, so the
    * "dividerPosition" event triggers recomputing the intervals.
    */
   public void setDividerPosition(double dividerPosition) {
      if (this.dividerPosition != dividerPosition) {
         if (dividerPosition < 0 ||  dividerPosition > 1)
            throw new IllegalArgumentException
               ("divider must be between 0 and 1");
         double old = this.dividerPosition;
         this.dividerPosition = dividerPosition;
         firePropertyChange("dividerPosition", new Double(old),
            new Double(dividerPosition));
      }
   }
   public int getPagesPerBand() {
      return pagesPerBand;
   }
   public void setPagesPerBand(int pagesPerBand) {
      if (this.pagesPerBand != pagesPerBand) {
         if (pagesPerBand <= 0)
            throw new IllegalArgumentException
               ("The number of pages must be greater than 0");
         int old = this.pagesPerBand;
         this.pagesPerBand = pagesPerBand;
         firePropertyChange("pagesPerBand", new Integer(old),
                             new Integer(this.pagesPerBand));
      }
   }
   public boolean isPrintingWithBackground() {
      return printingWithBackground;
   }
   /**
    * No property event is fired here, so the pages are invalidated directly; page intervals do not
    * depend on this flag.
    */
   public void setPrintingWithBackground(boolean b) {
      printingWithBackground = b;
      invalidatePages();
   }

   public IlvFlow getFlow() {
      throw new IllegalArgumentException
         ("cannot use the flow of this document.");
   }

   /**
    * Returns the horizontal space, in points, that one band's Gantt sheet spans across all of its
    * page columns. The scale is chosen so the table fills dividerPosition of the imageable width.
    * Example: an imageable width of 500, divider 0.3 and a table 300 wide give scale 0.5, a page
    * width of 1000 and a sheet width of 700. With repeatTable and 3 pages that is 2100; without
    * it, 700 + 2*1000 = 2700.
    */
   protected IlvUnit.Measure computeHorizontalSpaceForGanttSheet() {
      IlvUnit.Rectangle imageableBounds = getImageableBounds();
      int tableWidth = getTableRightEdge();
      // Compute the size of the Gantt sheet on each page.
      // The table occupies a certain percentage of each page,
      // the Gantt sheet occupies the rest.
      double imageableWidth =
         imageableBounds.getWidthAs(IlvUnit.POINTS) -
         margins.left - margins.right;
      double scale;
      // With no table columns, pages print unscaled.
      if (tableWidth == 0) {
         scale = 1;
      } else {
         scale = ((imageableWidth * dividerPosition) / tableWidth);
         // A divider of 0 would give scale 0 and a division by zero on the next line, so a small
         // positive scale is used instead.
         if (scale == 0)
            scale = 0.01;
      }
      double pageWidth = imageableWidth / scale;
      double sheetWidth = pageWidth - tableWidth;
      double totalSheetWidth = 0;
      if (repeatTable)
         totalSheetWidth = (pagesPerBand * sheetWidth);
      else
         totalSheetWidth = sheetWidth + ((pagesPerBand - 1) * pageWidth);
      return new IlvUnit.Measure(totalSheetWidth, IlvUnit.POINTS);
   }

   /**
    * Widens the interval so that every graphic in the sheet's manager fits. It computes the zoom
    * that maps the interval onto the given width, takes the bounding box under a horizontal-only
    * transformer at that zoom, and converts its x extent back to times by dividing by the zoom.
    * The result can only grow and is never narrowed.
    */
   protected IlvTimeInterval expandIncludingAllGraphics(IlvTimeInterval interval,
                                                           IlvUnit.Measure horSpaceForGanttSheet) {
      IlvGanttSheet ganttSheet = getChart().getGanttSheet();
      IlvTimeConverter timeConverter = ganttSheet.getTimeConverter();
      double fullTimeZoom = TransformerUtil.ComputeZoomFactor(interval.getStart(), interval.getEnd(),
                                                              (int)horSpaceForGanttSheet.getAs(IlvUnit.POINTS),
                                                              timeConverter);
      IlvTransformer horizontalTransformer = new IlvTransformer(fullTimeZoom, 0.0, 0.0, 1.0, 0.0, 0.0);
      IlvRect ganttSheetBBox = ganttSheet.getManager().computeBBox(horizontalTransformer);
      Date startTime = timeConverter.getTime(ganttSheetBBox.getMinX()/fullTimeZoom);
      Date endTime =   timeConverter.getTime(ganttSheetBBox.getMaxX()/fullTimeZoom);
      Date start = (startTime.before(interval.getStart())) ? startTime : interval.getStart();
      Date end = (endTime.after(interval.getEnd())) ? endTime : interval.getEnd();
      return new IlvTimeInterval(start, end);
   }

   /**
    * Rounds the interval outward to whole calendar units in the chart's locale, choosing a coarser
    * unit for a longer span. Example: a 3-day span from 10:25 to 13:40 uses hours and becomes
    * 10:00 to 14:00. The end always moves up one unit, even when it is already on a boundary.
    */
   protected IlvTimeInterval expandBeautifying(IlvTimeInterval interval) {
      IlvDuration duration = interval.getDuration();
      ULocale locale = chart.getULocale();
      Calendar startCalendar = IlvCalendarFactory.createInstance(locale);
      startCalendar.setTime(interval.getStart());
      Calendar endCalendar = IlvCalendarFactory.createInstance(locale);
      endCalendar.setTime(interval.getEnd());
      if (duration.compareTo(IlvDuration.ONE_WEEK.multiply(2)) >= 0) {
         // >= two weeks: keep it simple, compute all at the day level.
         IlvCalendarUtil.dayFloor(startCalendar);
         IlvCalendarUtil.dayFloor(endCalendar);
         endCalendar.add(Calendar.DAY_OF_YEAR, 1);
      } else if (duration.compareTo(IlvDuration.ONE_DAY) >= 0) {
         // >= 1 day: compute at the hour level.
         IlvCalendarUtil.hourFloor(startCalendar);
         IlvCalendarUtil.hourFloor(endCalendar);
         endCalendar.add(Calendar.HOUR_OF_DAY, 1);
      } else if (duration.compareTo(IlvDuration.ONE_MINUTE.multiply(30)) >= 0) {
         // >= 30 minutes: compute at the minute level.
         IlvCalendarUtil.minuteFloor(startCalendar);
         IlvCalendarUtil.minuteFloor(endCalendar);
         endCalendar.add(Calendar.MINUTE, 1);
      } else {
         // < 30 minutes: compute at the second level.
         IlvCalendarUtil.secondFloor(startCalendar);
         IlvCalendarUtil.secondFloor(endCalendar);
         endCalendar.add(Calendar.SECOND, 1);
      }
      return new IlvTimeInterval(startCalendar.getTime(), endCalendar.getTime());
   }

   /**
    * Range used when no activity exists: one day starting at IlvTimeScrollUtil.DEFAULT_TIME.
    */
   protected IlvTimeInterval computeEntireRangeForEmptyModel() {
      Date start = IlvTimeScrollUtil.DEFAULT_TIME;
      Date end = new Date(start.getTime() + IlvDuration.ONE_DAY_MILLIS);
      return new IlvTimeInterval(start, end);
   }

   /**
    * Finds the earliest activity start and the latest activity end over a preorder walk of the
    * whole model. It then widens that span to cover the drawn graphics and rounds it to calendar
    * units. A null model or a model with no activities falls back to
    * computeEntireRangeForEmptyModel. In this mode the result depends on the page geometry as well
    * as on the model.
    */
   public IlvTimeInterval getEntireRange() {

      // Call the extended computation methods.
      Date start = null;
      Date end = null;
      IlvGanttModel model = getChart().getGanttModel();
      if (model != null) {
         for(Iterator<IlvActivity> iter = IlvGanttModelUtil.activityPreorderIterator(model);
             iter.hasNext();) {
            IlvActivity activity = iter.next();
            Date activityStart = activity.getStartTime();
            if (start == null || start.after(activityStart))
               start = activityStart;
            Date activityEnd = activity.getEndTime();
            if (end == null || end.before(activityEnd))
               end = activityEnd;
         }
      }
      // start and end are either both set or both null, since the first activity sets both.
      if (start != null && end != null) {
         IlvTimeInterval interval = new IlvTimeInterval(start, end);
         IlvUnit.Measure horSpaceForGanttSheet = computeHorizontalSpaceForGanttSheet();
         interval = expandIncludingAllGraphics(interval, horSpaceForGanttSheet);
         return expandBeautifying(interval);
      } else {
         return computeEntireRangeForEmptyModel();
      }
   }

   // Returns the range that is printed. When printingAllRange is true,
   // the value returned is getEntireRange(). When printingAllRange
   // is false, the value is the same as what has been set with
   // setStart() and setEnd().
   public IlvTimeInterval getEffectiveRange() {
      return isPrintingAllRange() ? getEntireRange() : new IlvTimeInterval(getStart(),
                                                                           getEnd());
   }
   // Checks whether the range has changed since the last time that
   // the pages have been created, and triggers the creation of new pages
   // if that is the case.
   protected void maybeInvalidatePages() {
      // Without a snapshot there is nothing to compare against.
      if (lastEffectiveRange == null)
         return;
      // This catches range changes that raise none of the listened-to properties, such as model
      // edits or page geometry changes in all-range mode.
      if (!getEffectiveRange().equals(lastEffectiveRange)) {
         updatePageIntervals();
         invalidatePages();
      }
   }

   /**
    * Splits the effective range into pagesPerBand slices, one per page column, in converter units
    * when the time axis is non-linear and in milliseconds otherwise. When the table appears only
    * on the first column, that column holds only (1 - dividerPosition) of a page of sheet, so the
    * range is divided by pagesPerBand - dividerPosition. Example: 100 hours, 3 pages, divider 0.5
    * gives 40-hour pages and a first page of 100 - 80 = 20 hours.
    */
   private void updatePageIntervals() {
      IlvTimeInterval range = getEffectiveRange();
      // The snapshot lets maybeInvalidatePages detect later drift in the range.
      lastEffectiveRange = (IlvTimeInterval)range.clone();
      Date start = range.getStart();
      Date end = range.getEnd();
      IlvTimeConverter timeConverter = chart.getTimeConverter();
      if (!timeConverter.isLinear()) {
         double s = timeConverter.getUnits(start);
         double e = timeConverter.getUnits(end);
         double length = e - s;
         double pageLength;
         // Divisions are done in converter units so that equal units map to equal printed widths,
         // even when a unit covers a varying amount of time.
         if (!repeatTable && tableColumnCount != 0) {
            pageLength = length / (pagesPerBand - dividerPosition);
         } else
            pageLength = length / pagesPerBand;
         // The first page takes whatever is left after the others, so the slices add up to the
         // full length.
         double firstPageLength = length - pageLength * (pagesPerBand - 1);
         Date pageStart = start;
         double pageStartUnits = s;
         pageIntervals = new IlvTimeInterval[pagesPerBand];
         for (int i = 0; i < pagesPerBand; i++) {
            Date nextPageStart;
            double nextPageStartUnits;
            if (i == pagesPerBand - 1) {
               // ensure that the last page ends exactly at the
               // end of the range.
               nextPageStart = end;
               nextPageStartUnits = e;
            } else {
               nextPageStartUnits = pageStartUnits + ((i == 0)
                                                      ? firstPageLength
                                                      : pageLength);
               // Only boundaries between pages are mapped back to dates; the outer ones reuse
               // start and end exactly.
               nextPageStart = timeConverter.getTime(nextPageStartUnits);
            }
            pageIntervals[i] = new IlvTimeInterval(pageStart, nextPageStart);
            pageStart = nextPageStart;
            pageStartUnits = nextPageStartUnits;
         }
      } else {
         // Get the duration between start/end of document.
         IlvDuration length = IlvTimeUtil.subtract(end, start);
         long pageLength;
         // The long cast truncates; the remaining milliseconds are absorbed by the first page
         // through firstPageLength and by the last page through end - pageStart. Example: 100 ms
         // over 3 pages gives 33 ms pages and a first page of 34 ms.
         if (!repeatTable && tableColumnCount != 0)
            pageLength = (long) (length.getMillis() /
                                 (pagesPerBand - dividerPosition));
         else
            pageLength = length.getMillis() / pagesPerBand;
         long firstPageLength = length.getMillis() - pageLength *
            (pagesPerBand - 1);

         // Split the range into pagesPerBand intervals.
         Date pageStart = start;
         pageIntervals = new IlvTimeInterval[pagesPerBand];
         for (int i = 0; i < pagesPerBand; i++) {
            IlvDuration pageDuration;
            if (i == pagesPerBand - 1) {
               // ensure that the last page ends exactly at the
               // end of the range.
               pageDuration = IlvTimeUtil.subtract(end, pageStart);
            } else {
               pageDuration = new IlvDuration((i == 0) ? firstPageLength : pageLength);
            }
            pageIntervals[i] = new IlvTimeInterval(pageStart, pageDuration);
            // Each page starts where the previous one ended, so the slices are contiguous with no
            // gaps or overlaps.
            pageStart = pageDuration.add(pageStart);
         }
      }
   }

   /**
    * The page number is a column index within a band, from 0 to pagesPerBand-1, and not an
    * absolute page index.
    */
   protected Date getStart(int pageNumber) {
      if (pageNumber < 0 || pageNumber >= pagesPerBand)
         throw new IllegalArgumentException("Page index must be >=0 and <" +
                                            pagesPerBand);
      return pageIntervals[pageNumber].getStart();
   }

   protected IlvDuration getDuration(int pageNumber) {
      if (pageNumber < 0 || pageNumber >= pagesPerBand)
         throw new IllegalArgumentException("Page index must be >=0 and <" +
                                            pagesPerBand);
      return pageIntervals[pageNumber].getDuration();
   }

   /**
    * Builds every page in scaled coordinates: each length in points is divided by the scale that
    * makes the table fill dividerPosition of the width, and each page is a scaled page using that
    * factor. Rows are packed into bands by height, and each band produces pagesPerBand pages with
    * their time slices taken from pageIntervals. The result is then reordered according to the
    * page order.
    */
   protected IlvPage[] createPages() {
      IlvUnit.Rectangle imageableBounds = getImageableBounds();
      // Compute the location and size of the table header component.
      JTableHeader tableHeader =
         chart.getTable().getTableHeader();
      IlvJTable table = chart.getTable();
      IlvGanttSheet ganttSheet = chart.getGanttSheet();
      IlvTimeScale timeScale = chart.getTimeScale();
      int tableWidth = getTableRightEdge();
      int tableHeaderHeight = tableHeader.getHeight();
      // A header that has not been laid out reports height 0, so its preferred height is used
      // instead.
      if (tableHeaderHeight == 0)
         tableHeaderHeight = tableHeader.getPreferredSize().height;

      double imageableWidth = imageableBounds.getWidthAs(IlvUnit.POINTS) -
         margins.left - margins.right;
      double imageableHeight = imageableBounds.getHeightAs(IlvUnit.POINTS) -
         margins.top - margins.bottom;

      // Compute the scaling factor.
      double scaleFactor;
      if (tableWidth == 0) {
         scaleFactor = 1;
      } else {
         scaleFactor = ((imageableWidth * dividerPosition) / tableWidth);
         if (scaleFactor == 0)
            scaleFactor = 0.01;
      }

      // Compute the scaled imageable area.
      double scaledImageableWidth = imageableWidth / scaleFactor;
      double scaledImageableHeight = imageableHeight / scaleFactor;

      // Compute the origin of the scaled imageable area.
      double scaledX = (margins.left + imageableBounds.getXAs(IlvUnit.POINTS)) /
         scaleFactor;
      double scaledY = (margins.top + imageableBounds.getYAs(IlvUnit.POINTS)) /
         scaleFactor;

      // Compute the vertical origin of the Gantt sheet area.
      double scaledGanttX,scaledGanttY;
      // The header row holds both the table header and the time scale, so the table body and the
      // sheet start below it.
      scaledGanttY = scaledY + tableHeaderHeight;
      double scaledGanttHeight = scaledImageableHeight - tableHeaderHeight;

      // Compute the horizontal origin of the Gantt sheet area.
      scaledGanttX = scaledX + tableWidth;
      double sheetWidth = scaledImageableWidth - tableWidth;

      IlvUnit.Rectangle scaledImageableArea =
         new IlvUnit.Rectangle(scaledX, scaledY, scaledImageableWidth,
                               scaledImageableHeight, IlvUnit.POINTS);
      IlvUnit.Rectangle tableHeaderArea =
         new IlvUnit.Rectangle(scaledX, scaledY,
                               tableWidth, tableHeaderHeight, IlvUnit.POINTS);
      IlvUnit.Rectangle tableBodyArea =
         new IlvUnit.Rectangle(scaledX, scaledGanttY,
                               tableWidth, scaledGanttHeight, IlvUnit.POINTS);
      IlvUnit.Rectangle timeScaleArea =
         new IlvUnit.Rectangle(scaledGanttX, scaledY, sheetWidth,
                               tableHeaderHeight, IlvUnit.POINTS);
      IlvUnit.Rectangle ganttSheetArea =
         new IlvUnit.Rectangle(scaledGanttX, scaledGanttY, sheetWidth,
                               scaledGanttHeight, IlvUnit.POINTS);
      // The full-width areas are for page columns without the table, where the time scale and the
      // sheet span the whole scaled width.
      IlvUnit.Rectangle fullTimeScaleArea =
         new IlvUnit.Rectangle(scaledX, scaledY, scaledImageableWidth,
                               tableHeaderHeight, IlvUnit.POINTS);
      IlvUnit.Rectangle fullGanttSheetArea =
         new IlvUnit.Rectangle(scaledX, scaledGanttY, scaledImageableWidth,
                               scaledGanttHeight, IlvUnit.POINTS);
      final int end = chart.getVisibleRowCount();
      // A chart with no visible rows yields no pages.
      if (end == 0)
         return new IlvPage[0];
      ArrayList<IlvPage> pagesList = new ArrayList<IlvPage>();
      // Each band starts with one row, even if that row is taller than the page, so the loop
      // always advances; rows are then added while their total height fits.
      for (int firstRow = 0; firstRow < end; ) {
         IlvHierarchyNode firstVisibleRow = chart.getVisibleRow(firstRow);
         int rowsHeight = chart.getRowHeight(firstVisibleRow);
         int lastRow = firstRow + 1;
         while (lastRow < end) {
            int rowHeight = chart.getRowHeight(chart.getVisibleRow(lastRow));
            if (rowsHeight + rowHeight > scaledGanttHeight)
               break;
            else
               rowsHeight += rowHeight;
            lastRow++;
         }
         // The body areas are shrunk to the band's actual row height before this band's pages are
         // built.
         tableBodyArea.setSize(tableBodyArea.getWidth(), rowsHeight);
         ganttSheetArea.setSize(ganttSheetArea.getWidth(), rowsHeight);
         fullGanttSheetArea.setSize(fullGanttSheetArea.getWidth(), rowsHeight);
         // Emits the band's page columns in left-to-right order, so pagesList is band-major: band
         // d, column m sits at index d*pagesPerBand + m.
         for (int i = 0; i < pagesPerBand; i++) {
            IlvPage page = new IlvScaledPrintablePage
                                     (scaleFactor, scaleFactor);
            Date start = pageIntervals[i].getStart();
            IlvDuration duration = pageIntervals[i].getDuration();
            if (repeatTable || i == 0) {
               // A table width of 0 means no columns are printed, so the header and body are
               // skipped, while the time scale and the sheet keep their right-hand areas.
               if (tableBodyArea.getWidth() > 0) {
                  page.addPrintableObject(new IlvPrintableTableHeader
                                          (tableHeader, tableHeaderArea, 0, 1));
                  page.addPrintableObject(new IlvPrintableTable
                                          (table, tableBodyArea, 0, firstRow, 1));
               }
               page.addPrintableObject(new IlvPrintableTimeScale(timeScale,
                     timeScaleArea, start, duration));
               IlvPrintableGanttSheet ps = new IlvPrintableGanttSheet(ganttSheet,
                     ganttSheetArea, start, duration, firstRow, 1);
               ps.setPrintingWithBackground(isPrintingWithBackground());
               page.addPrintableObject(ps);
            } else {
               page.addPrintableObject(new IlvPrintableTimeScale(timeScale,
                     fullTimeScaleArea, start, duration));
               IlvPrintableGanttSheet ps = new IlvPrintableGanttSheet(ganttSheet,
                     fullGanttSheetArea, start, duration, firstRow, 1);
               ps.setPrintingWithBackground(isPrintingWithBackground());
               page.addPrintableObject(ps);
            }
            // Every page also gets a rectangle around the scaled imageable area.
            page.addPrintableObject(new IlvPrintableRectangle(scaledImageableArea));
            pagesList.add(page);
         }
         firstRow = lastRow;
      }
      IlvPage[] result = new IlvPage[pagesList.size()];

      // Page order 0: all bands of one page column first.
      if (getPageOrder() == 0) {
         int index = 0;
         int mod = pagesPerBand;
         int div = pagesList.size() / pagesPerBand;
         for (int m = 0; m < mod; m++) {
            for (int d = 0; d < div; d++) {
               result[index++] = pagesList.get((d*mod) + m);
            }
         }
      } else
         pagesList.toArray(result);
      return result;
   }

   /**
    * Table width in unscaled pixels: the right edge of row 0's cell in the last printed column,
    * without intercell spacing, or 0 when no columns are printed.
    */
   private int getTableRightEdge() {
      if (tableColumnCount == 0)
         return 0;
      Rectangle bounds = chart.getTable().getCellRect(0, tableColumnCount - 1, false);
      return bounds.x + bounds.width;
   }
}
