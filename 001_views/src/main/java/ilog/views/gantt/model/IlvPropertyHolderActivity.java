package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.property.IlvUserPropertyHolder;

/**
 * An activity with named properties, whose time interval can be derived from
 * date-valued properties: it then spans the earliest to the latest of their
 * values.
 */
public interface IlvPropertyHolderActivity
        extends IlvActivity, IlvUserPropertyHolder {

    /**
     * Returns the names of the properties the time interval is derived from,
     * or <code>null</code> if the interval is set directly.
     */
    String[] getTimeProperties();

    /**
     * Sets the names of the properties the time interval is derived from,
     * or <code>null</code> to set the interval directly again.
     */
    void setTimeProperties(String[] properties);
}
