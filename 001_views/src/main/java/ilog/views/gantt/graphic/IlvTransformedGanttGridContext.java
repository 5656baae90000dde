/*
 * Wraps a Gantt grid context so that it reports a different transformer while passing locale, time
 * converter and row queries to the wrapped context. Point lookups are mapped back through the
 * inverse of the given transformer and then through the wrapped context's transformer, so the
 * wrapped context receives points in its own coordinate space.
 */
package ilog.views.gantt.graphic;

import com.ibm.icu.util.ULocale;

import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.graphic.grid.IlvGanttGridContext;

public class IlvTransformedGanttGridContext
    implements IlvGanttGridContext {

    private IlvGanttGridContext context;
    private IlvTransformer transformer;
    // Maps points of this context into the wrapped context's coordinates
    private IlvTransformer inverseTransformer;
    IlvPoint point;

    public IlvTransformedGanttGridContext(IlvGanttGridContext context,
                      IlvTransformer transformer) {
        this.context = context;
        this.transformer = transformer;
        // Applying inverseTransformer first undoes transformer and then applies the wrapped
        // context's transformer.
        inverseTransformer = new IlvTransformer();
        transformer.computeInverse(inverseTransformer);
        inverseTransformer.postCompose(context.getTransformer());
        this.point = new IlvPoint();
    }

    public ULocale getULocale() {
        return context.getULocale();
    }

    public IlvTransformer getTransformer() {
        return this.transformer;
    }

    public IlvTimeConverter getTimeConverter() {
        return context.getTimeConverter();
    }

    public int getVisibleGanttRowCount() {
        return context.getVisibleGanttRowCount();
    }

    public IlvGanttRow getVisibleGanttRowAt(int index) {
        return context.getVisibleGanttRowAt(index);
    }

    public IlvGanttRow getVisibleGanttRowAt(IlvPoint point) {
        // Copies into the shared point field so the caller's point is not changed; all calls on
        // one instance reuse that field.
        this.point.setLocation(point);
        inverseTransformer.apply(this.point);
        return context.getVisibleGanttRowAt(this.point);
    }

}
