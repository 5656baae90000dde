// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.java2d;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A linear gradient. When it is adapting, its start and end points are
 * given in the unit square and laid out on the bounds of each filled shape
 * (0,0 top left, 1,1 bottom right).
 */
public class IlvLinearGradientPaint implements Paint
{
  private final float x0, y0, x1, y1;
  private final float[] fractions;
  private final Color[] colors;
  private final boolean adapting;

  /**
   * Creates a gradient.
   * @param x0 X of the start point.
   * @param y0 Y of the start point.
   * @param x1 X of the end point.
   * @param y1 Y of the end point.
   * @param fractions Increasing positions of the colours between 0 and 1.
   * @param colors The colours at these positions.
   * @param adapting Whether the points are relative to the filled shape.
   */
  public IlvLinearGradientPaint(float x0, float y0, float x1, float y1,
                                float[] fractions, Color[] colors, boolean adapting)
  {
    this.x0 = x0;
    this.y0 = y0;
    this.x1 = x1;
    this.y1 = y1;
    this.fractions = fractions.clone();
    this.colors = colors.clone();
    this.adapting = adapting;
  }

  @Override
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                    AffineTransform xform, RenderingHints hints)
  {
    float ax = x0, ay = y0, bx = x1, by = y1;
    if (adapting) {
      float w = (float) userBounds.getWidth(), h = (float) userBounds.getHeight();
      float ux = (float) userBounds.getX(), uy = (float) userBounds.getY();
      ax = ux + x0 * w;
      ay = uy + y0 * h;
      bx = ux + x1 * w;
      by = uy + y1 * h;
    }
    if (ax == bx && ay == by)
      by = ay + 1; // LinearGradientPaint refuses equal points
    return new LinearGradientPaint(ax, ay, bx, by, fractions, colors)
      .createContext(cm, deviceBounds, userBounds, xform, hints);
  }

  @Override
  public int getTransparency()
  {
    for (Color c : colors)
      if (c.getAlpha() != 255)
        return TRANSLUCENT;
    return OPAQUE;
  }
}
