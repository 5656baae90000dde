// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.swing.calendar;

import java.util.Calendar;

import javax.swing.event.ChangeListener;

/**
 * The calendar state shown by a month panel: the calendar whose month is
 * shown. Views that share a model show the same month.
 */
public interface IlvCalendarModel
{
  /**
   * Returns a copy of the calendar whose month is shown.
   */
  Calendar getCalendar();

  /**
   * Keeps a copy of the calendar and tells the listeners.
   * @param calendar The calendar whose month is shown.
   */
  void setCalendar(Calendar calendar);

  /**
   * Adds a listener told when the calendar changes.
   */
  void addChangeListener(ChangeListener listener);

  /**
   * Removes a listener added by {@link #addChangeListener}.
   */
  void removeChangeListener(ChangeListener listener);
}
