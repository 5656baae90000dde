package ilog.views.gantt.model;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.CriticalPathListener;
import ilog.views.gantt.property.IlvUserPropertyHolder;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Computes the schedule of a Gantt model with the critical path method.
 * <p>
 * The activities that have no child activities form the network; a
 * constraint on an activity with children applies to each of its leaf
 * descendants. A forward pass from the project start gives the earliest start
 * and finish of each activity, a backward pass from the project finish (the
 * latest earliest finish) gives the latest start and finish. The total slack
 * is the latest start minus the earliest start, and an activity is critical
 * when its slack is less or equal than the critical threshold.
 * <p>
 * The constraint types bind the <i>to</i> activity to the <i>from</i>
 * activity as follows:
 * <UL>
 * <LI><CODE>END_START</CODE>: the to activity starts no earlier than the from
 * activity ends.
 * <LI><CODE>START_START</CODE>: the to activity starts no earlier than the
 * from activity starts.
 * <LI><CODE>END_END</CODE>: the to activity ends no earlier than the from
 * activity ends.
 * <LI><CODE>START_END</CODE>: the to activity ends no earlier than the from
 * activity starts.
 * </UL>
 * Each leaf activity is moved to its earliest start, keeping its duration,
 * so that all constraints hold. An activity with children keeps the interval
 * given by its children; its results are the earliest and latest bounds of its
 * leaves, and its slack is the smallest slack of its leaves.
 * <p>
 * The results are written into the activities that are user property holders,
 * under the property names set on the calculator; a <CODE>null</CODE>
 * property name means that the result is not written.
 */
public class IlvCriticalPathCalculator {

    private IlvGanttModel model;
    private Date projectStart;
    private IlvDuration criticalThreshold = new IlvDuration(0);
    private String earliestStartProperty =
        IlvGanttModelScheduler.DEFAULT_EARLIEST_START_PROPERTY;
    private String earliestFinishProperty =
        IlvGanttModelScheduler.DEFAULT_EARLIEST_FINISH_PROPERTY;
    private String latestStartProperty =
        IlvGanttModelScheduler.DEFAULT_LATEST_START_PROPERTY;
    private String latestFinishProperty =
        IlvGanttModelScheduler.DEFAULT_LATEST_FINISH_PROPERTY;
    private String totalSlackProperty =
        IlvGanttModelScheduler.DEFAULT_TOTAL_SLACK_PROPERTY;
    private String criticalProperty =
        IlvGanttModelScheduler.DEFAULT_CRITICAL_PROPERTY;
    private final List<CriticalPathListener> listeners =
        new ArrayList<CriticalPathListener>();

    /**
     * Creates a calculator with no model.
     */
    public IlvCriticalPathCalculator() {
    }

    /**
     * Returns the Gantt model that is scheduled.
     * 
     * @return The Gantt model, or <CODE>null</CODE>.
     */
    public IlvGanttModel getGanttModel() {
        return model;
    }

    /**
     * Sets the Gantt model that is scheduled.
     * 
     * @param model
     *            The Gantt model.
     */
    public void setGanttModel(IlvGanttModel model) {
        this.model = model;
    }

    /**
     * Returns the start of the project. When it is <CODE>null</CODE>, which
     * is the default, the project starts with the earliest activity.
     * 
     * @return The project start, or <CODE>null</CODE>.
     */
    public Date getProjectStart() {
        return projectStart;
    }

    /**
     * Sets the start of the project, before which no activity is scheduled.
     * 
     * @param date
     *            The project start, or <CODE>null</CODE> to start the project
     *            with the earliest activity.
     */
    public void setProjectStart(Date date) {
        projectStart = date;
    }

    /**
     * Returns the critical threshold: an activity whose total slack is less or
     * equal than it is critical. The default is a zero duration.
     * 
     * @return The critical threshold.
     */
    public IlvDuration getCriticalThreshold() {
        return criticalThreshold;
    }

    /**
     * Sets the critical threshold.
     * 
     * @param duration
     *            The critical threshold.
     */
    public void setCriticalThreshold(IlvDuration duration) {
        criticalThreshold = duration;
    }

    /**
     * Returns the property that receives the earliest start date.
     * 
     * @return The property name.
     */
    public String getEarliestStartProperty() {
        return earliestStartProperty;
    }

    /**
     * Sets the property that receives the earliest start date.
     * 
     * @param property
     *            The property name.
     */
    public void setEarliestStartProperty(String property) {
        earliestStartProperty = property;
    }

    /**
     * Returns the property that receives the earliest finish date.
     * 
     * @return The property name.
     */
    public String getEarliestFinishProperty() {
        return earliestFinishProperty;
    }

    /**
     * Sets the property that receives the earliest finish date.
     * 
     * @param property
     *            The property name.
     */
    public void setEarliestFinishProperty(String property) {
        earliestFinishProperty = property;
    }

    /**
     * Returns the property that receives the latest start date.
     * 
     * @return The property name.
     */
    public String getLatestStartProperty() {
        return latestStartProperty;
    }

    /**
     * Sets the property that receives the latest start date.
     * 
     * @param property
     *            The property name.
     */
    public void setLatestStartProperty(String property) {
        latestStartProperty = property;
    }

    /**
     * Returns the property that receives the latest finish date.
     * 
     * @return The property name.
     */
    public String getLatestFinishProperty() {
        return latestFinishProperty;
    }

    /**
     * Sets the property that receives the latest finish date.
     * 
     * @param property
     *            The property name.
     */
    public void setLatestFinishProperty(String property) {
        latestFinishProperty = property;
    }

    /**
     * Returns the property that receives the total slack duration.
     * 
     * @return The property name.
     */
    public String getTotalSlackProperty() {
        return totalSlackProperty;
    }

    /**
     * Sets the property that receives the total slack duration.
     * 
     * @param property
     *            The property name.
     */
    public void setTotalSlackProperty(String property) {
        totalSlackProperty = property;
    }

    /**
     * Returns the property that receives the critical flag.
     * 
     * @return The property name.
     */
    public String getCriticalProperty() {
        return criticalProperty;
    }

    /**
     * Sets the property that receives the critical flag.
     * 
     * @param property
     *            The property name.
     */
    public void setCriticalProperty(String property) {
        criticalProperty = property;
    }

    /**
     * Adds a listener that is notified of each computed schedule.
     * 
     * @param l
     *            The listener.
     */
    public void addCriticalPathListener(CriticalPathListener l) {
        listeners.add(l);
    }

    /**
     * Removes a critical path listener.
     * 
     * @param l
     *            The listener.
     */
    public void removeCriticalPathListener(CriticalPathListener l) {
        listeners.remove(l);
    }

    /**
     * Computes the schedule of the Gantt model: moves the activities so that
     * the constraints hold, writes the results into the activity properties
     * and notifies the critical path listeners. Does nothing when there is no
     * model or no activity.
     * 
     * @exception IlvConstraintCycleException
     *                if the constraints form a cycle; no activity is changed
     *                then.
     */
    public void computeSchedule() throws IlvConstraintCycleException {
        IlvGanttModel model = this.model;
        if (model == null || model.getRootActivity() == null) {
            return;
        }
        List<IlvActivity> activities = new ArrayList<IlvActivity>();
        Map<IlvActivity, Node> nodes = new IdentityHashMap<IlvActivity, Node>();
        List<Node> leaves = new ArrayList<Node>();
        for (Iterator<IlvActivity> it =
                 model.activityPreorderIterator(model.getRootActivity());
             it.hasNext();) {
            IlvActivity activity = it.next();
            activities.add(activity);
            if (model.getChildActivityCount(activity) == 0) {
                Node node = new Node(activity);
                nodes.put(activity, node);
                leaves.add(node);
            }
        }
        for (Iterator<IlvConstraint> it = model.constraintIterator();
             it.hasNext();) {
            IlvConstraint constraint = it.next();
            List<Node> to = leavesOf(constraint.getToActivity(), nodes);
            for (Node from : leavesOf(constraint.getFromActivity(), nodes)) {
                for (Node node : to) {
                    Link link = new Link(from, node, constraint.getType());
                    from.successors.add(link);
                    node.predecessors.add(link);
                }
            }
        }
        List<Node> order = topologicalOrder(leaves);

        // Forward pass from the project start.
        long start = Long.MAX_VALUE;
        if (projectStart != null) {
            start = projectStart.getTime();
        } else {
            for (Node node : leaves) {
                start = Math.min(start, node.activity.getStartTime().getTime());
            }
        }
        long finish = start;
        for (Node node : order) {
            long es = start;
            for (Link link : node.predecessors) {
                es = Math.max(es, link.earliestStart());
            }
            node.es = es;
            node.ef = es + node.duration;
            finish = Math.max(finish, node.ef);
        }
        // Backward pass from the project finish.
        for (int i = order.size() - 1; i >= 0; i--) {
            Node node = order.get(i);
            long lf = finish;
            for (Link link : node.successors) {
                lf = Math.min(lf, link.latestFinish());
            }
            node.lf = lf;
            node.ls = lf - node.duration;
            node.slack = node.ls - node.es;
        }

        for (Node node : leaves) {
            node.activity.setTimeInterval(new IlvTimeInterval(new Date(node.es),
                                                              new Date(node.ef)));
        }
        List<IlvActivity> critical = new ArrayList<IlvActivity>();
        for (IlvActivity activity : activities) {
            Node result = nodes.get(activity);
            if (result == null) {
                result = summaryOf(leavesOf(activity, nodes));
            }
            boolean isCritical = result.slack <= criticalThreshold.getMillis();
            if (isCritical) {
                critical.add(activity);
            }
            if (activity instanceof IlvUserPropertyHolder) {
                IlvUserPropertyHolder holder = (IlvUserPropertyHolder)activity;
                write(holder, earliestStartProperty, new Date(result.es));
                write(holder, earliestFinishProperty, new Date(result.ef));
                write(holder, latestStartProperty, new Date(result.ls));
                write(holder, latestFinishProperty, new Date(result.lf));
                write(holder, totalSlackProperty, new IlvDuration(result.slack));
                write(holder, criticalProperty, Boolean.valueOf(isCritical));
            }
        }
        for (CriticalPathListener l :
                 new ArrayList<CriticalPathListener>(listeners)) {
            l.criticalPathComputed(model, critical);
        }
    }

    private static void write(IlvUserPropertyHolder holder, String property,
                              Object value) {
        if (property != null) {
            holder.setProperty(property, value);
        }
    }

    // The leaf nodes of an activity: itself if it is a leaf, else its leaf
    // descendants.
    private List<Node> leavesOf(IlvActivity activity,
                                Map<IlvActivity, Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        Node node = nodes.get(activity);
        if (node != null) {
            result.add(node);
            return result;
        }
        for (Iterator<IlvActivity> it = model.activityPreorderIterator(activity);
             it.hasNext();) {
            node = nodes.get(it.next());
            if (node != null) {
                result.add(node);
            }
        }
        return result;
    }

    // The results of an activity with children: the bounds of its leaves and
    // their smallest slack.
    private static Node summaryOf(List<Node> leaves) {
        Node summary = new Node(null);
        summary.es = summary.ls = Long.MAX_VALUE;
        summary.ef = summary.lf = Long.MIN_VALUE;
        summary.slack = Long.MAX_VALUE;
        for (Node leaf : leaves) {
            summary.es = Math.min(summary.es, leaf.es);
            summary.ef = Math.max(summary.ef, leaf.ef);
            summary.ls = Math.min(summary.ls, leaf.ls);
            summary.lf = Math.max(summary.lf, leaf.lf);
            summary.slack = Math.min(summary.slack, leaf.slack);
        }
        return summary;
    }

    // Orders the leaves so that each comes after its predecessors, or throws
    // the exception with the activities of a cycle.
    private static List<Node> topologicalOrder(List<Node> leaves)
        throws IlvConstraintCycleException {
        Map<Node, Integer> inDegree = new IdentityHashMap<Node, Integer>();
        Deque<Node> ready = new ArrayDeque<Node>();
        for (Node node : leaves) {
            inDegree.put(node, node.predecessors.size());
            if (node.predecessors.isEmpty()) {
                ready.add(node);
            }
        }
        List<Node> order = new ArrayList<Node>(leaves.size());
        while (!ready.isEmpty()) {
            Node node = ready.poll();
            order.add(node);
            for (Link link : node.successors) {
                int degree = inDegree.get(link.to) - 1;
                inDegree.put(link.to, degree);
                if (degree == 0) {
                    ready.add(link.to);
                }
            }
        }
        if (order.size() == leaves.size()) {
            return order;
        }
        // Each node left has a predecessor that is left too: walk back along
        // them until a node comes again.
        Node node = null;
        for (Node leaf : leaves) {
            if (inDegree.get(leaf) > 0) {
                node = leaf;
                break;
            }
        }
        List<Node> path = new ArrayList<Node>();
        while (!path.contains(node)) {
            path.add(node);
            for (Link link : node.predecessors) {
                if (inDegree.get(link.from) > 0) {
                    node = link.from;
                    break;
                }
            }
        }
        StringBuilder message = new StringBuilder("Constraint cycle: ");
        message.append(node.activity.getID());
        for (int i = path.size() - 1; path.get(i) != node; i--) {
            message.append(" -> ").append(path.get(i).activity.getID());
        }
        message.append(" -> ").append(node.activity.getID());
        throw new IlvConstraintCycleException(message.toString());
    }

    private static class Node {
        final IlvActivity activity;
        final long duration;
        final List<Link> predecessors = new ArrayList<Link>();
        final List<Link> successors = new ArrayList<Link>();
        long es, ef, ls, lf, slack;

        Node(IlvActivity activity) {
            this.activity = activity;
            duration = (activity == null) ? 0
                : activity.getEndTime().getTime()
                  - activity.getStartTime().getTime();
        }
    }

    // A constraint between two leaves.
    private static class Link {
        final Node from;
        final Node to;
        final IlvConstraintType type;

        Link(Node from, Node to, IlvConstraintType type) {
            this.from = from;
            this.to = to;
            this.type = type;
        }

        // The earliest start of the to node that the constraint allows.
        long earliestStart() {
            if (IlvConstraintType.START_START.equals(type)) {
                return from.es;
            } else if (IlvConstraintType.START_END.equals(type)) {
                return from.es - to.duration;
            } else if (IlvConstraintType.END_END.equals(type)) {
                return from.ef - to.duration;
            }
            return from.ef;
        }

        // The latest finish of the from node that the constraint allows.
        long latestFinish() {
            if (IlvConstraintType.START_START.equals(type)) {
                return to.ls + from.duration;
            } else if (IlvConstraintType.START_END.equals(type)) {
                return to.lf + from.duration;
            } else if (IlvConstraintType.END_END.equals(type)) {
                return to.lf;
            }
            return to.ls;
        }
    }
}
