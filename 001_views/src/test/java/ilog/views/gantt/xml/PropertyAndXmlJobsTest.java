/*
 * Tests text properties over Gantt model items, and the DOM writers and readers for resources and
 * reservations. The constructor builds one model that every test shares as a starting point: root
 * activity A0 holding a1 and a2, the crane as root resource, and one reservation of the crane on
 * a2. The property tests record the model's resource and activity events. They check that each
 * property recognises the events its own writes cause and names the changed item. The XML tests
 * write elements into a fresh DOM document and read them back through a context that finds IDs by
 * walking the model in preorder.
 */
package ilog.views.gantt.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.event.ActivityTimeIntervalEvent;
import ilog.views.gantt.event.ResourceQuantityEvent;
import ilog.views.gantt.model.IlvDefaultGanttModel;
import ilog.views.gantt.model.IlvSimpleActivity;
import ilog.views.gantt.model.IlvSimpleReservation;
import ilog.views.gantt.model.IlvSimpleResource;
import ilog.views.gantt.property.IlvAbstractStringProperty;
import ilog.views.gantt.property.IlvActivityEndTimeProperty;
import ilog.views.gantt.property.IlvActivityStartTimeProperty;
import ilog.views.gantt.property.IlvCompositeStringProperty;
import ilog.views.gantt.property.IlvPropertyComparator;
import ilog.views.gantt.property.IlvResourceIDProperty;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Text properties, and XML element readers and writers.
 */
class PropertyAndXmlJobsTest {

	/**
	 * The long literal makes n * DAY in day(n) a long product, so day(8) is 691,200,000 ms without
	 * int arithmetic.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * JUnit creates a new test instance per test method by default, so every test gets its own
	 * model and items, and changes such as the crane's ID becoming R2 stay within one test.
	 */
	private final IlvDefaultGanttModel model = new IlvDefaultGanttModel();
	private final IlvSimpleActivity a1 = new IlvSimpleActivity("A1", "Beta", day(1), day(3));
	private final IlvSimpleActivity a2 = new IlvSimpleActivity("A2", "Alpha", day(4), day(6));
	/**
	 * Quantity 2f is what the writer later emits as the text "2.0".
	 */
	private final IlvSimpleResource crane = new IlvSimpleResource("R1", "Crane", 2f);
	/**
	 * The reservation ties the crane to a2, which is what the round-trip test expects to read back
	 * as the same objects.
	 */
	private final IlvSimpleReservation reservation = new IlvSimpleReservation(crane, a2);

	/**
	 * The reservation is added only after both its activity and its resource are in the model.
	 */
	PropertyAndXmlJobsTest() {
		IlvSimpleActivity root = new IlvSimpleActivity("A0", "Project", day(1), day(6));
		model.setRootActivity(root);
		model.addActivity(a1, root);
		model.addActivity(a2, root);
		model.setRootResource(crane);
		model.addReservation(reservation);
	}

	/**
	 * day(n) counts whole days from the epoch in milliseconds, so the values do not depend on the
	 * time zone.
	 */
	private static Date day(int n) {
		return new Date(n * DAY);
	}

	/**
	 * Drains the iterator into a list so it can be compared with List.of.
	 */
	private static <T> List<T> list(Iterator<T> it) {
		List<T> l = new ArrayList<T>();
		it.forEachRemaining(l::add);
		return l;
	}

	/** Composite, time and comparator properties read and write model items. */
	@Test
	void textPropertiesReadAndWriteItemValues() throws Exception {
		// One list takes both kinds of event, so the last entry is whatever the most recent write
		// fired.
		List<EventObject> events = new ArrayList<EventObject>();
		model.addResourceListener(e -> events.add((EventObject) e));
		model.addActivityListener(e -> events.add((EventObject) e));

		// Reads as the resource ID followed by fixed text; for the crane that gives "R1 (crane)".
		IlvCompositeStringProperty label = new IlvCompositeStringProperty()
				.append(new IlvResourceIDProperty()).append(" (crane)");
		assertEquals("R1 (crane)", label.getValue(crane));
		// The bare "R2" does not match the whole composite pattern, so the label rejects it with
		// ParseException.
		assertThrows(ParseException.class, () -> label.setValue(crane, "R2"));

		// A composite made of the ID property alone accepts the bare ID, and the label then shows
		// it because both read the same resource.
		new IlvCompositeStringProperty().append(new IlvResourceIDProperty()).setValue(crane, "R2");
		assertEquals("R2 (crane)", label.getValue(crane));
		EventObject idChanged = events.get(events.size() - 1);
		assertTrue(label.isPropertyChangedEvent(idChanged));
		assertEquals(List.of(crane), list(label.changedRowsIterator(idChanged)));

		// The end property is set with a millisecond long and gives back a Date.
		IlvActivityEndTimeProperty end = IlvActivityEndTimeProperty.getInstance();
		end.setValue(a2, day(8).getTime());
		assertEquals(day(8), end.getValue(a2));
		// reduce keeps the last matching element, which is the event fired by the end change on
		// a2.
		EventObject endMoved = events.stream().filter(e -> e instanceof ActivityTimeIntervalEvent
				&& ((ActivityTimeIntervalEvent) e).getSource() == a2).reduce((x, y) -> y).get();
		assertTrue(end.isPropertyChangedEvent(endMoved));
		// The start property must not claim an event caused by moving only the end.
		assertFalse(IlvActivityStartTimeProperty.getInstance().isPropertyChangedEvent(endMoved));
		assertEquals(List.of(a2), list(end.changedRowsIterator(endMoved)));

		// Copied into an ArrayList because the list from List.of cannot be sorted in place.
		List<IlvActivity> byName = new ArrayList<IlvActivity>(List.of(a1, a2));
		// Sorting by the name property puts Alpha (a2) before Beta (a1).
		byName.sort(new IlvPropertyComparator("name"));
		assertEquals(List.of(a2, a1), byName);
	}

	/** A formatted property parses the whole text, and a bad text leaves the item unchanged. */
	@Test
	void formattedPropertyRejectsPartlyParsedTextAndNonActivities() throws Exception {
		// getValueImpl reads the resource quantity, and setValueImpl takes the Number that the
		// format parsed.
		IlvAbstractStringProperty quantity = new IlvAbstractStringProperty() {
			@Override
			protected Object getValueImpl(Object node) {
				return ((IlvResource) node).getQuantity();
			}

			@Override
			protected void setValueImpl(Object node, Object value) {
				((IlvResource) node).setQuantity(((Number) value).floatValue());
			}

			// Ties this property to quantity change events.
			@Override
			public Class getEventClass() {
				return ResourceQuantityEvent.class;
			}
		};
		// The US format reads "2.5" with a dot as the decimal mark.
		quantity.setFormat(NumberFormat.getInstance(Locale.US));
		quantity.setValue(crane, "2.5");
		assertEquals("2.5", quantity.getValue(crane));
		// "3 cranes" starts with a number but is not number text throughout, so it is refused and
		// the quantity stays 2.5.
		assertThrows(ParseException.class, () -> quantity.setValue(crane, "3 cranes"));
		assertEquals(2.5f, crane.getQuantity());

		// A start-time property applied to a resource rather than an activity fails with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class,
				() -> IlvActivityStartTimeProperty.getInstance().getValue(crane));
	}

	/** A reader context that resolves IDs against the model, as a document reader does. */
	private IlvGanttDocumentReader.Context context() {
		// Finds items by a linear preorder walk from each root.
		final IlvGanttModel m = model;
		return new IlvGanttDocumentReader.Context() {
			@Override
			public IlvActivity getActivity(String id) {
				for (Iterator<IlvActivity> it = m.activityPreorderIterator(m.getRootActivity()); it.hasNext();) {
					IlvActivity a = it.next();
					if (a.getID().equals(id))
						return a;
				}
				// Null for an unknown ID, which the reservation reader turns into an exception
				// naming that ID.
				return null;
			}

			@Override
			public IlvResource getResource(String id) {
				for (Iterator<IlvResource> it = m.resourcePreorderIterator(m.getRootResource()); it.hasNext();) {
					IlvResource r = it.next();
					if (r.getID().equals(id))
						return r;
				}
				return null;
			}
		};
	}

	/**
	 * Each call gives a new empty DOM document to create elements in.
	 */
	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	/** A resource and a reservation become DOM elements and are read back. */
	@Test
	void resourceAndReservationElementsRoundTrip() throws Exception {
		Document doc = newDocument();
		// No method of the writer context is overridden here.
		IlvGanttDocumentWriter.Context out = new IlvGanttDocumentWriter.Context() { };

		Element resourceElement = doc.createElement("resource");
		new IlvSimpleResourceWriter().writeResource(resourceElement, crane, out);
		// The float quantity 2f is written in its string form.
		assertEquals("2.0", resourceElement.getAttribute("quantity"));
		IlvResource resource = new IlvSimpleResourceReader().readResource(resourceElement, context());
		assertEquals("R1", resource.getID());
		assertEquals("Crane", resource.getName());
		assertEquals(2f, resource.getQuantity());

		Element reservationElement = doc.createElement("reservation");
		new IlvSimpleReservationWriter().writeReservation(reservationElement, reservation, out);
		IlvReservation read = new IlvSimpleReservationReader().readReservation(reservationElement, context());
		// assertSame shows that the reader resolves IDs to the model's own objects.
		assertSame(crane, read.getResource());
		assertSame(a2, read.getActivity());
	}

	/** Missing attributes and unknown IDs are reported as reader exceptions. */
	@Test
	void readersReportMissingAttributesAndUnknownIds() throws Exception {
		Document doc = newDocument();
		// The element has an id and a name but no quantity.
		Element noQuantity = doc.createElement("resource");
		noQuantity.setAttribute("id", "R5");
		noQuantity.setAttribute("name", "Truck");
		IlvGanttReaderException e = assertThrows(IlvGanttReaderException.class,
				() -> new IlvSimpleResourceReader().readResource(noQuantity, context()));
		assertTrue(e.getMessage().contains("quantity"), e.getMessage());

		// The resource attribute is given, but the activity attribute is missing.
		Element noActivity = doc.createElement("reservation");
		noActivity.setAttribute("resource", "R1");
		e = assertThrows(IlvGanttReaderException.class,
				() -> new IlvSimpleReservationReader().readReservation(noActivity, context()));
		assertTrue(e.getMessage().contains("activity"), e.getMessage());

		// Both attributes are present, but A9 is not in the model, so the context returns null for
		// it.
		Element unknownActivity = doc.createElement("reservation");
		unknownActivity.setAttribute("resource", "R1");
		unknownActivity.setAttribute("activity", "A9");
		e = assertThrows(IlvGanttReaderException.class,
				() -> new IlvSimpleReservationReader().readReservation(unknownActivity, context()));
		assertTrue(e.getMessage().contains("A9"), e.getMessage());
	}
}
