/*
 * Keeps a Gantt sheet's constraint graphics in step with the constraints of a Gantt
 * configuration's model. setExpandableGanttConfigurationImpl registers this object as a constraint
 * listener, first detaching from the previous configuration and clearing its graphics.
 * constraintChanged then adds, removes or updates one constraint graphic per event. The activity
 * layer, constraint factory, layer policy and manager all come from the sheet given to the
 * constructor. A constraint graphic is built only when both of its end activities already have
 * graphics. addConstraintGraphics reads the model without a null check, so a configuration must be
 * set before it is called.
 */
package ilog.views.gantt.graphic;

import ilog.views.IlvManager;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvConstraint;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintInsertedEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.ConstraintPropertyEvent;
import ilog.views.gantt.event.ConstraintRemovedEvent;
import ilog.views.gantt.event.GanttModelChangedEvent;

import java.util.Iterator;

/**
 * Class used to handle expandable ganttConfiguration
 * features of the constraint graphic layer.
 * This class is not for public use.
 */
class IlvConstraintGraphicLayerExpandableAdapter implements ConstraintListener {
    
	private IlvGanttSheet ganttSheet;
    /**
     * Null until setExpandableGanttConfigurationImpl runs; the model is read through it on each
     * call rather than kept in a field.
     */
    private IlvGanttConfiguration ganttConfiguration;

	public IlvConstraintGraphicLayerExpandableAdapter(IlvGanttSheet ganttSheet) {
		this.ganttSheet = ganttSheet;
	}
	
    private IlvGanttConfiguration getGanttConfiguration() {
        return ganttConfiguration;
    }

    private IlvGanttModel getGanttModel() {
        IlvGanttConfiguration ganttConfiguration = getGanttConfiguration();
        // A null result makes addAllConstraintGraphics and clearConstraintGraphics return without
        // doing anything.
        return ganttConfiguration == null ? null : ganttConfiguration.getGanttModel();
    }

    private IlvGanttSheet getGanttSheet(){
    	return ganttSheet;
    }
    
    private IlvActivityGraphicLayer getActivityGraphicLayer(){
        return getGanttSheet().getActivityGraphicLayer();
    }
    
    private IlvConstraintGraphicLayer getConstraintGraphicLayer(){
        return getGanttSheet().getConstraintGraphicLayer();
    }
    
    private IlvManager getManager(){
    	return getGanttSheet().getManager();
    }
    
    private IlvActivityGraphic findActivityGraphic(IlvActivity activity){
    	IlvActivityGraphicLayer layer = getActivityGraphicLayer();
    	// A sheet with no activity layer gives null here, and addConstraintGraphic then skips the
    	// constraint.
    	return layer != null ? layer.getActivityGraphic(activity) : null; 
    }
    
    /**
     * The constraint graphic layer listens to modifications occuring to the
     * ganttConfiguration. The host of this layer must call this method
     * to set the model to which it listens.
     *
     * @param ganttConfiguration The ganttConfiguration to which this layer listens
     */
    public void setExpandableGanttConfigurationImpl(IlvGanttConfiguration ganttConfiguration) {
        // The field is still the old configuration at this point, so getGanttModel returns the old
        // model and clearConstraintGraphics clears its graphics. Graphics for the new model are
        // not added here.
        if (this.ganttConfiguration != null) {
            this.ganttConfiguration.removeListener(this);
            clearConstraintGraphics(getGanttModel());
        }

        this.ganttConfiguration = ganttConfiguration;

        if (this.ganttConfiguration != null) {
            this.ganttConfiguration.addConstraintListener(this);
        }
    }

    /**
     * Removes the constraint graphics of the old model when the Gantt model changes.
     * @param e The event from the ganttConfiguration
     */
    public void ganttModelChanged(GanttModelChangedEvent e) {
        // Events for which isChangedEvent is false leave the graphics as they are.
        if (!e.isChangedEvent()) {
            return;
        }
        clearConstraintGraphics(e.getOldGanttModel());
    }
    
    @Override
    public void constraintChanged(ConstraintEvent e) {
        if (e instanceof ConstraintInsertedEvent) {
            addConstraintGraphicFor(e.getConstraint());
        } 
        else if (e instanceof ConstraintRemovedEvent) {
            // Removing a constraint that has no graphic does nothing.
            IlvConstraintGraphic cg = getGanttSheet().getConstraintGraphic(e.getConstraint());
            if (cg != null){
                removeConstraintGraphic(cg);
            }
        }
        else if (e instanceof ConstraintPropertyEvent) {
            ConstraintPropertyEvent cpe = (ConstraintPropertyEvent)e;
            // The redraw is requested even when the constraint has no graphic to update.
            if (cpe.isChangedEvent()){
                IlvConstraintGraphic cg = getGanttSheet().getConstraintGraphic(e.getConstraint());
				if (cg != null) {
					getGanttSheet()
							.getConstraintGraphicLayerPolicy()
							.updateConstraintGraphic(cg, cpe);
                }
                getManager().reDraw();
            }
        }
    }

	private void removeConstraintGraphic(IlvConstraintGraphic cg) {
		getGanttSheet().getManager().removeObject(cg, true);
	}


    /**
     * Adds a constraint graphic for each constraint of the given model.
     */
    final void addAllConstraintGraphics(IlvGanttModel model) {
        if (model == null) {
            return;
        }
        // Each element is cast to IlvConstraint, so the model's iterator must yield only
        // constraints.
        for (Iterator<?> it = model.constraintIterator(); it.hasNext(); ) {
			IlvConstraint constraint = (IlvConstraint) it.next();
			addConstraintGraphicFor(constraint);
        }
    }

	/**
     * Removes all constraint graphics of the layer whatever the current model
     * is.
     */
    final void clearConstraintGraphics(IlvGanttModel oldModel) {
        if (oldModel == null) {
            return;
        }
        // The policy removes every constraint graphic it holds, not only those of oldModel;
        // oldModel only decides whether clearing happens.
        getGanttSheet().getConstraintGraphicLayerPolicy().removeAllConstraintGraphics();
    }

	
    /**
     * Builds the missing graphics for constraints that start or end at this activity. Constraints
     * that already have a graphic are skipped, as are those whose other end has no graphic yet.
     */
    final void addConstraintGraphics(IlvActivityGraphic activityGraphic){
        IlvActivity activity = activityGraphic.getActivity();
        IlvGanttModel model = getGanttModel();
        IlvActivityGraphicLayer layer = getActivityGraphicLayer();

        // Outgoing constraints: this activity is the from end, so it is passed first.
        Iterator<?> it = model.constraintIteratorFromActivity(activity);
		while (it.hasNext()) {
			IlvConstraint constraint = (IlvConstraint) it.next();
            IlvConstraintGraphic cg = getGanttSheet().getConstraintGraphic(constraint);
			if (cg == null) {
			    IlvActivityGraphic sag = layer.getActivityGraphic(constraint.getToActivity());
			    if (sag != null) {
					addConstraintGraphic(activityGraphic, sag, constraint);
			    }
			}
		}
        
        // Incoming constraints: this activity is the to end, so the argument order is swapped.
        it = model.constraintIteratorToActivity(activity);
		while (it.hasNext()) {
			IlvConstraint constraint = (IlvConstraint) it.next();
            IlvConstraintGraphic cg = getGanttSheet().getConstraintGraphic(constraint);
			if (cg == null) {
			    IlvActivityGraphic sag = layer.getActivityGraphic(constraint.getFromActivity());
			    if (sag != null) {
					addConstraintGraphic(sag, activityGraphic, constraint);
			    }
			}
		}
    }
    
    /**
     * Unlike addConstraintGraphics, this does not check whether the constraint already has a
     * graphic.
     */
    private void addConstraintGraphicFor(IlvConstraint constraint) {
		IlvActivityGraphic ag1 = findActivityGraphic(constraint.getFromActivity());
		IlvActivityGraphic ag2 = findActivityGraphic(constraint.getToActivity());
		addConstraintGraphic(ag1, ag2, constraint);
    }

    private IlvConstraintGraphic addConstraintGraphic(IlvActivityGraphic ag1, IlvActivityGraphic ag2, IlvConstraint constraint) {
        // If either end has no graphic, nothing is created and null is returned.
        if(ag1 == null || ag2 == null){
            return null;
        }
        IlvConstraintGraphic graphic = createConstraintGraphic(ag1, ag2, constraint); 
        // The sheet's factory builds the graphic and the sheet's layer policy takes it in, so both
        // can be replaced on the sheet.
        getGanttSheet().getConstraintGraphicLayerPolicy().addConstraintGraphic(graphic);
        return graphic;
    }
    
    private IlvConstraintGraphic createConstraintGraphic(IlvActivityGraphic ag1, IlvActivityGraphic ag2, IlvConstraint constraint){
    	return getGanttSheet().getConstraintGraphicFactory().createConstraintGraphic(ag1, ag2, constraint);
    }
    
}
