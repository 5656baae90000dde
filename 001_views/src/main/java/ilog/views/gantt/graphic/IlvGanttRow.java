package ilog.views.gantt.graphic;

import ilog.views.IlvApplyObject;
import ilog.views.IlvGrapher;
import ilog.views.IlvGraphic;
import ilog.views.IlvManager;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.IlvTransformer;
import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvReservation;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.internal.IlvBoundingBoxCache;
import ilog.views.util.collections.IlvCollections;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class is used to store <code>IlvActivityGraphic</code>s of a row in a
 * <code>IlvActivityGraphicLayer</code>.
 */
public class IlvGanttRow {
  private static class GraphicsList {
    private List<IlvActivityGraphic> graphicList;
    private Map<IlvActivity, List<IlvActivityGraphic>> graphicsByActivity;

    private GraphicsList(int initialCapacity) {
      graphicList = new ArrayList<>(initialCapacity);
      graphicsByActivity =
          new HashMap<IlvActivity, List<IlvActivityGraphic>>(initialCapacity);
    }

    public int size() {
      return graphicList.size();
    }

    public boolean isEmpty() {
      return graphicList.isEmpty();
    }

    public void add(IlvActivityGraphic graphic) {
      graphicList.add(graphic);

      IlvActivity activity = graphic.getActivity();
      List<IlvActivityGraphic> graphics = getGraphicsFor(activity);
      if (graphics == null) {
        graphics = new ArrayList<>();
        graphicsByActivity.put(activity, graphics);
      }
      graphics.add(graphic);
    }

    public boolean remove(IlvActivityGraphic graphic) {
      boolean result = graphicList.remove(graphic);

      IlvActivity activity = graphic.getActivity();
      List<IlvActivityGraphic> graphics = getGraphicsFor(activity);
      if (graphics != null) {
        graphics.remove(graphic);
        if (graphics.isEmpty()) {
          graphicsByActivity.remove(activity);
        }
      }
      return result;
    }

    public void move(IlvActivityGraphic graphic, int newIndex) {
      if (newIndex < 0 || newIndex >= graphicList.size()) {
        return;
      }
      boolean removed = graphicList.remove(graphic);
      if (!removed) {
        return;
      }
      newIndex = Math.min(newIndex, graphicList.size());
      graphicList.add(newIndex, graphic);
    }

    public IlvActivityGraphic set(int index, IlvActivityGraphic graphic) {
      return graphicList.set(index, graphic);
    }

    private List<IlvActivityGraphic> getGraphicsFor(IlvActivity activity) {
      return graphicsByActivity.get(activity);
    }

    public Iterator iterator(IlvActivity activity) {
      List<IlvActivityGraphic> graphics = getGraphicsFor(activity);
      return graphics == null ? IlvCollections.emptyListIterator() : graphics
          .iterator();
    }

    public Iterator<IlvActivityGraphic> iterator() {
      return graphicList.iterator();
    }

    ListIterator listIterator(int index) {
      return graphicList.listIterator(index);
    }

    public IlvActivityGraphic get(IlvActivity activity) {
      List<IlvActivityGraphic> graphics = getGraphicsFor(activity);
      if (graphics == null) {
        return null;
      }
      return graphics.get(0);
    }

    public IlvActivityGraphic get(int index) {
      return graphicList.get(index);
    }

    public int indexOf(IlvActivityGraphic graphic) {
      return graphicList.indexOf(graphic);
    }

    public IlvActivityGraphic[] toArray(IlvActivityGraphic[] a) {
      return graphicList.toArray(a);
    }
  }

  private static final String className = IlvGanttRow.class.getName();

  private IlvBoundingBoxCache boundingBoxCache;

  private float top = 0;

  private float height = 20;

  private transient IlvRect cachedRect = new IlvRect();

  private boolean layoutValid = false;

  private IlvTimeConverter timeConverter;

  private GraphicsList graphics = new GraphicsList(1);

  private IlvActivityLayout activityLayout;

  private IlvActivityGraphicLayer layer;

  private boolean visible = true;

  private Object identifier;

  IlvGanttRow(Object identifier, IlvTimeConverter timeConverter) {
    this.identifier = identifier;
    boundingBoxCache = new IlvBoundingBoxCache(5);
    setTimeConverter(timeConverter);
  }

  IlvGanttRow(Object identifier) {
    this(identifier, null);
  }

  /**
   * Identifies the row.
   * @return the row identifier
   */
  public Object getIdentifier() {
    return identifier;
  }

  IlvActivityGraphicLayer getLayer() {
    return layer;
  }

  void setLayer(IlvActivityGraphicLayer layer) {
    this.layer = layer;
  }

  IlvGanttSheet.Grapher getGrapher() {
    return layer == null ? null : layer.getGrapher();
  }

  /**
   * Gets the time converter of the row.
   * 
   * If the time converter of the row has not been set see
   * {@link #setTimeConverter(IlvTimeConverter)}, then the time converter of the
   * containing layer is returned. If the row is not managed by a layer, the
   * method returns null.
   * 
   * @return the <code>IlvTimeConverter</code> of this row
   */
  public IlvTimeConverter getTimeConverter() {
    if (timeConverter == null && layer != null) {
      return layer.getTimeConverter();
    }
    return timeConverter;
  }

  /**
   * Sets the time converter of the row.
   * @param timeConverter
   */
  void setTimeConverter(IlvTimeConverter timeConverter) {
    this.timeConverter = timeConverter;
    invalidate();
  }

  /**
   * Returns the number of activity graphics managed by this row.
   * @return the number of activity graphics managed by this row
   */
  public int getActivityGraphicCount() {
    return graphics.size();
  }

  /**
   * Returns <code>true</code> if this <code>IlvGanttRow</code> is empty,
   * <code>false</code> otherwise.
   * @return <code>true</code> if this <code>IlvGanttRow</code> is empty,
   * <code>false</code> otherwise
   */
  boolean isEmpty() {
    return graphics.isEmpty();
  }

  /**
   * Returns the activity graphic managed by this row, with the given
   * <code>index</code>.
   * @param index the index of the activity graphic to return
   * @return the activity graphic with the given index
   */
  public IlvActivityGraphic getActivityGraphic(int index) {
    if (index < 0 || index >= graphics.size()) {
      return null;
    }
    return graphics.get(index);
  }

  /**
   * Returns the array of activity graphics managed by this row.
   * @return the array of activity graphics in this row
   */
  public IlvActivityGraphic[] getActivityGraphics() {
    IlvActivityGraphic[] result = new IlvActivityGraphic[graphics.size()];
    graphics.toArray(result);
    return result;
  }

  private void setActivityGraphics(IlvActivityGraphic[] graphicArray) {
    if (graphicArray.length != graphics.size()) {
      throw new IllegalArgumentException();
    }
    for (int i = 0; i < graphicArray.length; i++) {
      graphics.set(i, graphicArray[i]);
    }
  }

  /**
   * Returns the activity graphic managed by this row, that is associated with
   * the given activity.
   * @param activity the activity to return the graphic of
   * @return an activity graphic, or null if this row does not contain an
   * activity graphic for <code>activity</code>
   */
  public IlvActivityGraphic getActivityGraphic(IlvActivity activity) {
    return graphics.get(activity);
  }

  /**
   * Returns the activity graphic managed by this row containing the given point
   * <code>userPoint</code>.
   * @param userPoint the user point to test in user coordinate space
   * @param viewPoint the user point to test in view coordinate space
   * @param tx a transform describing the transform between user and view
   * coordinate space
   * @return the activity graphic containing the given point, or null if no
   * graphic contains the point
   */
  public IlvActivityGraphic getActivityGraphic(IlvPoint userPoint,
                                               IlvPoint viewPoint,
                                               IlvTransformer tx) {
    if (!contains(userPoint, viewPoint, tx)) {
      return null;
    }
    ListIterator iterator = graphics.listIterator(graphics.size());
    while (iterator.hasPrevious()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) iterator.previous();
      if (graphic.contains(userPoint, viewPoint, tx)) {
        return graphic;
      }
    }
    return null;
  }

  public IlvReservationGraphic getReservationGraphic(IlvReservation reservation)
  {
    Iterator it = graphics.iterator();
    while (it.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) it.next();
      if (graphic instanceof IlvReservationGraphic && ((IlvReservationGraphic) graphic)
          .getReservation().equals(reservation)) {
        return (IlvReservationGraphic) graphic;
      }
    }
    return null;
  }

  /**
   * Returns the index of <code>activityGraphic</code> managed by this row.
   * <code>activityGraphic</code> must be part of this row.
   * @param activityGraphic the activity graphic to find the index of
   * @return the index of <code>activityGraphic</code>
   */
  public int getActivityGraphicIndex(IlvActivityGraphic activityGraphic) {
    return graphics.indexOf(activityGraphic);
  }

  /**
   * Sets the index of <code>activityGraphic</code>. </br>
   * <code>activityGraphic</code> must be part of this row.
   * @param activityGraphic the activity graphic to set the index of
   * @param idx the index of <code>activityGraphic</code>
   */
  public void setActivityGraphicIndex(IlvActivityGraphic activityGraphic,
                                      int idx) {
    graphics.move(activityGraphic, idx);
  }

  void deselectAllGraphics() {
    IlvManager grapher = getGrapher();
    if (grapher == null) {
      return;
    }
    beginLayerBatch(false);
    try {
      int numGraphics = getActivityGraphicCount();
      for (int i = 0; i < numGraphics; i++) {
        IlvActivityGraphic graphic = getActivityGraphic(i);
        if (grapher.isSelected(graphic)) {
          grapher.setSelected(graphic, false, true);
        }
      }
    } finally {
      endLayerBatch();
    }
  }

  void notifyHidden() {
    deselectAllGraphics();
  }

  IlvActivity getActivity(int index) {
    IlvActivityGraphic graphic = getActivityGraphic(index);
    if (graphic != null) {
      return graphic.getActivity();
    }
    return null;
  }

  // Returns the graphics whose activity overlaps the given time interval.
  List getOverlappingGraphics(IlvTimeInterval validity) {
    List result = new ArrayList();
    Iterator iterator = graphics.iterator();
    while (iterator.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) iterator.next();
      if (validity.overlaps(graphic.getActivity().getTimeInterval())) {
        result.add(graphic);
      }
    }
    return result;
  }

  /**
   * Adds <code>activityGraphic</code> to this row.
   * @param graphic the activity to be added to this row
   */
  void addActivityGraphic(IlvActivityGraphic graphic) {
    if (graphic == null) {
      throw new IllegalArgumentException("Graphic cannot be null");
    }
    insertGraphic(graphic);
    addGraphicToManager(graphic);
  }

  private void insertGraphic(IlvActivityGraphic graphic) {
    if (graphic.getGanttRow() != null) {
      throw new IllegalArgumentException("Graphic already belongs to a row");
    }
    graphic.setGanttRow(this);
    graphics.add(graphic);
    arrangeGraphic(graphic);
  }

  private void addGraphicToManager(IlvActivityGraphic graphic) {
    if (layer == null) {
      return;
    }
    IlvManager manager = getGrapher();
    int index = layer.getIndex();
    if (manager instanceof IlvGrapher) {
      ((IlvGrapher) manager).addNode(graphic, index, true);
    } else {
      manager.addObject(graphic, index, true);
    }
  }

  void addGraphicsToManager() {
    Iterator it = graphics.iterator();
    while (it.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) it.next();
      addGraphicToManager(graphic);
    }
  }

  /**
   * Removes <code>activityGraphic</code> from this row.
   * @param graphic this activity graphic to be removed from this row
   */
  void removeActivityGraphic(IlvActivityGraphic graphic) {
    if (graphic == null) {
      throw new IllegalArgumentException("Graphic cannot be null");
    }
    removeGraphicFromManager(graphic);
    detachGraphic(graphic);
  }

  private void removeAllGraphics() {
    while (!graphics.isEmpty()) {
      removeActivityGraphic(graphics.get(0));
    }
  }

  private void detachGraphic(IlvActivityGraphic graphic) {
    if (graphic.getGanttRow() != this) {
      throw new IllegalArgumentException("Graphic does not belong to this row");
    }
    graphic.setGanttRow((IlvGanttRow) null);
    graphics.remove(graphic);
    invalidateLayout();
  }

  private void removeGraphicFromManager(IlvActivityGraphic graphic) {
    IlvManager manager = (IlvManager) graphic.getGraphicBag();
    if (manager != null) {
      manager.removeObject(graphic, true);
    }
  }

  void removeGraphicsFromManager() {
    Iterator it = graphics.iterator();
    while (it.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) it.next();
      removeGraphicFromManager(graphic);
    }
  }

  /**
   * Moves an activity graphic to the end of another row.
   * 
   * @param graphic the graphic to move
   * @param newRow the row to move the graphic to
   * @throws IllegalArgumentException if <code>newRow</code> is null
   */
  static void moveToRow(IlvActivityGraphic graphic, IlvGanttRow newRow) {
    if (newRow == null) {
      throw new IllegalArgumentException("Row cannot be null");
    }
    IlvGanttRow ganttRow = graphic.getGanttRow();
    if (ganttRow == newRow) {
      return;
    }
    IlvActivityGraphicLayer layer = newRow.getLayer();
    newRow.beginLayerBatch(true);
    try {
      if (ganttRow != null) {
        ganttRow.detachGraphic(graphic);
      }
      newRow.insertGraphic(graphic);
      if (layer != null) {
        if (ganttRow == null || ganttRow.isVisible() != newRow.isVisible()) {
          layer.rowStructureChanged();
        }
      }
    } finally {
      newRow.endLayerBatch();
    }
  }

  final void invalidateLayout() {
    Logger logger = Logger.getLogger(className);
    logger.finer("invalidate layout");
    layoutValid = false;
    invalidate();
  }

  private void arrangeGraphic(IlvActivityGraphic graphic) {
    if (!layoutValid) {
      return;
    }
    IlvActivityLayout layout = getActivityLayout();
    if (layout != null) {
      IlvActivityGraphic[] graphicArray = getActivityGraphics();
      layout.arrange(this, graphicArray);
      setActivityGraphics(graphicArray);
    }
    invalidate();
  }

  final void validateLayout() {
    if (layoutValid) {
      return;
    }
    Logger logger = Logger.getLogger(className);
    logger.finer("validating layout");

    IlvActivityLayout layout = getActivityLayout();
    if (layout != null) {
      IlvActivityGraphic[] graphicArray = getActivityGraphics();
      layout.arrange(this, graphicArray);
      setActivityGraphics(graphicArray);
    }
    layoutValid = true;
  }

  final void refresh() {
    beginLayerBatch(false);
    invalidateLayout();
    endLayerBatch();
  }

  final boolean isLayoutPending() {
    return false;
  }

  private void updateBoundingBox(IlvTransformer tx) {
    getBoundingBox(tx);
  }

  /**
   * Returns the activity layout to use for this row.
   * @return the activity layout to use for this row
   */
  public final IlvActivityLayout getActivityLayout() {
    if (isLayoutInherited()) {
      return layer.getActivityLayout();
    } else {
      return activityLayout;
    }
  }

  final boolean isLayoutInherited() {
    return activityLayout == null && layer != null;
  }

  /**
   * Sets the activity layout for this row.
   * @param layout the activity layout to use for this row
   */
  public void setActivityLayout(IlvActivityLayout layout) {
    if (activityLayout == layout) {
      return;
    }
    activityLayout = layout;
    invalidateLayout();
  }

  private void applyToGraphic(IlvGraphic gr, IlvApplyObject ob, Object arg,
                              boolean checkFilter) {
    IlvManager grapher = getGrapher();
    if (grapher != null && grapher == gr.getGraphicBag()) {
      grapher.applyToObject(gr, ob, arg, checkFilter);
    } else {
      ob.apply(gr, arg);
    }
  }

  /**
   * Calls the specified <code>apply</code> method of <code>IlvApplyObject</code>
   * for the given graphic.
   * @param gr the graphic to apply the object to
   * @param apply the apply object to call the <code>apply</code> method on
   * @param arg an optional argument for the <code>apply</code> method
   */
  void apply(IlvGraphic gr, IlvApplyObject apply, Object arg) {
    applyToGraphic(gr, apply, arg, true);
  }

  void applyToInside(IlvRect userRect, IlvRect viewRect, IlvApplyObject apply,
                     Object arg, IlvTransformer tx) {
    if (!layer.hasPendingRowUpdate()) {
      getBoundsInto(tx, cachedRect);
      if (!cachedRect.intersects(viewRect)) {
        return;
      }
    } else {
      prepareLayer();
      updateBoundingBox(tx);
    }
    Iterator iterator = graphics.iterator();
    while (iterator.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) iterator.next();
      if (graphic.inside(userRect, viewRect, tx)) {
        apply.apply(graphic, arg);
      }
    }
  }

  void applyToIntersecting(IlvRect userRect, IlvRect viewRect,
                           IlvApplyObject apply, Object arg, IlvTransformer tx)
  {
    if (!layer.hasPendingRowUpdate()) {
      getBoundsInto(tx, cachedRect);
      if (!cachedRect.intersects(viewRect)) {
        return;
      }
    } else {
      prepareLayer();
      updateBoundingBox(tx);
    }
    Iterator iterator = graphics.iterator();
    while (iterator.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) iterator.next();
      if (graphic.intersects(userRect, viewRect, tx)) {
        apply.apply(graphic, arg);
      }
    }
  }

  private void beginLayerBatch(boolean invalidate) {
    if (layer != null) {
      layer.startBatch(invalidate);
    }
  }

  private void endLayerBatch() {
    if (layer != null) {
      layer.endBatch();
    }
  }

  private void prepareLayer() {
    if (layer != null) {
      layer.validateRow(this);
    }
  }

  void invalidate() {
    boundingBoxCache.setInvalid();
    if (layer != null && isVisible()) {
      layer.rowInvalidated(this);
    }
  }

  /**
   * Compute and cache the bounding box of the transformer, or return the cached
   * bounding box if the transformer is already cached.
   */
  IlvRect getBoundingBox(IlvTransformer tx) {
    validateLayout();
    IlvRect result = boundingBoxCache.get(tx);
    if (result == null) {
      result = computeBoundingBox(tx);
      boundingBoxCache.put(tx, result);
    }
    return result;
  }

  private IlvRect computeBoundingBox(IlvTransformer tx) {
    Iterator i = graphics.iterator();
    if (!i.hasNext()) {
      return new IlvRect(0, 0, 0, 0);
    }
    IlvRect result = new IlvRect(((IlvActivityGraphic) i.next()).boundingBox(tx));
    while (i.hasNext()) {
      IlvRect bbox2 = ((IlvActivityGraphic) i.next()).boundingBox(tx);
      float xMin = Math.min(bbox2.x, result.x);
      float xMax = Math.max(bbox2.x + bbox2.width, result.x + result.width);
      result.x = xMin;
      result.width = xMax - xMin;
    }
    return result;
  }

  private IlvRect getBoundsInto(IlvTransformer tx, IlvRect result) {
    IlvRect bb = getBoundingBox(tx);
    result.x = bb.x;
    result.width = bb.width;
    float y = getTop();
    float height = getHeight();
    
    if (tx != null && !tx.isIdentity()) {
      if (tx.isTranslation()) {
        y += tx.gety0();
      } else if (tx.isScale()) {
        double y2 = y * tx.getx22() + tx.gety0();
        double dy = height * tx.getx22();
        y = (float) Math.min(y2, y2 + dy);
        height = (float) (dy <= 0 ? 0.0 - dy : dy);
      } else {
        throw new IllegalStateException(
                  "Transforms other than scaling and translation are not supported");
      }
    }
    result.y = y;
    result.height = height;
    return result;
  }

  private IlvRect getBounds(IlvTransformer tx) {
    return getBoundsInto(tx, new IlvRect());
  }

  public float getTop() {
    prepareLayer();
    return top;
  }

  void setTop(float y) {
    this.top = y;
  }

  public float getBottom() {
    return getTop() + getHeight();
  }

  public float getHeight() {
    return height;
  }

  void setHeight(float height) {
    if (this.height == height) { return; }
    this.height = height;
    invalidateLayout();
  }
  
  public boolean contains(IlvPoint userPoint, IlvPoint viewPoint,
                          IlvTransformer tx) {
    IlvRect bounds = getBounds(tx);
    return viewPoint.x >= bounds.x
        && viewPoint.x <= bounds.x + bounds.width
        && viewPoint.y >= bounds.y
        && viewPoint.y <= bounds.y + bounds.height;
  }

  void handleActivityEvent(ActivityEvent ae) {
    Iterator iterator = graphics.iterator(ae.getActivity());
    while (iterator.hasNext()) {
      IlvActivityGraphic graphic = (IlvActivityGraphic) iterator.next();
      graphic.handleActivityEvent(ae);
    }
  }
  
  void setVisible(boolean value) {
    this.visible = value;
  }

  public boolean isVisible() {
    return visible;
  }

  private void readObject(java.io.ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    in.defaultReadObject();
    cachedRect = new IlvRect();
    invalidateLayout();
  }
}
