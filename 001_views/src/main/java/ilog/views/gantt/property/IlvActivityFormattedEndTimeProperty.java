package ilog.views.gantt.property;

import ilog.views.gantt.event.ActivityTimeIntervalEvent;

import java.text.DateFormat;

/**
 * The end time of an activity, as text formatted and parsed with a date
 * format. Its changes are told by {@link ActivityTimeIntervalEvent}s that
 * move the end time.
 */
public class IlvActivityFormattedEndTimeProperty extends IlvActivityFormattedTimeProperty {

    /**
     * Creates the property.
     * @param format The format that shows and reads the end time.
     */
    public IlvActivityFormattedEndTimeProperty(DateFormat format) {
        super(IlvActivityEndTimeProperty.getInstance(), format);
    }
}
