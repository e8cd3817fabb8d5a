package de.elvetor.gui.guidef;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.log.Logger;
import de.elvetor.models.tree.ChildList;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelCollection;
import de.elvetor.models.tree.SequenceModel;
import de.elvetor.models.types.ComplexType;
import de.elvetor.models.types.Type;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.Key;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.stream.StreamHelper;
import de.elvetor.system.base.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Application element type
 */
public class Application extends SequenceModel {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

  public static final QName ID_BACKGROUND = NAMESPACE.getQName("background");
  public static final QName ID_CLASSNAME = NAMESPACE.getQName("className");
  public static final QName ID_COORDS = NAMESPACE.getQName("coords");
  public static final QName ID_DATA = NAMESPACE.getQName("data");
  public static final QName ID_DATAACCESSCLASS = NAMESPACE.getQName("dataAccessClass");
  public static final QName ID_DIALOG = NAMESPACE.getQName("dialog");
  public static final QName ID_DIALOGDEF = NAMESPACE.getQName("dialogDef");
  public static final QName ID_DIALOGMODULE = NAMESPACE.getQName("dialogModule");
  public static final QName ID_HEIGHT = NAMESPACE.getQName("height");
  public static final QName ID_ID = NAMESPACE.getQName("ID");
  public static final QName ID_INITIALDIALOG = NAMESPACE.getQName("initialDialog");
  public static final QName ID_MAINACTIONS = NAMESPACE.getQName("mainActions");
  public static final QName ID_MODULE = NAMESPACE.getQName("module");
  public static final QName ID_OPERATION = NAMESPACE.getQName("operation");
  public static final QName ID_SERVICE = NAMESPACE.getQName("service");
  public static final QName ID_STRINGTABLE = NAMESPACE.getQName("stringTable");
  public static final QName ID_WIDTH = NAMESPACE.getQName("width");
  public static final QName ID_X = NAMESPACE.getQName("x");
  public static final QName ID_Y = NAMESPACE.getQName("y");

  /**
   * Each collection is a view over the shared children list, restricted to one relation.
   */
  private Collection<Data> datas = new ModelCollection<>( ID_DATA, children);
  private Collection<StringTable> stringTables = new ModelCollection<>( ID_STRINGTABLE, children);
  private Collection<Module> modules = new ModelCollection<>( ID_MODULE, children);
  private Collection<DialogDef> dialogDefs = new ModelCollection<>( ID_DIALOGDEF, children);
  private Collection<DialogModuleType> dialogModules = new ModelCollection<>( ID_DIALOGMODULE, children);
  private Collection<DialogType> dialogs = new ModelCollection<>( ID_DIALOG, children);

  public Application() {
    super(null, ControllerFactory.APPLICATION_TYPE, null, null, null );
  }

  protected Application(Key id, ComplexType type, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList) {
    super(id, type, anAttrValueArr, aChildTable, aChildList );
  }

  public Application(Key id, Object[] anAttrValueArr, Hashtable aChildTable, ChildList aChildList) {
    super(id, ControllerFactory.APPLICATION_TYPE, anAttrValueArr, aChildTable, aChildList );
  }

  /**
   * get the ID
   * @return the value
   */
  public QName getID() {
    return (QName) get(ID_ID);
  }
  
  /**
   * set the ID - sets a new value for the ID
   * @param ID to be set
   */
  public void setID(QName ID) {
    set(ID_ID, ID);
  }
  
  /**
   * get the classname
   * @return the value
   */
  public String getClassName() {
    return (String) get(ID_CLASSNAME);
  }
  
  /**
   * set the classname
   * @param classname to be set
   */
  public void setClassName(String classname) {
    set(ID_CLASSNAME, classname);
  }
  
  /**
   * get the coords
   * @return the value
   */
  public String getCoords() {
    return (String) get(ID_COORDS);
  }
  
  /**
   * set the coords
   * @param coords to be set
   */
  public void setCoords(String coords) {
    set(ID_COORDS, coords);
  }
  
  /**
   * get the background
   * @return the value
   */
  public String getBackground() {
    return (String) get(ID_BACKGROUND);
  }
  
  /**
   * set the background
   * @param background to be set
   */
  public void setBackground(String background) {
    set(ID_BACKGROUND, background);
  }
  
  /**
   * get the x
   * @return the value
   */
  public Integer getX() {
    return (Integer) get(ID_X);
  }
  
  /**
   * set the x
   * @param x to be set
   */
  public void setX(Integer x) {
    set(ID_X, x);
  }
  
  /**
   * get the y
   * @return the value
   */
  public Integer getY() {
    return (Integer) get(ID_Y);
  }
  
  /**
   * set the y
   * @param y to be set
   */
  public void setY(Integer y) {
    set(ID_Y, y);
  }
  
  /**
   * get the width
   * @return the value
   */
  public Integer getWidth() {
    return (Integer) get(ID_WIDTH);
  }
  
  /**
   * set the width
   * @param width to be set
   */
  public void setWidth(Integer width) {
    set(ID_WIDTH, width);
  }
  
  /**
   * get the height
   * @return the value
   */
  public Integer getHeight() {
    return (Integer) get(ID_HEIGHT);
  }
  
  /**
   * set the height
   * @param height to be set
   */
  public void setHeight(Integer height) {
    set(ID_HEIGHT, height);
  }
  
  /**
   * get the dataAccessClass
   * @return the value
   */
  public String getDataAccessClass() {
    return (String) get(ID_DATAACCESSCLASS);
  }
  
  /**
   * set the dataAccessClass
   * @param dataaccessclass to be set
   */
  public void setDataAccessClass(String dataaccessclass) {
    set(ID_DATAACCESSCLASS, dataaccessclass);
  }
  
  /**
   * get the mainActions
   * @return the value
   */
  public String getMainActions() {
    return (String) get(ID_MAINACTIONS);
  }
  
  /**
   * set the mainActions
   * @param mainactions to be set
   */
  public void setMainActions(String mainactions) {
    set(ID_MAINACTIONS, mainactions);
  }
  
  /**
   * get the service
   * @return the value
   */
  public QName getService() {
    return (QName) get(ID_SERVICE);
  }
  
  /**
   * set the service
   * @param service to be set
   */
  public void setService(QName service) {
    set(ID_SERVICE, service);
  }
  
  /**
   * get the operation
   * @return the value
   */
  @Deprecated
  public QName getOperation() {
    return (QName) get(ID_OPERATION);
  }
  
  /**
   * set the operation
   * @param operation to be set
   */
  @Deprecated
  public void setOperation(QName operation) {
    set(ID_OPERATION, operation);
  }
  
  /**
   * get the initialDialog
   * @return the value
   */
  public QName getInitialDialog() {
    return (QName) get(ID_INITIALDIALOG);
  }
  
  /**
   * set the initialDialog
   * @param initialdialog to be set
   */
  public void setInitialDialog(QName initialdialog) {
    set(ID_INITIALDIALOG, initialdialog);
  }
  
  /**
   * get a child of type Data with given key
   * @param key
   * @return the child element
   */
  public Data getData( Key key ) {
    return (Data) get( ID_DATA, key );
  }
  
  /**
   * add Data to children
   * @param child
   */
  public void addData( Data child ) {
    add( ID_DATA, child );
  }
  
  /**
   * remove Data from children
   * @param child
   */
  public void removeData( Data child ) {
    remove( ID_DATA, child );
  }
  
  /**
   * get iterator over all Datas
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<Data> dataIter() {
    return iterator( ID_DATA, null);
  }
  
  /**
   * get number of Datas
   * @return number
   */
  public int dataCount() {
  	return childCount( ID_DATA );
  }
  
  /**
   * get collection with all Datas
   * @return collection
   */
  public Collection<Data> getDatas() {
    return datas;
  }

  /**
   * get a child of type StringTable with given key
   * @param key
   * @return the child element
   */
  public StringTable getStringTable( Key key ) {
    return (StringTable) get( ID_STRINGTABLE, key );
  }

  /**
   * add StringTable to children
   * @param child
   */
  public void addStringTable( StringTable child ) {
    add( ID_STRINGTABLE, child );
  }

  /**
   * remove StringTable from children
   * @param child
   */
  public void removeStringTable( StringTable child ) {
    remove( ID_STRINGTABLE, child );
  }

  /**
   * get iterator over all StringTables
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<StringTable> stringTableIter() {
    return iterator( ID_STRINGTABLE, null);
  }

  /**
   * get number of StringTables
   * @return number
   */
  public int stringTableCount() {
    return childCount( ID_STRINGTABLE );
  }

  /**
   * get collection with all StringTables
   * @return collection
   */
  public Collection<StringTable> getStringTables() {
    return stringTables;
  }

  /**
   * get a child of type Module with given key
   * @param key
   * @return the child element
   */
  @Deprecated
  public Module getModule( Key key ) {
    return (Module) get( ID_MODULE, key );
  }
  
  /**
   * add Module to children
   * @param child
   */
  @Deprecated
  public void addModule( Module child ) {
    add( ID_MODULE, child );
  }
  
  /**
   * remove Module from children
   * @param child
   */
  @Deprecated
  public void removeModule( Module child ) {
    remove( ID_MODULE, child );
  }
  
  /**
   * get iterator over all Modules
   * @return iterator
   */
  @Deprecated
  public de.elvetor.models.tree.ModelIterator<Module> moduleIter() {
    return iterator( ID_MODULE, null);
  }
  
  /**
   * get number of Modules
   * @return number
   */
  @Deprecated
  public int moduleCount() {
  	return childCount( ID_MODULE );
  }
  
  /**
   * get collection with all Modules
   * @return collection
   */
  @Deprecated
  public Collection<Module> getModules() {
    return modules;
  }
  
  /**
   * get a child of type DialogDef with given key
   * @param key
   * @return the child element
   */
  @Deprecated
  public DialogDef getDialogDef( Key key ) {
    return (DialogDef) get( ID_DIALOGDEF, key );
  }
  
  /**
   * add DialogDef to children
   * @param child
   */
  @Deprecated
  public void addDialogDef( DialogDef child ) {
    add( ID_DIALOGDEF, child );
  }
  
  /**
   * remove DialogDef from children
   * @param child
   */
  @Deprecated
  public void removeDialogDef( DialogDef child ) {
    remove( ID_DIALOGDEF, child );
  }
  
  /**
   * get iterator over all DialogDefs
   * @return iterator
   */
  @Deprecated
  public de.elvetor.models.tree.ModelIterator<DialogDef> dialogDefIter() {
    return iterator( ID_DIALOGDEF, null);
  }
  
  /**
   * get number of DialogDefs
   * @return number
   */
  @Deprecated
  public int dialogDefCount() {
  	return childCount( ID_DIALOGDEF );
  }
  
  /**
   * get collection with all DialogDefs
   * @return collection
   */
  @Deprecated
  public Collection<DialogDef> getDialogDefs() {
    return dialogDefs;
  }
  
  /**
   * get a child of type DialogModuleType with given key
   * @param key
   * @return the child element
   */
  public DialogModuleType getDialogModule( Key key ) {
    return (DialogModuleType) get( ID_DIALOGMODULE, key );
  }
  
  /**
   * add DialogModuleType to children
   * @param child
   */
  public void addDialogModule( DialogModuleType child ) {
    add( ID_DIALOGMODULE, child );
  }
  
  /**
   * remove DialogModuleType from children
   * @param child
   */
  public void removeDialogModule( DialogModuleType child ) {
    remove( ID_DIALOGMODULE, child );
  }
  
  /**
   * get iterator over all DialogModules
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<DialogModuleType> dialogModuleIter() {
    return iterator( ID_DIALOGMODULE, null);
  }
  
  /**
   * get number of DialogModules
   * @return number
   */
  public int dialogModuleCount() {
  	return childCount( ID_DIALOGMODULE );
  }
  
  /**
   * get collection with all DialogModules
   * @return collection
   */
  public Collection<DialogModuleType> getDialogModules() {
    return dialogModules;
  }
  
  /**
   * get a child of type DialogType with given key
   * @param key
   * @return the child element
   */
  public DialogType getDialog( Key key ) {
    return (DialogType) get( ID_DIALOG, key );
  }
  
  /**
   * add DialogType to children
   * @param child
   */
  public void addDialog( DialogType child ) {
    add( ID_DIALOG, child );
  }
  
  /**
   * remove DialogType from children
   * @param child
   */
  public void removeDialog( DialogType child ) {
    remove( ID_DIALOG, child );
  }
  
  /**
   * get iterator over all Dialogs
   * @return iterator
   */
  public de.elvetor.models.tree.ModelIterator<DialogType> dialogIter() {
    return iterator( ID_DIALOG, null);
  }
  
  /**
   * get number of Dialogs
   * @return number
   */
  public int dialogCount() {
  	return childCount( ID_DIALOG );
  }
  
  /**
   * get collection with all Dialogs
   * @return collection
   */
  public Collection<DialogType> getDialogs() {
    return dialogs;
  }

  /**
   * Returns the attribute's or child's value. For child's the first element is returned.<br/>
   * Provides default behaviour to return initial dialog ID, if no operation if defined.
   * @param name the requested attribute/child
   * @return the attribute's or child's value
   */
  @Override
  public Object get( QName name ) {
    // When no operation is set, the initial dialog ID stands in for it, so both attributes can
    // name the start point.
    if ((name == ID_OPERATION) && (super.get(ID_OPERATION) == null)) {
      return getInitialDialog();
    } else {
      return super.get( name );
    }
  }

  @Override
  public Model get( QName name, Key key ) {
    // The key must be a QName; any other Key type fails on this cast.
    QName guiElemID = (QName) key;
    Model part = super.get( name, key );
    if (part == null) {
      // A missing child is loaded lazily from the GUI storage as "<name>.xml"; for example, a key
      // with name "main" reads main.xml.
      String path = guiElemID.getName()+".xml";
      Storage guiStorage = Platform.getInstance().getGuiStorage();
      if (guiStorage.exists( path )) {
        XmlReader reader = new XmlReader();
        InputStream in = null;
        try {
          in = guiStorage.read(path);
          part = reader.loadData( in, null);
        }
        catch (IOException e) {
          // The IOException is logged and rethrown as IllegalArgumentException, so callers see one
          // exception type for every failed lookup.
          String msg = "Error reading gui element file, name="+path;
          Logger.error( msg, e);
          throw new IllegalArgumentException( msg );
        }
        finally {
          // Runs on success and failure alike, so the stream from the GUI storage is closed either
          // way.
          StreamHelper.close(in);
        }
        // The loaded part is kept only if one of its ID or name attributes is the same object as
        // the requested key; identity comparison relies on QNames being interned by their
        // namespace.
        if ((part.get(DialogDef.ID_ID) == key) || (part.get( Module.ID_NAME) == key) || (part.get( DialogType.ID_ID) == key) || (part.get( DialogModuleType.ID_NAME) == key)) {
          // Added under the part's own relation, not under the requested name, so a later lookup
          // finds it in memory; for DialogDefs this also registers its colors via add.
          add( part.getParentRelationID(), part );
        }
        else {
          throw new IllegalArgumentException( "Gui file did not contain gui element ID/Name="+key );
        }
      }
      else {
        // An ID with neither an in-memory child nor a file is a caller error, not a null result.
        throw new IllegalArgumentException( "Unknown gui element ID="+key );
      }
    }
    // With a null name the part is returned without checking its type.
    if (name != null) {
      Type partType = ((ComplexType) type()).getChildType( name );
      if (partType == null) {
        return null;
      }
      // A part of a different type than the requested relation returns null instead of being cast,
      // so callers can retry with another relation name.
      if (part.type() != partType) {
        // happens on first try with new XML structure
        Logger.debug( "tried to load "+name+" required "+partType.name()+" but got "+part.type().name()+" - might be first try for old/new GUI");
        return null;
      }
    }
    return part;
  }

  @Override
  public void add(QName relationID, Model child) {
    // The child is stored first; only DialogDefs then push their color definitions to the
    // platform.
    super.add(relationID, child);
    if (relationID == ID_DIALOGDEF) {
      Platform platform = Platform.getInstance();
      DialogDef dialogDef = (DialogDef) child;
      Collection<ColorType> colorDefs = dialogDef.getColorDefs();
      for (ColorType colorType : colorDefs) {
        DecimalObject colorAlpha = colorType.getAlpha();
        // A missing alpha means fully opaque, 1.0.
        double alphaVal = 1;
        if (colorAlpha != null) {
          alphaVal = colorAlpha.doubleValue();
        }
        platform.setColor( colorType.getID(), colorType.getRedInt(), colorType.getGreenInt(), colorType.getBlueInt(), alphaVal );
      }
    }
  }
}
