// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Any Java2D shape, filled with the background color and outlined with the foreground color.
 */
public class IlvGeneralPath extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private Path2D.Float path;

	private Color foreground = Color.black;

	private Color background = Color.white;

	private boolean fillOn = true;

	private boolean strokeOn = true;

	/**
	 * Creates a path from a shape in manager coordinates, filled and outlined.
	 */
	public IlvGeneralPath(Shape shape) {
		path = new Path2D.Float(shape);
	}

	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	@Override
	public void setBackground(Color color) {
		background = color;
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

	private Shape viewShape(IlvTransformer t) {
		return t == null ? path : t.toAffineTransform().createTransformedShape(path);
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		Graphics2D g2 = (Graphics2D) g;
		Shape s = viewShape(t);
		Color old = g2.getColor();
		if (fillOn && background != null) {
			g2.setColor(background);
			g2.fill(s);
		}
		if (strokeOn && foreground != null) {
			g2.setColor(foreground);
			g2.draw(s);
		}
		g2.setColor(old);
	}

	/**
	 * Returns the bounds of the shape, widened by half a pixel on each side when the outline is
	 * drawn.
	 */
	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		Rectangle2D b = viewShape(t).getBounds2D();
		float m = strokeOn ? 0.5f : 0f;
		return new IlvRect((float) b.getX() - m, (float) b.getY() - m, (float) b.getWidth() + 2 * m,
				(float) b.getHeight() + 2 * m);
	}

	@Override
	public void applyTransform(IlvTransformer t) {
		path.transform(t.toAffineTransform());
	}

	@Override
	public IlvGraphic copy() {
		IlvGeneralPath copy = new IlvGeneralPath(path);
		copy.foreground = foreground;
		copy.background = background;
		copy.fillOn = fillOn;
		copy.strokeOn = strokeOn;
		return copy;
	}
}
