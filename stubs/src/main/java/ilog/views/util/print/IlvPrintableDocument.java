// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.print.attribute.standard.Sides;

/**
 * A document made of pages, all in one page format. It is a
 * {@link Pageable}, so a <code>PrinterJob</code> prints it page by page.
 * Subclasses make the pages in {@link #createPages()}; they are made on
 * first use and kept until {@link #invalidatePages()}.
 */
public abstract class IlvPrintableDocument implements Pageable
{
  private final String title;
  private final PageFormat pageFormat;
  private int pageOrder;
  private Sides sides;
  private IlvPage[] pages;
  private final IlvFlow flow = new IlvFlow();
  private final PropertyChangeSupport support = new PropertyChangeSupport(this);

  /**
   * Creates a document.
   * @param title The title, the name of the print job.
   * @param format The page format of all pages.
   */
  public IlvPrintableDocument(String title, PageFormat format)
  {
    this.title = title;
    this.pageFormat = format;
  }

  /**
   * Creates a document on a paper in an orientation.
   * @param orientation A <code>PageFormat</code> orientation.
   * @param paper The paper.
   */
  public IlvPrintableDocument(String title, int orientation, Paper paper)
  {
    this(title, new PageFormat());
    pageFormat.setOrientation(orientation);
    pageFormat.setPaper(paper);
  }

  /** The title of the document. */
  public String getTitle()
  {
    return title;
  }

  /** The sides to print on, an attribute to give to the print job. */
  public Sides getSides()
  {
    return sides;
  }

  public void setSides(Sides sides)
  {
    this.sides = sides;
  }

  /** The order of the pages: 0 down then over, 1 over then down. */
  public int getPageOrder()
  {
    return pageOrder;
  }

  public void setPageOrder(int pageOrder)
  {
    int old = this.pageOrder;
    this.pageOrder = pageOrder;
    firePropertyChange("pageOrder", old, pageOrder);
  }

  /** The imageable area of the pages, in points from the page corner. */
  public IlvUnit.Rectangle getImageableBounds()
  {
    return new IlvUnit.Rectangle(pageFormat.getImageableX(),
        pageFormat.getImageableY(), pageFormat.getImageableWidth(),
        pageFormat.getImageableHeight(), IlvUnit.POINTS);
  }

  /** The flow of text and graphics poured into the pages. */
  public IlvFlow getFlow()
  {
    return flow;
  }

  /** Makes the pages of the document. */
  protected abstract IlvPage[] createPages();

  /** Returns the pages, made on first use. */
  public IlvPage[] getPages()
  {
    if (pages == null)
      pages = createPages();
    return pages;
  }

  /** Called before a print job counts the pages: drops them if they are out of date. */
  protected void maybeInvalidatePages()
  {
  }

  /** Drops the pages; they are made again when next asked for. */
  public void invalidatePages()
  {
    pages = null;
  }

  @Override
  public int getNumberOfPages()
  {
    maybeInvalidatePages();
    return getPages().length;
  }

  @Override
  public PageFormat getPageFormat(int pageIndex)
  {
    return pageFormat;
  }

  @Override
  public Printable getPrintable(int pageIndex)
  {
    IlvPage page = getPages()[pageIndex];
    return (g, format, index) -> {
      page.print((Graphics2D) g);
      return Printable.PAGE_EXISTS;
    };
  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    support.addPropertyChangeListener(listener);
  }

  protected void firePropertyChange(String name, Object oldValue, Object newValue)
  {
    support.firePropertyChange(name, oldValue, newValue);
  }
}
