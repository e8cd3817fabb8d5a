/*
 * Walks the config children of each RailDevice yielded by rootIterator and returns only those
 * whose class is iterClass or a subclass of it. The next match is computed ahead, so hasNext just
 * checks for a pending element and next returns it before advancing. The iterator is its own
 * Iterable and consumes the root iterator as it goes.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.rail.model.Cfg;

import java.util.Iterator;

/**
 * Iterate over all config-childs of all rail-devices
 * which are instances of iterClass.
 */
public class ModelIteratorCfgChildInstance<CM extends Model> implements ModelIterator<CM> {

	private ModelIterator<RailDevice> rootIterator;
	/**
	 * Pending match to hand out next; null means the walk is finished.
	 */
	private CM next;
	private Class iterClass;
	private RailDevice nextInRoot;
	
	/**
	 * Primes the first match; if the root iterator is empty or its first device is null, next
	 * stays null and hasNext is false from the start.
	 */
	public ModelIteratorCfgChildInstance(ModelIterator<RailDevice> rootIterator, Class iterClass) {
		this.rootIterator = rootIterator;
    this.iterClass = iterClass;
    if (rootIterator.hasNext()) {
  	  nextInRoot = rootIterator.next();
  	  if (nextInRoot != null) {
        findNext();
  	  }
    }
    else {
      nextInRoot = null;
    }
	}
	
  /**
   * Continues from the element last returned, or from the first config child when next is null,
   * then steps through siblings and on to later devices, skipping devices without config. With
   * iterClass Bar, where device A has x (Foo) and y (Bar), B has no config and C has z (Bar), the
   * calls yield y, then z, then next becomes null.
   */
  private void findNext() {
    Model newNext = this.next;
    do {
      do {
        if (newNext == null) {
          // start with the first config child of the current root element
      	  Cfg config = nextInRoot.getConfig();
      	  if (config != null) {
            newNext = config.firstChild(null);
      	  }
        }
        else {
          newNext = newNext.nextSibling(null);
        }
        if (newNext == null) {
          if (rootIterator.hasNext()) {
            nextInRoot = rootIterator.next();
            Cfg config = nextInRoot.getConfig();
            if (config != null) {
              newNext = config.firstChild(null);
            }
          }
          else {
          	// Done
            this.next = null;
            return;
          }
        }
      } while (newNext == null);
    } while (!iterClass.isAssignableFrom(newNext.getClass()));
    this.next = (CM) newNext;
  }
  
	@Override
	public Iterator<CM> iterator() {
		return this;
	}

	@Override
	public boolean hasNext() {
		return (next != null);
	}

	@Override
	public CM next() {
		// The result is saved before findNext overwrites next.
		CM result = next;
    if (result == null) throw new IllegalArgumentException("No more Elements in iterator.");
    findNext();
		return result;
	}

  public String toString() {
    return "ModelIteraterSubChildInstance iterClass="+iterClass+", next="+next;
  }
	
}
