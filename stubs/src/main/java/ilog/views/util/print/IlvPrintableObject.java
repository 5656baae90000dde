// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * An object printed on a page inside its own rectangle. The rectangle given
 * is copied: callers reuse and resize theirs for other pages.
 */
public abstract class IlvPrintableObject
{
  private final IlvUnit.Rectangle bounds;

  protected IlvPrintableObject(IlvUnit.Rectangle bounds)
  {
    this.bounds = new IlvUnit.Rectangle(bounds.getXAs(IlvUnit.POINTS),
        bounds.getYAs(IlvUnit.POINTS), bounds.getWidthAs(IlvUnit.POINTS),
        bounds.getHeightAs(IlvUnit.POINTS), IlvUnit.POINTS);
  }

  /** The rectangle in points, on the page's imageable area. */
  public Rectangle2D getBounds()
  {
    return new Rectangle2D.Double(bounds.getXAs(IlvUnit.POINTS),
        bounds.getYAs(IlvUnit.POINTS), bounds.getWidth(), bounds.getHeight());
  }

  /** Prints the object into its rectangle; the graphics is in points. */
  public abstract void print(Graphics2D g);
}
