package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvRowRange;

import java.util.EventObject;

/**
 * Tells that a row was moved, with its displayed descendants, after its node
 * was moved in the Gantt model.
 */
public class RowMovedEvent extends EventObject {

    private final IlvHierarchyNode node;
    private final IlvHierarchyNode oldParent;
    private final int oldIndex;
    private final IlvHierarchyNode[] oldVisibleNodes;
    private final IlvRowRange oldRowRange;
    private final IlvHierarchyNode newParent;
    private final int newIndex;
    private final IlvHierarchyNode[] newVisibleNodes;
    private final IlvRowRange newRowRange;

    /**
     * Creates the event.
     * @param source The configuration that displays the rows.
     * @param node The moved node.
     * @param oldParent The parent before the move.
     * @param oldIndex The child index before the move.
     * @param oldVisibleNodes The rows displayed for the subtree before the move.
     * @param oldRowRange The row indices of these rows.
     * @param newParent The parent after the move.
     * @param newIndex The child index after the move.
     * @param newVisibleNodes The rows displayed for the subtree after the move.
     * @param newRowRange The row indices of these rows.
     */
    public RowMovedEvent(IlvGanttConfiguration source, IlvHierarchyNode node,
                         IlvHierarchyNode oldParent, int oldIndex,
                         IlvHierarchyNode[] oldVisibleNodes, IlvRowRange oldRowRange,
                         IlvHierarchyNode newParent, int newIndex,
                         IlvHierarchyNode[] newVisibleNodes, IlvRowRange newRowRange) {
        super(source);
        this.node = node;
        this.oldParent = oldParent;
        this.oldIndex = oldIndex;
        this.oldVisibleNodes = oldVisibleNodes;
        this.oldRowRange = oldRowRange;
        this.newParent = newParent;
        this.newIndex = newIndex;
        this.newVisibleNodes = newVisibleNodes;
        this.newRowRange = newRowRange;
    }

    /**
     * Returns the Gantt model of the configuration.
     */
    public IlvGanttModel getGanttModel() {
        return ((IlvGanttConfiguration) getSource()).getGanttModel();
    }

    /**
     * Returns the moved node.
     */
    public IlvHierarchyNode getNode() {
        return node;
    }

    /**
     * Returns the parent before the move.
     */
    public IlvHierarchyNode getOldParent() {
        return oldParent;
    }

    /**
     * Returns the child index before the move.
     */
    public int getOldIndex() {
        return oldIndex;
    }

    /**
     * Returns the rows displayed for the moved subtree before the move.
     */
    public IlvHierarchyNode[] getOldVisibleNodes() {
        return oldVisibleNodes;
    }

    /**
     * Returns the row indices of the moved subtree before the move; empty if
     * it was not displayed.
     */
    public IlvRowRange getOldRowRange() {
        return oldRowRange;
    }

    /**
     * Returns the parent after the move.
     */
    public IlvHierarchyNode getNewParent() {
        return newParent;
    }

    /**
     * Returns the child index after the move.
     */
    public int getNewIndex() {
        return newIndex;
    }

    /**
     * Returns the rows displayed for the moved subtree after the move.
     */
    public IlvHierarchyNode[] getNewVisibleNodes() {
        return newVisibleNodes;
    }

    /**
     * Returns the row indices of the moved subtree after the move; empty if
     * it is not displayed.
     */
    public IlvRowRange getNewRowRange() {
        return newRowRange;
    }
}
