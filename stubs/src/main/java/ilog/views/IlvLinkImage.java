// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * A link drawn from one node to another, as a polyline through {@link #getLinkPoints}: by default
 * a straight line between the centres of the two nodes. An oriented link ends in an arrow head.
 */
public class IlvLinkImage extends IlvGraphic {

	private static final long serialVersionUID = 1L;

	private static final float ARROW = 8;

	private IlvGraphic from;

	private IlvGraphic to;

	private final boolean oriented;

	private Color foreground = Color.black;

	/**
	 * Creates a link.
	 * @param from the start node
	 * @param to the end node
	 * @param oriented whether an arrow head is drawn at the end node
	 */
	public IlvLinkImage(IlvGraphic from, IlvGraphic to, boolean oriented) {
		this.from = from;
		this.to = to;
		this.oriented = oriented;
	}

	/** Returns the start node. */
	public IlvGraphic getFrom() {
		return from;
	}

	/** Sets the start node. */
	public void setFrom(IlvGraphic from) {
		this.from = from;
	}

	/** Returns the end node. */
	public IlvGraphic getTo() {
		return to;
	}

	/** Sets the end node. */
	public void setTo(IlvGraphic to) {
		this.to = to;
	}

	/** Returns true if the link ends in an arrow head. */
	public boolean isOriented() {
		return oriented;
	}

	/** Returns the color of the link. */
	public Color getForeground() {
		return foreground;
	}

	/** Sets the color of the link. */
	@Override
	public void setForeground(Color color) {
		foreground = color;
	}

	/**
	 * Returns the points the link goes through, in view coordinates: by default the centres of
	 * the bounds of its two nodes. Empty if a node is missing.
	 */
	public IlvPoint[] getLinkPoints(IlvTransformer t) {
		if (from == null || to == null) {
			return new IlvPoint[0];
		}
		IlvRect a = from.boundingBox(t);
		IlvRect b = to.boundingBox(t);
		return new IlvPoint[] { new IlvPoint(a.x + a.width / 2, a.y + a.height / 2),
				new IlvPoint(b.x + b.width / 2, b.y + b.height / 2) };
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		IlvPoint[] pts = getLinkPoints(t);
		if (pts.length < 2) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Color oldColor = g2.getColor();
		Stroke oldStroke = g2.getStroke();
		g2.setColor(foreground);
		g2.setStroke(new BasicStroke(0));
		for (int i = 1; i < pts.length; i++) {
			g2.draw(new Line2D.Float(pts[i - 1], pts[i]));
		}
		if (oriented) {
			g2.fill(arrowHead(pts[pts.length - 2], pts[pts.length - 1]));
		}
		g2.setStroke(oldStroke);
		g2.setColor(oldColor);
	}

	private static Polygon arrowHead(IlvPoint a, IlvPoint b) {
		double dx = b.x - a.x, dy = b.y - a.y;
		double len = Math.hypot(dx, dy);
		if (len == 0) {
			return new Polygon();
		}
		dx /= len;
		dy /= len;
		double bx = b.x - dx * ARROW, by = b.y - dy * ARROW;
		double w = ARROW / 2;
		Polygon p = new Polygon();
		p.addPoint(Math.round(b.x), Math.round(b.y));
		p.addPoint((int) Math.round(bx - dy * w), (int) Math.round(by + dx * w));
		p.addPoint((int) Math.round(bx + dy * w), (int) Math.round(by - dx * w));
		return p;
	}

	@Override
	public IlvRect boundingBox(IlvTransformer t) {
		IlvPoint[] pts = getLinkPoints(t);
		if (pts.length == 0) {
			return new IlvRect();
		}
		IlvRect r = new IlvRect(pts[0].x, pts[0].y, 0, 0);
		for (IlvPoint p : pts) {
			r.add(p);
		}
		float m = oriented ? ARROW / 2 : 1;
		r.reshape(r.x - m, r.y - m, r.width + 2 * m, r.height + 2 * m);
		return r;
	}

	/**
	 * Tests whether the view point is within 3 pixels of the link.
	 */
	@Override
	public boolean contains(IlvPoint p, IlvPoint tp, IlvTransformer t) {
		IlvPoint[] pts = getLinkPoints(t);
		double tolerance = 3;
		for (int i = 1; i < pts.length; i++) {
			if (Line2D.ptSegDist(pts[i - 1].x, pts[i - 1].y, pts[i].x, pts[i].y, tp.x, tp.y) <= tolerance) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A link follows its nodes; does nothing.
	 */
	@Override
	public void applyTransform(IlvTransformer t) {
	}

	@Override
	public IlvGraphic copy() {
		IlvLinkImage copy = new IlvLinkImage(from, to, oriented);
		copy.foreground = foreground;
		return copy;
	}
}
