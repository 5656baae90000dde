// Stand-in for the framework's class ilog.views.util.collections.IlvBreadthFirstIterator: holds only what this project calls.
package ilog.views.util.collections;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over a tree level by level, from the root down. The children
 * of a node are asked for only when the iteration goes past that node, so
 * the constructor does not call {@link #getChildren}.
 * @param <T> the type of the nodes.
 */
public abstract class IlvBreadthFirstIterator<T> implements Iterator<T>
{
	private final Deque<T> queue = new ArrayDeque<T>();
	/** The node last returned, whose children are not queued yet. */
	private T expand;

	/**
	 * Creates an iterator over the tree of <code>root</code>. A <code>null</code>
	 * root gives an empty iteration.
	 */
	public IlvBreadthFirstIterator(T root)
	{
		if (root != null)
			queue.add(root);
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
		if (expand != null) {
			for (Iterator<T> it = getChildren(expand); it.hasNext();)
				queue.add(it.next());
			expand = null;
		}
		return !queue.isEmpty();
	}

	/**
	 * Returns the next node.
	 */
	@Override
	public T next()
	{
		if (!hasNext())
			throw new NoSuchElementException();
		expand = queue.poll();
		return expand;
	}
}
