package ilog.views.gantt.swing;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.VerticalExpansionListener2;

import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JScrollBar;

/**
 * This class provides a vertical scroll bar that can work in two different
 * modes:
 * <ul>
 *   <li>
 *     pixel-based mode: in this mode, the Gantt chart is scrolled using regular
 *     pixel increments/decrements.
 *   </li>
 *   <li>
 *     row-based mode: in this mode, the scrolling depends on the actual
 *     rendering of rows. The Gantt chart is scrolled by jumping from row to
 *     row, so that the first visible row in the Gantt chart is aligned at the
 *     top of the Gantt chart view.
 *   </li>
 * </ul>
 * The scrolling mode can be configured independently for the unit increment
 * and block increment properties of the scroll bar.
 */
public class IlvVerticalScrollBar extends JScrollBar
{
  /**
   * A value indicating that the scroll bar should be in pixel-based mode.
   */
  public static final int UNIT_PIXELS = 0;
  /**
   * A value indicating that the scroll bar should start scrolling
   * one-row-by-one-row.
   * <br>
   * This is the default value.
   */
  public static final int UNIT_ROWS = 1;
  /**
   * A value indicating that the scroll bar should start scrolling the Gantt
   * chart of a predefined distance.
   */
  public static final int BLOCK_PIXELS = 0;
  /**
   * A value indicating that the scroll bar should start scrolling the Gantt
   * chart of a Gantt height equal to the proportion of the total Gantt height
   * defined by the extent of the scroll bar.
   */
  public static final int BLOCK_PAGE_PIXELS = 1;
  /**
   * A value indicating that the scroll bar should start scrolling the Gantt
   * chart minimizing the block distance and jumping from row to row.
   */
  public static final int BLOCK_ROWS = 2;
  /**
   * A value indicating that the scroll bar should start scrolling the Gantt
   * chart of one page minus one row, jumping from row to row.
   * <br>
   * This is the default value.
   */
  public static final int BLOCK_PAGE_ROWS = 3;

  private IlvGanttConfiguration ganttConfiguration;
  private IlvVerticalBoundedRangeModel rangeModel =
    new IlvVerticalBoundedRangeModel();
  private int unitIncrementMode;
  private int blockIncrementMode;
  private ExpansionHandler expansionHandler;

  /**
   * Creates a new vertical scroll bar.
   */
  public IlvVerticalScrollBar() {
    super(JScrollBar.VERTICAL);
    setModel(rangeModel);
    unitIncrementMode = UNIT_ROWS;
    blockIncrementMode = BLOCK_PAGE_ROWS;
    addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) {
        updateRangeProperties();
      }
    });
    this.expansionHandler = new ExpansionHandler();
  }

  private IlvVerticalBoundedRangeModel getRangeModel() {
    return rangeModel;
  }

  /**
   * Returns the Gantt configuration for this vertical scroll bar.
   * @return the configuration.
   */
  public IlvGanttConfiguration getGanttConfiguration() {
    return ganttConfiguration;
  }

  /**
   * Sets the Gantt configuration for this vertical scroll bar.
   * @param ganttConfiguration the configuration.
   */
  public void setGanttConfiguration(IlvGanttConfiguration ganttConfiguration) {
    IlvVerticalBoundedRangeModel model = getRangeModel();
    if (this.ganttConfiguration != null) {
      this.ganttConfiguration.removeVerticalScrollable(model);
      this.ganttConfiguration.removeVerticalExpansionListener(expansionHandler);
      this.ganttConfiguration.removeGanttModelListener(expansionHandler);
    }
    this.ganttConfiguration = ganttConfiguration;
    if (this.ganttConfiguration != null) {
      this.ganttConfiguration.addVerticalScrollable(model);
      this.ganttConfiguration.addVerticalExpansionListener(expansionHandler);
      this.ganttConfiguration.addGanttModelListener(expansionHandler);
      updateRangeProperties();
    }
  }

  private int getTotalRowsHeight() {
    IlvGanttConfiguration config = getGanttConfiguration();
    if (config == null) {
      return 0;
    }
    int n = config.getVisibleRowCount();
    if (n <= 0) {
      return 0;
    }
    Rectangle r = config.getVisibleRowBounds(n - 1);
    return r.y + r.height;
  }

  private void updateRangeProperties() {
    int e = Math.max(getHeight(), 0);
    int m = Math.max(getTotalRowsHeight(), e);
    int v = Math.min(getValue(), m - e);
    getModel().setRangeProperties(v, e, 0, m, false);
  }

  /**
   * Returns the unit increment mode.
   * @see #setUnitIncrementMode
   */
  public int getUnitIncrementMode() {
    return unitIncrementMode;
  }

  /**
   * Sets the unit increment mode.
   * @param unitIncrementMode an int indicating whether the scroll bar
   * should use a pixel-based behavior to scroll the Gantt chart or jump
   * from row to row.
   * @see #UNIT_PIXELS
   * @see #UNIT_ROWS
   */
  public void setUnitIncrementMode(int unitIncrementMode) {
    this.unitIncrementMode = unitIncrementMode;
  }

  public int getUnitIncrement(int direction) {
    IlvGanttConfiguration config = getGanttConfiguration();
    if (getUnitIncrementMode() == UNIT_PIXELS || config == null) {
      return super.getUnitIncrement(direction);
    }
    int n = getVerticalScrollDistance(direction);
    if (n < 0) {
      n = super.getUnitIncrement(direction);
    }
    return n;
  }

  /**
   * Returns the block increment mode.
   * @see #setBlockIncrementMode
   */
  public int getBlockIncrementMode() {
    return blockIncrementMode;
  }

  /**
   * Sets the block increment mode.
   * @param blockIncrementMode an int indicating the kind of behavior to use
   * for block increment/decrement operations performed on the scroll bar.
   * @see #BLOCK_PIXELS
   * @see #BLOCK_PAGE_PIXELS
   * @see #BLOCK_ROWS
   * @see #BLOCK_PAGE_ROWS
   */
  public void setBlockIncrementMode(int blockIncrementMode) {
    this.blockIncrementMode = blockIncrementMode;
  }

  public int getBlockIncrement(int direction) {
    IlvGanttConfiguration config = getGanttConfiguration();
    int mode = getBlockIncrementMode();
    if (mode == BLOCK_PIXELS) {
      return super.getBlockIncrement(direction);
    }
    if (mode == BLOCK_PAGE_PIXELS || config == null) {
      return getPageScrollAmount();
    }
    int n;
    if (mode == BLOCK_ROWS) {
      n = getVerticalScrollDistance(direction);
    } else {
      n = getRowBlockIncrement(direction);
    }
    if (n < 0) {
      n = getPageScrollAmount();
    }
    return n;
  }

  private int getPageScrollAmount() {
    return (int)(getVisibleAmount() * 0.9);
  }

  private int getVerticalScrollDistance(int direction) {
    IlvGanttConfiguration config = getGanttConfiguration();
    if (config == null) {
      return -1;
    }
    int pos = config.getVerticalDisplayController()
      .computeScrollPosition(direction < 0 ? -1 : 1);
    return Math.abs(config.getVerticalPosition() - pos);
  }

  private int getRowBlockIncrement(int direction) {
    IlvGanttConfiguration config = getGanttConfiguration();
    if (config == null) {
      return -1;
    }
    int row = config.getDisplayedRowIndexAtPosition(0);
    if (row < 0) {
      return -1;
    }
    int y = config.getVerticalPosition();
    int delta = getPageScrollAmount();
    int nextY = Math.min(Math.max((direction >= 0) ? (y + delta) : (y - delta),
                                  0),
                         config.getMaxVerticalPosition());
    int nextRow = config.getVisibleRowIndexAtPosition(nextY);
    if (nextRow < 0) {
      return -1;
    }
    if (nextRow == row && direction >= 0) {
      nextRow = Math.min(nextRow + 1, config.getVisibleRowCount() - 1);
      if (nextRow == row) {
        return nextY - y;
      }
    }
    return Math.abs(y - config.getVisibleRowBounds(nextRow).y);
  }

  public void setValue(int newValue) {
    IlvGanttConfiguration config = getGanttConfiguration();
    if (getUnitIncrementMode() == UNIT_PIXELS || config == null) {
      super.setValue(newValue);
      return;
    }
    int h = getMaximum();
    int nv = Math.min(Math.max(newValue, 0), h);
    if (nv + getVisibleAmount() < h) {
      int ivRow = config.getVisibleRowIndexAtPosition(nv);
      if (ivRow < 0) {
        throw new IllegalStateException();
      }
      Rectangle r = config.getVisibleRowBounds(ivRow);
      if (nv <= (r.y + r.height / 2)) {
        nv = r.y;
      } else {
        nv = r.y + r.height;
      }
    }
    super.setValue(nv);
  }

  private class ExpansionHandler
    implements VerticalExpansionListener2, GanttModelListener {
    
    public void rowsInserted(RowsInsertedEvent e) {
      updateRangeProperties();
    }

    public void rowsRemoved(RowsRemovedEvent e) {
      updateRangeProperties();
    }

    public void rowMoved(RowMovedEvent e) {
      updateRangeProperties();
    }

    public void rowExpanded(RowExpandedEvent e) {
      updateRangeProperties();
    }

    public void rowCollapsed(RowCollapsedEvent e) {
      updateRangeProperties();
    }

    public void rowHeightChanged(RowHeightChangedEvent e) {
      updateRangeProperties();
    }

    public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent e) {
      updateRangeProperties();
    }

    public void ganttModelChanged(GanttModelChangedEvent e) {
      updateRangeProperties();
    }
  }
}
