package ilog.views.gantt;

/**
 * The common supertype of the nodes of a Gantt model hierarchy: activities
 * and resources.
 */
public interface IlvHierarchyNode {
}
