/*
 * Describes a panel as a component definition that nests further definitions. Beside the scroller
 * attribute and a single borderDef child, it holds any number of layout, panelDef, panelModule,
 * tableDef, compDef, drawDef, cardsDef and shapeDef children. Each of these eight kinds has lookup
 * by key, add, remove, iterator and count methods, all routed through the inherited child methods
 * with the kind's QName, plus a Collection built over the inherited children list. panelDef
 * children are PanelType again, so panels can nest to any depth.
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
 * Panel definition, root element "panelDef": border, layouts and nested components
 */
@SuppressWarnings({"unused"})
public class PanelType extends CompDef {

  public final static Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  // Each child kind is told apart by one of these element names; add, remove, lookup, iteration
  // and counting all pass the matching constant.
  public final static QName ID_BORDERDEF  = NAMESPACE.getQName( "borderDef" );
  public final static QName ID_CARDSDEF  = NAMESPACE.getQName( "cardsDef" );
  public final static QName ID_COMPDEF  = NAMESPACE.getQName( "compDef" );
  public final static QName ID_DRAWDEF  = NAMESPACE.getQName( "drawDef" );
  public final static QName ID_LAYOUT  = NAMESPACE.getQName( "layout" );
  public final static QName ID_PANELDEF  = NAMESPACE.getQName( "panelDef" );
  public final static QName ID_PANELMODULE  = NAMESPACE.getQName( "panelModule" );
  public final static QName ID_SCROLLER  = NAMESPACE.getQName( "scroller" );
  public final static QName ID_SHAPEDEF  = NAMESPACE.getQName( "shapeDef" );
  public final static QName ID_TABLEDEF  = NAMESPACE.getQName( "tableDef" );

  // Field initializers run after the superclass constructor, so each collection is built with the
  // children list that constructor left in place.
  private Collection<Layout> layouts = new ModelCollection<Layout>(ID_LAYOUT, children);
  private Collection<PanelType> panelDefs = new ModelCollection<PanelType>(ID_PANELDEF, children);
  private Collection<PanelModule> panelModules = new ModelCollection<PanelModule>(ID_PANELMODULE, children);
  private Collection<TableDef> tableDefs = new ModelCollection<TableDef>(ID_TABLEDEF, children);
  private Collection<CompDef> compDefs = new ModelCollection<CompDef>(ID_COMPDEF, children);
  private Collection<DrawDef> drawDefs = new ModelCollection<DrawDef>(ID_DRAWDEF, children);
  private Collection<CardsDef> cardsDefs = new ModelCollection<CardsDef>(ID_CARDSDEF, children);
  private Collection<ShapeDef> shapeDefs = new ModelCollection<ShapeDef>(ID_SHAPEDEF, children);

  // Starts with only a key; the model type is fixed to PANELTYPE_TYPE.
  public PanelType( Key id ) {
    super( id, ControllerFactory.PANELTYPE_TYPE, null, null, null );
  }

  public PanelType( Key id, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, ControllerFactory.PANELTYPE_TYPE, values, mandatory, children );
  }

  protected PanelType( Key id, ComplexType complexType, Object[] values, Hashtable mandatory, ChildList children ) {
    super( id, complexType, values, mandatory, children );
  }

  public QName getScroller() {
    return( (QName) get( ID_SCROLLER ));
  }

  public void setScroller( QName newValue ) {
    set( ID_SCROLLER, newValue );
  }

  // borderDef is a single child, read by element name with a null key and written with setChild
  // rather than add, unlike the repeated kinds below.
  public BorderDef getBorderDef() {
    return( (BorderDef) get( ID_BORDERDEF, null ));
  }

  public void setBorderDef( BorderDef newValue ) {
    setChild( ID_BORDERDEF, newValue );
  }

  // Finds a layout child by its key among the children named layout.
  public Layout getLayout( Key key ) {
    return( (Layout) get( ID_LAYOUT, key ));
  }

  public void addLayout( Layout newValue ) {
    add( ID_LAYOUT, newValue );
  }

  public void removeLayout( Layout oldValue ) {
    remove( ID_LAYOUT, oldValue );
  }

  // Iterates the children named layout, passing null as the second argument, as every iterator
  // method here does.
  public ModelIterator<Layout> layoutIter() {
    return( iterator( ID_LAYOUT, null ));
  }

  public int layoutCount() {
    return( childCount( ID_LAYOUT ));
  }

  // Every call returns the same collection object created with this instance; it is not rebuilt.
  public Collection<Layout> getLayouts() {
    return layouts;
  }

  // Nested panels are PanelType again, so a lookup here may return a panel with its own panelDefs.
  public PanelType getPanelDef( Key key ) {
    return( (PanelType) get( ID_PANELDEF, key ));
  }

  // Adds the panel under the panelDef element name; removePanelDef takes the same instance to take
  // it out again.
  public void addPanelDef( PanelType newValue ) {
    add( ID_PANELDEF, newValue );
  }

  public void removePanelDef( PanelType oldValue ) {
    remove( ID_PANELDEF, oldValue );
  }

  public ModelIterator<PanelType> panelDefIter() {
    return( iterator( ID_PANELDEF, null ));
  }

  public int panelDefCount() {
    return( childCount( ID_PANELDEF ));
  }

  public Collection<PanelType> getPanelDefs() {
    return panelDefs;
  }

  // Module placements, each naming a module and a panel through a PanelModule.
  public PanelModule getPanelModule( Key key ) {
    return( (PanelModule) get( ID_PANELMODULE, key ));
  }

  public void addPanelModule( PanelModule newValue ) {
    add( ID_PANELMODULE, newValue );
  }

  public void removePanelModule( PanelModule oldValue ) {
    remove( ID_PANELMODULE, oldValue );
  }

  public ModelIterator<PanelModule> panelModuleIter() {
    return( iterator( ID_PANELMODULE, null ));
  }

  public int panelModuleCount() {
    return( childCount( ID_PANELMODULE ));
  }

  public Collection<PanelModule> getPanelModules() {
    return panelModules;
  }

  public TableDef getTableDef( Key key ) {
    return( (TableDef) get( ID_TABLEDEF, key ));
  }

  public void addTableDef( TableDef newValue ) {
    add( ID_TABLEDEF, newValue );
  }

  public void removeTableDef( TableDef oldValue ) {
    remove( ID_TABLEDEF, oldValue );
  }

  public ModelIterator<TableDef> tableDefIter() {
    return( iterator( ID_TABLEDEF, null ));
  }

  public int tableDefCount() {
    return( childCount( ID_TABLEDEF ));
  }

  public Collection<TableDef> getTableDefs() {
    return tableDefs;
  }

  // compDef children are plain CompDef entries, the type PanelType itself extends.
  public CompDef getCompDef( Key key ) {
    return( (CompDef) get( ID_COMPDEF, key ));
  }

  public void addCompDef( CompDef newValue ) {
    add( ID_COMPDEF, newValue );
  }

  public void removeCompDef( CompDef oldValue ) {
    remove( ID_COMPDEF, oldValue );
  }

  public ModelIterator<CompDef> compDefIter() {
    return( iterator( ID_COMPDEF, null ));
  }

  public int compDefCount() {
    return( childCount( ID_COMPDEF ));
  }

  public Collection<CompDef> getCompDefs() {
    return compDefs;
  }

  public DrawDef getDrawDef( Key key ) {
    return( (DrawDef) get( ID_DRAWDEF, key ));
  }

  public void addDrawDef( DrawDef newValue ) {
    add( ID_DRAWDEF, newValue );
  }

  public void removeDrawDef( DrawDef oldValue ) {
    remove( ID_DRAWDEF, oldValue );
  }

  public ModelIterator<DrawDef> drawDefIter() {
    return( iterator( ID_DRAWDEF, null ));
  }

  public int drawDefCount() {
    return( childCount( ID_DRAWDEF ));
  }

  public Collection<DrawDef> getDrawDefs() {
    return drawDefs;
  }

  // cardsDef children are looked up by key like the other repeated kinds.
  public CardsDef getCardsDef( Key key ) {
    return( (CardsDef) get( ID_CARDSDEF, key ));
  }

  public void addCardsDef( CardsDef newValue ) {
    add( ID_CARDSDEF, newValue );
  }

  public void removeCardsDef( CardsDef oldValue ) {
    remove( ID_CARDSDEF, oldValue );
  }

  public ModelIterator<CardsDef> cardsDefIter() {
    return( iterator( ID_CARDSDEF, null ));
  }

  public int cardsDefCount() {
    return( childCount( ID_CARDSDEF ));
  }

  public Collection<CardsDef> getCardsDefs() {
    return cardsDefs;
  }

  // The last of the eight kinds; it follows the same pattern of lookup, add, remove, iterator,
  // count and collection.
  public ShapeDef getShapeDef( Key key ) {
    return( (ShapeDef) get( ID_SHAPEDEF, key ));
  }

  public void addShapeDef( ShapeDef newValue ) {
    add( ID_SHAPEDEF, newValue );
  }

  public void removeShapeDef( ShapeDef oldValue ) {
    remove( ID_SHAPEDEF, oldValue );
  }

  public ModelIterator<ShapeDef> shapeDefIter() {
    return( iterator( ID_SHAPEDEF, null ));
  }

  public int shapeDefCount() {
    return( childCount( ID_SHAPEDEF ));
  }

  public Collection<ShapeDef> getShapeDefs() {
    return shapeDefs;
  }
}
