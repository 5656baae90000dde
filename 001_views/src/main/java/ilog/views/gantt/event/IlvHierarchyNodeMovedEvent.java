package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.EventObject;

/**
 * The base of the events that tell of a node of a Gantt model moved from
 * one parent to another (or within the same parent).
 */
public class IlvHierarchyNodeMovedEvent extends EventObject {

    private final IlvHierarchyNode node;
    private final IlvHierarchyNode oldParent;
    private final int oldIndex;
    private final IlvHierarchyNode newParent;
    private final int newIndex;

    /**
     * Creates the event.
     * @param source The Gantt model.
     * @param node The moved node.
     * @param oldParent The parent before the move.
     * @param oldIndex The index under the old parent.
     * @param newParent The parent after the move.
     * @param newIndex The index under the new parent.
     */
    public IlvHierarchyNodeMovedEvent(IlvGanttModel source, IlvHierarchyNode node,
                                      IlvHierarchyNode oldParent, int oldIndex,
                                      IlvHierarchyNode newParent, int newIndex) {
        super(source);
        this.node = node;
        this.oldParent = oldParent;
        this.oldIndex = oldIndex;
        this.newParent = newParent;
        this.newIndex = newIndex;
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
    public IlvHierarchyNode getOldParentNode() {
        return oldParent;
    }

    /**
     * Returns the index under the old parent.
     */
    public int getOldIndex() {
        return oldIndex;
    }

    /**
     * Returns the parent after the move.
     */
    public IlvHierarchyNode getNewParentNode() {
        return newParent;
    }

    /**
     * Returns the index under the new parent.
     */
    public int getNewIndex() {
        return newIndex;
    }
}
