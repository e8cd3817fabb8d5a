/*
 * Holds a table component definition as a model element. It can have any number of layout
 * children, reachable by key, by iterator, by count or through a live collection. It also has
 * three optional panel children for header, body and edit, each written through setChild. It only
 * stores these parts and builds no controller itself.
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
 * Table component of a panel, root element "tableDef": header, body and edit panels
 */
@SuppressWarnings({"unused"})
public class TableDef extends CompDef {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  public final static QName ID_BODY  = NAMESPACE.getQName( "body" );
  public final static QName ID_EDIT  = NAMESPACE.getQName( "edit" );
  public final static QName ID_HEADER  = NAMESPACE.getQName( "header" );
  public final static QName ID_LAYOUT  = NAMESPACE.getQName( "layout" );

  // Live collection of the layout children. It is built in a field initializer, which runs after
  // super(...) has returned, so children is already set.
  private Collection<Layout> layouts = new ModelCollection<Layout>(ID_LAYOUT, children);

  // Empty definition: no values, mandatory flags or children.
  public TableDef( Key id ) {
    super( id, ControllerFactory.TABLEDEF_TYPE, null, null, null );
  }

  public TableDef( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.TABLEDEF_TYPE, values, mandatory, children );
  }

  protected TableDef( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  // Finds one layout child by key; single children such as header use get with a null key instead.
  public Layout getLayout( Key key ) {
    return( (Layout) get( ID_LAYOUT, key ));
  }

  // addLayout and removeLayout change the same ID_LAYOUT children that layoutIter, layoutCount and
  // getLayouts read.
  public void addLayout( Layout newValue ) {
    add( ID_LAYOUT, newValue );
  }

  public void removeLayout( Layout oldValue ) {
    remove( ID_LAYOUT, oldValue );
  }

  public ModelIterator<Layout> layoutIter() {
    return( iterator( ID_LAYOUT, null ));
  }

  public int layoutCount() {
    return( childCount( ID_LAYOUT ));
  }

  public Collection<Layout> getLayouts() {
    return layouts;
  }

  // The header, body and edit panels are single PanelType children, each written by its setter
  // through setChild.
  public PanelType getHeader() {
    return( (PanelType) get( ID_HEADER, null ));
  }

  public void setHeader( PanelType newValue ) {
    setChild( ID_HEADER, newValue );
  }

  public PanelType getBody() {
    return( (PanelType) get( ID_BODY, null ));
  }

  public void setBody( PanelType newValue ) {
    setChild( ID_BODY, newValue );
  }

  public PanelType getEdit() {
    return( (PanelType) get( ID_EDIT, null ));
  }

  public void setEdit( PanelType newValue ) {
    setChild( ID_EDIT, newValue );
  }
}
