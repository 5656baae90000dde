package ilog.views.gantt;

/**
 * A range of consecutive visible rows, from a first to a last row index
 * (both included). The empty range is (-1, -1).
 */
public class IlvRowRange {
    private final int first;
    private final int last;

    /**
     * Creates the empty range.
     */
    public IlvRowRange() {
        this(-1, -1);
    }

    /**
     * Creates a range of rows.
     * @param first the first row index
     * @param last the last row index
     */
    public IlvRowRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /**
     * Returns the first row index, -1 for the empty range.
     * @return the first row index
     */
    public int getFirst() {
        return first;
    }

    /**
     * Returns the last row index, -1 for the empty range.
     * @return the last row index
     */
    public int getLast() {
        return last;
    }

}
