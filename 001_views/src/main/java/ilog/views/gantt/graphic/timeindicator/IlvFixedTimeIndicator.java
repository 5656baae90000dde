package ilog.views.gantt.graphic.timeindicator;

import ilog.views.IlvGraphic;
import ilog.views.gantt.graphic.IlvTimeIndicator;
import ilog.views.graphic.IlvLine;

import java.awt.Color;
import java.util.Date;

/**
 * A time indicator that stays at the time it is given: a vertical band over
 * the full height of the sheet.
 */
public class IlvFixedTimeIndicator extends IlvTimeIndicator {

    /**
     * Creates a time indicator drawn with the default graphic.
     * @param time the time
     */
    public IlvFixedTimeIndicator(Date time) {
        this(time, null, null);
    }

    /**
     * Creates a time indicator.
     * @param time the time
     * @param graphic the graphic stretched over the band, or null for the
     * default one (a red vertical line)
     * @param description the description, also the tooltip; can be null
     */
    public IlvFixedTimeIndicator(Date time, IlvGraphic graphic, String description) {
        super(time, graphic != null ? graphic : createDefaultGraphic(), description);
    }

    private static IlvGraphic createDefaultGraphic() {
        IlvLine line = new IlvLine(0, 0, 0, 100);
        line.setForeground(Color.red);
        line.setLineWidth(2);
        return line;
    }
}
