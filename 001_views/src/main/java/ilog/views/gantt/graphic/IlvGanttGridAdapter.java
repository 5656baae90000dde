/*
 * Exposes an IlvGanttSheet to the grid through the IlvGanttGridContext interface by forwarding
 * every query directly to the sheet, with no caching, so each answer reflects the sheet's state at
 * call time.
 */
package ilog.views.gantt.graphic;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;

/**
 * Private class used to allow the grid to access its sheet.
 * */
public class IlvGanttGridAdapter implements IlvGanttGridContext {
    private IlvGanttSheet sheet;

    /**
     * The sheet is not checked for null here, so a null sheet only fails on the first query.
     */
    public IlvGanttGridAdapter(IlvGanttSheet sheet) {
        this.sheet = sheet;
    }

    public ULocale getULocale() {
        return sheet.getULocale();
    }
    
    public IlvTransformer getTransformer() {
        return sheet.getTransformer();
    }
    
    public IlvTimeConverter getTimeConverter() {
        return sheet.getTimeConverter();
    }
    
    public int getVisibleGanttRowCount() {
        return sheet.getVisibleGanttRowCount();
    }
    
    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return sheet.getVisibleGanttRowAt(index);
    }

    public IlvGanttRow getVisibleGanttRowAt(IlvPoint point) {
        // Only the point's y coordinate, floored, selects the row; x is ignored.
        return sheet.ganttRowFromPosition(point.yFloor());
    }
}
