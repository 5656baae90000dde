// Stand-in for the framework's interface ilog.views.util.collections.IlvUnaryPredicate: holds only what this project calls.
package ilog.views.util.collections;

/**
 * A test on one object.
 * @param <T> the type of the objects tested.
 */
public interface IlvUnaryPredicate<T>
{
	/**
	 * Returns whether <code>object</code> satisfies this predicate.
	 */
	boolean evaluate(T object);
}
