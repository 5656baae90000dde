// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.event.KeyEvent;
import java.io.Serializable;

import javax.swing.KeyStroke;

/**
 * An action bound to a key stroke in the views of a manager (see
 * {@link IlvManager#addAccelerator}).
 */
public abstract class IlvAccelerator implements Serializable {

	private static final long serialVersionUID = 1L;

	private final KeyStroke keyStroke;

	/**
	 * Creates an accelerator for the key stroke.
	 */
	protected IlvAccelerator(KeyStroke keyStroke) {
		this.keyStroke = keyStroke;
	}

	/**
	 * Returns the key stroke.
	 */
	public KeyStroke getKeyStroke() {
		return keyStroke;
	}

	/**
	 * Does the action in the view where the key stroke was typed.
	 * @return true if the key event is used up
	 */
	protected abstract boolean handleEvent(IlvManagerView view);

	boolean matches(KeyEvent e) {
		return keyStroke != null && keyStroke.equals(KeyStroke.getKeyStrokeForEvent(e));
	}
}
