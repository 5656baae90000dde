package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;

import java.util.Date;
import java.util.Iterator;

/**
 * The invisible root activity a model inserts when its activities have
 * several roots. It has no name, and its ID, unique to the instance, cannot
 * be mistaken for the ID of a data activity. Its time interval spans its
 * children. Its ID, name and interval cannot be set.
 */
public class IlvNullActivity extends IlvAbstractActivity {

    private final String id = "#null-activity@" + Integer.toHexString(System.identityHashCode(this));

    /**
     * Creates a null activity.
     */
    public IlvNullActivity() {
    }

    /**
     * Returns the ID of this synthetic root.
     */
    @Override
    public String getID() {
        return id;
    }

    /**
     * Does nothing: the ID cannot be changed.
     */
    @Override
    public void setID(String id) {
    }

    /**
     * Returns <code>null</code>.
     */
    @Override
    public String getName() {
        return null;
    }

    /**
     * Does nothing: the null activity has no name.
     */
    @Override
    public void setName(String name) {
    }

    /**
     * Returns the interval that spans the children in the model, or an
     * empty interval at the epoch when there are none.
     */
    @Override
    public IlvTimeInterval getTimeInterval() {
        IlvGanttModel model = getGanttModel();
        IlvTimeInterval span = null;
        if (model != null && model.contains(this)) {
            for (Iterator<IlvActivity> it = model.childActivityIterator(this); it.hasNext();) {
                IlvTimeInterval child = it.next().getTimeInterval();
                span = (span == null) ? (IlvTimeInterval) child.clone() : span.union(child);
            }
        }
        return (span != null) ? span : new IlvTimeInterval(new Date(0), new Date(0));
    }

    /**
     * Does nothing: the interval follows the children.
     */
    @Override
    public void setTimeInterval(IlvTimeInterval interval) {
    }
}
