/*
 * Turns one reservation into two dated values for the resource chart: 1 at its activity's start
 * time and 0 at its end time. Adding these over all reservations gives the resource's load as a
 * step curve.
 */
package ilog.views.schedule.data;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Default data policy class for ResourceDataset.  This class defines the data used to
 * plots the time line view.  For each reservation, this class defines two data points:
 * the 1st one represents the start of the activity with a value of 1, and the 2nd
 * represents the end of the activity with a value of 0.  This class then permits
 * channels to be engaged when a reservation is made and disengaged when an activity
 * ceises to use them.
 *
 * @see IlvReservationDataPolicy
 */
public class IlvReservationLoadData implements IlvReservationDataPolicy {
  /**
   * Return the start and end points of the reservation.
   * @see IlvReservationDataPolicy#computeValues(IlvGanttModel, IlvReservation)
   */
  @Override
  public List<IlvDataValue> computeValues(IlvGanttModel model,
    IlvReservation reservation)
  {
    IlvActivity activity = reservation.getActivity();
    Date start = activity.getStartTime();
    Date end = activity.getEndTime();
    // A zero-length activity yields null rather than a rise and fall at the same instant, so it
    // adds nothing to the curve.
    if(start.equals(end))
      return null;
    // Return pairs of data values: (start, 1) and (end, 0).
    List<IlvDataValue> result = new ArrayList<IlvDataValue>(2);
    result.add(new IlvDataValue(start, 1.0));
    result.add(new IlvDataValue(end, 0.0));
    return result;
  }
}
