// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.geom.AffineTransform;
import java.io.Serializable;

/**
 * An affine transformation from manager coordinates to view coordinates:
 * <code>x' = x11 * x + x12 * y + x0</code>, <code>y' = x21 * x + x22 * y + y0</code>.
 * Two transformers with the same six values are equal.
 */
public class IlvTransformer implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private double x11 = 1, x12, x21, x22 = 1, x0, y0;

	/**
	 * Creates the identity transformer.
	 */
	public IlvTransformer() {
	}

	/**
	 * Creates a transformer from its six values.
	 */
	public IlvTransformer(double x11, double x12, double x21, double x22, double x0, double y0) {
		setValues(x11, x12, x21, x22, x0, y0);
	}

	/**
	 * Creates a copy of the given transformer.
	 */
	public IlvTransformer(IlvTransformer t) {
		setValues(t.x11, t.x12, t.x21, t.x22, t.x0, t.y0);
	}

	private void setValues(double x11, double x12, double x21, double x22, double x0, double y0) {
		this.x11 = x11;
		this.x12 = x12;
		this.x21 = x21;
		this.x22 = x22;
		this.x0 = x0;
		this.y0 = y0;
	}

	/** Returns the x scale factor. */
	public double getx11() {
		return x11;
	}

	/** Returns the factor of y in x'. */
	public double getx12() {
		return x12;
	}

	/** Returns the factor of x in y'. */
	public double getx21() {
		return x21;
	}

	/** Returns the y scale factor. */
	public double getx22() {
		return x22;
	}

	/** Returns the x translation. */
	public double getx0() {
		return x0;
	}

	/** Returns the y translation. */
	public double gety0() {
		return y0;
	}

	/**
	 * Returns true if this transformer changes nothing.
	 */
	public boolean isIdentity() {
		return x11 == 1 && x12 == 0 && x21 == 0 && x22 == 1 && x0 == 0 && y0 == 0;
	}

	/**
	 * Returns true if this transformer only translates.
	 */
	public boolean isTranslation() {
		return x11 == 1 && x12 == 0 && x21 == 0 && x22 == 1;
	}

	/**
	 * Returns true if this transformer only scales and translates along the axes.
	 */
	public boolean isScale() {
		return x12 == 0 && x21 == 0;
	}

	/**
	 * Transforms the point in place and returns it.
	 */
	public IlvPoint apply(IlvPoint p) {
		double x = p.x, y = p.y;
		p.x = (float) (x11 * x + x12 * y + x0);
		p.y = (float) (x21 * x + x22 * y + y0);
		return p;
	}

	/**
	 * Transforms the point in place by the inverse of this transformer and returns it. The point
	 * is left unchanged if this transformer cannot be inverted.
	 */
	public IlvPoint inverse(IlvPoint p) {
		double det = x11 * x22 - x12 * x21;
		if (det == 0) {
			return p;
		}
		double x = p.x - x0, y = p.y - y0;
		p.x = (float) ((x22 * x - x12 * y) / det);
		p.y = (float) ((x11 * y - x21 * x) / det);
		return p;
	}

	/**
	 * Replaces the rectangle by the bounds of its transformed corners.
	 */
	public void apply(IlvRect r) {
		transformRect(r, this);
	}

	/**
	 * Replaces the rectangle by the bounds of its corners transformed by the inverse of this
	 * transformer. The rectangle is left unchanged if this transformer cannot be inverted.
	 */
	public void inverse(IlvRect r) {
		IlvTransformer inv = new IlvTransformer();
		if (computeInverse(inv)) {
			transformRect(r, inv);
		}
	}

	private static void transformRect(IlvRect r, IlvTransformer t) {
		if (t.isScale()) {
			double ax = t.x11 * r.x + t.x0, bx = t.x11 * (r.x + r.width) + t.x0;
			double ay = t.x22 * r.y + t.y0, by = t.x22 * (r.y + r.height) + t.y0;
			r.reshape((float) Math.min(ax, bx), (float) Math.min(ay, by),
					(float) Math.abs(bx - ax), (float) Math.abs(by - ay));
			return;
		}
		float[] xs = { r.x, r.x + r.width, r.x, r.x + r.width };
		float[] ys = { r.y, r.y, r.y + r.height, r.y + r.height };
		double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
		double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		for (int i = 0; i < 4; i++) {
			double x = t.x11 * xs[i] + t.x12 * ys[i] + t.x0;
			double y = t.x21 * xs[i] + t.x22 * ys[i] + t.y0;
			minX = Math.min(minX, x);
			maxX = Math.max(maxX, x);
			minY = Math.min(minY, y);
			maxY = Math.max(maxY, y);
		}
		r.reshape((float) minX, (float) minY, (float) (maxX - minX), (float) (maxY - minY));
	}

	/**
	 * Writes the inverse of this transformer into <code>t</code>.
	 * @return false if this transformer cannot be inverted; <code>t</code> is then unchanged
	 */
	public boolean computeInverse(IlvTransformer t) {
		double det = x11 * x22 - x12 * x21;
		if (det == 0) {
			return false;
		}
		double i11 = x22 / det, i12 = -x12 / det, i21 = -x21 / det, i22 = x11 / det;
		t.setValues(i11, i12, i21, i22, -(i11 * x0 + i12 * y0), -(i21 * x0 + i22 * y0));
		return true;
	}

	/**
	 * Makes this transformer apply itself first, then <code>t</code>. A null <code>t</code>
	 * changes nothing.
	 */
	public void compose(IlvTransformer t) {
		if (t == null) {
			return;
		}
		setValues(t.x11 * x11 + t.x12 * x21, t.x11 * x12 + t.x12 * x22,
				t.x21 * x11 + t.x22 * x21, t.x21 * x12 + t.x22 * x22,
				t.x11 * x0 + t.x12 * y0 + t.x0, t.x21 * x0 + t.x22 * y0 + t.y0);
	}

	/**
	 * Same as {@link #compose}: this transformer first, then <code>t</code>.
	 */
	public void postCompose(IlvTransformer t) {
		compose(t);
	}

	/**
	 * Computes the transformer that maps the rectangle <code>from</code> onto <code>to</code>. On
	 * an axis where <code>from</code> has no extent the scale is 1 and only the position is
	 * matched.
	 * @param t the transformer to fill, or null to create one
	 * @return the filled transformer
	 */
	public static IlvTransformer computeTransformer(IlvRect from, IlvRect to, IlvTransformer t) {
		if (t == null) {
			t = new IlvTransformer();
		}
		double sx = from.width == 0 ? 1 : (double) to.width / from.width;
		double sy = from.height == 0 ? 1 : (double) to.height / from.height;
		t.setValues(sx, 0, 0, sy, to.x - sx * from.x, to.y - sy * from.y);
		return t;
	}

	/**
	 * Returns the same transformation as a Java2D transform.
	 */
	public AffineTransform toAffineTransform() {
		return new AffineTransform(x11, x21, x12, x22, x0, y0);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IlvTransformer)) {
			return false;
		}
		IlvTransformer t = (IlvTransformer) o;
		return x11 == t.x11 && x12 == t.x12 && x21 == t.x21 && x22 == t.x22 && x0 == t.x0 && y0 == t.y0;
	}

	@Override
	public int hashCode() {
		long h = Double.doubleToLongBits(x11);
		h = h * 31 + Double.doubleToLongBits(x12);
		h = h * 31 + Double.doubleToLongBits(x21);
		h = h * 31 + Double.doubleToLongBits(x22);
		h = h * 31 + Double.doubleToLongBits(x0);
		h = h * 31 + Double.doubleToLongBits(y0);
		return (int) (h ^ (h >>> 32));
	}

	@Override
	public Object clone() {
		return new IlvTransformer(this);
	}

	@Override
	public String toString() {
		return "IlvTransformer[" + x11 + ", " + x12 + ", " + x21 + ", " + x22 + ", " + x0 + ", " + y0 + "]";
	}
}
