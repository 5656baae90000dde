// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.text;

import java.awt.ComponentOrientation;
import java.text.Bidi;

/**
 * Helpers for bidirectional text: names of the base text directions and
 * strings marked with their direction.
 */
public final class IlvBidiUtil
{
  /** System property that turns the advanced bidi support on. */
  private static final String ADVANCED_BIDI_PROPERTY = "ilog.views.util.text.advancedBidi";

  private static final int INHERITED = 513;
  private static final int COMPONENT = 514;
  private static final int LEFT_TO_RIGHT = 516;
  private static final int RIGHT_TO_LEFT = 520;
  private static final int CONTEXTUAL = 527;

  private static final int[] DIRECTIONS = {
    INHERITED, COMPONENT, LEFT_TO_RIGHT, RIGHT_TO_LEFT, CONTEXTUAL };
  private static final String[] NAMES = {
    "inherit", "component", "ltr", "rtl", "contextual" };

  private static final char LRE = '\u202A';
  private static final char RLE = '\u202B';
  private static final char PDF = '\u202C';

  private IlvBidiUtil()
  {
  }

  /**
   * Returns whether strings are marked with their base text direction. This
   * is the case when the system property
   * <code>ilog.views.util.text.advancedBidi</code> is <code>true</code>.
   */
  public static boolean isAdvancedBidiOn()
  {
    return Boolean.getBoolean(ADVANCED_BIDI_PROPERTY);
  }

  /**
   * Returns the text enclosed in Unicode embedding marks that give it the
   * base text direction.
   * @param text The text.
   * @param direction The base text direction; 513 and 514 take the direction
   *        of the orientation, 527 the direction of the first strong character.
   * @param orientation The component orientation.
   * @return The marked text, or the text itself when it is null or empty.
   */
  public static String getDirectedString(String text, int direction, ComponentOrientation orientation)
  {
    if (text == null || text.isEmpty())
      return text;
    boolean ltr;
    if (direction == LEFT_TO_RIGHT)
      ltr = true;
    else if (direction == RIGHT_TO_LEFT)
      ltr = false;
    else if (direction == CONTEXTUAL)
      ltr = new Bidi(text, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight();
    else
      ltr = orientation == null || orientation.isLeftToRight();
    return (ltr ? LRE : RLE) + text + PDF;
  }

  /**
   * Returns the name of a base text direction, as used in style sheets.
   * @param direction The direction.
   * @return Its name.
   * @throws IllegalArgumentException if the direction is unknown.
   */
  public static String getBaseTextDirectionName(int direction)
  {
    for (int i = 0; i < DIRECTIONS.length; i++)
      if (DIRECTIONS[i] == direction)
        return NAMES[i];
    throw new IllegalArgumentException("unknown base text direction: " + direction);
  }

  /**
   * Returns the base text direction of a name (case ignored).
   * @param name The name.
   * @return The direction.
   * @throws IllegalArgumentException if the name is unknown.
   */
  public static int getBaseTextDirectionFromName(String name)
  {
    String n = name.trim();
    for (int i = 0; i < NAMES.length; i++)
      if (NAMES[i].equalsIgnoreCase(n))
        return DIRECTIONS[i];
    throw new IllegalArgumentException("unknown base text direction: " + name);
  }
}
