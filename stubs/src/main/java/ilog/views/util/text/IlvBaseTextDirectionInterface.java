// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.text;

/**
 * An object that has a base text direction. The values are those of
 * {@link IlvBidiUtil}: 513 inherited from the parent, 514 from the component
 * orientation, 516 left to right, 520 right to left, 527 contextual.
 */
public interface IlvBaseTextDirectionInterface
{
  /**
   * Returns the base text direction as set, possibly 513 (inherited).
   */
  int getBaseTextDirection();

  /**
   * Sets the base text direction.
   * @param direction The new direction.
   */
  void setBaseTextDirection(int direction);

  /**
   * Returns the base text direction resolved to a concrete value.
   */
  int getResolvedBaseTextDirection();
}
