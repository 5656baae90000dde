// Stand-in for the framework's class ilog.views.util.collections.IlvPair: holds only what this project calls.
package ilog.views.util.collections;

import java.util.Objects;

/**
 * Two objects held together. Pairs are equal when both members are equal,
 * so a pair can be used as a hash key.
 * @param <A> the type of the first member.
 * @param <B> the type of the second member.
 */
public class IlvPair<A, B>
{
	private final A first;
	private final B second;

	/**
	 * Creates the pair (<code>first</code>, <code>second</code>).
	 */
	public IlvPair(A first, B second)
	{
		this.first = first;
		this.second = second;
	}

	/**
	 * Returns whether <code>obj</code> is a pair with equal members.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof IlvPair))
			return false;
		IlvPair<?, ?> other = (IlvPair<?, ?>) obj;
		return Objects.equals(first, other.first) && Objects.equals(second, other.second);
	}

	/**
	 * Returns a hash code combining both members.
	 */
	@Override
	public int hashCode()
	{
		return Objects.hashCode(first) * 31 + Objects.hashCode(second);
	}

	/**
	 * Returns "(first, second)".
	 */
	@Override
	public String toString()
	{
		return "(" + first + ", " + second + ")";
	}
}
