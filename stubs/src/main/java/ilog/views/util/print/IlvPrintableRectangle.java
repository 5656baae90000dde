// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A frame: the outline of its rectangle, drawn in black.
 */
public class IlvPrintableRectangle extends IlvPrintableObject
{
  public IlvPrintableRectangle(IlvUnit.Rectangle bounds)
  {
    super(bounds);
  }

  @Override
  public void print(Graphics2D g)
  {
    // the stroke lies inside the rectangle, which also clips it
    Rectangle2D r = getBounds();
    g.setColor(Color.black);
    g.setStroke(new BasicStroke(1));
    g.draw(new Rectangle2D.Double(r.getX() + 0.5, r.getY() + 0.5,
        r.getWidth() - 1, r.getHeight() - 1));
  }
}
