package ilog.views.gantt.action;

import ilog.views.gantt.IlvDuration;
import ilog.views.gantt.IlvTimeInterval;
import ilog.views.gantt.IlvTimeScrollUtil;
import ilog.views.gantt.graphic.IlvGanttSheet;
import ilog.views.gantt.graphic.IlvTimeIndicator;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * An IlvScrollToTimeIndicatorAction scrolls the chart such that the date of a
 * given time indicator is displayed in the center of the chart. The scrollable:
 * {@link IlvGanttSheet} must contain the time indicator for the
 * action to be enabled. <br>
 */
public class IlvScrollToTimeIndicatorAction extends IlvAction {
	private static final String iconFileName = "scrolltoti.gif"; //$NON-NLS-1$

	private IlvGanttSheet sheet;
	private IlvTimeIndicator timeIndicator;

	/**
	 * Creates an action for the given {@link IlvGanttSheet}.
	 * 
	 * @param sheet The gantt sheet
	 * @param indicator The time indicator to scroll to
	 * @param name The name of the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvScrollToTimeIndicatorAction(IlvGanttSheet sheet,
			IlvTimeIndicator indicator, String name, KeyStroke key,
			String shortDescription, String longDescription) {
		this(sheet, indicator, name, null, key, shortDescription,
				longDescription);
	}

	/**
	 * Creates an action for the given {@link IlvGanttSheet}.
	 * 
	 * @param sheet The gantt sheet
	 * @param indicator The time indicator to scroll to
	 * @param name The name of the action
	 * @param icon The icon for the action
	 * @param key An accelerator key for the action or null.
	 * @param shortDescription A short description for the action which will be
	 *            shown in toolbars.
	 * @param longDescription A long description for the action which will be
	 *            shown in menu items.
	 */
	public IlvScrollToTimeIndicatorAction(IlvGanttSheet sheet,
			IlvTimeIndicator indicator, String name, Icon icon, KeyStroke key,
			String shortDescription, String longDescription) {
		super(name, icon, key, shortDescription, longDescription);
		if (getIcon() == null) {
			setIcon(getClass(), iconFileName);
		}
		this.sheet = sheet;
		this.timeIndicator = indicator;
		updateEnabledState();
	}

	/**
	 * Gets the time indicator to scroll to.
	 */
	public IlvTimeIndicator getTimeIndicator() {
		return timeIndicator;
	}

	/**
	 * Sets the time indicator to scroll to.
	 */
	public void setTimeIndicator(IlvTimeIndicator indicator) {
		this.timeIndicator = indicator;
		updateEnabledState();
	}

	private void updateEnabledState() {
		setEnabled(timeIndicator != null
				&& sheet.getTimeIndicators().contains(timeIndicator));
	}

	/**
	 * When the action is enabled, the scrollable is scrolled such that the date
	 * of the time indicator is displayed in the center of the scrollable. When
	 * the action is disabled, nothing happens.
	 */
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		IlvDuration visibleDuration = sheet.getVisibleDuration();
		long tiTime = timeIndicator.getTime().getTime();
		long startTime = tiTime - visibleDuration.getMillis() / 2;
		IlvTimeInterval newVisibleInterval = IlvTimeScrollUtil.trimInterval(
				sheet, new Date(startTime), visibleDuration);
		sheet.setVisibleTime(newVisibleInterval.getStart());
	}

};
