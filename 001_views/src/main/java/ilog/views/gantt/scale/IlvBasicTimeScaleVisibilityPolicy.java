package ilog.views.gantt.scale;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
  * A basic implementation of a time scale visibility policy.
  * <p>This implementation manages a list of {@link ilog.views.gantt.scale.IlvVisibleTimeScaleRows} 
  * objects and defines the algorithm used to select the sequence of rows to show.
  * <p> The default algorithm is to ask successively all the items 
  * of the list for their rows and to stop as soon as one of them is satisfied.
  * <p>This implementation is designed to be used by subclasses which want to 
  * define their own algorithm to decide which rows to show.
  * The algorithm can be redefined by overriding the {@link #adjustRows adjustRows} method.
  * <p>
  * A subclass may be used to select the correct set of time scale rows to show. 
  * The visibility status of the time scale rows can for instance depend on the 
  * currently visible interval, on the current format of time strings 
  * (see {@link ilog.views.gantt.scale.IlvTimeFormatter time formatter}).
  * 
  * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows
  */
public class IlvBasicTimeScaleVisibilityPolicy implements IlvTimeScaleVisibilityPolicy
{
    // contains the potentially visible time scale rows
    private ArrayList<IlvVisibleTimeScaleRows> visibleRows = new ArrayList<IlvVisibleTimeScaleRows>();

    /**
     * Returns the number of <tt>IlvVisibleTimeScaleRows</tt> 
     * objects added to this policy.
     * @return the number of potentially visible time scale 
     * rows attached to this policy.
     */
    public int getVisibleTimeScaleRowsSize() {
        return visibleRows.size();
    }

    /**
     * Returns the <tt>IlvVisibleTimeScaleRows</tt> object at the specified index.
     * <p>The object will be returned only if it is currently inserted.
     * @param ind an object index.
     * @return the visible time scale rows object at the specified index in the 
     * list of visible time scale rows if the index is smaller than the size 
     * of the list; <code>null</code> otherwise.
     */
    public IlvVisibleTimeScaleRows getVisibleTimeScaleRows(int ind) {
        if (ind < visibleRows.size())
            return visibleRows.get(ind);
        else
            return null;
    }

    /**
     * Adds a <tt>IlvVisibleTimeScaleRows</tt> object at the end of the 
     * list of time scale rows objects.
     * <p>This method will set the <tt>invalidated</tt> status of the 
     * <tt>visibleRows</tt> argument to <code>false</code> 
     * if <tt>visibleRows</tt> is not <code>null</code>.
     * @param visibleRows the time scale rows to add. If this argument is 
     * <code>null</code>, nothing is done.
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#invalidate 
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getVisibilityStatus 
     */
    public void addVisibleTimeScaleRows(IlvVisibleTimeScaleRows visibleRows) {
        if (visibleRows == null)
            return;

        visibleRows.invalidated = false;
        this.visibleRows.add(visibleRows);
    }

    /**
     * Inserts a <tt>IlvVisibleTimeScaleRows</tt> object at the specified index.
     * <p>The inserted object will belong to the list of potentially visible 
     * time scale rows of this visibility policy.
     * <p>This method will set the <tt>invalidated</tt> status of the 
     * <tt>visibleRows</tt> argument to <code>false</code> 
     * if <tt>visibleRows</tt> is not <code>null</code>.
     * @param visibleRows the time scale rows to insert.
     * @param ind index in the list of visible time scale rows at which the 
     * <tt>IlvVisibleTimeScaleRows</tt> should be inserted.
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#invalidate 
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getVisibilityStatus 
     */
    public void insertVisibleTimeScaleRowsAt(IlvVisibleTimeScaleRows visibleRows,
                                             int ind) {
        if (visibleRows == null)
            return;

        visibleRows.invalidated = false;
        this.visibleRows.add(ind, visibleRows);
    }

    /**
     * Replaces the time scale rows object at the specified index with a new one.
     * <p>This method will enlargen the list of visible time scale rows if the 
     * index is larger than its size.
     * <p>This method will set the <tt>invalidated</tt> status of the 
     * <tt>visibleRows</tt> argument to <code>false</code>.
     * @param ind index of the object to replace.
     * @param visibleRows the time scale rows to insert: cannot be <code>null</code>.
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#invalidate 
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getVisibilityStatus 
     */
    public void setVisibleTimeScaleRows(int ind, IlvVisibleTimeScaleRows visibleRows) {
        if (ind >= this.visibleRows.size()) {
            for (int i = this.visibleRows.size(); i <= ind; i++)
                this.visibleRows.add(null);
        }
        visibleRows.invalidated = false;
        this.visibleRows.set(ind, visibleRows);
    }

    /**
     * Computes the visibility of the list of an <tt>IlvVisibleTimeScaleRows</tt> 
     * objects attached to this policy and sets the time scale rows of the 
     * <tt>IlvTimeScale</tt> provided in the paint context to the first 
     * potentially visible rows whose visibility status is <code>true</code>.
     * <p>An <tt>IlvVisibleTimeScaleRows</tt> object may be considered if its 
     * <tt>invalidated</tt> status is <code>false</code>. If its 
     * <tt>invalidated</tt> status is <code>true</code>, the method throws 
     * a {@link java.util.ConcurrentModificationException ConcurrentModificationException}.
     * <p>The time scale rows objects list is considered from the first 
     * to the last one. The visibility of each object is tested by calling its 
     * <tt>getVisibilityStatus</tt> method. The first time scale rows which is 
     * potentially visible and whose <tt>getVisibilityStatus</tt> method 
     * returned <code>true</code> is selected and sets the new time 
     * scale rows of the time scale by calling its <tt>updateRows</tt> method.
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getVisibilityStatus
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getRows
     */
    @Override
    public void adjustRows(Graphics g, IlvTimeScale.PaintContext context) {
        for (int i = 0; i < getVisibleTimeScaleRowsSize(); i++) {
            IlvVisibleTimeScaleRows rows = getVisibleTimeScaleRows(i);
            if (rows != null) {
                if (rows.invalidated)
                    throw new ConcurrentModificationException(
                                                              "invalid time scale row references: " +
                                                              this +
                                                              " still in use (and not updated) after some time scale rows in its IlvTimeScale have changed. " +
                                                              "You need to update or install a fresh IlvTimeScaleVisibilityPolicy when some time scale rows have changed.");
                else {
                    if (g == null || rows.getVisibilityStatus(g, context)) {
                        IlvTimeScale ts = context.getTimeScale();
                        ts.rowsChangeSuppressed = true;
                        try {
                            updateRows(ts, i);
                        } finally {
                            ts.rowsChangeSuppressed = false;
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * This method sets the new time scale rows for the time scale
     * in the <tt>IlvVisibleTimeScaleRows</tt> object at the
     * specified <tt>ind</tt> index in the visible time scale rows list.
     * <p>When this method is invoked, the corresponding property change
     * event of the rows will be suppressed.
     * @param ts the time scale whose rows will be set.
     * @param ind index in the list of visible time scale rows where to take
     * the time scale rows.
     * @see ilog.views.gantt.scale.IlvVisibleTimeScaleRows#getRows
     */
    protected void updateRows(IlvTimeScale ts, int ind) {
        ts.setRow(getVisibleTimeScaleRows(ind).getRows());
    }

    /**
     * Invalidates all the time scale rows object of the potentially visible
     * list, even if they have not been used, when the rows of the time scale
     * have changed.
     */
    public void rowsChanged(IlvTimeScale ts) {
        for (int i = 0; i < visibleRows.size(); i++) {
            IlvVisibleTimeScaleRows visibleRow = getVisibleTimeScaleRows(i);
            if (visibleRow != null)
                visibleRow.invalidate();
        }
    }
}
