package de.elvetor.rect;

import de.elvetor.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * Delivers position, size and rotation events to the listeners of one owner; the list is created
 * on first add.
 */
public class PosSizeEventSender
{
  private List<PosSizeEventListener> listenerList;
  private Pos posable;

  public PosSizeEventSender( Pos owner )
  {
    // Passed to every listener as the event source.
    this.posable = owner;                             // required for the moved event
  }

  public Object getOwner()
  {
    return posable;
  }

  /**
   * Adds the specified listener to receive moved events from this
   * Posable object.
   *
   * @param listener - the moved listener.
   */
  public void addListener( PosSizeEventListener listener )
  {
    if (listenerList == null) {
      listenerList = new LinkedList<PosSizeEventListener>();
    }
    // Duplicates are not filtered, so a listener added twice is called twice.
    this.listenerList.add( listener );
  }

  /**
   * Removes the specified listener to receive moved events from this
   * Posable object. This method performs no function, if the listener is not
   * current registered.
   *
   * @param listener - the moved listener
   */
  public void removeListener( PosSizeEventListener listener )
  {
    if (listenerList != null) {
      this.listenerList.remove( listener );
    }
  }

  /**
   * Invoke moved method of all registered listeners
   * @param oldX
   * @param oldY
   */
  public void firePosChanged( double oldX, double oldY )
  {
    if (listenerList != null) {
      int len = listenerList.size();
      // Iterates over a copy, so listeners may add or remove listeners during delivery without
      // breaking the loop.
      PosSizeEventListener[] listeners = new PosSizeEventListener[len];
      listenerList.toArray(listeners);
      for (int i = 0; i < len; i++) {
        PosSizeEventListener ms = listeners[i];
        // One failing listener is logged and the rest still receive the event.
        try {
          ms.posChanged( this.posable, oldX, oldY );
        } catch (Exception ex) {
          Logger.error( "Error while event processing", ex );
        }
      }
    }
  }

  /**
   * Invoke sizeChanged method of all registered listeners
   * @param oldWidth
   * @param oldHeight
   */
  public void fireSizeChanged( double oldWidth, double oldHeight )
  {
    if (listenerList != null) {
      int len = listenerList.size();
      PosSizeEventListener[] listeners = new PosSizeEventListener[len];
      listenerList.toArray(listeners);
      for (int i = 0; i < len; i++) {
        PosSizeEventListener ms = listeners[i];
        try {
          // The owner must be a Rect here, or the cast fails inside the try and is only logged for
          // each listener.
          ms.sizeChanged( (Rect)this.posable, oldWidth, oldHeight );
        } catch (Exception ex) {
          Logger.error( "Error while event processing", ex );
        }
      }
    }
  }

  /**
   * Invoke rotationChanged method of all registered listeners
   * @param oldRotation
   */
  public void fireRotationChanged( Rotation oldRotation )
  {
    if (listenerList != null) {
      int len = listenerList.size();
      PosSizeEventListener[] listeners = new PosSizeEventListener[len];
      listenerList.toArray(listeners);
      for (int i = 0; i < len; i++) {
        PosSizeEventListener ms = listeners[i];
        try {
          // Likewise the owner must be a PosDir for rotation events.
          ms.rotationChanged( (PosDir)this.posable, oldRotation );
        } catch (Exception ex) {
          Logger.error( "Error while event processing", ex );
        }
      }
    }
  }

  /**
   * Returns the number of registered listeners
   * @return number of registered listeners
   */
  public int listenerCount()
  {
    if (listenerList == null) {
      return 0;
    }
    else {
      return listenerList.size();
    }
  }
}
