package ilog.views.gantt.event;

import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * The base of the events that tell of children inserted under, or removed
 * from, a parent node of a Gantt model. The event gives the parent, the
 * children and their indices among the children of the parent. The parent is
 * <code>null</code> when the root is inserted or removed.
 *
 * @param <T> The type of the nodes.
 */
public class IlvHierarchyNodeChildEvent<T extends IlvHierarchyNode>
        extends EventObject {

    private final T parent;
    private final List<T> children;
    private final int[] indices;

    /**
     * Creates an event from the indices of the children. The children are
     * read from the model, which must already hold them.
     * @param source The Gantt model.
     * @param parent The parent node.
     * @param indices The indices of the children.
     */
    @SuppressWarnings("unchecked")
    public IlvHierarchyNodeChildEvent(IlvGanttModel source, T parent,
                                      int[] indices) {
        super(source);
        this.parent = parent;
        this.indices = indices.clone();
        List<T> list = new ArrayList<T>(indices.length);
        for (int index : indices) {
            list.add((T) source.getChild(parent, index));
        }
        this.children = Collections.unmodifiableList(list);
    }

    /**
     * Creates an event from the children. Their indices are read from the
     * model, which must already hold them under the parent; a child with no
     * parent (the root) gets the index 0.
     * @param source The Gantt model.
     * @param parent The parent node, or <code>null</code> for the root.
     * @param children The children.
     */
    public IlvHierarchyNodeChildEvent(IlvGanttModel source, T parent,
                                      List<? extends T> children) {
        super(source);
        this.parent = parent;
        this.children = Collections.unmodifiableList(new ArrayList<T>(children));
        this.indices = new int[children.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = parent == null ? 0 : source.getChildIndex(parent, children.get(i));
        }
    }

    /**
     * Creates an event from the children and their indices, for children no
     * longer in the model.
     * @param source The Gantt model.
     * @param parent The parent node, or <code>null</code> for the root.
     * @param children The children.
     * @param indices Their indices, in the same order.
     */
    public IlvHierarchyNodeChildEvent(IlvGanttModel source, T parent,
                                      List<? extends T> children, int[] indices) {
        super(source);
        this.parent = parent;
        this.children = Collections.unmodifiableList(new ArrayList<T>(children));
        this.indices = indices.clone();
    }

    /**
     * Returns the Gantt model, source of the event.
     */
    public IlvGanttModel getGanttModel() {
        return (IlvGanttModel) getSource();
    }

    /**
     * Returns the parent node, or <code>null</code> if the root was
     * inserted or removed.
     */
    public T getParent() {
        return parent;
    }

    /**
     * Returns the inserted or removed children.
     */
    public List<T> getChildren() {
        return children;
    }

    /**
     * Returns the children as an array.
     */
    public IlvHierarchyNode[] getChildNodes() {
        return children.toArray(new IlvHierarchyNode[children.size()]);
    }

    /**
     * Returns the indices of the children among the children of the parent
     * (before the removal for a removal event).
     */
    public int[] getChildIndices() {
        return indices.clone();
    }
}
