// Stand-in for the framework's class ilog.views.util.IlvResourceUtil: holds only what this project calls.
package ilog.views.util;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Resource bundle loading.
 */
public final class IlvResourceUtil
{
	private IlvResourceUtil()
	{
	}

	/**
	 * Returns the resource bundle of the given base name and locale, loaded
	 * through the given class loader.
	 * @throws java.util.MissingResourceException if no bundle is found.
	 */
	public static ResourceBundle getBundle(String baseName, Locale locale, ClassLoader loader)
	{
		if (loader == null)
			loader = ClassLoader.getSystemClassLoader();
		return ResourceBundle.getBundle(baseName, locale, loader);
	}

	/**
	 * Returns the resource bundle whose base name is given relative to the
	 * package of <code>anchor</code>, loaded through the anchor's class loader.
	 * For example <code>"resources.messages"</code> with an anchor class of
	 * package <code>a.b</code> loads <code>a.b.resources.messages</code>.
	 * @throws java.util.MissingResourceException if no bundle is found.
	 */
	public static ResourceBundle getBundle(String relativeBaseName, Class<?> anchor, Locale locale)
	{
		String pkg = anchor.getPackageName();
		String baseName = pkg.isEmpty() ? relativeBaseName : pkg + "." + relativeBaseName;
		return getBundle(baseName, locale, anchor.getClassLoader());
	}
}
