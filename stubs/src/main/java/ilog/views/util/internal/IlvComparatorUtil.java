// Stand-in for the framework's class ilog.views.util.internal.IlvComparatorUtil: holds only what this project calls.
package ilog.views.util.internal;

/**
 * Comparison helpers.
 */
public final class IlvComparatorUtil
{
	private IlvComparatorUtil()
	{
	}

	/**
	 * Compares two objects by their natural order. <code>null</code> is less
	 * than any other object.
	 * @throws ClassCastException if a non-null object is not
	 *         <code>Comparable</code> or cannot be compared to the other.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(Object o1, Object o2)
	{
		if (o1 == o2)
			return 0;
		if (o1 == null)
			return -1;
		if (o2 == null)
			return 1;
		return ((Comparable) o1).compareTo(o2);
	}
}
