/*
 * Defines a card set holding any number of PanelType children stored under the "panelDef" key.
 * Lookup by key, add, remove, iteration and count all go through the base child operations with
 * that key. getPanelDefs returns a collection built over the same children list.
 */
package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * GUI definition class CardsDef
 */
@SuppressWarnings({"unused"})
public class CardsDef extends CompDef {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_PANELDEF = NAMESPACE.getQName("panelDef");

  // Field initialisers run after the super constructor returns, so this collection is built over
  // the children list set up by the superclass.
  private Collection<PanelType> panelDefs = new ModelCollection<PanelType>(ID_PANELDEF, children);

  public CardsDef( Key id ) {
    super( id, ControllerFactory.CARDSDEF_TYPE, null, null, null );
  }

  protected CardsDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public CardsDef(Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CARDSDEF_TYPE, values, mandatory, children );
  }

  // Returns the panel child stored under the given key, cast to PanelType.
  public PanelType getPanelDef(Key key) {
    return( (PanelType) get(ID_PANELDEF, key));
  }

  public void addPanelDef( PanelType newValue ) {
    add( ID_PANELDEF, newValue );
  }

  public void removePanelDef( PanelType oldValue ) {
    remove( ID_PANELDEF, oldValue );
  }

  // A null key passed to the base iterator, as used here for all panel children.
  public ModelIterator<PanelType> panelDefIter() {
    return( iterator(ID_PANELDEF, null) );
  }

  public int panelDefCount() {
    return( childCount(ID_PANELDEF) );
  }

  public Collection<PanelType> getPanelDefs() {
    return panelDefs;
  }
}
