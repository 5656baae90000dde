/*
 * Keeps this bundle's class loader registered with IlvClassLoaderUtil for the plug-in's active
 * lifetime, registering after startup and unregistering before shutdown.
 */
package ilog.views.eclipse.gantt.runtime;

import ilog.views.util.IlvClassLoaderUtil;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;

/**
 * The Activator class controls the plug-in life cycle.
 */
public class GanttRuntimePlugin extends Plugin {

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		IlvClassLoaderUtil.registerClassLoader(getClass().getClassLoader());
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		// Unregistering before super.stop mirrors start, so the loader is removed while the bundle
		// is still active.
		IlvClassLoaderUtil.unregisterClassLoader(getClass().getClassLoader());
		super.stop(context);
	}

}
