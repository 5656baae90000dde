package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.IlvImageUtil;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.java2d.IlvG2D;
import ilog.views.util.java2d.IlvLinearGradientPaint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.Calendar;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * The default implementation of the {@link ilog.views.gantt.swing.calendarview.IlvActivityCalendarRenderer IlvActivityCalendarRenderer} interface.
 * <a name="IlvDefaultActivityCalendarRenderer.overview"></a>
 * <p>
 * This class provides the default implementation of the
 * <code>IlvActivityCalendarRenderer</code> interface.
 * <p>
 * It makes it possible to customize the rendering of an activity by allowing
 * several drawing parameters to be set: the <b>fill paint</b>, the
 * <b>stroke paint</b>, the <b>stroke</b>, the <b>label font</b>, the
 * <b>label paint</b>, the <b>label margin</b>, the <b>selection fill
 * paint</b>, the <b>selection stroke paint</b> and the <b>clock image</b>.
 * <p>
 * If a fill or stroke paint parameter is set to <b>null</b>, the
 * corresponding element will not be drawn.
 * <p>
 * It also provides two factory methods to create instances with certain
 * settings:
 * the {@link #createDefault() createDefault} method creates instances with all
 * graphical parameters set to their default values, and the
 * {@link #createGreen() createGreen} method creates
 * instances with a green fill paint and the other parameters set as for the
 * instances created by the {@link #createDefault() createDefault} method.
 */
public class IlvDefaultActivityCalendarRenderer
    implements IlvActivityCalendarRenderer
{
    /**
     * The default label margin.
     */
    private static final int DEFAULT_LABEL_MARGIN = 5;

    // The default gradient start color.
    private static final Color GRADIENT_START_COLOR = new Color(255, 200, 200);

    // The default gradient end color.
    private static final Color GRADIENT_END_COLOR = new Color(212, 181, 181);

    // Default clock image to indicate that a day is partially covered by an
    //  activity.
    private static final String CLOCK_IMAGE_PATH = "images/clock.gif";

    // The fill paint for the activity representation.
    private Paint fillPaint;

    // The fill paint for a selected activity representation.
    private Paint selectionFillPaint;

    // The stroke paint for the activity representation.
    private Paint strokePaint;

    // The stroke paint for the selected activity representation.
    private Paint selectionStrokePaint;

    // The Stroke used to stroke the activity outline.
    private Stroke stroke;

    // The Font used to draw the label text.
    private Font labelFont;

    // The Paint used to draw the label text.
    private Paint labelPaint;

    // The label margin.
    private int labelMargin;

    private Image clockImage;

    // the aspect ratio (ie the height/width ratio) of the clock image.
    private float clockAspectRatio;


    /**
     * Creates an <code>IlvDefaultActivityCalendarRenderer</code> with the
     * provided fill paint and stroke paint. The other parameters are set to
     * their default values: <b>stroke width</b> equal to&nbsp;1, <b>label
     * font</b> taken from the calendar view resources, <b>label paint</b> equal to
     * <code>Color.black</code>, <b>label margin</b> equal to&nbsp;5, <b>
     * selection fill paint</b> equal to light goldenrod yellow and <b>selection
     * stroke paint</b> equal to red.
     * @param fillPaint The fill paint for the activity representation.
     * @param strokePaint The stroke paint for the activity representation.
     * @see #createDefault()
     * @see #createGreen()
     */
    public IlvDefaultActivityCalendarRenderer(Paint fillPaint,
                                              Paint strokePaint)
    {
        initialize(fillPaint, strokePaint);
    }

    /**
     * Creates an <code>IlvDefaultActivityCalendarRenderer</code> with the
     * default parameters. The fill paint is a gradient paint which starts
     * with color (255, 200, 200) and ends with color (212, 181, 181); the
     * other parameters are set to their default values: <b>stroke paint</b>
     * equal to <code>Color.black</code>, <b>stroke width</b> equal to&nbsp;1,
     * <b>label font</b> taken from the calendar view resources, <b>label paint</b> equal to
     * <code>Color.black</code>, <b>label margin</b> equal to&nbsp;5, <b>
     * selection fill paint</b> equal to light goldenrod yellow and <b>selection
     * stroke paint</b> equal to red.
     * @see #createDefault()
     * @see #createGreen()
     */
    public IlvDefaultActivityCalendarRenderer()
    {
        float[] fractions = new float[]{0.1f, 0.9f};
        Color[] colors = new Color[]{ GRADIENT_START_COLOR, GRADIENT_END_COLOR };
        initialize(new IlvLinearGradientPaint(0.0f, 0.0f, 0.0f, 1.0f, fractions, colors, true), Color.black);
    }

    /*
     * Called by the constructors to set the given fill and stroke paints and
     * the default values of the other parameters.
     */
    private void initialize(Paint fillPaint, Paint strokePaint)
    {
        ResourceBundle bundle = IlvResourceUtil.getBundle("resources.calendarview",
                                                          IlvDefaultActivityCalendarRenderer.class,
                                                          IlvLocaleUtil.getCurrentLocale());

        setFillPaint(fillPaint);
        setStrokePaint(strokePaint);
        setStroke(new BasicStroke());
        setLabelFont(Font.decode(bundle.getString("MonthView.Activity.Font")));
        setLabelPaint(Color.black);
        setLabelMargin(DEFAULT_LABEL_MARGIN);

        setSelectionFillPaint(IlvColorUtil.getColor("lightgoldenrodyellow"));
        setSelectionStrokePaint(Color.red);

        try
        {
            setClockImage(IlvImageUtil.getImageFromFile(IlvDefaultActivityCalendarRenderer.class,
                                                        CLOCK_IMAGE_PATH));
        }
        catch (IOException e)
        {
            setClockImage(null);
            Logger.getLogger("ilog.views.gantt.swing.calendarview").warning("Error loading image " + CLOCK_IMAGE_PATH);
        }

    }

    /**
     * Creates an <code>IlvDefaultActivityCalendarRenderer</code> with the
     * default parameters. The fill paint is a gradient paint which starts with
     * color (255, 200, 200) and ends with color (212, 181, 181); the other
     * parameters are set to their default values: <b>stroke paint</b> equal to
     * <code>Color.black</code>, <b>stroke width</b> equal to&nbsp;1, <b>label
     * font</b> taken from the calendar view resources, <b>label paint</b> equal to
     * <code>Color.black</code>, <b>label margin</b> equal to&nbsp;5, <b>
     * selection fill paint</b> equal to light goldenrod yellow and <b>selection
     * stroke paint</b> equal to red.
     * @see #createGreen()
     */
    static IlvDefaultActivityCalendarRenderer createDefault()
    {
        return new IlvDefaultActivityCalendarRenderer();
    }

    /**
     * Creates an <code>IlvDefaultActivityCalendarRenderer</code> whose fill
     * paint is green, and whose other parameters are the same as those set by
     * the {@link #createDefault() createDefault} method: <b>stroke paint</b>
     * equal to <code>Color.black</code>, <b>stroke width</b> equal to&nbsp;1,
     * <b>label font</b> taken from the calendar view resources,
     * <b>label paint</b> equal to <code>Color.black</code>, <b>label
     * margin</b> equal to&nbsp;5, <b>selection fill paint</b> equal to light
     * goldenrod yellow and <b>selection stroke paint</b> equal to red.
     * @see #createDefault()
     */
    static IlvDefaultActivityCalendarRenderer createGreen()
    {
        return new IlvDefaultActivityCalendarRenderer(Color.green, Color.black);
    }

    /**
     * Returns the fill paint for the activity representation.
     */
    public Paint getFillPaint()
    {
        return fillPaint;
    }

    /**
     * Sets the fill paint for the activity representation. If <b>fillPaint</b>
     * is <b>null</b> the activity will not be filled.
     * @see #getFillPaint()
     */
    public void setFillPaint(Paint fillPaint)
    {
        this.fillPaint = fillPaint;
    }

    /**
     * Returns the fill paint used for a selected activity.
     */
    public Paint getSelectionFillPaint()
    {
        return selectionFillPaint;
    }

    /**
     * Sets the fill paint for a selected activity. If <b>selectionFillPaint</b> is
     * <b>null</b> the selected activity will not be filled.
     * @see #getSelectionFillPaint()
     */
    public void setSelectionFillPaint(Paint selectionFillPaint)
    {
        this.selectionFillPaint = selectionFillPaint;
    }

    /**
     * Returns the stroke paint used to paint the outline of the activity.
     */
    public Paint getStrokePaint()
    {
        return strokePaint;
    }

    /**
     * Sets the stroke paint used to paint the outline of the activity. If
     * <b>strokePaint</b> is <b>null</b> the activity's outline will not be
     * stroked.
     * @see #getStrokePaint()
     */
    public void setStrokePaint(Paint strokePaint)
    {
        this.strokePaint = strokePaint;
    }

    /**
     * Returns the stroke paint used to paint the outline of a selected activity.
     */
    public Paint getSelectionStrokePaint()
    {
        return selectionStrokePaint;
    }

    /**
     * Sets the stroke paint used to paint the outline of a selected activity. If
     * <b>selectionStrokePaint</b> is <b>null</b> the selected activity's outline
     * will not be stroked.
     * @see #getSelectionStrokePaint()
     */
    public void setSelectionStrokePaint(Paint selectionStrokePaint)
    {
        this.selectionStrokePaint = selectionStrokePaint;
    }

    /**
     * Returns the activity's stroke.
     */
    public Stroke getStroke()
    {
        return stroke;
    }

    /**
     * Sets the activity's stroke. If <b>stroke</b> is <b>null</b> the
     * activity's outline will not be stroked.
     * @see #getStroke()
     */
    public void setStroke(Stroke stroke)
    {
        this.stroke = stroke;
    }

    /**
     * Returns the Font used to draw the label text.
     */
    public Font getLabelFont()
    {
        return labelFont;
    }

    /**
     * Sets the Font used to draw the label text.
     * @param labelFont The value of labelFont.
     * @exception IllegalArgumentException if <b>labelFont</b> is <b>null</b>.
     * @see #getLabelFont()
     */
    public void setLabelFont(Font labelFont)
    {
        if (labelFont == null)
            throw new IllegalArgumentException("Font cannot be null");
        this.labelFont = labelFont;
    }

    /**
     * Returns the Paint used to draw the label text.
     */
    public Paint getLabelPaint()
    {
        return labelPaint;
    }

    /**
     * Sets the Paint used to draw the label text.
     * @param labelPaint The value of labelPaint.
     * @exception IllegalArgumentException if <b>labelPaint</b> is <b>null</b>.
     * @see #getLabelPaint()
     */
    public void setLabelPaint(Paint labelPaint)
    {
        if (labelPaint == null)
            throw new IllegalArgumentException("Paint cannot be null");
        this.labelPaint = labelPaint;
    }

    /**
     * Returns the margin around the text of the label, in pixels.
     *
     * @see #setLabelMargin(int)
     */
    public int getLabelMargin()
    {
        return labelMargin;
    }

    /**
     * Sets the margin around the text of the label, in pixels.
     *
     * @see #getLabelMargin()
     */
    public void setLabelMargin(int labelMargin)
    {
        this.labelMargin = labelMargin;
    }

    /**
     * Returns the image used as the clock icon when an activity covers only
     * part of a day.
     *
     * @see #setClockImage(Image)
     */
    public Image getClockImage()
    {
        return clockImage;
    }

    /**
     * Sets the image used as the clock icon when an activity covers only part
     * of a day.
     *
     * @see #getClockImage()
     */
    public void setClockImage(Image clockImage)
    {
        this.clockImage = clockImage;
        if (this.clockImage != null)
            clockAspectRatio = (float) this.clockImage.getHeight(null) / (float) this.clockImage.getWidth(null);
        else
            clockAspectRatio = 1;
    }

    /**
     * Performs the rendering of the specified activity on the specified
     * graphics.
     * @param g The destination graphics of the rendering.
     * @param activity The activity to draw.
     * @param selected Indicates whether the activity is currently selected. If
     * this parameter is true the selection fill paint and selection stroke
     * paint are used instead of the fill paint and stroke paint.
     * @param rect The rectangle where the activity should be drawn.
     * @param orientationHint The component orientation of the view where
     * the activity renderer is used. It determines whether the representation
     * of the activity is mirrored compared to the representation for a
     * left-to-right component orientation.
     * @param mask The indicator for the left side of the activity in a
     * left-to-right orientation (the right side otherwise).
     * @param flags The indicator for the right side of the activity in a
     * left-to-right orientation (the left side otherwise).
     * If both indicators are non-zero, the whole outline is drawn. Otherwise,
     * a vertical border is drawn on a side whose indicator is non-zero, and
     * the clock icon is also drawn on that side if the indicator is&nbsp;2.
     * @see #getToolTipText(IlvActivity, IlvGanttModel, Calendar, MouseEvent)
     */
    @Override
    public void draw(Graphics g,
                     IlvActivity activity,
                     boolean selected,
                     Rectangle rect,
                     ComponentOrientation orientationHint,
                     int mask,
                     int flags)
    {
        boolean ltr = orientationHint.isLeftToRight();
        Graphics2D g2d = (Graphics2D)g;
        // Translate the graphics context to the top-left corner of the
        // rectangle.
        g2d.translate(rect.x, rect.y);

        int clockWidth = 0;
        int clockHeight = 0;

        boolean drewClockImage = false;
        if (clockImage != null)
        {
            clockHeight = Math.min(rect.height - 3, clockImage.getHeight(null));
            clockWidth = Math.round((float)clockHeight / clockAspectRatio);
        }

        // Fill the shape with the fill paint.
        Paint paint = selected ? getSelectionFillPaint() : getFillPaint();

        if (paint != null)
        {
            Rectangle r = new Rectangle(1, 1, rect.width - 1, rect.height - 1);
            g2d.setPaint(paint);
            IlvG2D.fill(g2d, r);
        }

        // Stroke the shape with the stroke paint using the stroke.
        paint = selected ? getSelectionStrokePaint() : getStrokePaint();
        if (paint != null && stroke != null)
        {
            g2d.setPaint(paint);
            g2d.setStroke(stroke);
            if (mask != 0 && flags != 0)
            {
                Rectangle r = new Rectangle(0, 0, rect.width, rect.height);
                IlvG2D.draw(g2d, r);
            }
            else
            {
                // Draw horizontal borders.
                g2d.draw(new Line2D.Float(0, 0, rect.width, 0));
                g2d.draw(new Line2D.Float(0,
                                          rect.height,
                                          rect.width,
                                          rect.height));
                // draw first-most vertical border and clock icon.
                int first = ltr ? mask : flags;
                int last = ltr ? flags : mask;
                if (first != 0)
                {
                    g2d.draw(new Line2D.Float(0, 0, 0, rect.height));

                    if (first == 2 && clockImage != null)
                    {
                        g2d.drawImage(clockImage, 2, 2, clockWidth, clockHeight, null);
                        drewClockImage = true;
                    }
                }

                // draw last-most vertical border and clock icon.
                if (last != 0)
                {
                    g2d.draw(new Line2D.Float(rect.width,
                                              0,
                                              rect.width,
                                              rect.height));
                    if (last == 2 && clockImage != null)
                    {
                        g2d.drawImage(clockImage, rect.width - clockWidth - 1, 2, clockWidth, clockHeight, null);
                        drewClockImage = true;
                    }
                }
            }
        }

        // Draw the label text; the text is drawn with the label font and the
        // label paint.
        g2d.setPaint(labelPaint);
        g2d.setFont(labelFont);
        FontMetrics metrics = g2d.getFontMetrics();
        int ascent = metrics.getAscent();
        if (rect.height > ascent)
        {
            int leftPos = labelMargin;
            int rightPos = rect.width - labelMargin;

            if (drewClockImage)
            {
                leftPos += clockWidth + 2;
                rightPos -= clockWidth + 2;
            }

            int allowedWidth = Math.max(rightPos - leftPos, 0);
            String name = activity.getName().trim();
            String displayedName = IlvMonthPanel.computeDisplayedLabel(name, metrics, allowedWidth);
            int labelWidth = metrics.stringWidth(displayedName);
            if (displayedName.equals(name))
            {
                g2d.drawString(displayedName,
                               (rect.width - labelWidth) / 2,
                               ascent);
            }
            else
            {
                if (ltr)
                    g2d.drawString(displayedName, leftPos, ascent);
                else
                    g2d.drawString(displayedName,
                                   rightPos - labelWidth,
                                   ascent);
            }
        }

        // Translate the graphics in the opposite direction.
        g2d.translate(-rect.x, -rect.y);
    }




    /**
     * Returns the text displayed by the tooltip for this activity.
     *
     * @param activity The activity for which a tooltip is to be displayed.
     * @param gantt The Gantt model containing the activity.
     * @param cellStartDate The start date of the date cell where the tooltip
     * is to be displayed.
     * @param event The MouseEvent that caused the tooltip to be shown.
     * @return The name of the activity.
     */
    @Override
    public String getToolTipText(IlvActivity activity,
                                 IlvGanttModel gantt,
                                 Calendar cellStartDate,
                                 MouseEvent event)
    {
        return activity.getName();
    }


}
