// Stand-in for the framework's IlvClassLoaderUtil: it holds only what this project calls.
package ilog.views.util;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The list of extra class loaders that the library uses when it loads a class
 * by name, for example a class named in a style sheet. An Eclipse plug-in that
 * packages the library registers its class loader when it starts and
 * unregisters it when it stops.
 */
public final class IlvClassLoaderUtil {

	private static final CopyOnWriteArrayList<ClassLoader> classLoaders = new CopyOnWriteArrayList<>();

	private IlvClassLoaderUtil() {
	}

	/**
	 * Adds a class loader to the ones used to load classes by name.
	 * A class loader that is already registered is not added again.
	 * @param loader The class loader.
	 */
	public static void registerClassLoader(ClassLoader loader) {
		if (loader != null)
			classLoaders.addIfAbsent(loader);
	}

	/**
	 * Removes a class loader from the ones used to load classes by name,
	 * so that the library keeps no reference to it.
	 * @param loader The class loader.
	 */
	public static void unregisterClassLoader(ClassLoader loader) {
		classLoaders.remove(loader);
	}

	/**
	 * Loads a class by its fully qualified name. The class loader of the
	 * library is tried first, then the registered class loaders in the order
	 * they were registered.
	 * @param className The fully qualified name of the class.
	 * @return The class.
	 * @throws ClassNotFoundException If no class loader finds the class.
	 */
	public static Class<?> forName(String className) throws ClassNotFoundException {
		try {
			return Class.forName(className, true, IlvClassLoaderUtil.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			for (ClassLoader loader : classLoaders) {
				try {
					return Class.forName(className, true, loader);
				} catch (ClassNotFoundException ignored) {
					// try the next one
				}
			}
			throw e;
		}
	}
}
