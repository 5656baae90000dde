package ilog.views.gantt.graphic;

import ilog.views.IlvRect;
import ilog.views.gantt.property.IlvPropertyComparator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Default logistic layout for the activity graphic.
 * 
 * This layout arranges activities so that, for each given row, 
 * activities do not overlap.
 *
 */
public class IlvActivityLogisticLayout extends IlvActivitySimpleLayout {
	
	private static final Comparator<IlvActivityGraphic> startTimeComparator = new StartTimeComparator();
	
	/**
	 * Cascade arrangement. Overlapping activities are offset vertically by the cascade offset. 
	 */
	public static final int CASCADE = 1;
	/**
	 * Pretty arrangement. Like cascade, but the given graphics are also reordered by start time.
	 */
    public static final int PRETTY = 2;
	/**
	 * Tile arrangement. The channel height is divided evenly among the lanes.
	 */
   public static final int TILE = 3;
	
   
	private float cascadeOffset = 5;
	private int arrangeMode;

    public IlvActivityLogisticLayout(int arrangeMode, float topMargin, float bottomMargin){
		super(topMargin, bottomMargin);
		this.arrangeMode = arrangeMode;
	}
	public IlvActivityLogisticLayout(int arrangeMode){
		this.arrangeMode = arrangeMode;
	}	
	public int getArrangeMode(){
		return arrangeMode;
	}
	public void setArrangeMode(int arrangeMode){
		this.arrangeMode = arrangeMode;
	}
	public float getCascadeOffset(){
		return this.cascadeOffset;
	}
	public void setCascadeOffset(float offset){
		this.cascadeOffset = offset;
	}

	/*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic[])
	 */
	@Override
	public void arrange(IlvGanttRow ganttRow, IlvActivityGraphic[] activityGraphics){
		if(activityGraphics.length == 0){
			return;
		}
		super.arrange(ganttRow, activityGraphics);
		
		IlvActivityGraphic[] tempActivityGraphics = new IlvActivityGraphic[activityGraphics.length];
		System.arraycopy(activityGraphics, 0, tempActivityGraphics, 0, activityGraphics.length);
		
		sortByStartTime(tempActivityGraphics);

		int[] lanes = new int[tempActivityGraphics.length];
		int nbLanes = assignLanes(tempActivityGraphics, lanes);
		
		float offset = 0;
		IlvRect verticalBounds = getChannelVerticalBounds(ganttRow);
		float height = verticalBounds.height;
		
		if(nbLanes > 1){
			if(this.arrangeMode == IlvActivityLogisticLayout.TILE){
				height = verticalBounds.height / nbLanes;
				offset = height;
			}else{
				offset = getCascadeOffset();
				height = verticalBounds.height - getCascadeOffset()*(nbLanes - 1);
				height = Math.max(height, 0);
				if(height == 0){
					offset = 0;
				}
			}
		}

		for (int i = 0; i < tempActivityGraphics.length ; i++){
			IlvRect bbox = tempActivityGraphics[i].getDefinitionRect();
			bbox.y = verticalBounds.y + offset*lanes[i];
			bbox.height = height;
			tempActivityGraphics[i].setDefinitionRect(bbox);
		}
	
		if(this.arrangeMode == IlvActivityLogisticLayout.PRETTY && nbLanes > 1){
			//sync with the original list
			System.arraycopy(tempActivityGraphics, 0, activityGraphics, 0, activityGraphics.length);	
		}
	}

	private void sortByStartTime(IlvActivityGraphic[] activityGraphics) {
		Arrays.sort(activityGraphics, startTimeComparator);
	}
	
	/*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic)
	 */
	@Override
	public void arrange(IlvGanttRow row, IlvActivityGraphic graphic) {
		//if the activity overlaps others, the whole row is rearranged
		List<?> overlapping = row.getOverlappingGraphics(graphic.getActivity().getTimeInterval());
		if(overlapping.size() > 1){
			row.refresh();
		}else{
			super.arrange(row, graphic);
		}
	}

	/**
	 * Assigns each graphic to the first lane that is free at its start time
	 * and returns the number of lanes used.
	 */
	private static int assignLanes(IlvActivityGraphic[] sortedActivityGraphics, int[] lanes){
		ArrayList<Date> lastEndTimes = new ArrayList<Date>();
		for (int i = 0; i < sortedActivityGraphics.length; i++) {
		
			int nbLanes = lastEndTimes.size();
			int index = 0;
			for (index = 0; index < nbLanes; index++) {
				Date prevEndTime = lastEndTimes.get(index);
				Date startTime = sortedActivityGraphics[i].getActivity().getStartTime();
				if (startTime.equals(prevEndTime) || startTime.after(prevEndTime)) {				
				   break;
				}
			}
		
			//assign the lane to the current activity graphic
			lanes[i] = index;
		
			//update last task time
			if(index < nbLanes){
				lastEndTimes.set(index, sortedActivityGraphics[i].getActivity().getEndTime());
			}else{
				//no lane is available, new lane
				lastEndTimes.add(sortedActivityGraphics[i].getActivity().getEndTime());
			}
		}
		//return the number of lanes requiered
		return lastEndTimes.size(); 
	}

	private static class StartTimeComparator implements Comparator<IlvActivityGraphic>{
		private static final IlvPropertyComparator propertyComparator = new IlvPropertyComparator("startTime");
		@Override
		public int compare(IlvActivityGraphic o1, IlvActivityGraphic o2) {
			return propertyComparator.compare(o1.getActivity(), o2.getActivity());
		}	
        @Override
        public boolean equals(Object o){
            throw new UnsupportedOperationException("Method equals() not yet implemented."); //$NON-NLS-1$
        }
	}
	
}
