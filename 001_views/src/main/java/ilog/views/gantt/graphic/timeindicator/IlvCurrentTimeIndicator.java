package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvGraphic;
import ilog.views.util.IlvLocaleUtil;
import ilog.views.util.IlvResourceUtil;

import java.util.Date;

import javax.swing.Timer;

/**
 * The IlvCurrentTimeIndicator class is derived from IlvFixedTimeIndicator. It
 * places the time indicator at the current date and updates its position at
 * regular intervals. The interval is given in milliseconds and can be changed
 * by calling setRefreshFrequency.
 */
public class IlvCurrentTimeIndicator
    extends IlvFixedTimeIndicator {

    private int refreshFrequency = 1000;

    private Timer refreshTimer;

    /**
     * Constructor for this class.
     */
    public IlvCurrentTimeIndicator() {
        this((IlvGraphic) null);
    }

    /**
     * Constructor for this class.
     * 
     * @param refreshFrequency
     *            frequency in milliseconds
     */
    public IlvCurrentTimeIndicator(int refreshFrequency) {
        this(refreshFrequency, null);
    }

    /**
     * Constructor for this class.
     * 
     * @param graphic
     *            the graphic used to indicate time, or null for the default
     *            one.
     */
    public IlvCurrentTimeIndicator(IlvGraphic graphic) {
        super(null, graphic, getDefaultDescription());
        startRefreshTimer();
    }

    /**
     * Constructor for this class.
     * 
     * @param refreshFrequency
     *            frequency in milliseconds
     * @param graphic
     *            the graphic used to indicate time, or null for the default
     *            one.
     */
    public IlvCurrentTimeIndicator(int refreshFrequency, IlvGraphic graphic) {
        super(null, graphic, getDefaultDescription());
        this.refreshFrequency = refreshFrequency;
        startRefreshTimer();
    }

    protected static String getDefaultDescription() {
        return IlvResourceUtil.getBundle("ilog.views.gantt.resources.graphic", IlvLocaleUtil.getCurrentLocale(),
                                         IlvCurrentTimeIndicator.class.getClassLoader()).getString("CurrentTimeIndicator.Short");
    }

    /**
     * Returns the refresh frequency.
     * <p>
     * This frequency is the time in milliseconds between 2 time indicator
     * movements. The value is the one provided in the constructor or set with
     * setRefreshFrequency. The default value is 1000 milliseconds.
     * 
     * @return The refresh frequency.
     */
    public int getRefreshFrequency() {
        return refreshFrequency;
    }

    /**
     * Sets the refresh frequency.
     * 
     * @see #getRefreshFrequency
     */
    public void setRefreshFrequency(int frequency) {
        refreshFrequency = frequency;
        refreshTimer.setDelay(frequency);
    }

    /**
     * Does nothing. You cannot directly change the time of the current time
     * indicator.
     */
    @Override
    public void setTime(Date date) {

    }

    private void startRefreshTimer() {
        refreshTimer = new Timer(refreshFrequency, createRefreshListener(this));
        refreshTime();
        refreshTimer.start();
    }

    private static java.awt.event.ActionListener createRefreshListener(IlvCurrentTimeIndicator indicator) {
        final java.lang.ref.WeakReference<IlvCurrentTimeIndicator> ref =
            new java.lang.ref.WeakReference<IlvCurrentTimeIndicator>(indicator);
        return new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                IlvCurrentTimeIndicator current = ref.get();
                if (current == null) {
                    ((Timer) e.getSource()).stop();
                } else {
                    current.refreshTime();
                }
            }
        };
    }

    private void refreshTime() {
        super.setTime(new java.util.Date());
    }

}
