package ilog.views.gantt.graphic.interactor;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;

import java.util.Date;

/**
 * The selection of an activity graphic whose handles stand for times of
 * its activity. Dragging a handle changes the time it stands for.
 *
 * @see IlvActivityGraphicReshapeInteractor
 */
public interface IlvActivitySelection {

    /**
     * Returns the selected activity graphic.
     * @return the activity graphic
     */
    IlvActivityGraphic getActivityGraphic();

    /**
     * Returns the activity of the selected graphic.
     * @return the activity
     */
    IlvActivity getActivity();

    /**
     * Returns the time a handle stands for.
     * @param i the handle index
     * @return the time
     */
    Date getHandleTime(int i);

    /**
     * Changes the time a handle stands for.
     * @param i the handle index
     * @param t the new time
     */
    void setHandleTime(int i, Date t);
}
