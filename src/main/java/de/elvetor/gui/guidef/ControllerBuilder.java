package de.elvetor.gui.guidef;

import de.elvetor.gui.component.base.Platform;
import de.elvetor.gui.controller.base.Controller;
import de.elvetor.gui.controller.base.DialogController;
import de.elvetor.gui.controller.base.DialogControllerDelegate;
import de.elvetor.gui.controller.base.ModuleController;
import de.elvetor.gui.controller.base.ModuleGroup;
import de.elvetor.gui.controller.base.MutableControllerGroup;
import de.elvetor.gui.event.Dialog;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.gui.view.base.ViewFactory;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.binding.SimpleModelSource;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelFactoryTable;
import de.elvetor.models.tree.ModelIterator;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.simple.DecimalObject;
import de.elvetor.models.xml.binder.XmlReader;
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.NamespaceTable;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;
import de.elvetor.system.base.Storage;

/**
 * Turns GUI definitions into running controllers. The application definition is read once from
 * application.xml of the platform's GUI storage; it loads each dialog and module definition
 * (&lt;name&gt;.xml) when first asked for. createDialog builds and starts a dialog, loadModule puts
 * a module into a module container.
 */
public class ControllerBuilder {

  /**
   * Namespace of all GUI definitions and IDs, the same object as ControllerFactory.NAMESPACE
   */
  public static final Namespace NAMESPACE = Namespace.getInstance( "de.elvetor.gui" );

  public static final String APPLICATION_FILE = "application.xml";

  private final Context context;
  private final ViewFactory viewFactory;
  private Application application;

  /**
   * Registers the model factory of the GUI definitions.
   * @param context the binding context of the dialogs
   * @param viewFactory creates the views of the controls
   */
  public ControllerBuilder( Context context, ViewFactory viewFactory ) {
    this.context = context;
    this.viewFactory = viewFactory;
    ModelFactoryTable.getInstance().getOrSetFactory( ControllerFactory.NAMESPACE, ControllerFactory.class );
  }

  public Context getContext() {
    return context;
  }

  public ViewFactory getViewFactory() {
    return viewFactory;
  }

  /**
   * The application definition; without application.xml an empty one, which still loads the
   * dialog and module files.
   */
  public synchronized Application getApplication() {
    if (application == null) {
      Storage guiStorage = Platform.getInstance().getGuiStorage();
      if ((guiStorage != null) && guiStorage.exists( APPLICATION_FILE )) {
        Model root;
        try {
          root = XmlReader.loadData( guiStorage, APPLICATION_FILE );
        }
        catch (Exception ex) {
          String msg = "Error reading gui application file "+APPLICATION_FILE;
          Logger.error( msg, ex );
          throw new IllegalStateException( msg, ex );
        }
        if (!(root instanceof Application)) {
          throw new IllegalStateException( "GUI file "+APPLICATION_FILE+" holds no application but "+root.type().name() );
        }
        application = (Application) root;
      }
      else {
        Logger.warn( "GUI storage has no "+APPLICATION_FILE+", using an empty application" );
        application = new Application();
      }
    }
    return application;
  }

  //------------------------------------------------------------------ dialogs

  /**
   * Builds and starts the dialog dialogID (a "dialog" file, else an old "dialogDef" file).
   * @param dialog the platform dialog showing it
   * @param parent the dialog that opened it, null if none
   * @param params the parameters for the delegate's initializeDialog
   */
  public DialogController createDialog( QName dialogID, Dialog dialog, DialogController parent, ParameterList params ) throws Exception {
    Application app = getApplication();
    Model definition;
    // Application.get loads and adds missing definitions
    synchronized (app) {
      definition = app.get( Application.ID_DIALOG, dialogID );
      if (definition == null) {
        definition = app.get( Application.ID_DIALOGDEF, dialogID );
      }
    }
    if (definition instanceof DialogType) {
      return createDialog( (DialogType) definition, dialog, parent, params );
    }
    else if (definition instanceof DialogDef) {
      return createDialog( (DialogDef) definition, dialog, parent, params );
    }
    throw new IllegalArgumentException( "Unknown dialog ID="+dialogID );
  }

  /**
   * Builds the dialog of dialogType (dialogClass, delegate, all controls) and starts it.
   */
  public DialogController createDialog( DialogType dialogType, Dialog dialog, DialogController parent, ParameterList params ) throws Exception {
    QName dialogID = dialogType.getID();
    DialogController dlgCtrl = newInstance( dialogType.getDialogClass(), DialogController.class, DialogController.class );
    dlgCtrl.init( dialogID, this, context, dialog, parent );
    dlgCtrl.setDelegate( newInstance( dialogType.getDelegate(), DialogControllerDelegate.class, null ));
    registerColors( dialogType );
    createControllers( dialogType, dlgCtrl );
    Model model = findModel( dialogType.getModel(), dialogType.namespaceTable() );
    if (model != null) {
      dlgCtrl.setModel( model );
    }
    if ((dialog != null) && (dialogType.getTitle() != null)) {
      dialog.onTitleChanged( dialogType.getTitle() );
    }
    dlgCtrl.start( params );
    return dlgCtrl;
  }

  /**
   * Builds an old-style dialog: its dialogClass, delegate and model; its controller definitions
   * are not built.
   */
  @Deprecated
  public DialogController createDialog( DialogDef dialogDef, Dialog dialog, DialogController parent, ParameterList params ) throws Exception {
    QName dialogID = dialogDef.getID();
    if ((dialogDef.getControllerDef( null ) != null) || (dialogDef.getTableControllerDef( null ) != null)) {
      Logger.warn( "Dialog "+dialogID+" is an old-style dialogDef, its controllers are not built" );
    }
    DialogController dlgCtrl = newInstance( dialogDef.getDialogClass(), DialogController.class, DialogController.class );
    dlgCtrl.init( dialogID, this, context, dialog, parent );
    dlgCtrl.setDelegate( newInstance( dialogDef.getDelegate(), DialogControllerDelegate.class, null ));
    Model model = findModel( dialogDef.getModel(), dialogDef.namespaceTable() );
    if (model != null) {
      dlgCtrl.setModel( model );
    }
    dlgCtrl.start( params );
    return dlgCtrl;
  }

  /**
   * The model at path (from the data root), null if no path is given.
   */
  private Model findModel( String path, NamespaceTable nsTable ) {
    if ((path == null) || (path.length() == 0) || (context == null)) {
      return null;
    }
    Model model = new XPath( nsTable, path ).getModel( context.getDataRoot(), context );
    if (model == null) {
      Logger.warn( "Dialog model not found, path="+path );
    }
    return model;
  }

  //------------------------------------------------------------------ modules

  /**
   * Loads module moduleID into moduleCtrl: a group of the dialogModule's moduleClass (else
   * ModuleGroup) whose model is the one at path from dataSource, with the module's controls.
   */
  public void loadModule( ModuleController moduleCtrl, QName moduleID, ModelSource dataSource, String path ) throws Exception {
    DialogModuleType moduleType = getDialogModule( moduleID );
    ModuleGroup group = newInstance( moduleType.getModuleClass(), ModuleGroup.class, ModuleGroup.class );
    XPath modelPath = null;
    if ((path != null) && (path.length() > 0)) {
      modelPath = new XPath( moduleType.namespaceTable(), path );
    }
    group.init( moduleID, moduleCtrl, new ModelBinding( context, dataSource, modelPath, null ), false, moduleCtrl.getParameters() );
    registerColors( moduleType );
    createControllers( moduleType, group );
    moduleCtrl.setModuleGroup( group, ViewAnimation.NONE );
  }

  /**
   * Loads module moduleID into moduleCtrl with model as the module's model.
   */
  public void loadModule( ModuleController moduleCtrl, QName moduleID, Model model ) throws Exception {
    loadModule( moduleCtrl, moduleID, new SimpleModelSource( context, model ), null );
  }

  private DialogModuleType getDialogModule( QName moduleID ) {
    Application app = getApplication();
    synchronized (app) {
      Model definition = app.get( Application.ID_DIALOGMODULE, moduleID );
      if (definition instanceof DialogModuleType) {
        return (DialogModuleType) definition;
      }
      if (app.get( Application.ID_MODULE, moduleID ) != null) {
        throw new IllegalArgumentException( "Module ID="+moduleID+" is an old-style module, only dialogModule is supported" );
      }
    }
    throw new IllegalArgumentException( "Unknown module ID="+moduleID );
  }

  //------------------------------------------------------------------ controls

  /**
   * Creates the controllers of all controls in container (in definition order) and adds them to
   * group; its colors are registered with the platform.
   */
  public void createControllers( CtrlContainerType container, MutableControllerGroup group ) throws Exception {
    for (ModelIterator iter = container.iterator( null, null ); iter.hasNext(); ) {
      Model child = (Model) iter.next();
      Controller controller = createController( child, group );
      if (controller != null) {
        group.addController( controller );
      }
    }
  }

  /**
   * Creates the controller of one control definition (a CtrlType, groupCtrl or moduleCtrl) with
   * group as its group, without adding it; null for other definitions (e.g. colors).
   */
  public Controller createController( Model ctrlDef, MutableControllerGroup group ) throws Exception {
    try {
      if (ctrlDef instanceof CtrlType) {
        return ((CtrlType) ctrlDef).createController( this, group );
      }
      else if (ctrlDef instanceof GroupCtrlType) {
        return ((GroupCtrlType) ctrlDef).createController( this, group );
      }
      else if (ctrlDef instanceof ModuleCtrlType) {
        return ((ModuleCtrlType) ctrlDef).createController( this, group );
      }
      return null;
    }
    catch (Exception ex) {
      Logger.error( "Error creating controller ID="+ctrlDef.get( CtrlType.ID_ID )+" ("+ctrlDef.getParentRelationID()+") in "+group, ex );
      throw ex;
    }
  }

  private void registerColors( CtrlContainerType container ) {
    if (container.colorCount() == 0) {
      return;
    }
    Platform platform = Platform.getInstance();
    for (ColorType colorType : container.getColors()) {
      DecimalObject colorAlpha = colorType.getAlpha();
      double alpha = (colorAlpha == null) ? 1 : colorAlpha.doubleValue();
      platform.setColor( colorType.getID(), colorType.getRedInt(), colorType.getGreenInt(), colorType.getBlueInt(), alpha );
    }
  }

  /**
   * Instantiates className with its public no-arg constructor; without className an instance of
   * defaultClass, or null if that is null.
   * @throws IllegalArgumentException if the class is no baseClass
   */
  public static <T> T newInstance( String className, Class<T> baseClass, Class<? extends T> defaultClass ) throws Exception {
    Class cls;
    if ((className == null) || (className.trim().length() == 0)) {
      if (defaultClass == null) {
        return null;
      }
      cls = defaultClass;
    }
    else {
      cls = Class.forName( className.trim() );
      if (!baseClass.isAssignableFrom( cls )) {
        throw new IllegalArgumentException( "Class "+className+" is no "+baseClass.getName() );
      }
    }
    return baseClass.cast( cls.getConstructor().newInstance() );
  }
}
