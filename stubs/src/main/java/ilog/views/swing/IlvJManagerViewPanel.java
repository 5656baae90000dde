// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.swing;

import ilog.views.IlvManagerView;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * A panel that shows a manager view over its whole area.
 */
public class IlvJManagerViewPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final IlvManagerView view;

	/**
	 * Creates the panel around a view.
	 */
	public IlvJManagerViewPanel(IlvManagerView view) {
		super(new BorderLayout());
		this.view = view;
		add(view, BorderLayout.CENTER);
	}

	/**
	 * Returns the view.
	 */
	public IlvManagerView getManagerView() {
		return view;
	}
}
