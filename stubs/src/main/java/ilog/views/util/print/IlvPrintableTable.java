// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.print;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JTable;

/**
 * The rows of a table, from a first row and a first column, drawn by the
 * table's renderers with its grid lines, as many as fill the rectangle.
 */
public class IlvPrintableTable extends IlvPrintableObject
{
  private final JTable table;
  private final int firstColumn;
  private final int firstRow;
  private final double scale;

  /**
   * @param scale The scale of the table in the rectangle, 1 for its size on
   *        screen.
   */
  public IlvPrintableTable(JTable table, IlvUnit.Rectangle bounds,
                           int firstColumn, int firstRow, double scale)
  {
    super(bounds);
    this.table = table;
    this.firstColumn = firstColumn;
    this.firstRow = firstRow;
    this.scale = scale;
  }

  @Override
  public void print(Graphics2D g)
  {
    Rectangle2D r = getBounds();
    Rectangle origin = table.getCellRect(firstRow, firstColumn, true);
    g.translate(r.getX(), r.getY());
    g.scale(scale, scale);
    g.translate(-origin.x, -origin.y);
    double right = origin.x + r.getWidth() / scale;
    double bottom = origin.y + r.getHeight() / scale;
    CellRendererPane pane = new CellRendererPane();
    for (int row = firstRow; row < table.getRowCount()
         && table.getCellRect(row, firstColumn, true).y < bottom; row++) {
      for (int column = firstColumn; column < table.getColumnCount(); column++) {
        Rectangle cell = table.getCellRect(row, column, true);
        if (cell.x >= right)
          break;
        Rectangle inside = table.getCellRect(row, column, false);
        Component c = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
        pane.paintComponent(g, c, table, inside.x, inside.y, inside.width, inside.height, true);
        g.setColor(table.getGridColor());
        if (table.getShowVerticalLines())
          g.drawLine(cell.x + cell.width - 1, cell.y, cell.x + cell.width - 1, cell.y + cell.height - 1);
        if (table.getShowHorizontalLines())
          g.drawLine(cell.x, cell.y + cell.height - 1, cell.x + cell.width - 1, cell.y + cell.height - 1);
      }
    }
    pane.removeAll();
  }
}
