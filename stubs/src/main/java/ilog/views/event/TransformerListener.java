// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.event;

import java.util.EventListener;

/**
 * Listens to the transformer of a manager view.
 */
public interface TransformerListener extends EventListener {

	/**
	 * Called after the transformer of the view changed.
	 */
	void transformerChanged(TransformerChangedEvent event);
}
