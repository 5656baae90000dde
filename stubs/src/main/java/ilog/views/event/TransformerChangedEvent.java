// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.event;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;

import java.util.EventObject;

/**
 * Tells that the transformer of a manager view changed. It carries copies of the old and new
 * transformers.
 */
public class TransformerChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final IlvTransformer oldValue;

	private final IlvTransformer newValue;

	/**
	 * Creates the event.
	 */
	public TransformerChangedEvent(IlvManagerView view, IlvTransformer oldValue, IlvTransformer newValue) {
		super(view);
		this.oldValue = new IlvTransformer(oldValue);
		this.newValue = new IlvTransformer(newValue);
	}

	/**
	 * Returns the view.
	 */
	public IlvManagerView getManagerView() {
		return (IlvManagerView) getSource();
	}

	/**
	 * Returns the transformer before the change.
	 */
	public IlvTransformer getOldValue() {
		return oldValue;
	}

	/**
	 * Returns the transformer after the change.
	 */
	public IlvTransformer getNewValue() {
		return newValue;
	}
}
