package ilog.views.gantt.print;

import ilog.views.util.IlvResourceUtil;

import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.LoggerFactory;

/**
 * The texts and mnemonics of the Gantt panels, read from a resource bundle
 * in a locale.
 */
class IlvGanttMessagesSupport {

    private final ResourceBundle bundle;

    /**
     * Creates the messages of a locale.
     * @param locale the locale.
     */
    IlvGanttMessagesSupport(Locale locale) {
        this.bundle = IlvResourceUtil.getBundle("ilog.views.gantt.print.resources.print", locale, IlvGanttMessagesSupport.class.getClassLoader());
    }

    /**
     * Returns the text of a key, or the key itself if the bundle lacks it.
     * @param key the key.
     */
    public String getMessage(String key) {
        try {
            return bundle.getString(key);
        } catch(Exception e) {
            LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
            return key;
        }
    }

    /**
     * Returns the mnemonic of a key: the first character of the text of
     * <code>key + ".Mnemonic"</code>, or 0 if the bundle lacks it.
     * @param key the key.
     */
    public char getMnemonic(String key) {
        String mnemonic = getMessage(key + ".Mnemonic");
        return mnemonic.equals(key + ".Mnemonic") ? 0 : mnemonic.charAt(0);
    }
}
