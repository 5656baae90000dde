/*
 * Keeps reservation listeners and reservation lookups pointed at one of two sources: an
 * IlvReservationCache when caching is on, or the Gantt configuration directly when it is off. The
 * non-null reservationCache field is the only on/off switch, and setConfiguration and
 * setReservationCachingEnabled move the recorded listeners and the time scroll listener between
 * the two sources whenever either changes. While caching is on, the cache interval is the visible
 * interval widened by loadFactor on each side, and a ReservationCacheTimeAdapter registered on the
 * configuration adds a new interval whenever the visible interval comes within loadThreshold of
 * either cache edge.
 */
package ilog.views.gantt;

import ilog.views.gantt.event.ReservationListener;
import ilog.views.gantt.event.TimeChangedEvent;
import ilog.views.gantt.event.TimeScrollListener;
import ilog.views.gantt.event.TimeScrollListener2;
import ilog.views.gantt.event.VisibleDurationChangedEvent;
import ilog.views.gantt.event.VisibleTimeChangedEvent;
import ilog.views.util.collections.IlvCollections;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A class that manages caching of reservations.
 * 
 */
public class IlvCacheManager {

	private static final String CACHE_MANAGER_NAME = "CacheMgr";

	private IlvGanttConfiguration configuration;
	/**
	 * Null means caching is disabled; isReservationCachingEnabled tests exactly this, so the cache
	 * is created and dropped only in setReservationCachingEnabled.
	 */
	private IlvReservationCache reservationCache;
	/**
	 * Created together with the cache and cleared together with it; it is registered on the
	 * configuration only while both a configuration and a cache exist.
	 */
	private TimeScrollListener timeScrollListener;

	/**
	 * Fraction of the visible duration: a load starts when the visible interval is this close to a
	 * cache edge, for example 0.25 of a 2-hour view is 30 minutes.
	 */
	private float loadThreshold = 0.25f;
	/**
	 * Multiple of the visible duration added on each side of the visible interval when computing
	 * an interval to load.
	 */
	private float loadFactor = 1.5f;

	/**
	 * Master list of listeners. Each one is also registered on exactly one source: the cache when
	 * caching is on, otherwise the configuration. This list is what lets them be moved when either
	 * changes.
	 */
	private List<ReservationListener> reservationListeners;

	/**
	 * Creates a new <code>IlvCacheManager</code>.
	 */
	IlvCacheManager() {
		// Created eagerly so listeners can be recorded before any configuration is set or caching
		// is enabled.
		reservationListeners = new ArrayList<ReservationListener>();
	}

	private IlvGanttConfiguration getConfiguration() {
		return configuration;
	}

	/**
	 * Tears down against the old configuration before switching, then sets up against the new one.
	 * While caching is on, listeners stay on the cache, and only the time scroll listener and the
	 * cache interval follow the configuration. Passing the current configuration again does
	 * nothing.
	 */
	final void setConfiguration(IlvGanttConfiguration newConfiguration) {
		if (newConfiguration == this.configuration) {
			return;
		}

		if (this.configuration != null) {
			if (isReservationCachingEnabled()) {
				uninstallCache();
			} else {
				detachConfigurationListeners();
			}
		}

		this.configuration = newConfiguration;

		if (this.configuration != null) {
			if (isReservationCachingEnabled()) {
				installCache();
			} else {
				attachConfigurationListeners();
			}
		}
	}

	private IlvGanttModel getGanttModel() {
		IlvGanttConfiguration configuration = getConfiguration();
		return configuration == null ? null : configuration.getGanttModel();
	}

	/**
	 * Only relevant when caching is on. The cache interval is recomputed because the
	 * configuration's visible interval may differ with the new model.
	 */
	void setGanttModel(IlvGanttModel model) {
		if (reservationCache != null) {
			reservationCache.setGanttModel(model);
			refreshCacheInterval();
		}
	}

	/**
	 * The cache interval is set from the current visible interval before the model is handed over,
	 * so the cache has a range to load for as soon as it gets the model.
	 */
	private void installCache() {
		getConfiguration().addTimeScrollListener(timeScrollListener);
		refreshCacheInterval();
		reservationCache.setGanttModel(getGanttModel());
	}

	/**
	 * Clears the cache's model and interval as well as removing the scroll listener, so no stale
	 * interval is left when a later installCache runs.
	 */
	private void uninstallCache() {
		getConfiguration().removeTimeScrollListener(timeScrollListener);
		reservationCache.setGanttModel(null);
		reservationCache.setInterval(null);
	}

	/**
	 * Used when caching is off, so that recorded listeners receive events straight from the
	 * configuration.
	 */
	private void attachConfigurationListeners() {
		IlvGanttConfiguration configuration = getConfiguration();
		for (ReservationListener listener : reservationListeners) {
			configuration.addReservationListener(listener);
		}
	}

	private void detachConfigurationListeners() {
		IlvGanttConfiguration configuration = getConfiguration();
		for (ReservationListener listener : reservationListeners) {
			configuration.removeListener(listener);
		}
	}

	/**
	 * Listeners go to the cache regardless of whether a configuration exists, so they survive
	 * configuration changes while caching is on.
	 */
	private void attachCacheListeners() {
		for (ReservationListener listener : reservationListeners) {
			reservationCache.addReservationListener(listener);
		}
	}

	private void detachCacheListeners() {
		for (ReservationListener listener : reservationListeners) {
			reservationCache.removeReservationListener(listener);
		}
	}

	/**
	 * Returns the interval that contains the specified interval and has been
	 * expanded by the load factor.
	 * 
	 * @param duration
	 *          the duration of the interval
	 * @param start
	 *          the start of the interval
	 * @param end
	 *          the end of the interval
	 */
	private IlvTimeInterval computeExpandedInterval(long duration, long start, long end) {
		// Worked example: visible 10:00 to 12:00 gives a duration of 2 h; with a loadFactor of 1.5
		// the margin is 3 h, so the result is 07:00 to 15:00. The float product is truncated to
		// whole milliseconds.
		long margin = (long) (duration * loadFactor);
		Date startDate = new Date(start - margin);
		Date endDate = new Date(end + margin);

		return new IlvTimeInterval(startDate, endDate);
	}

	/**
	 * Requires a configuration and a cache. It replaces the cache interval, whereas
	 * loadIntervalIfNeeded only adds to it.
	 */
	private void refreshCacheInterval() {
		IlvTimeInterval visibleInterval = getConfiguration().getVisibleInterval();
		long startMillis = visibleInterval.getStart().getTime();
		long endMillis = visibleInterval.getEnd().getTime();
		long visibleDuration = endMillis - startMillis;
		IlvTimeInterval interval = computeExpandedInterval(visibleDuration, startMillis, endMillis);
		reservationCache.setInterval(interval);
	}

	private void loadIntervalIfNeeded(IlvTimeInterval interval) {
		long startMillis = interval.getStart().getTime();
		long endMillis = interval.getEnd().getTime();
		long visibleDuration = endMillis - startMillis;
		// The threshold scales with the visible duration, not with the cached range.
		long threshold = (long) (visibleDuration * loadThreshold);
		IlvTimeInterval cachedInterval = reservationCache.getInterval();

		// With cache 07:00 to 15:00, a visible range of 07:20 to 09:20 has a threshold of 30 min
		// and a start distance of 20 min, so 04:20 to 12:20 is added. A visible start before the
		// cache start gives a negative distance, which also triggers a load. At 10:00 to 12:00
		// both distances are 3 h, so nothing is loaded.
		if (startMillis - cachedInterval.getStart().getTime() <= threshold) {
			reservationCache.addInterval(computeExpandedInterval(visibleDuration, startMillis, endMillis));
		} else if (cachedInterval.getEnd().getTime() - endMillis <= threshold) {
			reservationCache.addInterval(computeExpandedInterval(visibleDuration, startMillis, endMillis));
		}
	}

	/**
	 * Returns true if reservation caching is enabled.
	 * 
	 * @return true if reservation caching is enabled
	 */
	public boolean isReservationCachingEnabled() {
		return reservationCache != null;
	}

	/**
	 * Sets the reservation caching status.
	 * 
	 * @param b
	 *          true to enable, false to disable reservation caching.
	 */
	public void setReservationCachingEnabled(boolean b) {
		// Repeating the current state is a no-op, so the listener moves below never run twice.
		if (isReservationCachingEnabled() == b) {
			return;
		}

		// The configuration's model is detached during the switch and reattached at the end, so
		// the model is not attached while the listeners and the cache are being rearranged.
		IlvGanttConfiguration configuration = getConfiguration();
		IlvGanttModel model = null;
		if (configuration != null) {
			model = configuration.getGanttModel();
			configuration.setGanttModel(null);
		}

		// Enabling moves recorded listeners off the configuration and onto the new cache. The
		// scroll listener is installed only if there is a configuration.
		if (b) {
			reservationCache = new IlvReservationCache();
			timeScrollListener = new ReservationCacheTimeAdapter();

			if (getConfiguration() != null) {
				detachConfigurationListeners();
				installCache();
			}

			attachCacheListeners();
		} else {
			// Disabling reverses the order: listeners leave the cache first, then the cache is
			// uninstalled and the listeners return to the configuration, before both fields are
			// nulled.
			detachCacheListeners();

			if (getConfiguration() != null) {
				uninstallCache();
				attachConfigurationListeners();
			}

			timeScrollListener = null;
			reservationCache = null;
		}

		// The model is reattached only if one existed; a configuration that had no model stays
		// without one.
		if (configuration != null && model != null) {
			configuration.setGanttModel(model);
		}
	}

	/**
	 * Loads in cache all reservations available in the model.
	 * 
	 * When the reservation cache is installed, the loading of reservations in
	 * cache is based on time scrolling. When using this method, all reservations
	 * present in the Gantt model are loaded in cache, whether they are currently
	 * visible or not inside the Gantt chart.
	 */
	public void cacheAllReservations() {
		// Has no effect while caching is disabled.
		if (reservationCache != null) {
			reservationCache.addAllReservationsInterval();
		}
	}

	/**
	 * Returns the load threshold value used when caching reservations.
	 * 
	 * When the visible interval scrolls to within (visible duration x threshold)
	 * of either edge of the cached interval, new reservations are loaded
	 * according to the load factor.
	 */
	public float getReservationCacheLoadThreshold() {
		return loadThreshold;
	}

	/**
	 * Sets the load threshold value used when caching reservations.
	 * 
	 * @param threshold
	 *          the new threshold (>= 0)
	 */
	public void setReservationCacheLoadThreshold(float threshold) {
		// Zero is allowed: a load then starts only when the visible interval touches or passes a
		// cache edge.
		if (threshold < 0f) {
			throw new IllegalArgumentException("Threshold must be >= 0");
		}
		loadThreshold = threshold;
	}

	/**
	 * Returns the load factor used when caching reservations.
	 * 
	 * The load factor is used to determine the range for which reservations are
	 * loaded in cache: the visible interval is expanded on each side by
	 * (visible duration x load factor).
	 */
	public float getReservationCacheLoadFactor() {
		return loadFactor;
	}

	/**
	 * Sets the load factor used when caching reservations.
	 * 
	 * @param factor
	 *          The loading factor (>= 0)
	 */
	public void setReservationCacheLoadFactor(float factor) {
		// Zero is allowed: the loaded interval then equals the visible interval with no margin.
		if (factor < 0) {
			throw new IllegalArgumentException("Factor must be >= 0");
		}
		loadFactor = factor;
	}

	/**
	 * Returns an iterator on the reservations of a given resource, taken from
	 * the cache when caching is enabled and from the Gantt model otherwise.
	 * 
	 * @param resource
	 *          The resource whose reservations are enumerated.
	 * @return An iterator on the reservations; empty if there is no Gantt model.
	 */
	public Iterator<IlvReservation> reservationIterator(IlvResource resource) {
		// The source follows the caching state at the time of the call; a manager with neither a
		// cache nor a model yields an empty iterator instead of null.
		if (reservationCache != null) {
			return reservationCache.reservationIterator(resource);
		} else {
			IlvGanttModel model = getGanttModel();
			if (model != null) {
				return model.reservationIterator(resource);
			} else {
				return IlvCollections.emptyIterator();
			}
		}
	}

	/**
	 * Adds a <code>ReservationListener</code> where reservation-related events
	 * are to be sent.
	 * 
	 * @param listener
	 *          An instance of a <code>ReservationListener</code> interface.
	 */
	public void addReservationListener(ReservationListener listener) {
		// ArrayList keeps duplicates, so adding the same listener twice records and registers it
		// twice.
		reservationListeners.add(listener);
		if (reservationCache != null) {
			reservationCache.addReservationListener(listener);
		} else {
			IlvGanttConfiguration configuration = getConfiguration();
			if (configuration != null) {
				configuration.addReservationListener(listener);
			}
		}
	}

	/**
	 * Removes a <code>ReservationListener</code>.
	 * 
	 * @param listener
	 *          An instance of a <code>ReservationListener</code> interface.
	 */
	public void removeReservationListener(ReservationListener listener) {
		// Removes one recorded occurrence and unregisters from whichever source is current.
		reservationListeners.remove(listener);
		if (reservationCache != null) {
			reservationCache.removeReservationListener(listener);
		} else {
			IlvGanttConfiguration configuration = getConfiguration();
			if (configuration != null) {
				configuration.removeListener(listener);
			}
		}
	}

	/**
	 * Reloads only on visible time and visible duration changes; changes to the minimum and
	 * maximum bounds are ignored.
	 */
	class ReservationCacheTimeAdapter implements TimeScrollListener2 {

		/*
		 * (non-Javadoc)
		 * @see ilog.views.gantt.event.TimeScrollListener#visibleTimeChanged(ilog.views.gantt.event.VisibleTimeChangedEvent)
		 */
		public void visibleTimeChanged(VisibleTimeChangedEvent event) {
			// The interval is read from the event source rather than from the configuration, so it
			// matches the component that scrolled.
			IlvTimeInterval visibleInterval = event.getTimeScrollable().getVisibleInterval();
			loadIntervalIfNeeded(visibleInterval);
		}

		/*
		 * (non-Javadoc)
		 * @see ilog.views.gantt.event.TimeScrollListener#visibleDurationChanged(ilog.views.gantt.event.VisibleDurationChangedEvent)
		 */
		public void visibleDurationChanged(VisibleDurationChangedEvent event) {
			IlvTimeInterval visibleInterval = event.getTimeScrollable().getVisibleInterval();
			loadIntervalIfNeeded(visibleInterval);
		}

		/*
		 * (non-Javadoc)
		 * @see ilog.views.gantt.event.TimeScrollListener#maxVisibleTimeChanged(ilog.views.gantt.event.TimeChangedEvent)
		 */
		public void maxVisibleTimeChanged(TimeChangedEvent event) {
		}

		/*
		 * (non-Javadoc)
		 * @see ilog.views.gantt.event.TimeScrollListener#minVisibleTimeChanged(ilog.views.gantt.event.TimeChangedEvent)
		 */
		public void minVisibleTimeChanged(TimeChangedEvent event) {
		}

		/*
		 * (non-Javadoc)
		 * @see ilog.views.gantt.event.TimeScrollListener#minVisibleDurationChanged(ilog.views.gantt.event.VisibleDurationChangedEvent)
		 */
		public void minVisibleDurationChanged(VisibleDurationChangedEvent event) {
		}

	}
}
