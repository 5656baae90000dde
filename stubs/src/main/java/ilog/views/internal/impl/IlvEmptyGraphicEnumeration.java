// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.internal.impl;

import ilog.views.IlvGraphic;
import ilog.views.IlvGraphicEnumeration;

import java.util.NoSuchElementException;

/**
 * The graphic enumeration without elements.
 */
public class IlvEmptyGraphicEnumeration implements IlvGraphicEnumeration {

	/** The shared instance. */
	public static final IlvEmptyGraphicEnumeration instance = new IlvEmptyGraphicEnumeration();

	private IlvEmptyGraphicEnumeration() {
	}

	@Override
	public boolean hasMoreElements() {
		return false;
	}

	@Override
	public IlvGraphic nextElement() {
		throw new NoSuchElementException();
	}
}
