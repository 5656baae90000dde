// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

/**
 * A length unit, with a measure and a rectangle expressed in a unit.
 */
public final class IlvUnit
{
  /** Points: 1/72 inch. */
  public static final IlvUnit POINTS = new IlvUnit(1);

  private final double points;

  private IlvUnit(double points)
  {
    this.points = points;
  }

  /** A value in a unit. */
  public static class Measure
  {
    private final double value;
    private final IlvUnit unit;

    public Measure(double value, IlvUnit unit)
    {
      this.value = value;
      this.unit = unit;
    }

    public double getAs(IlvUnit u)
    {
      return value * unit.points / u.points;
    }
  }

  /** A rectangle in a unit. */
  public static class Rectangle
  {
    private double x, y, width, height;
    private final IlvUnit unit;

    public Rectangle(double x, double y, double width, double height, IlvUnit unit)
    {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.unit = unit;
    }

    public double getXAs(IlvUnit u) { return x * unit.points / u.points; }
    public double getYAs(IlvUnit u) { return y * unit.points / u.points; }
    public double getWidthAs(IlvUnit u) { return width * unit.points / u.points; }
    public double getHeightAs(IlvUnit u) { return height * unit.points / u.points; }
    public double getWidth() { return width; }
    public double getHeight() { return height; }

    public void setSize(double width, double height)
    {
      this.width = width;
      this.height = height;
    }
  }
}
