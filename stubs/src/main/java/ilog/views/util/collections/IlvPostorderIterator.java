// Stand-in for the framework's class ilog.views.util.collections.IlvPostorderIterator: holds only what this project calls.
package ilog.views.util.collections;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A depth-first iterator over a tree that returns each node after all its
 * children. Subclasses set up their own fields and then call {@link #init}.
 * @param <T> the type of the nodes.
 */
public abstract class IlvPostorderIterator<T> implements Iterator<T>
{
	/** The nodes on the current path, each with the iterator of its children not visited yet. */
	private final Deque<Frame<T>> stack = new ArrayDeque<Frame<T>>();

	private static final class Frame<T>
	{
		final T node;
		final Iterator<? extends T> children;

		Frame(T node, Iterator<? extends T> children)
		{
			this.node = node;
			this.children = children;
		}
	}

	/**
	 * Creates an iterator that is empty until {@link #init} is called.
	 */
	protected IlvPostorderIterator()
	{
	}

	/**
	 * Starts the iteration over the tree of <code>root</code>. A <code>null</code>
	 * root gives an empty iteration.
	 */
	protected void init(T root)
	{
		stack.clear();
		if (root != null)
			stack.push(new Frame<T>(root, getChildren(root)));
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
		return !stack.isEmpty();
	}

	/**
	 * Returns the next node.
	 */
	@Override
	public T next()
	{
		if (stack.isEmpty())
			throw new NoSuchElementException();
		// Go down to the first node whose children have all been returned.
		Frame<T> top = stack.peek();
		while (top.children.hasNext()) {
			T child = top.children.next();
			top = new Frame<T>(child, getChildren(child));
			stack.push(top);
		}
		stack.pop();
		return top.node;
	}
}
