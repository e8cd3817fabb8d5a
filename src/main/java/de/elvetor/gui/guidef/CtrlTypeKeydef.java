/*
 * Holds a list of control definitions as a sequence model whose children all sit under the single
 * "ctrl" child name. The keyed getter, add, remove, iterator, count and collection view below all
 * address children under that one name.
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
 * List of control definitions, root element "ctrlTypeKeydef"
 */
@SuppressWarnings({"unused"})
public class CtrlTypeKeydef extends SequenceModel {

  // The namespace and the "ctrl" name together form the child name passed to every get, add,
  // remove, iterator and count call in this class.
  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_CTRL  = NAMESPACE.getQName( "ctrl" );

  // Field initializers run after the superclass constructor returns, so this collection is built
  // on the inherited children field as that constructor left it. It does not use the constructor
  // parameter of the same name.
  private Collection<CtrlType> ctrls = new ModelCollection<CtrlType>(ID_CTRL, children);

  // Creates an empty list with no key, using the fixed type taken from ControllerFactory.
  public CtrlTypeKeydef() {
    super( null, ControllerFactory.CTRLTYPEKEYDEF_TYPE, null, null, null );
  }

  public CtrlTypeKeydef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.CTRLTYPEKEYDEF_TYPE, values, mandatory, children );
  }

  // Lets subclasses pass their own complex type instead of the fixed one.
  protected CtrlTypeKeydef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public CtrlType getCtrl( Key key ) {
    return( (CtrlType) get( ID_CTRL, key ));
  }

  public void addCtrl( CtrlType newValue ) {
    add( ID_CTRL, newValue );
  }

  public void removeCtrl( CtrlType oldValue ) {
    remove( ID_CTRL, oldValue );
  }

  public ModelIterator<CtrlType> ctrlIter() {
    return( iterator( ID_CTRL, null ));
  }

  public int ctrlCount() {
    return( childCount( ID_CTRL ));
  }

  public Collection<CtrlType> getCtrls() {
    return ctrls;
  }
}
