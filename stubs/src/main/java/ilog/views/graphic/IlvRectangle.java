// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A rectangle, filled with the background color and outlined with the foreground color.
 */
public class IlvRectangle extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	/** The rectangle in manager coordinates. */
	protected final IlvRect drawrect;

	private Color foreground = Color.black;

	private Color background = Color.white;

	private boolean fillOn;

	private boolean strokeOn = true;

	/**
	 * Creates a rectangle, outlined and not filled.
	 */
	public IlvRectangle(IlvRect rect) {
		drawrect = new IlvRect(rect);
	}

	/**
	 * Creates a copy of a rectangle.
	 */
	protected IlvRectangle(IlvRectangle source) {
		drawrect = new IlvRect(source.drawrect);
		foreground = source.foreground;
		background = source.background;
		fillOn = source.fillOn;
		strokeOn = source.strokeOn;
	}

	/** Returns the outline and text color. */
	public Color getForeground() {
		return foreground;
	}

	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	/** Returns the fill color. */
	public Color getBackground() {
		return background;
	}

	@Override
	public void setBackground(Color color) {
		background = color;
	}

	/** Returns true if the inside is filled. */
	public boolean isFillOn() {
		return fillOn;
	}

	@Override
	public void setFillOn(boolean fillOn) {
		this.fillOn = fillOn;
	}

	/** Returns true if the outline is drawn. */
	public boolean isStrokeOn() {
		return strokeOn;
	}

	@Override
	public void setStrokeOn(boolean strokeOn) {
		this.strokeOn = strokeOn;
	}

	/**
	 * Returns the rectangle in view coordinates, rounded to whole pixels.
	 */
	protected Rectangle viewRect(IlvTransformer t) {
		IlvRect r = boundingBox(t);
		int x = Math.round(r.x), y = Math.round(r.y);
		return new Rectangle(x, y, Math.round(r.x + r.width) - x, Math.round(r.y + r.height) - y);
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = viewRect(t);
		Color old = g.getColor();
		if (fillOn && background != null) {
			g.setColor(background);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		if (strokeOn && foreground != null) {
			g.setColor(foreground);
			g.drawRect(r.x, r.y, Math.max(0, r.width - 1), Math.max(0, r.height - 1));
		}
		g.setColor(old);
	}

	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		IlvRect r = new IlvRect(drawrect);
		if (t != null) {
			t.apply(r);
		}
		return r;
	}

	@Override
	public void applyTransform(IlvTransformer t) {
		t.apply(drawrect);
	}

	/**
	 * Takes the given rectangle as it is, so that a rectangle of zero width or height grows again.
	 */
	@Override
	public void moveResize(IlvRect size) {
		drawrect.setRect(size);
	}

	@Override
	public IlvGraphic copy() {
		return new IlvRectangle(this);
	}
}
