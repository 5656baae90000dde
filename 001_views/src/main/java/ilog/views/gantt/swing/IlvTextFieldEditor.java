package ilog.views.gantt.swing;

import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.CellEditor;
import javax.swing.JTextField;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

/**
 * This class represents a TextField that is able to edit String values. This
 * editor is also a <code>CellEditor</code>.
 * 
 */
public class IlvTextFieldEditor
		extends JTextField
		implements CellEditor {
	private IlvEventListenerCollection listeners = new IlvEventListenerList();
	private int clickCountToStart = 2;

	/**
	 * Creates the text field editor.
	 */
	public IlvTextFieldEditor() {
		// Add ActionListener so that stopCellEditing is called by
		// default when an action is performed on the target component
		// (for example ENTER key in default action map)
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				stopCellEditing();
			}

		});
	}

	/**
	 * Returns the edited value.
	 * 
	 * @return A String representation of the edited value
	 * @see CellEditor#getCellEditorValue
	 */
	public Object getCellEditorValue() {
		return getText();
	}

	/**
	 * Returns false for a mouse event with too few clicks and without the
	 * meta key, and for a key press of an action key or with Alt or Control
	 * down; true otherwise.
	 * 
	 * @see CellEditor#isCellEditable(EventObject)
	 */
	public boolean isCellEditable(EventObject anEvent) {
		if (anEvent instanceof MouseEvent) {
			MouseEvent evt = (MouseEvent)anEvent;
			return evt.getClickCount() >= clickCountToStart
					|| evt.isMetaDown();
		}
		if (anEvent instanceof KeyEvent) {
			KeyEvent evt = (KeyEvent)anEvent;
			if (evt.getID() == KeyEvent.KEY_PRESSED
					&& (evt.isActionKey()
							|| evt.isAltDown() || evt.isControlDown())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true
	 * 
	 * @see CellEditor#shouldSelectCell
	 */
	public boolean shouldSelectCell(EventObject anEvent) {
		return true;
	}

	/**
	 * Returns true
	 * 
	 * @see CellEditor#stopCellEditing
	 */
	public boolean stopCellEditing() {
		fireEditingStopped();
		return true;
	}

	/**
	 * Cancels the actual editing
	 * 
	 * @see CellEditor#cancelCellEditing
	 */
	public void cancelCellEditing() {
		fireEditingCanceled();
	}

	/**
	 * Adds a listener to the editor
	 * 
	 * @param l A cell editing listener
	 * @see CellEditor#addCellEditorListener
	 */
	public void addCellEditorListener(CellEditorListener l) {
		listeners.addListener(l);
	}

	/**
	 * Removed a listener of the editor list
	 * 
	 * @param l A listener
	 * @see CellEditor#removeCellEditorListener
	 */
	public void removeCellEditorListener(CellEditorListener l) {
		listeners.removeListener(l);
	}

	/*
	 * Allows to notify the listener of a stopped editing event
	 */
	protected void fireEditingStopped() {
		Iterator it = listeners.getListeners();
		if (it.hasNext()) {
			ChangeEvent e = new ChangeEvent(this);
			while (it.hasNext()) {
				((CellEditorListener)it.next()).editingStopped(e);
			}
		}
	}

	/*
	 * Allows to notify the listener of a canceled editing event
	 */
	protected void fireEditingCanceled() {
		Iterator it = listeners.getListeners();
		if (it.hasNext()) {
			ChangeEvent e = new ChangeEvent(this);
			while (it.hasNext()) {
				((CellEditorListener)it.next()).editingCanceled(e);
			}
		}
	}
}
