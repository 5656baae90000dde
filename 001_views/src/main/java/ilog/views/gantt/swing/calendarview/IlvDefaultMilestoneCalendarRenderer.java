package ilog.views.gantt.swing.calendarview;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.util.IlvColorUtil;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.java2d.IlvG2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;
import java.util.ResourceBundle;

/**
 * The default implementation of the
 * {@link ilog.views.gantt.swing.calendarview.IlvMilestoneCalendarRenderer IlvMilestoneCalendarRenderer} interface.
 * <a name="IlvDefaultMilestoneCalendarRenderer.overview"></a>
 * <p>
 * This class provides the default implementation of the
 * <code>IlvMilestoneCalendarRenderer</code> interface.
 * <p>
 * It makes it possible to customize the rendering of milestones by allowing
 * several drawing parameters to be set: the <b>symbol shape</b>, the <b>fill
 * paint</b>, the <b>stroke paint</b>, the <b>stroke</b>, the <b>label
 * font</b>, the <b>label paint</b>, the <b>label margin</b>, the
 * <b>selection fill paint</b> and the <b>selection stroke paint</b>.
 * <p>
 * If a fill or stroke paint parameter is <b>null</b>, the corresponding
 * element will not be drawn.
 * <p>
 * Several symbol shapes are pre-defined in this class: circle, square,
 * diamond, and triangle.  These can be passed to the
 * {@link #setSymbol(int) setSymbol} method.
 * <p>
 * It also provides the {@link #createDefault() createDefault} factory method,
 * which creates instances with all graphical parameters set to their default
 * values (a diamond symbol with its fill painted orange and its stroke
 * painted black).
 * @see IlvDefaultActivityCalendarRenderer IlvDefaultActivityCalendarRenderer
 */
public class IlvDefaultMilestoneCalendarRenderer
    implements IlvMilestoneCalendarRenderer
{
    /**
     * A constant used to specify that a milestone is displayed as a circle.
     */
    public static final int MILESTONE_CIRCLE = 1;

    /**
     * A constant used to specify that a milestone is displayed as a square.
     */
    public static final int MILESTONE_SQUARE = 2;

    /**
     * A constant used to specify that a milestone is displayed as a triangle.
     */
    public static final int MILESTONE_TRIANGLE = 3;

    /**
     * A constant used to specify that a milestone is displayed as a diamond.
     */
    public static final int MILESTONE_DIAMOND = 4;

    /**
     * The default label margin.
     */
    private static final int DEFAULT_LABEL_MARGIN = 5;

    // The type of representation used for milestones.
    private int symbol;

    // The fill paint for the milestone representation.
    private Paint fillPaint;

    // The fill paint for a selected milestone representation.
    private Paint selectionFillPaint;

    // The stroke paint for the milestone representation.
    private Paint strokePaint;

    // The stroke paint for the selected milestone representation.
    private Paint selectionStrokePaint;

    // The Stroke used to stroke the symbol outline.
    private Stroke stroke;

    // The Font used to draw the label text.
    private Font labelFont;

    // The Paint used to draw the label text.
    private Paint labelPaint;

    // The label margin.
    private int labelMargin;


    /**
     * Creates an <code>IlvDefaultMilestoneCalendarRenderer</code> with the provided fill
     * paint and stroke paint. The other parameters are set to their default
     * values: the <b>symbol</b> is a diamond, the <b>stroke width</b> is equal
     * to&nbsp;1, the <b>label font</b> is taken from the calendar view
     * resources, the <b>label paint</b> is set to <code>Color.black</code>, the
     * <b>label margin</b> is equal to&nbsp;5, the <b>selection fill paint</b>
     * is light goldenrod yellow and the <b>selection stroke paint</b> is red.
     * @param fillPaint The fill paint for the milestone representation.
     * @param strokePaint The stroke paint for the milestone representation.
     * @see #createDefault()
     */
    public IlvDefaultMilestoneCalendarRenderer(Paint fillPaint, Paint strokePaint)
    {
        initialize(fillPaint, strokePaint);
    }

    /**
     * Creates an <code>IlvDefaultMilestoneCalendarRenderer</code> with the default
     * parameters. The symbol is a diamond, the fill paint is orange, the
     * stroke paint is black, the stroke width&nbsp;1, the label font is taken
     * from the calendar view resources, the label paint is set to
     * <code>Color.black</code>, the label margin is equal to&nbsp;5, the
     * selection fill paint is light goldenrod yellow and the selection stroke
     * paint is red.
     */
    public IlvDefaultMilestoneCalendarRenderer()
    {
        initialize(Color.orange, Color.black);
    }

    /*
     * Called by the constructors to set the given fill and stroke paints and
     * the default values of the other parameters.
     */
    private void initialize(Paint fillPaint,
                            Paint strokePaint)
    {
        ResourceBundle bundle = IlvResourceUtil.getBundle("resources.calendarview",
                                                          IlvDefaultMilestoneCalendarRenderer.class,
                                                          IlvLocaleUtil.getCurrentLocale());
        setSymbol(MILESTONE_DIAMOND);
        setFillPaint(fillPaint);
        setStrokePaint(strokePaint);
        setStroke(new BasicStroke());
        setSelectionFillPaint(IlvColorUtil.getColor("lightgoldenrodyellow"));
        setSelectionStrokePaint(Color.red);
        setLabelFont(Font.decode(bundle.getString("MonthView.Activity.Font")));
        setLabelPaint(Color.black);
        setLabelMargin(DEFAULT_LABEL_MARGIN);
    }

    /**
     * Creates an <code>IlvDefaultMilestoneCalendarRenderer</code> with the default
     * parameters. The symbol is a diamond, the fill paint is orange, the
     * stroke paint is black, the stroke width is 1, the label font is taken
     * from the calendar view resources, the label paint is set to
     * <code>Color.black</code>, the label margin is equal to&nbsp;5, the
     * selection fill paint is light goldenrod yellow and the selection stroke
     * paint is red.
     */
    static IlvDefaultMilestoneCalendarRenderer createDefault()
    {
        return new IlvDefaultMilestoneCalendarRenderer();
    }


    /**
     * Returns the type of representation used for milestones.
     */
    public int getSymbol()
    {
        return symbol;
    }

    /**
     * Sets the type of representation used for milestones.
     *
     * @param symbol The new value of the symbol, which must be one of the
     * following constants: {@link #MILESTONE_CIRCLE}, {@link #MILESTONE_DIAMOND},
     * {@link #MILESTONE_SQUARE} or {@link #MILESTONE_TRIANGLE}.
     * @exception IllegalArgumentException If <code>symbol</code> is not one of
     * the specified constants.
     */
    public void setSymbol(int symbol)
    {
        if (symbol != MILESTONE_CIRCLE &&
            symbol != MILESTONE_DIAMOND &&
            symbol != MILESTONE_SQUARE &&
            symbol != MILESTONE_TRIANGLE)
        {
            throw new IllegalArgumentException("Symbol must be circle, diamond, square, or triangle");
        }
        this.symbol = symbol;
    }

    /**
     * Returns the fill paint for the milestone representation.
     */
    public Paint getFillPaint()
    {
        return fillPaint;
    }

    /**
     * Sets the fill paint for the milestone representation. If
     * <code>fillPaint</code> is <code>null</code> the symbol of the milestone
     * will not be filled.
     */
    public void setFillPaint(Paint fillPaint)
    {
        this.fillPaint = fillPaint;
    }

    /**
     * Returns the fill paint used for a selected milestone.
     */
    public Paint getSelectionFillPaint()
    {
        return selectionFillPaint;
    }

    /**
     * Sets the fill paint for a selected milestone. If
     * <code>selectionFillPaint</code> is <code>null</code>
     * the selected milestone will not be filled.
     */
    public void setSelectionFillPaint(Paint selectionFillPaint)
    {
        this.selectionFillPaint = selectionFillPaint;
    }

    /**
     * Returns the stroke paint used to paint the outline of the milestone.
     */
    public Paint getStrokePaint()
    {
        return strokePaint;
    }

    /**
     * Sets the stroke paint used to paint the outline of the milestone. If
     * <code>strokePaint</code> is <code>null</code> the milestone's outline
     * will not be stroked.
     */
    public void setStrokePaint(Paint strokePaint)
    {
        this.strokePaint = strokePaint;
    }

    /**
     * Returns the stroke paint used to paint the outline of a selected milestone.
     */
    public Paint getSelectionStrokePaint()
    {
        return selectionStrokePaint;
    }

    /**
     * Sets the stroke paint used to paint the outline of a selected milestone. If
     * <code>selectionStrokePaint</code> is <code>null</code> the selected milestone's outline
     * will not be stroked.
     */
    public void setSelectionStrokePaint(Paint selectionStrokePaint)
    {
        this.selectionStrokePaint = selectionStrokePaint;
    }

    /**
     * Returns the milestone's stroke.
     */
    public Stroke getStroke()
    {
        return stroke;
    }

    /**
     * Sets the milestone's stroke.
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
     *
     * @param labelFont The value of labelFont.
     * @exception IllegalArgumentException if <b>labelFont</b> is
     * <code>null</code>.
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
     *
     * @param labelPaint The value of the labelPaint property.
     * @exception IllegalArgumentException if <b>labelPaint</b> is
     * <code>null</code>.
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
     * If a background color is drawn, the background will
     * include the margin around the label text.
     * @see #getLabelMargin()
     */
    public void setLabelMargin(int labelMargin)
    {
        this.labelMargin = labelMargin;
    }


    /**
     * Creates the shape of the milestone symbol that fits in the given
     * rectangle.
     */
    protected Shape createSymbolShape(Rectangle2D.Float rect)
    {
        float halfDiameter = rect.width / 2;

        switch (getSymbol())
        {
        case MILESTONE_DIAMOND:
        default:
            float halfHeight = rect.height / 2;
            GeneralPath path = new GeneralPath();
            path.moveTo(rect.x + halfDiameter, rect.y);
            path.lineTo(rect.x + rect.width, rect.y + halfHeight);
            path.lineTo(rect.x + halfDiameter, rect.y + rect.height);
            path.lineTo(rect.x, rect.y + halfHeight);
            path.closePath();
            return path;
        case MILESTONE_CIRCLE:
            return new Ellipse2D.Float(rect.x, rect.y, rect.width, rect.height);
        case MILESTONE_SQUARE:
            return rect;
        case MILESTONE_TRIANGLE:
            path = new GeneralPath();
            path.moveTo(rect.x + halfDiameter, rect.y);
            path.lineTo(rect.x + rect.width, rect.y + rect.height);
            path.lineTo(rect.x, rect.y + rect.height);
            path.closePath();
            return path;
        }
    }

    /**
     * Performs the rendering of the specified milestone on the specified graphics.
     * @param g The destination graphics of the rendering.
     * @param activity The milestone to draw.
     * @param selected Indicates whether the milestone is currently selected. If
     * this parameter is true the selection fill paint and selection stroke
     * paint are used instead of the fill paint and stroke paint.
     * @param rect The rectangle where the milestone should be drawn.
     * @param bgColor The color that is to be used to draw the background of
     * the symbol and label, or <code>null</code> if the background should not
     * be drawn.
     * @param orientationHint The component orientation of the view where
     * the milestone renderer is used. It determines whether the representation
     * of the milestone is mirrored compared to the representation for a
     * left-to-right component orientation.
     * @see #getToolTipText(IlvActivity, IlvGanttModel, Calendar, MouseEvent)
     */
    @Override
    public void draw(Graphics g,
                     IlvActivity activity,
                     boolean selected,
                     Rectangle rect,
                     Color bgColor,
                     ComponentOrientation orientationHint)
    {
        boolean ltr = orientationHint.isLeftToRight();
        Graphics2D g2d = (Graphics2D)g;

        // The diameter of the symbol shape is an even number of pixels and is
        // not greater than the height of the cell.
        int diameter = 2*(rect.height/2);
        // The graphics context is translated to the top-left corner of the
        // symbol rectangle.
        int xOffset = ltr ? rect.x : rect.x+rect.width-diameter;
        Rectangle2D.Float symbolRect = new Rectangle2D.Float(0, 0, diameter, diameter);

        Font font = getLabelFont();
        int labelMargin = getLabelMargin();
        g2d.setFont(font);
        FontMetrics metrics = g2d.getFontMetrics();

        String labelName = null;
        int leftPos = 0;
        int labelWidth = 0;
        int ascent = metrics.getAscent();
        if (rect.height >= ascent)
        {
            int allowedWidth = rect.width - diameter - 2 * labelMargin;
            labelName = activity.getName().trim();
            labelName = IlvMonthPanel.computeDisplayedLabel(labelName, metrics, allowedWidth);
            labelWidth = metrics.stringWidth(labelName);

            leftPos = ltr ?
                rect.x + diameter + labelMargin :
                xOffset - labelMargin - labelWidth;
        }

        if (bgColor != null && labelName != null)
        {
            int backgroundWidth = diameter + labelWidth + (2 * labelMargin);
            int bgOffset = ltr ? rect.x : (leftPos - labelMargin);
            // Fill the specified bg color.
            g2d.setColor(bgColor);
            g2d.fillRect(bgOffset, rect.y, backgroundWidth, rect.height);
        }

        g2d.translate(xOffset, rect.y);
        try
        {
            // The symbol shape has its top-left corner at the origin of the
            // graphics.
            Shape symbolShape = createSymbolShape(symbolRect);
            // Fill the shape with the fill paint.
            Paint paint = selected ? getSelectionFillPaint() : getFillPaint();
            if (paint != null)
            {
                g2d.setPaint(paint);
                IlvG2D.fill(g2d, symbolShape);
            }

            // Stroke the shape with the stroke paint using the stroke.
            paint = selected ? getSelectionStrokePaint() : getStrokePaint();
            if (paint != null && getStroke() != null)
            {
                g2d.setPaint(paint);
                Stroke stroke = getStroke();
                g2d.setStroke(stroke);
                IlvG2D.draw(g2d, symbolShape);
            }
        }
        finally
        {
            g2d.translate(-xOffset, -rect.y);
        }

        // Finally draw the optional label text; the text is drawn with the
        // label font and the label paint and is vertically centered.
        if (labelName != null)
        {
            int halfSpare = (rect.height-ascent)/2;
            g2d.setPaint(getLabelPaint());
            g2d.drawString(labelName, leftPos, rect.y+halfSpare+ascent);
        }
    }

    /**
     * Returns the text displayed by the tooltip for this milestone.
     *
     * @param activity The milestone for which a tooltip is to be displayed.
     * @param gantt The Gantt model containing the milestone.
     * @param cellStartDate The start date of the date cell where the tooltip
     * is to be displayed.
     * @param event The MouseEvent that caused the tooltip to be shown.
     * @return The name of the milestone.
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
