// Stand-in for the framework's class ilog.views.util.collections.IlvSelectiveIterator: holds only what this project calls.
package ilog.views.util.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the elements of another iterator that satisfy a predicate.
 * @param <T> the type of the elements.
 */
public class IlvSelectiveIterator<T> implements Iterator<T>
{
	private final Iterator<T> source;
	private final IlvUnaryPredicate<? super T> predicate;
	private T nextElement;
	private boolean nextFound;

	/**
	 * Creates an iterator over the elements of <code>source</code> that
	 * satisfy <code>predicate</code>.
	 */
	public IlvSelectiveIterator(Iterator<T> source, IlvUnaryPredicate<? super T> predicate)
	{
		this.source = source;
		this.predicate = predicate;
	}

	/**
	 * Returns whether another selected element remains.
	 */
	@Override
	public boolean hasNext()
	{
		while (!nextFound && source.hasNext()) {
			T element = source.next();
			if (predicate.evaluate(element)) {
				nextElement = element;
				nextFound = true;
			}
		}
		return nextFound;
	}

	/**
	 * Returns the next selected element.
	 */
	@Override
	public T next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		T element = nextElement;
		nextElement = null;
		nextFound = false;
		return element;
	}
}
