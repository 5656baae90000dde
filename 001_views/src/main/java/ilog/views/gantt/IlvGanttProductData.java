/*
 * Prints the version fields to standard error and shows them in a Swing message dialog, then ends
 * the JVM with status 0. Command-line flags can turn off either output, and decide whether a stack
 * trace is printed when the dialog fails.
 */
package ilog.views.gantt;

import javax.swing.JOptionPane;

import org.slf4j.LoggerFactory;

/**
 * This class holds the version information of the product.
 * It can be used in a command line to display the version.
 */
class IlvGanttProductData {

	static final int version = 8;
	static final int minorVersion = 10;
	static final int subMinorVersion = 0;
	static final int patchLevel = 0;
	static final int buildNumber = 1;
	static final int releaseDate = 20161008;
	static final boolean fullInstaller = true;

	public static boolean isFullInstaller() {
		return fullInstaller;
	}
	
	public static void main(String[] args) {
		String[] message = new String[] {
			"Version: " + version + "." + minorVersion + "." + subMinorVersion,
			"Patch Level: " + patchLevel,
			"Build Number: " + buildNumber,
			"Release Date: " + releaseDate,
			"Installer Type: full" 
		};
		boolean show	 = false;
		boolean console	 = true;
		boolean popup	 = true;
		if (args != null) {
			// Flags are matched case-insensitively; unrecognized arguments are ignored.
			for (int i = 0; i < args.length; i++) {
				if ("-showException".equalsIgnoreCase(args[i])) {
					show = true;
				} else if ("-noconsole".equalsIgnoreCase(args[i])) {
					console = false;
				} else if ("-nopopup".equalsIgnoreCase(args[i])) {
					popup = false;
				}
			}
		}
		if (console) {
			for (int i=0; i<message.length; i++) {
				System.err.println(message[i]);
			}
		}
		if (popup) {
			try {
				// In a headless environment this throws, so the failure is caught instead of
				// stopping the exit below.
				JOptionPane.showMessageDialog(null, message);
			} catch (Exception e) {
				boolean doThrow = true;
				// The system property is consulted only when -showException was not passed.
				if (!show) {
					try {
						show = Boolean.getBoolean("jviews.product.version.show.exception");
					} catch (Exception ex) {
					    // ignored, the exception stays hidden
					}
				}
				if (show) {
					e.printStackTrace(System.err);
				}
			}
		}
		// System.exit may throw under a security manager; that failure is only logged at debug
		// level.
		try {
			System.exit(0);
		} catch (Exception e) {
                    LoggerFactory.getLogger(IlvGanttProductData.class.getName()).debug(e.getMessage(),e);
		}
	}

}
