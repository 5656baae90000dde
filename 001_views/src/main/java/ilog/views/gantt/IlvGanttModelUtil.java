package ilog.views.gantt;

import ilog.views.util.collections.IlvBreadthFirstIterator;
import ilog.views.util.collections.IlvCollections;
import ilog.views.util.collections.IlvPostorderIterator;

import java.util.Iterator;

/**
 * Utility methods for using the model.
 */
@SuppressWarnings("rawtypes")
public class IlvGanttModelUtil {
	
	private IlvGanttModelUtil() {}
	
	// flat access
	/**
	 * Returns true if the <code>node</code> has children.
	 */
	public static boolean hasChildren(IlvGanttModel model, IlvHierarchyNode node) {
		return model.getChildCount(node) > 0;
	}
	/**
	 * Returns the first child of <code>node</code>.
	 */
	public static IlvHierarchyNode getFirstChild(IlvGanttModel model, IlvHierarchyNode node) {
		return model.getChild(node, 0);
	}
	/**
	 * Returns the last child of <code>node</code>.
	 */
	public static IlvHierarchyNode getLastChild(IlvGanttModel model, IlvHierarchyNode node) {
		return model.getChild(node, model.getChildCount(node) - 1);
	}
	
	/**
	 * Creates an iterator on the children of <code>node</code>.
	 */
	public static Iterator childIterator(IlvGanttModel model, IlvHierarchyNode node) {
		if (node instanceof IlvActivity) {
			return model.childActivityIterator((IlvActivity)node);
		} else {
			return model.childResourceIterator((IlvResource)node);
		}
	}
	
	/**
	 * Creates a depth first <code>Iterator</code> starting from the root activity.
	 */
	public static Iterator<IlvActivity> activityPreorderIterator(IlvGanttModel model) {
		IlvActivity root = model.getRootActivity();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return model.activityPreorderIterator(root);
	}
	
	/**
	 * Creates a depth first <code>Iterator</code> starting from the root resource.
	 */
	public static Iterator<IlvResource> resourcePreorderIterator(IlvGanttModel model) {
		IlvResource root = model.getRootResource();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return model.resourcePreorderIterator(root);
	}
	
	/**
	 * Returns the depth first <code>Iterator</code> for the subgraph beginning at <code>node</code>.
	 */
	public static Iterator preorderIterator(IlvGanttModel model, IlvHierarchyNode node) {
		if (node instanceof IlvActivity) {
			return model.activityPreorderIterator((IlvActivity)node);
		} else {
			return model.resourcePreorderIterator((IlvResource)node);
		}
	}
	
	/**
	 * Creates a postorder depth first <code>Iterator</code> for the tree
	 * rooted by <code>activity</code>.
	 */
	public static Iterator<IlvActivity> activityPostorderIterator(IlvGanttModel model, IlvActivity activity) {
		return new ActivityPostorderIterator(model, activity);
	}
	
	/**
	 * Creates a postorder depth first <code>Iterator</code> for the tree
	 * rooted by the model root activity.
	 */
	public static Iterator<IlvActivity> activityPostorderIterator(IlvGanttModel model) {
		IlvActivity root = model.getRootActivity();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return activityPostorderIterator(model, root);
	}
	
	/**
	 * Creates a postorder depth first <code>Iterator</code> for the tree
	 * rooted by <code>resource</code>.
	 */
	public static Iterator<IlvResource> resourcePostorderIterator(IlvGanttModel model, IlvResource resource) {
		return new ResourcePostorderIterator(model, resource);
	}
	
	/**
	 * Creates a postorder depth first <code>Iterator</code> for the tree
	 * rooted by the model root resource.
	 */
	public static Iterator<IlvResource> resourcePostorderIterator(IlvGanttModel model) {
		IlvResource root = model.getRootResource();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return resourcePostorderIterator(model, root);
	}
	
	/**
	 * Creates a postorder <code>Iterator</code> for the subgraph whose root is <code>node</code>.
	 * @param node The root node.
	 */
	public static Iterator postorderIterator(IlvGanttModel model, IlvHierarchyNode node) {
		if (node instanceof IlvActivity) {
			return activityPostorderIterator(model, (IlvActivity)node);
		} else {
			return resourcePostorderIterator(model, (IlvResource)node);
		}
	}
	
	/**
	 * Returns a <code>Iterator</code> on the breadth first enumeration of the
	 * subgraph defined by <code>activity</code>.
	 */
	public static Iterator<IlvActivity> activityBreadthFirstIterator(IlvGanttModel model, IlvActivity activity) {
		return new ActivityBreadthFirstIterator(model, activity);
	}
	
	/**
	 * Returns a <code>Iterator</code> on the breadth first enumeration of the
	 * subgraph whose root is the root activity.
	 */
	public static Iterator<IlvActivity> activityBreadthFirstIterator(IlvGanttModel model) {
		IlvActivity root = model.getRootActivity();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return activityBreadthFirstIterator(model, root);
	}
	
	/**
	 * Returns a <code>Iterator</code> on the breadth first enumeration of the
	 * resource tree whose root is <code>resource</code>.
	 */
	public static Iterator<IlvResource> resourceBreadthFirstIterator(IlvGanttModel model, IlvResource resource) {
		return new ResourceBreadthFirstIterator(model, resource);
	}
	
	/**
	 * Returns a <code>Iterator</code> on the breadth first enumeration of the
	 * resource tree whose root is the root resource.
	 */
	public static Iterator<IlvResource> resourceBreadthFirstIterator(IlvGanttModel model) {
		IlvResource root = model.getRootResource();
		if (root == null) {
			return IlvCollections.emptyIterator();
		}
		return resourceBreadthFirstIterator(model, root);
	}
	
	/**
	 * Returns a <code>Iterator</code> on the breadth first enumeration of the
	 * hierarchy subgraph whose root is <code>node</code>.
	 */
	public static Iterator breadthFirstIterator(IlvGanttModel model, IlvHierarchyNode node) {
		if (node instanceof IlvActivity) {
			return activityBreadthFirstIterator(model, (IlvActivity)node);
		} else {
			return resourceBreadthFirstIterator(model, (IlvResource)node);
		}
	}
	
	/**
	 * Promote <code>node</code> to the level of hierarchy above.
	 */
	public static void promote(IlvGanttModel model, IlvHierarchyNode node) {
		if (model == null || !model.contains(node)) {
			throw new IllegalArgumentException(node + " must be member of model");
		}
		IlvHierarchyNode oldParent = model.getParent(node);
		if (oldParent == null) {
			// no parent to promote
			return;
		}
		IlvHierarchyNode parent = model.getParent(oldParent);
		if (parent == null) {
			// cannot gracefully promote
			return;
		}
		// promote node
		int index = model.getParentIndex(oldParent) + 1;
		if (node instanceof IlvActivity) {
			model.moveActivity((IlvActivity)node, (IlvActivity)parent, index);
		} else {
			model.moveResource((IlvResource)node, (IlvResource)parent, index);
		}
	}
	
	/**
	 * demote <code>node</code> to the level of hierarchy below.
	 */
	public static void demote(IlvGanttModel model, IlvHierarchyNode node) {
		if (model == null || !model.contains(node)) {
			throw new IllegalArgumentException(node + " must be member of model");
		}
		IlvHierarchyNode parent = model.getParent(node);
		if (parent == null) {
			// no parent to demote
			return;
		}
		int index = model.getParentIndex(node);
		if (index == 0) {
			// cannot gracefully demote
			return;
		}
		IlvHierarchyNode newParent = model.getChild(parent, index-1);
		index = model.getChildCount(newParent);
		// demote node
		if (node instanceof IlvActivity) {
			model.moveActivity((IlvActivity)node, (IlvActivity)newParent, index);
		} else {
			model.moveResource((IlvResource)node, (IlvResource)newParent, index);
		}
	}
	
	/**
	 * Returns the depth of this node in its hierarchy. This method is not very efficient.
	 */
	public static int getDepth(IlvGanttModel model, IlvHierarchyNode node) {
		int d = -1;
		while (node != null) {
			d++;
			node = model.getParent(node);
		}
		return d;
	}
	
	/**
	 * Returns true if <code>descendant</code> is a descendant of <code>node</code>.
	 */
	public static boolean isDescendant(IlvGanttModel model, IlvHierarchyNode node, IlvHierarchyNode descendant) {
		if (node == descendant) {
			return false;
		}
		descendant = model.getParent(descendant);
		while (descendant != null) {
			if (descendant == node) {
				return true;
			}
			descendant = model.getParent(descendant);
		}
		return false;
	}

	/*
	 * checks of model consistency
	 */
	public static void checkValidNonNullActivity(IlvActivity activity) {
		if (activity == null) {
			throw new IllegalArgumentException("Null activity");
		}
	}
	public static void checkValidMemberActivity(IlvActivity activity, IlvGanttModel model) {
		checkValidNonNullActivity(activity);
		if (!model.contains(activity)) {
			throw new IllegalArgumentException(activity + " is not a member of " + model);
		}
	}
	public static void checkValidNonRootMemberActivity(IlvActivity activity, IlvGanttModel model) {
		checkValidMemberActivity(activity, model);
		if (activity == model.getRootActivity()) {
			throw new IllegalArgumentException(activity + " is the root activity");
		}
	}
	public static void checkValidNonNullResource(IlvResource resource) {
		if (resource == null) {
			throw new IllegalArgumentException("Null resource");
		}
	}
	public static void checkValidMemberResource(IlvResource resource, IlvGanttModel model) {
		checkValidNonNullResource(resource);
		if (!model.contains(resource)) {
			throw new IllegalArgumentException(resource + " is not a member of " + model);
		}
	}
	public static void checkValidNonRootMemberResource(IlvResource resource, IlvGanttModel model) {
		checkValidMemberResource(resource, model);
		if (resource == model.getRootResource()) {
			throw new IllegalArgumentException(resource + " is the root resource");
		}
	}
	public static void checkValidNonNullConstraint(IlvConstraint constraint) {
		if (constraint == null) {
			throw new IllegalArgumentException("Null constraint");
		}
	}
	public static void checkValidMemberConstraint(IlvConstraint constraint, IlvGanttModel model) {
		checkValidNonNullConstraint(constraint);
		if (!model.contains(constraint)) {
			throw new IllegalArgumentException(constraint + " is not a member of " + model);
		}
	}
	public static void checkValidNewConstraint(IlvConstraint constraint, IlvGanttModel model) {
		checkValidNonNullConstraint(constraint);
		if (model.contains(constraint)) {
			throw new IllegalArgumentException(constraint + " is a member of " + model);
		}
		checkValidMemberActivity(constraint.getFromActivity(), model);
		checkValidMemberActivity(constraint.getToActivity(), model);
	}
	public static void checkValidNonNullReservation(IlvReservation reservation) {
		if (reservation == null) {
			throw new IllegalArgumentException("Null reservation");
		}
	}
	public static void checkValidMemberReservation(IlvReservation reservation, IlvGanttModel model) {
		checkValidNonNullReservation(reservation);
		if (!model.contains(reservation)) {
			throw new IllegalArgumentException(reservation + " is not a member of " + model);
		}
	}
	public static void checkValidNewReservation(IlvReservation reservation, IlvGanttModel model) {
		checkValidNonNullReservation(reservation);
		if (model.contains(reservation)) {
			throw new IllegalArgumentException(reservation + " is a member of " + model);
		}
		checkValidMemberResource(reservation.getResource(), model);
		checkValidMemberActivity(reservation.getActivity(), model);
	}
	
	/*
	 * iterators implementations
	 */
	@SuppressWarnings("unchecked")
	private static final class ActivityPostorderIterator extends IlvPostorderIterator<IlvActivity> {

		/**
		 * The model.
		 */
		private IlvGanttModel model;

		/**
		 * Creates a new activity hierarchy enumeration.
		 * @param model The model.
		 * @param root The root activity.
		 */
		public ActivityPostorderIterator(IlvGanttModel model, IlvActivity root) {
			this.model = model;
			init(root);
		}

		/**
		 * Returns the children of an activity.
		 * @param parent Should be an instance of {@link IlvActivity}.
		 * @return An enumeration
		 */
		@Override
		public Iterator<IlvActivity> getChildren(final IlvActivity parent) {
			return model.childActivityIterator(parent);
		}
	}
	
	@SuppressWarnings("unchecked")
	private static final class ResourcePostorderIterator extends IlvPostorderIterator<IlvResource> {

		/**
		 * The model.
		 */
		private IlvGanttModel model;

		/**
		 * Creates a new resource hierarchy enumeration.
		 * @param model The model.
		 * @param root The root resource.
		 */
		public ResourcePostorderIterator(IlvGanttModel model, IlvResource root) {
			this.model = model;
			init(root);
		}

		/**
		 * Returns the children of a resource.
		 * @param parent Should be an instance of {@link IlvResource}.
		 * @return An enumeration
		 */
		@Override
		public Iterator<IlvResource> getChildren(final IlvResource parent) {
			return model.childResourceIterator(parent);
		}
	}
	
	private static final class ActivityBreadthFirstIterator extends IlvBreadthFirstIterator<IlvActivity> {

		private IlvGanttModel model;

		public ActivityBreadthFirstIterator(IlvGanttModel model, IlvActivity activity) {
			super(activity);
			this.model = model;
		}

		@Override
		public Iterator<IlvActivity> getChildren(IlvActivity parent) {
			return model.childActivityIterator(parent);
		}
	}
	
	private static final class ResourceBreadthFirstIterator extends IlvBreadthFirstIterator<IlvResource> {

		private IlvGanttModel model;

		public ResourceBreadthFirstIterator(IlvGanttModel model, IlvResource resource) {
			super(resource);
			this.model = model;
		}

		@Override
		public Iterator<IlvResource> getChildren(IlvResource parent) {
			return model.childResourceIterator(parent);
		}
	}
}
