package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvTimeScrollUtil;

import java.util.Date;

/**
 * Converts times to abscissas in units, the coordinates of the Gantt
 * graphics before zoom and scroll, and back.
 */
public interface IlvTimeConverter {

    /**
     * The time at unit 0 of the default converter: the start of the day the
     * application was started on, so that coordinates near the default
     * visible interval stay small.
     */
    Date DEFAULT_REFERENCE_TIME = IlvTimeScrollUtil.DEFAULT_TIME;

    /**
     * Returns the abscissa, in units, of a time.
     * @param time The time.
     */
    double getUnits(Date time);

    /**
     * Returns the time at an abscissa in units; the inverse of
     * {@link #getUnits(Date)}.
     * @param units The abscissa.
     */
    Date getTime(double units);

    /**
     * Returns whether the abscissa grows in proportion to the time.
     */
    boolean isLinear();
}
