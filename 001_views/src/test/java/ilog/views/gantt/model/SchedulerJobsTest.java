/*
 * Checks the constraint scheduler on a small project: a root P spanning leaves A to E, linked by
 * one constraint of each type. Each test gets a fresh model from the field initializers and
 * attaches an IlvGanttModelScheduler. It then either calls schedule() once or turns on
 * auto-scheduling and edits the model. It compares the resulting intervals and the properties the
 * scheduler writes onto the activities. Times are given in days from T0 so every expected value
 * can be traced by hand.
 */
package ilog.views.gantt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.model.general.IlvGeneralActivity;
import ilog.views.gantt.model.general.IlvGeneralConstraint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs of the constraint scheduler: scheduling a model, automatic scheduling
 * and scheduling sessions, constraint cycles.
 */
public class SchedulerJobsTest {

    private static final long T0 = 1704067200000L; // 2024-01-01T00:00Z
    private static final long DAY = IlvDuration.ONE_DAY_MILLIS;

    /**
     * Converts a possibly fractional day offset to a date; the fraction is scaled to milliseconds
     * before truncating, so day(0.5) is T0 plus half a day.
     */
    private static Date day(double d) {
        return new Date(T0 + (long)(d * DAY));
    }

    private static IlvGeneralActivity activity(IlvGanttModel model,
                                               IlvActivity parent, String id,
                                               double start, double days) {
        // A null parent makes the activity the model's root; otherwise it is added under parent,
        // so parents are created here before their children.
        IlvGeneralActivity a =
            new IlvGeneralActivity(id, id, day(start), day(start + days));
        if (parent == null) {
            model.setRootActivity(a);
        } else {
            model.addActivity(a, parent);
        }
        return a;
    }

    private static void link(IlvGanttModel model, IlvActivity from,
                             IlvActivity to, IlvConstraintType type) {
        model.addConstraint(new IlvGeneralConstraint(from, to, type));
    }

    /**
     * Compares the whole interval and passes the activity's ID as the failure message, so a
     * failure names the activity that is off.
     */
    private static void assertAt(IlvActivity a, double start, double end) {
        assertEquals(new IlvTimeInterval(day(start), day(end)),
                     a.getTimeInterval(), a.getID());
    }

    // Project P with leaves A(2d) B(3d) C(1d) D(4d) E(1d), linked by one
    // constraint of each type.
    private final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
    /**
     * Field initializers and the block below run in textual order, so the model exists before the
     * activities and all activities exist before they are linked; JUnit Jupiter creates a new
     * instance per test by default, so each test starts from these positions.
     */
    private final IlvGeneralActivity p = activity(model, null, "P", 0, 10);
    private final IlvGeneralActivity a = activity(model, p, "A", 3, 2);
    private final IlvGeneralActivity b = activity(model, p, "B", 0, 3);
    private final IlvGeneralActivity c = activity(model, p, "C", 0, 1);
    private final IlvGeneralActivity d = activity(model, p, "D", 6, 4);
    private final IlvGeneralActivity e = activity(model, p, "E", 0, 1);
    {
        link(model, a, b, IlvConstraintType.END_START);
        link(model, b, c, IlvConstraintType.START_START);
        link(model, b, d, IlvConstraintType.END_END);
        link(model, c, e, IlvConstraintType.START_END);
    }

    @Test
    public void scheduleMovesActivitiesAndSetsProperties() {
        IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
        scheduler.setProjectStart(day(0));
        scheduler.setTotalSlackProperty("slack");
        List<IlvActivity> critical = new ArrayList<IlvActivity>();
        scheduler.addCriticalPathListener((m, list) -> critical.addAll(list));
        // With the project starting at day 0: A has no predecessor and goes to 0-2; B starts when
        // A ends (2-5); C starts when B starts (2-3); D must end when B ends, so its 4 days span
        // 1-5; E must end when C starts at 2, giving 1-2; P spans its children, 0-5.
        scheduler.schedule();

        assertAt(a, 0, 2);
        assertAt(b, 2, 5);
        assertAt(c, 2, 3);
        assertAt(d, 1, 5);
        assertAt(e, 1, 2);
        assertAt(p, 0, 5);
        // earliest start, earliest finish, latest start, latest finish, slack
        double[][] expected = { { 0, 2, 0, 2, 0 }, { 2, 5, 2, 5, 0 },
                                { 2, 3, 4, 5, 2 }, { 1, 5, 1, 5, 0 },
                                { 1, 2, 4, 5, 3 }, { 0, 5, 0, 5, 0 } };
        IlvGeneralActivity[] all = { a, b, c, d, e, p };
        for (int i = 0; i < all.length; i++) {
            double[] x = expected[i];
            IlvGeneralActivity act = all[i];
            // Latest times come from the backward pass against the project end at day 5: C may
            // finish as late as 5 (latest start 4) and E as late as 5, so their slack is 2 and 3
            // days, and only zero-slack activities are marked critical.
            assertEquals(day(x[0]), act.getProperty("earliestStart"));
            assertEquals(day(x[1]), act.getProperty("earliestFinish"));
            assertEquals(day(x[2]), act.getProperty("latestStart"));
            assertEquals(day(x[3]), act.getProperty("latestFinish"));
            // Total slack goes under the name set above, and nothing is written under the default
            // name.
            assertEquals(new IlvDuration((long)(x[4] * DAY)),
                         act.getProperty("slack"));
            assertNull(act.getProperty("totalSlack"));
            assertEquals(x[4] == 0, act.getProperty("critical"), act.getID());
        }
        // The listener receives the critical activities once, in the order P, A, B, D.
        assertEquals(List.of(p, a, b, d), critical);
    }

    @Test
    public void autoSchedulingFollowsChangesAndSessions() {
        IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
        // Turning auto-scheduling on schedules at once; with no project start the earliest
        // activity start, day 0, is used.
        scheduler.setAutoScheduling(true);
        // no project start: the project starts with the earliest activity
        assertAt(a, 0, 2);
        assertAt(b, 2, 5);

        // Lengthening A to end at day 4 pushes B to 4-7, and D follows B's end to 7; the new
        // end-start link from D then makes E start at 7.
        a.setEndTime(day(4));
        assertAt(b, 4, 7);
        link(model, d, e, IlvConstraintType.END_START);
        assertAt(e, 7, 8);

        // Inside a session edits are not rescheduled, so B stays at 4-7 until the session ends and
        // then moves to 1-4.
        scheduler.beginSchedulingSession();
        a.setEndTime(day(1));
        assertAt(b, 4, 7);
        scheduler.endSchedulingSession();
        assertAt(b, 1, 4);
        assertFalse(scheduler.isScheduling());
    }

    @Test
    public void constraintCycleGoesToErrorHandler() {
        // D start-start A closes the loop A -> B -> D -> A; the scheduler passes the error and the
        // model to the handler and leaves A at its original 3-5 with no critical property.
        link(model, d, a, IlvConstraintType.START_START);
        List<String> errors = new ArrayList<String>();
        IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
        scheduler.setErrorHandler((error, m) -> {
            assertEquals(model, m);
            errors.add(error.getMessage());
        });
        scheduler.schedule();
        assertEquals(List.of("Constraint cycle: A -> B -> D -> A"), errors);
        assertAt(a, 3, 5);
        assertNull(a.getProperty("critical"));
    }

    @Test
    public void thresholdAndUnsetProperties() {
        IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
        // With a two-day threshold C (slack 2) counts as critical and E (slack 3) does not, so
        // slack up to and including the threshold is critical.
        scheduler.setCriticalThreshold(new IlvDuration(2 * DAY));
        // A null property name stops only that property from being written; earliest finish still
        // is.
        scheduler.setEarliestStartProperty(null);
        scheduler.schedule();
        assertEquals(Boolean.TRUE, c.getProperty("critical"));
        assertEquals(Boolean.FALSE, e.getProperty("critical"));
        assertNull(c.getProperty("earliestStart"));
        assertEquals(day(3), c.getProperty("earliestFinish"));
    }

    @Test
    public void constraintsOnParentActivitiesBindTheirLeaves() {
        // S summarises S1 and S2; B end-start S makes both leaves start at day 5, when B ends, and
        // F waits for the later leaf S2, so F spans 7-8 and S1 keeps one day of slack under the
        // default totalSlack name.
        IlvGeneralActivity s = activity(model, p, "S", 0, 1);
        IlvGeneralActivity s1 = activity(model, s, "S1", 0, 1);
        IlvGeneralActivity s2 = activity(model, s, "S2", 0, 2);
        link(model, b, s, IlvConstraintType.END_START);
        IlvGeneralActivity f = activity(model, p, "F", 0, 1);
        link(model, s, f, IlvConstraintType.END_START);
        new IlvGanttModelScheduler(model).schedule();
        assertAt(s1, 5, 6);
        assertAt(s2, 5, 7);
        assertAt(s, 5, 7);
        assertAt(f, 7, 8);
        assertEquals(new IlvDuration(DAY), s1.getProperty("totalSlack"));
        assertEquals(new IlvDuration(0), s.getProperty("totalSlack"));
    }

    @Test
    public void autoSchedulingWaitsForAdjustingAndFollowsProjectStart() {
        IlvGanttModelScheduler scheduler = new IlvGanttModelScheduler(model);
        scheduler.setAutoScheduling(true);
        // While the model is adjusting, the edit to A is not rescheduled; clearing the flag
        // triggers it, and a project start set later moves A to day 1 with its four-day length and
        // B after it to 5-8.
        model.setAdjusting(true);
        a.setEndTime(day(4));
        assertAt(b, 2, 5);
        model.setAdjusting(false);
        assertAt(b, 4, 7);
        scheduler.setProjectStart(day(1));
        assertAt(a, 1, 5);
        assertAt(b, 5, 8);
    }
}
