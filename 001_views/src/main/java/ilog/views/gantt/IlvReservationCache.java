/*
 * Keeps, for each resource that has been asked for, the set of its reservations whose activities
 * overlap a time interval, plus a reverse index from activity to those same reservations, and
 * keeps both current by listening to the Gantt model. A resource is loaded on its first
 * reservationIterator call through getOrLoadReservations and cacheResource, and the interval can
 * later be replaced, widened or cleared, which adds or drops reservations for every loaded
 * resource. Each change to the cache is reported to this object's own reservation listeners as an
 * inserted, removed or moved event, while the quiet variants only update the maps. setGanttModel
 * must come before any interval-based loading, since loading throws when the model or interval is
 * null.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvCompositeIterator;
import ilog.views.util.collections.internal.IlvArrayIterator;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

class IlvReservationCache {
    private static final String loggerName = 
        IlvReservationCache.class.getName();
    private static final IlvReservation[] emptyReservations 
        = new IlvReservation[0];
    private IlvGanttModel ganttModel;
    /**
     * A key present here, even with an empty set, is what makes a resource count as cached for
     * isResourceCached, so both loading and dropping a resource go through this map.
     */
    private Map<IlvResource, HashSet<IlvReservation>> reservationsByResource;
    /**
     * Reverse index holding the same reservations as the resource sets; an activity's entry is
     * removed as soon as its set becomes empty, so a null lookup means no cached reservation for
     * that activity.
     */
    private Map<IlvActivity, HashSet<IlvReservation>> reservationsByActivity;
    /**
     * Null means no window: getOrLoadReservations then hands back an empty set without caching
     * anything, and overlap tests all answer false.
     */
    private IlvTimeInterval interval = null;
    private ReservationAdapter reservationAdapter = new ReservationAdapter();
    private ActivityAdapter activityAdapter = new ActivityAdapter();
    private ResourceAdapter resourceAdapter = new ResourceAdapter();
    private IlvEventListenerCollection<ReservationListener> reservationListeners =
            (IlvEventListenerCollection) new IlvEventListenerList();

    public IlvReservationCache() {
        resetCache();
    }
    
    /**
     * Replaces both maps without firing any event; setGanttModel uses it so listeners hear nothing
     * when the model changes.
     */
    private void resetCache() {
        java.util.logging.Logger.getLogger(loggerName).finer("initCacheQuietly");
        reservationsByResource = new HashMap<IlvResource, HashSet<IlvReservation>>();
        reservationsByActivity = new HashMap<IlvActivity, HashSet<IlvReservation>>();
    }

    /**
     * Fires a removal for every cached reservation before dropping the maps, so listeners see each
     * one leave; firing does not touch the maps, so iterating them while firing is sound.
     */
    private void rebuildCache() {
        java.util.logging.Logger.getLogger(loggerName).finer("initCache");
        Iterator it = cachedReservationIterator();
        while (it.hasNext())
            fireReservationUncached((IlvReservation) it.next());
        resetCache();
    }

    private boolean isResourceCached(IlvResource resource) {
        return  reservationsByResource.get(resource) != null;
    }

    private boolean isActivityCached(IlvActivity activity) {
        return  reservationsByActivity.get(activity) != null;
    }

    /**
     * Chains the per-resource set iterators into one; an activity's reservation appears once
     * because each reservation sits in a single resource set.
     */
    private Iterator<IlvReservation> cachedReservationIterator() {
        if (reservationsByResource == null)
            return IlvCollections.emptyIterator();
        Collection reservationSets = reservationsByResource.values();
        List<Iterator> iterators = new ArrayList<Iterator>(reservationSets.size());
        for (Iterator<HashSet<IlvReservation>> it = reservationSets.iterator();
             it.hasNext();)
            iterators.add(it.next().iterator());
        return new IlvCompositeIterator(iterators);
    }

    private HashSet<IlvReservation> getCachedReservations(IlvResource resource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "getCachedReservations: {0}", resource);
        return reservationsByResource.get(resource);
    }

    private HashSet<IlvReservation> getCachedReservationsForActivity(IlvActivity activity) {
        return reservationsByActivity.get(activity);
    }
    
    /**
     * Preconditions are that the resource is not yet cached and that model and interval are set.
     * The empty set is stored before fetching so the resource counts as cached even when the model
     * reports no reservation in the interval.
     */
    private void cacheResource(IlvResource resource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "cacheResource: {0}", resource);
        if (isResourceCached(resource))
            throw new IllegalStateException("Already cached: " + resource);
        IlvGanttModel model = getGanttModel();
        IlvTimeInterval interval = getInterval();
        if (model == null || interval == null)
            throw new IllegalStateException("Gantt model and interval cannot be null");
        reservationsByResource.put(resource, new HashSet<IlvReservation>());
        Iterator it = model.reservationIterator(resource, interval);
        while (it.hasNext())
            cacheReservation((IlvReservation) it.next());
    }
    
    /**
     * Returns true only when the reservation was new to its resource set; the activity index is
     * touched only then, which keeps a duplicate from being counted twice. A missing resource
     * entry is created, which also marks that resource as cached.
     */
    private boolean cacheReservationQuietly(IlvReservation reservation) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "cacheReservationQuietly: {0}", reservation);
        IlvResource resource = reservation.getResource();
        HashSet<IlvReservation> reservationSet = reservationsByResource.get(resource);
        if (reservationSet == null) {
            reservationSet = new HashSet<IlvReservation>();
            reservationsByResource.put(resource, reservationSet);
        }
        boolean added = reservationSet.add(reservation);
        java.util.logging.Logger.getLogger(loggerName).finest("cacheReservationQuietly added: " + added);
        if (added) {
            IlvActivity activity = reservation.getActivity();
            HashSet<IlvReservation> activityReservationSet = reservationsByActivity.get(activity);
            if (activityReservationSet == null) {
                activityReservationSet = new HashSet<IlvReservation>();
                reservationsByActivity.put(activity, activityReservationSet);
            }
            activityReservationSet.add(reservation);
        }
        return added;
    }
    
    /**
     * Same as the quiet variant but fires an inserted event, only when something was actually
     * added.
     */
    private boolean cacheReservation(IlvReservation reservation) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "cacheReservation: {0}", reservation);
        boolean result = cacheReservationQuietly(reservation);
        if (result)
            fireReservationCached(reservation);
        return result;
    }
    
    /**
     * Does nothing for a resource that was never loaded. The set is cloned because each uncache
     * call removes from the very set being walked; the key is dropped last so the resource stops
     * counting as cached and the next request reloads it.
     */
    private void uncacheResource(IlvResource resource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "uncacheResource: {0}", resource);
        HashSet<IlvReservation> reservationSet = reservationsByResource.get(resource);
        if (reservationSet == null) {
            return;
        }
        for (IlvReservation reservation : (HashSet<IlvReservation>) reservationSet.clone())
            uncacheReservationFromItsResource(reservation);
        reservationsByResource.remove(resource);
    }

    /**
     * Takes the resource explicitly so a reservation can be removed from the set it was filed
     * under before its resource changed. Returns false when that resource is not cached or the
     * reservation is absent; a missing activity entry after a successful removal means the two
     * maps disagree, so it throws.
     */
    private boolean uncacheReservationQuietly(IlvReservation reservation,
                                              IlvResource oldResource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "uncacheReservationQuietly: {0}  resource: {1}", new Object[]{reservation, oldResource});
        HashSet<IlvReservation> reservationSet =
                reservationsByResource.get(oldResource);
        if(reservationSet == null) {
            java.util.logging.Logger.getLogger(loggerName).finest("uncacheReservationQuietly: resource not cached");
            return false;
        }
        boolean removed = reservationSet.remove(reservation);
        java.util.logging.Logger.getLogger(loggerName).finest("uncacheReservationQuietly removed: " + removed);
        if (removed) {
            IlvActivity activity = reservation.getActivity();
            HashSet<IlvReservation> activityReservations = 
                reservationsByActivity.get(activity);
            if (activityReservations == null)
                throw new IllegalStateException("Entry missing in activity table");
            activityReservations.remove(reservation);
            if (activityReservations.isEmpty())
                reservationsByActivity.remove(activity);
        }
        return removed;
    }

    private boolean uncacheReservation(IlvReservation reservation,
                                       IlvResource oldResource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "uncacheReservation: {0}  resource: {1}", new Object[]{reservation, oldResource});
        boolean result = uncacheReservationQuietly(reservation, oldResource);
        if (result) {
            fireReservationUncached(reservation);
        }
        return result;
    }

    private boolean uncacheReservationFromItsResource(IlvReservation reservation) {
        return uncacheReservation(reservation, reservation.getResource());
    }

    /**
     * Removes the reservation from its old resource quietly, re-files it under its new resource
     * only if its activity overlaps the window and the new resource is loaded, then fires exactly
     * one matching event. Example: cached under old, new resource loaded gives a moved event;
     * cached under old, new resource not loaded gives a removed event; not cached before but
     * cached after gives an inserted event; neither gives no event.
     */
    private void moveCachedReservation(IlvReservation reservation,
                                       IlvResource oldResource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "moveCachedReservation: {0}  oldResource: {1}", new Object[]{reservation, oldResource});
        boolean cached = uncacheReservationQuietly(reservation, oldResource);
        boolean cachedAfterMove = false;
        if (
            reservationOverlapsCachedInterval(reservation) &&
            isResourceCached(reservation.getResource())
        ) {
            cachedAfterMove =  cacheReservationQuietly(reservation);
        }
        if (cached) {
            if (cachedAfterMove)
                fireReservationMoved(reservation, oldResource);
            else
                fireReservationUncached(reservation);
        } else {
            if (cachedAfterMove)
                fireReservationCached(reservation);
        }
    }
    
    /**
     * Fetches, for each loaded resource, the reservations the model reports in the given interval
     * and caches them; the interval field is not changed here, and reservations already present
     * are skipped by the set.
     */
    private void addCachedInterval(IlvTimeInterval interval) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "addCachedInterval: {0}", interval);
        IlvGanttModel model = getGanttModel();
        if (model == null)
            return;
        for (IlvResource resource : reservationsByResource.keySet()) {
            Iterator it = model.reservationIterator(resource, interval);
            while (it.hasNext())
                cacheReservation((IlvReservation) it.next());
        }
    }

    /**
     * First drops, for each loaded resource, cached reservations whose activity no longer overlaps
     * the new window, then fetches the ones that do. The clone is needed because uncaching shrinks
     * the set being walked; getCachedReservations cannot return null here since the resource is a
     * key.
     */
    private void setCachedInterval(IlvTimeInterval interval) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "setCachedInterval: {0}", interval);
        IlvGanttModel model = getGanttModel();
        if (model == null)
            return;
        for (IlvResource resource : reservationsByResource.keySet()) {
            for (IlvReservation reservation : (HashSet<IlvReservation>) getCachedReservations(resource).clone()) {
                IlvTimeInterval rti = reservation.getActivity().getTimeInterval();
                if (!rti.overlaps(interval))
                    uncacheReservationFromItsResource(reservation);
            }
            Iterator it = model.reservationIterator(resource, interval);
            while (it.hasNext())
                cacheReservation((IlvReservation) it.next());
        }
    }

    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Listeners are moved from the old model to the new one, and the cache is emptied silently in
     * between; the interval is kept, so resources are reloaded against it on demand.
     */
    public void setGanttModel(IlvGanttModel ganttModel) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINE, "setGanttModel: {0}", ganttModel);
        if (this.ganttModel != null) {
            this.ganttModel.removeReservationListener(reservationAdapter);
            this.ganttModel.removeActivityListener(activityAdapter);
            this.ganttModel.removeResourceHierarchyListener(resourceAdapter);
        }
        resetCache();
        this.ganttModel = ganttModel;
        if (this.ganttModel != null) {
            this.ganttModel.addReservationListener(reservationAdapter);
            this.ganttModel.addActivityListener(activityAdapter);
            this.ganttModel.addResourceHierarchyListener(resourceAdapter);
        }
    }

    /**
     * With no window every interval counts as not overlapping, so event handlers cache nothing new
     * until an interval is set.
     */
    private boolean overlapsCachedInterval(IlvTimeInterval interval) {
        IlvTimeInterval ci = getInterval();
        if (ci == null)
            return false;
        return interval.overlaps(ci);
    }

    private boolean activityOverlapsCachedInterval(IlvActivity activity) {
        return overlapsCachedInterval(activity.getTimeInterval());
    }

    private boolean reservationOverlapsCachedInterval(
            IlvReservation reservation) {
        return activityOverlapsCachedInterval(reservation.getActivity());
    }
    
    public IlvTimeInterval getInterval() {
        return interval;
    }

    /**
     * The field is assigned before the update so that loading code sees the new window. Null fires
     * a removal for every cached reservation and empties the cache; otherwise reservations outside
     * the window are dropped and those inside are fetched.
     */
    public void setInterval(IlvTimeInterval interval) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINE, "setInterval: {0}", interval);
        this.interval = interval;
        if (interval == null)
            rebuildCache();
        else
            setCachedInterval(interval);
    }

    /**
     * Grows the window to span both intervals, fetching only the slices outside the current one.
     * Example: current 10 to 20 ms and added 5 to 25 ms fetch 5 to 9 and 21 to 25, then the window
     * becomes 5 to 25. A disjoint 30 to 40 fetches 21 to 40, so the gap is filled too. The first
     * call stores the argument object itself, and later calls change that object through
     * setInterval.
     */
    public void addInterval(IlvTimeInterval interval) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINE, "addInterval: {0}", interval);
        if (this.interval == null) {
            this.interval = interval;
            addCachedInterval(interval);
            return;
        }
        java.util.Date cs = this.interval.getStart(), ce = this.interval.getEnd();
        java.util.Date as = cs, ae = ce;
        IlvTimeInterval cti;
        if (interval.getStart().before(cs)) {
            as = interval.getStart();
            cti = new IlvTimeInterval(as, new java.util.Date(cs.getTime() - 1));
            addCachedInterval(cti);
        }
        if (interval.getEnd().after(ce)) {
            ae = interval.getEnd();
            cti = new IlvTimeInterval(new java.util.Date(ce.getTime() + 1), ae);
            addCachedInterval(cti);
        }
        this.interval.setInterval(as, ae);
    }

    /**
     * Caches every model reservation of each loaded resource, widening the window to the union of
     * the activities' intervals as it goes; with no loaded resource nothing changes.
     */
    public void addAllReservationsInterval() {
        IlvGanttModel model = getGanttModel();
        if (model == null)
            return;
        for (IlvResource resource : reservationsByResource.keySet()) {
            Iterator it = model.reservationIterator(resource);
            while (it.hasNext()) {
                IlvReservation reservation = (IlvReservation) it.next();
                IlvTimeInterval activityInterval = reservation
                        .getActivity().getTimeInterval();
                if (interval == null)
                    interval = activityInterval;
                else
                    interval = interval.union(activityInterval);
                cacheReservation(reservation);
            }
        }
    }

    /**
     * A null interval yields a fresh empty set that is not stored, so nothing is cached until a
     * window exists; otherwise the resource is loaded on first request and its live cached set is
     * returned.
     */
    private HashSet<IlvReservation> getOrLoadReservations(IlvResource resource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINE, "getReservations: {0}", resource);
        if (getGanttModel() == null)
            throw new IllegalStateException(
                "Cannot getReservations from null data model");
        if (getInterval() == null)
            return new HashSet<IlvReservation>(1);
        HashSet<IlvReservation> result = getCachedReservations(resource);
        if ( result == null) {
            cacheResource(resource);
            result = getCachedReservations(resource);
        }
        return result;
    }

    /**
     * Copies the set into an array so callers walk a snapshot that later cache changes or events
     * cannot disturb.
     */
    public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
        HashSet<IlvReservation> result = getOrLoadReservations(resource);
        return new IlvArrayIterator<IlvReservation>
            (result.toArray(emptyReservations));
    }

    /**
     * Fires a removal for each cached reservation of the resource and forgets it; a later
     * reservationIterator call loads it again.
     */
    public void removeResource(IlvResource resource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINE, "flushResource: {0}", resource);
        uncacheResource(resource);
    }

    public void addReservationListener(ReservationListener rl) {
        reservationListeners.addListener(rl);
    }

    public void removeReservationListener(ReservationListener rl) {
        reservationListeners.removeListener(rl);
    }
  
    /**
     * The event source is the current Gantt model, so listeners get the same event types the model
     * itself would post.
     */
    private void fireReservationCached(IlvReservation reservation) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "fireReservationCached: {0}", reservation);
        ReservationEvent event = new ReservationInsertedEvent(
            getGanttModel(), reservation
        );
        Iterator<ReservationListener> listeners = reservationListeners.getListeners();
        while (listeners.hasNext())
            listeners.next().reservationChanged(event);
    }

    private void fireReservationUncached(IlvReservation reservation) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "fireReservationUncached: {0}", reservation);
        ReservationEvent event = new ReservationRemovedEvent(
            getGanttModel(), reservation
        );
        Iterator<ReservationListener> listeners = reservationListeners.getListeners();
        while (listeners.hasNext())
            listeners.next().reservationChanged(event);
    }

    private void fireReservationMoved(IlvReservation reservation,
                                      IlvResource oldResource) {
        java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "fireReservationMoved: {0}  oldResource: {1}", new Object[]{reservation, oldResource});
        // Reports the move from the old to the current resource of the reservation; the last
        // argument is passed as false.
        ReservationEvent event = new ReservedResourceEvent(
            reservation,
            oldResource,
            reservation.getResource(),
            false
        );
        Iterator<ReservationListener> listeners = reservationListeners.getListeners();
        while (listeners.hasNext())
            listeners.next().reservationChanged(event);
    }

    class ResourceAdapter implements ResourceHierarchyListener {
        public void resourcesInserted(ResourcesInsertedEvent evt) {}

        /**
         * Ignores which resources the event names and instead drops every loaded resource the
         * model no longer contains. Resources are collected first because uncacheResource removes
         * keys from the map being walked.
         */
        public void resourcesRemoved(ResourcesRemovedEvent evt) {
            java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "resourcesRemoved: {0}", evt);
            List<IlvResource> toRemove = new ArrayList<IlvResource>();
            IlvGanttModel model = getGanttModel();
            for (IlvResource resource : reservationsByResource.keySet()) {
                if (!model.contains(resource))
                    toRemove.add(resource);
            }
            for (IlvResource resource : toRemove)
                uncacheResource(resource);
        }

        /**
         * Moving a resource in the hierarchy leaves its reservations unchanged, so the cache needs
         * no update.
         */
        public void resourceMoved(ResourceMovedEvent evt) {
        }
    }

    class ActivityAdapter implements ActivityListener {
        /**
         * Only time interval changes matter, and only when they flip whether the activity overlaps
         * the window. Example: with a window 10 to 20, a move from 5 to 8 into 12 to 15 caches the
         * activity's reservations on loaded resources, while a move from 12 to 15 into 14 to 18
         * changes nothing.
         */
        public void activityChanged(ActivityEvent evt) {
            if (!(evt instanceof ActivityTimeIntervalEvent))
                return;
            java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "activityChanged: {0}", evt);
            ActivityTimeIntervalEvent activityEvent = (ActivityTimeIntervalEvent) evt;
            boolean wasOverlapping = overlapsCachedInterval(activityEvent.getOldTimeInterval());
            boolean overlaps = overlapsCachedInterval(activityEvent.getNewTimeInterval());
            if (wasOverlapping == overlaps)
                return;
            if (wasOverlapping) {
                // The clone is needed because each uncache removes from this activity set and may
                // drop its map entry.
                HashSet<IlvReservation> reservations = 
                    getCachedReservationsForActivity(activityEvent.getActivity());
                if (reservations != null)
                    for (IlvReservation reservation :
                         (HashSet<IlvReservation>) reservations.clone())
                        uncacheReservationFromItsResource(reservation);
            } else {
                Iterator reservations = getGanttModel().reservationIterator(
                    activityEvent.getActivity()
                );
                while (reservations.hasNext()) {
                    IlvReservation reservation = (IlvReservation)
                        reservations.next();
                    // Resources not yet loaded are skipped; they pick these reservations up when
                    // first requested.
                    if (isResourceCached(reservation.getResource()))
                        cacheReservation(reservation);
                }
            }
        }
    }

    class ReservationAdapter implements ReservationListener {
        /**
         * An insertion is cached only if it overlaps the window and its resource is already
         * loaded, so events never load new resources. A removal is always attempted and is a no-op
         * when not cached. Resource changes are handled only when isChangedEvent is true, using
         * the old resource to find where the reservation was filed.
         */
        public void reservationChanged(ReservationEvent evt) {
            java.util.logging.Logger.getLogger(loggerName).log(Level.FINER, "reservationChanged: {0}", evt);
            if (evt instanceof ReservationInsertedEvent) {
                IlvReservation reservation =
                    ((ReservationInsertedEvent) evt).getReservation();
                if (
                    reservationOverlapsCachedInterval(reservation) &&
                    isResourceCached(reservation.getResource())
                )
                        cacheReservation(reservation);
            } else if (evt instanceof ReservationRemovedEvent) {
                ReservationRemovedEvent event = (ReservationRemovedEvent) evt;
                uncacheReservationFromItsResource(event.getReservation());
            } else if (evt instanceof ReservedResourceEvent) {
                ReservedResourceEvent event = (ReservedResourceEvent) evt;
                if (event.isChangedEvent())
                    moveCachedReservation(event.getReservation(),
                                          event.getOldResource());
            }
        }
    }
}
