/*
 * Lets a Gantt grid renderer draw as the grid of a schedule data chart. draw clips to the chart's
 * projector rectangle and hands the renderer a new Context built from those bounds. On each call,
 * the Context looks up the owning schedule data chart to supply the locale, the time converter and
 * a time-to-pixel transformer, and falls back to defaults when there is no owner. It reports zero
 * visible Gantt rows.
 */
package ilog.views.schedule;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.chart.IlvChartPrintContext;
import ilog.views.chart.IlvDataWindow;
import ilog.views.chart.IlvGrid;
import ilog.views.chart.print.IlvDefaultChartPrintContext;
import ilog.views.chart.print.IlvPrintableChart;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvTimeConverter;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;
import ilog.views.gantt.graphic.grid.IlvGanttGridRenderer;
import ilog.views.schedule.internal.IlvInternalUtil;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.print.IlvPage;
import ilog.views.util.print.IlvPrintableObject;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Date;

/**
 * Wraps an {@link ilog.views.gantt.graphic.grid.IlvGanttGridRenderer} object
 * to be used as an {@link ilog.views.chart.IlvGrid IlvGrid} object in an
 * {@link IlvScheduleDataChart}.
 */
class IlvGanttGridWrapper
		extends IlvGrid {

	private IlvGanttGridRenderer renderer;

	public IlvGanttGridWrapper(IlvGanttGridRenderer renderer) {
		this.renderer = renderer;
	}

	IlvGanttGridRenderer getRenderer() {
		return renderer;
	}

	private IlvScheduleDataChart getOwnerChart() {
		return IlvInternalUtil.getOwner(getChart());
	}

	/**
	 * The projector rectangle is both the clip area and the pixel range that the transformer maps
	 * the visible time span onto.
	 */
	public void draw(Graphics g) {
		Rectangle bounds = getChart().getProjectorRect();

		// Restrict the clipping to the projector bounds while the renderer draws.
		Rectangle prevClip = g.getClipBounds();
		g.clipRect(bounds.x, bounds.y, bounds.width, bounds.height);
		try {
			renderer.draw(g, new Context(bounds));
		} finally {
			// Done in finally so that an exception thrown by the renderer never leaves the
			// Graphics clipped; a null previous clip simply removes clipping.
			g.setClip(prevClip);
		}
	}

	// IlvGanttGridContext implem.
	private class Context implements IlvGanttGridContext {

		private Rectangle bounds;

		public Context(Rectangle bounds) {
			this.bounds = bounds;
		}

		@Override
		public ULocale getULocale() {
			IlvScheduleDataChart dataChart = getOwnerChart();
			if (dataChart != null) {
				return dataChart.getULocale();
			} else {
				return IlvLocaleUtil.getCurrentULocale();
			}
		}

		@Override
		public IlvTransformer getTransformer() {
			IlvScheduleDataChart dataChart = getOwnerChart();
			// Without an owner chart there is no visible time or converter, so the identity
			// transformer is used.
			if (dataChart == null) {
				return new IlvTransformer();
			}
			IlvTimeConverter tc = getTimeConverter();
			// While printing, the first printable chart on the page whose context is a default
			// chart print context sets the time range. If there is none, the on-screen visible
			// time is used below.
			if (getChart().isPrinting()) {
				IlvPage page = getChart().getPrintContext().getPage();
				for (int i = 0; i < page.getPrintableCount(); i++) {
					IlvPrintableObject po = page.getPrintableObject(i);
					if (po instanceof IlvPrintableChart) {
						IlvChartPrintContext pc = ((IlvPrintableChart) po)
								.getPrintContext();
						if (pc instanceof IlvDefaultChartPrintContext) {
							// Use the data window of the printed page.
							IlvDataWindow dw = ((IlvDefaultChartPrintContext) pc)
									.getPrintedDataWindow();
							// Data window x values are millisecond times. For example, xMin 0 and
							// xMax 3600000 give a one-hour duration that is spread over
							// bounds.width pixels.
							Date visibleTime = new Date((long) dw.getXMin());
							IlvDuration visibleDuration = new IlvDuration(
									(long) (dw.getXMax() - dw.getXMin()));
							tc = getTimeConverter();
							double scale = IlvTimeScrollUtil.getX11(
									tc,
									visibleTime,
									visibleDuration,
									bounds.width);
							double tx = IlvTimeScrollUtil.getX0(
									tc,
									visibleTime,
									bounds.x,
									scale);
							// Only x is scaled and shifted; y passes through unchanged with factor
							// 1 and no offset.
							return new IlvTransformer(scale, 0, 0, 1, tx, 0);
						}
					}
				}
			}
			Date visibleTime = dataChart.getVisibleTime();
			double scale = IlvTimeScrollUtil.getX11(
					tc,
					visibleTime,
					dataChart.getVisibleDuration(),
					bounds.width);
			double tx = IlvTimeScrollUtil.getX0(tc, visibleTime, bounds.x, scale);
			return new IlvTransformer(scale, 0, 0, 1, tx, 0);
		}

		@Override
		public IlvTimeConverter getTimeConverter() {
			IlvScheduleDataChart dataChart = getOwnerChart();
			// Can be null only when there is no owner, a case getTransformer handles before using
			// the converter.
			return dataChart != null ? dataChart.getTimeConverter() : null;
		}

		@Override
		public int getVisibleGanttRowCount() {
			return 0;
		}

		@Override
		public IlvGanttRow getVisibleGanttRowAt(int row) {
			return null;
		}

		@Override
		public IlvGanttRow getVisibleGanttRowAt(IlvPoint point) {
			return null;
		}
	}
}
