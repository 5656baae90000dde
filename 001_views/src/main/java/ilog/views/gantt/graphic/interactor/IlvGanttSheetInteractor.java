package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvManagerView;
import ilog.views.IlvManagerViewInteractor;
import ilog.views.IlvPoint;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.graphic.IlvGanttSheet;

import java.util.Date;

/**
 * Base class of the interactors of a Gantt sheet.
 */
public class IlvGanttSheetInteractor extends IlvManagerViewInteractor {

    /**
     * Creates an interactor of a Gantt sheet.
     */
    public IlvGanttSheetInteractor() {
        super();
    }

    /**
     * Returns the sheet the interactor is attached to.
     * @return the sheet, or null if the interactor is not attached to a
     * Gantt sheet
     */
    public IlvGanttSheet getGanttSheet() {
        IlvManagerView view = getManagerView();
        return view instanceof IlvGanttSheet ? (IlvGanttSheet) view : null;
    }

    /**
     * Returns the Gantt model shown by the sheet.
     * @return the model, or null
     */
    public IlvGanttModel getGanttModel() {
        IlvGanttSheet sheet = getGanttSheet();
        IlvGanttConfiguration configuration = sheet == null ? null : sheet.getGanttConfiguration();
        return configuration == null ? null : configuration.getGanttModel();
    }

    /**
     * Returns the time at an x of the sheet, in view coordinates.
     */
    Date getTime(float x) {
        IlvPoint p = new IlvPoint(x, 0);
        getTransformer().inverse(p);
        return getGanttSheet().getTimeConverter().getTime(p.x);
    }
}
