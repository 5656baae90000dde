/*
 * Specializes the activity adapter for rows that are resources: each visible resource gets an
 * IlvGanttRow filled with one reservation graphic for each reservation the cache manager lists for
 * that resource. The inherited row handling drives insertions through the overridden insertRowAt.
 * A reservation listener on the cache manager adds, removes or moves reservation graphics as
 * reservations change. The listener moves along with the configuration, and a flag makes it drop
 * reservation events raised while a row is being filled. Activity changes go to every row, since
 * rows are keyed by resource rather than by activity.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvCacheManager;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

class IlvActivityGraphicLayerScheduleAdapter extends IlvActivityGraphicLayerExpandableAdapter
{
    static final String loggerName = IlvActivityGraphicLayer.LOGGER_NAME;

    /**
     * When false, reservations of activities that have children get no graphic; the flag is read
     * only when a graphic is about to be added, so changing it leaves existing graphics as they
     * are.
     */
    public boolean showParentActivities = true;

    private ReservationListener reservationListener;

    /**
     * Set only while insertRowAt walks a resource's reservations and reset in finally, so the
     * listener skips reservation events raised during that walk.
     */
    private boolean ignoreReservationEvents = false;

    /**
     * Constructor.
     * 
     * @param ganttSheet The ganttSheet
     * @param activityGraphicLayer The activityGraphicLayer
     */
    public IlvActivityGraphicLayerScheduleAdapter(IlvGanttSheet ganttSheet, IlvActivityGraphicLayer activityGraphicLayer)
    {
        super(ganttSheet, activityGraphicLayer);

        // The listener is created here but only registered once a configuration with a cache
        // manager is set.
        reservationListener = new ReservationAdapter();
    }

    /**
     * Sets the gantt configuration and moves the reservation listener to its cache manager.
     * @param ganttConfiguration The gantt configuration
     */
    @Override
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration)
    {
        // The listener is removed from the current cache manager before super replaces the
        // configuration, because getCacheManager reads through it; afterwards it is added to the
        // new cache manager, if there is one.
        IlvCacheManager cacheManager = getCacheManager();
        if(cacheManager != null)
            cacheManager.removeReservationListener(reservationListener);

        super.setExpandableGanttConfigurationImpl(ganttConfiguration);

        cacheManager = getCacheManager();
        if(cacheManager != null)
            cacheManager.addReservationListener(reservationListener);
    }

    // ----------------------------------------------------------------------------

    @Override
    public void activityChanged(ActivityEvent event)
    {
        IlvActivityGraphicLayer ganttSheet = getActivityGraphicLayer();
        // Rows here are identified by resources, not activities, so the event cannot be routed by
        // lookup and is passed to every row in the layer.
        for(Iterator it = ganttSheet.ganttRowsIterator(); it.hasNext();)
        {
            IlvGanttRow row = (IlvGanttRow)it.next();
            row.handleActivityEvent(event);
        }
    }

    // ----------------------------------------------------------------------------

    @Override
    protected void insertRowAt(IlvHierarchyNode resource, int newRowIndex)
    {
        // Only resource nodes are accepted; the row is inserted into the layer before reservation
        // graphics are added to it.
        if(!(resource instanceof IlvResource))
            throw new IllegalArgumentException("IlvResource expected: " + resource);

        IlvGanttRow newRow = new IlvGanttRow(resource);
        newRow.setHeight(getGanttConfiguration().getRowHeight(resource));
        getActivityGraphicLayer().insertGanttRow(newRow, newRowIndex);

        IlvResource aResource = (IlvResource)resource;
        IlvCacheManager cache = getCacheManager();

        ignoreReservationEvents = true;
        try
        {
            // Reservations come from the cache manager for this resource; the cache manager is not
            // null-checked, so a configuration that has one is required.
            for(Iterator it = cache.reservationIterator(aResource); it.hasNext();)
            {
                IlvReservation reservation = (IlvReservation)it.next();
                addReservationGraphic(reservation, newRow);
            }
        }
        finally
        {
            ignoreReservationEvents = false;
        }
    }

    private void addReservationGraphic(IlvReservation reservation, IlvGanttRow ganttRow)
    {
        // The child count of the reserved activity decides both whether the graphic is skipped and
        // whether parent restrictions apply.
        int activityChildCount = getGanttModel().getChildActivityCount(reservation.getActivity());
        // skip parent activities unless they are to be shown
        if(!showParentActivities && activityChildCount > 0)
            return;

        // add necessary graphics
        IlvReservationGraphic graphic = createReservationGraphic(reservation);
        ganttRow.addActivityGraphic(graphic);

        IlvManager manager = (IlvManager)graphic.getGraphicBag();

        // As for activity graphics, parent reservations lose movability or editability only when
        // the sheet disallows it and the graphic has a bag.
        if(manager != null && activityChildCount > 0)
        {
            if(!getGanttSheet().isParentActivityMovable())
                manager.setMovable(graphic, false);
            if(!getGanttSheet().isParentActivityEditable())
                manager.setEditable(graphic, false);
        }

        checkConstraints(graphic);
    }

    private IlvReservationGraphic createReservationGraphic(IlvReservation reservation)
    {
        IlvActivityRendererFactory rf = getGanttSheet().getActivityRendererFactory();
        // The renderer is chosen for the reserved activity, not for the reservation.
        return new IlvReservationGraphic(reservation, rf.createActivityRenderer(reservation.getActivity()));
    }

    // ----------------------------------------------------------------------------

    class ReservationAdapter implements ReservationListener
    {
        @Override
        public void reservationChanged(ReservationEvent event)
        {
            // Every event is logged at FINEST together with the ignore flag before anything else
            // is done.
            Object[] params = new Object[] {event, ignoreReservationEvents ? Boolean.TRUE : Boolean.FALSE};
            Logger.getLogger(loggerName).log(Level.FINEST, "reservationChanged: {0} , ignore event: {1}", params);

            if(ignoreReservationEvents)
                return;
            IlvReservation reservation = event.getReservation();
            IlvActivity activity = reservation.getActivity();

            IlvActivityGraphicLayer activityGraphicLayer = getActivityGraphicLayer();

            // The graphic belongs in the row of the reservation's current resource; if the layer
            // has no row for that resource, the event is dropped.
            IlvGanttRow row = activityGraphicLayer.getGanttRowByIdentifier(reservation.getResource());
            if(row == null)
                return;

            if(event instanceof ReservationInsertedEvent)
            {
                addReservationGraphic(reservation, row);
            }
            else if(event instanceof ReservationRemovedEvent)
            {
                ReservationRemovedEvent removedEvent = (ReservationRemovedEvent)event;
                // When the removal is part of removing the resource, the graphic is left alone
                // here; otherwise it is taken out of its row, if found, inside a layer
                // transaction.
                if(!removedEvent.isRemovingResource())
                {
                    IlvActivityGraphic graphic = row.getReservationGraphic(reservation);
                    activityGraphicLayer.beginTransaction(false);
                    try
                    {
                        if (graphic != null) row.removeActivityGraphic(graphic);
                    }
                    finally
                    {
                        activityGraphicLayer.endTransaction();
                    }
                }
            }
            else if(event instanceof ReservedResourceEvent)
            {
                ReservedResourceEvent levent = (ReservedResourceEvent)event;
                // Only the event after the change is handled: the layer moves the graphic from the
                // old resource's row to the new resource's row.
                if(!levent.isAboutToChangeEvent())
                {
                    IlvResource oldResource = levent.getOldResource();
                    IlvResource newResource = levent.getNewResource();

                    // move graphic + row
                    IlvGanttRow.moveToRow(activityGraphicLayer.moveReservationGraphic(oldResource, newResource, reservation),
                            activityGraphicLayer.getGanttRowByIdentifier(newResource));
                }
            }
        }
    }
}
