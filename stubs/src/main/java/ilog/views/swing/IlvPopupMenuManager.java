// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.swing;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

/**
 * Keeps popup menus under names, and the context in which a menu is shown (what was under the
 * mouse) so that its actions can read it.
 */
public class IlvPopupMenuManager {

	private static final String CONTEXT = "IlvPopupMenuManager.context";

	private static final Map<String, JPopupMenu> menus = new HashMap<>();

	private IlvPopupMenuManager() {
	}

	/**
	 * Registers a popup menu under a name; a null menu removes the name.
	 */
	public static synchronized void registerMenu(String name, JPopupMenu menu) {
		if (menu == null) {
			menus.remove(name);
		} else {
			menus.put(name, menu);
		}
	}

	/**
	 * Returns the popup menu registered under a name, or null.
	 */
	public static synchronized JPopupMenu getRegisteredMenu(String name) {
		return name == null ? null : menus.get(name);
	}

	/**
	 * Stores the context in which a menu is about to be shown.
	 */
	public static void setPopupMenuContext(JPopupMenu menu, Object context) {
		menu.putClientProperty(CONTEXT, context);
	}

	/**
	 * Returns the context stored with {@link #setPopupMenuContext}, or null.
	 */
	public static Object getPopupMenuContext(JPopupMenu menu) {
		return menu.getClientProperty(CONTEXT);
	}
}
