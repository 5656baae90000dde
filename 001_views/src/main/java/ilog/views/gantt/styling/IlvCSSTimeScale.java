package ilog.views.gantt.styling;

import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.util.css.model.IlvDefaultCSSNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * A helper class to easily control the time scale of a Gantt Diagram
 * component using the styling mechanism.
 * 
 */

public class IlvCSSTimeScale {

	private IlvDefaultCSSNode.BeanProxy proxy;

	/**
	 * Creates a new handler for the specified bean proxy.
	 * 
	 * @param proxy
	 *            the proxy to use
	 */
	public IlvCSSTimeScale(IlvDefaultCSSNode.BeanProxy proxy) {
		this.proxy = proxy;
	}

	/**
	 * Creates a new handler for the time scale of the specified Gantt diagram.
	 * 
	 * @param chart
	 *            the Gantt Diagram
	 */
	public IlvCSSTimeScale(IlvHierarchyChart chart) {
		this(new ChartProxy(chart));
	}

	/**
	 * Returns the current time scale component used for the current Gantt
	 * diagram.
	 * 
	 * @return the time scale component
	 */
	public IlvTimeScale getTimeScale() {
		return (IlvTimeScale) proxy.getBean();
	}

	/**
	 * Sets the background color of the time scale component.
	 * 
	 * @param bg
	 *            the background color of the time scale to set
	 */
	public void setBackground(Color bg) {
		JComponent b = getTimeScale();
		if (b != null) {
			b.setBackground(bg);
		}
	}

	/**
	 * Returns the background color of the current time scale component.
	 * 
	 * @return the background color of the time scale
	 */
	public Color getBackground() {
		Component b = getTimeScale();
		return b != null ? b.getBackground() : null;
	}

	/**
	 * Sets the foreground color of the time scale component.
	 * 
	 * @param fg
	 *            the foreground color of the time scale to set
	 */
	public void setForeground(Color fg) {
		JComponent b = getTimeScale();
		if (b != null) {
			b.setForeground(fg);
		}
	}

	/**
	 * Returns the foreground color of the current time scale component.
	 * 
	 * @return the foreground color of the time scale
	 */
	public Color getForeground() {
		Component b = getTimeScale();
		return b != null ? b.getForeground() : null;
	}

	/**
	 * Sets the font of the time scale component.
	 * 
	 * @param f
	 *            the font of the time scale to set
	 */
	public void setFont(Font f) {
		JComponent b = getTimeScale();
		if (b != null) {
			b.setFont(f);
		}
	}

	/**
	 * Returns the font of the current time scale component.
	 * 
	 * @return the font of the time scale
	 */
	public Font getFont() {
		Component b = getTimeScale();
		return b != null ? b.getFont() : null;
	}

	/**
	 * Returns whether the time scale component is opaque.
	 * 
	 * @return <code>true</code> if the time scale component is opaque,
	 *         <code>false</code> otherwise
	 */
	public boolean isOpaque() {
		JComponent b = getTimeScale();
		return b != null ? b.isOpaque() : false;
	}

	/**
	 * Specifies whether the time scale should be opaque.
	 * 
	 * @param opaque
	 *            if <code>true</code>, the time scale is opaque
	 */
	public void setOpaque(boolean opaque) {
		JComponent b = getTimeScale();
		if (b != null) {
			b.setOpaque(opaque);
		}
	}

	private static class ChartProxy implements IlvDefaultCSSNode.BeanProxy {

		private IlvHierarchyChart chart;

		ChartProxy(IlvHierarchyChart chart) {
			this.chart = chart;
		}

		public Object getBean() {
			return chart.getTimeScale();
		}
	}
}
