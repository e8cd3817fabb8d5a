package de.elvetor.gui.guidef;

import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;

import java.util.Collection;
import java.util.Hashtable;

/**
 * ActionDef element type
 */
@Deprecated
public class ActionDef extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");
  
  public static final QName ID_CLASSNAME = NAMESPACE.getQName("classname");
  public static final QName ID_COMMAND = NAMESPACE.getQName("command");
  public static final QName ID_COMP = NAMESPACE.getQName("comp");
  public static final QName ID_CREATE = NAMESPACE.getQName("create");
  public static final QName ID_DATASOURCE = NAMESPACE.getQName("dataSource");
  public static final QName ID_ICONVALUEID = NAMESPACE.getQName("iconValueID");
  public static final QName ID_ID = NAMESPACE.getQName("ID");
  public static final QName ID_INVOKE = NAMESPACE.getQName("invoke");
  public static final QName ID_LABELVALUEID = NAMESPACE.getQName("labelValueID");
  public static final QName ID_MODEL = NAMESPACE.getQName("model");
  public static final QName ID_SHORTCUT = NAMESPACE.getQName("shortCut");
  public static final QName ID_VALUEID = NAMESPACE.getQName("valueID");
  
  /**
   * Live views over the children list, filtered by relation; changes made through add and remove
   * show up here.
   */
  private Collection<Comp> comps = new ModelCollection<>( ID_COMP, children);
  private Collection<CreateType> creates = new ModelCollection<>( ID_CREATE, children);
  private Collection<InvokeType> invokes = new ModelCollection<>( ID_INVOKE, children);

  public ActionDef(Key id) {
    super(id, ControllerFactory.ACTIONDEF_TYPE, null, null, null );
  }

  protected ActionDef(Key id, ComplexType type, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList) {
    super(id, type, anAttrValueArr, aChildTable, aChildList );
  }

  public ActionDef(Key id, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList) {
    super(id, ControllerFactory.ACTIONDEF_TYPE, anAttrValueArr, aChildTable, aChildList );
  }

  /**
   * get the ID
   * @return the value
   */
  public QName getID() {
    return (QName) get(ID_ID);
  }
  
  /**
   * get the classname
   * @return the value
   */
  public String getClassname() {
    return (String) get(ID_CLASSNAME);
  }
  
  /**
   * set the classname - sets a new value for the classname
   * @param classname to be set
   */
  public void setClassname(String classname) {
    set(ID_CLASSNAME, classname);
  }
  
  /**
   * get the command
   * @return the value
   */
  public String getCommand() {
    return (String) get(ID_COMMAND);
  }
  
  /**
   * set the command - sets a new value for the command
   * @param command to be set
   */
  public void setCommand(String command) {
    set(ID_COMMAND, command);
  }
  
  /**
   * get the shortcut key to start the operation
   * @return the value
   */
  public QName getShortCut() {
    return (QName) get(ID_SHORTCUT);
  }
  
  /**
   * set the shortcut - sets a new value for the shortcut
   * @param shortCut to be set
   */
  public void setShortCut(QName shortCut) {
    set(ID_SHORTCUT, shortCut);
  }
  
  /**
   * get the dataSource
   * @return the value
   */
  public QName getDataSource() {
    return (QName) get(ID_DATASOURCE);
  }
  
  /**
   * set the dataSource - sets a new value for the dataSource
   * @param dataSource to be set
   */
  public void setDataSource(QName dataSource) {
    set(ID_DATASOURCE, dataSource);
  }
    
  /**
   * get the model
   * @return the value
   */
  public String getModel() {
    return (String) get(ID_MODEL);
  }
  
  /**
   * set the model - sets a new value for the model
   * @param model to be set
   */
  public void setModel(String model) {
    set(ID_MODEL, model);
  }
  
  /**
   * get the iconValueID
   * @return the value
   */
  public QName getIconValueID() {
    return (QName) get(ID_ICONVALUEID);
  }
  
  /**
   * set the iconValueID - sets a new value for the iconValueID
   * @param iconValueID to be set
   */
  public void setIconValueID(QName iconValueID) {
    set(ID_ICONVALUEID, iconValueID);
  }
  
  /**
   * get the labelValueID
   * @return the value
   */
  public QName getLabelValueID() {
    return (QName) get(ID_LABELVALUEID);
  }
  
  /**
   * set the labelValueID - sets a new value for the labelValueID
   * @param labelValueID to be set
   */
  public void setLabelValueID(QName labelValueID) {
    set(ID_LABELVALUEID, labelValueID);
  }
  
  /**
   * get the valueID
   * @return the value
   */
  public QName getValueID() {
    return (QName) get(ID_VALUEID);
  }
  
  /**
   * set the valueID - sets a new value for the valueID
   * @param valueID to be set
   */
  public void setValueID(QName valueID) {
    set(ID_VALUEID, valueID);
  }
  
  /**
   * get a child of type Comp with given key
   * @param key
   * @return the child element
   */
  public Comp getComp( Key key ) {
    // Looks up the Comp child under ID_COMP whose key matches.
    return (Comp) get( ID_COMP, key );
  }
  
  /**
   * add Comp to children
   * @param child
   */
  public void addComp( Comp child ) {
    add( ID_COMP, child );
  }
  
  /**
   * remove Comp from children
   * @param child
   */
  public void removeComp( Comp child ) {
    remove( ID_COMP, child );
  }
  
  /**
   * get iterator over all Comps
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<Comp> compIter() {
    // Passing a null key iterates all Comp children.
    return iterator( ID_COMP, null);
  }
  
  /**
   * get number of Comps
   * @return number
   */
  public int compCount() {
  	return childCount( ID_COMP );
  }
  
  /**
   * get collection with all Comps
   * @return collection
   */
  public Collection<Comp> getComps() {
    return comps;
  }
  
  /**
   * get a child of type CreateType with given key
   * @param key
   * @return the child element
   */
  public CreateType getCreate( Key key ) {
    // Looks up the CreateType child under ID_CREATE whose key matches.
    return (CreateType) get( ID_CREATE, key );
  }
  
  /**
   * add CreateType to children
   * @param child
   */
  public void addCreate( CreateType child ) {
    add( ID_CREATE, child );
  }
  
  /**
   * remove CreateType from children
   * @param child
   */
  public void removeCreate( CreateType child ) {
    remove( ID_CREATE, child );
  }
  
  /**
   * get iterator over all Creates
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<CreateType> createIter() {
    return iterator( ID_CREATE, null);
  }
  
  /**
   * get number of Creates
   * @return number
   */
  public int createCount() {
  	return childCount( ID_CREATE );
  }
  
  /**
   * get collection with all Creates
   * @return collection
   */
  public Collection<CreateType> getCreates() {
    return creates;
  }
  
  /**
   * get a child of type InvokeType with given key
   * @param key
   * @return the child element
   */
  public InvokeType getInvoke( Key key ) {
    // Looks up the InvokeType child under ID_INVOKE whose key matches.
    return (InvokeType) get( ID_INVOKE, key );
  }
  
  /**
   * add InvokeType to children
   * @param child
   */
  public void addInvoke( InvokeType child ) {
    add( ID_INVOKE, child );
  }
  
  /**
   * remove InvokeType from children
   * @param child
   */
  public void removeInvoke( InvokeType child ) {
    remove( ID_INVOKE, child );
  }
  
  /**
   * get iterator over all Invokes
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<InvokeType> invokeIter() {
    return iterator( ID_INVOKE, null);
  }
  
  /**
   * get number of Invokes
   * @return number
   */
  public int invokeCount() {
  	return childCount( ID_INVOKE );
  }
  
  /**
   * get collection with all Invokes
   * @return collection
   */
  public Collection<InvokeType> getInvokes() {
    return invokes;
  }
  
}
