// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import ilog.views.swing.IlvPopupMenuManager;
import ilog.views.util.IlvComponentOrientationAware;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvULocaleAware;
import ilog.views.util.text.IlvBaseTextDirectionInterface;

import com.ibm.icu.util.ULocale;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPopupMenu;

/**
 * The base class of the 2D graphic objects. A graphic object draws itself through a
 * transformer from its own (manager) coordinates to view coordinates, and lives in at most one
 * {@link IlvGraphicBag}.
 */
public abstract class IlvGraphic implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient IlvGraphicBag bag;

	private boolean visible = true;

	private boolean selectable = true;

	private boolean editable = true;

	private boolean movable = true;

	private Map<String, Object> properties;

	private String toolTipText;

	private transient JPopupMenu popupMenu;

	private String popupMenuName;

	/**
	 * Creates a graphic object.
	 */
	public IlvGraphic() {
	}

	/**
	 * Draws the object.
	 * @param g the graphics to draw in, in view coordinates
	 * @param t the transformer from manager to view coordinates, or null for none
	 */
	public abstract void draw(Graphics g, IlvTransformer t);

	/**
	 * Returns the bounds of the object in view coordinates.
	 * @param t the transformer from manager to view coordinates, or null for none
	 */
	public abstract IlvRect boundingBox(IlvTransformer t);

	/**
	 * Returns a copy of the object.
	 */
	public abstract IlvGraphic copy();

	/**
	 * Transforms the shape of the object.
	 */
	public abstract void applyTransform(IlvTransformer t);

	/**
	 * Returns the bounds of the object in its own coordinates.
	 */
	public IlvRect boundingBox() {
		return boundingBox(null);
	}

	/**
	 * Draws the object if it is visible.
	 */
	public void callDraw(Graphics g, IlvTransformer t) {
		if (isVisible()) {
			draw(g, t);
		}
	}

	/**
	 * Tests whether the object contains a point.
	 * @param p the point in manager coordinates
	 * @param tp the same point in view coordinates
	 * @param t the transformer from manager to view coordinates
	 */
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		return boundingBox(t).inside(tp.x, tp.y);
	}

	/**
	 * Tests whether the object lies inside a rectangle.
	 * @param rect the rectangle in manager coordinates
	 * @param trect the same rectangle in view coordinates
	 * @param t the transformer from manager to view coordinates
	 */
	public boolean inside(IlvRect rect, IlvRect trect, IlvTransformer t) {
		IlvRect b = boundingBox(t);
		return b.x >= trect.x && b.y >= trect.y && b.x + b.width <= trect.x + trect.width
				&& b.y + b.height <= trect.y + trect.height;
	}

	/**
	 * Tests whether the object meets a rectangle.
	 * @param rect the rectangle in manager coordinates
	 * @param trect the same rectangle in view coordinates
	 * @param t the transformer from manager to view coordinates
	 */
	public boolean intersects(IlvRect rect, IlvRect trect, IlvTransformer t) {
		return boundingBox(t).intersects(trect);
	}

	/**
	 * Moves the top-left corner of the object to the given point.
	 */
	public void move(float x, float y) {
		IlvRect r = boundingBox(null);
		applyTransform(new IlvTransformer(1, 0, 0, 1, x - r.x, y - r.y));
	}

	/**
	 * Moves and resizes the object so that its bounds become the given rectangle.
	 */
	public void moveResize(IlvRect size) {
		applyTransform(IlvTransformer.computeTransformer(boundingBox(null), size, null));
	}

	/**
	 * Returns true if the object grows with the zoom of the view. True by default.
	 */
	public boolean zoomable() {
		return true;
	}

	/**
	 * Returns the bag holding the object, or null.
	 */
	public IlvGraphicBag getGraphicBag() {
		return bag;
	}

	/**
	 * Sets the bag holding the object. Called by the bag.
	 */
	public void setGraphicBag(IlvGraphicBag bag) {
		this.bag = bag;
	}

	/**
	 * Returns true if the object is drawn.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Shows or hides the object.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns true if a manager may select the object.
	 */
	public boolean isSelectable() {
		return selectable;
	}

	/**
	 * Sets whether a manager may select the object.
	 */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/**
	 * Returns true if interactors may reshape the object.
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * Sets whether interactors may reshape the object.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/**
	 * Returns true if interactors may move the object.
	 */
	public boolean isMovable() {
		return movable;
	}

	/**
	 * Sets whether interactors may move the object.
	 */
	public void setMovable(boolean movable) {
		this.movable = movable;
	}

	/**
	 * Redraws the object through its bag.
	 */
	public void reDraw() {
		if (bag != null) {
			bag.reDrawObj(this);
		}
	}

	/**
	 * Creates the selection object drawn over this object when a manager selects it: by default
	 * four handles at the corners of its bounds.
	 */
	public IlvSelection makeSelection() {
		return new BoxSelection(this);
	}

	/**
	 * Returns a named property, or null.
	 */
	public Object getProperty(String key) {
		return properties == null ? null : properties.get(key);
	}

	/**
	 * Sets a named property; null removes it.
	 */
	public void setProperty(String key, Object value) {
		if (value == null) {
			if (properties != null) {
				properties.remove(key);
			}
			return;
		}
		if (properties == null) {
			properties = new HashMap<>();
		}
		properties.put(key, value);
	}

	/**
	 * Returns the tooltip text of the object, or null.
	 */
	public String getToolTipText() {
		return toolTipText;
	}

	/**
	 * Sets the tooltip text of the object.
	 */
	public void setToolTipText(String text) {
		toolTipText = text;
	}

	/**
	 * Returns the tooltip shown when the mouse is at the given point.
	 * @param p the point in view coordinates
	 * @param t the transformer of the view
	 */
	public String getToolTipText(IlvPoint p, IlvTransformer t) {
		return getToolTipText();
	}

	/**
	 * Returns the popup menu of the object, or null.
	 */
	public JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	/**
	 * Sets the popup menu of the object.
	 */
	public void setPopupMenu(JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	/**
	 * Returns the popup menu shown when the popup is triggered at the given point.
	 * @param p the point in view coordinates
	 * @param t the transformer of the view
	 * @param view the view
	 * @param manager the popup menu manager, may be null
	 */
	public JPopupMenu getPopupMenu(IlvPoint p, IlvTransformer t, IlvManagerView view,
			IlvPopupMenuManager manager) {
		return getPopupMenu();
	}

	/**
	 * Returns the name of the popup menu registered in {@link IlvPopupMenuManager}, or null.
	 */
	public String getPopupMenuName() {
		return popupMenuName;
	}

	/**
	 * Sets the name of the popup menu registered in {@link IlvPopupMenuManager}.
	 */
	public void setPopupMenuName(String name) {
		popupMenuName = name;
	}

	/**
	 * Sets the foreground color. Does nothing for objects without one.
	 */
	public void setForeground(Color color) {
	}

	/**
	 * Sets the background color. Does nothing for objects without one.
	 */
	public void setBackground(Color color) {
	}

	/**
	 * Sets whether the inside is filled. Does nothing for objects that cannot fill.
	 */
	public void setFillOn(boolean fillOn) {
	}

	/**
	 * Sets whether the outline is drawn. Does nothing for objects without an outline.
	 */
	public void setStrokeOn(boolean strokeOn) {
	}
	/**
	 * Returns the locale of the object: that of its bag if the bag has one, else the current
	 * locale.
	 */
	public ULocale getULocale() {
		if (bag instanceof IlvULocaleAware) {
			return ((IlvULocaleAware) bag).getULocale();
		}
		return IlvLocaleUtil.getCurrentULocale();
	}

	/**
	 * Returns the component orientation of the object: that of its bag if the bag has one, else
	 * <code>ComponentOrientation.UNKNOWN</code>.
	 */
	public ComponentOrientation getComponentOrientation() {
		if (bag instanceof IlvComponentOrientationAware) {
			return ((IlvComponentOrientationAware) bag).getComponentOrientation();
		}
		return ComponentOrientation.UNKNOWN;
	}

	/**
	 * Returns the base text direction of the object: that of its bag if the bag has one, else
	 * 513 (inherited).
	 */
	public int getBaseTextDirection() {
		if (bag instanceof IlvBaseTextDirectionInterface) {
			return ((IlvBaseTextDirectionInterface) bag).getBaseTextDirection();
		}
		return 513;
	}

	/**
	 * Returns the base text direction resolved to 516 (left to right) or 520 (right to left), or
	 * 527 (contextual): that of its bag if the bag has one, else the one of the component
	 * orientation.
	 */
	public int getResolvedBaseTextDirection() {
		if (bag instanceof IlvBaseTextDirectionInterface) {
			return ((IlvBaseTextDirectionInterface) bag).getResolvedBaseTextDirection();
		}
		return getComponentOrientation().isLeftToRight() ? 516 : 520;
	}
}
