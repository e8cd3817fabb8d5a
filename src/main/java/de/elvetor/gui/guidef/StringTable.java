/*
 * Holds a keyed table of strings as repeated KeyAndValue child elements under the stringEntry
 * QName. An entry is added either ready-made or from a key and a string, which are first wrapped
 * into a KeyAndValue. Entries can be looked up by key, iterated, counted, removed, or used through
 * the stringEntrys collection over the same children. fromArray builds a whole table from a string
 * array with generated keys.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * Table of strings by key (KeyAndValue entries), e.g. the rows of a choice or list
 */
@SuppressWarnings({"unused"})
public class StringTable extends SequenceModel {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_ID  = NAMESPACE.getQName( "ID" );
  public final static QName ID_STRINGENTRY  = NAMESPACE.getQName( "stringEntry" );

  // Set up after the superclass constructor has run, so it wraps that constructor's children list;
  // getStringEntrys returns this same object.
  private Collection<KeyAndValue> stringEntrys = new ModelCollection<KeyAndValue>(ID_STRINGENTRY, children);

  public StringTable( QName id ) {
    super( id, ControllerFactory.STRINGTABLE_TYPE, null, null, null );
  }

  public StringTable( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.STRINGTABLE_TYPE, values, mandatory, children );
  }

  protected StringTable( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  /**
   * A table with one entry per value, keyed "0", "1", ... in the namespace of id.
   */
  public static StringTable fromArray( QName id, String[] values ) {
    StringTable table = new StringTable( id );
    // A null array gives a table with no entries. id.getNamespace() is only called when there are
    // values to add.
    if (values != null) {
      Namespace keyNamespace = id.getNamespace();
      for (int i = 0; i < values.length; i++) {
        // Example: values {"red", "blue"} with id in namespace N give the entries N:"0" -> "red"
        // and N:"1" -> "blue", so the keys follow array positions.
        table.addStringEntry( keyNamespace.getQName( Integer.toString( i )), values[i] );
      }
    }
    return table;
  }

  public QName getID() {
    return( (QName) get( ID_ID ));
  }

  public void addStringEntry( QName key, String value ) {
    // Convenience overload: wraps the pair into a KeyAndValue and adds it like any other entry.
    addStringEntry( new KeyAndValue( key, value ));
  }

  public KeyAndValue getStringEntry( Key key ) {
    return( (KeyAndValue) get( ID_STRINGENTRY, key ));
  }

  public void addStringEntry( KeyAndValue newValue ) {
    add( ID_STRINGENTRY, newValue );
  }

  public void removeStringEntry( KeyAndValue oldValue ) {
    remove( ID_STRINGENTRY, oldValue );
  }

  public ModelIterator<KeyAndValue> stringEntryIter() {
    return( iterator( ID_STRINGENTRY, null ));
  }

  public int stringEntryCount() {
    return( childCount( ID_STRINGENTRY ));
  }

  public Collection<KeyAndValue> getStringEntrys() {
    return( stringEntrys );
  }
}
