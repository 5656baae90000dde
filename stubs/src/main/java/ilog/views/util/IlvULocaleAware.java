// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util;

import com.ibm.icu.util.ULocale;

/**
 * An object that has a locale.
 */
public interface IlvULocaleAware
{
  /**
   * Returns the locale of the object.
   */
  ULocale getULocale();

  /**
   * Sets the locale of the object.
   * @param locale The new locale.
   */
  void setULocale(ULocale locale);
}
