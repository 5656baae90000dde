package ilog.views.gantt.graphic.interactor;

import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvManagerView;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.accelerator.IlvCycleSelectAccelerator;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvGanttConfiguration;
import ilog.views.gantt.IlvResource;
import ilog.views.gantt.graphic.IlvActivityGraphic;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvReservationGraphic;

import java.util.Comparator;

import javax.swing.KeyStroke;

/**
 * A class for selecting Gantt graphic objects with the keyboard.
 * Extends {@link ilog.views.accelerator.IlvCycleSelectAccelerator} to ensure
 * visibility of selected objects. The
 * <code>handleEvent</code> method ensures that the graphic is made
 * visible using
 * {@link ilog.views.gantt.graphic.IlvGanttSheet#ensureVisible ensureVisible} before returning.
 * A protected <code>ensureVisible</code> method is called from
 * <code>handleEvent</code>. It
 * calls the sheet's <code>ensureVisible</code> method but can be overridden by
 * subclasses as necessary.
 * @see ilog.views.gantt.graphic.IlvGanttSheet#ensureVisible
 */

public class IlvGanttCycleSelectAccelerator
    extends IlvCycleSelectAccelerator
{
    public IlvGanttCycleSelectAccelerator(KeyStroke stroke,
					  boolean ascending)
    {
	super(stroke, ascending);
	setComparator(new GraphicComparator());
    }

    /**
     * Orders graphic objects for cycling through the selection.
     * <p>
     * Activity graphic objects are ordered by row and then on the x-axis;
     * other graphic objects are ordered on the y-axis and then on the x-axis.
     */
    public static class GraphicComparator
        implements Comparator<IlvGraphic>
    {
	/**
         * If the two graphics are both of type {@link ilog.views.gantt.graphic.IlvActivityGraphic}
         * then compare by row order.
         * Otherwise compare by y and then x.
         */
	@Override
	public int compare(IlvGraphic g1, IlvGraphic g2)
	{
	    if (g1 instanceof IlvActivityGraphic &&
                g2 instanceof IlvActivityGraphic)
	    	return compareActivityGraphics((IlvActivityGraphic)g1,
                    (IlvActivityGraphic)g2);

	    return compareYThenX(g1, g2);
	}

        /**
         * Compares on the y-axis and then on the x-axis.
         *
         * @param g1 the first graphic object to compare.
         * @param g2 the second graphic object to compare.
         * @return    {@code -1} if {@code g1} comes before {@code g2},
         * {@code 1} if it comes after, {@code 0} if both bounding boxes are equal.
         */
        protected int compareYThenX(IlvGraphic g1,
                                    IlvGraphic g2)
        {
            IlvManager m1 = (IlvManager)g1.getGraphicBag();
            IlvManager m2 = (IlvManager)g2.getGraphicBag();
            IlvTransformer t1 =  m1.getTopLevelTransformer();
            IlvTransformer t2 =  m2.getTopLevelTransformer();
            IlvRect r1 = g1.boundingBox(t1);
            IlvRect r2 = g2.boundingBox(t2);

            if (r1.y < r2.y) return -1;
            if (r1.y > r2.y) return 1;
            if (r1.x < r2.x) return -1;
            if (r1.x > r2.x) return 1;
            if (r1.height < r2.height) return -1;
            if (r1.height > r2.height) return 1;
            if (r1.width < r2.width) return -1;
            if (r1.width > r2.width) return 1;
            return 0;
        }

        /**
         * Compares the graphics on the horizontal axis and then on the vertical axis.
         *
         * @param g1 the first graphic object.
         * @param g2 the second graphic object.
         * @return    {@code -1} if {@code g1} comes before {@code g2},
         * {@code 1} if it comes after, {@code 0} if both bounding boxes are equal.
         */
        protected int compareXThenY(IlvGraphic g1,
                                    IlvGraphic g2)
        {
            IlvManager m1 = (IlvManager)g1.getGraphicBag();
            IlvManager m2 = (IlvManager)g2.getGraphicBag();
            IlvTransformer t1 =  m1.getTopLevelTransformer();
            IlvTransformer t2 =  m2.getTopLevelTransformer();
            IlvRect r1 = g1.boundingBox(t1);
            IlvRect r2 = g2.boundingBox(t2);

            if (r1.x < r2.x) return -1;
            if (r1.x > r2.x) return 1;
            if (r1.y < r2.y) return -1;
            if (r1.y > r2.y) return 1;
            if (r1.width < r2.width) return -1;
            if (r1.width > r2.width) return 1;
            if (r1.height < r2.height) return -1;
            if (r1.height > r2.height) return 1;
            return 0;
        }

        /**
         * Compares the graphic objects that are activities by row index,
         * then on the horizontal axis.
         */
        protected int compareActivityGraphics(IlvActivityGraphic g1,
                                              IlvActivityGraphic g2)
        {
            IlvGanttSheet s1 = g1.getGanttSheet();
            assert(s1 != null && s1 == g2.getGanttSheet());
            IlvGanttConfiguration configuration = s1.getGanttConfiguration();

            int index1;
            int index2;
            // row type 1: rows show resources and hold reservation graphics
            if (configuration.getRowType() == 1)
            {
                assert(g1 instanceof IlvReservationGraphic &&
                       g2 instanceof IlvReservationGraphic);
                
                IlvResource r1 =
                    ((IlvReservationGraphic)g1).getReservation().getResource();
                IlvResource r2 =
                    ((IlvReservationGraphic)g2).getReservation().getResource();
                index1 = configuration.getRowIndex(r1);
                index2 = configuration.getRowIndex(r2);
            }
            else
            {
                IlvActivity a1 = g1.getActivity();
                IlvActivity a2 = g2.getActivity();
                index1 = configuration.getRowIndex(a1);
                index2 = configuration.getRowIndex(a2);
            }

            int cmp = index1 - index2;
            if (cmp != 0)
                return cmp;

	    return compareXThenY(g1, g2);
        }
    }

    /**
     * Modifies super class behaviour to deselect all rows if the rows
     * show resources (see
     * {@link ilog.views.gantt.IlvGanttConfiguration#deSelectAllRows deSelectAllRows}).
     */
    @Override
    protected boolean handleEvent(IlvManagerView view)
    {
	IlvGanttSheet sheet = (IlvGanttSheet)view;
	IlvGanttConfiguration cfg = sheet.getGanttConfiguration();
	if (cfg.getRowType() == 1) {
	    cfg.deSelectAllRows();
	}
	boolean val = super.handleEvent(view);
	IlvGraphic[] selectedGraphics = cfg.getSelectedGraphics();
	if (selectedGraphics.length > 0) {
	    // make sure that selected objects are visible
	    ensureVisible(selectedGraphics[0], sheet);
	}
	return val;
    }

    /**
     * Called from <code>handleEvent</code> to ensure that the 
     * selected object is visible.
     * <p>
     * This method delegates to the
     * <code>ensureVisible</code> method in {@link ilog.views.gantt.graphic.IlvGanttSheet IlvGanttSheet}.
     *
     * @param graphic the selected graphic object.
     * @param sheet the Gantt sheet.
     */
    protected void ensureVisible(IlvGraphic graphic, IlvGanttSheet sheet)
    {
	sheet.ensureVisible(graphic, 3);
    }
}
