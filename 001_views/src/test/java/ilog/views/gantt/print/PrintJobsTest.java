package ilog.views.gantt.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttChart;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.print.IlvPage;
import ilog.views.util.text.IlvDateFormatFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

/**
 * A chart printed across pages, and the page setup panel.
 */
class PrintJobsTest {

	private static final long DAY = IlvDuration.ONE_DAY_MILLIS;
	/** 2024-01-01 00:00 UTC. */
	private static final long JAN_1_2024 = 1704067200000L;
	private static final int TASKS = 40;
	/** The image of a page has 2 pixels per point. */
	private static final int DPI_SCALE = 2;

	private static Date day(double n) {
		return new Date(JAN_1_2024 + (long) (n * DAY));
	}

	private static void layout(Component c) {
		if (c instanceof Container) {
			c.doLayout();
			for (Component child : ((Container) c).getComponents()) {
				layout(child);
			}
		}
	}

	/** A chart on a screen, with a root and task i from day i/2 to i/2 + 1.5. */
	private static IlvGanttChart chart() {
		IlvDefaultGanttModel model = new IlvDefaultGanttModel();
		IlvActivity root = new IlvSimpleActivity("P", "Plan", day(0), day(20));
		model.setRootActivity(root);
		for (int i = 0; i < TASKS; i++) {
			model.addActivity(new IlvSimpleActivity("A" + i, "Task " + i, day(i / 2.0), day(i / 2.0 + 1.5)), root);
		}
		IlvGanttChart chart = new IlvGanttChart();
		chart.setGanttModel(model);
		chart.expandAllRows();
		chart.setSize(900, 400);
		layout(chart);
		layout(chart);
		return chart;
	}

	/** A document of the first 2 columns at 30 % of the width, 2 pages per band, days 0 to 20. */
	private static IlvGanttPrintableDocument document(IlvGanttChart chart) {
		return new IlvGanttPrintableDocument("Plan", chart, 2, false, 0.3, 2, day(0), day(20), new PageFormat());
	}

	private static BufferedImage draw(IlvGanttPrintableDocument doc, int index) throws Exception {
		PageFormat pf = doc.getPageFormat(index);
		BufferedImage image = new BufferedImage((int) pf.getWidth() * DPI_SCALE, (int) pf.getHeight() * DPI_SCALE,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.scale(DPI_SCALE, DPI_SCALE);
		doc.getPrintable(index).print(g, pf, index);
		g.dispose();
		return image;
	}

	/** Tells whether some pixel of the area, in image pixels, is not white. */
	private static boolean inked(BufferedImage image, Rectangle area) {
		for (int x = area.x; x < area.x + area.width; x++) {
			for (int y = area.y; y < area.y + area.height; y++) {
				if (image.getRGB(x, y) != Color.white.getRGB()) {
					return true;
				}
			}
		}
		return false;
	}

	private static Rectangle2D bounds(IlvPage page, int object) {
		return page.getPrintableObject(object).getBounds();
	}

	// ------------------------------------------------------------------

	@Test
	void chartPrintsAcrossPagesInBandsOfRows() throws Exception {
		IlvGanttChart chart = chart();
		IlvGanttPrintableDocument doc = document(chart);
		int rowHeight = chart.getRowHeight();

		// Down then over: the first page of each band, then the second ones.
		// A band's first page has the header, the table, the scale, the sheet
		// and the frame; its other pages only the scale, the sheet and the frame.
		IlvPage[] pages = doc.getPages();
		int bands = pages.length / 2;
		assertEquals(2 * bands, pages.length);
		int rows = 0;
		for (int b = 0; b < bands; b++) {
			assertEquals(5, pages[b].getPrintableCount());
			assertEquals(3, pages[bands + b].getPrintableCount());
			// the table takes as many rows as fit under the header in the frame
			double tableHeight = bounds(pages[b], 1).getHeight();
			double room = bounds(pages[b], 4).getHeight() - bounds(pages[b], 0).getHeight();
			assertEquals(tableHeight, bounds(pages[b], 3).getHeight());
			assertTrue(tableHeight <= room && (b == bands - 1 || tableHeight + rowHeight > room));
			rows += (int) tableHeight / rowHeight;
		}
		assertEquals(TASKS + 1, rows);
		assertTrue(bands > 1);

		// Over then down: the pages of one band follow each other.
		doc.setPageOrder(1);
		assertEquals(3, doc.getPages()[1].getPrintableCount());

		// The time scale is the same on all pages: the first page's sheet is
		// narrower, so it spans less time. The slices tile the range.
		Rectangle2D firstSheet = bounds(doc.getPages()[0], 3);
		Rectangle2D secondSheet = bounds(doc.getPages()[1], 1);
		assertTrue(firstSheet.getWidth() < secondSheet.getWidth());
		assertEquals(doc.getDuration(0).getMillis() / firstSheet.getWidth(),
				doc.getDuration(1).getMillis() / secondSheet.getWidth(), 1000);
		assertEquals(day(0), doc.getStart(0));
		assertEquals(day(20), doc.getDuration(1).add(doc.getStart(1)));

		// With the table on every page, all pages have it and equal slices.
		doc.setRepeatTable(true);
		assertEquals(5, doc.getPages()[1].getPrintableCount());
		assertEquals(doc.getDuration(0), doc.getDuration(1));
		doc.setRepeatTable(false);

		// The whole range covers every activity, from a day start to a day start.
		doc.setPrintingAllRange(true);
		IlvTimeInterval all = doc.getEffectiveRange();
		assertFalse(all.getStart().after(day(0)));
		assertFalse(all.getEnd().before(day(TASKS / 2.0 + 1)));
		assertEquals(all.getStart(), doc.getStart(0));
		assertEquals(all.getEnd(), doc.getDuration(1).add(doc.getStart(1)));
		assertEquals(2 * bands, doc.getNumberOfPages());
		// A print job counting the pages again sees an activity added since.
		chart.getGanttModel().addActivity(new IlvSimpleActivity("Z", "Late", day(30), day(31)), chart.getGanttModel().getRootActivity());
		doc.getNumberOfPages();
		assertFalse(doc.getDuration(1).add(doc.getStart(1)).before(day(31)));
		chart.getGanttModel().removeActivity(chart.getGanttModel().getChildActivity(chart.getGanttModel().getRootActivity(), TASKS));
		doc.setPrintingAllRange(false);

		// Printed through a print job to a PostScript stream, page by page.
		StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(factories[0].getPrintService(out));
		job.setJobName(doc.getTitle());
		job.setPageable(doc);
		PrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
		attributes.add(doc.getSides());
		job.print(attributes);
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe"));
		assertEquals(doc.getNumberOfPages(), ps.split("\n%%Page: ").length - 1);

		// The first page shows the header, the rows of the table, the scale, and
		// the bar of task 2 (days 1 to 2.5) in its slice; the second page shows
		// the bar of task 20 (days 10 to 11.5) in its own.
		IlvPage first = doc.getPages()[0];
		double s = DPI_SCALE * (doc.getPageFormat(0).getImageableWidth() - 2) / bounds(first, 4).getWidth();
		BufferedImage image = draw(doc, 0);
		assertTrue(inked(image, scaled(bounds(first, 0), s)));
		assertTrue(inked(image, scaled(bounds(first, 2), s)));
		Rectangle2D table = bounds(first, 1);
		for (int row = 0; row * rowHeight < table.getHeight(); row++) {
			Rectangle cell = chart.getTable().getCellRect(row, 1, false);
			Rectangle2D text = new Rectangle2D.Double(table.getX() + cell.x + 2, table.getY() + cell.y + 2,
					cell.width - 4, cell.height - 4);
			assertTrue(inked(image, scaled(text, s)), "row " + row);
		}
		assertBar(image, doc, 0, first, 3, 1 + 2, 1.75, 6.75, s);
		assertBar(draw(doc, 1), doc, 1, doc.getPages()[1], 1, 1 + 20, 10.75, 15.75, s);

		// The sheet background, asked for once the pages exist, is printed
		// where the first page's row of task 2 has no bar.
		((Component) chart.getGanttSheet()).setBackground(Color.yellow);
		doc.setPrintingWithBackground(true);
		Rectangle2D sheet = bounds(doc.getPages()[0], 3);
		double x = sheet.getX() + sheet.getWidth() * (day(6.75).getTime() - doc.getStart(0).getTime())
				/ doc.getDuration(0).getMillis();
		assertEquals(Color.yellow.getRGB(), draw(doc, 0).getRGB((int) (x * s), (int) ((sheet.getY() + 3.5 * rowHeight) * s)));
	}

	// ------------------------------------------------------------------

	/** The component of the editor with the given text, or the one its label is for. */
	private static Component find(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel && text.equals(((JLabel) child).getText())) {
				return ((JLabel) child).getLabelFor();
			}
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
				return child;
			}
			Component found = child instanceof Container ? find((Container) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void pageEditorShowsChecksAndWritesBackTheSettings() throws Exception {
		IlvGanttPrintableDocument doc = document(chart());
		IlvGanttPageEditor editor = new IlvGanttPageEditor(doc, new IlvGanttMessagesSupport(Locale.ENGLISH));
		DateFormat format = IlvDateFormatFactory.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM,
				IlvLocaleUtil.getCurrentULocale());
		JTextField from = (JTextField) find(editor, "From:");
		JTextField to = (JTextField) find(editor, "To:");
		JTextField columns = (JTextField) find(editor, "Print the first");
		JTextField divider = (JTextField) find(editor, "Table width:");
		JTextField pages = (JTextField) find(editor, "Fit to");

		assertEquals(format.format(day(0)), from.getText());
		assertEquals(format.format(day(20)), to.getText());
		assertEquals("2", columns.getText());
		assertEquals("30", divider.getText());
		assertEquals("2", pages.getText());
		assertFalse(((AbstractButton) find(editor, "Print the table on every page")).isSelected());
		assertTrue(((AbstractButton) find(editor, "Down, then over")).isSelected());

		// An end before the start is refused; so is typing a number out of bounds.
		to.setText(format.format(day(-1)));
		assertFalse(editor.validateFields(false));
		Document columnsText = columns.getDocument();
		columnsText.insertString(1, "7", null);
		assertEquals("2", columns.getText());
		pages.getDocument().insertString(0, "x", null);
		assertEquals("2", pages.getText());

		// Valid settings, a range after the old one included, are written back.
		from.setText(format.format(day(25)));
		to.setText(format.format(day(30)));
		columns.setText("3");
		divider.setText("40");
		pages.setText("3");
		((AbstractButton) find(editor, "Print the table on every page")).setSelected(true);
		((AbstractButton) find(editor, "Over, then down")).setSelected(true);
		assertTrue(editor.validateFields(true));
		editor.writeBackToDocument(doc);
		assertEquals(day(25), doc.getStart());
		assertEquals(day(30), doc.getEnd());
		assertEquals(3, doc.getTableColumnCount());
		assertEquals(0.4, doc.getDividerPosition());
		assertEquals(3, doc.getPagesPerBand());
		assertTrue(doc.getRepeatTable());
		assertEquals(1, doc.getPageOrder());
		assertEquals(day(25), doc.getStart(0));
		assertEquals(0, doc.getNumberOfPages() % 3);

		// A divider of 29 % shows as 29 (0.29 * 100 truncated gave 28).
		doc.setDividerPosition(0.29);
		editor.setDocument(doc);
		assertEquals("29", divider.getText());
	}

	private static Rectangle scaled(Rectangle2D r, double s) {
		return new Rectangle((int) (r.getX() * s) + 1, (int) (r.getY() * s) + 1, (int) (r.getWidth() * s) - 2,
				(int) (r.getHeight() * s) - 2);
	}

	/**
	 * Checks that a row of a page's sheet is inked at a day within a bar and
	 * white at a day without one.
	 */
	private static void assertBar(BufferedImage image, IlvGanttPrintableDocument doc, int slice, IlvPage page,
			int sheet, int row, double barDay, double emptyDay, double s) {
		Rectangle2D r = bounds(page, sheet);
		double y = r.getY() + (row + 0.5) * doc.getChart().getRowHeight();
		for (double d : new double[] {barDay, emptyDay}) {
			double x = r.getX() + r.getWidth() * (day(d).getTime() - doc.getStart(slice).getTime())
					/ doc.getDuration(slice).getMillis();
			Rectangle2D spot = new Rectangle2D.Double(x - 1, y - 1, 4, 4);
			assertEquals(d == barDay, inked(image, scaled(spot, s)), "day " + d);
		}
	}
}
