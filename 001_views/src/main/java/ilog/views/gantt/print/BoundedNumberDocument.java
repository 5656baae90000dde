/*
 * Restricts a Swing text document to an integer within inclusive bounds: each insertion is applied
 * first, the whole text is parsed with the given format, and the earlier text is put back if
 * parsing throws or the value is out of range.
 */
package ilog.views.gantt.print;

import ilog.views.util.text.internal.IlvFormatUtil;

import java.text.NumberFormat;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import org.slf4j.LoggerFactory;

class BoundedNumberDocument extends PlainDocument {
	private static final long serialVersionUID = 7458410121245034678L;

	private NumberFormat numberFormat;
	private int maxValue;
	private int minValue;

	/**
	 * Construct a document with the specified format
	 */
	public BoundedNumberDocument(NumberFormat format) {
		super();
		this.numberFormat = format;
	}

	public void setBounds(int min, int max) {
		this.minValue = min;
		this.maxValue = max;
	}

	@Override
	public void insertString(int offset, String newStr, AttributeSet attr)
			throws BadLocationException {
		if (newStr == null)
			return;

		// Saved so a rejected insertion can be undone as a whole.
		String oldText = getText(0, getLength());
		super.insertString(offset, newStr, attr);
		String plus = getText(0, getLength());
		int newVal;
		try {
			newVal = IlvFormatUtil.parseFully(numberFormat, plus).intValue();
		} catch (Exception e) {
			restoreText(oldText);
			return;
		}
		// Until setBounds is called both bounds are 0, so only text parsing to 0 is kept.
		if (newVal < minValue || newVal > maxValue)
			restoreText(oldText);
	}

	private void restoreText(String text) {
		try {
			remove(0, getLength());
			// Uses the superclass insertion so the restored text is not checked again.
			super.insertString(0, text, null);
		} catch (Exception ex) {
			LoggerFactory.getLogger(getClass()).debug(ex.getLocalizedMessage(), ex);
		}
	}
}
