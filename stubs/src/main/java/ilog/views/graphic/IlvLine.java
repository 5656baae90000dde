// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A line segment in the foreground color. The line width is in pixels; 0 draws the thinnest
 * line.
 */
public class IlvLine extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private final IlvPoint from;

	private final IlvPoint to;

	private Color foreground = Color.black;

	private float lineWidth;

	/**
	 * Creates a line between two points in manager coordinates.
	 */
	public IlvLine(float x1, float y1, float x2, float y2) {
		from = new IlvPoint(x1, y1);
		to = new IlvPoint(x2, y2);
	}

	/** Returns the line color. */
	public Color getForeground() {
		return foreground;
	}

	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	/** Returns the line width in pixels. */
	public float getLineWidth() {
		return lineWidth;
	}

	/** Sets the line width in pixels. */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	private IlvPoint[] viewPoints(IlvTransformer t) {
		IlvPoint a = new IlvPoint(from), b = new IlvPoint(to);
		if (t != null) {
			t.apply(a);
			t.apply(b);
		}
		return new IlvPoint[] { a, b };
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		IlvPoint[] p = viewPoints(t);
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(foreground);
		g2.setStroke(new BasicStroke(lineWidth));
		g2.draw(new Line2D.Float(p[0], p[1]));
		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		IlvPoint[] p = viewPoints(t);
		IlvRect r = new IlvRect(Math.min(p[0].x, p[1].x), Math.min(p[0].y, p[1].y),
				Math.abs(p[1].x - p[0].x), Math.abs(p[1].y - p[0].y));
		if (lineWidth > 0) {
			float m = lineWidth / 2;
			r.reshape(r.x - m, r.y - m, r.width + lineWidth, r.height + lineWidth);
		}
		return r;
	}

	@Override
	public void applyTransform(IlvTransformer t) {
		t.apply(from);
		t.apply(to);
	}

	@Override
	public IlvGraphic copy() {
		IlvLine copy = new IlvLine(from.x, from.y, to.x, to.y);
		copy.foreground = foreground;
		copy.lineWidth = lineWidth;
		return copy;
	}
}
