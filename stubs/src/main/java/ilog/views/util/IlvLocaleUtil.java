// Stand-in for the framework's class ilog.views.util.IlvLocaleUtil: holds only what this project calls.
package ilog.views.util;

import java.awt.Component;
import java.awt.IllegalComponentStateException;
import java.util.Locale;

import javax.swing.JComponent;

import com.ibm.icu.util.ULocale;

/**
 * Locale helpers: the application's current locale and the locale of a component.
 */
public final class IlvLocaleUtil
{
	/**
	 * The client property under which a component keeps its <code>ULocale</code>.
	 */
	private static final String ULOCALE_PROPERTY = "ulocale";

	private IlvLocaleUtil()
	{
	}

	/**
	 * Returns the current locale of the application.
	 */
	public static Locale getCurrentLocale()
	{
		return Locale.getDefault();
	}

	/**
	 * Returns the current locale of the application as a <code>ULocale</code>.
	 */
	public static ULocale getCurrentULocale()
	{
		return ULocale.forLocale(getCurrentLocale());
	}

	/**
	 * Returns the <code>ULocale</code> of a component: the one stored in its
	 * "ulocale" client property, else its locale, else the current locale.
	 * Never returns <code>null</code>.
	 */
	public static ULocale getComponentULocale(Component component)
	{
		if (component instanceof JComponent) {
			Object value = ((JComponent) component).getClientProperty(ULOCALE_PROPERTY);
			if (value instanceof ULocale)
				return (ULocale) value;
		}
		try {
			Locale locale = component.getLocale();
			if (locale != null)
				return ULocale.forLocale(locale);
		} catch (IllegalComponentStateException e) {
			// No locale yet and no parent to inherit one from.
		}
		return getCurrentULocale();
	}

	/**
	 * Stores the component's locale in its "ulocale" client property, unless
	 * a <code>ULocale</code> is already stored there.
	 */
	public static void initJComponentULocale(JComponent component)
	{
		if (!(component.getClientProperty(ULOCALE_PROPERTY) instanceof ULocale))
			component.putClientProperty(ULOCALE_PROPERTY, getComponentULocale(component));
	}
}
