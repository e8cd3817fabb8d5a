package de.elvetor.models.binding;

import de.elvetor.log.Logger;
import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;
import de.elvetor.models.tree.XPath;
import de.elvetor.models.types.Type;
import de.elvetor.qnames.QName;

/**
 * A Binding connects a Model and a specific property of that Model. Binding listens to connected
 * data paths of its Model. If Model is changed it generates events to notify the
 * BindingListener. By storing a value in the binding the value is set in Model on
 * connected property path
 */
public abstract class Binding implements EventListener {

  protected BindingListener bindingListener;

  private ModelSource modelSource = null;
  private XPath       modelPath;
  private Model       model = null;
  private Object      value = null;

  protected Context   context;

  /**
   * Create a new Binding with the given context and no Model at all
   * @param context  the resolution context for modesl, paths and types
   */
  protected Binding(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Sets the Model to bind by the given ModelSource and Path. If ModeLSource is NULL the
   * its binding is removed.
   * @param modelSource the ModelSource to bind to
   * @param modelPath  the path pointing to the specific model the ModelSource provides,
   *                     NULL for ModelSource itself
   */
  public void setModelSource(ModelSource modelSource, XPath modelPath) {
    // Detach from the old source before replacing it, otherwise it keeps sending events to this
    // binding.
    if (this.modelSource != null) {
      this.modelSource.removeListener(this);
    }
    this.modelSource = modelSource;
    this.modelPath = modelPath;
    // Refresh before adding the listener, so the listener is notified only after the new model is
    // in place.
    refresh();
    if (modelSource != null) {
      this.modelSource.addListener(this);
      // Not fired when the source is cleared to null.
      if (bindingListener != null) bindingListener.modelSourceChanged(this, modelSource);
    } else {
      setModel(null);
    }
  }

  /**
   * Refreshes the bound model
   */
  public void refresh() {
    // With no source the current model is kept, not cleared.
    if (modelSource != null) {
      setModel(fetchModel());
    }
  }

	/**
	 * Disconnect this Binding from model and from binding listener
	 */
	public void disconnect() {
    // Does not fire listener callbacks; the listener is simply dropped.
    if (model != null) {
      model.removeListener(this);
      model = null;
    }
    if (modelSource != null) {
      modelSource.removeListener(this);
      modelSource = null;
    }
    bindingListener = null;
	}


  /**
   * Sets the BindingListener to send notifications on changes to
   * @param listener  the listener to send notifications to
   */
  public void setBindingListener(BindingListener listener) {
    this.bindingListener = listener;
    if (bindingListener != null) {
      // Pushes the current model and value at once, so a new listener starts in sync without
      // waiting for a change.
      Model currentModel = getModel();
      this.value = doFetchModelValue(currentModel);
      bindingListener.modelChanged(this, currentModel);
      bindingListener.valueChanged(this, this.value);
    }
  }

	/**
	 * Returns the BindingListener to send notifications on changes to
	 * @return the listener to send notifications to
	 */
  public BindingListener getBindingListener() {
    return bindingListener;
  }

  /**
   * Returns the path to the bound model
   * @return the path to the binded model
   */
  public XPath getModelPath() {
    return modelPath;
  }

  /**
   * Returns the currently bound model
   * @return the currently bound model
   */
  public Model getModel() {
    return model;
  }

  public void setModel(Model model) {
    // Identity check: setting the same model again neither re-registers the listener nor fires
    // events.
    if (model != this.model) {
      if (this.model != null) {
        this.model.removeListener(this);
      }
      this.model = model;
      if (this.model != null) {
        this.model.addListener(this);
      }
      if (bindingListener != null) bindingListener.modelChanged(this, this.model);
      // Runs after modelChanged, so listeners see the new model before its new value.
      fetchModelValue();
    }
  }

  /**
   * Returns the bound model on a given parent model
   * @param parent  the parent Model to obtain the bound model from
   * @return the bound model
   */
  public Model getModel(Model parent) {
    XPath modelPath = getModelPath();
    // A null path means the parent itself is the bound model.
    if (modelPath == null) return parent;
    else return modelPath.getModel(parent, context);
  }

  /**
   * Returns the currently bound ModelSource
   */
  public ModelSource getModelSource() {
    return modelSource;
  }

  /**
   * Returns the bound model fetched from the model source
   * @return the bound model or null if it could not be fetched
   */
  protected Model fetchModel() {
    try {
      // Exceptions from the source or path are logged and turn into a null model.
      Model parentModel = modelSource.getModel();
      if (modelPath != null) {
        parentModel = modelPath.getModel(parentModel, context);
      }
      return parentModel;
    }
    catch(Exception ex) {
      Logger.error("Binding could not fetch model, datasource="+modelSource+", path="+modelPath, ex);
      return null;
    }
  }

  /**
   * Returns the value of the bound model currently
   * @return the value of the bound model currently
   */
  public Object fetchModelValue() {
    Model curModel = getModel();
    Object oldValue = value;
    value = doFetchModelValue(curModel);
    // Reference comparison, so an equal but new value object still notifies listeners.
    if (value != oldValue) {
      if (bindingListener != null) bindingListener.valueChanged(this, value);
    }
    return value;
  }

  /**
   * Returns the value of the bound model currently
   * @param parent  the parent Model to obtain the bound model from
   * @return the value of the bound model currently
   */
  public Object fetchModelValue(Model parent) {
    // Uses the given parent only; neither the stored value nor the listener is touched.
    Model curModel = getModel(parent);
    return doFetchModelValue(curModel);
  }

  /**
   * Returns the value of the bound model currently
   * @return the value of the bound model currently
   */
  protected abstract Object doFetchModelValue(Model model);

  /**
   * Sets the value in the bound model
   * @param value  the value to set
   */
  public abstract void storeModelValue(Object value);

  /**
   * Sets the value in the bound model
   * @param parent  the parent to obtain the bound model from
   * @param value  the value to set
   */
  public abstract void storeModelValue(Object value, Model parent);

  @Override
  public void eventOccured(EventSender eventSender, int eventID, Object source, QName propertyName, Object oldValue, Object newValue) {
    // Only events from the source cause a refetch; events from the bound model are ignored here.
    if (source == modelSource) {
      refresh();
    }
  }

  /**
   * Returns true if read-only, i.e. the bound model value cannot be changed
   * @return true if read-only, i.e. the bound model value cannot be changed
   */
  public abstract boolean isReadOnly();

  /**
   * Returns the Type of the bound model value
   * @return the Type of the bound model value
   */
  public abstract Type getValueType();

  @Override
  public String toString() {
    // Prints "null" when no path is set.
    return ""+this.getModelPath();
  }
}
