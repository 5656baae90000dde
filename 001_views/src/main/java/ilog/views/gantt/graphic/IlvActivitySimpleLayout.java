package ilog.views.gantt.graphic;

import ilog.views.IlvRect;
import ilog.views.gantt.IlvActivity;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Default implementation of the {@link IlvActivityLayout} interface
 * This class arrange activities so that they fill their channel
 * given a top and a bottom configurable margins.
 */
public class IlvActivitySimpleLayout implements IlvActivityLayout {

	/**
	 * Default verticle top and bottom margin
	 */
	public static final float DEFAULT_VERTICAL_MARGIN = 2;
	private float topMargin;
	private float bottomMargin;
	private transient IlvRect scratchRect = new IlvRect();
	
	public IlvActivitySimpleLayout(float topMargin, float bottomMargin) {
		setTopMargin(topMargin);
		setBottomMargin(bottomMargin);
	}

    /**
     * 
     * Creates an activity layout with top and bottom margins set to 2.
     */
    public IlvActivitySimpleLayout() {
        this(DEFAULT_VERTICAL_MARGIN, DEFAULT_VERTICAL_MARGIN);
    }

    /*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic[])
	 */
	@Override
	public void arrange(IlvGanttRow row, IlvActivityGraphic[] graphics){
		IlvRect verticalBounds = getChannelVerticalBounds(row);
		arrangeAll(row, graphics, verticalBounds);
	}

    /*
     * (non-Javadoc)
	 * @see ilog.views.gantt.graphic.IlvActivityLayout#arrange(ilog.views.gantt.graphic.IlvGanttRow, ilog.views.gantt.graphic.IlvActivityGraphic)
	 */  
	@Override
	public void arrange(IlvGanttRow row, IlvActivityGraphic graphic){
		IlvRect verticalBounds = getChannelVerticalBounds(row);
		arrangeGraphic(row, graphic, verticalBounds);
	}

	final void arrangeAll(IlvGanttRow row, IlvActivityGraphic[] graphics,
			IlvRect verticalBounds) {
		for (IlvActivityGraphic ag : graphics) {
			arrangeGraphic(row, ag, verticalBounds);
		}
	}

	final void arrangeGraphic(IlvGanttRow row, IlvActivityGraphic graphic,
			IlvRect verticalBounds) {
		if (graphic == null) {
			throw new IllegalArgumentException("Graphic cannot be null");
		}
		if (row == null) {
			throw new IllegalArgumentException("Row cannot be null");
		}
		IlvTimeConverter converter = row.getTimeConverter();
		if (converter != null) {
			IlvActivity activity = graphic.getActivity();
			float x1 = (float)converter.getUnits(activity.getStartTime());
			float x2 = (float)converter.getUnits(activity.getEndTime());
			scratchRect.reshape(x1, verticalBounds.y, x2 - x1, verticalBounds.height);
			graphic.setDefinitionRect(scratchRect);
		}
	}

	final void setVerticalBounds(IlvActivityGraphic graphic,
			IlvRect verticalBounds) {
		IlvRect bbox = graphic.getDefinitionRect();
		bbox.y = verticalBounds.y;
		bbox.height = verticalBounds.height;
		graphic.setDefinitionRect(bbox);
	}

	/**
	 * Returns top margin
	 * @return top margin
	 */
	public float getTopMargin() {
		return topMargin;
	}

	/**
	 * Sets top margin
	 * @param topMargin top margin
	 */
	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}
	
	/**
	 * Returns bottom margin
	 * @return bottom margin
	 */
	public float getBottomMargin() {
		return bottomMargin;
	}

	/**
	 * Sets bottom margin
	 * @param bottomMargin bottom margin
	 */
	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}
	
	/*
	 * Returns the channel height of a row without
	 * the top and bottom margins
	 */
	protected IlvRect getChannelVerticalBounds(IlvGanttRow row){
		float rowHeight = row.getHeight();
		float top = getTopMargin();
		float bottom = getBottomMargin();
		float height = rowHeight - (top + bottom);
		if(height <= 0){
			height = 0;
			top  = rowHeight/ 2;
		}
		float y = row.getTop() + top;	
		return new IlvRect(0, y, 0, height);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
        scratchRect = new IlvRect();
	}

}
