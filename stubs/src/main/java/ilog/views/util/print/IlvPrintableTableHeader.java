// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The header of a table, from a first column, drawn by the header renderers
 * as far as the rectangle's width.
 */
public class IlvPrintableTableHeader extends IlvPrintableObject
{
  private final JTableHeader header;
  private final int firstColumn;
  private final double scale;

  /**
   * @param scale The scale of the header in the rectangle, 1 for its size on
   *        screen.
   */
  public IlvPrintableTableHeader(JTableHeader header, IlvUnit.Rectangle bounds,
                                 int firstColumn, double scale)
  {
    super(bounds);
    this.header = header;
    this.firstColumn = firstColumn;
    this.scale = scale;
  }

  @Override
  public void print(Graphics2D g)
  {
    Rectangle2D r = getBounds();
    JTable table = header.getTable();
    int x0 = table.getCellRect(0, firstColumn, true).x;
    int height = (int) Math.ceil(r.getHeight() / scale);
    g.translate(r.getX(), r.getY());
    g.scale(scale, scale);
    g.translate(-x0, 0);
    CellRendererPane pane = new CellRendererPane();
    for (int column = firstColumn; column < table.getColumnCount(); column++) {
      Rectangle cell = table.getCellRect(0, column, true);
      if (cell.x - x0 >= r.getWidth() / scale)
        break;
      TableColumn tc = table.getColumnModel().getColumn(column);
      TableCellRenderer renderer = tc.getHeaderRenderer() != null
          ? tc.getHeaderRenderer() : header.getDefaultRenderer();
      Component c = renderer.getTableCellRendererComponent(table,
          tc.getHeaderValue(), false, false, -1, column);
      pane.paintComponent(g, c, header, cell.x, 0, cell.width, height, true);
    }
    pane.removeAll();
  }
}
