// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.swing;

import javax.swing.SwingUtilities;

/**
 * Swing helpers.
 */
public final class IlvSwingUtil
{
  private IlvSwingUtil()
  {
  }

  /**
   * Runs the task later on the event dispatch thread, after the events
   * already queued.
   * @param task The task.
   */
  public static void invokeLater(Runnable task)
  {
    SwingUtilities.invokeLater(task);
  }
}
