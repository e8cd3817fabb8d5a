/*
 * Holds one replaceable model and tells registered EventListeners when it is replaced. setModel
 * stores the new model first and then sends every listener a VALUE_CHANGED event that names this
 * object as both sender and source and carries the old and new model; AttributeBinding compares
 * the source with its ModelSource to tell such a replacement apart from a change inside a model.
 */
package de.elvetor.models.binding;

import de.elvetor.models.tree.Context;
import de.elvetor.models.tree.EventListener;
import de.elvetor.models.tree.EventSender;
import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A ModelSource holding one model. Replacing the model notifies the listeners with a
 * VALUE_CHANGED event whose source is this ModelSource.
 */
public class SimpleModelSource implements ModelSource, EventSender {

  private final Context context;
  private Model model;
  private final List<EventListener> listeners = new ArrayList<EventListener>();

  public SimpleModelSource(Context context, Model model) {
    this.context = context;
    this.model = model;
  }

  public Context getContext() {
    return context;
  }

  @Override
  public Model getModel() {
    return model;
  }

  public void setModel(Model model) {
    Model oldModel = this.model;
    // Identity comparison: setting the same model again sends no event.
    if (model != oldModel) {
      this.model = model;
      EventListener[] targets;
      // The listeners are copied under the lock and called outside it, so a listener may add or
      // remove listeners while it is being notified.
      synchronized (listeners) {
        targets = listeners.toArray(new EventListener[listeners.size()]);
      }
      for (EventListener listener : targets) {
        // No property name is passed, since the whole model was replaced.
        listener.eventOccured(this, EventListener.VALUE_CHANGED, this, null, oldModel, model);
      }
    }
  }

  @Override
  public void addListener(EventListener listener) {
    synchronized (listeners) {
      // Duplicates are ignored, so a listener is notified once per change.
      if (!listeners.contains(listener)) listeners.add(listener);
    }
  }

  @Override
  public void removeListener(EventListener listener) {
    synchronized (listeners) {
      listeners.remove(listener);
    }
  }

  @Override
  public String toString() {
    return "SimpleModelSource, model=" + model;
  }
}
