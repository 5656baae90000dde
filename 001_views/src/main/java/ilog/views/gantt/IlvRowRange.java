package ilog.views.gantt;

/**
 * A range of consecutive row indices, from a first to a last row included.
 * The empty range has both bounds at -1.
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
     * Creates a range.
     * @param first The index of the first row.
     * @param last The index of the last row.
     */
    public IlvRowRange(int first, int last) {
        this.first = first;
        this.last = last;
    }

    /**
     * Returns the index of the first row, -1 for the empty range.
     */
    public int getFirst() {
        return first;
    }

    /**
     * Returns the index of the last row, -1 for the empty range.
     */
    public int getLast() {
        return last;
    }
}
