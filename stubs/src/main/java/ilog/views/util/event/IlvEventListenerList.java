// Stand-in for the framework's class ilog.views.util.event.IlvEventListenerList: holds only what this project calls.
package ilog.views.util.event;

/**
 * A list of event listeners, iterated in the order they were added. A
 * listener added twice is notified twice. Iteration works on a snapshot,
 * so listeners may be added or removed while others are being notified.
 * @param <L> the type of the listeners.
 */
public class IlvEventListenerList<L> extends AbstractListenerArray<L>
{
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty list.
	 */
	public IlvEventListenerList()
	{
	}

	@Override
	boolean allowsDuplicates()
	{
		return true;
	}
}
