package de.elvetor.models.binding;

import de.elvetor.models.tree.Model;
import de.elvetor.models.tree.ModelSource;

/**
 * BindingListener is used to get change events from binding implementations
 */
public interface BindingListener {

  /**
   * The represented model changed
   * @param binding the source binding
   * @param model the model
   */
  public void modelChanged(Binding binding, Model model);

	/**
	 * The represented model source changed
	 * @param binding the source binding
	 * @param modelSource the model source
	 */
	public void modelSourceChanged(Binding binding, ModelSource modelSource);

  /**
   * The represented value changed
   * @param binding the source binding
   * @param value the new value
   */
  public void valueChanged(Binding binding, Object value);

}
