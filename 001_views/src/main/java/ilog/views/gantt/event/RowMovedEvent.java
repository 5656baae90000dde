package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.IlvRowRange;

/**
 * Event fired when a node moves to another place in the tree. It carries the
 * rows of the moved subtree before and after the move.
 */
public class RowMovedEvent extends RowEvent {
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
     * @param source the configuration
     * @param node the moved node
     * @param oldParent its former parent
     * @param oldIndex its former index in that parent
     * @param oldVisibleNodes the rows of the subtree before the move
     * @param oldRowRange the row range of the subtree before the move
     * @param newParent its new parent
     * @param newIndex its new index
     * @param newVisibleNodes the rows of the subtree after the move
     * @param newRowRange the row range of the subtree after the move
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

    /** @return the moved node */
    public IlvHierarchyNode getNode() {
        return node;
    }

    /** @return the former parent */
    public IlvHierarchyNode getOldParent() {
        return oldParent;
    }

    /** @return the former index in the old parent */
    public int getOldIndex() {
        return oldIndex;
    }

    /** @return the visible rows of the subtree before the move */
    public IlvHierarchyNode[] getOldVisibleNodes() {
        return oldVisibleNodes;
    }

    /** @return the row range of the subtree before the move */
    public IlvRowRange getOldRowRange() {
        return oldRowRange;
    }

    /** @return the new parent */
    public IlvHierarchyNode getNewParent() {
        return newParent;
    }

    /** @return the new index in the new parent */
    public int getNewIndex() {
        return newIndex;
    }

    /** @return the visible rows of the subtree after the move */
    public IlvHierarchyNode[] getNewVisibleNodes() {
        return newVisibleNodes;
    }

    /** @return the row range of the subtree after the move */
    public IlvRowRange getNewRowRange() {
        return newRowRange;
    }
}
