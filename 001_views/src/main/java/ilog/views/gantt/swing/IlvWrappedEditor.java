package ilog.views.gantt.swing;

import javax.swing.CellEditor;

/**
 * An editor that hands the editing to another editor.
 */
public interface IlvWrappedEditor {

	/**
	 * Returns the editor that does the editing.
	 */
	CellEditor getRealEditor();
}
