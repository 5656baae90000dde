// Stand-in for the framework's class ilog.views.util.collections.IlvPreorderIterator: holds only what this project calls.
package ilog.views.util.collections;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A depth-first iterator over a tree that returns each node before its
 * children. The children of a node are asked for when the node is returned,
 * so the caller may drop what <code>getChildren</code> reads of a node once
 * it has the node.
 * @param <T> the type of the nodes.
 */
public abstract class IlvPreorderIterator<T> implements Iterator<T>
{
	/** The child iterators of the nodes on the current path. */
	private final Deque<Iterator<? extends T>> stack = new ArrayDeque<Iterator<? extends T>>();
	private T pending;
	private boolean hasPending;

	/**
	 * Creates an iterator over the tree of <code>root</code>. A <code>null</code>
	 * root gives an empty iteration.
	 */
	public IlvPreorderIterator(T root)
	{
		if (root != null) {
			pending = root;
			hasPending = true;
		}
	}

	/**
	 * Returns the children of <code>node</code>.
	 */
	protected abstract Iterator<T> getChildren(T node);

	/**
	 * Returns whether another node remains.
	 */
	@Override
	public boolean hasNext()
	{
		if (hasPending)
			return true;
		while (!stack.isEmpty()) {
			Iterator<? extends T> top = stack.peek();
			if (top.hasNext()) {
				pending = top.next();
				hasPending = true;
				return true;
			}
			stack.pop();
		}
		return false;
	}

	/**
	 * Returns the next node.
	 */
	@Override
	public T next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		T node = pending;
		pending = null;
		hasPending = false;
		stack.push(getChildren(node));
		return node;
	}
}
