// Stand-in for the framework's class ilog.views.util.event.IlvEventListenerSet: holds only what this project calls.
package ilog.views.util.event;

/**
 * A set of event listeners, iterated in the order they were added. Adding a
 * listener that is already held does nothing. Iteration works on a snapshot,
 * so listeners may be added or removed while others are being notified.
 * @param <L> the type of the listeners.
 */
public class IlvEventListenerSet<L> extends AbstractListenerArray<L>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty set.
	 */
	public IlvEventListenerSet()
	{
	}

	@Override
	boolean allowsDuplicates()
	{
		return false;
	}
}
