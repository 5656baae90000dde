// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.internal;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.util.Iterator;

/**
 * A graphic enumeration over an iterator.
 */
public class IlvIteratorGraphicEnumeration implements IlvGraphicEnumeration {

	private final Iterator<? extends IlvGraphic> iterator;

	/**
	 * Creates the enumeration.
	 */
	public IlvIteratorGraphicEnumeration(Iterator<? extends IlvGraphic> iterator) {
		this.iterator = iterator;
	}

	@Override
	public boolean hasMoreElements() {
		return iterator.hasNext();
	}

	@Override
	public IlvGraphic nextElement() {
		return iterator.next();
	}
}
