// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.text;

import com.ibm.icu.util.ULocale;

import java.text.SimpleDateFormat;

/**
 * A date format given by a pattern, whose pattern can be read back with
 * {@link #toPattern()}.
 */
public class IlvDateFormat extends SimpleDateFormat
{
  /**
   * Creates a date format.
   * @param pattern The pattern, in the syntax of SimpleDateFormat.
   * @param locale The locale of the symbols.
   */
  public IlvDateFormat(String pattern, ULocale locale)
  {
    super(pattern, locale.toLocale());
  }
}
