// Part of the stand-in for the framework; it holds only what this project calls.
package ilog.views.graphic;

import ilog.views.IlvFontInterface;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvRect;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * A rectangle with a label: the text, font and antialiasing of the labels, and the drawing of
 * their centred, clipped text.
 */
abstract class LabelRectangle extends IlvRectangle implements IlvLabelInterface, IlvFontInterface {

	private static final long serialVersionUID = 1L;

	private static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	private String label;

	private Font font = DEFAULT_FONT;

	private boolean antialiasing;

	LabelRectangle(IlvRect rect, String label) {
		super(rect);
		this.label = label;
	}

	LabelRectangle(LabelRectangle source) {
		super(source);
		label = source.label;
		font = source.font;
		antialiasing = source.antialiasing;
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public Font getFont() {
		return font;
	}

	@Override
	public void setFont(Font font) {
		this.font = font;
	}

	/** Returns true if the label is drawn with antialiasing. */
	public boolean isAntialiasing() {
		return antialiasing;
	}

	/** Sets whether the label is drawn with antialiasing. */
	public void setAntialiasing(boolean antialiasing) {
		this.antialiasing = antialiasing;
	}

	/**
	 * Draws the label in the foreground color, centred in a rectangle and clipped to it.
	 */
	void drawLabel(Graphics g, Rectangle r) {
		Color color = getForeground();
		if (label == null || label.isEmpty() || r.width <= 0 || r.height <= 0 || color == null) {
			return;
		}
		Graphics2D g2 = (Graphics2D) g;
		Shape oldClip = g2.getClip();
		Font oldFont = g2.getFont();
		Color oldColor = g2.getColor();
		Object oldHint = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
		g2.clipRect(r.x, r.y, r.width, r.height);
		g2.setFont(font);
		g2.setColor(color);
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialiasing
				? RenderingHints.VALUE_TEXT_ANTIALIAS_ON : RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		FontMetrics fm = g2.getFontMetrics();
		int x = r.x + (r.width - fm.stringWidth(label)) / 2;
		int y = r.y + (r.height - fm.getHeight()) / 2 + fm.getAscent();
		g2.drawString(label, x, y);
		if (oldHint != null) {
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, oldHint);
		}
		g2.setColor(oldColor);
		g2.setFont(oldFont);
		g2.setClip(oldClip);
	}
}
