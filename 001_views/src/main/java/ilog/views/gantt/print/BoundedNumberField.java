/*
 * A text field whose document accepts only integer text within the constructor's bounds, parsed
 * with a number format for the current locale.
 */
package ilog.views.gantt.print;

import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.text.IlvNumberFormatFactory;

import java.text.NumberFormat;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * A custom JTextField to insert integer values with bounds and format checking
 */

class BoundedNumberField extends JTextField {
	private static final long serialVersionUID = 7323902725728139967L;

	private NumberFormat numberFormat;

	public BoundedNumberField(int min, int max) {
		ensureFormat();
		BoundedNumberDocument doc = (BoundedNumberDocument) getDocument();
		doc.setBounds(min, max);
	}

	private void ensureFormat() {
		if (numberFormat == null) {
			numberFormat = IlvNumberFormatFactory.createInstance(IlvLocaleUtil
					.getCurrentULocale());
			numberFormat.setParseIntegerOnly(true);
		}
	}
	
	public NumberFormat getFormat() {
		return numberFormat;
	}

	@Override
	protected Document createDefaultModel() {
		// JTextField's constructor calls this before this class's constructor body runs, so the
		// format is created lazily here and the constructor's later call finds it set.
		ensureFormat();
		return new BoundedNumberDocument(numberFormat);
	}
}
