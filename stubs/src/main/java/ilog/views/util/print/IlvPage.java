// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A page: an ordered list of printable objects.
 */
public class IlvPage
{
  private final List<IlvPrintableObject> objects = new ArrayList<>();

  public void addPrintableObject(IlvPrintableObject object)
  {
    objects.add(object);
  }

  public int getPrintableCount()
  {
    return objects.size();
  }

  public IlvPrintableObject getPrintableObject(int i)
  {
    return objects.get(i);
  }

  /** Prints each object, clipped to its rectangle, on a graphics in points. */
  public void print(Graphics2D g)
  {
    for (IlvPrintableObject object : objects) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.clip(object.getBounds());
      object.print(g2);
      g2.dispose();
    }
  }
}
