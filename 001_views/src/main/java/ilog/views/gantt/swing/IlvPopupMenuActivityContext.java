package ilog.views.gantt.swing;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;

/**
 * The context of a popup menu shown over an activity graphic of a Gantt
 * sheet: where the menu was asked for and what was under the mouse. It is
 * stored with the menu through
 * {@link ilog.views.swing.IlvPopupMenuManager#setPopupMenuContext}, so that
 * the actions of the menu can read it.
 */
public class IlvPopupMenuActivityContext {
	private final IlvPoint point;
	private final Object object;
	private final IlvActivityGraphic activityGraphic;
	private final IlvActivity activity;
	private final IlvTransformer transformer;
	private final IlvManagerView view;

	/**
	 * Creates the context of a popup menu.
	 * @param point the mouse position, in view coordinates
	 * @param object the part of the activity graphic under the mouse, or null
	 * @param activityGraphic the activity graphic under the mouse
	 * @param activity the activity of the graphic
	 * @param transformer the transformer of the view
	 * @param view the view where the menu shows
	 */
	public IlvPopupMenuActivityContext(IlvPoint point, Object object,
			IlvActivityGraphic activityGraphic, IlvActivity activity,
			IlvTransformer transformer, IlvManagerView view) {
		this.point = point;
		this.object = object;
		this.activityGraphic = activityGraphic;
		this.activity = activity;
		this.transformer = transformer;
		this.view = view;
	}
}
