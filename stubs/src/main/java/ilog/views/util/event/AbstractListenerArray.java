// Part of the stand-ins for the framework's listener collections: holds only what this project calls.
package ilog.views.util.event;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Iterator;

import ilog.views.util.collections.internal.IlvArrayIterator;

/**
 * Listener storage shared by the listener collections: a copy-on-write array
 * in insertion order, so that iteration works on a snapshot.
 */
abstract class AbstractListenerArray<L> implements IlvEventListenerCollection<L>, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final Object[] NO_LISTENERS = new Object[0];

	private transient volatile Object[] listeners = NO_LISTENERS;

	/**
	 * Returns whether a listener equal to <code>listener</code> may be held twice.
	 */
	abstract boolean allowsDuplicates();

	@Override
	public synchronized void addListener(L listener)
	{
		if (listener == null)
			return;
		Object[] current = listeners;
		if (!allowsDuplicates() && indexOf(current, listener) >= 0)
			return;
		Object[] copy = Arrays.copyOf(current, current.length + 1);
		copy[current.length] = listener;
		listeners = copy;
	}

	@Override
	public synchronized void removeListener(L listener)
	{
		Object[] current = listeners;
		// The most recently added equal listener is removed.
		int index = lastIndexOf(current, listener);
		if (index < 0)
			return;
		Object[] copy = new Object[current.length - 1];
		System.arraycopy(current, 0, copy, 0, index);
		System.arraycopy(current, index + 1, copy, index, copy.length - index);
		listeners = copy;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Iterator<L> getListeners()
	{
		return new IlvArrayIterator<L>((L[]) listeners);
	}

	@Override
	public void save(ObjectOutputStream stream, String key) throws IOException
	{
		for (Object listener : listeners) {
			if (listener instanceof Serializable) {
				stream.writeObject(key);
				stream.writeObject(listener);
			}
		}
	}

	private static int indexOf(Object[] array, Object listener)
	{
		for (int i = 0; i < array.length; i++)
			if (array[i].equals(listener))
				return i;
		return -1;
	}

	private static int lastIndexOf(Object[] array, Object listener)
	{
		for (int i = array.length - 1; i >= 0; i--)
			if (array[i].equals(listener))
				return i;
		return -1;
	}

	/**
	 * Writes the serializable listeners, then <code>null</code>.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.defaultWriteObject();
		for (Object listener : listeners)
			if (listener instanceof Serializable)
				stream.writeObject(listener);
		stream.writeObject(null);
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();
		listeners = NO_LISTENERS;
		Object listener;
		while ((listener = stream.readObject()) != null)
			addListener((L) listener);
	}
}
