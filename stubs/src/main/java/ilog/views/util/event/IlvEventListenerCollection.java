// Stand-in for the framework's interface ilog.views.util.event.IlvEventListenerCollection: holds only what this project calls.
package ilog.views.util.event;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Iterator;

/**
 * A collection of event listeners. Iterating the listeners is safe while
 * listeners are added or removed, for example by a listener being notified.
 * @param <L> the type of the listeners.
 */
public interface IlvEventListenerCollection<L>
{
	/**
	 * Adds a listener.
	 */
	void addListener(L listener);

	/**
	 * Removes a listener.
	 */
	void removeListener(L listener);

	/**
	 * Returns an iterator over the listeners, in the order they were added.
	 * The iterator does not see later additions or removals.
	 */
	Iterator<L> getListeners();

	/**
	 * Writes <code>key</code> followed by the listener, for each listener that
	 * is serializable. The reader knows the end of the pairs by its own marker.
	 */
	void save(ObjectOutputStream stream, String key) throws IOException;
}
