// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvGraphic;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;

/**
 * A raised rectangle, filled with the background color, with bevelled edges of a given thickness
 * in pixels and a centred label.
 */
public class IlvReliefLabel extends LabelRectangle {

	private static final long serialVersionUID = 1L;

	private int thickness;

	/**
	 * Creates a relief label whose top-left corner is at a point and whose size fits the label
	 * and the edges.
	 * @param p the top-left corner in manager coordinates
	 * @param label the text, or null
	 * @param thickness the edge thickness in pixels
	 */
	public IlvReliefLabel(IlvPoint p, String label, int thickness) {
		super(new IlvRect(p.x, p.y, 0, 0), label);
		this.thickness = thickness;
		FontRenderContext frc = new FontRenderContext(null, false, false);
		float w = label == null ? 0 : (float) getFont().getStringBounds(label, frc).getWidth();
		float h = getFont().getLineMetrics(label == null ? "" : label, frc).getHeight();
		drawrect.width = w + 2 * thickness + 4;
		drawrect.height = h + 2 * thickness + 2;
		setFillOn(true);
		setBackground(Color.lightGray);
	}

	private IlvReliefLabel(IlvReliefLabel source) {
		super(source);
		thickness = source.thickness;
	}

	/** Returns the edge thickness in pixels. */
	public int getThickness() {
		return thickness;
	}

	/** Sets the edge thickness in pixels. */
	public void setThickness(int thickness) {
		this.thickness = thickness;
	}

	@Override
	public void draw(Graphics g, IlvTransformer t) {
		Rectangle r = viewRect(t);
		Color bg = getBackground() == null ? Color.lightGray : getBackground();
		Color old = g.getColor();
		if (isFillOn()) {
			g.setColor(bg);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		int th = Math.min(thickness, Math.min(r.width, r.height) / 2);
		Color light = bg.brighter(), dark = bg.darker();
		for (int i = 0; i < th; i++) {
			int x1 = r.x + i, y1 = r.y + i, x2 = r.x + r.width - 1 - i, y2 = r.y + r.height - 1 - i;
			g.setColor(light);
			g.drawLine(x1, y1, x2, y1);
			g.drawLine(x1, y1, x1, y2);
			g.setColor(dark);
			g.drawLine(x1, y2, x2, y2);
			g.drawLine(x2, y1, x2, y2);
		}
		g.setColor(old);
		drawLabel(g, new Rectangle(r.x + th, r.y + th, r.width - 2 * th, r.height - 2 * th));
	}

	@Override
	public IlvGraphic copy() {
		return new IlvReliefLabel(this);
	}
}
