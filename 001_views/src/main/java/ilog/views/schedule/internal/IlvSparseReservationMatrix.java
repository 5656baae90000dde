/*
 * Indexes a Gantt model's reservations by their (activity, resource) pair, so checking whether an
 * activity has a reservation on a resource takes a single hash lookup. attach fills the index from
 * every reservation in the model and registers for reservation events. reservationChanged then
 * keeps the index current on insertion, removal and reassignment, and detach unregisters it and
 * empties it. Each map value is either one reservation or, when a pair has several, a list of
 * them.
 */
package ilog.views.schedule.internal;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A sparse matrix mapping pairs (activity, resource) with reservations. This class is intended
 * for situation where most (activity, resources) are not linked by a reservation, typically because
 * it is not possible to allocate several resources to an activity. As such, the number of reservations
 * in the model is much smaller (typically linear) than number_of_activities * number_of_resources 
 * (quadratic).<br/>
 * For such cases, thie matrix will have less memory overhead than an array of booleans (or integers).
 */
public final class IlvSparseReservationMatrix implements ReservationListener {

    /**
     * Null until attach is first called, so queries must come after attach. Lookups build a new
     * pair each time and depend on pairs comparing equal by their two members. A value is either a
     * bare IlvReservation or a List holding at least two.
     */
    private HashMap<IlvPair<IlvActivity, IlvResource>, Object> pairIndex;

    public boolean hasReservation(IlvActivity activity, IlvResource resource) {
        IlvPair<IlvActivity, IlvResource> key = new IlvPair<IlvActivity,IlvResource>(activity, resource);
        Object o = pairIndex.get(key);
        // Any stored value, whether single or list, means at least one reservation links the pair.
        return o != null;
    }

    @SuppressWarnings("unchecked")
    public Iterator<IlvReservation> reservationIterator(IlvActivity activity, IlvResource resource) {
        final IlvPair<IlvActivity, IlvResource> key = 
            new IlvPair<IlvActivity,IlvResource>(activity, resource);
        Object o = pairIndex.get(key);
        // The three storage forms map to an empty, a one-element or a list iterator; the list
        // iterator walks the live list held in the index.
        if(o == null) {
            return IlvCollections.emptyIterator();
        } else if(o instanceof IlvReservation) {
            return IlvCollections.oneElementIterator((IlvReservation)o);
        } else {
            List<IlvReservation> list = (List<IlvReservation>)o;
            return list.iterator();
        }
    }

    @SuppressWarnings("unchecked")
    private void addToIndex(IlvReservation res, IlvActivity activity, IlvResource resource) {
        IlvPair<IlvActivity, IlvResource> key = new IlvPair<IlvActivity,IlvResource>(activity, resource);
        Object o = pairIndex.get(key);
        List<IlvReservation> list;
        // The first reservation for a pair is stored bare; the second turns it into a list. For
        // example, adding r1 then r2 stores r1, then [r1, r2].
        if(o == null) {
            pairIndex.put(key, res);
        } else {
            if(o instanceof IlvReservation) {
                list = new ArrayList<IlvReservation>();
                list.add((IlvReservation)o);
                pairIndex.put(key, list);
            } else {
                list = (List<IlvReservation>)o;
            }
            list.add(res);
        }
    }

    @SuppressWarnings("unchecked")
    private void removeFromIndex(IlvReservation res, IlvActivity activity, IlvResource resource) {
        IlvPair<IlvActivity, IlvResource> key = new IlvPair<IlvActivity,IlvResource>(activity, resource);
        Object o = pairIndex.get(key);
        // An unknown pair is ignored, and a bare entry is removed only if it equals the given
        // reservation.
        if(o == null) {
            return;
        } else if(o instanceof IlvReservation) {
            if(o.equals(res))
                pairIndex.remove(key);
        } else {
            List<IlvReservation> list = (List<IlvReservation>)o;
            assert(list.size() > 1);
            boolean removed = list.remove(res);
            if(removed) {
                // A list that drops to one element is collapsed back to that bare reservation,
                // which keeps lists at two or more.
                if(list.size() == 1)
                    pairIndex.put(key, list.get(0));
            }
        }
    }

    public void attach(IlvGanttModel model) {
        this.pairIndex = new HashMap<IlvPair<IlvActivity,IlvResource>, Object>();
        // Reservations already in the model are indexed before listening starts, so later events
        // find them present.
        for(Iterator<IlvReservation> iter = model.reservationIterator(); iter.hasNext(); ) {
            IlvReservation res = iter.next(); 
            addToIndex(res, res.getActivity(), res.getResource());
        }
        model.addReservationListener(this);
    }

    public void detach(IlvGanttModel model) {
        model.removeReservationListener(this);
        // Replacing the index with an empty map makes later queries return false or an empty
        // iterator.
        pairIndex = new HashMap<IlvPair<IlvActivity,IlvResource>, Object>();
    }

    @Override
    public void reservationChanged(ReservationEvent event) {
        if(event instanceof ReservationInsertedEvent) {
            IlvReservation res = event.getReservation();
            addToIndex(res, res.getActivity(), res.getResource());
        } else if(event instanceof ReservationRemovedEvent) {
            IlvReservation res = event.getReservation();
            removeFromIndex(res, res.getActivity(), res.getResource());
        } else if(event instanceof ReservedResourceEvent && ((ReservedResourceEvent) event).isChangedEvent()) {
            // Only the completed reassignment is handled: the reservation moves from the old
            // resource's key to the new one, with the activity unchanged.
            IlvReservation res = event.getReservation();
            removeFromIndex(res, res.getActivity(), ((ReservedResourceEvent) event).getOldResource());
            addToIndex(res, res.getActivity(), ((ReservedResourceEvent) event).getNewResource());
        }
    }
}
