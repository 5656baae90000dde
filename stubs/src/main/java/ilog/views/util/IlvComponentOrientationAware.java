// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util;

import java.awt.ComponentOrientation;

/**
 * An object that has a component orientation (left to right or right to left).
 */
public interface IlvComponentOrientationAware
{
  /**
   * Returns the component orientation of the object.
   */
  ComponentOrientation getComponentOrientation();

  /**
   * Sets the component orientation of the object.
   * @param orientation The new orientation.
   */
  void setComponentOrientation(ComponentOrientation orientation);
}
