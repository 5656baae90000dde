package ilog.views.gantt;

/**
 * Creates the activity objects that interactive editing adds to a Gantt model.
 */
public interface IlvActivityFactory {

    /**
     * Creates an activity with the given time interval.
     */
    IlvActivity createActivity(IlvTimeInterval interval);
}
