package ilog.views.gantt;

import ilog.views.IlvManagerView;
import ilog.views.IlvTransformer;
import ilog.views.event.TransformerChangedEvent;
import ilog.views.event.TransformerListener;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.VerticalScrollEvent;
import ilog.views.gantt.event.VerticalScrollListener;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvLinearTimeConverter;
import ilog.views.gantt.scale.IlvGanttTimeScale;
import ilog.views.gantt.scale.IlvTimeScale;
import ilog.views.gantt.swing.IlvTimeScrollBar;
import ilog.views.gantt.swing.IlvVerticalScrollBar;
import ilog.views.swing.IlvJManagerViewPanel;
import ilog.views.util.event.IlvEventListenerCollection;
import ilog.views.util.event.IlvEventListenerList;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JScrollBar;

/**
 * The IlvJScrollGanttSheet class is a scrolled Gantt sheet. It consists of an
 * {@link IlvTimeScale} at the top, an {@link IlvGanttSheet} below it with a
 * vertical scroll bar at its side, and an {@link IlvTimeScrollBar} at the
 * bottom.
 * <p>
 * The subcomponents are registered with a shared
 * {@link IlvGanttConfiguration}, so that changes made to this shared
 * configuration are propagated to the sheet, the time scale and the scroll
 * bars.
 * <p>
 * The time scale can be replaced using the {@link #setTimeScale} method, the
 * time scroll bar using the {@link #setTimeScrollBar} method, and the vertical
 * scroll bar using the {@link #setVerticalScrollBar} method.
 */
public class IlvJScrollGanttSheet
        extends JComponent
        implements IlvTimeScrollable, IlvVerticalScrollable
{

    // ----------------------------------------------------------------------
    // Scrollbar Policy constants
    // ----------------------------------------------------------------------

    /**
     * Expresses the desire to have the scrollbar visible only when needed.
     *
     * @see #setVerticalScrollBarPolicy
     */
    public static final int VERTICAL_SCROLLBAR_AS_NEEDED = 20;

    /**
     * Expresses the desire to have the scrollbar invisible all the time.
     *
     * @see #setVerticalScrollBarPolicy
     */
    public static final int VERTICAL_SCROLLBAR_NEVER = 21;

    /**
     * Expresses the desire to have the scrollbar visible all the time.
     *
     * @see #setVerticalScrollBarPolicy
     */
    public static final int VERTICAL_SCROLLBAR_ALWAYS = 22;

    /**
     * Scrollable orientation.
     *
     * @see #setMouseWheelPreferredOrientation
     */
    public static final int HORIZONTAL = 0;

    /**
     * Scrollable orientation.
     *
     * @see #setMouseWheelPreferredOrientation
     */
    public static final int VERTICAL = 1;

    // ----------------------------------------------------------------------
    // Instance variables
    // ----------------------------------------------------------------------

    /**
     * The connected configuration.
     */
    private IlvGanttConfiguration configuration;

    /**
     * The time scale.
     */
    private IlvTimeScale timeScale;

    /**
     * The Gantt sheet.
     */
    private IlvGanttSheet ganttSheet;

    private IlvJManagerViewPanel managerViewPanel;

    private GanttSheetVerticalScrollAdapter verticalScrollAdapter;

    /**
     * The time scroll bar.
     */
    private IlvTimeScrollBar timeScrollBar;

    /**
     * The vertical scroll bar.
     */
    private IlvVerticalScrollBar verticalScrollBar;

    private VerticalScrollListener verticalScrollListener;

    private int verticalScrollBarPolicy = VERTICAL_SCROLLBAR_AS_NEEDED;

    private MouseWheelAdapter mouseWheelAdapter;

    private int mouseWheelPreferredOrientation = VERTICAL;

    // 513 means "use the default base text direction"
    private int baseTextDirection = 513;

    private int defaultBaseTextDirection = 514;

    /**
     * Creates a new scrolled Gantt sheet with a default Gantt sheet, time
     * scale, and time scroll bar, and without configuration.
     * <p>
     * The scrolled Gantt sheet that is created has the following default
     * structure:
     * <ul>
     * <li>The sheet is an {@link IlvGanttSheet}.</li>
     * <li>The sheet is stored in an {@link IlvJManagerViewPanel}.</li>
     * <li>The time scale is an {@link IlvGanttTimeScale}.</li>
     * <li>At the bottom, the component contains an {@link IlvTimeScrollBar},
     * which is the horizontal scrollbar of the sheet.</li>
     * </ul>
     */
    public IlvJScrollGanttSheet() {
        this(null, null, null, null);
    }

    /**
     * Creates a new scrolled Gantt sheet with custom Gantt sheet, time scale,
     * and time scroll bar. A <code>null</code> argument is replaced by a
     * default subcomponent.
     *
     * @param ganttSheet
     * The initial Gantt sheet to use
     *
     * @param timeScale
     * The initial time scale to use
     *
     * @param timeScrollBar
     * The initial time scroll bar to use
     *
     * @see #setTimeScale(IlvTimeScale)
     * @see #setTimeScrollBar(IlvTimeScrollBar)
     */
    public IlvJScrollGanttSheet(IlvGanttSheet ganttSheet,
                                IlvTimeScale timeScale,
                                IlvTimeScrollBar timeScrollBar) {
        this(null, ganttSheet, timeScale, timeScrollBar);
    }


    /**
     * Creates a new scrolled Gantt sheet with a default Gantt sheet, time
     * scale, and time scroll bar, and with the specified configuration.
     *
     * @param configuration
     * the configuration to connect to the subcomponents
     *
     * @see #setGanttConfiguration(IlvGanttConfiguration)
     */
    public IlvJScrollGanttSheet(IlvGanttConfiguration configuration) {
        this(configuration, null, null, null);
    }

    /**
     * Creates a new scrolled Gantt sheet with custom Gantt sheet, time scale,
     * and time scroll bar, and with the specified configuration. A
     * <code>null</code> subcomponent argument is replaced by a default
     * subcomponent.
     *
     * @param configuration
     * the configuration to connect to the subcomponents
     *
     * @param ganttSheet
     * The initial Gantt sheet to use
     *
     * @param timeScale
     * The initial time scale to use
     *
     * @param timeScrollBar
     * The initial time scroll bar to use
     *
     * @see #setTimeScale(IlvTimeScale)
     * @see #setTimeScrollBar(IlvTimeScrollBar)
     */
    public IlvJScrollGanttSheet(IlvGanttConfiguration configuration,
                                IlvGanttSheet ganttSheet,
                                IlvTimeScale timeScale,
                                IlvTimeScrollBar timeScrollBar) {
        setLayout(null); // We handle the layout of the sub-components
        this.ganttSheet = ganttSheet != null ? ganttSheet
                : createDefaultGanttSheet();
        this.ganttSheet.setParentBaseTextDirection(resolveBaseTextDirection());

        verticalScrollAdapter = new GanttSheetVerticalScrollAdapter(
                this.ganttSheet);

        managerViewPanel = new IlvJManagerViewPanel(this.ganttSheet);
        add(managerViewPanel);

        // Time scale
        if (timeScale == null) {
            timeScale = createDefaultTimeScale();
        }
        setTimeScale(timeScale);

        verticalScrollListener = new VerticalScrollListener() {
            public void verticalPositionChanged(VerticalScrollEvent e) {
            }

            public void maxVerticalPositionChanged(VerticalScrollEvent e) {
                updateVerticalScrollBarVisibility();
            }

            public void verticalExtentChanged(VerticalScrollEvent e) {
                updateVerticalScrollBarVisibility();
            }
        };

        // Vertical scroll bar
        setVerticalScrollBar(new IlvVerticalScrollBar());

        // Time scroll bar
        if (timeScrollBar == null) {
            timeScrollBar = createDefaultTimeScrollBar();
        }
        setTimeScrollBar(timeScrollBar);

        setGanttConfiguration(configuration);

        setPreferredSize(new Dimension(300, 300));

        setMouseWheelEnabled(true);
    }

    /**
     * Creates the default Gantt sheet to use if none is explicitly specified.
     * This implementation returns a new {@link IlvGanttSheet}.
     */
    protected IlvGanttSheet createDefaultGanttSheet() {
        return new IlvGanttSheet();
    }

    /**
     * Creates the default time scale to use if none is explicitly specified.
     * This implementation returns a new {@link IlvGanttTimeScale}.
     *
     * @see #setTimeScale(IlvTimeScale)
     */
    protected IlvTimeScale createDefaultTimeScale() {
        return new IlvGanttTimeScale();
    }

    /**
     * Creates the default time scroll bar to use if none is explicitly
     * specified. This implementation returns a new {@link IlvTimeScrollBar}.
     *
     * @see #setTimeScrollBar(IlvTimeScrollBar)
     */
    protected IlvTimeScrollBar createDefaultTimeScrollBar() {
        return new IlvTimeScrollBar();
    }

    // ----------------------------------------------------------------------
    // properties
    // ----------------------------------------------------------------------

    /**
     * Returns the connected configuration.
     */
    private IlvGanttConfiguration getConfiguration() {
        return this.configuration;
    }

    /**
     * Sets the configuration to connect to the subcomponents.
     * <p>
     * This sets the Gantt configuration of the vertical scroll bar to this
     * configuration. Furthermore, the Gantt sheet, the time scale, and the
     * time scroll bar are registered with the configuration in order to add
     * them to the list of objects that want to be informed when the
     * properties of the configuration change. The previous configuration, if
     * any, is disconnected first.
     * 
     * @see #getConfiguration
     * @see IlvGanttConfiguration
     */
    public void setGanttConfiguration(IlvGanttConfiguration newConfig) {
        IlvGanttSheet ganttSheet = getGanttSheet();

        if (this.configuration != null) {
            this.verticalScrollBar.setGanttConfiguration(null);

            this.configuration.removeSelectable(ganttSheet);
            this.configuration.removeVerticalScrollable(verticalScrollAdapter);
            this.configuration.removeTimeScrollable(getTimeScrollBar());
            this.configuration.removeTimeScrollable(getTimeScale());
            this.configuration.removeTimeScrollable(ganttSheet);
            this.configuration.removeVerticalExpandable(ganttSheet);
            this.configuration.removeVerticalScrollListener(verticalScrollListener);
        }

        this.configuration = newConfig;

        if (this.configuration != null) {
            this.configuration.addVerticalScrollListener(verticalScrollListener);
            this.configuration.addVerticalExpandable(ganttSheet);
            this.configuration.addTimeScrollable(ganttSheet);
            this.configuration.addTimeScrollable(getTimeScale());
            this.configuration.addTimeScrollable(getTimeScrollBar());
            this.configuration.addVerticalScrollable(verticalScrollAdapter);
            this.configuration.addSelectable(ganttSheet);
            verticalScrollBar.setGanttConfiguration(this.configuration);
        }
    }

    /**
     * Returns the vertical scroll bar.
     */
    public IlvVerticalScrollBar getVerticalScrollBar() {
        return this.verticalScrollBar;
    }

    /**
     * Sets the vertical scroll bar.
     * @exception IllegalArgumentException if the scroll bar is not an
     * instance of {@link ilog.views.gantt.swing.IlvVerticalScrollBar}
     */
    public void setVerticalScrollBar(JScrollBar scrollBar) {
        if (!(scrollBar instanceof IlvVerticalScrollBar)) {
            throw new IllegalArgumentException(
                "Scroll bar must be an instance of IlvVerticalScrollBar");
        }
        setVerticalScrollBar((IlvVerticalScrollBar) scrollBar);
    }

    /**
     * Sets the vertical scroll bar.
     *
     * @exception IllegalArgumentException if the scroll bar is null
     */
    public void setVerticalScrollBar(IlvVerticalScrollBar scrollBar) {
        if (scrollBar == null)
            throw new IllegalArgumentException(
                "The scroll bar cannot be null.");

        if (this.verticalScrollBar != null) {
            remove(this.verticalScrollBar);
            this.verticalScrollBar.putClientProperty(
                "JScrollBar.isFreeStanding", null);
            this.verticalScrollBar.setGanttConfiguration(null);
        }

        this.verticalScrollBar = scrollBar;
        this.verticalScrollBar.setGanttConfiguration(getConfiguration());

        this.verticalScrollBar.putClientProperty(
            "JScrollBar.isFreeStanding", Boolean.FALSE);

        add(this.verticalScrollBar);
        updateVerticalScrollBarVisibility();
    }

    public int getVerticalScrollBarPolicy() {
        return this.verticalScrollBarPolicy;
    }

    public void setVerticalScrollBarPolicy(int verticalScrollBarPolicy) {
        if (this.verticalScrollBarPolicy == verticalScrollBarPolicy) {
            return;
        }

        this.verticalScrollBarPolicy = verticalScrollBarPolicy;
        updateVerticalScrollBarVisibility();
    }

    private void updateVerticalScrollBarVisibility() {
        JScrollBar scrollBar = getVerticalScrollBar();
        boolean oldVisibility = scrollBar.isVisible();
        boolean newVisibility;

        if (getVerticalScrollBarPolicy() == VERTICAL_SCROLLBAR_AS_NEEDED) {
            int visibleAmount = scrollBar.getVisibleAmount();
            newVisibility = (visibleAmount > 0)
                && (visibleAmount < scrollBar.getMaximum());
        }
        else {
            newVisibility = getVerticalScrollBarPolicy() != VERTICAL_SCROLLBAR_NEVER;
        }

        if (oldVisibility != newVisibility) {
            scrollBar.setVisible(newVisibility);
            if (isValid()) {
                validate();
            }
        }
    }

    /**
     * Returns the time scroll bar.
     */
    public IlvTimeScrollBar getTimeScrollBar() {
        return this.timeScrollBar;
    }

    /**
     * Sets the time scroll bar.
     *
     * @exception IllegalArgumentException if the scroll bar is null
     */
    public void setTimeScrollBar(IlvTimeScrollBar scrollBar) {
        if (scrollBar == null)
            throw new IllegalArgumentException(
                "The scroll bar cannot be null.");

        IlvGanttConfiguration config = getConfiguration();

        if (this.timeScrollBar != null) {
            remove(this.timeScrollBar);
            this.timeScrollBar.putClientProperty(
                "JScrollBar.isFreeStanding", null);
            if (config != null) {
                config.removeTimeScrollable(this.timeScrollBar);
            }
        }

        this.timeScrollBar = scrollBar;
        this.timeScrollBar.putClientProperty(
            "JScrollBar.isFreeStanding", Boolean.FALSE);

        if (config != null) {
            config.addTimeScrollable(this.timeScrollBar);
        }

        add(this.timeScrollBar);
        validate();
    }

    /**
     * Returns <code>true</code> if the time scroll bar component is visible.
     */
    public boolean isTimeScrollBarVisible() {
        return this.timeScrollBar.isVisible();
    }

    /**
     * Sets the time scroll bar component visibility.
     *
     * @param visible
     * Specify <code>false</code> to hide the time scroll bar.
     */
    public void setTimeScrollBarVisible(boolean visible) {
        this.timeScrollBar.setVisible(visible);
    }

    /**
     * Returns the time scale.
     */
    public IlvTimeScale getTimeScale() {
        return this.timeScale;
    }

    /**
     * Sets the time scale.
     *
     * @exception IllegalArgumentException if the argument is null
     */
    public void setTimeScale(IlvTimeScale timeScale) {
        if (timeScale == null) {
            throw new IllegalArgumentException(
                "The time scale cannot be null.");
        }

        IlvGanttConfiguration config = getConfiguration();

        if (this.timeScale != null) {
            remove(this.timeScale);
            if (config != null) {
                config.removeTimeScrollable(this.timeScale);
            }
            this.timeScale.setTimeConverter(new IlvLinearTimeConverter());
        }

        this.timeScale = timeScale;
        this.timeScale.setConstantZoomFactorOnWidthChange(ganttSheet
                                                          .isConstantZoomFactorOnWidthChange());
        this.timeScale.setTimeConverter(ganttSheet.getTimeConverter());

        if (config != null) {
            config.addTimeScrollable(this.timeScale);
        }

        this.timeScale.setVisibilityAdjusted(false);
        add(this.timeScale);
        validate();
    }

    /**
     * Returns the Gantt sheet.
     */
    public IlvGanttSheet getGanttSheet() {
        return this.ganttSheet;
    }

    // ----------------------------------------------------------------------
    // Geometry management
    // ----------------------------------------------------------------------

    public void doLayout() {
        Component timeScale = this.timeScale;
        Component ganttSheet = this.managerViewPanel;
        Component timeScrollBar = this.timeScrollBar;

        Dimension size = this.getSize();
        if ((size.width == 0) && (size.height == 0)) {
            size = this.getPreferredSize();
        }

        Insets insets = this.getInsets();
        ComponentOrientation orientation = this.getComponentOrientation();

        // Compute the vertical sizes of the sub-components
        int y = insets.top;
        int timeScaleHeight = timeScale.getPreferredSize().height;
        int sheetHeight;
        int timeScrollBarHeight = this.timeScrollBar.isVisible()
            ? timeScrollBar.getPreferredSize().height
            : 0;
        int bottomInset = insets.bottom;
        {
            // Assume that this container is able to accomodate all
            // sub-components vertically
            sheetHeight = size.height - y - timeScaleHeight
                          - timeScrollBarHeight - bottomInset;

            if (sheetHeight < 0) {
                // The container isn't tall enough to accomodate all
                // sub-components
                sheetHeight = 0;
                if (size.height >= y + timeScaleHeight + bottomInset) {
                    timeScrollBarHeight = size.height
                                          - (y + timeScaleHeight + bottomInset);
                }
                else {
                    timeScrollBarHeight = 0;
                    if (size.height >= y + bottomInset) {
                        timeScaleHeight = size.height - (y + bottomInset);
                    }
                    else {
                        timeScaleHeight = 0;
                        if (size.height >= y) {
                            bottomInset = size.height - y;
                        }
                        else {
                            bottomInset = 0;
                            y = size.height;
                        }
                    }
                }
            }

            assert size.height == y + timeScaleHeight + sheetHeight
                   + timeScrollBarHeight + bottomInset;
        }

        int timeScaleY = y;
        int sheetY = timeScaleY + timeScaleHeight;
        int timeScrollBarY = sheetY + sheetHeight;

        // Compute the horizontal sizes of the sub-components
        int x = insets.left;
        int rightInset = insets.right;
        int sheetWidth;
        int verticalScrollBarWidth = verticalScrollBar.isVisible()
            ? verticalScrollBar.getPreferredSize().width
            : 0;
        {
            // Assume that this container is able to accomodate all
            // sub-components horizontally
            sheetWidth = size.width - x - verticalScrollBarWidth - rightInset;

            if (sheetWidth < 0) {
                // The container isn't wide enough to accomodate all
                // sub-components
                sheetWidth = 0;
                if (size.width >= x + rightInset) {
                    verticalScrollBarWidth = size.width - (x + rightInset);
                }
                else {
                    verticalScrollBarWidth = 0;
                    if (size.width >= x) {
                        rightInset = size.width - x;
                    }
                    else {
                        rightInset = 0;
                        x = size.width;
                    }
                }
            }

            assert size.width == x + sheetWidth + verticalScrollBarWidth
                   + rightInset;
        }

        int sheetX;
        int verticalScrollBarX;
        if (orientation.isLeftToRight()) {
            sheetX = x;
            verticalScrollBarX = sheetX + sheetWidth;
        }
        else {
            verticalScrollBarX = x;
            sheetX = verticalScrollBarX + verticalScrollBarWidth;
        }

        timeScale.setBounds(sheetX, timeScaleY, sheetWidth, timeScaleHeight);
        ganttSheet.setBounds(sheetX, sheetY, sheetWidth, sheetHeight);
        verticalScrollBar.setBounds(verticalScrollBarX, sheetY,
            verticalScrollBarWidth, sheetHeight);
        if (this.timeScrollBar.isVisible()) {
            timeScrollBar.setBounds(sheetX, timeScrollBarY, sheetWidth,
                                    timeScrollBarHeight);
        }
    }

    public void processManagerViewKeyEvent(KeyEvent keyEvent) {
        processKeyEvent(keyEvent);
    }

    /**
     * Gets the lowest Date the receiver must show.
     */
    public Date getMinVisibleTime() {
        return getGanttSheet().getMinVisibleTime();
    }

    /**
     * Sets the lowest Date the receiver must show.
     */
    public void setMinVisibleTime(Date minVisibleDate) {
        getGanttSheet().setMinVisibleTime(minVisibleDate);
    }

    /**
     * Gets the highest time that the receiver must show.
     */
    public Date getMaxVisibleTime() {
        return getGanttSheet().getMaxVisibleTime();
    }

    /**
     * Sets the highest time that the receiver must show.
     */
    public void setMaxVisibleTime(Date maxVisibleDate) {
        getGanttSheet().setMaxVisibleTime(maxVisibleDate);
    }

    /**
     * Gets the lowest duration the receiver must show.
     */
    public IlvDuration getMinVisibleDuration() {
        return getGanttSheet().getMinVisibleDuration();
    }

    /**
     * Sets the lowest duration the receiver must show.
     */
    public void setMinVisibleDuration(IlvDuration minVisibleDuration) {
        getGanttSheet().setMinVisibleDuration(minVisibleDuration);
    }

    /**
     * Returns the visible time point.
     */
    public Date getVisibleTime() {
        return getGanttSheet().getVisibleTime();
    }

    /**
     * Sets the visible time point.
     */
    public void setVisibleTime(Date time) {
        getGanttSheet().setVisibleTime(time);
    }

    /**
     * Returns the visible duration.
     */
    public IlvDuration getVisibleDuration() {
        return getGanttSheet().getVisibleDuration();
    }

    /**
     * Sets the visible duration.
     */
    public void setVisibleDuration(IlvDuration duration) {
        getGanttSheet().setVisibleDuration(duration);
    }

    /**
     * Returns the visible interval.
     */
    public IlvTimeInterval getVisibleInterval() {
        return getGanttSheet().getVisibleInterval();
    }

    /**
     * Sets the visible interval.
     */
    public void setVisibleInterval(Date time, IlvDuration duration) {
        getGanttSheet().setVisibleInterval(time, duration);
    }

    /**
     * Adds a scroll listener to this.
     */
    public void addTimeScrollListener(TimeScrollListener listener) {
        getGanttSheet().addTimeScrollListener(listener);

    }

    /**
     * Removes a scroll listener from this.
     */
    public void removeTimeScrollListener(TimeScrollListener listener) {
        getGanttSheet().removeTimeScrollListener(listener);
    }

    // Implementation of IlvVerticalScrollable.

    /**
     * Returns the maximum valid vertical position in pixels.
     */
    public int getMaxVerticalPosition() {
        return verticalScrollAdapter.getMaxVerticalPosition();
    }

    /**
     * Sets the maximum valid vertical position in pixels.
     */
    public void setMaxVerticalPosition(int maxVerticalPosition) {
        verticalScrollAdapter.setMaxVerticalPosition(maxVerticalPosition);
    }

    /**
     * Returns the vertical position in pixels.
     */
    public int getVerticalPosition() {
        return verticalScrollAdapter.getVerticalPosition();
    }

    /**
     * Sets the vertical position in pixels.
     */
    public void setVerticalPosition(int verticalPosition) {
        verticalScrollAdapter.setVerticalPosition(verticalPosition);
    }

    /**
     * Returns the vertical extent in pixels.
     */
    public int getVerticalExtent() {
        return verticalScrollAdapter.getVerticalExtent();
    }

    /**
     * Sets the vertical extent in pixels.
     */
    public void setVerticalExtent(int verticalExtent) {
        verticalScrollAdapter.setVerticalExtent(verticalExtent);
    }

    /**
     * Adds a vertical scroll listener.
     *
     * @see VerticalScrollEvent
     */
    public void addVerticalScrollListener(VerticalScrollListener listener) {
        verticalScrollAdapter.addVerticalScrollListener(listener);
    }

    /**
     * Removes a vertical scroll listener.
     *
     * @see VerticalScrollEvent
     */
    public void removeVerticalScrollListener(VerticalScrollListener listener) {
        verticalScrollAdapter.removeVerticalScrollListener(listener);
    }

    // ----------------------------------------------------------------------
    // Mouse wheel management
    // ----------------------------------------------------------------------


    /**
     * Returns true if the mouse wheel listener is installed.
     * 
     * @see #setMouseWheelEnabled
     */
    public boolean isMouseWheelEnabled() {
        return this.mouseWheelAdapter != null;
    }

    /**
     * Enables/disables the mouse wheel listener.
     * 
     * @see #isMouseWheelEnabled
     */
    public void setMouseWheelEnabled(boolean enabled) {
        if (enabled) {
            if (this.mouseWheelAdapter == null) {
                this.mouseWheelAdapter = new MouseWheelAdapter();
                addMouseWheelListener(this.mouseWheelAdapter);
            }
        } else if (this.mouseWheelAdapter != null) {
            removeMouseWheelListener(this.mouseWheelAdapter);
            this.mouseWheelAdapter = null;
        }
    }

    /**
     * Returns the preferred mouse wheel scrolling orientation.
     * 
     * @see #setMouseWheelPreferredOrientation
     */
    public int getMouseWheelPreferredOrientation() {
        return this.mouseWheelPreferredOrientation;
    }


    /**
     * Sets the preferred mouse wheel scrolling orientation.
     * 
     * @param orientation
     * the preferred mouse wheel scrolling orientation: either
     * {@link #VERTICAL} or {@link #HORIZONTAL}
     * @exception IllegalArgumentException if the argument is not one of the
     * constants {@link #VERTICAL} or {@link #HORIZONTAL}.
     * 
     * @see #getMouseWheelPreferredOrientation
     */
    public void setMouseWheelPreferredOrientation(int orientation) {
        if (orientation != VERTICAL && orientation != HORIZONTAL) {
            throw new IllegalArgumentException(
                    "Orientation must be VERTICAL or HORIZONTAL");
        }
        this.mouseWheelPreferredOrientation = orientation;
    }


    /**
     * A mouse wheel listener that manages all of the mouse wheel actions.
     */
    private class MouseWheelAdapter implements MouseWheelListener
    {

        public MouseWheelAdapter() {
        }

        public void mouseWheelMoved(MouseWheelEvent event) {
            if (event.getScrollAmount() == 0) {
                return;
            }

            if (event.isControlDown()) {
                zoomByWheel(event.getWheelRotation());
            }
            else {
                scrollByWheel(event.getScrollType(),
                        event.getWheelRotation(),
                        event.isShiftDown());
            }
        }

        private void scrollByWheel(int scrollType,
                                   int wheelRotation,
                                   boolean shiftDown) {
            JScrollBar wheelScrollBar;

            {
                JScrollBar scrollBar1;
                JScrollBar scrollBar2;

                if (shiftDown == (mouseWheelPreferredOrientation == VERTICAL)) {
                    scrollBar1 = getTimeScrollBar();
                    scrollBar2 = getVerticalScrollBar();
                } else {
                    scrollBar1 = getVerticalScrollBar();
                    scrollBar2 = getTimeScrollBar();
                }

                wheelScrollBar = scrollBar1;

                // If the preferred scroll bar is not visible,
                // as is the case when the content fits in the viewport,
                // then we fall back on the other scroll bar
                if (wheelScrollBar == null
                        || !wheelScrollBar.isVisible()
                        || wheelScrollBar.getVisibleAmount() >= wheelScrollBar
                                .getMaximum() - wheelScrollBar.getMinimum()) {
                    wheelScrollBar = scrollBar2;
                    if (wheelScrollBar != null
                            && (!wheelScrollBar.isVisible()
                                    || wheelScrollBar.getVisibleAmount() >= wheelScrollBar
                                            .getMaximum() - wheelScrollBar.getMinimum()))
                        wheelScrollBar = null;
                }
                if (wheelScrollBar == null) {
                    return;
                }
            }

            int direction = wheelRotation < 0 ? -1 : 1;
            if (scrollType == MouseWheelEvent.WHEEL_UNIT_SCROLL) {
                wheelScrollBar.setValue(wheelScrollBar.getValue() + direction
                    * wheelScrollBar.getUnitIncrement(direction));
            }
            else if (scrollType == MouseWheelEvent.WHEEL_BLOCK_SCROLL) {
                wheelScrollBar.setValue(wheelScrollBar.getValue() + direction
                    * wheelScrollBar.getBlockIncrement(direction));
            }
        }

        private void zoomByWheel(int wheelRotation) {
            // The visible duration is divided (zoom in) or multiplied
            // (zoom out) by sqrt(2), keeping the interval centered
            final double zoomFactor = Math.sqrt(2);

            long oldDurationMillis = getVisibleDuration().getMillis();
            long oldStartMillis = getVisibleTime().getTime();

            if (wheelRotation < 0) { // zoom in
                long durationLimit = IlvJScrollGanttSheet.this
                        .getMinVisibleDuration().getMillis();
                long newDurationMillis = Math.max(
                        (long) Math.floor(oldDurationMillis / zoomFactor),
                        durationLimit);
                long newStartMillis = oldStartMillis
                    + (oldDurationMillis - newDurationMillis) / 2;
                setVisibleInterval(new Date(newStartMillis),
                                   new IlvDuration(newDurationMillis));
            }
            else { // zoom out
                long newDurationMillis = (long) Math
                        .floor(oldDurationMillis * zoomFactor);
                long newStartMillis = oldStartMillis
                    + (oldDurationMillis - newDurationMillis) / 2;

                // Do not go above the scroll limits, trim the interval to fit
                IlvTimeInterval newInterval = IlvTimeScrollUtil.trimInterval(
                    IlvJScrollGanttSheet.this, new Date(newStartMillis),
                    new IlvDuration(newDurationMillis));
                setVisibleInterval(
                        newInterval.getStart(), newInterval.getDuration());
            }
        }

    }


    // ----------------------------------------------------------------------
    // Component orientation support
    // ----------------------------------------------------------------------

    /**
     * Returns the base direction for text appearing in this component.
     * 
     * @see #setBaseTextDirection
     */
    public final int getBaseTextDirection() {
        return baseTextDirection;
    }

    /**
     * Sets the base direction for text appearing in this component.
     * 
     * Valid values for the <code>direction</code> parameter are 513 (use the
     * default base text direction), 514, 516, 520 and 527.
     * 
     * @param direction
     * the base text direction
     * 
     * @exception IllegalArgumentException if the argument is not one of the
     * values described.
     * 
     * @see #getResolvedBaseTextDirection
     */
    public void setBaseTextDirection(int direction) {
        if (direction != 514
                && direction != 527
                && direction != 516
                && direction != 520
                && direction != 513) {
            throw new IllegalArgumentException();
        }

        if (direction != baseTextDirection) {
            int oldResolvedDirection = getResolvedBaseTextDirection();
            int oldEffectiveDirection = resolveBaseTextDirection();

            baseTextDirection = direction;

            int newResolvedDirection = getResolvedBaseTextDirection();

            if (resolveBaseTextDirection() != oldEffectiveDirection) {
                updateBaseTextDirection(
                    oldResolvedDirection, newResolvedDirection);
            }
        }
    }

    /**
     * Returns the default base direction for text appearing in this component,
     * used when {@link #getBaseTextDirection} returns 513.
     * 
     * @see #setDefaultBaseTextDirection
     */
    final int getDefaultBaseTextDirection() {
        return defaultBaseTextDirection;
    }

    /**
     * Sets the default base direction for text appearing in this component,
     * used when {@link #getBaseTextDirection} returns 513.
     * 
     * Valid values for the <code>newDefaultBaseTextDirection</code> parameter
     * are 514, 516, 520 and 527.
     * 
     * @param newDefaultBaseTextDirection
     * the default base text direction
     * 
     * @exception IllegalArgumentException if the argument is not one of the
     * values described.
     * 
     * @see #getResolvedBaseTextDirection
     */
    void setDefaultBaseTextDirection(int newDefaultBaseTextDirection) {
        if (newDefaultBaseTextDirection != 514
                && newDefaultBaseTextDirection != 527
                && newDefaultBaseTextDirection != 516
                && newDefaultBaseTextDirection != 520) {
            throw new IllegalArgumentException();
        }

        if (newDefaultBaseTextDirection != defaultBaseTextDirection) {
            int oldResolvedDirection = getResolvedBaseTextDirection();
            int oldEffectiveDirection = resolveBaseTextDirection();

            defaultBaseTextDirection = newDefaultBaseTextDirection;

            int newResolvedDirection = getResolvedBaseTextDirection();

            if (resolveBaseTextDirection() != oldEffectiveDirection) {
                updateBaseTextDirection(
                    oldResolvedDirection, newResolvedDirection);
            }
        }
    }

    /**
     * Internal utility to resolve the "default" value 513 to the default
     * base text direction.
     * 
     * @return {@link #getBaseTextDirection} if it is not 513; otherwise, it
     * returns {@link #getDefaultBaseTextDirection}.
     */
    int resolveBaseTextDirection() {
        int direction = getBaseTextDirection();

        if (direction == 513) {
            direction = getDefaultBaseTextDirection();
        }

        return direction;
    }

    /**
     * Resolves the {@linkplain #resolveBaseTextDirection resolved base
     * direction for text} appearing in this component against the
     * {@linkplain #getComponentOrientation component's orientation}.
     * 
     * @return an int value indicating the resolved base direction for text. If
     * {@link #resolveBaseTextDirection} returns 514, it returns 516 or 520 if
     * {@link #getComponentOrientation} is <b>LTR</b> or <b>RTL</b>,
     * respectively.
     * 
     * @see #setBaseTextDirection
     */
    public int getResolvedBaseTextDirection() {
        final int direction = resolveBaseTextDirection();

        if (direction == 514) {
            return getComponentOrientation().isLeftToRight() ? 516 : 520;
        }

        return direction;
    }

    void updateBaseTextDirection(int oldResolvedDirection,
                                 int newResolvedDirection) {
        getGanttSheet().setParentBaseTextDirection(resolveBaseTextDirection());

        if (newResolvedDirection != oldResolvedDirection) {
            baseTextDirectionChanged();
        }
    }

    /**
     * Called when {@link #getResolvedBaseTextDirection} changes its value.
     * This implementation does nothing; subclasses can override this method so
     * that they can be informed of the change.
     * 
     * @see #setBaseTextDirection
     */
    protected void baseTextDirectionChanged() {
    }

    
    private static class GanttSheetVerticalScrollAdapter implements IlvVerticalScrollable
    {

        private IlvGanttSheet ganttSheet;

        private IlvEventListenerCollection<VerticalScrollListener> verticalScrollListeners = (IlvEventListenerCollection) new IlvEventListenerList();

        public GanttSheetVerticalScrollAdapter(IlvGanttSheet ganttSheet) {
            this.ganttSheet = ganttSheet;

            ganttSheet.addTransformerListener(new TransformerListener() {
                public void transformerChanged(TransformerChangedEvent event) {
                    if (event.getNewValue().gety0() != event.getOldValue().gety0()) {
                        GanttSheetVerticalScrollAdapter.this.fireVerticalPositionChanged();
                    }
                }
            });

            ganttSheet.addComponentListener(new ComponentAdapter() {
                private int maxVerticalPosition = getMaxVerticalPosition();

                private int verticalExtent = getVerticalExtent();

                public void componentResized(ComponentEvent e) {
                    int newMaxVerticalPosition = GanttSheetVerticalScrollAdapter.this
                            .getMaxVerticalPosition();
                    if (newMaxVerticalPosition != maxVerticalPosition) {
                        maxVerticalPosition = newMaxVerticalPosition;
                        GanttSheetVerticalScrollAdapter.this.fireMaxVerticalPositionChanged();
                    }

                    int newVerticalExtent = GanttSheetVerticalScrollAdapter.this
                            .getVerticalExtent();
                    if (newVerticalExtent != verticalExtent) {
                        verticalExtent = newVerticalExtent;
                        GanttSheetVerticalScrollAdapter.this.fireVerticalExtentChanged();
                    }
                }
            });
        }

        private int getViewportHeight() {
            return Math.max(0, ganttSheet.getSize().height);
        }

        private int getLastRowBottom() {
            int lastRowIndex = ganttSheet.getVisibleGanttRowCount() - 1;

            if (lastRowIndex < 0) {
                return 0; // No visible rows
            }

            return (int) ganttSheet.getVisibleGanttRowAt(lastRowIndex)
                    .getBottom();
        }

        // Implementation of IlvVerticalScrollable.

        /**
         * Returns the maximum valid vertical position in pixels.
         */
        public int getMaxVerticalPosition() {
            return Math.max(getVerticalExtent(), getLastRowBottom());
        }

        /**
         * Does nothing: the maximum vertical position is computed from the
         * rows of the sheet.
         */
        public void setMaxVerticalPosition(int maxVerticalPosition) {
        }

        /**
         * Returns the vertical position in pixels.
         */
        public int getVerticalPosition() {
            IlvTransformer transformer = ganttSheet.getTransformer();

            if (transformer == null) {
                return 0;
            }

            return (int) Math.floor(-transformer.gety0());
        }

        /**
         * Sets the vertical position in pixels.
         */
        public void setVerticalPosition(int verticalPosition) {
            if (verticalPosition < 0) {
                throw new IllegalArgumentException(
                        "The position must be >= 0.");
            }

            verticalPosition = Math.min(verticalPosition, getMaxVerticalPosition()
                    - getVerticalExtent());

            IlvTransformer transformer = ganttSheet.getTransformer();

            // Do not change position if the visual effect would be the same
            if (-verticalPosition == (int) Math.floor(transformer.gety0())) {
                return;
            }

            float dty = (float) (-verticalPosition - transformer.gety0());
            ganttSheet.translate(0, dty, true);
        }

        /**
         * Returns the vertical extent in pixels.
         */
        public int getVerticalExtent() {
            return getViewportHeight();
        }

        /**
         * Does nothing: the vertical extent is the height of the sheet.
         */
        public void setVerticalExtent(int verticalExtent) {
        }

        /**
         * Adds a vertical scroll listener.
         * 
         * @see VerticalScrollEvent
         */
        public void addVerticalScrollListener(VerticalScrollListener listener) {
            verticalScrollListeners.addListener(listener);
        }

        /**
         * Removes a vertical scroll listener.
         * 
         * @see VerticalScrollEvent
         */
        public void removeVerticalScrollListener(
                VerticalScrollListener listener) {
            verticalScrollListeners.removeListener(listener);
        }

        /**
         * Fires a vertical scroll event
         */
        protected void fireMaxVerticalPositionChanged() {
            VerticalScrollEvent e = new VerticalScrollEvent(this,
                    getMaxVerticalPosition());
            for (Iterator<VerticalScrollListener> i = verticalScrollListeners
                    .getListeners(); i.hasNext();) {
                i.next().maxVerticalPositionChanged(e);
            }
        }

        /**
         * Fires a vertical scroll event
         */
        protected void fireVerticalPositionChanged() {
            VerticalScrollEvent e = new VerticalScrollEvent(this,
                    getVerticalPosition());
            for (Iterator<VerticalScrollListener> i = verticalScrollListeners
                    .getListeners(); i.hasNext();) {
                i.next().verticalPositionChanged(e);
            }
        }

        /**
         * Fires a vertical scroll event
         */
        protected void fireVerticalExtentChanged() {
            VerticalScrollEvent e = new VerticalScrollEvent(this,
                    getVerticalExtent());
            for (Iterator<VerticalScrollListener> i = verticalScrollListeners
                    .getListeners(); i.hasNext();) {
                i.next().verticalExtentChanged(e);
            }
        }

    }
}
