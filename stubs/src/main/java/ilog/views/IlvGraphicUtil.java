// Stand-in for the framework's class of the same name; it holds only what this project calls.
package ilog.views;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;

/**
 * Drawing helpers, and the bracket around a change that may alter the resolved text direction
 * of the objects of a bag.
 */
public final class IlvGraphicUtil {

	private IlvGraphicUtil() {
	}

	/**
	 * Draws a polyline.
	 * @param g the graphics
	 * @param points the points
	 * @param count the number of points used
	 * @param lineWidth the line width in pixels, 0 for the thinnest line
	 * @param endCap the end cap, as in <code>BasicStroke</code> (0 butt, 1 round, 2 square)
	 * @param lineJoin the line join, as in <code>BasicStroke</code> (0 miter, 1 round, 2 bevel)
	 * @param dashArray the dash lengths, or null for a solid line
	 * @param t a transformer applied to the points, or null
	 */
	public static void DrawPolyline(Graphics g, IlvPoint[] points, int count, float lineWidth, int endCap,
			int lineJoin, float[] dashArray, IlvTransformer t) {
		if (count < 2) {
			return;
		}
		Path2D.Float path = new Path2D.Float();
		for (int i = 0; i < count; i++) {
			IlvPoint p = new IlvPoint(points[i]);
			if (t != null) {
				t.apply(p);
			}
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		Graphics2D g2 = (Graphics2D) g;
		Stroke old = g2.getStroke();
		g2.setStroke(new BasicStroke(lineWidth, endCap, lineJoin, 10f, dashArray, 0f));
		g2.draw(path);
		g2.setStroke(old);
	}

	/**
	 * What {@link #startBidiChange} remembers: the objects of the bag and their resolved text
	 * directions.
	 */
	private static final class BidiSnapshot extends IlvGraphicVector {

		private final int[] directions;

		BidiSnapshot(IlvGraphicBag bag) {
			IlvGraphicEnumeration e = bag.getObjects();
			while (e.hasMoreElements()) {
				addElement(e.nextElement());
			}
			directions = new int[size()];
			for (int i = 0; i < directions.length; i++) {
				directions[i] = elementAt(i).getResolvedBaseTextDirection();
			}
		}
	}

	/**
	 * Remembers the resolved text directions of the objects of a bag before a change.
	 * @return what to hand to {@link #stopBidiChange}
	 */
	public static IlvGraphicVector startBidiChange(IlvGraphicBag bag) {
		return new BidiSnapshot(bag);
	}

	/**
	 * Ends the bracket opened by {@link #startBidiChange}: the objects whose resolved text
	 * direction changed are redrawn if <code>redraw</code> is true.
	 * @param bag the bag
	 * @param before what {@link #startBidiChange} returned; null does nothing
	 * @param redraw whether to redraw the changed objects
	 */
	public static void stopBidiChange(IlvGraphicBag bag, IlvGraphicVector before, boolean redraw) {
		if (!(before instanceof BidiSnapshot) || !redraw) {
			return;
		}
		BidiSnapshot snapshot = (BidiSnapshot) before;
		for (int i = 0; i < snapshot.size(); i++) {
			IlvGraphic g = snapshot.elementAt(i);
			if (g.getGraphicBag() == bag && g.getResolvedBaseTextDirection() != snapshot.directions[i]) {
				bag.reDrawObj(g);
			}
		}
	}
}
