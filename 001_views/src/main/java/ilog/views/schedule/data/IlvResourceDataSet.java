/*
 * Keeps a chart data set in step with one resource of a Gantt model. The data policy turns each
 * reservation of the resource into dated values, and these are merged into a single step series
 * whose y at any time is the sum over all reservations. setResource registers one listener on the
 * model and builds the first series. From then on the listener rebuilds the whole series on any
 * change that touches the resource, holding the rebuild back while the model is batching. Changing
 * the policy also rebuilds, and property lookups fall through to the resource.
 */
package ilog.views.schedule.data;

import ilog.views.chart.IlvDoublePoints;
import ilog.views.chart.data.IlvDefaultDataSet;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.GanttModelPropertyEvent;
import ilog.views.gantt.event.GanttModelPropertyListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ReservedResourceEvent;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.schedule.internal.IlvGanttModelWithFastReservationLookup;

import java.util.Iterator;
import java.util.List;

/**
 * This class is a subclass of {@link IlvDefaultDataSet}. It is typically used as a holder for the data of a resource. An
 * IlvChartView can be used to display the data of this resource. The IlvReservationDataPolicy object defines the data
 * used to plot the time line view of the resource, the overall load of the resource by default. You can choose another
 * data policy to obtain a custom display of the resource for instance, the instant load of the resouce.
 *
 */
public class IlvResourceDataSet
  extends IlvDefaultDataSet
{
  /**
   * Read on every event by the inner listener to decide whether the event concerns this data set,
   * so changing it needs no new listener.
   */
  private IlvResource resource;
  private IlvGanttModel ganttModel;
  private IlvReservationDataPolicy reservationDataPolicy;
  /**
   * Non-null exactly while a resource is set; it is the only listener this data set registers, so
   * repeated setResource calls never register twice.
   */
  private GanttModelListener modelListener;

  /**
   * Creates a IlvResourceDataSet with the specified GanttModel and resource.
   *
   * @param ganttModel the GanttModel.
   * @param resource the resource.
   * @param policy a policy used to plot the time cars curve.
   */
  public IlvResourceDataSet(IlvGanttModel ganttModel,
                            IlvResource resource,
                            IlvReservationDataPolicy policy)
  {
    // The resource must be non-null here because its name is read before anything else runs.
    super(resource.getName());

    // The model has to be stored before setResource, because creating the listener there reads the
    // model's batching state and registers on the model.
    this.ganttModel = ganttModel;
    this.reservationDataPolicy = policy;
    setResource(resource);
  }

  /**
   * Creates a new datset with specified Gantt model and resource, based on <code>IlvReservationLoadData</code> data policy.
   *
   * @param ganttModel the GanttModel.
   * @param resource the resource.
   */
  public IlvResourceDataSet(IlvGanttModel ganttModel, IlvResource resource)
  {
    this(ganttModel, resource, new IlvReservationLoadData());
  }

  /**
   * Gets the GanttModel associated with this data set.
   *
   * @return the GanttModel.
   */
  public IlvGanttModel getGanttModel()
  {
    return ganttModel;
  }

  /**
   * Gets the resource associated with this data set.
   *
   * @return the resource.
   */
  public IlvResource getResource()
  {
    return this.resource;
  }

  /**
   * Sets the resource associated with this data set.
   *
   * @param resource the resource.
   */
  public void setResource(IlvResource resource)
  {
    this.resource = resource;
    IlvGanttModel ganttModel = getGanttModel();
    // Clearing the resource unregisters the listener from all four event sources and empties the
    // series; a later non-null resource creates and registers a fresh listener.
    if(resource == null) {
      setName(null);
      if(this.modelListener != null) {
        ganttModel.removeGanttModelPropertyListener(this.modelListener);
        ganttModel.removeActivityListener(this.modelListener);
        ganttModel.removeReservationListener(this.modelListener);
        ganttModel.removeResourceListener(this.modelListener);
        this.modelListener = null;
      }
    } else {
      setName(resource.getName());
      // When switching from one resource to another, the existing listener is kept, since it
      // compares events against the current resource field.
      if(this.modelListener == null) {
        this.modelListener = new GanttModelListener();
        ganttModel.addGanttModelPropertyListener(this.modelListener);
        ganttModel.addActivityListener(this.modelListener);
        ganttModel.addReservationListener(this.modelListener);
        ganttModel.addResourceListener(this.modelListener);
      }
    }
    refreshData();
  }

  /**
   * Returns the policy used to plot the time line.
   *
   * @return returns the policy.
   */
  public IlvReservationDataPolicy getReservationDataPolicy()
  {
    return this.reservationDataPolicy;
  }

  /**
   * Sets the policy used to plot the time line.
   *
   * @param policy the policy.
   */
  public void setReservationDataPolicy(IlvReservationDataPolicy policy)
  {
    if(policy == null)
      throw new IllegalArgumentException("Data policy cannot be null");
    // The series is rebuilt at once, so it reflects the new policy without waiting for a model
    // event.
    this.reservationDataPolicy = policy;
    refreshData();
  }

  private static final String cssClassKey = "CSSclass";
  private static final String tagsKey = "tags";

  /**
   * <b>For advanced customization only.</b>
   * Returns the property with specified key. If the resource holds user properties, and the key
   * is equal to "CSSclass" or the property is not defined on this data set, the value is read
   * from the resource, using the "tags" property in place of "CSSclass".
   *
   * @param key the property key.
   *
   * @return returns the property value.
   */
  @Override
  public synchronized Object getProperty(Object key)
  {
    Object prop = super.getProperty(key);
    boolean isCSS = cssClassKey.equals(key);
    // Falls back to the resource's user properties when this data set has no value, and always
    // does so for CSSclass, which is read from the resource's tags property. For example,
    // getProperty("CSSclass") returns the resource's tags even if this data set holds its own
    // CSSclass.
    if(getResource() instanceof IlvUserPropertyHolder && (prop == null || isCSS)) {
      if(isCSS)
        key = tagsKey;
      prop = ((IlvUserPropertyHolder)getResource()).getProperty(key.toString());
    }
    return prop;
  }

  /**
   * Refreshes the data. If the data set doesn't have any resource
   * associated with it, the data are actually nulled.
   */
  private void refreshData()
  {
    IlvResource resource = getResource();
    // With no resource, the series is emptied: null arrays and zero points.
    if(resource == null)
      setData(null, null, 0);
    else {
      IlvDoublePoints points = computePoints();
      // The name is reset on each rebuild, so a renamed resource, which reaches here through a
      // resource event, updates the series name.
      setName(resource.getName());
      setData(points.getXValues(), points.getYValues(), points.size());
    }
  }

  private IlvDoublePoints computePoints()
  {
    IlvGanttModel ganttModel = getGanttModel();
    IlvResource resource = getResource();
    // Starts empty and merges the reservations in one at a time, so the final y values are sums
    // over all of them. A null model gives an empty series.
    IlvDoublePoints points = new IlvDoublePoints(0);
    if(ganttModel != null) {
      for (Iterator it = ganttModel.reservationIterator(resource); it.hasNext();) {
        IlvReservation reservation = (IlvReservation) it.next();
        addReservationPoints(points, reservation);
      }
    }
    return points;
  }

  private void addReservationPoints(IlvDoublePoints result,
                                    IlvReservation reservation)
  {
    List<IlvDataValue> reservationValues =
      getReservationDataPolicy().computeValues(getGanttModel(), reservation);
    // A reservation for which the policy gives no values, such as a zero-length activity with the
    // default policy, leaves the series unchanged.
    if(reservationValues == null || reservationValues.isEmpty())
      return;
    int reservationSize = reservationValues.size();
    int size = result.size();
    // The first reservation that gives values is copied in as-is, since there is nothing to add it
    // to.
    if(size == 0) {
      addValues(result, reservationValues);
      return;
    }

    // Otherwise, we need to "merge" the new values (the ones specific to "reservation") with the current
    // result.
    int index = -1;  // the next is a i+1: -1 means "prev" (-1) is undefined for the first loop.
    // Merge state: previous is the reservation point last consumed, and A is the reservation's
    // level in effect before the next point (0 before its first point). next, timeB and B hold the
    // upcoming point, its time in milliseconds and its value. index is the position of the point
    // last consumed.
    IlvDataValue reservationPreviousValue = null;
    double reservationValueA = 0;

    // init for the 1st loop.
    IlvDataValue reservationNextValue = reservationValues.get(0);
    double reservationTimeB = reservationNextValue.getDate().getTime();
    double reservationValueB = reservationNextValue.getValue();

    // Process each reservation point, and add it to the total (result)
    int j = 0;
    // Example: result (10,1),(20,0) and a new reservation (15,1),(30,0). The first pass keeps
    // (10,1), then inserts (15, 1+1=2). The next pass raises (20,0) to 1, then appends (30,0).
    // That gives (10,1),(15,2),(20,1),(30,0), the combined load.
    while(index < reservationSize) {
      double reservationPaddingLeft = 0;
      // For the availability plot, the reservation points don't have the same sets of X values as the
      // previous value, e.g.:
      // result:      /----\
      // reservation:         /----\
      // Thus, we need to "pad" the result with the previous values (resevation[i-1].getValue()) until we reach
      // the next reservation point (reservation[i+1].getDate())
      for(;j<size && result.getX(j) < reservationTimeB; j++) {
        // Existing points earlier than the next reservation point get the reservation's current
        // level added. pad keeps the last original y, the level of the result just before a point
        // about to be inserted.
        reservationPaddingLeft = result.getY(j);
        // Add if to the previous value, e.g.
        // result: /----\, reservation: /--------\ => 2* /--------\
        result.setY(j, reservationPaddingLeft + reservationValueA);
      }
      // Consume the upcoming reservation point: its value becomes the level applied to existing
      // points from here on.
      reservationPreviousValue = reservationNextValue;
      reservationValueA = reservationValueB;

      // increments indexes and variables for the next value
      index++;
      // Once the last point is consumed, next becomes null and timeB infinite, so the comparisons
      // below stop asking for further points and the later existing points get the last level.
      if(index < reservationSize - 1) {
        reservationNextValue = reservationValues.get(index + 1);
        reservationTimeB = reservationNextValue.getDate().getTime();
        reservationValueB = reservationNextValue.getValue();
      } else {
        reservationNextValue = null;
        reservationTimeB = Double.POSITIVE_INFINITY;
        reservationValueB = 0;
      }

      // At this point, we have something on the right of i (value[i+1]), and something on the left of i (result[j-1]),
      // so we can add the value[i].
      // ---------------------------------------------------------------------------------------------
      if(j < size) { // if there is something also on the right of the current point
        // pointX is the first existing point at or after the consumed reservation point.
        // Reservation points strictly earlier than it are inserted at j with the result's level
        // (pad) plus their own level, which shifts later points right; that is why j and size grow
        // together.
        double pointX = result.getX(j);
        // this value needs to be added?
        boolean yield = reservationPreviousValue == null || reservationPreviousValue.getDate().getTime() >= pointX;
        while(!yield) {
          addStep(result, j, reservationPreviousValue.getDate().getTime(), reservationPaddingLeft + reservationValueA);
          j++;
          size++;
          yield = reservationNextValue == null || reservationTimeB >= pointX;
          if(!yield) { // next one!
            reservationPreviousValue = reservationNextValue;
            reservationValueA = reservationValueB;
            // increments indexes and variables for the next value
            index++;
            if(index < reservationSize - 1) {
              reservationNextValue = reservationValues.get(index + 1);
              reservationTimeB = reservationNextValue.getDate().getTime();
              reservationValueB = reservationNextValue.getValue();
            } else {
              reservationNextValue = null;
              reservationTimeB = Double.POSITIVE_INFINITY;
              reservationValueB = 0;
            }
          }
        }
      } else { // else, there is nothing more (the result is empty on the right): dump the reservations
        // Past the last existing point, the remaining reservation points are appended in order
        // with their own values added to the result's last level (pad).
        while(reservationPreviousValue != null) {
          result.add(reservationPreviousValue.getDate().getTime(),
                     reservationPaddingLeft + reservationPreviousValue.getValue());
          reservationPreviousValue = reservationNextValue;
          reservationValueA = reservationValueB;
          // increments indexes and variables for the next value
          index++;
          if(index < reservationSize - 1) {
            reservationNextValue = reservationValues.get(index + 1);
            reservationTimeB = reservationNextValue.getDate().getTime();
            reservationValueB = reservationNextValue.getValue();
          } else {
            reservationNextValue = null;
            reservationTimeB = 0;
            reservationValueB = 0;
          }
        }
      }
    }
  }

  private static void addValue(IlvDoublePoints points, IlvDataValue value)
  {
    // The x value is the date in milliseconds, held as a double.
    points.add(value.getDate().getTime(), value.getValue());
  }

  private static void addValues(IlvDoublePoints points,
                                List<IlvDataValue> values)
  {
    for(IlvDataValue value : values)
      addValue(points, value);
  }

  private static void addStep(IlvDoublePoints points, int index,
                              double x, double y)
  {
    // Inserts a single point at index, moving the points from index onward one place to the right.
    points.add(index, new double[] {x}, new double[] {y}, 1);
  }

  /*
   * Registers with the GanttModel whenever something that can influence the
   * result is changed.
   */
  private class GanttModelListener
    implements
      GanttModelPropertyListener,
      ActivityListener,
      ReservationListener,
      ResourceListener
  {
    /**
     * Starts from the model's batching state when the listener is created, so a listener made
     * during a batch holds back its refreshes too.
     */
    private boolean batching = getGanttModel().isBatching();
    /**
     * Set when a relevant change arrives during a batch. The series is then rebuilt once when the
     * batch ends, however many changes came in.
     */
    private boolean refreshPending = false;

    /* This is a GanttModelPropertyEvent */
    @Override
    public void propertyChanged(GanttModelPropertyEvent event)
    {
      // Only the batching property matters here: entering a batch starts deferring, and leaving it
      // runs any pending rebuild.
      if(event.getPropertyName() == "batching") {
        boolean oldval = ((Boolean)event.getOldValue()).booleanValue();
        boolean newval = ((Boolean)event.getNewValue()).booleanValue();
        if(!oldval && newval) {
          // On entering a batch, nothing should be pending, because the end of the previous batch
          // already cleared the flag.
          assert !this.refreshPending;
          this.batching = true;
        } else if(oldval && !newval) {
          this.batching = false;
          if(this.refreshPending) {
            this.refreshPending = false;
            refreshData();
          }
        }
      }
    }

    private void requestRefresh()
    {
      if(this.batching)
        this.refreshPending = true;
      else
        refreshData();
    }

    /* This is an ActivityEvent */
    @Override
    public void activityChanged(ActivityEvent event)
    {
      if(event instanceof ActivityTimeIntervalEvent) {
        ActivityTimeIntervalEvent timeRangeEvent =
          (ActivityTimeIntervalEvent)event;
        // Reacts only after the time change has been applied, and only if the activity has a
        // reservation on this resource. A model with fast lookup answers that directly; otherwise
        // the resource's reservations are scanned until the activity is found.
        if(timeRangeEvent.isChangedEvent()) {
          // Do we have a reservation on this activity on this resource?
          boolean gantt = false;
          IlvActivity activity = event.getActivity();
          IlvGanttModel model = getGanttModel();
          if(model instanceof IlvGanttModelWithFastReservationLookup)
            gantt = ((IlvGanttModelWithFastReservationLookup)model).hasReservation(
              activity,
              resource);
          else
            for (Iterator it = model.reservationIterator(resource); it.hasNext();)
              if(((IlvReservation)it.next()).getActivity() == activity) {
                gantt = true;
                break;
              }
          if(gantt)
            requestRefresh();
        }
      }
    }

    /* This is a ReservationEvent */
    @Override
    public void reservationChanged(ReservationEvent event)
    {
      // If the reservation is attached to the selected resource
      // we need to refresh the availability.
      if(event.getReservation().getResource() == resource)
        requestRefresh();
      else if(event instanceof ReservedResourceEvent) {
        // A reassignment concerns this data set when the resource is either the old or the new
        // one, since the series then loses or gains that reservation.
        ReservedResourceEvent rrevent = (ReservedResourceEvent)event;
        if(rrevent.getNewResource() == IlvResourceDataSet.this.resource ||
           rrevent.getOldResource() == IlvResourceDataSet.this.resource)
          requestRefresh();
      }
    }

    /* This is a ResourceEvent */
    @Override
    public void resourceChanged(ResourceEvent event)
    {
      // Changes to the resource itself, such as its name, trigger a rebuild; events for other
      // resources are ignored.
      if(event.getResource() == resource)
        requestRefresh();
    }
  }
}
