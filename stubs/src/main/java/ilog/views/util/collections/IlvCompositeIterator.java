// Stand-in for the framework's class ilog.views.util.collections.IlvCompositeIterator: holds only what this project calls.
package ilog.views.util.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the elements of several iterators, one after the other.
 * @param <T> the type of the elements.
 */
public class IlvCompositeIterator<T> implements Iterator<T>
{
	private final Iterator<? extends Iterator<? extends T>> iterators;
	private Iterator<? extends T> current;

	/**
	 * Creates an iterator over the elements of the given iterators, in order.
	 */
	public IlvCompositeIterator(Collection<? extends Iterator<? extends T>> iterators)
	{
		this.iterators = iterators.iterator();
	}

	/**
	 * Returns whether another element remains.
	 */
	@Override
	public boolean hasNext()
	{
		while (current == null || !current.hasNext()) {
			if (!iterators.hasNext())
				return false;
			current = iterators.next();
		}
		return true;
	}

	/**
	 * Returns the next element.
	 */
	@Override
	public T next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		return current.next();
	}
}
