package ilog.views.gantt;

import javax.swing.JComponent;

/**
 * The base of the charts that show a hierarchy of rows beside a Gantt sheet.
 * <p>
 * This holds only what the table model and the properties call: the model
 * and the factories used to create new items. The charts themselves build on
 * it.
 */
public abstract class IlvHierarchyChart extends JComponent {

    private IlvGanttModel ganttModel;
    private IlvActivityFactory activityFactory;
    private IlvResourceFactory resourceFactory;
    private IlvConstraintFactory constraintFactory;
    private IlvReservationFactory reservationFactory;

    /**
     * Returns the model the chart shows.
     * @return The model, or <code>null</code>.
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }

    /**
     * Sets the model the chart shows.
     * @param model The model.
     */
    public void setGanttModel(IlvGanttModel model) {
        ganttModel = model;
    }

    /**
     * Sets the factory that creates the activities made in the chart.
     * @param factory The activity factory.
     */
    public void setActivityFactory(IlvActivityFactory factory) {
        activityFactory = factory;
    }

    /**
     * Sets the factory that creates the resources made in the chart.
     * @param factory The resource factory.
     */
    public void setResourceFactory(IlvResourceFactory factory) {
        resourceFactory = factory;
    }

    /**
     * Sets the factory that creates the constraints made in the chart.
     * @param factory The constraint factory.
     */
    public void setConstraintFactory(IlvConstraintFactory factory) {
        constraintFactory = factory;
    }

    /**
     * Sets the factory that creates the reservations made in the chart.
     * @param factory The reservation factory.
     */
    public void setReservationFactory(IlvReservationFactory factory) {
        reservationFactory = factory;
    }
}
