package ilog.views.gantt.swing.calendarview;

import com.ibm.icu.util.ULocale;

import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.text.IlvDateFormat;
import ilog.views.util.text.IlvDateFormatFactory;
import ilog.views.util.text.IlvNumberFormatFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * A component that displays hours and minutes in a vertical scale.
 */
@SuppressWarnings("serial")
public class IlvVerticalHourScale
    extends JComponent
    implements Scrollable {

  /** Minimum width of this component. */
  private static final int MIN_WIDTH = 60;

  /** Color key for the component background. */
  private static final String CONTROL_HIGHLIGHT_KEY = "controlHighlight";

  /** Default color of the labels. */
  private static final Color DEFAULT_LABEL_COLOR = Color.black;

  /** Default color of the ticks. */
  private static final Color DEFAULT_TICK_COLOR = Color.gray;

  private static final int DEFAULT_TICK_MARGIN = 3;

  /** Designates the number of pixels in each hour. */
  private int hourHeight = 32;

  /** Font used to display hours. */
  private Font hourFont;

  /** Font used to display minutes. */
  private Font minuteFont;

  /** Color used to display the hour and minute labels. */
  private Color labelColor = DEFAULT_LABEL_COLOR;

  /** Color used to display the hour ticks. */
  private Color tickColor = DEFAULT_TICK_COLOR;

  /** Number of pixels before and after ticks. */
  private int tickMargin = DEFAULT_TICK_MARGIN;

  boolean use12HourClock;

  boolean ampmBeforeHour;

  String hourPrefix;

  private NumberFormat hourFormat;

  boolean ampmAfterHour;

  private String zeroMinutesLabel;

  private String amLabel;

  private String pmLabel;

  /** Designates the number of hours that should be displayed. */
  private int preferredVisibleHours = 8;

  /**
   * Creates a new <code>IlvVerticalHourScale</code>.
   */
  public IlvVerticalHourScale() {
    // Set ULocale property.
    IlvLocaleUtil.initJComponentULocale(this);
    ResourceBundle b = IlvResourceUtil.getBundle(
        "ilog.views.gantt.swing.calendarview.resources.calendarview",
        getLocale(), IlvVerticalHourScale.class.getClassLoader());
    setOpaque(true);
    setBackground(UIManager.getColor(CONTROL_HIGHLIGHT_KEY));

    IlvDateFormat timeDateFormat =
        (IlvDateFormat) IlvDateFormatFactory.getTimeInstance(3, getULocale());
    String format = timeDateFormat.toPattern();
    use12HourClock = format.indexOf('a') >= 0;
    ampmAfterHour = format.endsWith("a");
    int minuteIdx = format.indexOf("mm");
    String hourFmt;
    if (minuteIdx > 0 && !Character.isLetter(format.charAt(minuteIdx - 1))) {
      hourFmt = format.substring(0, minuteIdx - 1);
    } else if (minuteIdx >= 0) {
      hourFmt = format.substring(0, minuteIdx);
    } else {
      hourFmt = use12HourClock ? "h" : "H";
    }
    ampmBeforeHour = hourFmt.startsWith("a");
    if (ampmBeforeHour) {
      hourFmt = hourFmt.substring(1);
    }
    if (hourFmt.startsWith(" ")) {
      hourPrefix = " ";
      hourFmt = hourFmt.substring(1);
    } else {
      hourPrefix = "";
    }
    int minDigits = Integer
        .parseInt(b.getString("HourScale.Hour.MinDigits"));
    hourFormat = IlvNumberFormatFactory.createIntegerInstance(getULocale());
    hourFormat.setMinimumIntegerDigits(minDigits);

    hourFont = Font.decode(b.getString("HourScale.Hour.Font"));
    minuteFont = Font.decode(b.getString("HourScale.Minute.Font"));
    zeroMinutesLabel = b.getString("HourScale.ZeroMinutes.String");
    amLabel = b.getString("HourScale.AM.String");
    pmLabel = b.getString("HourScale.PM.String");
  }

  public ULocale getULocale() {
    return IlvLocaleUtil.getComponentULocale(this);
  }

  @Override
  public Color getBackground() {
    Color c = super.getBackground();
    if (c instanceof ColorUIResource) {
      // Be sure to return a color that will be adjusted if the
      // look and feel changes.
      c = UIManager.getColor(CONTROL_HIGHLIGHT_KEY);
    }
    return c;
  }

  /** Returns the number of pixels per hour. */
  public int getHourHeight() {
    return hourHeight;
  }

  /** Sets the number of pixels per hour. */
  public void setHourHeight(int height) {
    hourHeight = height;
    repaint();
  }

  /**
   * Returns the font used to display the hour labels. By default, this is set
   * using the <code>HourScale.Hour.Font</code> property in the
   * resources.
   */
  public Font getHourFont() {
    return hourFont;
  }

  /** Sets the font used to display the hour labels. */
  public void setHourFont(Font f) {
    hourFont = f;
    repaint();
  }

  /**
   * Returns the font used to display the minute labels. By default, this is set
   * using the <code>HourScale.Minute.Font</code> property in the
   * resources.
   */
  public Font getMinuteFont() {
    return minuteFont;
  }

  /** Sets the font used to display the minute labels. */
  public void setMinuteFont(Font f) {
    minuteFont = f;
    repaint();
  }

  /** Returns the color used to display hour and minute labels. */
  public Color getLabelColor() {
    return labelColor;
  }

  /** Sets the color used to display hour and minute labels. */
  public void setLabelColor(Color c) {
    labelColor = c;
    repaint();
  }

  /** Returns the color used to display hour ticks. */
  public Color getTickColor() {
    return tickColor;
  }

  /** Sets the color used to display hour ticks. */
  public void setTickColor(Color c) {
    tickColor = c;
    repaint();
  }

  /** Returns the number of pixels before and after ticks. */
  public int getTickMargin() {
    return tickMargin;
  }

  /** Sets the number of pixels before and after ticks. */
  public void setTickMargin(int m) {
    tickMargin = m;
    repaint();
  }

  /** Returns the hour of day in a floating-point. */
  public float getHourOfDay(int y) {
    return (float) (y - getInsets().top) / (float) getHourHeight();
  }

  /** Returns the y-coordinate of hour <code>h</code>. */
  public float getY(float h) {
    return (float) getInsets().top + h * (float) getHourHeight();
  }

  /** Returns the y-coordinate of the hour-of-day of <code>date</code>. */
  public float getY(Calendar date) {
    float hd = IlvCalendarViewUtil.getHourOfDay(date);
    return getY(hd);
  }

  /**
   * Returns the preferred size of this component. The calculated preferred
   * height corresponds to 24 times the current hour height set with
   * <code>setHourHeight()</code>.
   */
  @Override
  public Dimension getPreferredSize() {
    Insets i = getInsets();
    return new Dimension(computeLabelWidth() + i.left + i.right, (int) getY(24.0f)
        + i.bottom + 1);
  }

  /**
   * Returns the maximum size of this component. The calculated maximum height
   * corresponds to <code>getPreferredSize().height</code>, which is itself
   * equivalent to 24 times the current hour height set with
   * <code>setHourHeight()</code>.
   */
  @Override
  public Dimension getMaximumSize() {
    Dimension prefSize = getPreferredSize();
    Dimension maxSize = super.getMaximumSize();
    return new Dimension(maxSize.width, prefSize.height);
  }

  /**
   * Returns number of hours that should be displayed.
   */
  public int getPreferredVisibleHours() {
    return preferredVisibleHours;
  }

  /**
   * Sets number of hours that should be displayed.
   */
  public void setPreferredVisibleHours(int preferredVisibleHours) {
    this.preferredVisibleHours = Math.max(0, preferredVisibleHours);
  }

  // Implementation of Scrollable interface

  @Override
  public Dimension getPreferredScrollableViewportSize() {
    return new Dimension(getPreferredSize().width, getPreferredVisibleHours()
        * getHourHeight());
  }

  @Override
  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      return 1;
    } else {
      int y = visibleRect.y;
      int hourHeight = getHourHeight();
      int hour = y / hourHeight;
      if (direction < 0) {
        int remainder = y - hour * hourHeight;
        return remainder == 0 ? hourHeight : remainder;
      } else {
        return (hour + 1) * hourHeight - y;
      }
    }
  }

  @Override
  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction) {
    if (orientation == SwingConstants.HORIZONTAL) {
      return 10;
    } else {
      int y = visibleRect.y;
      int hourHeight = getHourHeight();
      if (direction < 0) {
        int visibleHours = visibleRect.height / hourHeight;
        int hIdx = Math.max(y / hourHeight + 1 - visibleHours, 0);
        return y - hIdx * hourHeight;
      } else {
        int i = visibleRect.y + visibleRect.height - 1;
        return i / hourHeight * hourHeight - y;
      }
    }
  }

  @Override
  public boolean getScrollableTracksViewportWidth() {
    return true;
  }

  @Override
  public boolean getScrollableTracksViewportHeight() {
    return false;
  }

  // Rendering

  private String formatHour(int hIdx) {
    String hourString;
    String hourValue =
        hourFormat.format(use12HourClock ? (long) (hIdx % 12 == 0 ? 12 : hIdx
            % 12) : hIdx);
    hourString =
        (ampmBeforeHour ? (hIdx < 12 ? amLabel : pmLabel) : "") + hourPrefix
            + hourValue;
    return hourString;
  }

  private String getMinuteLabel(int hIdx) {
    String minuteString =
        (ampmAfterHour && hIdx % 12 == 0) ? (hIdx < 12 ? amLabel : pmLabel)
            : zeroMinutesLabel;
    return minuteString;
  }

  @Override
  public void paintComponent(Graphics g) {
    Graphics2D g2 = (Graphics2D) g.create();
    boolean leftToRight = getComponentOrientation().isLeftToRight();
    try {
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                          RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      if (isOpaque()) {
        // Paint background color.
        //
        g2.setColor(getBackground());
        g2.fillRect(0, 0, getWidth(), getHeight());
      }

      Insets insets = getInsets();
      Font hourF = getHourFont();
      Font minuteF = getMinuteFont();
      FontMetrics hourFM = g2.getFontMetrics(hourF);
      FontMetrics minuteFM = g2.getFontMetrics(minuteF);

      // Paint tick lines, and labels
      //
      int margin = getTickMargin();
      int startX = insets.left + margin;
      int endX = getWidth() - insets.right - margin;
      for (int hIdx = 0; hIdx < 24; hIdx++) {
        float y = getY(hIdx);

        // Paint tick line
        g2.setColor(getTickColor());
        g2.draw(new Line2D.Float(startX, y, endX, y));

        // Paint hour and minute labels
        String mStr = getMinuteLabel(hIdx);
        String hStr = formatHour(hIdx);
        float mSW = (float) minuteFM.getStringBounds(mStr, g2).getWidth();
        float hSW = (float) hourFM.getStringBounds(hStr, g2).getWidth();
        float mx;
        float hx;
        if (leftToRight) {
          mx = getWidth() - mSW - margin;
          hx = mx - hSW - 2f;
        } else {
          mx = margin;
          hx = mx + mSW + 2f;
        }
        g2.setColor(getLabelColor());
        g2.setFont(minuteF);
        g2.drawString(mStr, mx, y + margin + minuteFM.getAscent());
        g2.setFont(hourF);
        g2.drawString(hStr, hx, y + margin + hourFM.getAscent());
      }
      // Paint last tick.
      float endY = getY(24.0f);
      g2.setColor(getTickColor());
      g2.draw(new Line2D.Float(startX, endY, endX, endY));
    } finally {
      g2.dispose();
    }
  }

  private int computeLabelWidth() {
    int width = 0;
    Graphics g = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB).createGraphics();
    try {
      Font hourF = getHourFont();
      Font minuteF = getMinuteFont();
      FontMetrics hourFM = g.getFontMetrics(hourF);
      FontMetrics minuteFM = g.getFontMetrics(minuteF);
      int margin = getTickMargin();
      for (int hIdx = 0; hIdx < 24; hIdx++) {
        String mStr = getMinuteLabel(hIdx);
        String hStr = formatHour(hIdx);
        float mSW = (float) minuteFM.getStringBounds(mStr, g).getWidth();
        float hSW = (float) hourFM.getStringBounds(hStr, g).getWidth();
        width = Math.max(width,(int)Math.ceil(2f + hSW + 2f + mSW));
      }
      return Math.max(width + margin, MIN_WIDTH);
    } finally {
      g.dispose();
    }
  }
}
