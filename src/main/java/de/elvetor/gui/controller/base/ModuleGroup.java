package de.elvetor.gui.controller.base;

import de.elvetor.gui.ui.base.UIContainer;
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
import de.elvetor.qnames.Namespace;
import de.elvetor.qnames.QName;
import de.elvetor.service.base.ParameterList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Controllers of one module (dialogModule definition) shown in a ModuleController; subclasses
 * (the definition's moduleClass) add behaviour. A module group is its own controller group and a
 * controller of its host.
 * <p>ControllerBuilder.loadModule(moduleCtrl, moduleID, dataSource, path) creates it (the
 * dialogModule's moduleClass, else ModuleGroup) with the no-arg constructor, calls
 * {@link #init}(moduleID, moduleCtrl, new ModelBinding(context, dataSource, new XPath(nsTable,
 * path), null), false, moduleCtrl.getParameters()), adds its controllers (created with this group
 * as parent) with addController and ends with moduleCtrl.setModuleGroup(group,
 * ViewAnimation.NONE), which activates it once the host is active.</p>
 * <p>Its model is the one set with setModel, else the model of the context binding.</p>
 */
public class ModuleGroup implements MutableControllerGroup, Controller, BindingListener, EventSender {

  public static final Namespace NAMESPACE = Namespace.getInstance("de.elvetor.gui");

  private QName name;
  private ModuleController hostController;
  private ModelBinding contextBinding;
  private boolean modal;
  private ParameterList parameterList;
  private Model model;
  private boolean modelSet = false;
  private UIContainer uiContainer;

  private final Map<QName, Controller> controllers = new LinkedHashMap<QName, Controller>();
  private final List<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

  public ModuleGroup() {
  }

  /**
   * @param name the module's name (its ID in the GUI definition and its layout)
   * @param hostController the container showing the module
   * @param contextBinding gives the module's model (e.g. "." of the data source), may be null
   * @param modal true for a modal popup
   * @param parameterList parameters for the module, may be null
   */
  public void init(QName name, ModuleController hostController, ModelBinding contextBinding, boolean modal, ParameterList parameterList) {
    this.name = name;
    this.hostController = hostController;
    this.contextBinding = contextBinding;
    this.modal = modal;
    this.parameterList = parameterList;
    if (contextBinding != null) {
      contextBinding.setBindingListener(this);
    }
  }

  @Override
  public QName getID() {
    return name;
  }

  public ModuleController getHostController() {
    return hostController;
  }

  public ModelBinding getContextBinding() {
    return contextBinding;
  }

  public boolean isModal() {
    return modal;
  }

  public ParameterList getParameterList() {
    return parameterList;
  }

  public UIContainer getUIContainer() {
    return uiContainer;
  }

  public boolean isActive() {
    return uiContainer != null;
  }

  //------------------------------------------------------------------ controller group

  @Override
  public Context getContext() {
    if (hostController != null) return hostController.getContext();
    if (contextBinding != null) return contextBinding.getContext();
    return null;
  }

  @Override
  public void addController(Controller controller) {
    synchronized (controllers) {
      controllers.put(controller.getID(), controller);
    }
  }

  @Override
  public void removeController(Controller controller) {
    synchronized (controllers) {
      if (controllers.get(controller.getID()) == controller) {
        controllers.remove(controller.getID());
      }
    }
  }

  @Override
  public List<Controller> getControllers() {
    synchronized (controllers) {
      return new ArrayList<Controller>(controllers.values());
    }
  }

  @Override
  public Controller getController(QName controllerID) {
    Controller controller;
    synchronized (controllers) {
      controller = controllers.get(controllerID);
    }
    if (controller == null) {
      controller = DialogController.findNestedController(getControllers(), controllerID);
    }
    return controller;
  }

  @Override
  public DialogController getDialogController() {
    if (hostController == null) return null;
    return hostController.getDialogController();
  }

  /**
   * The host ModuleController
   */
  @Override
  public ControllerGroup getParentGroup() {
    return hostController;
  }

  /**
   * The host ModuleController
   */
  @Override
  public Controller getParentController() {
    return hostController;
  }

  /**
   * A module group is its own controller group.
   */
  @Override
  public MutableControllerGroup getControllerGroup() {
    return this;
  }

  @Override
  public ViewPI getView() {
    return null;
  }

  @Override
  public Model getModel() {
    if (modelSet) return model;
    if (contextBinding != null) return contextBinding.getModel();
    return null;
  }

  @Override
  public void setModel(Model model) {
    Model oldModel = getModel();
    this.model = model;
    this.modelSet = true;
    if (oldModel != model) {
      DialogController.fireModelChanged(this, listeners, oldModel, model);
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

  /**
   * The context binding's model changed: the controllers follow unless a model was set.
   */
  @Override
  public void valueChanged(Binding binding, Object value) {
    if (!modelSet && (binding == contextBinding)) {
      Model newModel = (value instanceof Model) ? (Model) value : binding.getModel();
      DialogController.fireModelChanged(this, listeners, null, newModel);
    }
  }

  //------------------------------------------------------------------ lifecycle

  /**
   * Attaches the views of all controllers to the widgets in uiContainer and shows their values.
   */
  @Override
  public void activate(UIContainer uiContainer) {
    this.uiContainer = uiContainer;
    for (Controller controller : getControllers()) {
      try {
        controller.activate(uiContainer);
      }
      catch (Exception ex) {
        Logger.error("Error activating controller ID=" + controller.getID() + " in module " + name, ex);
      }
    }
  }

  /**
   * The host shows this module in uiContainer; subclasses set their model before calling super.
   */
  public void activateModule(UIContainer uiContainer) {
    activate(uiContainer);
  }

  /**
   * The host stops showing this module: the views are detached.
   */
  public void deactivateModule() {
    for (Controller controller : getControllers()) {
      controller.deactivate();
    }
    uiContainer = null;
  }

  /**
   * The module is taken from its host (replaced, or its popup closed).
   * @param ok true if it is left with OK (or back), false if cancelled or replaced
   */
  public void deactivate(boolean ok) {
    deactivateModule();
  }

  @Override
  public void deactivate() {
    deactivateModule();
  }

  /**
   * Stores the values shown by all value controllers in the model.
   */
  public void saveValue() {
    for (Controller controller : getControllers()) {
      if (controller instanceof ValueController) {
        ((ValueController) controller).saveValue();
      }
      else if (controller instanceof ModuleController) {
        ModuleGroup current = ((ModuleController) controller).getCurrentModule();
        if (current != null) current.saveValue();
      }
    }
  }

  /**
   * Sets value as model if it is a Model.
   */
  @Override
  public void setValue(Object value) {
    if ((value == null) || (value instanceof Model)) {
      setModel((Model) value);
    }
  }

  @Override
  public void onFocusChanged(QName componentID, boolean gotFocus) {
  }

  /**
   * The module is discarded: controllers and the context binding are closed.
   */
  @Override
  public void closing() {
    for (Controller controller : getControllers()) {
      try {
        controller.closing();
      }
      catch (Exception ex) {
        Logger.error("Error closing controller ID=" + controller.getID() + " in module " + name, ex);
      }
    }
    uiContainer = null;
    if (contextBinding != null) contextBinding.disconnect();
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + name;
  }
}
