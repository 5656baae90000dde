package ilog.views.gantt.scale;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollSupport;
import ilog.views.gantt.IlvTimeScrollable;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.graphic.IlvLinearTimeConverter;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.time.IlvCalendarFactory;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.OverlayLayout;

/**
 * This class represents the time scale of a Gantt chart.
 *
 * <p> The time scale is composed of one or more rows. Each row displays dates
 * or times. The rows can display different time unit and time interval using
 * different representation. The time scale provides a way to hide rows where
 * time information is already displayed in another rows.
 */
public class IlvTimeScale extends JComponent implements IlvTimeScrollable {

  private TimeScrollSupport timeScrollSupport;
  private PaintContext paintContext;

  private ULocale cachedULocale;
  private TimeZone customTimeZone;
  private Calendar calendar;
  private Calendar dateCalendar;

  private ArrayList<IlvTimeScaleRow> rows = new ArrayList<IlvTimeScaleRow>();

  private IlvDefaultScaleMouseInteractor mouseInteractor = null;

  boolean selectionShown = false;

  private boolean integerZoomAllowed = true;
  private boolean zoomAllowed = true;
  private boolean translationAllowed = true;
  private boolean opaqueTranslation = true;

  private IlvTimeScaleVisibilityPolicy visibilityPolicy;

  transient boolean rowsChangeSuppressed = false;
  private transient boolean visibilityAdjusted = false;

  private transient boolean painting = false;
  private transient boolean revalidatePending = false;

  public IlvTimeScale() {
    this(null);
  }

  /**
   * Creates a time scale with the specified visibility policy.
   *
   * @see #setVisibilityPolicy(IlvTimeScaleVisibilityPolicy)
   */
  public IlvTimeScale(IlvTimeScaleVisibilityPolicy visibilityPolicy) {
    super();
    // As locale is the null locale : We forced locale from properties.
    setULocale(IlvLocaleUtil.getCurrentULocale());

    timeScrollSupport = new TimeScrollSupport(this);
    setLayout(new OverlayLayout(this));
    computeCalendar();
    mouseInteractor = new IlvDefaultScaleMouseInteractor(this);
    this.visibilityPolicy = visibilityPolicy;

    updateUI();
  }

  public PaintContext getPaintContext() {
    if (paintContext == null) {
      paintContext = new ImmutablePaintContext(this);
    }
    return paintContext;
  }

  /**
   * Creates a scale paint context
   */
  public PaintContext createPaintContext(Date startTime,
                                         IlvDuration duration,
                                         Rectangle viewRect) {
    return new PaintContext(this,
                            startTime,
                            duration,
                            viewRect.x,
                            viewRect.width);
  }

  /**
   * Installs the table header colors and font on this scale.
   */
  @Override
  public void updateUI() {
    super.updateUI();
    LookAndFeel.installColorsAndFont(this,
                                     "TableHeader.background",
                                     "TableHeader.foreground",
                                     "TableHeader.font");
  }

  private boolean attachRow(IlvTimeScaleRow row) {
    if (!rows.contains(row)) {
      row.a(this);
      if (!(row instanceof FakeInvisibleRow)) {
        row.setVisible(true);
      }
      return true;
    }
    return false;
  }

  private boolean detachRow(IlvTimeScaleRow row) {
    if (rows.contains(row)) {
      row.a(null);
      row.setVisible(false);
      return true;
    }
    return false;
  }

  private void notifyRowsChanged() {
    if (visibilityPolicy instanceof IlvBasicTimeScaleVisibilityPolicy &&
        !rowsChangeSuppressed) {
      ((IlvBasicTimeScaleVisibilityPolicy) visibilityPolicy).rowsChanged(this);
    }
  }

  public void addRow(IlvTimeScaleRow row) {
    if (attachRow(row)) {
      rows.add(row);
    }
  }

  public void removeRow(IlvTimeScaleRow row) {
    if (detachRow(row)) {
      rows.remove(row);
      notifyRowsChanged();
    }
  }

  public IlvTimeScaleRow getRow(int index) {
    return rows.get(index);
  }

  public void setRow(int index, IlvTimeScaleRow newRow) {
    if (index >= getTotalRowSize()) {
      for (int i = getTotalRowSize(); i <= index; i++) {
        addRow(new FakeInvisibleRow());
      }
    }
    IlvTimeScaleRow oldRow = getRow(index);
    if (oldRow == newRow) {
      return;
    }
    boolean oldWasRemoved = detachRow(oldRow);
    attachRow(newRow);

    rows.set(index, newRow);
    if (oldWasRemoved && newRow != oldRow) {
      notifyRowsChanged();
    }
  }

  public IlvTimeScaleRow[] getRow() {
    IlvTimeScaleRow[] ret = new IlvTimeScaleRow[rows.size()];
    rows.toArray(ret);
    return ret;
  }

  public int getTotalRowSize() {
    return rows.size();
  }

  /**
   * Set Rows.
   *
   * @param newRows An array of rows.
   */
  public void setRow(IlvTimeScaleRow[] newRows) {
    boolean sameRows = rows.size() == newRows.length;
    if (sameRows) {
      for (int i = 0, ii = newRows.length; i < ii; i++) {
        if (rows.get(i) != newRows[i]){
          sameRows = false;
          break;
        }
      }
    }
    if (!sameRows) {
      final Map m = new IdentityHashMap();
      for(final IlvTimeScaleRow row : newRows){
        if(row != null){
          m.put(row, Boolean.TRUE);
        }
      }
      boolean notifyRowsChanged = false;
      for(final IlvTimeScaleRow row : rows){
        if(row != null && m.get(row) == null){
          notifyRowsChanged = true;
        }
        detachRow(row);
      }
      rows.clear();
      for(final IlvTimeScaleRow row : newRows){
        addRow(row);
      }
      if(notifyRowsChanged){
        notifyRowsChanged();
      }
    }
  }

  public IlvTimeScaleRow getTimeScaleRow(int y) {
    Insets insets = getInsets();
    int height = getHeight() - insets.bottom - insets.top;
    if (y < insets.top || y > height + insets.top) {
      return null;
    }
    int visibleHeight = 0;
    int visibleRowCount = 0;
    for (IlvTimeScaleRow row : rows) {
      if (row.isVisible()) {
        visibleHeight += row.getPreferredHeight();
        visibleRowCount++;
      }
    }
    int fullHeight = insets.top;
    int cumulativeHeight = 0;
    int i = 0;
    Iterator it = rows.iterator();
    while (it.hasNext() && cumulativeHeight < height + insets.top) {
      IlvTimeScaleRow row = (IlvTimeScaleRow) it.next();
      if (row.isVisible()) {
        i++;
        fullHeight += row.getPreferredHeight();
        cumulativeHeight = fullHeight + i * (height - visibleHeight) / visibleRowCount;
        if (y < cumulativeHeight) {
          return row;
        }
      }
    }
    return null;
  }

  public Date getTime(long location) {
    return timeScrollSupport.getTime(location);
  }

  public long getLocation(Date date) {
    return timeScrollSupport.getLocation(date);
  }

  public void showRow(IlvTimeScaleRow row) {
    if (rows.contains(row) && !row.isVisible()) {
      row.setVisible(true);
    }
  }

  public void hideRow(IlvTimeScaleRow row) {
    if (rows.contains(row) && row.isVisible()) {
      row.setVisible(false);
    }
  }

  @Override
  public void revalidate() {
    if (painting) {
      revalidatePending = true;
    } else {
      super.revalidate();
    }
  }

  @Override
  public void repaint() {
    if (!painting) {
      super.repaint();
    }
  }

  @Override
  protected void paintComponent(Graphics g) {
    paintRows(g);
  }

  protected void paintRows(Graphics g) {
    PaintContext paintContext = getPaintContext();
    Rectangle bounds = new Rectangle(0, 0, getWidth(), getHeight());
    revalidatePending = false;
    painting = true;
    try {
      adjustRowsVisibility(g, paintContext);
    } finally {
      painting = false;
      if (revalidatePending) {
        invalidate();
        validate();
      }
    }
    paint(g, bounds, paintContext);
  }

  /**
   * Paints the time scale with the specified paint context.
   *
   * <p>This is the painting method of the component. You can call it with a
   * custom paint context to reuse the scale renderer on an other component. The
   * paint method should not be change.
   */
  public void paint(Graphics g, Rectangle bounds, PaintContext paintContext) {
    computeCalendar(); // necessary
    if (isOpaque()) {
      g.setColor(getBackground());
      g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
      g.setColor(getForeground());
    }
    Insets insets = getInsets();
    int height = bounds.height - insets.top - insets.bottom;
    int width = bounds.width - insets.left - insets.right;
    int startX = bounds.x + insets.left;
    int startY = bounds.y + insets.top;
    Shape oldClip = g.getClip();
    g.clipRect(startX, startY, width, height);

    int visibleHeight = 0;
    int visibleRows = 0;
    for (IlvTimeScaleRow row : rows) {
      if (row.isVisible()) {
        visibleHeight += row.getPreferredHeight();
        visibleRows++;
      }
    }
    int fullHeight = startY;
    int cumulativeHeight = 0;
    int i = 0;
    Rectangle rowRect = new Rectangle(startX, startY, width, 0);

    Iterator it = rows.iterator();
    while (it.hasNext() && rowRect.height < height) {
      IlvTimeScaleRow row = (IlvTimeScaleRow) it.next();
      if (row.isVisible()) {
        i++;
        fullHeight += row.getPreferredHeight();
        cumulativeHeight = fullHeight + i * (height - visibleHeight) / visibleRows;
        rowRect.setBounds(startX, rowRect.y + rowRect.height, width, cumulativeHeight - rowRect.y - rowRect.height);
        if (rowRect.intersects(g.getClipBounds())) {
          row.paint(g, rowRect, paintContext);
          g.setColor(getForeground());
          if (!(i == 1 && getBorder() != null)) {
            paintSeparator(g, startX, rowRect.y, width);
          }
        }
      }
    }
    if (getBorder() == null) {
      paintSeparator(g, startX, rowRect.y + rowRect.height - 1, width);
    }
    g.setClip(oldClip);
    if (selectionShown) {
      g.setColor(getBackground());
      try {
        g.setXORMode(getForeground());
        mouseInteractor.drawSelection(g);
      } finally {
        g.setPaintMode();
      }
      g.setColor(getForeground());
    }
  }

  @Override
  public void setBounds(int x, int y, int width, int height) {
    int oldWidth = getWidth();
    super.setBounds(x, y, width, height);
    Insets insets = getInsets();
    if (insets.left != timeScrollSupport.getViewStart()) {
      timeScrollSupport.setViewStart(insets.left);
    }
    if (width != oldWidth) { // Change in Horizontal Direction
      timeScrollSupport.setViewWidth(width - insets.left - insets.right, true);
    }
  }

  /**
   * Sets whether the zooming keeps the graphic representation of every tick
   * mark at integer coordinate. The default is <code>true</code>.
   * @param integerZoomAllowed Whether zooming keeps the pixel mark.
   */
  public void setIntegerZoomAllowed(boolean integerZoomAllowed) {
    this.integerZoomAllowed = integerZoomAllowed;
  }

  /**
   * Returns whether the zooming keeps the graphic representation of every tick
   * mark at integer coordinate. The default is <code>true</code>.
   * @return Whether the zooming keeps the graphic representation of every tick
   * mark at integer coordinate.
   */
  public boolean isIntegerZoomAllowed() {
    return integerZoomAllowed;
  }

  /**
   * Sets whether the scale can be zoomed.
   */
  public void setZoomAllowed(boolean zoomAllowed) {
    this.zoomAllowed = zoomAllowed;
  }

  /**
   * Returns whether the scale can be zoomed.
   */
  public boolean isZoomAllowed() {
    return zoomAllowed;
  }

  /**
   * Sets whether the scale can be translated.
   */
  public void setTranslationAllowed(boolean translationAllowed) {
    this.translationAllowed = translationAllowed;
  }

  /**
   * Returns
   * Whether the scale can be translated.
   */
  public boolean isTranslationAllowed() {
    return translationAllowed;
  }

  /**
   * Sets whether the translation is opaque.
   */
  public void setOpaqueTranslation(boolean opaqueTranslation) {
    this.opaqueTranslation = opaqueTranslation;
  }

  /**
   * Returns whether the translation is opaque.
   */
  public boolean isOpaqueTranslation() {
    return opaqueTranslation;
  }

  @Override
  public Dimension getPreferredSize() {

    int height = 0;
    for (IlvTimeScaleRow row : rows) {
      if (row.isVisible()) {
        height += row.getPreferredHeight();
      }
    }

    return new Dimension(getWidth() != 0 ? getWidth() : 640, height
      + getInsets().top + getInsets().bottom);
  }

  public void paintSeparator(Graphics g, int x, int y, int width) {
    g.drawLine(x, y, x + width, y);
  }

  public IlvTimeConverter getTimeConverter() {
    return timeScrollSupport.getTimeConverter();
  }

  /**
   * Sets the time converter associated with this scale.
   */
  public void setTimeConverter(IlvTimeConverter timeConverter) {
    timeScrollSupport.setTimeConverter(timeConverter);
  }

  /**
   * Returns the visibility policy.
   * @see IlvTimeScaleVisibilityPolicy
   */
  public IlvTimeScaleVisibilityPolicy getVisibilityPolicy() {
    return visibilityPolicy;
  }

  /**
   * Sets the visibility policy. The policy is called when the time information
   * changes. If the policy is set to <code>null</code>, the rows are
   * <code>visible</code> property is not changed and it is up to the application
   * to set the visibility.
   *
   * @see IlvTimeScaleVisibilityPolicy
   */
  public void setVisibilityPolicy(IlvTimeScaleVisibilityPolicy visibilityPolicy) {
    this.visibilityPolicy = visibilityPolicy;
    if (this.visibilityPolicy != null)
      this.visibilityPolicy.adjustRows(getGraphics(), getPaintContext());
  }

  /**
   * Returns whether the way rows are hidden has been modified depending on the
   * current visibility policy used.
   */
  public boolean isVisibilityAdjusted() {
    return visibilityAdjusted;
  }

  /**
   * Sets whether the visibility adjustment should be done.
   * If <code>adjusted</code> is set to false, the next time the time scale is
   * painted, a new visibility adjustment will be performed.
   */
  public void setVisibilityAdjusted(boolean adjusted) {
    this.visibilityAdjusted = adjusted;
  }

  protected void adjustRowsVisibility(Graphics g,
                                      PaintContext paintContext) {
    if (visibilityPolicy != null && !isVisibilityAdjusted()) {
      visibilityPolicy.adjustRows(g, paintContext);
      visibilityAdjusted = true;
    }
  }

  /**
   * Returns the <code>ULocale</code> used by this scale.
   */
  public ULocale getULocale() {
    return IlvLocaleUtil.getComponentULocale(this);
  }

  /**
   * Sets the <code>ULocale</code> which this component should adopt.
   */
  public void setULocale(ULocale locale) {
    if (!getULocale().equals(locale)) {
      putClientProperty("ulocale", locale);
      super.setLocale((locale != null) ? locale.toLocale() : null);
      clearCalendars();
    }
  }

  /**
   * Sets the <code>Locale</code> which this component should adopt.
   */
  @Override
  public void setLocale(Locale locale) {
    setULocale(ULocale.forLocale(locale));
  }

  @Override
  public void setComponentOrientation(ComponentOrientation o) {
    timeScrollSupport.setLeftToRight(o.isLeftToRight());
    super.setComponentOrientation(o);
  }

  private void clearCalendars() {
    calendar = null;
    dateCalendar = null;
  }

  public void computeCalendar() {
    ULocale locale = getULocale();
    if (calendar == null || !locale.equals(cachedULocale)) {
      cachedULocale = locale;
      calendar = IlvCalendarFactory.createInstance(getTimeZone(), locale);
      dateCalendar = (Calendar) calendar.clone();
    }
  }

  public Calendar getCalendar() {
    return calendar;
  }

  public Calendar getCalendar(Date date) {
    dateCalendar.setTime(date);
    return dateCalendar;
  }

  /**
   * Sets the time zone associated with the calendars used to display the
   * dates. If this method is not called, the default time zone of virtual
   * machine is used
   */
  public void setTimeZone(TimeZone timeZone) {
    customTimeZone = timeZone;
    clearCalendars();
    computeCalendar();
  }

  /**
   * Returns the time zone used by the calendars to display the dates.
   */
  public TimeZone getTimeZone() {
    return customTimeZone == null ? TimeZone.getDefault() : customTimeZone;
  }

  /**
   * Whether to set constant zoom factor on width change of the time scale view.
   * @return true if zoom factor does not depends on width change of time scale view.
   * <code>false</code> otherwise.
   */
  public boolean isConstantZoomFactorOnWidthChange() {
    return timeScrollSupport.isConstantZoomFactorOnWidthChange();
  }

  /**
   * Sets whether the zoom factor should be kept on width change
   * of the time scale view.
   * @param val whether to set constant zoom factor on view width change.
   */
  public void setConstantZoomFactorOnWidthChange(boolean val) {
    timeScrollSupport.setConstantZoomFactorOnWidthChange(val);
  }

  @Override
  public Date getMinVisibleTime() {
    return timeScrollSupport.getMinVisibleTime();
  }

  @Override
  public void setMinVisibleTime(Date minVisibleTime) {
    timeScrollSupport.setMinVisibleTime(minVisibleTime);
  }

  @Override
  public Date getMaxVisibleTime() {
    return timeScrollSupport.getMaxVisibleTime();
  }

  @Override
  public void setMaxVisibleTime(Date maxVisibleTime) {
    timeScrollSupport.setMaxVisibleTime(maxVisibleTime);
  }

  @Override
  public IlvDuration getMinVisibleDuration() {
    return timeScrollSupport.getMinVisibleDuration();
  }

  @Override
  public void setMinVisibleDuration(IlvDuration minVisibleDuration) {
    timeScrollSupport.setMinVisibleDuration(minVisibleDuration);
  }

  @Override
  public Date getVisibleTime() {
    return timeScrollSupport.getVisibleTime();
  }

  @Override
  public void setVisibleTime(Date startTime) {
    timeScrollSupport.setVisibleTime(startTime);
  }

  @Override
  public IlvDuration getVisibleDuration() {
    return timeScrollSupport.getVisibleDuration();
  }

  @Override
  public void setVisibleDuration(IlvDuration duration) {
    timeScrollSupport.setVisibleDuration(duration);
  }

  @Override
  public IlvTimeInterval getVisibleInterval() {
    return timeScrollSupport.getVisibleInterval();
  }

  @Override
  public void setVisibleInterval(Date startTime, IlvDuration duration) {
    timeScrollSupport.setVisibleInterval(startTime, duration);
  }

  @Override
  public void addTimeScrollListener(TimeScrollListener listener) {
    timeScrollSupport.addTimeScrollListener(listener);
  }

  @Override
  public void removeTimeScrollListener(TimeScrollListener listener) {
    timeScrollSupport.removeTimeScrollListener(listener);
  }

  class TimeScrollSupport extends IlvTimeScrollSupport {

    TimeScrollSupport(IlvTimeScrollable scrollable) {
      super(scrollable);
      setLeftToRight(IlvTimeScale.this.getComponentOrientation().isLeftToRight());
    }

    @Override
    protected void startTimeChanged(Date oldStartTime, Date newStartTime) {
      if (IlvTimeScale.this.isValid()) {
        IlvTimeScale.this.repaint();
      }
    }

    @Override
    protected void durationChanged(IlvDuration oldDuration, IlvDuration newDuration) {
      visibilityAdjusted = false;
      if (IlvTimeScale.this.isValid()) {
        IlvTimeScale.this.repaint();
      }
    }

    @Override
    protected void timeIntervalChanged(Date oldStartTime,
                                       IlvDuration oldDuration,
                                       Date newStartTime,
                                       IlvDuration newDuration) {
      visibilityAdjusted = false;
      if (IlvTimeScale.this.isValid()) {
        IlvTimeScale.this.repaint();
      }
    }

    @Override
    protected void timeConverterChanged(IlvTimeConverter oldConverter,
                                        IlvTimeConverter newConverter) {
      if (IlvTimeScale.this.isValid()) {
        IlvTimeScale.this.repaint();
      }
    }

  }

  static class FakeInvisibleRow extends IlvTimeScaleRow {

    public FakeInvisibleRow() {
      super();
      setVisible(false);
    }

    @Override
    protected void paint(Graphics g,
                         Rectangle bounds,
                         IlvTimeScale.PaintContext paintContext) {
    }

    @Override
    protected void paintRow(Graphics g, Rectangle r) {
    }

    @Override
    public int getPreferredHeight() {
      return 0;
    }

    @Override
    public Date nextUnitTime(Date date) {
      return null;
    }

    @Override
    public Date previousUnitTime(Date date) {
      return null;
    }

  }

  /**
   * An immutable paint context for the time scale. This paint context cannot modify
   * the current start time and duration.
   */
  private static class ImmutablePaintContext extends PaintContext {
    ImmutablePaintContext(IlvTimeScale scale) {
      super(scale);
    }

    @Override
    public void setVisibleTime(Date visibleTime) {
      throw new UnsupportedOperationException();
    }

    @Override
    public void setVisibleDuration(IlvDuration duration) {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * The scale state on which the scale row can be painted.
   */
  public static class PaintContext {

    IlvTimeScale scale;
    IlvTimeScrollSupport scrollSupport;
    Calendar calendar;
    Font font;

    public PaintContext(IlvTimeScale scale, Date startTime, IlvDuration duration, int startLocation,
                        int width, Font font) {
      this.scale = scale;
      this.font = font;
      this.calendar = scale.getCalendar();
      this.scrollSupport = new IlvTimeScrollSupport();
      this.scrollSupport.setConstantZoomFactorOnWidthChange(false);
      this.scrollSupport.setTimeConverter(scale.getTimeConverter());
      this.scrollSupport.setVisibleInterval(startTime, duration);
      this.scrollSupport.setViewStart(startLocation);
      this.scrollSupport.setViewWidth(width);
      this.scrollSupport.setLeftToRight(scale.getComponentOrientation().isLeftToRight());
    }

    public PaintContext(IlvTimeScale scale, Date startTime, IlvDuration duration, int startLocation,
                        int width) {
      this(scale, startTime, duration, startLocation, width, null);
    }

    /**
     * Creates a copy of another paint context.
     */
    public PaintContext(PaintContext pc) {
      this.scale = pc.scale;
      this.calendar = pc.calendar;
      this.scrollSupport = new IlvTimeScrollSupport(pc.scrollSupport);
      this.font = pc.font;
    }

    PaintContext(IlvTimeScale scale) {
      this.scale = scale;
      this.calendar = scale.getCalendar();
      this.scrollSupport = scale.timeScrollSupport;
    }

    public double getXTranslation() {
      return scrollSupport.getOffset();
    }

    public double getXZoomFactor() {
      return scrollSupport.getZoomFactor();
    }

    public Date getVisibleTime() {
      return scrollSupport.getVisibleTime();
    }

    /** Sets the visible start time of this context */
    public void setVisibleTime(Date date) {
      scrollSupport.setVisibleTime(date);
    }

    public IlvDuration getVisibleDuration() {
      return scrollSupport.getVisibleDuration();
    }

    /** Sets the visible duration of this context */
    public void setVisibleDuration(IlvDuration duration) {
      scrollSupport.setVisibleDuration(duration);
    }

    public Font getFont() {
      return font;
    }

    public void setFont(Font font) {
      this.font = font;
    }

    public long getLocation(Date date) {
      return scrollSupport.getLocation(date);
    }

    public java.util.Date getTime(long location) {
      return scrollSupport.getTime(location);
    }

    public Date computeVisibleTimeScroll(long locationDiff, long deltaReference) {
      return scrollSupport.computeVisibleTimeScroll(locationDiff, deltaReference);
    }

    public int getSizeOf(int calendarField) {
      // Can be improved by removing the setTime/getTime from the path calls
      IlvTimeConverter converter = scrollSupport.getTimeConverter();
      Date refTime = converter instanceof IlvLinearTimeConverter ? ((IlvLinearTimeConverter) converter).getReferenceTime() : IlvTimeConverter.DEFAULT_REFERENCE_TIME;
      Calendar c = calendar;
      c.setTime(refTime);
      c.add(calendarField, 1);
      return (int) Math.abs(getLocation(c.getTime()) - getLocation(refTime));
    }

    public int getYearSize() {
      return getSizeOf(Calendar.YEAR);
    }

    public int getQuarterSize() {
      return getSizeOf(Calendar.YEAR) / 4;
    }

    public int getMonthSize() {
      return getSizeOf(Calendar.MONTH);
    }

    public int getWeekSize() {
      return getSizeOf(Calendar.WEEK_OF_YEAR);
    }

    public int getDaySize() {
      return getSizeOf(Calendar.DAY_OF_MONTH);
    }

    public int getHourSize() {
      return getSizeOf(Calendar.HOUR);
    }

    public int getMinuteSize() {
      return getSizeOf(Calendar.MINUTE);
    }

    public IlvTimeScale getTimeScale() {
      return scale;
    }

  }
}
