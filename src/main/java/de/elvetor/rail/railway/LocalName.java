/*
 * One localized name: a locale string and a name text, stored as values of a LOCALNAME_TYPE model
 * node and held by Extension as a repeated child.
 */
package de.elvetor.rail.railway;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Hashtable;

public class LocalName extends SequenceModel  {

	public static final Namespace NAMESPACE = Namespace.getInstance( "http://res.pirail.org/railway.xsd");
	
  public static final QName ID_LOCALE = NAMESPACE.getQName("locale");
  public static final QName ID_NAME = NAMESPACE.getQName("name");

  /**
   * Creates an empty entry that carries only the given key.
   */
  public LocalName(Key key) {
    super(key, RailwayFactory.LOCALNAME_TYPE, null, null, null);
  } 

  public LocalName(Key key, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, RailwayFactory.LOCALNAME_TYPE, values, attributes, childList);
  }

  protected LocalName(Key key, ComplexType complexType, Object[] values, Hashtable<QName, Object> attributes, ChildList childList) {
    super(key, complexType, values, attributes, childList);
  }

  /**
   * The locale has only a getter in this class; setName changes the text, but nothing here changes
   * the locale.
   */
  public String getLocale() {
    return (String) get(ID_LOCALE);
  }

  public String getName() {
    return (String) get(ID_NAME);
  }

  public void setName( String value ) {
    set(ID_NAME, value);
  }

  
}
