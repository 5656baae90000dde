package ilog.views.gantt.action;

import ilog.views.util.IlvImageUtil;

import java.awt.Image;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is an abstract Action implementation that provides a way to use
 * static resources in actions (icons, key strokes, etc) so that menus can
 * display the action icon, accelerator key, etc.
 * <BR>
 */
public abstract class IlvAction extends AbstractAction {
	private static final String modifierSeparator = "-"; //$NON-NLS-1$

	/**
	 * Creates an action with the specified name and no icon.
	 */
	public IlvAction(String name) {
		this(name, null, null, null, null);
	}

	/**
	 * Creates an action with the specified name and icon.
	 */
	public IlvAction(String name, Icon icon) {
		this(name, icon, null, null, null);
	}

	/**
	 * Creates an action with the specified name, icon and accelerator key.
	 */
	public IlvAction(String name, Icon icon, KeyStroke key) {
		this(name, icon, key, null, null);
	}

	/**
	 * Creates an action with the specified name, icon, accelerator key and
	 * descriptions.
	 */
	public IlvAction(String name, Icon icon, KeyStroke key,
			String shortDescription, String longDescription) {
		super(name, icon);
		setAccelerator(key);
		setShortDescription(shortDescription);
		setLongDescription(longDescription);
	}

	/**
	 * Returns the name of this action.
	 * 
	 * @returns The action name
	 */
	public String getName() {
		return (String) getValue(Action.NAME);
	}

	/**
	 * Sets the name of this action
	 * 
	 * @param name The new action name
	 */
	public void setName(String name) {
		putValue(Action.NAME, name);
	}

	/**
	 * Returns the icon of this action
	 * 
	 * @returns The action icon or null if none has been set.
	 */
	public Icon getIcon() {
		return (Icon) getValue(Action.SMALL_ICON);
	}

	/**
	 * Sets the icon of this action.
	 * 
	 * @param icon The icon to set
	 */
	public void setIcon(Icon icon) {
		putValue(Action.SMALL_ICON, icon);
	}

	/**
	 * Sets the icon of this action from an image file name.
	 * 
	 * @param iconClass The class used to access the image file.
	 * @param fileName The file name for the image to load as the action icon.
	 */
	public void setIcon(Class iconClass, String fileName) {
		try {
			Image image = IlvImageUtil.getImageFromFile(iconClass, fileName);
			setIcon(new ImageIcon(image));
		} catch (Exception e) {
			Logger logger = LoggerFactory.getLogger(this.getClass());
			logger.error("Warning: error during read for image {}", fileName, e); //$NON-NLS-1$
		}
	}

	/**
	 * Returns the accelerator key of this action.
	 * 
	 * @returns The accelerator key or null..
	 */
	public KeyStroke getAccelerator() {
		return (KeyStroke) getValue(Action.ACCELERATOR_KEY);
	}

	/**
	 * Returns a string describing the current accelerator key of this action.
	 * 
	 * @returns The accelerator key description or null.
	 */
	public String getAcceleratorText() {
		KeyStroke ks = getAccelerator();
		if (ks == null)
			return null;
		int modifiers = ks.getModifiers();
		String text = ""; //$NON-NLS-1$
		if (modifiers > 0) {
			text = KeyEvent.getModifiersExText(modifiers) + modifierSeparator;
		}
		text = text + KeyEvent.getKeyText(ks.getKeyCode());
		return text;
	}

	/**
	 * Sets the accelerator key of this action.
	 * 
	 * @param key The accelerator key
	 */
	public void setAccelerator(KeyStroke key) {
		putValue(Action.ACCELERATOR_KEY, key);
	}

	/**
	 * Returns the mnemonic of this action.
	 * 
	 * @return The action mnemonic or 0 if not set.
	 */
	public int getMnemonic() {
		Integer i = (Integer) getValue(Action.MNEMONIC_KEY);
		return i != null ? i.intValue() : 0;
	}

	/**
	 * Sets the mnemonic of this action.
	 * 
	 * @param mnemonic The mnemonic key
	 */
	public void setMnemonic(int mnemonic) {
		if (mnemonic == KeyEvent.VK_UNDEFINED) {
			putValue(Action.MNEMONIC_KEY, null);
		} else {
			putValue(Action.MNEMONIC_KEY, new Integer(mnemonic));
		}
	}

	/**
	 * Returns the short description of this action.
	 * 
	 * @return The action short description or null if not set.
	 */
	public String getShortDescription() {
		return (String) getValue(Action.SHORT_DESCRIPTION);
	}

	/**
	 * Set the short description of this action.
	 * 
	 * @param text The short description
	 */
	public void setShortDescription(String text) {
		putValue(Action.SHORT_DESCRIPTION, text);
	}

	/**
	 * Returns the long description of this action.
	 * 
	 * @return The action long description or null if not set.
	 */
	public String getLongDescription() {
		return (String) getValue(Action.LONG_DESCRIPTION);
	}

	/**
	 * Set the long description of this action.
	 * 
	 * @param text The long description
	 */
	public void setLongDescription(String text) {
		putValue(Action.LONG_DESCRIPTION, text);
	}

};
