// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.swing.calendar;

/**
 * The calendar state shown by a month panel. The project only passes it
 * through, so the stand-in has no member.
 */
public interface IlvCalendarModel
{
}
