/*
 * Starts an OSGi framework found through ServiceLoader, installs a fixed set of Equinox bundles
 * and the built plug-in, and then checks the plug-in's class-loader handling. launch runs once and
 * shares the framework and the installed plug-in with both tests; shutdown stops it. The bundle
 * locations come from the equinox.dir and plugin.jar system properties. Each test starts the
 * plug-in itself. The tests then read the private classLoaders list of the plug-in's own
 * IlvClassLoaderUtil by reflection, to see whether the bundle's loader is registered.
 */
package ilog.views.eclipse.gantt.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Runs the built plug-in in Equinox, with the bundles gathered by the build in target/equinox.
 */
class RuntimePluginIT {

	/**
	 * JUnit fills this static directory once for the class, and it serves as the framework's
	 * storage area.
	 */
	@TempDir
	static Path storage;

	/**
	 * Both fields are static because launch and shutdown are static; the tests share one framework
	 * and one plug-in bundle.
	 */
	private static Framework framework;
	private static Bundle plugin;

	@BeforeAll
	static void launch() throws Exception {
		// The first FrameworkFactory on the class path is used.
		// FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT empties the storage when the framework is first
		// initialised.
		framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(Map.of(
				Constants.FRAMEWORK_STORAGE, storage.toString(),
				Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
		framework.start();
		BundleContext context = framework.getBundleContext();
		File dir = new File(System.getProperty("equinox.dir"));
		// Each bundle is installed from name + ".jar" in equinox.dir, so the directory must hold
		// these exact file names. They are installed in this order, which gives them the bundle
		// ids that the next lines rely on.
		for (String name : List.of("org.eclipse.equinox.common", "org.eclipse.core.runtime", "org.eclipse.core.jobs",
				"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.osgi.service.prefs",
				"org.eclipse.core.contenttype", "org.eclipse.equinox.app"))
			context.installBundle(new File(dir, name + ".jar").toURI().toString());
		// equinox.common and core.runtime, started as the README's configuration starts them
		context.getBundle(1).start();
		context.getBundle(2).start();
		// The plug-in is installed but not started; each test calls start itself.
		plugin = context.installBundle(new File(System.getProperty("plugin.jar")).toURI().toString());
	}

	@AfterAll
	static void shutdown() throws Exception {
		framework.stop();
		// Waits up to 10000 ms for the framework to finish stopping.
		framework.waitForStop(10000);
	}

	/** The class loaders registered in the bundle's copy of IlvClassLoaderUtil. */
	private static List<?> registeredLoaders() throws Exception {
		// Loading the class through plugin reads the bundle's own copy of the static field, not
		// one on the test's class path.
		Field field = plugin.loadClass("ilog.views.util.IlvClassLoaderUtil").getDeclaredField("classLoaders");
		field.setAccessible(true);
		return (List<?>) field.get(null);
	}

	@Test
	void startRegistersLoaderAndLibraryLoads() throws Exception {
		// The other test may already have started the plug-in, and calling start on an active
		// bundle in OSGi leaves it active.
		plugin.start();
		assertEquals(Bundle.ACTIVE, plugin.getState());
		ClassLoader loader = plugin.adapt(BundleWiring.class).getClassLoader();
		assertTrue(registeredLoaders().contains(loader));
		Class<?> product = plugin.loadClass("ilog.views.gantt.IlvGanttProduct");
		// The product class must come from the bundle's own loader and not from a parent loader.
		assertSame(loader, product.getClassLoader());
		Class<?> util = plugin.loadClass("ilog.views.util.IlvClassLoaderUtil");
		// IlvClassLoaderUtil.forName, called reflectively with a null receiver, must resolve the
		// name to the very Class object the bundle loaded.
		assertSame(product, util.getMethod("forName", String.class).invoke(null, "ilog.views.gantt.IlvGanttProduct"));
	}

	@Test
	void stopUnregistersLoader() throws Exception {
		plugin.start();
		ClassLoader loader = plugin.adapt(BundleWiring.class).getClassLoader();
		// After stop the bundle goes back to RESOLVED, and its loader must be gone from the list.
		plugin.stop();
		assertEquals(Bundle.RESOLVED, plugin.getState());
		assertFalse(registeredLoaders().contains(loader));
	}
}
