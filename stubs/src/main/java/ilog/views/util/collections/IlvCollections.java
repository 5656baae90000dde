// Stand-in for the framework's class ilog.views.util.collections.IlvCollections: holds only what this project calls.
package ilog.views.util.collections;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Static helpers for iterators and predicates.
 */
public final class IlvCollections
{
	private static final IlvUnaryPredicate<Object> FALSE_PREDICATE = new IlvUnaryPredicate<Object>() {
		@Override
		public boolean evaluate(Object object)
		{
			return false;
		}
	};

	private IlvCollections()
	{
	}

	/**
	 * Returns an iterator over no element.
	 */
	public static <T> Iterator<T> emptyIterator()
	{
		return Collections.emptyIterator();
	}

	/**
	 * Returns a list iterator over no element.
	 */
	public static <T> ListIterator<T> emptyListIterator()
	{
		return Collections.emptyListIterator();
	}

	/**
	 * Returns an iterator over the single element <code>element</code>.
	 */
	public static <T> Iterator<T> oneElementIterator(T element)
	{
		return Collections.singleton(element).iterator();
	}

	/**
	 * Returns a predicate that is never satisfied.
	 */
	@SuppressWarnings("unchecked")
	public static <T> IlvUnaryPredicate<T> falseUnaryPredicate()
	{
		return (IlvUnaryPredicate<T>) FALSE_PREDICATE;
	}

	/**
	 * Returns the remaining elements of <code>iterator</code>, in iteration order,
	 * as an array of the component type <code>type</code>.
	 * @param skipNulls if <code>true</code>, <code>null</code> elements are left out.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(Iterator<T> iterator, Class<T> type, boolean skipNulls)
	{
		List<T> list = new ArrayList<T>();
		while (iterator.hasNext()) {
			T element = iterator.next();
			if (element != null || !skipNulls)
				list.add(element);
		}
		return list.toArray((T[]) Array.newInstance(type, list.size()));
	}
}
