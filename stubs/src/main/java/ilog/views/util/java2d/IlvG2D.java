// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.java2d;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * Fills and strokes shapes. Adapting paints such as
 * {@link IlvLinearGradientPaint} are laid out on the bounds of the shape.
 */
public final class IlvG2D
{
  private IlvG2D()
  {
  }

  /**
   * Fills the shape with the current paint of the graphics.
   * @param g The graphics.
   * @param shape The shape.
   */
  public static void fill(Graphics2D g, Shape shape)
  {
    g.fill(shape);
  }

  /**
   * Strokes the outline of the shape with the current paint and stroke of
   * the graphics.
   * @param g The graphics.
   * @param shape The shape.
   */
  public static void draw(Graphics2D g, Shape shape)
  {
    g.draw(shape);
  }
}
