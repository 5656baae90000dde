/*
 * Shows one value built from all resources reserved by an activity. It reads the activity's
 * reservations from the chart's Gantt model, sorts them, takes the value property of each reserved
 * resource and joins the strings with a list format. The property is read-only. Its change
 * detection maps reservation events and value-property changes back to the activities whose text
 * changes.
 */
package ilog.views.gantt.property;

import com.ibm.icu.text.Collator;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationInsertedEvent;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.internal.IlvArrayIterator;
import ilog.views.util.text.IlvListFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A composite property that merges a property over the set 
 * of resources used by an activity.
 */
public class IlvActivityReservationsProperty
    implements IlvStringProperty
{
    /**
     * Supplies the string for each reserved resource and is also used by the default comparator
     * and change detection.
     */
    private IlvStringProperty valueProperty;
    private IlvHierarchyChart chart;
    /**
     * Null means reservations are listed in the order the model iterates them.
     */
    private Comparator<IlvReservation> sortingCriterion;
    private IlvListFormat listFormat;

    /**
     * Constructor.
     * @param chart the chart for which this property applies.
     * @param valueProperty the property which value is to be merged 
     * for resources.
     * @exception IllegalArgumentException chart cannot be null
     */
    public IlvActivityReservationsProperty(IlvHierarchyChart chart,
				    IlvStringProperty valueProperty)
    {
	if (chart == null)
	    throw new IllegalArgumentException("chart cannot be null");
	this.valueProperty = valueProperty;
	this.chart = chart;
        // Compares the value-property strings of the two reserved resources with a collator for
        // the current locale, so the ordering follows that locale's rules rather than plain string
        // order.
        sortingCriterion = new Comparator<IlvReservation>() {
            private Collator collator = Collator.getInstance
                (IlvLocaleUtil.getCurrentULocale());
            
            @Override
            public int compare(IlvReservation res1, IlvReservation res2) {
                IlvStringProperty prp = IlvActivityReservationsProperty.this.valueProperty;
                String value1 = prp.getValue(res1.getResource());
                String value2 = prp.getValue(res2.getResource());
                return collator.compare(value1, value2);
            }
        };
	listFormat = IlvListFormat.getInstance
	    (0, IlvLocaleUtil.getCurrentLocale());
    }

    /**
     * Constructor.
     * <p>This constructor uses an {@link IlvResourceIDProperty}
     * as the default value property for this property. 
     * @param chart the chart for which this property applies.
     */
    public IlvActivityReservationsProperty(IlvHierarchyChart chart) {
	this(chart, new IlvResourceIDProperty());
    }

    /**
     * Gets the comparator used to sort reservations for the activity. 
     * The default comparator compares the values of the value property
     * for the resources of the 2 compared reservations with a collator.
     * See also {@link #setSortingCriterion}.
     */
    public Comparator<IlvReservation> getSortingCriterion() {
        return sortingCriterion;
    }

    /**
     * Sets the comparator used to sort the reservations for the activity. 
     * @param sortingCriterion a comparator of reservations. 
     * @see #getSortingCriterion
     */
    public void setSortingCriterion(Comparator<IlvReservation> sortingCriterion)
    {
        this.sortingCriterion = sortingCriterion;
    }

    /**
     * Gets the format which will format the list of resources. 
     * See {@link #setListFormat}.
     */
    public IlvListFormat getListFormat() {
        return listFormat;
    }

    /**
     * Sets the format used to format the list of resources. 
     * See {@link IlvListFormat}.
     */
    public void setListFormat(IlvListFormat listFormat) {
        this.listFormat = listFormat;
    }

    /**
     * Gets the merged value of reservations for the given activity.
     * Values are obtained from the resources and with
     * the property passed to the constructor.
     * @param node the activity for which the value is required.
     */
    @Override
    public String getValue(Object node) {
	IlvActivityPropertyDebug.checkActivity(node);
	IlvActivity activity = (IlvActivity)node;
	IlvGanttModel model = chart.getGanttModel();
	// With no model the result is the empty string itself, not the list format of an empty array.
	if (model == null)
	    return "";
	Iterator<IlvReservation> iter = model.reservationIterator(activity);
	if (iter.hasNext()) {
            if (sortingCriterion != null) {
                // The reservations are copied into an array so they can be sorted, then iterated
                // again from that array.
                IlvReservation[] reservations = IlvCollections.<IlvReservation>toArray
                    (iter, IlvReservation.class, true);
                Arrays.sort(reservations, sortingCriterion);
                iter = new IlvArrayIterator<IlvReservation>(reservations);
                assert iter.hasNext();
            }
	    ArrayList<String> array = new ArrayList<String>();
	    do {
		// The list has one entry per reservation, so a resource reserved twice by the activity
		// appears twice.
		IlvResource resource = iter.next().getResource();
		array.add(valueProperty.getValue(resource));
	    } while (iter.hasNext());
	    String[] values = new String[array.size()];
	    values = array.toArray(values);
	    return listFormat.format(values);
	} else {
	    // An activity without reservations is shown as whatever the list format produces for an
	    // empty array.
	    return listFormat.format(new String[0]);
	}
    }

    /**
     * Throws a ParseException.
     * @param node ignored.
     * @param value ignored.
     * @exception ParseException this property cannot be set.
     */
    @Override
    public void setValue(Object node, String value)
	throws ParseException
    {
	IlvActivityPropertyDebug.checkActivity(node);
	// Setting is always rejected, after the activity check, so callers must treat this property as
	// read-only.
	throw new ParseException("Setting composite properties not supported",
				 0);
    }
    
    /**
     * Defaults to EventObject.
     */
    @Override
    public Class getEventClass() {
	// The broadest event class, so every event is offered to isPropertyChangedEvent.
	return EventObject.class;
    }

    /**
     * Contract reminder:
     * <li>ReservationInsertedEvent and ReservationRemovedEvent are 
     * considered as being involved in changes to this property.
     * <li>ReservedResourceEvent is considered to represent a changed event 
     * if and only if its isChangedEvent() is true.
     * <li>Any other kind of event is a change of this property's value
     * if it is a change of the value property.
     */
    @Override
    public boolean isPropertyChangedEvent(EventObject change) {
	// Inserting or removing a reservation always changes the list; a reserved-resource event
	// counts only when it is a changed event; anything else is delegated to the value property.
	if (change instanceof ReservationInsertedEvent) 
	    return true;
	else if (change instanceof ReservationRemovedEvent)
	    return true;
	else if (change instanceof ReservedResourceEvent)
	    return ((ReservedResourceEvent)change).isChangedEvent();
	else return valueProperty.isPropertyChangedEvent(change);
    }

    @Override
    public Iterator<IlvHierarchyNode> changedRowsIterator(EventObject changes){
        if (changes instanceof ReservationInsertedEvent || 
            changes instanceof ReservationRemovedEvent) {
            // Only the reservation's activity needs refreshing after an insert or removal.
            ReservationEvent resEvt = (ReservationEvent)changes;
            return Collections.singletonList
                ((IlvHierarchyNode)resEvt.getReservation().getActivity()).iterator();
        }
	else if (changes instanceof ReservedResourceEvent) {
	    ReservedResourceEvent rrChange = (ReservedResourceEvent)changes;
            if (rrChange.isChangedEvent()) {
                return Collections.singletonList
                    ((IlvHierarchyNode)rrChange.getReservation().getActivity()).iterator();
            } else return IlvCollections.<IlvHierarchyNode>emptyIterator();
        } else if (valueProperty.isPropertyChangedEvent(changes)) {
            // The order of activities in the iterator is 
            // undetermined. Using a HashSet ensures that an 
            // activity appears only once in the list.
            Set<IlvHierarchyNode> changedActivities = new HashSet<IlvHierarchyNode>();
            Iterator<IlvHierarchyNode> valiter = valueProperty.changedRowsIterator(changes);
            while (valiter.hasNext()) {
                IlvHierarchyNode nextChange = valiter.next();
                // A changed activity is added directly; any other row is treated as a resource and
                // expanded to every activity that reserves it.
                if (nextChange instanceof IlvActivity) 
                    changedActivities.add(nextChange);
                else {
                    IlvResource resource = (IlvResource)nextChange;
                    IlvGanttModel model;
                    // Without a Gantt model, resource changes add no activities.
                    if ((model = chart.getGanttModel()) != null) {
                        Iterator<IlvReservation> resiter = model.reservationIterator(resource);
                        while (resiter.hasNext())
                            changedActivities.add(resiter.next().getActivity());
                    } 
                }
            }
            return changedActivities.iterator();
        } else return IlvCollections.<IlvHierarchyNode>emptyIterator();
    }
}
