package de.elvetor.rect;

/**
 * Base for positions; the event sender is created lazily so positions without listeners pay
 * nothing.
 */
public abstract class AbstractPos implements Pos
{
  protected PosSizeEventSender eventSender; // Only created if required

  /**
   * Returns the event sender belonging to this rectangle
   *
   * @return the event sender belonging to this rectangle
   */
  public PosSizeEventSender getEventSender()
  {
    // Created on first request and then reused, so listeners added later share one sender.
    if (eventSender == null) {
      eventSender = new PosSizeEventSender(this);
    }
    return eventSender;
  }

  /**
   * Notify registered listeners that the pos value has changed and passes the old pos values.
   *
   * @param oldX old x value
   * @param oldY old y value
   */
  protected void firePosChanged(double oldX, double oldY)
  {
    // Fires only when a sender exists and x or y actually differs, so setting the same value stays
    // silent.
    if ((this.eventSender != null) && ((oldX != this.getX()) || (oldY != this.getY()))) {
      this.eventSender.firePosChanged(oldX, oldY);
    }
  }

  /**
   * Returns as string representation of this point
   *
   * @return String like "(22.1,561.3)"
   */
  @Override
  public String toString()
  {
    return "(" + getX() + "," + getY() + ")";
  }
}
