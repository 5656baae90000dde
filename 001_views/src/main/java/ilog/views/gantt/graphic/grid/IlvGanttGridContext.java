package ilog.views.gantt.graphic.grid;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.IlvGanttRow;
import ilog.views.gantt.graphic.IlvTimeConverter;

/**
 * What a grid renderer needs to know about the sheet it draws in: the
 * transformer, the time converter, the locale and the visible rows.
 */
public interface IlvGanttGridContext {

    /**
     * Returns the locale of the sheet.
     * @return the locale
     */
    ULocale getULocale();

    /**
     * Returns the transformer from sheet coordinates to view coordinates.
     * @return the transformer
     */
    IlvTransformer getTransformer();

    /**
     * Returns the time converter of the sheet.
     * @return the time converter
     */
    IlvTimeConverter getTimeConverter();

    /**
     * Returns the number of visible rows.
     * @return the number of visible rows
     */
    int getVisibleGanttRowCount();

    /**
     * Returns a visible row by its index.
     * @param index the visible row index
     * @return the row
     */
    IlvGanttRow getVisibleGanttRowAt(int index);

    /**
     * Returns the visible row under a point given in view coordinates.
     * @param point the point in view coordinates
     * @return the row, or null
     */
    IlvGanttRow getVisibleGanttRowAt(IlvPoint point);
}
