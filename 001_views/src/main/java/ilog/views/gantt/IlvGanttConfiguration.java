package ilog.views.gantt;

import ilog.views.IlvGraphic;
import ilog.views.gantt.event.ActivitiesInsertedEvent;
import ilog.views.gantt.event.ActivitiesRemovedEvent;
import ilog.views.gantt.event.ActivityEvent;
import ilog.views.gantt.event.ActivityHierarchyListener;
import ilog.views.gantt.event.ActivityListener;
import ilog.views.gantt.event.ActivityMovedEvent;
import ilog.views.gantt.event.ConstraintEvent;
import ilog.views.gantt.event.ConstraintListener;
import ilog.views.gantt.event.GanttModelChangedEvent;
import ilog.views.gantt.event.GanttModelListener;
import ilog.views.gantt.event.ReservationEvent;
import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.ResourceEvent;
import ilog.views.gantt.event.ResourceHierarchyListener;
import ilog.views.gantt.event.ResourceListener;
import ilog.views.gantt.event.ResourceMovedEvent;
import ilog.views.gantt.event.ResourcesInsertedEvent;
import ilog.views.gantt.event.ResourcesRemovedEvent;
import ilog.views.gantt.event.RootRowVisibilityChangedEvent;
import ilog.views.gantt.event.RowCollapsedEvent;
import ilog.views.gantt.event.RowExpandedEvent;
import ilog.views.gantt.event.RowHeightChangedEvent;
import ilog.views.gantt.event.RowMovedEvent;
import ilog.views.gantt.event.RowsInsertedEvent;
import ilog.views.gantt.event.RowsRemovedEvent;
import ilog.views.gantt.event.SelectionEvent;
import ilog.views.gantt.event.SelectionListener;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VerticalExpansionListener;
import ilog.views.gantt.event.VerticalExpansionListener2;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.swing.IlvJTable;
import ilog.views.gantt.swing.IlvJTree;
import ilog.views.gantt.util.event.GenericEventListener;
import ilog.views.gantt.util.event.IlvEventService;
import ilog.views.gantt.util.event.IlvHashedEventService;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerSet;

import java.awt.Rectangle;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

/**
 * The IlvGanttConfiguration contains the information that is shared between the 
 * components of the viewer like the data model, selection and notification of 
 * control changes.
 * 
 */
public class IlvGanttConfiguration 
{
    private IlvGanttModel ganttModel;
    
    /////////
    // Listeners
    /////////
    private IlvEventService eventService;
    
    private IlvEventListenerCollection<GanttModelListener> ganttModelListeners ;
    private IlvEventListenerCollection<ActivityHierarchyListener> activityHierarchyListeners;
    private IlvEventListenerCollection<ActivityListener> activityListeners;
    private IlvEventListenerCollection<ResourceHierarchyListener> resourceHierarchyListeners;
    private IlvEventListenerCollection<ResourceListener> resourceListeners;
    private IlvEventListenerCollection<ConstraintListener> constraintListeners;
    private IlvEventListenerCollection<ReservationListener> reservationListeners;
    
    private DataModelEventAdapter dataModelEventAdapter;

    
    private IlvVerticalDisplayController verticalDisplayController;
    private IlvTimeScrollController timeScrollController;
    private IlvRowSelectionManager rowSelectionManager;
    private IlvCacheManager cacheManager;

    /**
     *  The type for activity rows. 
     */
    public static final int ACTIVITY_ROWS = 0;
    
    /**
     *  The type for resource rows. 
     */
    public static final int RESOURCE_ROWS = 1;
    
    /**
     *  Default row height expressed in pixels. 
     */
    public static final int DEFAULT_ROW_HEIGHT = 20;
    
    // instantiation //
    
    /**
     * Creates an <code>IlvGanttConfiguration</code> with the specified model.
     * @param model the specified the {@link IlvGanttModel}
     * @param rowType the type of rows (either {@link #ACTIVITY_ROWS} or {@link #RESOURCE_ROWS})
     */
    public IlvGanttConfiguration(IlvGanttModel model, int rowType) {
        this(rowType);
        setGanttModel(model);
    }
    
    /**
     * Creates a <code>IlvGanttConfiguration</code> with an empty model.
     * @param rowType the type of rows (either {@link #ACTIVITY_ROWS} or {@link #RESOURCE_ROWS}) 
     * @exception IllegalArgumentException if the row type is not one of these values
     */
    public IlvGanttConfiguration(int rowType) {

        if(rowType!= ACTIVITY_ROWS && rowType != RESOURCE_ROWS)
            throw new IllegalArgumentException("Invalid row type: "+rowType);

        initListeners();
        initControllers(rowType);
    }
    
    private void initListeners() {
        eventService= new IlvHashedEventService();
        
        dataModelEventAdapter = new DataModelEventAdapter();
        ganttModelListeners = new IlvEventListenerSet<GanttModelListener>();
        activityHierarchyListeners = new IlvEventListenerSet<ActivityHierarchyListener>();
        activityListeners = new IlvEventListenerSet<ActivityListener>();
        resourceHierarchyListeners = new IlvEventListenerSet<ResourceHierarchyListener>();
        resourceListeners = new IlvEventListenerSet<ResourceListener>();
        constraintListeners = new IlvEventListenerSet<ConstraintListener>();
        reservationListeners = new IlvEventListenerSet<ReservationListener>();
    }
    
    private void initControllers(int rowType) {
        // Rows
        verticalDisplayController = new IlvVerticalDisplayController(rowType);
        verticalDisplayController.setGanttConfigurationImpl(this);
        verticalDisplayController.setVerticalExpansionMaster(new IlvRowExpansionMaster());
        // forwarding the row events to the event service
        verticalDisplayController.addExpansionListener(new VerticalExpansionListener2(){

            public void rowsInserted(RowsInsertedEvent row){
                eventService.publish(row);
            }

            public void rowsRemoved(RowsRemovedEvent row){
                eventService.publish(row);
            }

            public void rowMoved(RowMovedEvent row){
                eventService.publish(row);
            }

            public void rowExpanded(RowExpandedEvent row){
                eventService.publish(row);
            }

            public void rowCollapsed(RowCollapsedEvent row){
                eventService.publish(row);
            }

            public void rowHeightChanged(RowHeightChangedEvent row){
                eventService.publish(row);
            }

            public void rootRowVisibilityChanged(RootRowVisibilityChangedEvent row){
                eventService.publish(row);
            }
            
        });
        // bouncing the event
        verticalDisplayController.addScrollListener(new VerticalScrollListener(){
            public void verticalPositionChanged(VerticalScrollEvent vse) {
                eventService.publish(vse);
            }

            public void verticalExtentChanged(VerticalScrollEvent vse) {
                eventService.publish(vse);
            }

            public void maxVerticalPositionChanged(VerticalScrollEvent vse) {
                eventService.publish(vse);
            }
        });
        // Row selection manager
        rowSelectionManager = new IlvRowSelectionManager();
        rowSelectionManager.setGanttConfiguration(this);
        rowSelectionManager.setTableSheetSyncEnabled(rowType == ACTIVITY_ROWS);
        rowSelectionManager.addSelectionListener(new SelectionListener(){
            public void selectionChanged(SelectionEvent selectionEvent){
                eventService.publish(selectionEvent);
            }
        });

        // time axis and visible time interval
        timeScrollController = new IlvTimeScrollController();
        // time events
        timeScrollController.addTimeScrollListener(new TimeScrollListener2(){

            public void visibleTimeChanged(VisibleTimeChangedEvent tse) {
                eventService.publish(tse);
            }

            public void visibleDurationChanged(VisibleDurationChangedEvent tse) {
                eventService.publish(tse);
            }

            public void minVisibleTimeChanged(TimeChangedEvent tse) {
                eventService.publish(tse);
            }

            public void maxVisibleTimeChanged(TimeChangedEvent tse) {
                eventService.publish(tse);
            }

            public void minVisibleDurationChanged(VisibleDurationChangedEvent tse) {
                eventService.publish(tse);
            }
        });

        // Cache manager
        cacheManager = new IlvCacheManager();
        cacheManager.setConfiguration(this);
        
    }
    
    // methods //
    
    ////////////////
    // Model
    ////////////////
    
    /**
     * Returns the IlvGanttModel associated with this configuration.
     * 
     * @return the Gantt model
     */
    public IlvGanttModel getGanttModel() {
        return ganttModel;
    }
    
    /**
     * Sets the Gantt model of this configuration. The change is cancelled
     * if the "about to change" event is vetoed.
     * 
     * @param newModel  the gantt model to use
     */
    public void setGanttModel(IlvGanttModel newModel)  {
        if (ganttModel == newModel)
            return;

        GanttModelChangedEvent event=fireGanttModelAboutToChange(newModel);
        if(event.isVetoed())
            return;
        
        // the selection refers to the former model, so it is cleared
        deSelectAllRows();        
        // uninstalling listeners on previous Gantt model
        if (ganttModel != null) {
            ganttModel.removeActivityHierarchyListener(dataModelEventAdapter);
            ganttModel.removeActivityListener(dataModelEventAdapter);
            ganttModel.removeResourceHierarchyListener(dataModelEventAdapter);
            ganttModel.removeResourceListener(dataModelEventAdapter);
            ganttModel.removeConstraintListener(dataModelEventAdapter);
            ganttModel.removeReservationListener(dataModelEventAdapter);
        }
        
        IlvGanttModel oldModel = ganttModel;
        ganttModel = event.getNewGanttModel();
        
        // installing listeners on the Gantt model       
        if (ganttModel != null) {
            ganttModel.addActivityHierarchyListener(dataModelEventAdapter);
            ganttModel.addActivityListener(dataModelEventAdapter);
            ganttModel.addResourceHierarchyListener(dataModelEventAdapter);
            ganttModel.addResourceListener(dataModelEventAdapter);
            ganttModel.addConstraintListener(dataModelEventAdapter);
            ganttModel.addReservationListener(dataModelEventAdapter);
        }
        getCacheManager().setGanttModel(ganttModel);
        
        fireGanttModelChanged(oldModel);
        
    } 
    
    /**
     * Adds a listener to listen for Gantt model changes.
     * @param listener the listener to add 
     */
    public void addGanttModelListener(GanttModelListener listener)
    {
        ganttModelListeners.addListener(listener);
    }
    
    /**
     * Removes a gantt model listener from this configuration.
     *
     * @param listener the gantt model listener to remove
     */
    public void removeGanttModelListener(GanttModelListener listener)
    {
        ganttModelListeners.removeListener(listener);
    }
    
    /**
     * Send the {@link ilog.views.gantt.event.GanttModelChangedEvent} event to notify of listeners of the beginning 
     * of Gantt model change.
     * 
     * @param newModel the new gantt model, can be null
     * @return the event that was sent
     */
    protected GanttModelChangedEvent fireGanttModelAboutToChange(IlvGanttModel newModel) {
        GanttModelChangedEvent e = new GanttModelChangedEvent(
                this,getGanttModel(),newModel,true);
        
        eventService.publish(e);
        Iterator iterator=ganttModelListeners.getListeners();
        while(iterator.hasNext()){
            GanttModelListener l = (GanttModelListener) iterator.next();
            l.ganttModelChanged(e);
        }
        
        return e;
    }
    
    /**
     * Send the {@link ilog.views.gantt.event.GanttModelChangedEvent} event to notify of listeners of the end of
     * Gantt model change.
     * 
     * @param previousModel the previous gantt model.
     */
    protected void fireGanttModelChanged(IlvGanttModel previousModel) {
        GanttModelChangedEvent e = new GanttModelChangedEvent(
                this,previousModel,getGanttModel(),false);
        
        eventService.publish(e);
        
        Iterator iterator=ganttModelListeners.getListeners();
        while(iterator.hasNext()){
            GanttModelListener l = (GanttModelListener) iterator.next();
            l.ganttModelChanged(e);
        }
    }
    
    ////////////////
    // Rows
    ////////////////
    
    public IlvVerticalDisplayController getVerticalDisplayController() {
        return verticalDisplayController;
    }
    
    /**
     * Returns the type of rows displayed. 
     * @return one of {@link #ACTIVITY_ROWS} or {@link #RESOURCE_ROWS}
     */
    public int getRowType() {
        return getVerticalDisplayController().getRowType();
    }
    
    /**
     * Returns the root row of this configuration.
     * @return the root data node
     */
    public IlvHierarchyNode getRootRow() {
        return getVerticalDisplayController().getRootDataNode();
    }
    
    /**
     * Checks if a row element is expanded.
     * @param row the row.
     * @return true if the row is expanded
     * 
     * @see #collapseRow
     * @see #expandRow
     */
    public boolean isRowExpanded(IlvHierarchyNode row) {
        return getVerticalDisplayController().isExpanded(row);
    }

    /**
     * Expands a row.
     * @param row the row to expand
     * 
     * @see #collapseRow
     * @see #isRowExpanded
     */
    public void expandRow(IlvHierarchyNode row)
    {
        getVerticalDisplayController().expandNode(row);
    }
    
    /**
     * Expands a row and all its descendants, in preorder.
     * @param row the row to expand
     * 
     * @see #collapseRow
     * @see #expandRow
     */
    public void expandAllRows(IlvHierarchyNode row)
    {
        Iterator itNodes = IlvGanttModelUtil.preorderIterator(getGanttModel(), row);
        while(itNodes.hasNext())
            expandRow((IlvHierarchyNode) itNodes.next());
    }

    /**
     * Expands the root row and all its descendants, if there is a root row.
     * 
     * @see #collapseRow
     * @see #expandRow
     */
    public void expandAllRows() {
        IlvHierarchyNode root = getRootRow();
        if (root!=null)
            expandAllRows(root); 
    }
    
    /**
     * Collapses a row.
     * @param row the row to collapse
     * 
     * @see #isRowExpanded
     * @see #expandRow
     */
    public void collapseRow(IlvHierarchyNode row) {
        getVerticalDisplayController().collapseNode(row);
    }
    
    /**
     * Validates the row heights.
     */
    public void validateRowHeights()
    {
        getVerticalDisplayController().validateRowHeights();
    }
    
    /**
     * Tests if all the rows have the same height.
     * @return true if the rows are of the same fixed height
     */
    public boolean isFixedRowHeight() {
        return getVerticalDisplayController().isFixedRowHeight();
    }
    
    /**
     * Returns the default row height.
     * 
     * @return the default row height
     * 
     * @see IlvGanttConfiguration#DEFAULT_ROW_HEIGHT
     * @see #isFixedRowHeight 
     */
    public int getRowHeight() {
        return getVerticalDisplayController().getRowHeight();
    }
    
    /**
     * Returns the current row height of the row.
     * @param row the row.
     * 
     * @return the current row height of the row
     * 
     * @see #getRowHeight()
     */
    public int getRowHeight(IlvHierarchyNode row) {
        return getVerticalDisplayController().getRowHeight(row);
    }

    /**
     * Sets the default row height.
     * 
     * @param rowHeight the row height, in pixels.
     * 
     * @see #getRowHeight()
     * @see #getRowHeight(IlvHierarchyNode) 
     */
    public void setRowHeight(int rowHeight) {
        getVerticalDisplayController().setRowHeight(rowHeight);
    }
    
    /**
     * Sets the height of the specified row.
     * @param row the row
     * @param rowHeight the row height in pixels.
     * 
     * @see #getRowHeight()
     * @see #getRowHeight(IlvHierarchyNode) 
     */
    public void setRowHeight(IlvHierarchyNode row, int rowHeight) {
        getVerticalDisplayController().setRowHeight(row, rowHeight);
    }
    
    /**
     * Gets the first visible row. Same as {@link #getFirstVisibleRow}.
     * 
     * @return the first visible row
     * 
     * @see #getRootRow
     * @see #getFirstVisibleRow
     */
    public IlvHierarchyNode getRootVisibleRow() {
        return getFirstVisibleRow();
    }
    
    /**
     * Gets the first visible row, starting from the top.
     * 
     * @return the first visible row
     * 
     * @see #getRootRow
     */
    public IlvHierarchyNode getFirstVisibleRow() {
        return getVerticalDisplayController().getFirstNode();
    }
    
    /**
     * Tests if the root row is visible or not.
     * @return true if the root row is displayed
     * 
     * @see #setRootRowVisible
     */
    public boolean isRootRowVisible() {
        return getVerticalDisplayController().isRootNodeVisible();
    }

    
    /**
     * Sets the visibility of the root row.
     * 
     * @param visibility when true the root row is visible
     * 
     * @see #isRootRowVisible
     */
    public void setRootRowVisible(boolean visibility) {
        getVerticalDisplayController().setRootNodeVisible(visibility);
    }

    /**
     * Returns the visible row index of the specified row.
     * @param row the row
     * @return the row number in the visible rows
     * 
     * @see #getRow
     */
    public int getRowIndex(IlvHierarchyNode row) {
        return getVerticalDisplayController().getRowForNode(row);
    }
    
    /**
     * Returns the row at the specified visible index.
     * @param index the visible row index to lookup
     * @return the row
     * 
     * @see #getRowIndex
     */
    public IlvHierarchyNode getRow(int index) {
        return getVerticalDisplayController().getNodeForRow(index);
    }

    /**
     * Returns the number of visible rows.
     * @return the row count in the visible rows
     * 
     * @see #getRowIndex
     */
    public int getVisibleRowCount() {
        return getVerticalDisplayController().getRowCount();
    }

    /**
     * Tests if the specified row is visible.
     *  
     * @param row the row
     * @return true if the row is visible
     */
    public boolean isRowVisible(IlvHierarchyNode row) {
        return getVerticalDisplayController().isVisible(row);
    }
    
    /**
     * Returns an iterator on the visible rows below the specified row. 
     * @param rootRow the root of the sub-model nodes
     * @return the iterator on the visible rows
     */
    public Iterator<IlvHierarchyNode> visibleRowsIterator(final IlvHierarchyNode rootRow){
        return getVerticalDisplayController().visibleNodesIterator(rootRow);
    }
    
    /**
     * Returns an iterator on the visible rows of the model.
     * @return the iterator on the visible rows
     */
    public Iterator<IlvHierarchyNode> visibleRowsIterator(){
        return getVerticalDisplayController().visibleNodesIterator();
    }

    /**
     * Makes the specified row visible.
     * @param row the row to make visible.
     * 
     * @see #isRowVisible
     * @see #expandRow
     * @see #collapseRow
     */
    public void makeRowVisible(IlvHierarchyNode row) {
        getVerticalDisplayController().makeVisible(row);
    }
    
    /**
     * Returns the logical position and size of the row identified by its visible index.
     * @param rowIndex the visible row index
     * @return  the bounds of the row
     * 
     * @see #getVisibleRowIndexAtPosition
     * @see #getVisibleRowAtPosition
     */
    public Rectangle getVisibleRowBounds(int rowIndex) {
        return getVerticalDisplayController().getRowBounds(rowIndex);
    }
    
    /**
     * Returns the logical position and size of the specified row.
     * 
     * @param row the visible row to return the bounds for
     * @return the bounds of the specified row
     * 
     * @see #getVisibleRowBounds(int)
     * @see #isRowVisible
     */
    public Rectangle getVisibleRowBounds(IlvHierarchyNode row){
        return getVerticalDisplayController().getNodeBounds(row);
    }
    
    /**
     * Returns the visible row index at the specified logical position.
     * @param position the logical position
     * @return the row index in the visible rows
     * 
     * @see #getVisibleRowBounds
     * @see #getVisibleRowAtPosition
     */
    public int getVisibleRowIndexAtPosition(int position) {
        return getVerticalDisplayController().getRowAtPosition(position);
    }

    /**
     * Returns the visible row at the specified logical position.
     * @param position the logical position
     * @return the row at the position
     * 
     * @see #getVisibleRowBounds
     * @see #getVisibleRowIndexAtPosition
     */
    public IlvHierarchyNode getVisibleRowAtPosition(int position) {
        return getVerticalDisplayController().getNodeAtPosition(position);
    }

    /**
     * Returns the displayed row index at the specified logical position.
     * @param position the logical position
     * @return the row index in the displayed rows
     * 
     * @see #getVisibleRowBounds
     * @see #getDisplayedRowAtPosition
     */
    public int getDisplayedRowIndexAtPosition(int position) {
        return getVerticalDisplayController().getDisplayedRowAtPosition(position);
    }

    /**
     * Returns the displayed row at the specified logical position.
     * @param position the logical position
     * @return the displayed row at the position
     * 
     * @see #getVisibleRowBounds(int) 
     * @see #getVisibleRowBounds(IlvHierarchyNode) 
     * @see #getVisibleRowAtPosition
     * @see #getVisibleRowIndexAtPosition
     * @see #getDisplayedRowIndexAtPosition
     */
    public IlvHierarchyNode getDisplayedRowAtPosition(int position){
        return getVerticalDisplayController().getDisplayedNodeAtPosition(position);
    }

    /**
     * Makes the specified row displayed.
     * @param row the row
     * 
     * @see #getVisibleRowBounds(IlvHierarchyNode) 
     * @see #isRowVisible
     * @see #makeRowVisible
     * @see #getDisplayedRowIndexAtPosition
     * @see #getDisplayedRowAtPosition
     * @see #getVisibleRowAtPosition
     * @see #getVisibleRowIndexAtPosition
     */
    public void makeRowDisplayed(IlvHierarchyNode row)  {
        getVerticalDisplayController().makeDisplayed(row);
    }
    
    /**
     * Returns the scroll position computed for the specified logical position.
     * @param pos the logical position
     * @return the computed scroll position
     */
    public int computeVerticalScrollPosition(int pos) {
        return getVerticalDisplayController().computeScrollPosition(pos);
    }
    
    /**
     * Makes a specified expandable responsive to the events caused by the expansion of a row.
     * @param rowLine the expandable to add
     * 
     * @see #removeVerticalExpandable
     */
    public void addVerticalExpandable(IlvVerticalExpandable rowLine) {
        getVerticalDisplayController().addExpandable(rowLine);
    }
    
    /**
     * Makes a specified expandable non-responsive to the events caused by the expansion of a row.
     * @param rowLine  the expandable to remove
     *
     * @see #addVerticalExpandable
     * @see #setVerticalExpansionMaster
     */
    public void removeVerticalExpandable(IlvVerticalExpandable rowLine) {
        getVerticalDisplayController().removeExpandable(rowLine);
    }
    
    
    /**
     * Sets the vertical expansion master to use.
     * @param rowExpansionMaster the custom manager
     */
    public void setVerticalExpansionMaster(IlvVerticalExpansionMaster rowExpansionMaster) {
        getVerticalDisplayController().setVerticalExpansionMaster(rowExpansionMaster);
    }
    
    /**
     * Adds a specified listener to the list that's notified each time a change
     * to the expansion row is made.
     * @param vel the row expansion listener to add
     */
    public void addVerticalExpansionListener(VerticalExpansionListener vel) {
        getVerticalDisplayController().addExpansionListener(vel);
    }
    
    /**
     * Removes the specified listener from the list that's notified each time a change
     * to the expansion row is made.
     * @param vel the row expansion listener to remove
     */
    public void removeVerticalExpansionListener(VerticalExpansionListener vel) {
        getVerticalDisplayController().removeExpansionListener(vel);
    }
    
    ////////////////
    // Scrolling
    ////////////////
    
    /**
     * Returns the largest value that the vertical bar can have. 
     * @return the maximum vertical scroll position
     * 
     * @see #setMaxVerticalPosition
     */
    public int getMaxVerticalPosition() {
        return getVerticalDisplayController().getMaxPosition();
    }
    
    /**
     * Sets the maximum value of the vertical scroll bar.
     * @param maxValue the maximum value
     * 
     * @see #getMaxVerticalPosition
     */
    public void setMaxVerticalPosition(int maxValue) {
        getVerticalDisplayController().setMaxPosition(maxValue);
    }
    
    /**
     * Returns the current value of the vertical scroll bar.
     * @return the current value of the vertical bar
     */
    public int getVerticalPosition() {
        return getVerticalDisplayController().getPosition();
    }
    
    /**
     * Sets the current value of the vertical scroll bar.
     * @param position the new value of the vertical scrollbar
     * 
     * @see #getVerticalPosition
     */
    public void setVerticalPosition(int position) {
        getVerticalDisplayController().setPosition(position);
    }
    
    /**
     * Returns the visible extent of the vertical scroll bar.
     *
     * @return the extent of the bar
     * @see #setVerticalExtent
     */
    public int getVerticalExtent() {
        return getVerticalDisplayController().getExtent();
    }
    
    
    /**
     * Sets the visible extent of the vertical scroll bar.
     *
     * @param extent the extent of the scrollbar in pixels
     * @see #getVerticalExtent
     */
    public void setVerticalExtent(int extent) {
        getVerticalDisplayController().setExtent(extent);
    }
    
    /**
     * Makes a specified vertical scrollable responsive to scroll value changed events.
     * @param vertScrollable the vertical scrollable
     * 
     * @see #removeVerticalScrollable
     */
    public void addVerticalScrollable(IlvVerticalScrollable vertScrollable) {
        getVerticalDisplayController().addScrollable(vertScrollable);
    }
    
    /**
     * Makes a specified vertical scrollable non-responsive to scroll value changed events.
     * @param vertScrollable the vertical scrollable
     * 
     * @see #addVerticalScrollable
     */
    public void removeVerticalScrollable(IlvVerticalScrollable vertScrollable) {
        getVerticalDisplayController().removeScrollable(vertScrollable);
    }
    
    /**
     * Adds a specified listener to the list that's notified each time a change
     * of scroll/position value is made.
     * @param listener the vertical scroll listener to add
     */
    public void addVerticalScrollListener(VerticalScrollListener listener) {
        getVerticalDisplayController().addScrollListener(listener);
    }

    /**
     * Removes the specified listener from the list that's notified each time a change
     * of scroll/position value is made.
     * @param listener the listener to remove
     */
    public void removeVerticalScrollListener(VerticalScrollListener listener) {
        getVerticalDisplayController().removeScrollListener(listener);
    }
    
    // Time
    
    
    IlvTimeScrollController getTimeScrollController() {
        return timeScrollController;
    }
    
    /**
     * Returns the lower extremity of the visible time interval.
     * @return the lower extremity of the visible interval
     * 
     * @see #getMaxVisibleTime
     * @see #getVisibleTime
     * @see #getVisibleDuration
     */
    public Date getMinVisibleTime() {
        return getTimeScrollController().getMinVisibleTime();
    }
    
    /**
     * Sets the lower extremity of the visible time interval.
     * @param minVisibleTime a date
     * 
     * @see #getMinVisibleTime
     * @see #getVisibleInterval
     */
    public void setMinVisibleTime(Date minVisibleTime) {
        getTimeScrollController().setMinVisibleTime(minVisibleTime);
    }

    /**
     * Returns the upper extremity of the visible time interval.
     * @return the upper extremity of the visible interval
     */
    public Date getMaxVisibleTime() {
        return getTimeScrollController().getMaxVisibleTime();
    }
    
    /**
     * Sets the upper extremity of the visible time interval.
     * @param maxVisibleTime a date
     * 
     * @see #getMaxVisibleTime
     * @see #getVisibleInterval
     */
    public void setMaxVisibleTime(Date maxVisibleTime) {
        getTimeScrollController().setMaxVisibleTime(maxVisibleTime);
    }
    
    /**
     * Returns the minimum visible duration of the time axis.
     * @return the minimum duration of the visible interval
     * 
     * @see #getVisibleDuration
     * @see #setMinVisibleDuration
     */
    public IlvDuration getMinVisibleDuration(){
        return getTimeScrollController().getMinVisibleDuration();
    }
    
    /**
     * Sets the minimum visible duration of the time axis.
     * @param duration the duration to set
     * 
     * @see #getMinVisibleDuration
     * @see #getVisibleDuration
     */
    public void setMinVisibleDuration(IlvDuration duration){
        getTimeScrollController().setMinVisibleDuration(duration);
    }
    
    /**
     * Returns the start of the visible time interval.
     * @return the start of the visible interval
     * 
     * @see #setVisibleTime
     */
    public Date getVisibleTime(){
        return getTimeScrollController().getVisibleTime();
    }
    
    /**
     * Sets the start of the visible time interval.
     * @param time the time to set
     * @see #setVisibleInterval
     * @see #getVisibleTime
     */
    public void setVisibleTime(Date time){
        getTimeScrollController().setVisibleTime(time);
   }
    
    /**
     * Returns the duration of the visible time interval.
     * @return the visible duration
     * 
     * @see #getVisibleTime
     * @see #setVisibleDuration
     */
    public IlvDuration getVisibleDuration(){
        return getTimeScrollController().getVisibleDuration();
    }
    
    /**
     * Sets the duration of the visible time interval.
     * @param duration the duration to set
     * 
     * @see #getVisibleDuration
     * @see #getVisibleTime
     */
    public void setVisibleDuration(IlvDuration duration){
        getTimeScrollController().setVisibleDuration(duration);
    }
    
    /**
     * Returns the visible time interval.
     * @return the current visible interval
     * @see #setVisibleInterval
     */
    public IlvTimeInterval getVisibleInterval()  {
        return getTimeScrollController().getVisibleInterval();
    }
    
    /**
     * Sets the visible time interval.
     * @param time the start of the interval
     * @param duration the duration of the interval 
     * 
     * @see #setVisibleTime
     * @see #setVisibleDuration
     * @see #getVisibleInterval
     */
    public void setVisibleInterval(Date time, IlvDuration duration)  {
        getTimeScrollController().setVisibleInterval(time, duration);
    }

    /**
     * Returns the number of steps used to animate the transition from one visible interval 
     * to another.
     * @return the interval steps
     * 
     * @see #setVisibleIntervalAnimationSteps
     * @see #getVisibleInterval
     */
    public final int getVisibleIntervalAnimationSteps() {
        return getTimeScrollController().getAnimationSteps();
    }

    /**
     * Sets the number of steps used to animate the transition from one visible interval 
     * to another.
     * @param steps the interval steps
     * 
     * @see #getVisibleIntervalAnimationSteps
     * @see #setVisibleInterval
     */
    public final void setVisibleIntervalAnimationSteps(int steps) {
        getTimeScrollController().setAnimationSteps(steps);
    }
    
    
    /**
     * Makes a specified time scrollable listen to time scroll value changed events.
     * @param scrollable the time scrollable
     * 
     * @see #removeTimeScrollable
     */
    public void addTimeScrollable(IlvTimeScrollable scrollable) {
        getTimeScrollController().addTimeScrollable(scrollable);
    }
    
    /**
     * Makes a specified time scrollable non-responsive to time scroll value changed events.
     * @param scrollable the time scrollable
     * 
     * @see #addTimeScrollable
     */
    public void removeTimeScrollable(IlvTimeScrollable scrollable) {
        getTimeScrollController().removeTimeScrollable(scrollable);
    }
    
    /**
     * Adds a specified listener to the list that's notified each time a change
     * of scroll/position/extent value is made.
     * @param listener the time scroll listener to add
     */
    public void addTimeScrollListener(TimeScrollListener listener) {
        getTimeScrollController().addTimeScrollListener(listener);
    }

    /**
     * Removes the specified listener from the list that's notified each time a change
     * of scroll/position/extent value is made.
     * @param listener the listener to remove
     */
    public void removeTimeScrollListener(TimeScrollListener listener) {
        getTimeScrollController().removeTimeScrollListener(listener);
    }
    
    ////////////////
    // Cache Manager
    ////////////////
    
    public IlvCacheManager getCacheManager() {
        return cacheManager;
    }
    
    /**
     * Enables or disables the caching of reservations.
     * @param enabled wether to enable caching of reservations
     *      
     * @see #cacheAllReservations
     */
    public void setReservationCachingEnabled(boolean enabled) {
        getCacheManager().setReservationCachingEnabled(enabled);
    }

    /**
     * Tests if the cache is activated for reservations.
     * @return whether the reservation caching is activated
     */
    public boolean isReservationCachingEnabled() {
        return getCacheManager().isReservationCachingEnabled();
    }
    
    
    /**
     * Returns the load factor for the reservation caching.
     * @return the load factor
     * @see #setReservationCacheLoadFactor
     */
    public float getReservationCacheLoadFactor() {
        return getCacheManager().getReservationCacheLoadFactor();
    }
    
    /**
     * Sets the load factor for the reservation caching.
     * @param loadFactor the new load factor
     * @see #getReservationCacheLoadFactor()
     */
    public void setReservationCacheLoadFactor(float loadFactor) {
        getCacheManager().setReservationCacheLoadFactor(loadFactor);
    }
    
    /**
     * Returns the cache load threshold.
     * @return the threshold
     * @see #setReservationCacheLoadThreshold(float)
     */
    public float getReservationCacheLoadThreshold(){
        return getCacheManager().getReservationCacheLoadThreshold();
    }
    
    /**
     * Sets the cache load threshold.
     * @param threshold the threshold
     * @see #getReservationCacheLoadThreshold()
     */
    public void setReservationCacheLoadThreshold(float threshold) {
        getCacheManager().setReservationCacheLoadThreshold(threshold);
    }
    
    /**
     * Caches all reservations.
     */
    public void cacheAllReservations() {
        getCacheManager().cacheAllReservations();
    }
    
    ////////////////
    // Selection
    ////////////////
    
    IlvRowSelectionManager getRowSelectionManager(){
        return rowSelectionManager;
    }
    
    /**
     * Adds an {@link IlvJTree} to the gantt selection.
     * @param tree the tree
     * @see #removeSelectable
     */
    public void addSelectable(IlvJTree tree){
        getRowSelectionManager().addSelectable(tree);
    }
    
    /**
     * Adds an {@link IlvJTable} to the gantt selection.
     * @param table the table
     * @see #removeSelectable
     */
    public void addSelectable(IlvJTable table){
        getRowSelectionManager().addSelectable(table);
    }
    
    /**
     * Adds an {@link IlvGanttSheet} to the gantt selection.
     * @param sheet the sheet
     * @see #removeSelectable
     */
    public void addSelectable(IlvGanttSheet sheet){
        getRowSelectionManager().addSelectable(sheet);
    }
    
    /**
     * Removes an {@link IlvJTree} from the gantt selection. 
     * @param tree the tree
     * @see #addSelectable
     */
    public void removeSelectable(IlvJTree tree){
        getRowSelectionManager().removeSelectable(tree);
    }
    
    /**
     * Removes the table from the gantt selection.
     * @param table the table
     * @see #addSelectable
     */
    public void removeSelectable(IlvJTable table){
        getRowSelectionManager().removeSelectable(table);
    }
    
    /**
     * Removes the sheet from the gantt selection
     * @param sheet the sheet
     * @see #addSelectable
     */
    public void removeSelectable(IlvGanttSheet sheet){
        getRowSelectionManager().removeSelectable(sheet);
    }
    
    /**
     * Tests if a row is selected.
     * @param row the row
     * @return true if the row is selected
     * 
     * @see #selectRow
     * @see #deSelectAllRows
     */
    public boolean isRowSelected(IlvHierarchyNode row) {
        return getRowSelectionManager().isRowSelected(row);
    }
    
    /**
     * Selects or deselects the row at the specified index.
     * @param index the row index
     * @param select true to select the row, false to deselect it
     * @see #getSelectedRows
     * @see #selectedRowsIterator
     * @see #getRowIndex
     */
    public void selectRow(int index, boolean select){
        getRowSelectionManager().selectRow(index, select);  
    }
    
    /**
     * Selects or deselects the specified row.
     * @param row the row to select or unselect
     * @param select true to select the row, false to deselect it
     * @see #getSelectedRows
     * @see #selectedRowsIterator
     */
    public void selectRow(IlvHierarchyNode row, boolean select){
        getRowSelectionManager().selectRow(row, select);
    }
    
    /**
     * Tests if the selection is adjusting. 
     * @return true if the selection is adjusting.
     * @see #setSelectionAdjusting
     */
    public boolean isSelectionAdjusting() {
        return getRowSelectionManager().isSelectionAdjusting();
    }
    
    
    /**
     * Sets whether the selection is adjusting.
     * @param adjusting the selection state
     * @see #isSelectionAdjusting
     */
    public void setSelectionAdjusting(boolean adjusting) {
        getRowSelectionManager().setSelectionAdjusting(adjusting);
    }
    
    /**
     * DeSelects all the rows currently selected.
     * @see #getSelectedRows
     * @see #selectRow
     */
    public void deSelectAllRows() {
        getRowSelectionManager().deSelectAllRows();
    }
    
    /**
     * Returns the currently selected rows.
     * @return an array of the selected rows
     *  
     * @see #deSelectAllRows
     * @see #selectedRowsIterator
     * @see #selectRow
     */
    public IlvHierarchyNode[] getSelectedRows() {
        return getRowSelectionManager().getSelectedRows();
    }
    
    /**
     * Returns an iterator on the selected rows.
     * @return an iterator on the selected rows
     * 
     * @see #getSelectedRows
     * @see #deSelectAllRows
     * @see #selectRow
     */
    public Iterator<IlvHierarchyNode> selectedRowsIterator() {
        return getRowSelectionManager().selectedRowsIterator();
    }
    
    /**
     * Returns an Iterator on the selected graphic
     * @return an Iterator on the selected graphic
     */
    public Iterator<IlvGraphic> selectedGraphicsIterator(){
        return getRowSelectionManager().selectedGraphicsIterator();
    }
    
    /**
     * Returns the array of graphic selected.
     * @return the array of graphic selected
     */
    public IlvGraphic[] getSelectedGraphics(){
        return getRowSelectionManager().getSelectedGraphics();
    }
    
    /**
     * Checks whether a graphic is selected
     * @param graphic the graphic
     * @return true the specified object is selected
     */
    public boolean isGraphicSelected(IlvGraphic graphic) {
        return getRowSelectionManager().isGraphicSelected(graphic);
    }
    
    /**
     * Returns an array of {@link IlvConstraint ilog.views.gantt.IlvConstraint} selected.
     * @return the array of {@link IlvConstraint ilog.views.gantt.IlvConstraint} selected
     */
    public IlvConstraint[] getSelectedConstraints(){
        return getRowSelectionManager().getSelectedConstraints();
    }
    
    /**
     * Returns an array of {@link IlvReservation ilog.views.gantt.IlvReservation} selected.
     * @return the array of {@link IlvReservation ilog.views.gantt.IlvReservation} selected
     */
    public IlvReservation[] getSelectedReservations(){
        return getRowSelectionManager().getSelectedReservations();
    }
    
    /**
     * Adds a listener that is notified when the selection changes
     * @param listener the listener to add
     */
    public void addSelectionListener(SelectionListener listener) {
        getRowSelectionManager().addSelectionListener(listener);
    }
    
    /**
     * Removes a selection listener
     * @param listener the listener to remove
     */
    public void removeSelectionListener(SelectionListener listener) {
        getRowSelectionManager().removeSelectionListener(listener);
    }
 
    
    
    ////////////////////////////////////////////////////
    // Listeners
    ////////////////////////////////////////////////////
    
    public void addListener(GenericEventListener genericEventListener)
    {
        eventService.addListener(genericEventListener);
    }
    
    public void addListener(GenericEventListener genericEventListener, 
            Class eventClass)
    {
        eventService.addListener(genericEventListener, eventClass);
    }
    
    public void addActivityHierarchyListener(
            ActivityHierarchyListener listener)
    {
        activityHierarchyListeners.addListener(listener);
    }
    
    public void addActivityListener(ActivityListener listener)
    {
        activityListeners.addListener(listener);
    }
    
    public void addResourceHierarchyListener(
            ResourceHierarchyListener listener)
    {
        resourceHierarchyListeners.addListener(listener);
    }

    public void addResourceListener(ResourceListener listener)
    {
        resourceListeners.addListener(listener);
    }
    
    public void addConstraintListener(ConstraintListener listener)
    {
        constraintListeners.addListener(listener);
    }
    
    public void addReservationListener(ReservationListener listener)
    {
        reservationListeners.addListener(listener);
    }
    
    /**
     * Removes the listener from every listener list whose type it implements.
     * @param listener the listener to remove
     */
    public void removeListener(EventListener listener)
    {
        if(listener instanceof SelectionListener)
            removeSelectionListener((SelectionListener)listener);
        
        if(listener instanceof TimeScrollListener)
            removeTimeScrollListener((TimeScrollListener)listener);
        
        if(listener instanceof VerticalExpansionListener)
            removeVerticalExpansionListener((VerticalExpansionListener)listener);
        
        if(listener instanceof VerticalScrollListener)
            removeVerticalScrollListener((VerticalScrollListener)listener);
        
        if(listener instanceof GenericEventListener)
            eventService.removeListener((GenericEventListener)listener);

        if(listener instanceof ActivityHierarchyListener)
            activityHierarchyListeners
                .removeListener((ActivityHierarchyListener)listener);

        if(listener instanceof ActivityListener)
            activityListeners.removeListener((ActivityListener)listener);

        if(listener instanceof ResourceHierarchyListener)
            resourceHierarchyListeners
                .removeListener((ResourceHierarchyListener)listener);
        
        if(listener instanceof ResourceListener)
            resourceListeners.removeListener((ResourceListener)listener);

        if(listener instanceof ConstraintListener)
            constraintListeners.removeListener((ConstraintListener)listener);
        
        if(listener instanceof ReservationListener)
            reservationListeners.removeListener((ReservationListener)listener);
        
        if(listener instanceof GanttModelListener)
            removeGanttModelListener((GanttModelListener)listener);
        
    }
    
    /**
     * Forwards the events of the Gantt model to the event service and to the
     * listeners registered on this configuration.
     */
    private class DataModelEventAdapter implements ActivityHierarchyListener,
            ActivityListener, ResourceHierarchyListener, ResourceListener,
            ConstraintListener, ReservationListener
    {
        public void activitiesInserted(ActivitiesInsertedEvent aie)
        {
            eventService.publish(aie);
            Iterator iterator=activityHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ActivityHierarchyListener l = 
                    (ActivityHierarchyListener) iterator.next();
                l.activitiesInserted(aie);
            }
        }
        
        public void activitiesRemoved(ActivitiesRemovedEvent are)
        {
            eventService.publish(are);
            Iterator iterator=activityHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ActivityHierarchyListener l = 
                    (ActivityHierarchyListener) iterator.next();
                l.activitiesRemoved(are);
            }
        }

        public void activityMoved(ActivityMovedEvent ame)
        {
            eventService.publish(ame);
            Iterator iterator=activityHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ActivityHierarchyListener l = 
                    (ActivityHierarchyListener) iterator.next();
                l.activityMoved(ame);
            }
        }

        public void activityChanged(ActivityEvent ae)
        {
            eventService.publish((EventObject) ae);
            Iterator iterator=activityListeners.getListeners();
            while(iterator.hasNext()){
                ActivityListener l = (ActivityListener) iterator.next();
                l.activityChanged(ae);
            }
        }

        public void resourcesInserted(ResourcesInsertedEvent rie)
        {
            eventService.publish(rie);
            Iterator iterator=resourceHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ResourceHierarchyListener l = 
                    (ResourceHierarchyListener) iterator.next();
                l.resourcesInserted(rie);
            }
        }

        public void resourcesRemoved(ResourcesRemovedEvent rre)
        {
            eventService.publish(rre);
            Iterator iterator=resourceHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ResourceHierarchyListener l = 
                    (ResourceHierarchyListener) iterator.next();
                l.resourcesRemoved(rre);
            }
        }

        public void resourceMoved(ResourceMovedEvent rme)
        {
            eventService.publish(rme);
            Iterator iterator=resourceHierarchyListeners.getListeners();
            while(iterator.hasNext()){
                ResourceHierarchyListener l = 
                    (ResourceHierarchyListener) iterator.next();
                l.resourceMoved(rme);
            }
        }

        public void resourceChanged(ResourceEvent re)
        {
            eventService.publish((EventObject) re);
            Iterator iterator=resourceListeners.getListeners();
            while(iterator.hasNext()){
                ResourceListener l = (ResourceListener) iterator.next();
                l.resourceChanged(re);
            }
        }
        
        public void constraintChanged(ConstraintEvent ce)
        {
            eventService.publish((EventObject) ce);
            Iterator iterator=constraintListeners.getListeners();
            while(iterator.hasNext()){
                ConstraintListener l = (ConstraintListener) iterator.next();
                l.constraintChanged(ce);
            }
        }
        
        public void reservationChanged(ReservationEvent re)
        {
            eventService.publish((EventObject) re);
            Iterator iterator=reservationListeners.getListeners();
            while(iterator.hasNext()){
                ReservationListener l = (ReservationListener) iterator.next();
                l.reservationChanged(re);
            }
        }
    }
}
