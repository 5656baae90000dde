package ilog.views.gantt.scale;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * This <code>IlvVisibilityPredicate</code> use the size of time information to decide
 * whether a row should be displayed. It uses the <code>#getSizeOf(int)</code>
 * method to decide whether the size of the time information respects given
 * width criteria.
 */
public class IlvTimeWidthVisibilityPredicate
  implements IlvVisibilityPredicate {
  public static int PIXEL = 0;
  public static int CHARACTER = 1;

  private int timeUnit;
  private double value;
  private int type = 0;

  private Font font = null;

  /**
   * Creates a new <code>IlvTimeWidthVisibilityPredicate</code>.
   */
  public IlvTimeWidthVisibilityPredicate() {
  }

  /**
   * Creates a time visibility predicate of specified time unit, width type
   * and value.
   *
   * @param timeUnit the time unit.
   * @param type the type, one of {@link #PIXEL} or {@link #CHARACTER}
   * @param value the visibility minimum width value
   */
  public IlvTimeWidthVisibilityPredicate(int timeUnit, int type, double value) {
    this.timeUnit = timeUnit;
    this.type = type;
    this.value = value;
  }

  /**
   * Gets the time unit associated to this predicate.
   */
  public int getTimeUnit() {
    return timeUnit;
  }

  /**
   * Sets the time unit whose size is measured by this predicate.
   */
  public void setTimeUnit(int timeUnit) {
    this.timeUnit = timeUnit;
  }

  /**
   * Returns the kind of width associated with this property.
   *
   * @return {@link #PIXEL} or {@link #CHARACTER}
   */
  public int getType() {
    return type;
  }

  /**
   * Sets the kind of width associated with this property.
   *
   * @param type {@link #PIXEL} or {@link #CHARACTER}
   */
  public void setType(int type) {
    this.type = type;
  }

  /**
   * Returns the minimum size.
   *
   * @return the minimum size.
   */
  public double getValue() {
    return value;
  }

  /**
   * Sets the minimum size.
   *
   * @param value the minimum size.
   */
  public void setValue(double value) {
    this.value = value;
  }

  /**
   * Gets the font to use when mesuring row labels of this predicate.
   */
  public Font getFont() {
    return font;
  }

  /**
   * Sets the font to use when mesuring row labels of this predicate.
   */
  public void setFont(Font font) {
    this.font = font;
  }

  // --------------------------------------------------------------------------
  // Evaluation methods
  // --------------------------------------------------------------------------

  /**
   * Evaluates this predicate.
   *
   * @param g the graphics object to paint the object with.
   * @param paintContext the time scale paint context
   * @return <code>true</code> if the predicate is satisfied; <code>false</code> otherwise.
   */
  @Override
  public boolean evaluate(Graphics g,
                          IlvTimeScale.PaintContext paintContext) {
    boolean isSat = false;

    if (getType() == PIXEL && paintContext.getSizeOf(getTimeUnit()) >= value) {
      isSat = true;
    } else if (getType() == CHARACTER && paintContext.getSizeOf(getTimeUnit()) >= value * measureCharacterWidth(paintContext.getTimeScale(), g)) {
      isSat = true;
    }

    return isSat;
  }

  private int measureCharacterWidth(IlvTimeScale scale, Graphics g) {
    Font f = getFont();
    if (f == null) {
      f = scale.getFont();
    }
    FontMetrics fm = null;
    if (f != null) {
      fm = g.getFontMetrics(f);
    } else {
      fm = g.getFontMetrics();
    }
    return fm.charWidth('W') + 2;
  }
}
