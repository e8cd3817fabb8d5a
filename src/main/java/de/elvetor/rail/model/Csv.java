/*
 * A leaf model node with three attributes (t, i and dat), all read and written through the generic
 * get and set under their QNames. getIndex turns a missing i into 0, and isEmpty looks only at
 * dat.
 */
package de.elvetor.rail.model;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.string.Helper;

import java.util.Hashtable;

public class Csv extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("http://res.pirail.org/pi-rail.xsd");
  public static final QName ID_T = NAMESPACE.getQName( "t" );
  public static final QName ID_I = NAMESPACE.getQName( "i" );
  public static final QName ID_DAT = NAMESPACE.getQName( "dat" );

  public Csv() {
    super(null, PiRailFactory.CSV_TYPE, null, null, null);
  }

  public Csv( Key id, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super( id, PiRailFactory.CSV_TYPE, aspects, attributes, children);
  }

  protected Csv( Key id, ComplexType type, Object[] aspects, Hashtable<QName, Object> attributes, ChildList children) {
    super( id, type, aspects, attributes, children);
  }

  public CsvType getT() {
    // The stored value must be a CsvType, or the cast fails.
    return (CsvType) get(ID_T);
  }

  public void setT( CsvType value) {
    set( ID_T, value);
  }

  public Integer getI() {
    return (Integer) get(ID_I);
  }

  public void setI( Integer value) {
    set( ID_I, value);
  }

  public String getDat() {
    return (String) get(ID_DAT);
  }

  public void setDat( String value) {
    set( ID_DAT, value);
  }

  /**
   * getIndex returns the index if not null or 0
   * @return the index, 0 if not set
   */
  public int getIndex() {
    // For example, an unset i gives 0 and i = 3 gives 3, so callers never see null.
    Integer index = getI();
    if (index == null) {
      return 0;
    } else {
      return index;
    }
  }

  @Override
  public boolean isContentAllowed() {
    // Declares that the node holds no content.
    return false;
  }

  public boolean isEmpty() {
    // Emptiness depends only on dat, not on t or i.
    return Helper.isNullOrEmpty(getDat());
  }

}
