package ilog.views.gantt.graphic;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvGanttModel;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.graphic.renderer.IlvActivityBar;
import ilog.views.gantt.graphic.renderer.IlvActivityRenderer;
import ilog.views.gantt.graphic.renderer.IlvActivitySummary;
import ilog.views.gantt.graphic.renderer.IlvActivitySymbol;

import java.awt.Color;

/**
 * Default implementation for activity renderer factory.
 * 
 * This factory choose renderer according to the activity being rendered.
 * <p>There is two renderers for not composite activity
 * (defined in terms of start and end time):<p>
 * <ul>
 *   <li>MilestoneRenderer is used for milestones</li>
 *   <li>LeafActivityRenderer is used for regular activity</li>
 * </ul>
 * There is one renderer for composite activity:
 *  <li>ParentActivityRenderer is used for parent activities</li>
 *  
 * When created, milestoneRenderer is an instance of {@link IlvActivitySymbol},
 * parentActivityRenderer is an instance of {@link IlvActivitySummary}, 
 * leafRenderer is an instance of {@link IlvActivityBar}
 */
public class IlvDefaultActivityRendererFactory implements IlvActivityRendererFactory {
    
    
    private IlvActivityRenderer leafRenderer; 
    private IlvActivityRenderer parentRenderer;
    private IlvActivityRenderer milestoneRenderer;
    private IlvGanttConfiguration ganttConfiguration;

    /**
     * Constructs an instance of IlvDefaultActivityRendererFactory
     * @param chart The chart whose Gantt configuration is used
     * to obtain the data model.
     */
    public IlvDefaultActivityRendererFactory(IlvHierarchyChart chart) {
        this(chart == null ? null : chart.getGanttSheet().getGanttConfiguration());
    }
    
    /**
     * Constructs an instance of IlvDefaultActivityRendererFactory
     * @param ganttConfiguration The configuration from which the activity renderer factory will obtain
     *  the data model
     */
    public IlvDefaultActivityRendererFactory(IlvGanttConfiguration ganttConfiguration) {
        this.ganttConfiguration = ganttConfiguration;
        IlvActivitySymbol milestone = new IlvActivitySymbol();
        milestone.setShape(2);
        milestone.setForeground(Color.orange);
        milestoneRenderer = milestone;
        parentRenderer = new IlvActivitySummary();
        leafRenderer = new IlvActivityBar();
    }

    protected IlvGanttModel getGanttModel() {
        if (ganttConfiguration == null) {
            return null;
        }
        return ganttConfiguration.getGanttModel();
    }

    /**
     * Creates the appropriate type of renderer for a given type of
     * activity.
     * <p>
     * The activity renderer is chosen with the following code:
     * <pre>
     * 		if (getGanttModel().getChildActivityCount(activity) > 0) {
     *   		return getParentActivityRenderer();
     *       }
     *		if (activity.getStartTime().equals(activity.getEndTime())) {
     *       	return getMilestoneRenderer();
     *		}
     *      return getLeafActivityRenderer();
     * </pre>
     * @see #setParentActivityRenderer(IlvActivityRenderer)
     * @see #setLeafActivityRenderer(IlvActivityRenderer)
     * @see #setMilestoneRenderer(IlvActivityRenderer)
     * @param activity The activity for which a renderer is queried
     * @return the activity renderer (not null)
     */
    @Override
    public IlvActivityRenderer createActivityRenderer(IlvActivity activity) {
    	IlvGanttModel ganttModel = getGanttModel();
    	if (ganttModel == null) {
    		throw new IllegalStateException("Data model is null");
    	}
        if (ganttModel.getChildActivityCount(activity) > 0) {
           return getParentActivityRenderer();
        } 
		if (activity.getStartTime().equals(activity.getEndTime())) {
           return getMilestoneRenderer();
		} 
        return getLeafActivityRenderer();
    }

    /** 
     * Return the activity renderer to use for parent activities.
     * @return the activity renderer.
     */
	public IlvActivityRenderer getParentActivityRenderer() {
		return parentRenderer;
	}

    /** 
     * Sets the activity renderer to use for parent activities.
     * @param parentActivityRenderer the activity renderer.
     */
	public void setParentActivityRenderer(IlvActivityRenderer parentActivityRenderer) {
        if ( parentActivityRenderer == null ) {
            throw new IllegalArgumentException("Activity renderer can not be null");
        }
		parentRenderer = parentActivityRenderer;
	}


    /** 
     * Return the activity renderer to use for leaf activities.
     * @return the activity renderer.
     */
	public IlvActivityRenderer getLeafActivityRenderer() {
		return leafRenderer;
	}


    /** 
     * Sets the activity renderer to use for leaf activities.
     * @param leafActivityRenderer the activity renderer.
     */
	public void setLeafActivityRenderer(IlvActivityRenderer leafActivityRenderer) {
        if ( leafActivityRenderer == null ) {
            throw new IllegalArgumentException("Activity renderer can not be null");
        }
		leafRenderer = leafActivityRenderer;
	}


    /** 
     * Return the activity renderer to use for milestone activities.
     * @return the activity renderer.
     */
	public IlvActivityRenderer getMilestoneRenderer() {
		return milestoneRenderer;
	}


    /** 
     * Sets the activity renderer to use for milestone activities.
     * @param milestoneActivityRenderer the activity renderer.
     */
	public void setMilestoneRenderer(IlvActivityRenderer milestoneActivityRenderer) {
        if ( milestoneActivityRenderer == null ) {
            throw new IllegalArgumentException("Activity renderer can not be null");
        }
		milestoneRenderer = milestoneActivityRenderer;
	}

}
