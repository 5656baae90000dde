// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A filled rectangle with a centred label and a shadow, in the foreground color, of a given
 * thickness in pixels on the sides given by the shadow position (a sum of 1 left, 2 right, 4 top,
 * 8 bottom).
 */
public class IlvShadowLabel extends LabelRectangle {

	private static final long serialVersionUID = 1L;

	private static final int LEFT = 1, TOP = 4;

	private float thickness;

	private final int shadowPosition;

	/**
	 * Creates a shadow label, filled.
	 * @param rect the bounds, shadow included, in manager coordinates
	 * @param label the text, or null
	 * @param thickness the shadow thickness in pixels
	 * @param shadowPosition the sides of the shadow: a sum of 1 left, 2 right, 4 top, 8 bottom
	 */
	public IlvShadowLabel(IlvRect rect, String label, float thickness, int shadowPosition) {
		super(rect, label);
		this.thickness = thickness;
		this.shadowPosition = shadowPosition;
		setFillOn(true);
	}

	private IlvShadowLabel(IlvShadowLabel source) {
		super(source);
		thickness = source.thickness;
		shadowPosition = source.shadowPosition;
	}

	/** Returns the shadow thickness in pixels. */
	public float getThickness() {
		return thickness;
	}

	/** Sets the shadow thickness in pixels. */
	public void setThickness(float thickness) {
		this.thickness = thickness;
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = viewRect(t);
		int th = Math.min(Math.round(thickness), Math.min(r.width, r.height));
		int dx = th > 0 && (shadowPosition & LEFT) != 0 ? th : 0;
		int dy = th > 0 && (shadowPosition & TOP) != 0 ? th : 0;
		Rectangle face = new Rectangle(r.x + dx, r.y + dy, r.width - th, r.height - th);
		java.awt.Color old = g.getColor();
		if (th > 0 && getForeground() != null) {
			g.setColor(getForeground());
			g.fillRect(face.x + (dx > 0 ? -th : th), face.y + (dy > 0 ? -th : th), face.width, face.height);
		}
		if (isFillOn() && getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(face.x, face.y, face.width, face.height);
		}
		if (isStrokeOn() && getForeground() != null) {
			g.setColor(getForeground());
			g.drawRect(face.x, face.y, Math.max(0, face.width - 1), Math.max(0, face.height - 1));
		}
		g.setColor(old);
		drawLabel(g, face);
	}

	@Override
	public IlvGraphic copy() {
		return new IlvShadowLabel(this);
	}
}
