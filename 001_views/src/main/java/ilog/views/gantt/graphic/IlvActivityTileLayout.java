package ilog.views.gantt.graphic;

import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The tile layout for the activity graphic.
 * 
 * This layout arranges activities so that, for each given row, 
 * activities do not overlap and use free space.
 *
 * You can specify a policy to tile the activities.  The {@link TilingPolicy}
 * interface has a single method {@link TilingPolicy#assignGraphicsToSubRows(GraphicBounds[], boolean)} to specify
 * how to assign activities to sub-rows.  {@link DefaultTilingPolicy} can be used as a reference.
 * To specify a policy use {@link IlvActivityTileLayout#setTilingPolicy(TilingPolicy)}.
 * 
 * When comparing activities, either the bounding boxes or only the activity times
 * are compared.
 */
public class IlvActivityTileLayout extends IlvActivitySimpleLayout {
	
	private IlvGanttSheet ganttSheet = null;
	private Comparator<GraphicBounds> boundsComparator;
	private TilingPolicy tilingPolicy;
	private boolean compareBoundingBoxes;
	private boolean constantRowHeight;
	private float subrowPadding = 2;
	
	public IlvActivityTileLayout() {
			this((IlvHierarchyChart) null);
	}
	
	/**
	 * Uses the default tiling policy, compares bounding boxes, fits the row height
	 * and sets margins and sub-row padding to 2.
	 * @param chart the chart whose Gantt sheet is used, may be null
	 */
	public IlvActivityTileLayout(IlvHierarchyChart chart) {
			this(chart, new DefaultTilingPolicy(), true, false);
	}
	
	public IlvActivityTileLayout(
			boolean compareBoundingBoxes, boolean constantRowHeight, 
			float topMargin, float bottomMargin, float subrowPadding) {
		this((IlvHierarchyChart) null, compareBoundingBoxes, constantRowHeight,
				topMargin, bottomMargin, subrowPadding);
	}
	
	public IlvActivityTileLayout(IlvHierarchyChart chart, boolean compareBoundingBoxes, 
			boolean constantRowHeight, float topMargin, float bottomMargin, float subrowPadding) {
		this(chart, new DefaultTilingPolicy(), compareBoundingBoxes, constantRowHeight, topMargin, bottomMargin, subrowPadding);
	}
	
	public IlvActivityTileLayout(
			TilingPolicy policy, boolean compareBoundingBoxes, boolean constantRowHeight) {
		this((IlvHierarchyChart) null, policy, compareBoundingBoxes, constantRowHeight);
	}
	
	public IlvActivityTileLayout(IlvHierarchyChart chart, TilingPolicy policy, 
			boolean compareBoundingBoxes, boolean constantRowHeight) {
		this(chart, policy, compareBoundingBoxes, constantRowHeight, 2, 2, 2);
	}
	
	public IlvActivityTileLayout(
			TilingPolicy policy, boolean compareBoundingBoxes, 
			boolean constantRowHeight, float topMargin, float bottomMargin, float subrowPadding) {
		this((IlvHierarchyChart) null, policy, compareBoundingBoxes, constantRowHeight,
				topMargin, bottomMargin, subrowPadding);
	}

	public IlvActivityTileLayout(IlvHierarchyChart chart, TilingPolicy policy, 
			boolean compareBoundingBoxes, boolean constantRowHeight, 
			float topMargin, float bottomMargin, float subrowPadding) {
		this(chart != null ? chart.getGanttSheet() : null,
				 policy, compareBoundingBoxes, constantRowHeight,
				 topMargin, bottomMargin, subrowPadding);
	}

	public IlvActivityTileLayout(IlvGanttSheet ganttSheet, TilingPolicy policy, 
			boolean compareBoundingBoxes, boolean constantRowHeight, 
			float topMargin, float bottomMargin, float subrowPadding) {
		super(topMargin, bottomMargin);
		this.ganttSheet  = ganttSheet;
		setTilingPolicy(policy);
		setSubrowPadding(subrowPadding);
		setCompareBoundingBoxes(compareBoundingBoxes);
		setConstantRowHeight(constantRowHeight);
	}
	
	
	/**
	 * Returns the Tiling policy used for this layout
	 * @return  the Tiling policy
	 */
	public TilingPolicy getTilingPolicy() {
		return tilingPolicy;
	}
	
	/**
	 * Sets the tiling policy used by this object.
	 * 
	 * @param tilingPolicy the tiling policy
	 */
	public void setTilingPolicy(TilingPolicy tilingPolicy) {
		this.tilingPolicy = tilingPolicy;
	}
	
	/**
	 * Returns true if the bounding boxes are used to compare, 
	 * otherwise only the activity times are used.
	 */
	public boolean isCompareBoundingBoxes() {
		return compareBoundingBoxes;
	}
	
	/** 
	 * Specifies whether or not to use the bounding boxes or not for comparison between activities
	 * @param compareBoundingBoxes true to compare bounding boxes, false to compare activity times
	 */
	public void setCompareBoundingBoxes(boolean compareBoundingBoxes) {
		this.compareBoundingBoxes = compareBoundingBoxes;
		if (compareBoundingBoxes)
			boundsComparator = new GraphicBoundsXComparator();
		else 
			boundsComparator = new GraphicBoundsStartTimeComparator();
	}
	
	/**
	 * Returns true if the height is constant; false if the height is autofit.
	 * @return true if the height is constant; false if the height is autofit
     */
	public boolean isConstantRowHeight() {
		return constantRowHeight;
	}
	
	/**
	 * Specifies whether or not the height of the row should be constant or automatically fit
	 * according to the number of rows.
	 * @param constantRowHeight true for a constant row height
	 */
	public void setConstantRowHeight(boolean constantRowHeight) {
		this.constantRowHeight = constantRowHeight;
	}
	
	/**
	 * Gets the padding between sub-rows
	 * @return the subrow padding
	 */
	public float getSubrowPadding() {
		return subrowPadding;
	}

	/**
	 * Sets the padding between sub-rows
	 * @param subrowPadding the subrow padding
	 */
	public void setSubrowPadding(float subrowPadding) {
		this.subrowPadding = subrowPadding;
	}

	
    /*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic[])
	 */
	@Override
	public void arrange(IlvGanttRow row, IlvActivityGraphic[] activityGraphics) {
		if (activityGraphics.length == 0)
			return;
		
		IlvGanttSheet sheet = this.ganttSheet != null ? this.ganttSheet : row.getGrapher().getGanttSheet();
		IlvTransformer transformer = sheet.getTransformer();
		
		float rowHeight;
		if (constantRowHeight)
			rowHeight = row.getHeight();
		else
			rowHeight = sheet.getRowHeight(); // get height value as set by user
		
		float top = getTopMargin();
		float bottom = getBottomMargin();
		float height = rowHeight - top - bottom;
		if (height <= 0) {
			height = 1;
			float diff = rowHeight - height;
			top = diff * top / (top + bottom);
			bottom = diff - top;
		}
		
		// calculate top and height
		// this call just sets the height of the bounding rectangle (and X [left and width] too, but they won't be used)
		arrangeAll(row, activityGraphics, new IlvRect(0, 0, 0, height));

		GraphicBounds[] graphicBounds = new GraphicBounds[activityGraphics.length];
		for (int i = 0; i < activityGraphics.length; i++) {
			IlvActivityGraphic ag = activityGraphics[i];
			graphicBounds[i] = new GraphicBounds(ag, ag.boundingBox(transformer));
		}
		
		Arrays.sort(graphicBounds, boundsComparator);
		
		for (int i = 0; i < activityGraphics.length; i++) {
			activityGraphics[i] = graphicBounds[i].getActivityGraphic();
		}
		
		List<List<GraphicBounds>> subRows = tilingPolicy.assignGraphicsToSubRows(graphicBounds, isCompareBoundingBoxes());
		int numSubRows = subRows.size();
		
		// resize row or fit to row height
		float padding = this.subrowPadding;
		if (constantRowHeight) {
			if (padding * (numSubRows - 1) >= height)
				padding = 0;
			height = (height - (numSubRows - 1) * padding) / numSubRows;
		} else { // automatically adjust row height
			int newRowHeight = Math.round(top + bottom + numSubRows * height + (numSubRows - 1) * padding);
			sheet.getGanttConfiguration().setRowHeight((IlvHierarchyNode) row.getIdentifier(), newRowHeight);
		}
		
		float rowTop = row.getTop();
		for (int i = 0; i < numSubRows; i++) {
			float py = rowTop + top + i * (height + padding);
			IlvRect bbox = new IlvRect(0, py, 0, height);
			List<GraphicBounds> subRow = subRows.get(i);
			for (GraphicBounds graphicBounds2 : subRow) {
				setVerticalBounds(graphicBounds2.getActivityGraphic(), bbox);
			}
		}
		
	}	
	
	/*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic)
	 */
	@Override
	public void arrange(IlvGanttRow row, IlvActivityGraphic graphic) {
		arrange(row, row.getActivityGraphics());
	}
	
	/**
	 * Tiling policy used by {@link IlvActivityTileLayout}
	 *
	 */
	public interface TilingPolicy {
		/**
		 * Assigns the given bounds to rows
		 * @param boundsArray the sorted graphic bounds to assign
		 * @param useBoundingBoxes controls whether to check bounding boxes or activity times to compare activities
		 * @return a list of rows, each row containing a list of {@link GraphicBounds}
		 */
		List<List<GraphicBounds>> assignGraphicsToSubRows(GraphicBounds[] boundsArray, boolean useBoundingBoxes);
	}

	/**
	 * Default implementation for TilingPolicy interface.  This directly assigns bounding rectangles
	 * to the first sub-row that can fit it in, or to a new sub-row.
	 *
	 */
	public static class DefaultTilingPolicy implements TilingPolicy {		
		/**
		 * Tries to add the {@link GraphicBounds} to the given row.
		 * @param graphicBounds the graphic bounds to add
		 * @param subRow the sub-row
		 * @param useBoundingBoxes whether to compare bounding boxes or activity times
		 * @return true if the graphic bounds were added
		 */
		protected boolean addGraphicToSubRowIfFits(GraphicBounds graphicBounds, List<GraphicBounds> subRow, boolean useBoundingBoxes) {
			if (subRow.isEmpty()) {
				subRow.add(graphicBounds);
				return true;
			}
			GraphicBounds lastGraphicBounds = subRow.get(subRow.size() - 1);
			if (useBoundingBoxes) {
				IlvRect lastBounds = lastGraphicBounds.getBounds();
				if (graphicBounds.getBounds().x < lastBounds.x + lastBounds.width)
					return false;
			} else {
				if (graphicBounds.getActivity().getStartTime().compareTo(lastGraphicBounds.getActivity().getEndTime()) < 0) {
					return false;
				}
			}
			subRow.add(graphicBounds);
			return true;
		}
		
		private void addToSubRows(GraphicBounds graphicBounds, List<List<GraphicBounds>> subRows, boolean useBoundingBoxes) {
			for (List<GraphicBounds> subRow : subRows)  {
				if (addGraphicToSubRowIfFits(graphicBounds, subRow, useBoundingBoxes)) 
					return;
			}
			List<GraphicBounds> newSubRow = new ArrayList<GraphicBounds>();
			addGraphicToSubRowIfFits(graphicBounds, newSubRow, useBoundingBoxes);
			subRows.add(newSubRow);
		}
		
		/* 
		 * @see ilog.views.gantt.graphic.IlvActivityTileLayout.TilingPolicy#assignGraphicsToSubRows(ilog.views.gantt.graphic.IlvActivityTileLayout.GraphicBounds[], 
		 * boolean)
		 */
		@Override
		public List<List<GraphicBounds>> assignGraphicsToSubRows(GraphicBounds[] boundsArray, boolean useBoundingBoxes) {
			List<List<GraphicBounds>> subRows = new ArrayList<List<GraphicBounds>>(boundsArray.length);
			for (GraphicBounds graphicBounds : boundsArray) {
				addToSubRows(graphicBounds, subRows, useBoundingBoxes);
			}
			return subRows;
		}
	}
	
	/** 
	 * Inner class that holds an {@link IlvActivityGraphic} graphic and its bounds.
	 *
	 */
	public static class GraphicBounds {
		private IlvActivityGraphic activityGraphic;
		private IlvRect bounds;
		
		private GraphicBounds(IlvActivityGraphic activityGraphic, IlvRect bounds) {
			this.activityGraphic = activityGraphic;
			this.bounds = bounds;
		}
		
		public IlvActivityGraphic getActivityGraphic() {
			return activityGraphic;
		}
		
		public IlvActivity getActivity() {
			return getActivityGraphic().getActivity();
		}
		
		public IlvRect getBounds() {
			return bounds;
		}
	}
	
	/**
	 * Compares {@link GraphicBounds}s using bounding boxes.
	 *
	 */
	private static class GraphicBoundsXComparator implements Comparator<GraphicBounds> {
		/*
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(GraphicBounds o1, GraphicBounds o2) {
			if (o1 == null) throw new IllegalArgumentException(o1 + " is not a GraphicBounds");
			if (o2 == null) throw new IllegalArgumentException(o2 + " is not a GraphicBounds");
			return Float.compare(o1.getBounds().x, o2.getBounds().x);
		}
		
        @Override
        public boolean equals(Object o){
            throw new UnsupportedOperationException("Method equals() not yet implemented."); //$NON-NLS-1$
        }
	}
	
	/**
	 * Compares {@link GraphicBounds}s using activity times.
	 *
	 */
	private static class GraphicBoundsStartTimeComparator implements Comparator<GraphicBounds> {
		/*
		 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
		 */
		@Override
		public int compare(GraphicBounds o1, GraphicBounds o2) {
			if (o1 == null) throw new IllegalArgumentException(o1 + " is not a GraphicBounds");
			if (o2 == null) throw new IllegalArgumentException(o2 + " is not a GraphicBounds");
			IlvActivity a1 = o1.getActivityGraphic().getActivity();
			IlvActivity a2 = o2.getActivityGraphic().getActivity();
			return a1.getStartTime().compareTo(a2.getStartTime());
		}
		
        @Override
        public boolean equals(Object o){
            throw new UnsupportedOperationException("Method equals() not yet implemented."); //$NON-NLS-1$
        }
	}
	
}
