package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvHandlesSelection;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.model.IlvPropertyHolderActivity;
import ilog.views.internal.IlvTransformerDependentCache;

import java.util.Date;

/**
 * A class for
 * {@link IlvActivityGraphic} selection handles.
 */
public class
IlvActivityGraphicSelection
    extends IlvHandlesSelection
    implements IlvActivitySelection
{
    /**
     * Constructs an activity graphic selection for an  {@link IlvActivityGraphic}.
     *
     * @param g  the graphic to select.
     */
    public IlvActivityGraphicSelection(IlvActivityGraphic g)
    {
        this(g, null);
    }

    /**
     * Constructs an activity graphic selection for an  {@link IlvActivityGraphic}.
     *
     * @param g  the graphic to select.
     * @param handleProperties  an array of user property keys, or null.
     */
    public IlvActivityGraphicSelection(IlvActivityGraphic g,
                                       String[] handleProperties)
    {
        super(g);
        if (handleProperties != null &&
            ! (g.getActivity() instanceof IlvPropertyHolderActivity))
            throw new IllegalArgumentException("argument is not an IlvPropertyHolderActivity");

        this.handleProperties = handleProperties;
        initCaches();
        setHandlesShape(1);
    }

    /**
     * Returns the activity graphic.
     *
     * @return the activity graphic.
     */
    public IlvActivityGraphic getActivityGraphic()
    {
        return (IlvActivityGraphic)getObject();
    }

    /**
     * Returns the activity renderer.
     *
     * @return the activity renderer.
     */
    public IlvActivityRenderer getActivityRenderer()
    {
        return getActivityGraphic().getActivityRenderer();
    }

    /**
     * Returns the activity for this activity graphic selection.
     *
     * @return the activity for this selection.
     * @see ilog.views.gantt.graphic.IlvActivityGraphic#getActivity()
     */
    public IlvActivity getActivity()
    {
        return getActivityGraphic().getActivity();
    }

    /**
     * Returns the property used for this selection.
     *
     * @return the array of property keys used for this selection, or null, if the
     * selection is for the start and end time.
     */
    public String[] getHandleProperties()
    {
        return handleProperties;
    }

    private void initCaches()
    {
        if (handleProperties != null)
            propertyValues = new Date[handleProperties.length];

        definitionRectCache =
            new IlvTransformerDependentCache<IlvRect>(
                3, false);
    }

    /**
     * Returns a value to be used for a specified property handle.
     *
     * @param i  a property handle index.
     * @return a value to be used for the property handle.
     * @exception IllegalArgumentException if argument is not a valid property handle.
     */
    public Date getPropertyValue(int i)
    {
        if (handleProperties == null ||
            i < 0 || i >= handleProperties.length)
            throw new IllegalArgumentException("invalid handle index " + i);

        if (propertyValues[i] == null)
        {
            propertyValues[i] =
                (Date)((IlvPropertyHolderActivity)getActivity()).getProperty(handleProperties[i]);
        }
        return propertyValues[i];
    }

    /**
     * Returns the start time of this activity.
     *
     * @return the start time of this activity.
     * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getStartTime(IlvActivityGraphic)
     */
    public Date getStartTime()
    {
        if (cachedStartTime == null)
        {
            IlvActivityGraphic g = getActivityGraphic();
            IlvActivityRenderer r = g.getActivityRenderer();
            cachedStartTime =
                r instanceof IlvActivityGraphicRenderer ?
                ((IlvActivityGraphicRenderer)r).getStartTime(g) :
                g.getActivity().getStartTime();
        }
        return cachedStartTime;
    }

    /**
     * Returns the end time of this activity.
     *
     * @return the end time of this activity.
     * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getEndTime(IlvActivityGraphic)
     */
    public Date getEndTime()
    {
        if (cachedEndTime == null)
        {
            IlvActivityGraphic g = getActivityGraphic();
            IlvActivityRenderer r = g.getActivityRenderer();
            cachedEndTime =
                r instanceof IlvActivityGraphicRenderer ?
                ((IlvActivityGraphicRenderer)r).getEndTime(g) :
                g.getActivity().getEndTime();
        }
        return cachedEndTime;
    }

    /**
     * Returns the definition rectangle of the activity graphic
     * corresponding to this selection.
     *
     * @param  t  the transformer that is used to draw the graphic object 
     * corresponding to this activity selection. Can be null.
     * @return the definition rectangle of the activity graphic.
     * @see ilog.views.gantt.graphic.IlvActivityGraphic#getDefinitionRect(IlvTransformer)
     * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getDefinitionRect(IlvActivityGraphic, IlvTransformer)
     */
    public IlvRect getDefinitionRect(IlvTransformer t)
    {
        IlvRect r = definitionRectCache.get(t);
        if (r == null)
        {
            IlvActivityGraphic g = getActivityGraphic();
            IlvActivityRenderer ar = g.getActivityRenderer();
            r = ar instanceof IlvActivityGraphicRenderer ?
                ((IlvActivityGraphicRenderer)ar).getDefinitionRect(g, t) :
                g.getDefinitionRect(t);
            definitionRectCache.put(t, r);
        }
        return r;
    }

    /**
     * Invalidates the values and rectangles cached by this selection.
     */
    @Override
    public void invalidateCache()
    {
        if (handleProperties != null)
        {
            final int length = handleProperties.length;
            for (int i = 0; i < length; i++)
                propertyValues[i] = null;
        }
        cachedStartTime = cachedEndTime = null;
        definitionRectCache.setInvalid();
    }

    /**
     * Returns the name of the default interactor for this object selection.
     *
     * @return the name of the default interactor: {@link ilog.views.gantt.graphic.interactor.IlvActivityGraphicReshapeInteractor}.
     */
    public String getDefaultInteractor()
    {
        return IlvActivityGraphicReshapeInteractor.class.getName();
    }

    /**
     * Returns the number of handles for this activity graphic selection.
     *
     * @return the number of handles for this selection.
     */
    public int getHandleCardinal()
    {
        return handleProperties != null ? handleProperties.length : 2;
    }

    /**
     * Returns a handle for this activity graphic selection.
     *
     * @param i  the index of the handle. Must be between 0 and {@link #getHandleCardinal()} - 1.
     * @param t  a transformer to apply to the activity graphic.
     * @return the position of the handle in view coordinates.
     * @see #getStartTime()
     * @see #getEndTime()
     */
    public IlvPoint getHandle(final int i, IlvTransformer t)
    {
        if (i < 0 || i >= getHandleCardinal())
            throw new IllegalArgumentException("invalid handle index");

        IlvActivityGraphic g = getActivityGraphic();
        IlvTimeConverter tc = g.getGanttRow().getTimeConverter();

        IlvPoint p;
        if (handleProperties != null)
        {
            // The handle is positioned according to a property: handleProperties[i].
            float x = (float)tc.getUnits(getPropertyValue(i));
            p = new IlvPoint(x, 0);
            if (t != null)
                t.apply(p);
        }
        else
        {
            // Handles of default activity graphic selection must be positioned at
            // start and end of (possibly restricted) definition rectangle.

            float s = (float)tc.getUnits(getStartTime());
            float e = (float)tc.getUnits(getEndTime());
            boolean swap = (e < s) != (t == null ? false : t.getx11() < 0);

            IlvRect defBox = getDefinitionRect(t);
            float x = defBox.x;
            if (swap ? i == 0 : i > 0)
                x += defBox.width;
            p = new IlvPoint(x, 0);
        }

        IlvRect bbox = g.boundingBox(t);
        p.y = bbox.y + (bbox.height / 2);
        return p;
    }

    /**
     * Returns the time associated with a given handle in this activity graphic selection.
     *
     * @param i  a handle index in this activity graphic selection.
     * @return the time associated with the handle.
     * @exception IllegalArgumentException if argument is not a valid handle index.
     */
    public Date getHandleTime(int i)
    {
        if (i < 0 || i >= getHandleCardinal())
            throw new IllegalArgumentException("invalid handle index");

        if (handleProperties != null)
        {
            return getPropertyValue(i);
        }
        else
        {
            return i > 0 ? getEndTime() : getStartTime();
        }
    }

    /**
     * Defines a time associated with a given handle in this activity selection.
     *
     * @param i  a handle index in this activity graphic selection.
     * @param t  the time to be associated with the handle.
     * @exception IllegalArgumentException if argument is not a valid handle index.
     */
    public void setHandleTime(int i, Date t)
    {
        if (i < 0 || i >= getHandleCardinal())
            throw new IllegalArgumentException("invalid handle index");

        IlvActivityGraphic g = getActivityGraphic();
        if (handleProperties != null)
        {
            ((IlvPropertyHolderActivity)g.getActivity()).setProperty(handleProperties[i], t);
        }
        else
        {
            IlvActivity a = g.getActivity();
            IlvActivityRenderer r = g.getActivityRenderer();
            if (r instanceof IlvActivityGraphicRenderer &&
                a instanceof IlvPropertyHolderActivity)
            {
                String p = i > 0 ?
                    ((IlvActivityGraphicRenderer)r).getEndTimeProperty() :
                    ((IlvActivityGraphicRenderer)r).getStartTimeProperty();
                if (p != null)
                {
                    ((IlvPropertyHolderActivity)a).setProperty(p, t);
                    return;
                }
            }
            if (i > 0)
                a.setEndTime(t);
            else
                a.setStartTime(t);
        }
    }

    /**
     * Sets both the start time and end time of the activity in a single operation.
     *
     * @param start  the new start time.
     * @param end    the new end time.
     *
     * @exception IllegalStateException if {@link #getHandleProperties()} is non-null.
     * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getStartTimeProperty()
     * @see ilog.views.gantt.graphic.renderer.IlvActivityGraphicRenderer#getEndTimeProperty()
     */
    public void setBothHandleTimes(Date start, Date end)
    {
        if (getHandleProperties() != null)
            throw new IllegalStateException("getHandleProperties() is non-null");

        IlvActivityGraphic g = getActivityGraphic();
        IlvActivity a = g.getActivity();
        IlvActivityRenderer r = g.getActivityRenderer();
        if (r instanceof IlvActivityGraphicRenderer &&
            a instanceof IlvPropertyHolderActivity)
        {
            String pStart = ((IlvActivityGraphicRenderer)r).getStartTimeProperty();
            String pEnd = ((IlvActivityGraphicRenderer)r).getEndTimeProperty();
            if (pStart != null || pEnd != null)
            {
                if (pStart != null)
                    ((IlvPropertyHolderActivity)a).setProperty(pStart, start);
                if (pEnd != null)
                    ((IlvPropertyHolderActivity)a).setProperty(pEnd, end);
                if (pStart == null)
                    a.setStartTime(start);
                if (pEnd == null)
                    a.setEndTime(end);
                return;
            }
        }
        a.setTimeInterval(new IlvTimeInterval(start, end));
    }

    /**
     * Returns the direction in which to move a given point of this activity graphic selection.
     *
     * @param p  the point to move.
     * @param t  the transformer applied to the graphic object.
     * @return the direction of the handle: 0 if no handle is hit, otherwise 1 or 2.
     */
    protected int direction(IlvPoint p, IlvTransformer t)
    {
        int h = getHandle(p, t);
        if (h < 0)
            return 0;

        if (handleProperties != null)
        {
            IlvPropertyHolderActivity a =
                (IlvPropertyHolderActivity)getActivity();
            long start = ((Date)a.getProperty("startTime")).getTime();
            long end = ((Date)a.getProperty("endTime")).getTime();
            long ht = ((Date)a.getProperty(handleProperties[h])).getTime();
            return end - ht > ht - start ? 1 : 2;
        }
        else
        {
            return h > 0 ? 2 : 1;
        }
    }

    private final String[] handleProperties;
    private Date[] propertyValues;
    private Date cachedStartTime;
    private Date cachedEndTime;
    private IlvTransformerDependentCache<IlvRect> definitionRectCache;
}
