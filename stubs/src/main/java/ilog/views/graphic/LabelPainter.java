// Part of the stand-in for the framework; it holds only what this project calls.
package ilog.views.graphic;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Draws the centred, clipped text of the labels.
 */
final class LabelPainter {

	static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);

	private LabelPainter() {
	}

	static void draw(Graphics g, String label, Font font, Color color, Rectangle r, boolean antialiasing) {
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
