// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.event;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;

import java.util.EventObject;

/**
 * Tells that the selection of an object of a manager changed.
 */
public class ManagerSelectionChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final transient IlvGraphic graphic;

	private final boolean adjusting;

	private final boolean adjustmentEnd;

	/**
	 * Creates the event.
	 * @param manager the manager
	 * @param graphic the object whose selection changed; null for the event ending a batch
	 * @param adjusting whether the change is part of a batch
	 * @param adjustmentEnd whether the event ends a batch
	 */
	public ManagerSelectionChangedEvent(IlvManager manager, IlvGraphic graphic, boolean adjusting,
			boolean adjustmentEnd) {
		super(manager);
		this.graphic = graphic;
		this.adjusting = adjusting;
		this.adjustmentEnd = adjustmentEnd;
	}

	/**
	 * Returns the manager.
	 */
	public IlvManager getManager() {
		return (IlvManager) getSource();
	}

	/**
	 * Returns the object whose selection changed, or null for the event ending a batch.
	 */
	public IlvGraphic getGraphic() {
		return graphic;
	}

	/**
	 * Returns true if the change is part of a batch of changes.
	 */
	public boolean isAdjusting() {
		return adjusting;
	}

	/**
	 * Returns true if this event ends a batch of changes.
	 */
	public boolean isAdjustmentEnd() {
		return adjustmentEnd;
	}
}
