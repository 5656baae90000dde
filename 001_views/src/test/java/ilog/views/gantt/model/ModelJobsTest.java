/*
 * Exercises the Gantt data model through IlvDefaultGanttModel and the classes around it. The tests
 * build activity and resource trees, link them by constraints and reservations, edit them, and
 * check both the resulting structure and the order of the events fired. They also cover vetoable
 * and substitutable property changes, summary activities that span their children, and activities
 * with named properties. Further tests cover batching brackets, the tree utilities, a filter model
 * that forwards edits, the sparse reservation matrix, the hashed event service, serialization and
 * the edits the model refuses. Small helpers build day-based fixtures and drain iterators into
 * lists, so each check compares plain lists.
 */
package ilog.views.gantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvGanttModelUtil;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityIDEvent;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.ReservationRemovedEvent;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.model.filter.IlvFilterGanttModel;
import ilog.views.gantt.model.general.ActivityUserPropertyEvent;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralResource;
import ilog.views.gantt.util.event.GenericEventListener;
import ilog.views.gantt.util.event.IlvEventDemultiplexer;
import ilog.views.gantt.util.event.IlvHashedEventService;
import ilog.views.schedule.internal.IlvSparseReservationMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The data-model jobs, run through the model classes.
 */
class ModelJobsTest {

    /**
     * Milliseconds in one day; day times are counted from the epoch in whole days.
     */
    private static final long DAY = 86400000L;

    private static Date d(int day) {
        // The int day is widened to long before multiplying, so large day counts do not overflow;
        // for example, d(2) is 172800000 ms.
        return new Date(day * DAY);
    }

    private static IlvSimpleActivity act(String id, int start, int end) {
        // The id doubles as the name, and start and end are given in days.
        return new IlvSimpleActivity(id, id, d(start), d(end));
    }

    private static <T> List<T> list(Iterator<T> it) {
        // Drains the iterator, so the iterator cannot be reused afterwards.
        List<T> l = new ArrayList<T>();
        it.forEachRemaining(l::add);
        return l;
    }

    private static List<String> ids(Iterator<? extends IlvActivity> it) {
        List<String> l = new ArrayList<String>();
        it.forEachRemaining(a -> l.add(a.getID()));
        return l;
    }

    /** Records hierarchy, constraint and reservation events as short strings. */
    private static List<String> record(IlvGanttModel model) {
        // Hierarchy, constraint and reservation listeners all append to one list, so the log keeps
        // the exact order of events across the three kinds.
        List<String> log = new ArrayList<String>();
        model.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) {
                // Only the first child index is logged; every insert in these tests adds one
                // activity.
                log.add("ins " + ids(e.getChildren().iterator()) + "@" + e.getChildIndices()[0]);
            }
            public void activitiesRemoved(ActivitiesRemovedEvent e) {
                // A removal whose event has no parent activity is logged as "-".
                log.add("rem " + ids(e.getChildren().iterator()) + " from " + (e.getActivity() == null ? "-" : e.getActivity().getID()));
            }
            public void activityMoved(ActivityMovedEvent e) {
                log.add("mov " + e.getActivity().getID() + " " + e.getOldParent().getID() + ">" + e.getNewParent().getID());
            }
        });
        // Constraint events are logged by class name, and "(activity)" marks a removal caused by
        // removing one of the constraint's activities rather than the constraint itself.
        model.addConstraintListener(e -> log.add(e.getClass().getSimpleName()
                + (e instanceof ConstraintRemovedEvent && ((ConstraintRemovedEvent) e).isRemovingActivity() ? "(activity)" : "")));
        model.addReservationListener(e -> log.add(e.getClass().getSimpleName()
                + (e instanceof ReservationRemovedEvent && ((ReservationRemovedEvent) e).isRemovingActivity() ? "(activity)" : "")));
        return log;
    }

    @Test
    void buildEditAndQueryModel() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("P", 0, 10), a = act("A", 0, 2), b = act("B", 3, 5), c = act("C", 1, 2);
        model.setRootActivity(root);
        List<String> log = record(model);
        model.addActivity(a, root);
        model.addActivity(b, root);
        // C goes under A at index 0, giving the tree P > (A > C, B).
        model.addActivity(c, a, 0);
        IlvSimpleResource all = new IlvSimpleResource("ALL", "All"), crane = new IlvSimpleResource("R1", "Crane", 2);
        IlvSimpleResource truck = new IlvSimpleResource("R2", "Truck");
        model.setRootResource(all);
        model.addResource(crane, all);
        model.addResource(truck, all);
        // END_START from C to B, so B is the constraint's target activity.
        IlvConstraint k = new IlvSimpleConstraint(c, b, IlvConstraintType.END_START);
        model.addConstraint(k);
        IlvReservation onC = new IlvSimpleReservation(crane, c), onB = new IlvSimpleReservation(crane, b);
        model.addReservation(onC);
        model.addReservation(onB);
        model.checkConsistency();

        // Preorder visits each parent before its children, in child order.
        assertEquals(List.of("P", "A", "C", "B"), ids(model.activityPreorderIterator(root)));
        assertSame(a, model.getParentActivity(c));
        assertEquals(1, model.getParentActivityIndex(b));
        assertEquals(List.of(k), list(model.constraintIteratorToActivity(b)));
        assertEquals(2, list(model.reservationIterator(crane)).size());
        // The window from day 4 to day 6 overlaps B (days 3–5) but not C (days 1–2), so only onB
        // is returned.
        assertEquals(List.of(onB), list(model.reservationIterator(crane, new IlvTimeInterval(d(4), d(6)))));

        // B moves under A at index 0, ahead of C, so the preorder becomes P, A, B, C.
        model.moveActivity(b, a, 0);
        // Truck becomes a child of crane, which is why removing crane below also removes truck.
        model.moveResource(truck, crane, 0);
        assertEquals(List.of("P", "A", "B", "C"), ids(model.activityPreorderIterator(root)));
        assertSame(crane, model.getParentResource(truck));
        model.checkConsistency();

        // Removing A removes its subtree B and C, the constraint between them and both
        // reservations, since each reservation is on an activity in that subtree.
        model.removeActivity(a);
        model.checkConsistency();
        assertFalse(model.contains(b) || model.contains(c) || model.contains(k) || model.contains(onC));
        assertFalse(model.reservationIterator(crane).hasNext());
        // The resource moves log nothing, because record listens to no resource events; the
        // cascaded removals are logged before the hierarchy removal of A.
        assertEquals(List.of("ins [A]@0", "ins [B]@1", "ins [C]@0", "ConstraintInsertedEvent",
                "ReservationInsertedEvent", "ReservationInsertedEvent", "mov B P>A",
                "ConstraintRemovedEvent(activity)", "ReservationRemovedEvent(activity)",
                "ReservationRemovedEvent(activity)", "rem [A] from P"), log);

        model.removeResource(crane);
        assertFalse(model.contains(truck));
        assertEquals(0, model.getChildResourceCount(all));
    }

    @Test
    void propertyChangeCanBeVetoedOrSubstituted() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity a = act("A", 0, 1);
        model.setRootActivity(a);
        List<String> log = new ArrayList<String>();
        // Each change is seen twice, first as an about-to-change event and then as a changed
        // event; veto cancels the change, and setNewValue replaces the value that gets stored.
        model.addActivityListener(e -> {
            if (e instanceof ActivityIDEvent) {
                ActivityIDEvent ie = (ActivityIDEvent) e;
                log.add((ie.isAboutToChangeEvent() ? "id? " : "id! ") + ie.getNewID());
                if (ie.isAboutToChangeEvent() && "bad".equals(ie.getNewID()))
                    ie.veto();
            } else if (e instanceof ActivityNameEvent) {
                ActivityNameEvent ne = (ActivityNameEvent) e;
                log.add((ne.isAboutToChangeEvent() ? "name? " : "name! ") + ne.getNewName());
                if (ne.isAboutToChangeEvent())
                    ne.setNewValue(ne.getNewName().toUpperCase());
            }
        });
        a.setID("bad");
        a.setID("A2");
        a.setName("pour");
        assertEquals("A2", a.getID());
        assertEquals("POUR", a.getName());
        // "id? bad" has no matching "id! bad", showing that a veto also suppresses the changed
        // event; the name events show the substituted value on the changed side.
        assertEquals(List.of("id? bad", "id? A2", "id! A2", "name? pour", "name! POUR"), log);
    }

    @Test
    void summaryParentFollowsItsChildren() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("P", 0, 1), g1 = act("G1", 0, 1), g2 = act("G2", 6, 7);
        IlvSimpleActivity x = act("X", 2, 4), y = act("Y", 5, 8);
        model.setRootActivity(root);
        model.addActivity(g1, root);
        model.addActivity(g2, root);
        model.addActivity(x, g1);
        model.addActivity(y, g1);
        // G1's own days 0–1 are replaced by the span of its children X and Y (days 2–8); the root
        // spans G1 (2–8) and G2 (6–7), which also gives days 2–8.
        assertEquals(new IlvTimeInterval(d(2), d(8)), g1.getTimeInterval());
        assertEquals(new IlvTimeInterval(d(2), d(8)), root.getTimeInterval());

        // Stretching the leaf Y propagates up through G1 to the root.
        y.setTimeInterval(new IlvTimeInterval(d(5), d(12)));
        assertEquals(d(12), root.getEndTime());
        // Setting a parent's interval directly does not stick; it is recomputed from its children,
        // giving days 2–12.
        g1.setTimeInterval(new IlvTimeInterval(d(0), d(1)));
        assertEquals(new IlvTimeInterval(d(2), d(12)), g1.getTimeInterval());

        // After the move, G1 spans only X (days 2–4), and G2's own days 6–7 give way to Y's span
        // (days 5–12).
        model.moveActivity(y, g2, 0);
        assertEquals(new IlvTimeInterval(d(2), d(4)), g1.getTimeInterval());
        assertEquals(new IlvTimeInterval(d(5), d(12)), g2.getTimeInterval());
        // With G2 and Y gone, the root spans only G1 (days 2–4).
        model.removeActivity(g2);
        assertEquals(new IlvTimeInterval(d(2), d(4)), root.getTimeInterval());
    }

    @Test
    void generalItemsHoldNamedPropertiesAndDeriveInterval() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvGeneralActivity a = new IlvGeneralActivity("A", "Pour", d(0), d(1));
        model.setRootActivity(a);
        List<Object> changed = new ArrayList<Object>();
        model.addActivityListener(e -> {
            if (e instanceof ActivityUserPropertyEvent) {
                ActivityUserPropertyEvent pe = (ActivityUserPropertyEvent) e;
                // The about-to-change event rewrites "ops" to "OPS", so setProperty returns the
                // stored, substituted value.
                if (pe.isAboutToChangeEvent() && "owner".equals(pe.getPropertyName()))
                    pe.setNewValue(pe.getNewValue().toString().toUpperCase());
                if (pe.isChangedEvent())
                    changed.add(pe.getPropertyName() + "=" + pe.getNewValue());
            }
        });
        assertEquals("OPS", a.setProperty("owner", "ops"));
        assertEquals("OPS", a.getProperty("owner"));
        assertTrue(a.isUserProperty("owner"));
        // startTime is a built-in property, not a user property.
        assertFalse(a.isUserProperty("startTime"));
        assertTrue(list(a.propertyNameIterator()).containsAll(List.of("id", "owner")));
        // The "name" property and getName read the same value.
        a.setProperty("name", "Cast");
        assertEquals("Cast", a.getName());

        // With time properties set, the interval is read from the named properties; planEnd is set
        // before planStart, and the result is days 3–9.
        a.setTimeProperties(new String[] {"planStart", "planEnd"});
        a.setProperty("planEnd", d(9));
        a.setProperty("planStart", d(3));
        assertEquals(new IlvTimeInterval(d(3), d(9)), a.getTimeInterval());
        // Per the next assertion, this call does not change the start, which stays at planStart's
        // day 3.
        a.setTimeInterval(new IlvTimeInterval(d(0), d(1)));
        assertEquals(d(3), a.getStartTime());
        // Clearing the time properties with null makes the interval come from the activity's own
        // times again.
        a.setTimeProperties(null);
        assertEquals(new IlvTimeInterval(d(0), d(1)), a.getTimeInterval());
        // The first changed event carries the substituted value, not the value that was passed in.
        assertEquals("owner=OPS", changed.get(0));

        IlvResource r = new IlvGeneralResource.Factory().createResource();
        assertEquals("New Resource", r.getName());
        assertEquals("New Activity", new IlvSimpleActivityFactory().createActivity(a.getTimeInterval()).getName());
    }

    @Test
    void bracketsFireOnlyAtTheOutermostLevel() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        List<String> log = new ArrayList<String>();
        model.addGanttModelPropertyListener(e -> log.add(e.getPropertyName() + "=" + e.getNewValue()));
        // Brackets nest: batching is opened twice here, so the first close leaves it open and
        // fires nothing.
        model.setBatching(true);
        model.setBatching(true);
        model.setAdjusting(true);
        model.setBatching(false);
        assertTrue(model.isBatching());
        model.setBatching(false);
        model.setAdjusting(false);
        assertFalse(model.isBatching() || model.isAdjusting());
        // Only the transitions at the outermost level are logged: one true and one false for each
        // bracket.
        assertEquals(List.of("batching=true", "adjusting=true", "batching=false", "adjusting=false"), log);
        // Closing a bracket that is not open throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> model.setAdjusting(false));
        assertThrows(IllegalStateException.class, () -> model.setBatching(false));
    }

    @Test
    void modelUtilWalksTreesAndPromotesDemotes() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("R", 0, 1), a = act("A", 0, 1), a1 = act("A1", 0, 1), a2 = act("A2", 0, 1), b = act("B", 0, 1);
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        model.addActivity(a1, a);
        model.addActivity(a2, a);
        // Postorder lists children before their parent; breadth-first lists the tree level by
        // level.
        assertEquals(List.of("A1", "A2", "A", "B", "R"), ids(IlvGanttModelUtil.activityPostorderIterator(model)));
        assertEquals(List.of("R", "A", "B", "A1", "A2"), ids(IlvGanttModelUtil.activityBreadthFirstIterator(model)));
        // The root has depth 0, so A2 under A under R has depth 2.
        assertEquals(2, IlvGanttModelUtil.getDepth(model, a2));
        assertTrue(IlvGanttModelUtil.isDescendant(model, root, a2));
        assertFalse(IlvGanttModelUtil.isDescendant(model, b, a2));

        // Demote makes B the last child of its previous sibling A, after A1 and A2, which is index
        // 2.
        IlvGanttModelUtil.demote(model, b);
        assertSame(a, model.getParentActivity(b));
        assertEquals(2, model.getParentActivityIndex(b));
        // Promote moves A1 out of A to become the sibling directly after A under R, giving R, A,
        // A2, B, A1.
        IlvGanttModelUtil.promote(model, a1);
        assertEquals(List.of("R", "A", "A2", "B", "A1"), ids(model.activityPreorderIterator(root)));
        // Promoting the root leaves the root unchanged.
        IlvGanttModelUtil.promote(model, root);
        assertSame(root, model.getRootActivity());
        model.checkConsistency();
    }

    @Test
    void filterModelForwardsEditsAndRefiresEvents() {
        IlvDefaultGanttModel base = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("R", 0, 9), a = act("A", 0, 1), b = act("B", 2, 3);
        base.setRootActivity(root);
        base.addActivity(a, root);
        IlvFilterGanttModel filter = new IlvFilterGanttModel(base);
        List<EventObject> seen = new ArrayList<EventObject>();
        filter.addActivityHierarchyListener(new ActivityHierarchyListener() {
            public void activitiesInserted(ActivitiesInsertedEvent e) { seen.add(e); }
            public void activitiesRemoved(ActivitiesRemovedEvent e) { seen.add(e); }
            public void activityMoved(ActivityMovedEvent e) { seen.add(e); }
        });
        filter.addActivityListener(e -> {
            if (e instanceof ActivityNameEvent)
                seen.add((EventObject) e);
        });
        filter.addGanttModelPropertyListener(seen::add);

        // An edit made through the filter is applied to the base model, and the resulting event is
        // refired with the filter as its source.
        filter.addActivity(b, root, 0);
        assertTrue(base.contains(b));
        ActivitiesInsertedEvent ins = (ActivitiesInsertedEvent) seen.get(0);
        assertSame(filter, ins.getSource());
        assertEquals(List.of(b), ins.getChildren());
        assertEquals(0, ins.getChildIndices()[0]);

        seen.clear();
        a.setName("renamed");
        // A batching change on the base model reaches the filter's property listener with the
        // filter as source, and the filter then reports itself as batching.
        base.setBatching(true);
        filter.moveActivity(a, b, 0);
        assertSame(b, base.getParentActivity(a));
        // Four events arrive: index 1 is the rename, index 2 the batching change and index 3 the
        // move.
        assertEquals(4, seen.size());
        assertEquals("renamed", ((ActivityNameEvent) seen.get(1)).getNewName());
        assertSame(filter, seen.get(2).getSource());
        assertTrue(filter.isBatching());
        ActivityMovedEvent moved = (ActivityMovedEvent) seen.get(3);
        assertSame(filter, moved.getSource());
        assertSame(root, moved.getOldParent());
    }

    @Test
    void sparseMatrixAnswersPairsAndFollowsReservations() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity a = act("A", 0, 1);
        IlvSimpleResource all = new IlvSimpleResource("ALL", "All"), r1 = new IlvSimpleResource("R1", "R1"), r2 = new IlvSimpleResource("R2", "R2");
        model.setRootActivity(a);
        model.setRootResource(all);
        model.addResource(r1, all);
        model.addResource(r2, all);
        IlvSimpleReservation first = new IlvSimpleReservation(r1, a);
        model.addReservation(first);
        IlvSparseReservationMatrix matrix = new IlvSparseReservationMatrix();
        // The reservation added before attach is indexed as well, as the count of 2 below shows.
        matrix.attach(model);
        IlvSimpleReservation second = new IlvSimpleReservation(r1, a);
        model.addReservation(second);
        assertEquals(2, list(matrix.reservationIterator(a, r1)).size());
        assertFalse(matrix.hasReservation(a, r2));

        // Changing a reservation's resource re-files it under the new pair in the matrix and under
        // the new resource in the model.
        second.setResource(r2);
        assertEquals(List.of(second), list(matrix.reservationIterator(a, r2)));
        assertEquals(List.of(second), list(model.reservationIterator(r2)));
        assertEquals(List.of(first), list(matrix.reservationIterator(a, r1)));
        model.removeReservation(first);
        assertFalse(matrix.hasReservation(a, r1));
        // After detach, the matrix reports no reservations for any pair.
        matrix.detach(model);
        assertFalse(matrix.hasReservation(a, r2));
    }

    /** A target of the demultiplexer: one inform method per event class. */
    public static class Target {
        final List<String> calls = new ArrayList<String>();

        public void inform(ActivityIDEvent e) {
            calls.add("id " + e.getNewID());
        }

        public void inform(EventObject e) {
            calls.add("other");
        }
    }

    @Test
    void eventServiceDeliversBySourceAndClass() {
        IlvHashedEventService service = new IlvHashedEventService();
        Object src = new Object();
        List<String> log = new ArrayList<String>();
        GenericEventListener any = e -> log.add("any");
        GenericEventListener bySource = e -> log.add("source");
        GenericEventListener byClass = e -> log.add("class");
        service.addListener(any);
        service.addListener(bySource, src);
        service.addListener(byClass, ActivityIDEvent.class);
        service.addListener(any, src);
        service.publish(new EventObject(src));
        // "any" is registered both globally and for src but is informed only once per publish;
        // byClass gets nothing, because EventObject is not ActivityIDEvent.
        assertEquals(List.of("any", "source"), log);
        log.clear();
        service.publish(new ActivityIDEvent(act("A", 0, 1), "A", "B", false));
        // The order between global and class listeners is not fixed, so the log is sorted before
        // comparing.
        assertEquals(List.of("any", "class"), log.stream().sorted().toList());
        // A single removeListener call drops both registrations of any, so only the source
        // listener remains.
        service.removeListener(any);
        log.clear();
        service.publish(new EventObject(src));
        assertEquals(List.of("source"), log);

        // listeners that leave while they are informed do not stop the others
        IlvHashedEventService once = new IlvHashedEventService();
        for (int i = 0; i < 3; i++) {
            // Each listener removes itself while it is being informed; all three still get the
            // first publish, and none gets the second.
            once.addListener(new GenericEventListener() {
                public void inform(EventObject e) {
                    log.add("once");
                    once.removeListener(this);
                }
            });
        }
        log.clear();
        once.publish(new EventObject(src));
        once.publish(new EventObject(src));
        assertEquals(List.of("once", "once", "once"), log);

        Target target = new Target();
        IlvEventDemultiplexer demux = new IlvEventDemultiplexer(target);
        demux.inform(new ActivityIDEvent(act("A", 0, 1), "A", "B", false));
        demux.inform(new ActivityNameEvent(act("A", 0, 1), "a", "b", false));
        demux.inform(new EventObject(src));
        assertEquals(List.of("id B", "other", "other"), target.calls);
    }

    /** A listener that travels with the model. */
    static class CountingListener implements ActivityListener, Serializable {
        int count;

        public void activityChanged(ActivityEvent event) {
            count++;
        }
    }

    @Test
    void modelWithSerializableListenersSurvivesSerialization() throws Exception {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("R", 0, 9), a = act("A", 0, 1), b = act("B", 2, 3);
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.addActivity(b, root);
        IlvSimpleResource r = new IlvSimpleResource("R1", "Crane");
        model.setRootResource(r);
        model.addConstraint(new IlvSimpleConstraint(a, b, IlvConstraintType.START_END));
        model.addReservation(new IlvSimpleReservation(r, b));
        model.addActivityListener(new CountingListener());
        model.addActivityListener(e -> { });

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        IlvDefaultGanttModel copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (IlvDefaultGanttModel) in.readObject();
        }
        // Reading the copy back rebuilds the whole graph together, so the constraint, the
        // reservation and the tree refer to the same copied activities.
        copy.checkConsistency();
        assertEquals(List.of("R", "A", "B"), ids(copy.activityPreorderIterator(copy.getRootActivity())));
        IlvConstraint k = copy.constraintIterator().next();
        assertEquals(IlvConstraintType.START_END, k.getType());
        // The constraint's target is the copied B, through which the copied reservation is found.
        IlvActivity b2 = k.getToActivity();
        assertEquals(1, list(copy.reservationIterator(b2)).size());
        List<ActivityListener> listeners = list(copy.getActivityListeners());
        assertEquals(1, listeners.size());
        b2.setName("moved");
        // One rename counts 2, once for the about-to-change event and once for the changed event.
        assertEquals(2, ((CountingListener) listeners.get(0)).count);
        // the copy still recomputes a parent from its children
        copy.removeActivity(copy.getChildActivity(copy.getRootActivity(), 0));
        assertEquals(d(2), copy.getRootActivity().getStartTime());
    }

    // Rules the jobs rest on: edits the model refuses.
    @Test
    void invalidEditsAreRefused() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("R", 0, 1), a = act("A", 0, 1);
        model.setRootActivity(root);
        // The refused edits are: adding under an activity not in the model, removing the root,
        // iterating the children of an absent activity, moving the root under its own child, and
        // setting a null interval.
        assertThrows(IllegalArgumentException.class, () -> model.addActivity(act("X", 0, 1), a));
        assertThrows(IllegalArgumentException.class, () -> model.removeActivity(root));
        assertThrows(IllegalArgumentException.class, () -> model.childActivityIterator(a));
        model.addActivity(a, root);
        assertThrows(IllegalArgumentException.class, () -> model.moveActivity(root, a, 0));
        assertThrows(IllegalArgumentException.class, () -> a.setTimeInterval(null));
        // None of the refused calls left the model inconsistent.
        model.checkConsistency();
    }

    // Replacing a root drops the old tree with its constraints and reservations.
    @Test
    void replacingTheRootDetachesTheOldTree() {
        IlvDefaultGanttModel model = new IlvDefaultGanttModel();
        IlvSimpleActivity root = act("R", 0, 1), a = act("A", 0, 1);
        IlvSimpleResource r = new IlvSimpleResource("R1", "Crane");
        model.setRootActivity(root);
        model.addActivity(a, root);
        model.setRootResource(r);
        model.addConstraint(new IlvSimpleConstraint(root, a, IlvConstraintType.START_START));
        IlvSimpleReservation res = new IlvSimpleReservation(r, a);
        model.addReservation(res);
        List<String> log = record(model);
        // The new root replaces the whole old tree; the constraint and reservation attached to it
        // go with it and fire their removal events first.
        model.setRootActivity(act("N", 0, 1));
        assertFalse(model.contains(a) || model.contains(res));
        assertFalse(model.constraintIterator().hasNext());
        assertEquals(List.of("ConstraintRemovedEvent(activity)", "ReservationRemovedEvent(activity)"), log.subList(0, 2));
        // The detached activity can still be edited on its own after leaving the model.
        a.setName("free");
        assertEquals("free", a.getName());
        model.checkConsistency();
    }
}
