// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.internal;

import ilog.views.IlvTransformer;

import java.util.Objects;

/**
 * Remembers a value for each of the last few transformers. When full, the oldest entry makes
 * room for a new one.
 *
 * @param <T> the type of the values
 */
public class IlvTransformerDependentCache<T> {

	private final IlvTransformer[] keys;

	private final Object[] values;

	private final boolean identityKeys;

	private int count;

	/**
	 * Creates a cache.
	 * @param size the number of transformers remembered
	 * @param identityKeys true to match transformers by reference; false to match them by value
	 * (a copy of each key is then kept, so a transformer changed later does not match)
	 */
	public IlvTransformerDependentCache(int size, boolean identityKeys) {
		keys = new IlvTransformer[Math.max(1, size)];
		values = new Object[keys.length];
		this.identityKeys = identityKeys;
	}

	private int indexOf(IlvTransformer t) {
		for (int i = 0; i < count; i++) {
			if (identityKeys ? keys[i] == t : Objects.equals(keys[i], t)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the value kept for the transformer, or null.
	 */
	@SuppressWarnings("unchecked")
	public T get(IlvTransformer t) {
		int i = indexOf(t);
		return i < 0 ? null : (T) values[i];
	}

	/**
	 * Keeps a value for the transformer.
	 */
	public void put(IlvTransformer t, T value) {
		IlvTransformer key = identityKeys || t == null ? t : new IlvTransformer(t);
		int i = indexOf(t);
		if (i < 0) {
			if (count == keys.length) {
				System.arraycopy(keys, 1, keys, 0, count - 1);
				System.arraycopy(values, 1, values, 0, count - 1);
				count--;
			}
			i = count++;
		}
		keys[i] = key;
		values[i] = value;
	}

	/**
	 * Forgets all values.
	 */
	public void setInvalid() {
		for (int i = 0; i < count; i++) {
			keys[i] = null;
			values[i] = null;
		}
		count = 0;
	}
}
