package ilog.views.gantt.swing;

import ilog.views.IlvManagerView;
import ilog.views.IlvPoint;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.graphic.IlvActivityGraphic;

/**
 * What a popup menu opened on an activity graphic is about: the point, the
 * activity graphic, its activity, the transformer and the view.
 */
public class IlvPopupMenuActivityContext {
    private final IlvPoint point;
    private final Object object;
    private final IlvActivityGraphic activityGraphic;
    private final IlvActivity activity;
    private final IlvTransformer transformer;
    private final IlvManagerView view;

    /**
     * Creates a popup menu context.
     * @param point the point where the menu opened, in view coordinates
     * @param object an object the menu is about besides the activity, or null
     * @param activityGraphic the activity graphic
     * @param activity the activity
     * @param transformer the transformer of the view
     * @param view the view
     */
    public IlvPopupMenuActivityContext(IlvPoint point, Object object, IlvActivityGraphic activityGraphic,
                                       IlvActivity activity, IlvTransformer transformer, IlvManagerView view) {
        this.point = point;
        this.object = object;
        this.activityGraphic = activityGraphic;
        this.activity = activity;
        this.transformer = transformer;
        this.view = view;
    }

    /** @return the point where the menu opened, in view coordinates */
    public IlvPoint getPoint() {
        return point;
    }

    /** @return the object the menu is about besides the activity, or null */
    public Object getObject() {
        return object;
    }

    /** @return the activity graphic */
    public IlvActivityGraphic getActivityGraphic() {
        return activityGraphic;
    }

    /** @return the activity */
    public IlvActivity getActivity() {
        return activity;
    }

    /** @return the transformer of the view */
    public IlvTransformer getTransformer() {
        return transformer;
    }

    /** @return the view */
    public IlvManagerView getManagerView() {
        return view;
    }
}
