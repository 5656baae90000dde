// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.text;

import com.ibm.icu.util.ULocale;

import java.text.NumberFormat;

/**
 * Creates the number formats of a locale.
 */
public final class IlvNumberFormatFactory
{
  private IlvNumberFormatFactory()
  {
  }

  /**
   * Returns a general number format for the locale.
   * @param locale The locale.
   */
  public static NumberFormat createInstance(ULocale locale)
  {
    return NumberFormat.getInstance(locale.toLocale());
  }

  /**
   * Returns a format for integers (rounding, no fraction digits) for the locale.
   * @param locale The locale.
   */
  public static NumberFormat createIntegerInstance(ULocale locale)
  {
    return NumberFormat.getIntegerInstance(locale.toLocale());
  }
}
