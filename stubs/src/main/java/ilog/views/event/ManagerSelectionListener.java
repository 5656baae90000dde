// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.event;

import java.util.EventListener;

/**
 * Listens to the selection of the objects of a manager.
 */
public interface ManagerSelectionListener extends EventListener {

	/**
	 * Called when an object was selected or deselected, and at the end of a batch of changes.
	 */
	void selectionChanged(ManagerSelectionChangedEvent event);
}
