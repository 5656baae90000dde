/*
 * Exercises IlvTableGanttModel, which reads activities, resources, constraints and reservations
 * from four Swing tables and keeps them in step with its items. Each test fills the tables with
 * fill, either as plain DefaultTableModels or as Table instances that announce a removal before
 * deleting the row. It then calls initializeMapping so the rows become model items. Edits are
 * checked in both directions: model calls against table cells, and table edits against the model.
 * A Recorder collects the model's events so their kinds and order can be compared.
 */
package ilog.views.gantt.model.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ActivityNameEvent;
import ilog.views.gantt.model.IlvNullActivity;
import ilog.views.util.data.IlvTableModel;
import ilog.views.util.data.IlvTableModelMappingException;

import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

/**
 * The jobs of the table-backed Gantt model.
 */
class TableJobsTest {

    /**
     * A table the model may write to. As IlvTableModel asks, it announces a
     * removal (event type 2) while the row can still be read.
     */
    static final class Table extends DefaultTableModel implements IlvTableModel {
        /**
         * Creates an empty table whose column identifiers are the given names; the model maps its
         * properties by these names, as the mapping test shows when parentID is missing.
         */
        Table(String... columns) {
            super(columns, 0);
        }

        @Override
        public void removeRow(int row) {
            // The announcement goes out while the row is still in the table, so listeners can read
            // its values; super.removeRow then deletes it and fires DefaultTableModel's usual
            // deletion event, so each removal gives two events.
            fireTableChanged(new TableModelEvent(this, row, row, TableModelEvent.ALL_COLUMNS, 2));
            super.removeRow(row);
        }
    }

    private static Date day(int n) {
        // Whole days counted from the epoch, 86400000 ms each.
        return new Date(86400000L * n);
    }

    /** Fills the four tables: the child activity "3" comes before its parent. */
    private static DefaultTableModel[] fill(DefaultTableModel... t) {
        // Activity rows: the child "3" precedes its parent "1", so the model has to hold it until
        // its parent is read; Design and Build name no parent row, so they end up top-level.
        t[0].addRow(new Object[] {"3", "Draft", day(1), day(3), "1"});
        t[0].addRow(new Object[] {"1", "Design", day(0), day(5), ""});
        t[0].addRow(new Object[] {"2", "Build", day(5), day(9), null});
        // Resources: R2 (Ann) is a child of R1 (Team), the only root; then one end-start
        // constraint from 1 to 2 and one reservation of activity 3 on R2.
        t[1].addRow(new Object[] {"R1", "Team", 2f, null});
        t[1].addRow(new Object[] {"R2", "Ann", 1f, "R1"});
        t[2].addRow(new Object[] {"1", "2", IlvConstraintType.END_START});
        t[3].addRow(new Object[] {"3", "R2"});
        return t;
    }

    private static DefaultTableModel[] plainTables() {
        // Column order matters: the mapping test later maps these columns by index 0 to 4 as id,
        // name, start, end, parent.
        return fill(new DefaultTableModel(new Object[] {"id", "name", "startTime", "endTime", "parentID"}, 0),
                    new DefaultTableModel(new Object[] {"id", "name", "quantity", "parentID"}, 0),
                    new DefaultTableModel(new Object[] {"fromActivityID", "toActivityID", "constraintType"}, 0),
                    new DefaultTableModel(new Object[] {"activityID", "resourceID"}, 0));
    }

    private static Table[] tables() {
        Table[] t = {new Table("id", "name", "startTime", "endTime", "parentID"),
                     new Table("id", "name", "quantity", "parentID"),
                     new Table("fromActivityID", "toActivityID", "constraintType"),
                     new Table("activityID", "resourceID")};
        fill(t);
        return t;
    }

    private static IlvTableGanttModel model(DefaultTableModel[] t) throws IlvTableModelMappingException {
        // The tables are read by initializeMapping, which is also where a mapping error is thrown.
        IlvTableGanttModel model = new IlvTableGanttModel(t[0], t[1], t[2], t[3]);
        model.initializeMapping();
        return model;
    }

    private static <T> List<T> list(Iterator<?> it) {
        List<T> result = new ArrayList<>();
        // The cast is unchecked, so T must match the iterator's elements or a later use fails with
        // a ClassCastException.
        it.forEachRemaining(o -> result.add((T) o));
        return result;
    }

    /** Records the hierarchy and activity events of a model. */
    static final class Recorder implements ActivityHierarchyListener, ilog.views.gantt.event.ActivityListener {
        /**
         * Events in arrival order; activity events are stored after a cast to EventObject.
         */
        final List<EventObject> events = new ArrayList<>();

        List<Class<?>> classes() {
            // Reduces the events to their classes so a whole sequence can be compared with one
            // assertion.
            List<Class<?>> result = new ArrayList<>();
            events.forEach(e -> result.add(e.getClass()));
            return result;
        }

        public void activitiesInserted(ActivitiesInsertedEvent e) {
            events.add(e);
        }

        public void activitiesRemoved(ActivitiesRemovedEvent e) {
            events.add(e);
        }

        public void activityMoved(ActivityMovedEvent e) {
            events.add(e);
        }

        public void activityChanged(ActivityEvent e) {
            events.add((EventObject) e);
        }
    }

    @Test
    void rowsBecomeTheItemsOfTheModel() throws Exception {
        IlvTableGanttModel model = model(plainTables());

        IlvActivity root = model.getRootActivity();
        // Two top-level activities need a common root, so the model supplies an IlvNullActivity
        // over Design and Build; Draft still lands under Design although its row comes first.
        assertInstanceOf(IlvNullActivity.class, root);
        assertEquals(2, model.getChildActivityCount(root));
        IlvActivity design = model.getChildActivity(root, 0);
        assertEquals("Design", design.getName());
        assertEquals("Build", model.getChildActivity(root, 1).getName());
        IlvActivity draft = model.getChildActivity(design, 0);
        assertEquals("3", draft.getID());
        assertEquals(new IlvTimeInterval(day(1), day(3)), draft.getTimeInterval());

        IlvResource team = model.getRootResource();
        assertEquals("Team", team.getName());
        IlvResource ann = model.getChildResource(team, 0);
        assertEquals(1f, ann.getQuantity());

        IlvConstraint c = (IlvConstraint) model.constraintIterator().next();
        // The constraint's ends are the very activities the hierarchy returns, as assertSame
        // shows.
        assertSame(design, c.getFromActivity());
        assertEquals("2", c.getToActivity().getID());
        assertEquals(IlvConstraintType.END_START, c.getType());

        List<IlvReservation> reservations = list(model.reservationIterator(ann));
        assertEquals(1, reservations.size());
        assertSame(draft, reservations.get(0).getActivity());
    }

    @Test
    void editsGoBothWays() throws Exception {
        // Table instances are used so that the later row removal is announced while the row can
        // still be read.
        Table[] t = tables();
        IlvTableGanttModel model = model(t);
        Recorder recorder = new Recorder();
        model.addActivityHierarchyListener(recorder);
        model.addActivityListener(recorder);
        IlvActivity design = model.getChildActivity(model.getRootActivity(), 0);
        IlvActivity build = model.getChildActivity(model.getRootActivity(), 1);
        IlvActivity draft = model.getChildActivity(design, 0);

        // model to table
        design.setName("Spec");
        // Design is row 1, and column 1 holds the name.
        assertEquals("Spec", t[0].getValueAt(1, 1));
        IlvTableActivity test = new IlvTableActivity("4", "Test", day(9), day(10));
        // A new activity under Build is appended as row 3, with Build's id "2" as its parentID.
        model.addActivity(test, build);
        assertEquals(4, t[0].getRowCount());
        assertEquals("4", t[0].getValueAt(3, 0));
        assertEquals("2", t[0].getValueAt(3, 4));
        assertEquals(day(10), t[0].getValueAt(3, 3));
        // Removing Draft deletes its row and also its reservation row, which was the only one.
        model.removeActivity(draft);
        assertEquals(3, t[0].getRowCount());
        assertEquals(0, t[3].getRowCount());
        assertEquals("Test", model.getChildActivity(build, 0).getName());
        // The recorder sees two name events, then the insertion and the removal, in that order.
        assertEquals(List.of(ActivityNameEvent.class, ActivityNameEvent.class, ActivitiesInsertedEvent.class,
                             ActivitiesRemovedEvent.class), recorder.classes());
        recorder.events.clear();

        // table to model
        t[0].setValueAt("Make", 1, 1);
        // After Draft's row went, Build is row 1, so the table edit renames Build; the added row
        // with parent "2" becomes Build's second child, and removing row 2 (Test) leaves Ship as
        // the only one.
        assertEquals("Make", build.getName());
        t[0].addRow(new Object[] {"5", "Ship", day(10), day(11), "2"});
        assertEquals("Ship", model.getChildActivity(build, 1).getName());
        t[0].removeRow(2);
        assertEquals(1, model.getChildActivityCount(build));
        assertEquals("Ship", model.getChildActivity(build, 0).getName());
        assertEquals(List.of(ActivityNameEvent.class, ActivitiesInsertedEvent.class, ActivitiesRemovedEvent.class),
                     recorder.classes());

        // time properties that hold no date yet give no interval until one is set
        IlvTableActivity plan = new IlvTableActivity("6", "Plan", day(1), day(2));
        // Naming the start by a property that holds no date yet gives no interval; once the
        // property holds one, it becomes the start time.
        plan.setTimeProperties(new String[] {"planStart"});
        assertNull(plan.getTimeInterval());
        plan.setProperty("planStart", day(5));
        assertEquals(day(5), plan.getStartTime());
    }

    @Test
    void rowRemovedFromAPlainTableLeavesNoStaleItem() throws Exception {
        // A plain table fires its deletion only after the row is gone.
        DefaultTableModel[] t = plainTables();
        IlvTableGanttModel model = model(t);
        Recorder recorder = new Recorder();
        model.addActivityHierarchyListener(recorder);

        // "Design": its child "Draft" now waits for it, and "Build" is the only root
        t[0].removeRow(1);
        // With Design gone, Build is the only top-level activity and is the root itself, with no
        // null root above it; the constraint from Design goes too, and the removal is the first
        // event.
        IlvActivity root = model.getRootActivity();
        assertEquals("Build", root.getName());
        assertEquals(0, model.getChildActivityCount(root));
        assertFalse(model.constraintIterator().hasNext());
        assertTrue(recorder.events.get(0) instanceof ActivitiesRemovedEvent);
        // Removing the only reservation row leaves no reservation.
        t[3].removeRow(0);
        assertFalse(model.reservationIterator().hasNext());
    }

    @Test
    void mappingErrorsEndInAMappingException() throws Exception {
        // a table without the parentID column
        DefaultTableModel[] t = plainTables();
        // Renaming the columns drops parentID, so initializeMapping fails.
        t[0].setColumnIdentifiers(new Object[] {"id", "name", "startTime", "endTime"});
        assertThrows(IlvTableModelMappingException.class, () -> model(t));

        // a mapper naming a column the table does not have
        DefaultTableModel[] u = plainTables();
        // The mapper names a "start" column the table lacks; the exception comes from building the
        // mapper or the model.
        assertThrows(IlvTableModelMappingException.class, () -> new IlvTableGanttModel(
            IlvTableGanttModel.createActivityMapper(u[0], "id", "name", "start", "endTime", "parentID"),
            null, null, null));

        // a start time that is not a date, read by the advance checks
        DefaultTableModel[] v = plainTables();
        // Row 2 column 2 is Build's start time; with advance checks on, initializeMapping reads
        // the values and reports the failing property by name.
        v[0].setValueAt("soon", 2, 2);
        IlvTableGanttModel model = new IlvTableGanttModel(v[0], v[1], v[2], v[3]);
        model.setActivityMapper(IlvTableGanttModel.createActivityMapper(v[0], 0, 1, 2, 3, 4));
        model.setAdvanceCheckEnabled(true);
        IlvTableModelMappingException e =
            assertThrows(IlvTableModelMappingException.class, model::initializeMapping);
        assertEquals("startTime", e.getPropertyName());
    }

    @Test
    void tablesAndModelStayInStep() throws Exception {
        Table[] t = tables();
        // Parent "8" is in no row, so this activity is held back while its row stays in the table
        // at row 3.
        t[0].addRow(new Object[] {"4", "Later", day(2), day(3), "8"}); // waits for "8"
        IlvTableGanttModel model = model(t);
        IlvResource team = model.getRootResource();
        IlvResource ann = model.getChildResource(team, 0);

        // a resource changed in the table moves the reservation to it
        t[3].setValueAt("R1", 0, 1);
        assertFalse(model.reservationIterator(ann).hasNext());
        assertEquals("3", ((IlvReservation) model.reservationIterator(team).next()).getActivity().getID());
        // an interval not read yet is still written to its row
        model.getChildActivity(model.getRootActivity(), 1).setTimeInterval(new IlvTimeInterval(day(6), day(8)));
        assertEquals(day(6), t[0].getValueAt(2, 2));
        // refused: a new origin of a constraint
        assertEquals("Illegal operation constraint origin cannot be changed",
                     assertThrows(RuntimeException.class, () -> t[2].setValueAt("3", 0, 0)).getMessage());

        // a removal before a row that waits for its parent
        model.removeActivity(model.getChildActivity(model.getRootActivity(), 1));
        // Removing Build deleted row 2, and the held-back row of "4" moved up into it.
        assertEquals(3, t[0].getRowCount());
        assertEquals("4", t[0].getValueAt(2, 0));

        // a change the model refuses does not stop it from writing to its tables
        assertThrows(RuntimeException.class, () -> t[3].setValueAt("1", 0, 0));
        // After the refused change to the reservation's activity, adding an activity still appends
        // its row.
        model.addActivity(new IlvTableActivity("5", "Test", day(9), day(10)), model.getRootActivity());
        // The new row is row 3; writing a new id into its id cell is then refused by the activity
        // with an IllegalArgumentException that reaches the caller of setValueAt.
        assertEquals("5", t[0].getValueAt(3, 0));
        // and a new id in the table reaches the refusal of the activity
        assertThrows(IllegalArgumentException.class, () -> t[0].setValueAt("9", 3, 0));
    }
}
