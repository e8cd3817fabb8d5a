package de.elvetor.gui.controller.base;

import de.elvetor.gui.guidef.ControllerBuilder;
import de.elvetor.gui.ui.base.UIContainer;
import de.elvetor.gui.view.base.ModuleViewPI;
import de.elvetor.gui.view.base.ViewAnimation;
import de.elvetor.gui.view.base.ViewPI;
import de.elvetor.log.Logger;
import de.elvetor.models.binding.Binding;
import de.elvetor.models.binding.BindingListener;
import de.elvetor.models.binding.ModelBinding;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Container control (ModuleCtrlType) showing one ModuleGroup at a time in its ModuleViewPI.
 * <p>A module is loaded with {@link #loadModule}, which calls
 * ControllerBuilder.loadModule(this, moduleID, this, "."); the builder ends with
 * {@link #setModuleGroup}. The module given in the definition (init's moduleID) is loaded when
 * the container is first activated.</p>
 * <p>As ModelSource (the data source of its modules) its model is the one set with setModel, else
 * that of its model binding, else its parent group's model.</p>
 */
public class ModuleController implements Controller, ControllerGroup, BindingListener, EventSender {

  protected QName id;
  protected MutableControllerGroup parentGroup;
  protected ModuleViewPI view;
  protected boolean readOnly;
  private ModelBinding modelBinding;
  private Model boundModel;
  private QName initialModuleID;
  private Model model;
  private boolean modelSet = false;
  private ModuleGroup currentModule;
  private UIContainer uiContainer;
  private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
  private final EventListener parentListener = new EventListener() {
    @Override
    public void eventOccured(EventSender sender, int eventType, Object source, QName modelID, Object oldValue, Object newValue) {
      if ((source == parentGroup) && !modelSet && (modelBinding == null)) {
        DialogController.fireModelChanged(ModuleController.this, listeners, (Model) oldValue, getModel());
      }
    }
  };

  public ModuleController() {
  }

  /**
   * @param view the container's view, may be null (e.g. popups)
   * @param modelBinding gives the container's model, null for the parent group's model
   * @param moduleID module loaded on first activation, null for none
   */
  public void init(QName id, MutableControllerGroup parentGroup, ModuleViewPI view, ModelBinding modelBinding, QName moduleID, boolean readOnly) {
    this.id = id;
    this.parentGroup = parentGroup;
    this.view = view;
    this.readOnly = readOnly;
    this.initialModuleID = moduleID;
    this.modelBinding = modelBinding;
    if (view != null) {
      view.setController(this);
    }
    if (modelBinding != null) {
      modelBinding.setBindingListener(this);
    }
    else if (parentGroup != null) {
      parentGroup.addListener(parentListener);
    }
  }

  @Override
  public QName getID() {
    return id;
  }

  public boolean isReadOnly() {
    return readOnly;
  }

  /**
   * Parameters for the modules shown here, null by default
   */
  public ParameterList getParameters() {
    return null;
  }

  @Override
  public MutableControllerGroup getControllerGroup() {
    return parentGroup;
  }

  @Override
  public ControllerGroup getParentGroup() {
    return parentGroup;
  }

  @Override
  public Controller getParentController() {
    if (parentGroup instanceof Controller) return (Controller) parentGroup;
    return null;
  }

  @Override
  public DialogController getDialogController() {
    if (parentGroup == null) return null;
    return parentGroup.getDialogController();
  }

  @Override
  public Context getContext() {
    if (parentGroup != null) return parentGroup.getContext();
    if (modelBinding != null) return modelBinding.getContext();
    return null;
  }

  @Override
  public ViewPI getView() {
    return view;
  }

  public ModuleGroup getCurrentModule() {
    return currentModule;
  }

  /**
   * Returns the controller of the current module with that ID, null if none.
   */
  @Override
  public Controller getController(QName controllerID) {
    ModuleGroup module = currentModule;
    if (module == null) return null;
    return module.getController(controllerID);
  }

  //------------------------------------------------------------------ model

  @Override
  public Model getModel() {
    if (modelSet) return model;
    if (modelBinding != null) return boundModel;
    if (parentGroup != null) return parentGroup.getModel();
    return null;
  }

  /**
   * Gives the modules shown here (bound to this container) a new model.
   */
  public void setModel(Model model) {
    Model oldModel = getModel();
    this.model = model;
    this.modelSet = true;
    if (oldModel != model) {
      DialogController.fireModelChanged(this, listeners, oldModel, model);
    }
    else if ((currentModule != null) && (currentModule.getContextBinding() != null)) {
      // the same model again, e.g. after its content was loaded: the module's bindings fetch anew
      currentModule.valueChanged(currentModule.getContextBinding(), model);
    }
  }

  @Override
  public void setValue(Object value) {
    if ((value == null) || (value instanceof Model)) {
      setModel((Model) value);
    }
  }

  @Override
  public void addListener(EventListener listener) {
    if (!listeners.contains(listener)) listeners.add(listener);
  }

  @Override
  public void removeListener(EventListener listener) {
    listeners.remove(listener);
  }

  @Override
  public void modelChanged(Binding binding, Model model) {
  }

  @Override
  public void modelSourceChanged(Binding binding, ModelSource modelSource) {
  }

  @Override
  public void valueChanged(Binding binding, Object value) {
    if (binding != modelBinding) return;
    boundModel = (value instanceof Model) ? (Model) value : null;
    if (!modelSet) {
      DialogController.fireModelChanged(this, listeners, null, getModel());
    }
  }

  //------------------------------------------------------------------ modules

  /**
   * Loads module moduleID into this container through the dialog's ControllerBuilder, with this
   * container as the module's data source.
   */
  public void loadModule(QName moduleID) throws Exception {
    DialogController dialogController = getDialogController();
    ControllerBuilder builder = (dialogController == null) ? null : dialogController.getControllerBuilder();
    if (builder == null) {
      throw new IllegalStateException("No ControllerBuilder to load module " + moduleID + " into " + id);
    }
    builder.loadModule(this, moduleID, this, ".");
  }

  /**
   * Shows moduleGroup here instead of the current module, which is deactivated and closed. The
   * new module is activated at once if this container is active, else on its activation. null
   * empties the container.
   */
  public void setModuleGroup(ModuleGroup moduleGroup, ViewAnimation animation) {
    ModuleGroup oldModule = currentModule;
    if (oldModule == moduleGroup) return;
    currentModule = moduleGroup;
    if (oldModule != null) {
      try {
        oldModule.deactivate(false);
      }
      finally {
        oldModule.closing();
      }
    }
    if (moduleGroup == null) {
      if (view != null) view.clearModule();
    }
    else if (uiContainer != null) {
      showModule(moduleGroup, animation);
    }
  }

  public void setCurrentModule(ModuleGroup moduleGroup) {
    setModuleGroup(moduleGroup, ViewAnimation.NONE);
  }

  /**
   * Puts the module's widgets into the container and activates the module in them.
   */
  protected void showModule(ModuleGroup moduleGroup, ViewAnimation animation) {
    UIContainer moduleContainer = (view == null) ? null : view.showModule(moduleGroup.getID(), animation);
    if (moduleContainer == null) {
      Logger.warn("Module container ID=" + id + " cannot show module " + moduleGroup.getID());
    }
    else {
      moduleGroup.activateModule(moduleContainer);
    }
  }

  //------------------------------------------------------------------ lifecycle

  @Override
  public void activate(UIContainer uiContainer) {
    this.uiContainer = uiContainer;
    if (view != null) {
      view.attachUIComponent(uiContainer);
    }
    if ((currentModule == null) && (initialModuleID != null)) {
      QName moduleID = initialModuleID;
      initialModuleID = null;
      try {
        loadModule(moduleID);
      }
      catch (Exception ex) {
        Logger.error("Error loading module " + moduleID + " into " + id, ex);
      }
    }
    else if (currentModule != null) {
      if (currentModule.isActive()) currentModule.activate(currentModule.getUIContainer());
      else showModule(currentModule, ViewAnimation.NONE);
    }
  }

  @Override
  public void deactivate() {
    if (currentModule != null) {
      currentModule.deactivateModule();
    }
    if (view != null) {
      view.detachUIComponent();
    }
    uiContainer = null;
  }

  public UIContainer getUIContainer() {
    return uiContainer;
  }

  @Override
  public void onFocusChanged(QName componentID, boolean gotFocus) {
  }

  @Override
  public void closing() {
    ModuleGroup module = currentModule;
    currentModule = null;
    if (module != null) {
      module.deactivate(false);
      module.closing();
    }
    if (view != null) view.closing();
    uiContainer = null;
    if (modelBinding != null) modelBinding.disconnect();
    if (parentGroup != null) parentGroup.removeListener(parentListener);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + id;
  }
}
