package ilog.views.gantt.graphic.renderer;

import com.ibm.icu.util.ULocale;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.property.IlvUserPropertyHolder;
import ilog.views.gantt.text.IlvDurationFormat;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;
import ilog.views.util.convert.IlvConvert;
import ilog.views.util.convert.IlvConvertException;
import ilog.views.util.css.IlvCSSModel;
import ilog.views.util.styling.IlvCSSFunction;
import ilog.views.util.styling.runtime.IlvExpressionEvaluation;

import java.awt.Color;
import java.util.Locale;
import java.util.ResourceBundle;

import org.slf4j.LoggerFactory;

/**
 * This is the class that contains CSS functions that performs Gantt-specific
 * operations.
 * For example, this class gives access to <code>IlvActivity</code>-related
 * properties.
 */
public final class IlvGanttFunction {

    static ResourceBundle getResourceBundle() {
        return IlvResourceUtil.getBundle("ilog.views.gantt.styling.css",
                                         IlvLocaleUtil.getCurrentLocale(),
                                         IlvGanttFunction.class.getClassLoader());
    }

    private IlvGanttFunction() {
    }

    /**
     * The function named "darkerColor", which when applied to a color returns a
     * darker color.
     */
    public static class DarkerColor
        extends IlvCSSFunction {

        /**
         * Returns "darkerColor". 
         */
        @Override
        public String getName() {
            return "darkerColor";
        }

        /**
         * Makes the darkerColor function known to the CSS engine.
         * @param args Arguments from the CSS function.
         * @param targetClass Object class type.
         * @param contextObject CSS model object.
         * @param targetObject Target property.
         * @param selector CSS engine.
         * @param idList List of identifiers.
         * @return The darker color variant.
         */
        @Override
        public Object call(Object[] args,
                           Class targetClass,
                           IlvCSSModel contextObject,
                           Object targetObject,
                           Object selector,
                           Object idList) {
            Color color = Color.BLACK;
            if (args[0] instanceof Color) {
                color = (Color) args[0];
            } else {
                try {
                    color = (Color) IlvConvert.convert(args[0], Color.class);
                } catch (IlvConvertException e) {
                    LoggerFactory.getLogger(getClass()).debug(e.getLocalizedMessage(), e);
                }
            }
            return color.darker();
        }

        @Override
        public String getShortDescription() {
            return getResourceBundle().getString("IlvGanttFunction.DarkerColor.ShortDescription");
        }
    }

    /**
     * To access an activity's user properties in CSS rules.
     * <code>IlvActivity</code> objects might
     * contain a map of properties defined in an application as name/value pairs.
     * These properties can be used in CSS rules through the CSS function
     * "activityProperty".
     */
    public static class ActivityProperty
        extends IlvCSSFunction {

        /**
         * Returns "activityProperty". 
         */
        @Override
        public String getName() {
            return "activityProperty";
        }

        /**
         * Return a ","
         */
        @Override
        public String getDelimiters() {
            return ",";
        }


        /**
         * Makes the activityProperty function known to the CSS engine.
         * <P>The syntax of the property function is as follows (assuming that
         * "prop" represents the
         * aforementioned property):<BR>
         * <code><b>activityProperty</b>(prop)</code>
         * @param args Arguments from the CSS function.
         * @param targetClass Object class type.
         * @param contextObject CSS model object.
         * @param targetObject Target property.
         * @param selector CSS engine.
         * @param idList List of identifiers.
         * @return The property's value.
         */
        @Override
        public Object call(Object[] args,
                           Class targetClass,
                           IlvCSSModel contextObject,
                           Object targetObject,
                           Object selector,
                           Object idList) {
            if (args.length != 2) {
                return null;
            }
            if ((args[0] instanceof IlvActivity) &&
                (args[0] instanceof IlvUserPropertyHolder)) {
                return ((IlvUserPropertyHolder) args[0]).getProperty(args[1].toString());
            }
            return null;
        }

        public String getShortDescription() {
            return getResourceBundle().getString("IlvGanttFunction.ActivityProperty.ShortDescription");
        }
    }


    /**
     * Converts a time/duration into a formatted string,
     * depending of the given <code>format</code> parameter.
     */
    public static class FormatDuration
        extends IlvCSSFunction {

        /**
         * Returns "formatDuration".
         */
        @Override
        public String getName() {
            return "formatDuration";
        }

        /**
         * Returns a ",". 
         * @return The delimiters string for the <code>formatDuration</code> function.
         */
        @Override
        public String getDelimiters() {
            return ",";
        }

        /**
         * Makes the formatDuration function known to the CSS engine.
         * <P>The syntax of the formatDuration function is as follows:<BR>
         * <code><b>formatDuration</b>(format, duration)</code> or
         * <code><b>formatDuration</b>(format, duration, locale)</code>
         * 
         * <P>with the following parameters.
         * <BR>
         * <table CELLPADDING=3 CELLSPACING=0 bordercolor="#000000" border="1">
         * <tr>
         * <td><b>format</b></td>
         * <td>name of the format style for formatting the <code>duration</code>: 
         * <code>TIME_UNIT_MEDIUM</code>, <code>TIME_UNIT_SHORT</code>,
         *  <code>LARGEST_UNIT_MEDIUM</code> or <code>H_M_S</code>
         *  </td>
         * </tr>
         * <tr>
         * <td><b>duration</b></td>
         * <td>the duration to format (<code>IlvDuration</code> instance)</td>
         * </tr>
         * <tr>
         * <td><b>locale</b></td>
         * <td>an optional class parameter used to format the string.
         * If no locale is provided, the function uses the locale of the CSS
         * model, or else the current locale.
         * To provide a locale, use
         * <code>$&param locale</code>
         * in the CSS code.
         * <BR> For example, to format the time in German, use the class parameter
         * <code>germanLocale = Locale.GERMAN</code> and use
         * <code>$&param germanLocale</code> in the CSS function.</td>
         * </tr>
         * </table>
         * 
         * @param args Arguments from the CSS function.
         * @param targetClass Object class type.
         * @param contextObject CSS model object.
         * @param targetObject Target property.
         * @param selector CSS engine.
         * @param idList List of identifiers.
         * @return The formatted time/duration.
         */
        @Override
        public Object call(Object[] args,
                           Class targetClass,
                           IlvCSSModel contextObject,
                           Object targetObject,
                           Object selector,
                           Object idList) {
            if (args.length < 2 || args.length > 3) {
                throw new IllegalArgumentException("syntax: \"@|formatDuration(<pattern>,<IlvDuration>);\" expected");
            }
            ULocale uloc;
            Object locale = null;
            if (args.length >= 3) {
                locale = args[2];
            }
            uloc = contextObject.getULocale(targetObject);
            if (uloc == null) {
                uloc = IlvLocaleUtil.getCurrentULocale();
            }
            return formatDuration(args[0], args[1], locale, uloc);
        }

        private static String formatDuration(Object pattern,
                                             Object duration,
                                             Object locale,
                                             ULocale defaultLocale) {
            ULocale uloc = null;
            if (locale instanceof ULocale) {
                uloc = (ULocale) locale;
            } else if (locale instanceof Locale) {
                uloc = ULocale.forLocale((Locale) locale);
            } else if (locale != null) {
                String sloc = locale.toString();
                if (sloc.length() != 0) {
                    uloc = ULocale.createCanonical(sloc);
                }
            }
            if (uloc == null) {
                uloc = defaultLocale;
            }
            assert uloc != null;
            String s = pattern.toString();

            int durationFormat;
            if (s.equals("TIME_UNIT_MEDIUM")) {
                durationFormat = IlvDurationFormat.TIME_UNIT_MEDIUM;
            } else if (s.equals("TIME_UNIT_SHORT")) {
                durationFormat = IlvDurationFormat.TIME_UNIT_SHORT;
            } else if (s.equals("LARGEST_UNIT_MEDIUM")) {
                durationFormat = 1;
            } else if (s.equals("H_M_S")) {
                durationFormat = 0;
            } else {
                throw new IllegalArgumentException("invalid duration format, not one of "
                                                   + "TIME_UNIT_MEDIUM, "
                                                   + "TIME_UNIT_SHORT, "
                                                   + "LARGEST_UNIT_MEDIUM, "
                                                   + "H_M_S");
            }
            IlvDurationFormat format = new IlvDurationFormat(uloc, durationFormat);
            return format.format((IlvDuration) duration);
        }

        public String getShortDescription() {
            return getResourceBundle().getString("IlvGanttFunction.FormatDuration.ShortDescription");
        }
    }

    /**
     * Converts a time into a formatted string.
     */
    public static class FormatDate
        extends IlvCSSFunction {

        /**
         * Returns "formatDate".
         */
        @Override
        public String getName() {
            return "formatDate";
        }

        /**
         * Returns a ",". 
         * @return The delimiters string for the <code>formatDate</code> function.
         */
        @Override
        public String getDelimiters() {
            return ",";
        }

        /**
         * Makes the formatDate function known to the CSS engine.
         * <P>The syntax of the formatDate function is as follows:<BR>
         * <code><b>formatDate</b>(format, date)</code> or
         * <code><b>formatDate</b>(format, date, locale)</code>
         * 
         * <P>with the following parameters.
         * <BR>
         * <table CELLPADDING=3 CELLSPACING=0 bordercolor="#000000" border="1">
         * <tr>
         * <td><b>format</b></td>
         * <td>the format style or pattern for formatting the <code>date</code>.
         * </td>
         * </tr>
         * <tr>
         * <td><b>date</b></td>
         * <td>the java.util.Date to format</td>
         * </tr>
         * <tr>
         * <td><b>locale</b></td>
         * <td>an optional class parameter used to format the string.
         * If no locale is provided, the function uses the locale of the CSS
         * model, or else the current locale.
         * To provide a locale, use
         * <code>$&param locale</code>
         * in the CSS code.
         * <BR> For example, to format the time in German, use the class parameter
         * <code>germanLocale = Locale.GERMAN</code> and use
         * <code>$&param germanLocale</code> in the CSS function.</td>
         * </tr>
         * </table>
         * 
         * @param args Arguments from the CSS function.
         * @param targetClass Object class type.
         * @param contextObject CSS model object.
         * @param targetObject Target property.
         * @param selector CSS engine.
         * @param idList List of identifiers.
         * @return The formatted date.
         */
        @Override
        public Object call(Object[] args,
                           Class targetClass,
                           IlvCSSModel contextObject,
                           Object targetObject,
                           Object selector,
                           Object idList) {
            if (args.length < 2 || args.length > 3) {
                throw new IllegalArgumentException("syntax: \"@|formatDate(<pattern>,<java.util.Date>);\" expected");
            }
            ULocale uloc;
            Object locale = null;
            if (args.length >= 3) {
                locale = args[2];
            }
            uloc = contextObject.getULocale(targetObject);
            if (uloc == null) {
                uloc = IlvLocaleUtil.getCurrentULocale();
            }
            return IlvExpressionEvaluation.simpleDateFormat(args[0], args[1], locale, uloc);
        }

        public String getShortDescription() {
            return getResourceBundle().getString("IlvGanttFunction.FormatDate.ShortDescription");
        }
    }

}
