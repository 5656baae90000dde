/*
 * Looks up time scale message strings in a resource bundle loaded for one locale, and getString
 * yields null when a lookup fails.
 */
package ilog.views.gantt.scale;

import ilog.views.util.IlvResourceUtil;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.LoggerFactory;

/**
 * This class manages the time scale messages.
 */
class IlvTimeScaleMessagesSupport {

  private final Locale locale;
  private final ResourceBundle bundle;

  IlvTimeScaleMessagesSupport(Locale locale) {
    this.locale = locale;
    this.bundle = IlvResourceUtil.getBundle("ilog.views.gantt.scale.resources.timescale", this.locale, IlvTimeScaleMessagesSupport.class.getClassLoader());
  }

  public boolean isTranslated() {
    // The bundle may fall back to another locale, so its language is compared with the requested
    // one; English requests always count as translated.
    return locale.getLanguage().equals(bundle.getLocale().getLanguage()) || locale.getLanguage().equals("en");
  }

  public String getString(String key) {
    String result = null;
    try {
      // A missing key throws here; the exception is logged at debug level and null is returned
      // instead.
      result = bundle.getString(key);
    } catch(Exception e) {
      LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
    }
    return result;
  }

}
