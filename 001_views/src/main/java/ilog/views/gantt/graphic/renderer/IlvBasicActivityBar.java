/*
 * Specializes the renderer so that its shared graphic is always an IlvShadowLabel or an
 * IlvReliefLabel, and exposes the label's colors, thickness, font, text and antialiasing as
 * renderer properties. setStyle switches between the two label kinds, copying the common settings
 * from the old label to the new one. Each accessor works on whatever label getGraphic currently
 * returns.
 */
package ilog.views.gantt.graphic.renderer;

import ilog.views.IlvFontInterface;
import ilog.views.IlvGraphic;
import ilog.views.IlvLabelInterface;
import ilog.views.IlvPoint;
import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;
import ilog.views.graphic.IlvReliefLabel;
import ilog.views.graphic.IlvShadowLabel;

import java.awt.Color;
import java.awt.Font;

/**
 * Activity bar implementation to display the activity as a rectangle placed
 * below the timeline axis.
 */
public class IlvBasicActivityBar extends IlvActivityGraphicRenderer {

    /**
     * Constant to use the shadow style.
     */
    public static final int SHADOW = 0;

    /**
     * Constant to use the relief style.
     */
    public static final int RELIEF = 1;

    /**
     * Creates the <code>IlvShadowLabel</code> used for the SHADOW style.
     */
    static IlvShadowLabel createShadowLabel() {
        // A fresh shadow label with an empty label, used by the constructor and by setStyle; the
        // numeric arguments are passed through as given.
        return new IlvShadowLabel(new IlvRect(0, 0, 16, 16),
                                  null,
                                  2,
                                  10);
    }

    /**
     * Creates the <code>IlvReliefLabel</code> used for the RELIEF style.
     */
    static IlvReliefLabel createReliefLabel() {
        // A fresh relief label with an empty label, placed at the origin; its final bounds come
        // from prepareGraphic.
        return new IlvReliefLabel(new IlvPoint(0, 0), null, 2);
    }

    /**
     * Constructor.
     */
    public IlvBasicActivityBar() {
        // The superclass constructor calls the overridden setGraphic, so the label type is checked
        // even during construction. The new bar has the shadow style, black text on pink and no
        // antialiasing.
        super(createShadowLabel());
        setForeground(Color.black);
        setBackground(Color.pink);
        setAntialiasing(false);
    }

    /**
     * Returns the style of the activity bar engine
     * 
     * @return The style of the engine which will be one of the constant values
     *         defined in this class (such as RELIEF or SHADOW).
     */
    public int getStyle() {
        IlvGraphic g = getGraphic();
        if (g instanceof IlvShadowLabel) {
            return SHADOW;
        } else if (g instanceof IlvReliefLabel) {
            return RELIEF;
        }
        throw new IllegalStateException(
            "Graphic is not IlvShadowLabel or  IlvReliefLabel");
    }

    /**
     * Defines the style of the activity bar engine
     * 
     * @param style
     *            One of the constant values defined in this class (such as
     *            RELIEF or SHADOW).
     */
    public void setStyle(int style) {
        // Choosing the current style again does nothing, so the existing label and its settings
        // are kept.
        if (getGraphic() != null && style == getStyle()) {
            return;
        }
        // These settings are read from the old label before replacing it, because the new label
        // starts with its own defaults.
        Color fg = getForeground();
        Color bg = getBackground();
        String label = getLabel();
        boolean antialiasing = isAntialiasing();

        switch (style) {
            case SHADOW:
                setGraphic(createShadowLabel());
                break;
            case RELIEF:
                setGraphic(createReliefLabel());
                break;
            // An unknown style throws before setGraphic is called, leaving the current label and
            // its settings untouched.
            default:
                throw new IllegalArgumentException(
                    "Style must be SHADOW or RELIEF");
        }
        // Copies the saved settings onto the new label; font and thickness are not copied, so they
        // revert to the new label's defaults.
        setForeground(fg);
        setBackground(bg);
        setLabel(label);
        setAntialiasing(antialiasing);
    }

    /**
     * Returns the foreground color of the activity bar.
     * 
     * @return The foreground color.
     */
    public Color getForeground() {
        // Reads the color directly from the current label; setForeground and setBackground are
        // inherited and write to the same label.
        return ((IlvRectangle) getGraphic()).getForeground();
    }

    /**
     * Returns the background color of the activity bar.
     * 
     * @return The background color.
     */
    public Color getBackground() {
        return ((IlvRectangle) getGraphic()).getBackground();
    }

    /**
     * Returns the thickness of the activity bar.
     * 
     * @return The thickness.
     */
    public int getThickness() {
        IlvGraphic g = getGraphic();
        if (g instanceof IlvShadowLabel) {
            // The shadow label's thickness is truncated to an int.
            return (int) ((IlvShadowLabel) g).getThickness();
        } else if (g instanceof IlvReliefLabel) {
            return ((IlvReliefLabel) g).getThickness();
        }
        // Unreachable in practice, because setGraphic admits only the two label types.
        return 0; // never
    }

    /**
     * Defines the thickness of the activity bar.
     * 
     * @param thickness
     *            The thickness.
     */
    public void setThickness(int thickness) {
        IlvGraphic g = getGraphic();
        // Any other graphic type is silently ignored, but setGraphic prevents one from being
        // installed.
        if (g instanceof IlvShadowLabel) {
            ((IlvShadowLabel) g).setThickness(thickness);
        } else if (g instanceof IlvReliefLabel) {
            ((IlvReliefLabel) g).setThickness(thickness);
        }
    }

    /**
     * Returns the font used by the activity bar.
     * 
     * @return The font.
     */
    public Font getFont() {
        return ((IlvFontInterface) getGraphic()).getFont();
    }

    /**
     * Defines the font used by the activity bar.
     * 
     * @param font
     *            The font.
     */
    public void setFont(Font font) {
        ((IlvFontInterface) getGraphic()).setFont(font);
    }

    /**
     * Returns the value indicating whether or not the activity bar is rendered
     * using antialising.
     * 
     * @return <code>true</code> if antialising is activated, <code>false</code>
     *         otherwise.
     */
    public final boolean isAntialiasing() {
        IlvGraphic g = getGraphic();
        if (g instanceof IlvShadowLabel) {
            return ((IlvShadowLabel) g).isAntialiasing();
        } else if (g instanceof IlvReliefLabel) {
            return ((IlvReliefLabel) g).isAntialiasing();
        }
        return false; // never
    }

    /**
     * Defines the value indicating whether or not the activity bar is rendered
     * using antialising.
     * 
     * @param antialiasing
     *            The antialiasing flag.
     */
    public void setAntialiasing(boolean antialiasing) {
        IlvGraphic g = getGraphic();
        if (g instanceof IlvShadowLabel) {
            ((IlvShadowLabel) g).setAntialiasing(antialiasing);
        } else if (g instanceof IlvReliefLabel) {
            ((IlvReliefLabel) g).setAntialiasing(antialiasing);
        }
    }

    /**
     * Returns the label associated with the activity bar.
     * 
     * @return The label.
     */
    public String getLabel() {
        return ((IlvLabelInterface) getGraphic()).getLabel();
    }

    /**
     * Defines the label associated with the activity bar.
     * 
     * @param label
     *            The label.
     */
    public void setLabel(String label) {
        ((IlvLabelInterface) getGraphic()).setLabel(label);
    }

    @Override
    public void setGraphic(IlvGraphic graphic) {
        // Only the two label kinds are accepted. A null graphic fails the instanceof tests and is
        // rejected here with IllegalArgumentException before the superclass's own null check.
        if (graphic instanceof IlvShadowLabel
            || graphic instanceof IlvReliefLabel) {
            super.setGraphic(graphic);
        } else {
            throw new IllegalArgumentException(
                "Graphic must be an IlvShadowLabel or IlvReliefLabel");
        }
    }

}
