package ilog.views.gantt.util.event;

import java.util.EventObject;

/**
 * An event that tells of a property change of its source.
 * <p>
 * A change is announced twice: first by an "about to change" event, whose
 * listeners may {@link #veto()} the change or {@link #setNewValue substitute}
 * the new value, and then, if the change was made, by a "changed" event.
 */
public class IlvPropertyEvent extends EventObject {

  private final Object oldValue;
  private Object newValue;
  private final boolean aboutToChange;
  private boolean vetoed;

  /**
   * Creates a property event.
   * @param source The object whose property changes.
   * @param oldValue The value before the change.
   * @param newValue The value after the change.
   * @param aboutToChange <code>true</code> for the event sent before the
   * change, <code>false</code> for the event sent after it.
   */
  public IlvPropertyEvent(Object source, Object oldValue, Object newValue,
                          boolean aboutToChange) {
    super(source);
    this.oldValue = oldValue;
    this.newValue = newValue;
    this.aboutToChange = aboutToChange;
  }

  /**
   * Returns the value before the change.
   */
  public Object getOldValue() {
    return oldValue;
  }

  /**
   * Returns the value after the change.
   */
  public Object getNewValue() {
    return newValue;
  }

  /**
   * Replaces the new value of an "about to change" event: the change is
   * then made with this value.
   * @throws IllegalStateException if this is a "changed" event.
   */
  public void setNewValue(Object newValue) {
    if (!aboutToChange) {
      throw new IllegalStateException("The change is already made");
    }
    this.newValue = newValue;
  }

  /**
   * Tells whether this event is sent before the change.
   */
  public boolean isAboutToChangeEvent() {
    return aboutToChange;
  }

  /**
   * Tells whether this event is sent after the change.
   */
  public boolean isChangedEvent() {
    return !aboutToChange;
  }

  /**
   * Vetoes the change announced by an "about to change" event.
   * @throws IllegalStateException if this is a "changed" event.
   */
  public void veto() {
    if (!aboutToChange) {
      throw new IllegalStateException("The change is already made");
    }
    vetoed = true;
  }

  /**
   * Tells whether a listener vetoed the change.
   */
  public boolean isVetoed() {
    return vetoed;
  }
}
