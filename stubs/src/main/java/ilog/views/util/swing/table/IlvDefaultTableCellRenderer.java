// Stand-in for the framework's class; holds only what this project calls.
package ilog.views.util.swing.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * A table cell renderer that can follow the component orientation of its
 * table: text is then aligned on the leading side, the right side in a
 * right-to-left table.
 */
public class IlvDefaultTableCellRenderer extends DefaultTableCellRenderer
{
  private final boolean orientationAware;

  /**
   * Creates a renderer.
   * @param orientationAware Whether the cells take the component orientation
   *        of the table.
   */
  public IlvDefaultTableCellRenderer(boolean orientationAware)
  {
    this.orientationAware = orientationAware;
    if (orientationAware)
      setHorizontalAlignment(SwingConstants.LEADING);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                 boolean hasFocus, int row, int column)
  {
    Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    if (orientationAware && table != null)
      c.setComponentOrientation(table.getComponentOrientation());
    return c;
  }
}
