// Stand-in for the framework's class ilog.views.util.collections.internal.IlvArrayIterator: holds only what this project calls.
package ilog.views.util.collections.internal;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the elements of an array.
 * @param <T> the type of the elements.
 */
public class IlvArrayIterator<T> implements Iterator<T>
{
	private final T[] array;
	private int index;

	/**
	 * Creates an iterator over the elements of <code>array</code>, in order.
	 */
	public IlvArrayIterator(T[] array)
	{
		this.array = array;
	}

	/**
	 * Returns whether another element remains.
	 */
	@Override
	public boolean hasNext()
	{
		return index < array.length;
	}

	/**
	 * Returns the next element.
	 */
	@Override
	public T next()
	{
		if (index >= array.length)
			throw new NoSuchElementException();
		return array[index++];
	}
}
