/*
 * Builds a small H2 in-memory database with activity, resource, constraint and reservation tables,
 * then reads it into a table Gantt model through a JDBC data source that has one query and one
 * mapper for each kind of object. The settings are then serialized to an XML element against a
 * base URL, loaded into a fresh data source and read again. checkModel is shared by both reads, so
 * the round trip must rebuild the same model. The DBQ entry in the URL is a file path, which is
 * expected to be stored relative to the XML file and resolved back to a canonical path.
 */
package ilog.views.gantt.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvConstraintType;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.model.table.IlvTableGanttModel;
import ilog.views.util.data.IlvJDBCConnectionParameters;
import ilog.views.util.data.IlvJDBCQueryParameters;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Element;

/**
 * Reading a table Gantt model from a database, and the XML form of the
 * data source settings.
 */
class ProjectJobsTest {

    /**
     * JUnit gives each test a fresh directory, and both the DBQ path and the XML base URL live
     * under it, so their relative path is always "../db/plan.mdb".
     */
    @TempDir
    File dir;

    /**
     * JDBC parameter indexes start at 1, hence i + 1, and setObject lets the driver choose the SQL
     * type from each Java value.
     */
    private static void insert(Connection c, String sql, Object... values) throws Exception {
        try (PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                st.setObject(i + 1, values[i]);
            }
            st.executeUpdate();
        }
    }

    /**
     * The long literal keeps the product in long arithmetic: as an int, 86,400,000 × 25 would
     * already pass the int maximum, while day(1) is 86,400,000 ms after the epoch.
     */
    private static Timestamp day(int n) {
        return new Timestamp(86400000L * n);
    }

    private static void checkModel(IlvTableGanttModel model) {
        IlvActivity root = model.getRootActivity();
        assertEquals("Plan", root.getName());
        // Only Design and Build are children, because the activity query filters out "Dropped".
        assertEquals(2, model.getChildActivityCount(root));
        // "Design" comes first in the table, before its parent: it waits and is attached last
        IlvActivity design = model.getChildActivity(root, 1);
        assertEquals(day(1), design.getStartTime());
        // The table holds a single constraint, Design to Build with code "ES", so the first one
        // from the iterator is it.
        IlvConstraint c = (IlvConstraint) model.constraintIterator().next();
        assertEquals(design, c.getFromActivity());
        assertEquals(IlvConstraintType.END_START, c.getType());
        // Team has no parent, so it is the root resource, and Ann is its only child; 1.5 is read
        // back from the REAL column.
        IlvResource ann = model.getChildResource(model.getRootResource(), 0);
        assertEquals(1.5f, ann.getQuantity());
        IlvReservation r = (IlvReservation) model.reservationIterator(ann).next();
        assertEquals("Build", r.getActivity().getName());
    }

    @Test
    void readsTheModelFromADatabaseAndKeepsTheSettingsInXML() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
        // the data source can open it again. IGNORE_UNKNOWN_SETTINGS lets H2 accept DBQ, which
        // here only matters as text in the URL. Forward slashes keep that text the same on every
        // platform.
        String url = "jdbc:h2:mem:plan;DB_CLOSE_DELAY=-1;IGNORE_UNKNOWN_SETTINGS=TRUE;DBQ="
            + new File(dir, "db/plan.mdb").getPath().replace(File.separatorChar, '/');
        try (Connection c = DriverManager.getConnection(url, "sa", "");
             Statement st = c.createStatement()) {
            // The column order matters because the activity mapper reads columns by index, 0 to 4.
            st.execute("CREATE TABLE activity (id VARCHAR(8) PRIMARY KEY, name VARCHAR(32),"
                       + " start_time TIMESTAMP, end_time TIMESTAMP, parent_id VARCHAR(8))");
            // This table is read with SELECT *, so its mapper uses column labels, written in upper
            // case because H2 folds unquoted identifiers to upper case.
            st.execute("CREATE TABLE resource_ (id VARCHAR(8), name VARCHAR(32), quantity REAL,"
                       + " parent_id VARCHAR(8))");
            st.execute("CREATE TABLE gantt_constraint (from_id VARCHAR(8), to_id VARCHAR(8), ctype CHAR(2))");
            st.execute("CREATE TABLE reservation (activity_id VARCHAR(8), resource_id VARCHAR(8))");
            String a = "INSERT INTO activity VALUES (?, ?, ?, ?, ?)";
            // The child is inserted before its parent, so the reader has to cope with a parent id
            // it has not yet seen.
            insert(c, a, "2", "Design", day(1), day(4), "1");
            insert(c, a, "1", "Plan", day(1), day(9), null);
            insert(c, a, "3", "Build", day(4), day(9), "1");
            insert(c, a, "4", "Dropped", day(4), day(9), "1");
            insert(c, "INSERT INTO resource_ VALUES (?, ?, ?, ?)", "R1", "Team", 3f, null);
            insert(c, "INSERT INTO resource_ VALUES (?, ?, ?, ?)", "R2", "Ann", 1.5f, "R1");
            insert(c, "INSERT INTO gantt_constraint VALUES (?, ?, ?)", "2", "3", "ES");
            insert(c, "INSERT INTO reservation VALUES (?, ?)", "3", "R2");
        }
        IlvJDBCConnectionParameters connection =
            new IlvJDBCConnectionParameters(url, "sa", "", "org.h2.Driver", null);
        IlvGanttJDBCDataSource source = new IlvGanttJDBCDataSource();
        source.setActivityQueryParameters(new IlvJDBCQueryParameters(
            "SELECT id, name, start_time, end_time, parent_id FROM activity WHERE name <> ?",
            new Object[] {"Dropped"}, connection,
            IlvTableGanttModel.createActivityMapper(null, 0, 1, 2, 3, 4)));
        source.setResourceQueryParameters(new IlvJDBCQueryParameters(
            "SELECT * FROM resource_", null, connection,
            IlvTableGanttModel.createResourceMapper(null, "ID", "NAME", "QUANTITY", "PARENT_ID")));
        // A code's position in the array picks the constraint type; the model check expects "ES",
        // at index 2, to come out as END_START.
        source.setConstraintQueryParameters(new IlvJDBCQueryParameters(
            "SELECT from_id, to_id, ctype FROM gantt_constraint", null, connection,
            IlvTableGanttModel.createConstraintMapper(null, 0, 1, 2, new Object[] {"SS", "SE", "ES", "EE"})));
        source.setReservationQueryParameters(new IlvJDBCQueryParameters(
            "SELECT activity_id, resource_id FROM reservation", null, connection,
            IlvTableGanttModel.createReservationMapper(null, 0, 1)));
        IlvTableGanttModel model = new IlvTableGanttModel();
        source.read(model);
        checkModel(model);

        // save next to the database: the DBQ path is stored relative to the file
        source.setBaseURL(new File(dir, "proj/plan.xml").toURI().toURL());
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument()
            .createElement("datasource");
        source.serializeImpl(root);
        // There is one query element for each of the four kinds of object.
        assertEquals(4, root.getElementsByTagName("query").getLength());
        Element connectionElem = (Element) root.getElementsByTagName("connection").item(0);
        // plan.xml sits in proj/ and the database in db/, so seen from the XML file the stored
        // path is ../db/plan.mdb.
        assertTrue(connectionElem.getAttribute("url").endsWith(";DBQ=../db/plan.mdb"));
        // Serializing rewrites only the XML, not the URL the live source keeps using.
        assertEquals(url, source.getActivityQueryParameters().getConnection().getURL());

        // load back: the path is resolved against the file again, and the settings read the same model
        IlvGanttJDBCDataSource loaded = new IlvGanttJDBCDataSource();
        // The base URL is set before deserializing so the relative DBQ path has something to
        // resolve against.
        loaded.setBaseURL(source.getBaseURL());
        loaded.deserializeImpl(root);
        // The expected value is the canonical path, meaning the "../" from the XML must come back
        // normalized.
        String dbq = new File(dir, "db/plan.mdb").getCanonicalPath().replace(File.separatorChar, '/');
        assertTrue(loaded.getActivityQueryParameters().getConnection().getURL().endsWith("DBQ=" + dbq));
        IlvTableGanttModel again = new IlvTableGanttModel();
        loaded.read(again);
        checkModel(again);
        assertFalse(loaded.getResourceQueryParameters().getQuery().isEmpty());
    }
}
