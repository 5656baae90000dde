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
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * A smooth open curve through the middles of the segments between its control points, starting
 * at the first point and ending at the last one, in the foreground color. The line width is in
 * pixels; 0 draws the thinnest line.
 */
public class IlvSpline extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private final IlvPoint[] points;

	private Color foreground = Color.black;

	private boolean strokeOn = true;

	private float lineWidth;

	/**
	 * Creates a spline from control points in manager coordinates.
	 */
	public IlvSpline(IlvPoint[] points) {
		this.points = new IlvPoint[points.length];
		for (int i = 0; i < points.length; i++) {
			this.points[i] = new IlvPoint(points[i]);
		}
	}

	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	/** Returns true if the curve is drawn. */
	public boolean isStrokeOn() {
		return strokeOn;
	}

	@Override
	public void setStrokeOn(boolean strokeOn) {
		this.strokeOn = strokeOn;
	}

	/** Returns the line width in pixels. */
	public float getLineWidth() {
		return lineWidth;
	}

	/** Sets the line width in pixels. */
	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	private Path2D.Float viewPath(IlvTransformer t) {
		Path2D.Float path = new Path2D.Float();
		if (points.length == 0) {
			return path;
		}
		IlvPoint[] p = new IlvPoint[points.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new IlvPoint(points[i]);
			if (t != null) {
				t.apply(p[i]);
			}
		}
		path.moveTo(p[0].x, p[0].y);
		for (int i = 1; i < p.length - 1; i++) {
			path.quadTo(p[i].x, p[i].y, (p[i].x + p[i + 1].x) / 2, (p[i].y + p[i + 1].y) / 2);
		}
		path.lineTo(p[p.length - 1].x, p[p.length - 1].y);
		return path;
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		if (!strokeOn) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(foreground);
		g2.setStroke(new BasicStroke(lineWidth));
		g2.draw(viewPath(t));
		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

	/**
	 * Returns the bounds of the curve, widened by half the line width when it is drawn.
	 */
	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		Rectangle2D b = viewPath(t).getBounds2D();
		float m = strokeOn ? lineWidth / 2 : 0f;
		return new IlvRect((float) b.getX() - m, (float) b.getY() - m, (float) b.getWidth() + 2 * m,
				(float) b.getHeight() + 2 * m);
	}

	@Override
	public void applyTransform(IlvTransformer t) {
		for (IlvPoint p : points) {
			t.apply(p);
		}
	}

	@Override
	public IlvGraphic copy() {
		IlvSpline copy = new IlvSpline(points);
		copy.foreground = foreground;
		copy.strokeOn = strokeOn;
		copy.lineWidth = lineWidth;
		return copy;
	}
}
