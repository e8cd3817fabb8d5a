/*
 * Holds the min, pref and max limits plus a current value for one dimension, all as shorts.
 * Setters that touch the limits reject a pref outside min..max, and setCurrent rejects a changed
 * current outside min..max, while setCurrentFit clamps before storing. The adjustLimit methods
 * merge another limit into this one, taking the larger min and pref and the smaller max, then
 * repairing the order.
 */
package de.elvetor.gui.component.base;

public class SizeLimit {

  private static final String ME = "SizeLimit";
  private static final boolean DEBUG = false;

  private short min;
  private short pref;
  private short max;
  private short current;

  /**
   * All four values start at zero.
   */
  public SizeLimit() {
  }

  public SizeLimit(short min, short pref, short max) {
    checkMinMax( min, pref, max );
    this.min = min;
    this.pref = pref;
    this.max = max;
  }

  /**
   * Only pref is tested, yet min above max is still rejected because no pref can lie between them,
   * e.g. min 10 and max 5.
   */
  private void checkMinMax( short min, short pref, short max ) {
    if (pref < min) {
      throw new IllegalArgumentException( "Pref="+pref+" must not be less than min="+min );
    }
    if (pref > max) {
      throw new IllegalArgumentException( "Pref="+pref+" must not be greater than max="+max );
    }
  }

  private void checkCurrent( short current, short min, short max ) {
    if (current < min) {
      throw new IllegalArgumentException( "Current="+current+" must be greater or equal to min="+this.min );
    }
    if (current > max) {
      throw new IllegalArgumentException( "Current="+current+" must be less or equal to max="+this.max );
    }
  }

  /**
   * Copies the three limits without any check; current keeps its old value.
   */
  public void copy(SizeLimit sizeLimit) {
    this.min = sizeLimit.getMin();
    this.pref = sizeLimit.getPref();
    this.max = sizeLimit.getMax();
  }

  /**
   * If both inputs keep min <= pref <= max, so does the result, since the larger pref is at least
   * either min and at most the larger max.
   */
  public void copyMax( SizeLimit sizeLimit1, SizeLimit sizeLimit2 ) {
    this.min = maxValue( sizeLimit1.getMin(), sizeLimit2.getMin() );
    this.pref = maxValue( sizeLimit1.getPref(), sizeLimit2.getPref() );
    this.max = maxValue( sizeLimit1.getMax(), sizeLimit2.getMax() );
  }

  public void set(short min, short pref, short max) {
    checkMinMax( min, pref, max );
    this.min = min;
    this.pref = pref;
    this.max = max;
  }

  /**
   * Values above Short.MAX_VALUE are capped before narrowing, so 40000 becomes 32767.
   */
  public void set(int min, int pref, int max) {
    set( (short) (min > Short.MAX_VALUE ? Short.MAX_VALUE : min),
        (short) (pref > Short.MAX_VALUE ? Short.MAX_VALUE : pref),
        (short) (max > Short.MAX_VALUE ? Short.MAX_VALUE : max) );
  }

  public short getMin() {
    return min;
  }

  /**
   * The new min is checked against the stored pref and max, so raising min above pref throws
   * unless pref is raised first.
   */
  public void setMin( short min ) {
    checkMinMax( min, pref, max );
    this.min = min;
  }

  public short getPref() {
    return pref;
  }

  public void setPref( short pref ) {
    checkMinMax( min, pref, max );
    this.pref = pref;
  }

  public short getMax() {
    return max;
  }

  /**
   * The new max must not fall below the stored pref.
   */
  public void setMax( short max ) {
    checkMinMax( min, pref, max );
    this.max = max;
  }

  public short getCurrent() {
    return current;
  }

  /**
   * Sets current
   * @param current position/size
   * @return true if current has changed
   */
  public boolean setCurrent( short current ) {
    // Validation runs only on a change, so repeating the stored value never throws, even when it
    // lies outside the limits.
    boolean changed = current != this.current;
    if (changed) {
      checkCurrent( current, min, max );
      this.current = current;
    }
    return changed;
  }

  /**
   * Sets current so that min<=current<=max
   * <br/>Using min if current < min<br/>Using max if current > max
   * @param current desired size
   * @return the new current
   */
  public short setCurrentFit(short current) {
    // With min 20 and max 100, a request of 150 stores 100 and one of 5 stores 20.
    if (current < min) {
      current = min;
    } else if (current > max) {
      current = max;
    }
    this.setCurrent( current );
    return this.current;
  }

  /**
   * Gives pref per current in thousandths: pref 50 with current 200 yields 250; a zero current
   * yields 0 instead of dividing by zero.
   */
  public int currentFactor() {
    if (current == 0) {
      return 0;
    } else {
      return pref*1000/current;
    }
  }

  public void adjustLimit( SizeLimit limit ) {
    // Total limit is calculated from biggest min/pref and smallest max
    this.min = maxValue( this.min, limit.getMin() );
    this.pref = maxValue( this.pref, limit.getPref() );
    // The larger pref can still trail the larger min, e.g. pref 6 against min 8, so pref is raised
    // to min.
    if (this.pref < this.min) {
      this.pref = this.min;
    }
    this.max = minValue( this.max, limit.getMax() );
    // The smaller max can fall below pref, so it is raised to pref to keep min <= pref <= max.
    if (this.max < this.pref) {
      this.max = this.pref;
    }
  }

  public void adjustLimit( SizeLimit limit, byte factor ) {
    // Total limit is calculated from biggest min/pref and smallest max
    this.min = maxValue( this.min, (short) (limit.getMin()/factor) );
    this.pref = maxValue( this.pref, (short) (limit.getPref()/factor) );
    if (this.pref < this.min) {
      this.pref = this.min;
    }
    this.max = minValue( this.max, (short) (limit.getMax()/factor) );
    if (this.max < this.pref) {
      this.max = this.pref;
    }
  }

  private short maxValue( short value1, short value2 ) {
    if (value1 > value2) {
      return value1;
    } else {
      return value2;
    }
  }

  private short minValue( short value1, short value2 ) {
    if (value1 < value2) {
      return value1;
    } else {
      return value2;
    }
  }

}
