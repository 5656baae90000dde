package ilog.views.gantt.graphic.grid;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.time.IlvCalendarFactory;
import ilog.views.util.time.IlvTimeIncrementPolicy;
import ilog.views.util.time.IlvTimeIncrementPolicy2;
import ilog.views.util.time.IlvTimeIterator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * This class is used to render the vertical part of a Gantt chart grid.
 * The IlvVerticalGanttGrid represents a vertical grid. To display the grid
 * lines, the method {@link #draw} is called with the visible Gantt rows of the
 * Gantt chart as input.
 */
public class IlvVerticalGanttGrid extends IlvAbstractGanttGrid {

    private Calendar baseCalendar = IlvCalendarFactory.createInstance(
            IlvLocaleUtil.getCurrentULocale());
    private HashMap<ULocale, Calendar> calendarsByLocale = new HashMap<ULocale, Calendar>();
    private transient ULocale cachedLocale;
    private transient Calendar cachedCalendar;
    private transient IlvTimeIncrementPolicy incrementPolicy = new IlvTimeIncrementPolicy2.Day();
    private transient double scale = Double.MIN_VALUE;


    /**
     * Constructor for IlvVerticalGanttGrid.
     */
    public IlvVerticalGanttGrid() {
        super();
        setForeground(Color.lightGray);
    }

    /**
     * Renders the vertical part of a Gantt chart grid.
     * @param g The Graphics context used to draw the grid.
     * @param gridContext The grid context for this drawing operation.
     */
    @Override
    public void draw(Graphics g, IlvGanttGridContext gridContext) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(getForeground());  // Grid foreground color
        g2d.setStroke(new BasicStroke());
        Shape[] gridShapes = getGridShapes(g, false, gridContext);
        for (Shape shape : gridShapes) {
            g2d.draw(shape);
        }
    }

    /**
     * Returns the Shape that should be drawn by {@link #draw}.
     * @param g The Graphics context which should be used to draw the grid.
     * @param linesOnly Whether only the lines should be returned
     * (this grid only returns lines)
     * @param gridContext The grid context for this drawing operation.
     * @return An array of Shape to be drawn by {@link #draw}.
     */
    @Override
    public Shape[] getGridShapes(Graphics g,
                                 boolean linesOnly,
                                 IlvGanttGridContext gridContext) {
        Rectangle clipBounds = g.getClipBounds();
        ULocale locale = gridContext.getULocale();
        IlvTransformer t = gridContext.getTransformer();
        IlvTimeConverter converter = gridContext.getTimeConverter();
        IlvTimeInterval drawingInterval = getDrawingInterval(g, gridContext);
        Calendar drawingStartTime = getCalendar(locale, drawingInterval.getStart());
        Calendar drawingEndTime = getCalendar(locale, drawingInterval.getEnd());

        List shapes = new ArrayList();

        IlvPoint start = new IlvPoint(0, clipBounds.y);
        IlvPoint end = new IlvPoint(0, clipBounds.y + clipBounds.height);

        IlvTimeIterator it = new IlvTimeIterator(incrementPolicy,
                drawingStartTime, drawingEndTime);
        while (it.hasNext()) {
            start.x = IlvTimeScrollUtil.getPosition(it.next(), converter, t);
            end.x = start.x;
            Line2D line = new Line2D.Float(start.x, start.y, end.x, end.y);
            shapes.add(line);
        }

        Shape[] gridShapes = new Shape[shapes.size()];
        shapes.toArray(gridShapes);


        return gridShapes;
    }



    private IlvRect getDrawingRect( Graphics g,
                                    IlvTransformer transformer )
    {
         updateIncrementPolicy( transformer );

        // get the cliping bounds which corresponds to the part to draw
        Rectangle clipBounds = g.getClipBounds();
        IlvRect result = new IlvRect( clipBounds.x,
                                      clipBounds.y,
                                      clipBounds.width,
                                      clipBounds.height );
        // transform these bounds to get the part the grid is about to draw
        if ( transformer != null )
        {
            transformer.inverse( result );
        }
        return result;
    }


    protected IlvTimeInterval getDrawingInterval(Graphics g, IlvGanttGridContext gridContext) {
        // get the rectangle the dates grid will be drawn upon
        IlvRect drawingRect = getDrawingRect(g, gridContext.getTransformer());

        // Compute the start and end times corresponding to the
        // limits in x of the drawing rectangle
        IlvTimeConverter timeConverter = gridContext.getTimeConverter();
        return new IlvTimeInterval(timeConverter.getTime(drawingRect.x),
                timeConverter.getTime(drawingRect.x + drawingRect.width));


    }


    private void updateIncrementPolicy( IlvTransformer transformer )
    {
        // compute the actual scale in x of the calendar
        double newscale = 1.0;
        if ( transformer != null )
        {
            newscale = Math.abs( transformer.getx11() );
        }

        // update the increment policy used to draw the grid
        if ( newscale != scale )
        {
            scale = newscale;
            if ( scale >= 9600.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Second();
                    ((IlvTimeIncrementPolicy2.Second)incrementPolicy).setSecondStep( 15 );
                }
            else if ( scale >= 2400.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Minute();
                }
            else if ( scale >= 480.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Minute();
                    ((IlvTimeIncrementPolicy2.Minute)incrementPolicy).setMinuteStep( 5 );
                }
            else if ( scale >= 160.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Minute();
                    ((IlvTimeIncrementPolicy2.Minute)incrementPolicy).setMinuteStep( 15 );
                }
            else if ( scale >= 40.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Hour();
                }
            else if ( scale >= 10.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Hour();
                    ((IlvTimeIncrementPolicy2.Hour)incrementPolicy).setHourStep( 4 );
                }
            else if ( scale >= 1.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Day();
                }
            else if ( scale >= 1.0/7.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Week();
                }
            else if ( scale >= 1.0/30.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Month();
                }
            else if ( scale >= 1.0/360.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Year();
                }
            else if ( scale >= 1.0/1800.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Year();
                    ((IlvTimeIncrementPolicy2.Year)incrementPolicy).setYearStep( 5 );
                }
            else if ( scale >= 1.0/3600.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Year();
                    ((IlvTimeIncrementPolicy2.Year)incrementPolicy).setYearStep( 10 );
                }
            else if ( scale >= 1.0/18000.0 )
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Year();
                    ((IlvTimeIncrementPolicy2.Year)incrementPolicy).setYearStep( 50 );
                }
            else
                {
                    incrementPolicy = new IlvTimeIncrementPolicy2.Year();
                    ((IlvTimeIncrementPolicy2.Year)incrementPolicy).setYearStep( 100 );
                }
        }
    }


    /**
     * Sets the Calendar to use to render this grid.
     * @param calendar The Calendar to use.
     * @see #getCalendar()
     * @see #getCalendar(Date)
     */
    public void setCalendar(Calendar calendar) {
        baseCalendar = calendar;
    }

    /**
     * Gets the base Calendar used by this grid.
     * This method returns a clone of this grid's Calendar object, so the
     * returned Calendar can safely be used to manipulate the date. In
     * particular, the {@link Calendar#setTime(Date)} can safely be used
     * on this Calendar.
     * @return The Calendar used by this grid.
     * @see #getCalendar(Date)
     */
    public Calendar getCalendar() {
        return (Calendar) baseCalendar.clone();
    }

    /**
     * Gets the base Calendar used by this grid, and sets its time.
     * This method returns a Calendar object whose time is set to the given
     * date. It can be used as follow :
     * <pre>
     *    Calendar cal = grid.getCalendar(date);
     *    int year = cal.get(Calendar.YEAR);
     *    int day = cal.get(Calendar.DAY_OF_MONTH);
     *    String dayName = cal.getDisplayName(Calendar.DAY_OF_WEEK,
     *                                        Calendar.LONG, locale);
     * </pre>
     * @param date The date whose date/time to set in this grid's Calendar.
     * @return The Calendar used by this grid, with date/time set to date.
     * @see #getCalendar()
     */
    public Calendar getCalendar(Date date) {
        Calendar calendar = (Calendar) baseCalendar.clone();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Creates a Calendar object for use with the given Locale.
     * This method creates and returns a new Calendar object
     * for use with the given Locale.
     * <p>
     * Subclasses can override this method to customize the calendar
     * on a per-locale basis.
     * @param locale The locale.
     * @return A Calendar object for use with the given Locale.
     */
    public Calendar createCalendar(ULocale locale) {
        return IlvCalendarFactory.createInstance(locale);
    }

    /**
     * Returns a new Calendar configured for use with the given Locale.
     * The Calendar instance is lazyly created for each Locale.
     * @param locale The Locale.
     * @return A Calendar configured for use with the given Locale.
     * @see #createCalendar(ULocale)
     */
    public Calendar getCalendar(ULocale locale) {
        Calendar calendar;
        if (locale.equals(cachedLocale)) {
            calendar = cachedCalendar;
        } else {
            calendar = calendarsByLocale.get(locale);
            if (calendar == null) {
                calendar = createCalendar(locale);
                calendarsByLocale.put(locale, calendar);
            }
            cachedLocale = locale;
            cachedCalendar = calendar;
        }
        return (Calendar) calendar.clone();
    }

    /**
     * Returns a new Calendar configured for use with the given Locale,
     * and the given date.
     * The Calendar instance is lazyly created for each Locale.
     * @param locale The Locale.
     * @param date The date which has to be set in this Calendar instance.
     * @return A Calendar configured for use with the given Locale and
     * initialized with the given date.
     * @see #createCalendar(ULocale)
     * @see #getCalendar(ULocale)
     */
    public Calendar getCalendar(ULocale locale, Date date) {
        Calendar calendar = getCalendar(locale);
        calendar.setTime(date);
        return calendar;
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        incrementPolicy = new IlvTimeIncrementPolicy2.Day();
        scale = Double.MIN_VALUE;
    }

}
