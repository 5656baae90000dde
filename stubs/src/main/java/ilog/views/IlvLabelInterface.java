// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

/**
 * A graphic object that shows a text label.
 */
public interface IlvLabelInterface {

	/**
	 * Returns the label, or null.
	 */
	String getLabel();

	/**
	 * Sets the label; null shows no text.
	 */
	void setLabel(String label);
}
