// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.internal;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

/**
 * Remembers the bounding boxes of an object for the last few transformers. Transformers are
 * compared by value; null stands for no transformer. Rectangles are copied in and out, so callers
 * may change what they put or get.
 */
public class IlvBoundingBoxCache {

	private final IlvTransformerDependentCache<IlvRect> cache;

	/**
	 * Creates a cache for at most <code>size</code> transformers.
	 */
	public IlvBoundingBoxCache(int size) {
		cache = new IlvTransformerDependentCache<>(size, false);
	}

	/**
	 * Returns a copy of the rectangle kept for the transformer, or null.
	 */
	public IlvRect get(IlvTransformer t) {
		IlvRect r = cache.get(t);
		return r == null ? null : new IlvRect(r);
	}

	/**
	 * Keeps a copy of the rectangle for the transformer.
	 */
	public void put(IlvTransformer t, IlvRect rect) {
		cache.put(t, rect == null ? null : new IlvRect(rect));
	}

	/**
	 * Forgets all rectangles.
	 */
	public void setInvalid() {
		cache.setInvalid();
	}
}
