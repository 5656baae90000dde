package ilog.views.gantt.property;

import ilog.views.gantt.event.ActivityTimeIntervalEvent;

import java.text.DateFormat;

/**
 * The start time of an activity, as text formatted and parsed with a date
 * format. Its changes are told by {@link ActivityTimeIntervalEvent}s that
 * move the start time.
 */
public class IlvActivityFormattedStartTimeProperty extends IlvActivityFormattedTimeProperty {

    /**
     * Creates the property.
     * @param format The format that shows and reads the start time.
     */
    public IlvActivityFormattedStartTimeProperty(DateFormat format) {
        super(IlvActivityStartTimeProperty.getInstance(), format);
    }
}
