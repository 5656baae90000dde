// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.Font;

/**
 * A graphic object that draws text in a font.
 */
public interface IlvFontInterface {

	/**
	 * Returns the font.
	 */
	Font getFont();

	/**
	 * Sets the font.
	 */
	void setFont(Font font);
}
